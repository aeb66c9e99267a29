/*
 * A list adapter that shows demand entries, each stored as a map from string keys to values.
 * getView reuses rows through a ViewHolder kept in the view tag, fills the name and description,
 * picks a corner badge from the type id, and has Universal Image Loader load the picture using the
 * shared display options. Every key read in getView must be present with a non-null value in each
 * map, and REMANDTYPEID must hold an Integer.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 需求列表 适配器
public class DemandListAdapter extends BaseAdapter {

    private Context mContext;


    /**
     * The constructor replaces this empty list with the caller's list, keeping the same reference.
     */
    private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();

    private LayoutInflater mInflater = null;

    DisplayImageOptions options;

    public DemandListAdapter(Context context, List list) {
        mContext = context;
        mlist = list;

        // A corner radius of 0 draws square images; images are cached in memory and on disk, so
        // scrolled rows do not download again.
        options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(0, false))
                .cacheInMemory().cacheOnDisc().build();

    }

    @Override
    public int getCount() {
        // Assumes a non-null list; a null list would throw here before getView's null check is
        // reached.
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        String REMANDCONTENTID ;
        int REMANDTYPEID ;
        String REMANDTYPENAME ;
        String LINKID ;
        String LINKNAME ;
        String LINKDESC ;
        String LINKIMG;

        // The holder is created only when a row is first inflated; recycled rows get their child
        // views back from the tag without a new findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            mInflater = LayoutInflater.from(mContext);
            convertView = mInflater.inflate(R.layout.item_demand, null);
            holder.message_img = (ImageView) convertView.findViewById(R.id.image);
            holder.message_name = (TextView) convertView.findViewById(R.id.name);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.iv_corner = (ImageView) convertView.findViewById(R.id.iv_corner);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mlist != null) {
            // toString is called on every value, so a missing key or null value throws a
            // NullPointerException for that row.
            REMANDCONTENTID = mlist.get(position).get("REMANDCONTENTID").toString().trim();
            // The cast unboxes an Integer; a value stored as a String or Long would throw
            // ClassCastException.
            REMANDTYPEID = (int) mlist.get(position).get("REMANDTYPEID");
            REMANDTYPENAME =  mlist.get(position).get("REMANDTYPENAME").toString().trim();
            LINKID =  mlist.get(position).get("LINKID").toString().trim();
            LINKNAME =  mlist.get(position).get("LINKNAME").toString().trim();
            LINKDESC = mlist.get(position).get("LINKDESC").toString().trim();
            LINKIMG = mlist.get(position).get("LINKIMG").toString().trim();

            holder.message_name.setText(LINKNAME);
            holder.desc.setText(LINKDESC);
            // Type ids 1 to 6 each pick a badge drawable; other ids set nothing, so a recycled row
            // keeps the badge it showed before.
            switch (REMANDTYPEID){
                case 1:
                    holder.iv_corner.setBackgroundResource(R.drawable.corner_space);
                    break;
                case 2:
                    holder.iv_corner.setBackgroundResource(R.drawable.corner_activity);
                    break;
                case 3:
                    holder.iv_corner.setBackgroundResource(R.drawable.corner_creater);
                    break;
                case 4:
                    holder.iv_corner.setBackgroundResource(R.drawable.corner_project);
                    break;
                case 5:
                    holder.iv_corner.setBackgroundResource(R.drawable.corner_investment);
                    break;
                case 6:
                    holder.iv_corner.setBackgroundResource(R.drawable.corner_tutor);
                    break;
            }

            // The loader runs asynchronously and places the result into this row's ImageView using
            // the cached options.
            ImageLoader.getInstance().displayImage(LINKIMG , holder.message_img, options);

        }
        return convertView;
    }

    static final int STAGECOLOR1 = Color.parseColor("#FFB032");
    static final int STAGECOLOR2 = Color.parseColor("#3CC5EA");
    static final int STAGECOLOR3 = Color.parseColor("#6ECD37");

    /**
     * Holds the four child views of one row so that recycled rows can be refilled without looking
     * them up again.
     */
    class ViewHolder {
        ImageView message_img;
        TextView message_name;
        TextView desc;
        ImageView iv_corner;
    }
}
