/*
 * Renders received-project records as rows of the receive_project_layout layout with an image and
 * six text fields. Each record is a map with the keys "img", "time", "title", "content", "tag",
 * "address" and "territory". getView inflates a row only when no recycled view is passed in, keeps
 * the child views in a ViewHolder tag, and on every call sets all six texts before starting the
 * image load through the shared ImageLoader. Row count and items come straight from the list given
 * to the constructor.
 */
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonCenterReceiveProjectAdapter extends BaseAdapter {
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	Context context;
	LayoutInflater mLayoutInflater;
	private DisplayImageOptions options;
	String img;
	String time;
	String title;
	String content;
	String tag;
	String address;
	String territory;
	
	public PersonCenterReceiveProjectAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		// RoundedBitmapDisplayer with radius 0 keeps corners square; images are cached in memory
		// and on disc.
		options = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(0, false))
		.cacheInMemory().cacheOnDisc().build();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This holder survives only for a new row; recycled rows use the one stored as their tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			mLayoutInflater = LayoutInflater.from(context);
			convertView = mLayoutInflater.inflate(R.layout.receive_project_layout, null);
			holder.iv_rpl_img = (ImageView) convertView.findViewById(R.id.iv_rpl_img);
			holder.tv_rpl_time = (TextView) convertView.findViewById(R.id.tv_rpl_time);
			holder.tv_rpl_title = (TextView) convertView.findViewById(R.id.tv_rpl_title);
			holder.tv_rpl_content = (TextView) convertView.findViewById(R.id.tv_rpl_content);
			holder.tv_rpl_tag = (TextView) convertView.findViewById(R.id.tv_rpl_tag);
			holder.tv_rpl_address = (TextView) convertView.findViewById(R.id.tv_rpl_address);
			holder.tv_rpl_territory = (TextView) convertView.findViewById(R.id.tv_rpl_territory);
			// Recycled rows later take the holder from this tag instead of repeating seven
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list!=null) {
			// Every one of the seven keys must map to a non-null value, or toString throws
			// NullPointerException; values are trimmed.
			img = list.get(position).get("img").toString().trim();
			time = list.get(position).get("time").toString().trim();
			title = list.get(position).get("title").toString().trim();
			content = list.get(position).get("content").toString().trim();
			tag = list.get(position).get("tag").toString().trim();
			address = list.get(position).get("address").toString().trim();
			territory = list.get(position).get("territory").toString().trim();
			
			holder.tv_rpl_time.setText(time);
			holder.tv_rpl_title.setText(title);
			holder.tv_rpl_content.setText(content);
			holder.tv_rpl_tag.setText(tag);
			holder.tv_rpl_address.setText(address);
			holder.tv_rpl_territory.setText(territory);
			// Asynchronous and dependent on ImageLoader being initialised; on a recycled row it
			// replaces the previous position's image.
			ImageLoader.getInstance().displayImage(img, holder.iv_rpl_img, options);
		}
		return convertView;
	}
	
	
	/**
	 * Caches the seven child views of one row so each is found only once.
	 */
	class ViewHolder {
		ImageView iv_rpl_img;
		TextView tv_rpl_time;
		TextView tv_rpl_title;
		TextView tv_rpl_content;
		TextView tv_rpl_tag;
		TextView tv_rpl_address;
		TextView tv_rpl_territory;
	}

}
