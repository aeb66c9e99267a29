/*
 * Shows the user's posted activities as list rows, one map per row, each with an image, time,
 * title, type and description. getView inflates my_post_activity_item_layout only when no recycled
 * row is given, keeps its views in a viewHolder set as the tag, then reads five keys from the
 * row's map and binds them. The image URL is passed to ImageLoader with the memory- and
 * disc-caching options built in the constructor.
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

public class MyPostActivityAdapter extends BaseAdapter{

	private Context context;
	/**
	 * The constructor replaces this with the caller's list itself, so changes to that list are
	 * what the adapter shows.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions options;
	/**
	 * Per-bind scratch values, overwritten by each getView call.
	 */
	private String time, img, title, type, desc;
    
	public MyPostActivityAdapter(Context context,List<Map<String, Object>> list) {
		this.list = list;
		this.context = context;
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false)).cacheInMemory()
				.cacheOnDisc().build();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vh = new viewHolder();
		// Only a new row is inflated and searched for its views; a recycled row brings its cached
		// holder in the tag.
		if (convertView == null) {
			mLayoutInflater = LayoutInflater.from(context);
			convertView = mLayoutInflater.inflate(R.layout.my_post_activity_item_layout, null);
		    vh.imgView = (ImageView) convertView.findViewById(R.id.iv_mpail_img);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_mpail_time);
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_mpail_title);
			vh.tv_type = (TextView) convertView.findViewById(R.id.tv_mpail_type);
			vh.tv_desc = (TextView) convertView.findViewById(R.id.tv_mpail_content);
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();
		}

		if (list != null) {
			// All five keys must be present and non-null, since toString runs on each before any
			// view changes.
			time = list.get(position).get("ADDTIME").toString().trim();
			img = list.get(position).get("ACTIVITYIMG").toString().trim();
			title = list.get(position).get("ACTIVITYTITTLE").toString().trim();
			type = list.get(position).get("ACTIVITYTYPENAME").toString().trim();
			desc = list.get(position).get("ACTIVITYDESC").toString().trim();
			
			// The image arrives asynchronously while the text below is set at once, so a row can
			// show its text before its picture.
			ImageLoader.getInstance().displayImage(img, vh.imgView, options);
			vh.tv_desc.setText(desc);
			vh.tv_time.setText(time);
			vh.tv_title.setText(title);
			vh.tv_type.setText(type);
		}

		return convertView;
	}

	/**
	 * Cached views of one row, kept in that row's tag.
	 */
	class viewHolder {
		private ImageView imgView;
		private TextView tv_time;
		private TextView tv_title;
		private TextView tv_type;
		private TextView tv_desc;
	}
}
