/*
 * Binds message records to rows of the information_bigitem layout; each record is a map keyed by
 * XIAOXIICON, XIAOXITITTLE, XIAOXITIME_FA, XIAOXIDESC and XIAOXICONTENT. getView inflates a row
 * only when no recycled view is given, and it keeps the row's child views in a ViewHolder stored
 * as the row's tag. It then fills the texts and hands the icon URL to the shared Universal Image
 * Loader instance, with options that cache in memory and on disc. Count, items and ids come
 * straight from the list given to a constructor.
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
import com.dream.makerspace.views.FooterView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InformationDetailAdapter extends BaseAdapter {
	String icon;
	String count;
	String orderidid;
	String pic;
	List<Map<String, Object>> listfromnet;
	private Context mContext;
	private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> mlistpic = new ArrayList<Map<String, Object>>();
	private LayoutInflater myInflater = null;
	DisplayImageOptions options1;
	DisplayImageOptions options;
	public ImageLoader imageLoader;
	private boolean footerViewEnable = false;
	private FooterView footerView;
	private android.view.View.OnClickListener ml;

	public InformationDetailAdapter(Context mContext, List mlist) {
		this.mContext = mContext;
		this.mlist = mlist;
		// Radius 0 in RoundedBitmapDisplayer leaves corners square, and cacheInMemory with
		// cacheOnDisc lets rows that scroll back into view reuse images already loaded.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory().cacheOnDisc().build();
	}

	/**
	 * mContext stays null here, and getView then inflates rows from the parent's context.
	 */
	public InformationDetailAdapter(List mlist) {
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on each call, but a recycled view replaces it with that view's
		// tag, so the holder that stays with a row is the one filled when the row was inflated.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {

			myInflater = LayoutInflater.from(mContext != null ? mContext : parent.getContext());
			convertView = myInflater.inflate(R.layout.information_bigitem,
					null);
			holder.tv_information_time = (TextView) convertView
					.findViewById(R.id.information_time_big);
			holder.information_img = (ImageView) convertView
					.findViewById(R.id.information_img_big);
			holder.tv_information_title = (TextView) convertView
					.findViewById(R.id.information_title_big);
			holder.tv_information_desc = (TextView) convertView
					.findViewById(R.id.information_desc_big);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mlist != null) {
			// Every one of these keys must be in the row's map, because a missing key makes get
			// return null and the toString call then throws a NullPointerException.
			final String information_img = mlist.get(position).get("XIAOXIICON").toString().trim();
			final String information_title = mlist.get(position).get("XIAOXITITTLE").toString().trim();
			final String information_time = mlist.get(position).get("XIAOXITIME_FA").toString().trim();
			final String information_desc = mlist.get(position).get("XIAOXIDESC").toString().trim();
			final String information_content = mlist.get(position).get("XIAOXICONTENT").toString().trim();

			holder.tv_information_title.setText(information_title);
			holder.tv_information_time.setText(information_time);
			holder.tv_information_desc.setText(information_content);
			ImageLoader.getInstance().displayImage(information_img,
					holder.information_img, options);
			
		}
		return convertView;
	}


	/**
	 * Holds a row's child views so that recycled rows skip the findViewById lookups on each bind.
	 */
	class ViewHolder {
		TextView tv_information_title;// 标题
		ImageView information_img;// 图片
		TextView tv_information_desc;// 描述
		TextView tv_information_time;// 时间
	}

}
