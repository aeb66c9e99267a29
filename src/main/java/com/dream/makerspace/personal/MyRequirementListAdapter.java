/*
 * Binds each row map to a requirement item view: result name, description, a corner badge chosen
 * by REMANDTYPEID, and the RESULTIMG image fetched through Universal Image Loader. Row views are
 * recycled, with their child views kept in a ViewHolder stored as each view's tag, so findViewById
 * runs only when a row is first inflated.
 */
package com.dream.makerspace.personal;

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

public class MyRequirementListAdapter extends BaseAdapter {

	static final int STAGECOLOR1 = Color.parseColor("#FFB032");//橙色
	static final int STAGECOLOR2 = Color.parseColor("#3CC5EA");//蓝色
	static final int STAGECOLOR3 = Color.parseColor("#6ECD37");//绿色
	
	private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	private LayoutInflater mInflater = null;
	private Context mContext;
	DisplayImageOptions options;

	/**
	 * Keeps the caller's list reference, so rows the caller adds show after notifyDataSetChanged.
	 */
	public MyRequirementListAdapter(Context context, List list) {
		mContext = context;
		mlist = list;
		// Radius 0 draws square corners; loaded images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false)) // 是否设置为圆角，弧度为多少
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象

	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.my_requirement_item_layout, null);

			holder.message_img = (ImageView) convertView
					.findViewById(R.id.requirement_item_layout_image);

			holder.message_name = (TextView) convertView
					.findViewById(R.id.requirement_item_layout_name);

			holder.desc = (TextView) convertView
					.findViewById(R.id.requirement_item_layout_desc);
			
			holder.iv_corner = (ImageView) convertView.findViewById(R.id.requirement_item_layout_iv_corner);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mlist != null) {

			// Every row must hold all seven keys, with REMANDTYPEID as an Integer. A missing key
			// throws NullPointerException at toString, and a non-Integer type throws
			// ClassCastException.
			final String REMANDCONTENTID = mlist.get(position)
					.get("REMANDCONTENTID").toString().trim();
			final int REMANDTYPEID = (Integer) mlist.get(position)
					.get("REMANDTYPEID");
			final String REMANDTYPENAME = mlist.get(position)
					.get("REMANDTYPENAME").toString().trim();
			final String LINKID = mlist.get(position).get("LINKID")
					.toString().trim();

			final String LINKNAME = mlist.get(position)
					.get("RESULTNAME").toString().trim();
			final String LINKDESC = mlist.get(position)
					.get("RESULTDESC").toString().trim();
			final String LINKIMG = mlist.get(position)
					.get("RESULTIMG").toString().trim();

			holder.message_name.setText(LINKNAME);
			holder.desc.setText(LINKDESC);
			// Types 1 to 6 each set a badge; other values leave the background as it is, so a
			// recycled view keeps its previous badge.
			switch (REMANDTYPEID) {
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

			// Loads the image at the RESULTIMG address into the row using the options built in the
			// constructor.
			ImageLoader.getInstance().displayImage(LINKIMG,
					holder.message_img, options);
		}
		return convertView;
	}

	class ViewHolder {
		TextView message_name;
		ImageView message_img;
		TextView desc;
		ImageView iv_corner;
	}

}
