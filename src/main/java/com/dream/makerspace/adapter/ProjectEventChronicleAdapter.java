/*
 * Shows a project's growth timeline: each map in the list becomes an item_timeline row with its
 * time and content text. The row image alternates between two drawables by position parity, so
 * even and odd entries look different. Recycled rows are reused through the ViewHolder kept in the
 * view tag.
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProjectEventChronicleAdapter extends BaseAdapter {
	
	private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	private LayoutInflater mInflater = null;
	private Context mContext;
	DisplayImageOptions options;

	
	public ProjectEventChronicleAdapter(Context mContext,List  mlist) {
		this.mContext = mContext;
		this.mlist = mlist;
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
		// A holder is created on every call, but for a recycled row it is replaced by the one
		// stored in the tag.
		ViewHolder holder = new ViewHolder();
		
		if (convertView == null) {
			mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.item_timeline, null);
						
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.tv_timeline_time = (TextView)convertView.findViewById(R.id.tv_timeline_time);
			holder.tv_timeline_content = (TextView) convertView.findViewById(R.id.tv_timeline_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mlist != null) {
			// Both keys must be present with non-null values, since toString is called on each.
			String time = mlist.get(position).get("PROGRAMGROWUPTIME").toString().trim();
			String content = mlist.get(position).get("PROGRAMGROWUPCONTENT").toString().trim();
			
			// For example, positions 0 and 2 get timeline_img1 and positions 1 and 3 get
			// timeline_img2. Both branches set a background, so a recycled row is always restyled.
			if (position%2==1) {//img 按奇偶位置交替显示
				holder.image.setBackgroundResource(R.drawable.timeline_img2);
			}else {
				holder.image.setBackgroundResource(R.drawable.timeline_img1);
			}
			
			holder.tv_timeline_time.setText(time);
			holder.tv_timeline_content.setText(content);
			
			
		}
		return convertView;
	}
	
	/**
	 * Holds the child views of one timeline row and is kept as that row's tag.
	 */
	class ViewHolder {
		ImageView image;
		TextView tv_timeline_time,tv_timeline_content;
	}


}
