package com.dream.makerspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 首页的活动格子：图片、名称、活动时间。
 * 每个map需有imagesurl、name、activitytime。
 */
public class HomeActivityAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Object>> mlist;
	DisplayImageOptions options;

	public HomeActivityAdapter(Context context, List<Map<String, Object>> list) {
		mContext = context;
		mlist = list;
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_activity_adapter, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_home_activity_adapter_img);
			holder.name = (TextView) convertView.findViewById(R.id.item_home_activity_adapter_name);
			holder.time = (TextView) convertView.findViewById(R.id.item_home_activity_adapter_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = mlist.get(position);
		holder.name.setText(map.get("name").toString());
		holder.time.setText(map.get("activitytime").toString());
		ImageLoader.getInstance().displayImage(map.get("imagesurl").toString(), holder.img, options);
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView name;
		TextView time;
	}
}
