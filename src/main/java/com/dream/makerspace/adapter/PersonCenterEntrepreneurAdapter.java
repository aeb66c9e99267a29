/*
 * Binds a list of maps with "img", "title" and "content" keys to rows of the
 * person_center_entrepreneur_interest_layout layout. getView inflates a row only when no recycled
 * view is passed in and keeps its three child views in a viewHolder stored as the tag. On every
 * call it fills both texts and starts an ImageLoader load for the image URL. Count and items are
 * read straight from the list given to the constructor.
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

public class PersonCenterEntrepreneurAdapter extends BaseAdapter {

	List<Map<String, Object>> interestList = new ArrayList<Map<String, Object>>();
	LayoutInflater mLayoutInflater;
	Context mContext;
	private DisplayImageOptions options;
	String iv_pcentrepreneurlayout_img;
	String tv_pcentrepreneurlayout_title;
	String tv_pcentrepreneurlayout_content;

	public PersonCenterEntrepreneurAdapter(Context context,
			List<Map<String, Object>> interestList) {
		mContext = context;
		this.interestList = interestList;
		// Radius 0 keeps image corners square; images are cached in memory and on disc.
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
		// The id is the position, so it is not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Kept only for a newly inflated row; a recycled row brings its own holder in the tag.
		viewHolder viewholder = new viewHolder();
		if (convertView == null) {
			mLayoutInflater = LayoutInflater.from(mContext);
			convertView = mLayoutInflater.inflate(R.layout.person_center_entrepreneur_interest_layout, null);
			viewholder.iv_pcentrepreneurlayout_img = (ImageView) convertView
					.findViewById(R.id.iv_pcentrepreneurlayout_img);
			viewholder.tv_pcentrepreneurlayout_title = (TextView) convertView
					.findViewById(R.id.tv_pcentrepreneurlayout_title);
			viewholder.tv_pcentrepreneurlayout_content = (TextView) convertView
					.findViewById(R.id.tv_pcentrepreneurlayout_content);
			// Later calls with this view reuse the tag and skip the findViewById lookups.
			convertView.setTag(viewholder);
		} else {
			viewholder = (viewHolder) convertView.getTag();
		}
		if (interestList != null) {
			// Each map needs all three keys with non-null values, or toString throws
			// NullPointerException; values are trimmed of surrounding whitespace.
			iv_pcentrepreneurlayout_img = interestList.get(position).get("img")
					.toString().trim();
			tv_pcentrepreneurlayout_title = interestList.get(position)
					.get("title").toString().trim();
			tv_pcentrepreneurlayout_content = interestList.get(position)
					.get("content").toString().trim();
			// The load is asynchronous and needs ImageLoader to be initialised; on a recycled row
			// it replaces the image left from the earlier position.
			ImageLoader.getInstance().displayImage(iv_pcentrepreneurlayout_img,
					viewholder.iv_pcentrepreneurlayout_img, options);
			viewholder.tv_pcentrepreneurlayout_title
					.setText(tv_pcentrepreneurlayout_title);
			viewholder.tv_pcentrepreneurlayout_content
					.setText(tv_pcentrepreneurlayout_content);
		}
		return convertView;
	}
	class viewHolder {
		ImageView iv_pcentrepreneurlayout_img;
		TextView tv_pcentrepreneurlayout_title;
		TextView tv_pcentrepreneurlayout_content;
	}
}
