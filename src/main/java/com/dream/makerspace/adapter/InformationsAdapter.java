package com.dream.makerspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.utils.StringUtils;
import com.dream.makerspace.views.FooterView;
import com.dream.makerspace.views.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Message overview list that shows an unread-count badge (push_qipao) on each row.
 */
public class InformationsAdapter extends BaseAdapter {
	String icon;
	String count;
	String orderidid;
	String pic;
	List<Map<String, Object>> listfromnet;
	private Context context;
	private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> mlistpic = new ArrayList<Map<String, Object>>();
	private LayoutInflater myInflater = null;
	DisplayImageOptions options1;
	DisplayImageOptions options;
	public ImageLoader imageLoader;
	private boolean footerViewEnable = false;
	private FooterView footerView;
	private android.view.View.OnClickListener ml;
	String information_img;
	String information_title;
	String information_time;
	String information_desc;
	int push_qipao;
	public InformationsAdapter(Context context, List mlist) {
		this.context = context;
		this.mlist = mlist;
		// head_bitmap is shown while loading, for an empty URI and on failure. The List-only
		// constructor sets none of these and leaves context null.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head_bitmap)
				.showImageForEmptyUri(R.drawable.head_bitmap)
				.displayer(new RoundedBitmapDisplayer(1, false))
				.showImageOnFail(R.drawable.head_bitmap).cacheInMemory()
				.cacheOnDisc().build();
	}

	public InformationsAdapter(List mlist) {
		this.mlist = mlist;
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory().cacheOnDisc().build();
	}

	public int getCount() {
		return mlist.size();
	}

	public Object getItem(int position) {
		return mlist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled convertView must carry the ViewHolder tag set when it was inflated.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {

			myInflater = LayoutInflater.from(context != null ? context : parent.getContext());
			convertView = myInflater.inflate(R.layout.information_item,
					null);
			// The layout must declare information_img as a RoundImageView, or this cast throws
			// ClassCastException.
			holder.information_img = (RoundImageView) convertView
					.findViewById(R.id.information_img);

			holder.information_title = (TextView) convertView
					.findViewById(R.id.information_title);

			holder.information_time = (TextView) convertView
					.findViewById(R.id.information_time);

			holder.information_desc = (TextView) convertView
					.findViewById(R.id.information_desc);
			holder.push_qipao = (TextView) convertView
					.findViewById(R.id.push_qipao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every XIAOXI* key must be present with a non-null value, or toString() throws
		// NullPointerException.
		if (mlist != null) {
			information_img = mlist.get(position).get("XIAOXIICON").toString()
					.trim();
			information_title = mlist.get(position).get("XIAOXITITTLE")
					.toString().trim();
			information_time = mlist.get(position).get("XIAOXITIME_FA")
					.toString().trim();
			information_desc = mlist.get(position).get("XIAOXIDESC").toString()
					.trim();
			// XIAOXINUM must be stored as an Integer. A String or Long throws ClassCastException,
			// and a missing value throws NullPointerException on unboxing.
			push_qipao = (Integer)mlist.get(position).get("XIAOXINUM");
			holder.information_title.setText(information_title);
			holder.information_time.setText(information_time);
			holder.information_desc.setText(information_desc);
			holder.push_qipao.setTag(position);
			// A count of 0 or below hides the badge, and 1 to 99 is shown as the number. Above 99
			// it is shown as "...", so 120 becomes "...".
			if(push_qipao>0){
				if(push_qipao>99)
					holder.push_qipao.setText("...");
				else
					holder.push_qipao.setText(push_qipao+"");
				holder.push_qipao.setVisibility(View.VISIBLE);
			}else{
				holder.push_qipao.setVisibility(View.GONE);
			}
			// Only a non-empty URL is handed to the loader. An empty one gets a fixed background
			// drawable instead.
			if(!StringUtils.isEmpty(information_img))
				ImageLoader.getInstance().displayImage(information_img,
						holder.information_img, options);
			else 
				holder.information_img.setBackgroundResource(R.drawable.activity_new_bitmap03);
		}
		return convertView;
	}

	public void updateView(int itemIndex){
		
	}
	
	class ViewHolder {
		TextView information_title;// 标题
		RoundImageView information_img;// 图片
		TextView information_desc;// 描述
		TextView information_time;// 时间
		TextView push_qipao;
	}

}
