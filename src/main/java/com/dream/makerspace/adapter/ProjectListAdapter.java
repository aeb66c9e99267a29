/*
 * Binds project maps to item_project_list rows. Each row shows the name, a short description, a
 * stage label, the location and the field text, plus a project image that ImageLoader loads
 * asynchronously. The stage label's text colour and background come from comparing the stage name
 * with four known stage strings. Rows are reused through a ViewHolder stored in the view tag. The
 * list passed to the constructor is held directly, so later changes to it appear after
 * notifyDataSetChanged.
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

/**
 * 项目列表适配器
 */
public class ProjectListAdapter extends BaseAdapter {

	/**
	 * Every key read in getView must be present with a non-null value, because each is converted
	 * with toString.
	 */
	private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	private LayoutInflater mInflater = null;
	private Context mContext;
	DisplayImageOptions options;

	/**
	 * Stage label colours; getView pairs each one with the stage background drawable of the same
	 * number.
	 */
	static final int STAGECOLOR1 = Color.parseColor("#FFB032");//橙色
	static final int STAGECOLOR2 = Color.parseColor("#3CC5EA");//蓝色
	static final int STAGECOLOR3 = Color.parseColor("#FF6D6D");//粉色
	static final int STAGECOLOR4 = Color.parseColor("#6ECD37");//松石绿

	public ProjectListAdapter(Context mContext, List mlist) {
		this.mContext = mContext;
		this.mlist = mlist;
		// A zero radius keeps image corners square, and memory and disc caching let rows scrolled
		// back into view reuse loaded bitmaps.
		options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(0, false)).cacheInMemory()
				.cacheOnDisc().build();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child lookups happen only when a new row is inflated; recycled rows get the holder from
		// their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.item_project_list, null);

			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.name);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.desc);
			holder.tv_stage = (TextView) convertView.findViewById(R.id.stage);
			holder.tv_location = (TextView) convertView.findViewById(R.id.location);
			holder.tv_ling = (TextView) convertView.findViewById(R.id.ling);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mlist != null) {
			String img = mlist.get(position).get("PROGRAMIMG").toString().trim();
			String name = mlist.get(position).get("PROGRAMNAME").toString().trim();
			String desc = mlist.get(position).get("PROGRAMDESCJIAN").toString().trim();
			String stage = mlist.get(position).get("PROGRAMSTAGENAME").toString().trim();
			String provice = mlist.get(position).get("PROGRAMPROVICE").toString().trim();
			String city = mlist.get(position).get("PROGRAMCITY").toString().trim();
			String quyu = mlist.get(position).get("PROGRAMCONTRY").toString().trim();
			String ling = mlist.get(position).get("PROGRAMLING").toString().trim();
			
			holder.tv_name.setText(name);
			holder.tv_desc.setText(desc);
			holder.tv_stage.setText(stage);
			// Only the four listed stage names restyle the label. With any other name, a recycled
			// row keeps the colour and background it had before.
			if ("策划筹备期".equals(stage)) {
				holder.tv_stage.setTextColor(STAGECOLOR1);
				holder.tv_stage.setBackgroundResource(R.drawable.home_project_stage_bg1);
			} else if ("运营推广期".equals(stage)) {
				holder.tv_stage.setTextColor(STAGECOLOR2);
				holder.tv_stage.setBackgroundResource(R.drawable.home_project_stage_bg2);
			} else if ("开发建设期".equals(stage)) {
				holder.tv_stage.setTextColor(STAGECOLOR3);
				holder.tv_stage.setBackgroundResource(R.drawable.home_project_stage_bg3);
			} else if ("成熟发展期".equals(stage)) {
				holder.tv_stage.setTextColor(STAGECOLOR4);
				holder.tv_stage.setBackgroundResource(R.drawable.home_project_stage_bg4);
			}
			// City and district are joined with no separator; for example, "A" and "B" show as
			// "AB".
			holder.tv_location.setText(city+quyu);
			holder.tv_ling.setText(ling);
			ImageLoader.getInstance().displayImage(img, holder.image, options);//加载图片
		}
		return convertView;
	}

	/**
	 * Holds the child views of one project row.
	 */
	class ViewHolder {
		ImageView image;
		TextView tv_name, tv_desc, tv_stage, tv_location, tv_ling;
	}

}
