/*
 * Binds a list of maps with "img", "title" and "content" keys to rows of the
 * person_center_teacher_interest_layout layout. getView inflates a row only when no recycled view
 * is passed in, keeps its image and two text views in a viewHolder stored as the tag, and on every
 * call fills the texts and starts an ImageLoader load for the image URL. Count and items are read
 * straight from the list handed to the constructor.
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

public class PersonCenterTeacherAdapter extends BaseAdapter {

	private List<Map<String, Object>> interestList = new ArrayList<Map<String, Object>>();
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private DisplayImageOptions options;
	private String iv_pcteacherlayout_img;
	private String tv_pcteacherlayout_title;
	private String tv_pcteacherlayout_content;

	public PersonCenterTeacherAdapter(Context context,
			List<Map<String, Object>> interestList) {
		this.mContext = context;
		this.interestList = interestList;
		// Radius 0 keeps corners square; images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return interestList.size();
	}

	@Override
	public Object getItem(int position) {
		return interestList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// For a recycled row this holder is replaced by the one in the tag.
		viewHolder viewholder = new viewHolder();
		if (convertView == null) {
			mLayoutInflater = LayoutInflater.from(mContext);
			convertView = mLayoutInflater.inflate(R.layout.person_center_teacher_interest_layout, null);
			viewholder.iv_pcteacherlayout_img = (ImageView) convertView
					.findViewById(R.id.iv_pcteacherlayout_img);
			viewholder.tv_pcteacherlayout_title = (TextView) convertView
					.findViewById(R.id.tv_pcteacherlayout_title);
			viewholder.tv_pcteacherlayout_content = (TextView) convertView
					.findViewById(R.id.tv_pcteacherlayout_content);
			// The tag lets later calls with this view skip the findViewById lookups.
			convertView.setTag(viewholder);
		} else {
			viewholder = (viewHolder) convertView.getTag();
		}
		if (interestList != null) {
			// Each map must contain all three keys with non-null values, or toString throws
			// NullPointerException; values are trimmed.
			iv_pcteacherlayout_img = interestList.get(position).get("img")
					.toString().trim();
			tv_pcteacherlayout_title = interestList.get(position).get("title")
					.toString().trim();
			tv_pcteacherlayout_content = interestList.get(position)
					.get("content").toString().trim();
			// The load runs asynchronously and needs ImageLoader to be initialised; a recycled
			// row's earlier image is replaced.
			ImageLoader.getInstance().displayImage(iv_pcteacherlayout_img,
					viewholder.iv_pcteacherlayout_img, options);
			viewholder.tv_pcteacherlayout_title
					.setText(tv_pcteacherlayout_title);
			viewholder.tv_pcteacherlayout_content
					.setText(tv_pcteacherlayout_content);
		}
		return convertView;
	}

	class viewHolder {
		ImageView iv_pcteacherlayout_img;
		TextView tv_pcteacherlayout_title;
		TextView tv_pcteacherlayout_content;
	}

}
