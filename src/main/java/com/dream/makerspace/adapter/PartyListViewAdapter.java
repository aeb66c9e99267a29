/*
 * Binds a list of activity records, each a map keyed by upper-case field names, to rows of the
 * party_new_item layout in a list view. getView inflates a row only when no recycled view is
 * passed in, caches its child views in a ViewHolder stored as the row's tag, and then on every
 * call reads the record at that position and fills the views. The remaining-count and price views
 * are hidden when their value is -1. The row image goes through the shared ImageLoader singleton
 * with the options built in the constructor. A private helper fetches an image URL over HTTP, and
 * an AsyncTask wrapper runs it off the main thread.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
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

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PartyListViewAdapter extends BaseAdapter {
	/**
	 * Records shown one per row; both constructors replace this empty list with the caller's list,
	 * so row count and contents follow that list.
	 */
	private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> mlistpic = new ArrayList<Map<String, Object>>();
	private LayoutInflater myInflater = null;// 布局映射器
	private Context context;// 上下文
	DisplayImageOptions options;
	DisplayImageOptions options1;
	List<Map<String, Object>> listfromnet;
	String count;
	String icon;
	String pic;
	String orderidid;
	String activityitem_img;
	String activityitem_title;
	String activityitem_type;
	String activityitem_desc;
	public ImageLoader imageLoader;

	/**
	 * The context is used later to get the inflater; RoundedBitmapDisplayer with radius 0 keeps
	 * image corners square, and loaded images are cached in memory and on disc.
	 */
	public PartyListViewAdapter(Context cont, List list) {
		context = cont;
		mlist = list;
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory().cacheOnDisc().build();

	}

	/**
	 * Without a context, getView falls back to the parent's context when it inflates a row.
	 */
	public PartyListViewAdapter(List list) {
		mlist = list;
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory().cacheOnDisc().build();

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
		// The id is just the position, so ids change when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fresh holder is kept only when a new row is inflated; for a recycled row it is
		// replaced by the holder in the view's tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			// 获取一个Layout映射器

			myInflater = LayoutInflater.from(context != null ? context : parent.getContext());
			// Passing a null parent means layout params on the XML root are not applied to the
			// row.
			convertView = myInflater.inflate(R.layout.party_new_item, null);
			holder.activityitem_img = (ImageView) convertView
					.findViewById(R.id.activityitem_img);
			holder.activityitem_title = (TextView) convertView
					.findViewById(R.id.activityitem_title);
			holder.activityitem_type = (TextView) convertView
					.findViewById(R.id.activityitem_type);
			holder.activityitem_desc = (TextView) convertView
					.findViewById(R.id.activityitem_desc);
			holder.tv_location = (TextView) convertView
					.findViewById(R.id.tv_location);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_browse_volume = (TextView) convertView	//浏览量
					.findViewById(R.id.tv_browse_volume);
			holder.tv_remaining_votes = (TextView) convertView	//余票
					.findViewById(R.id.tv_remaining_votes);
			holder.tv_ticket_price = (TextView) convertView		//票价
					.findViewById(R.id.tv_ticket_price);
			// Later calls that receive this view as convertView take the holder from the tag and
			// skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mlist != null) {
			// Every map must hold each key read below with a non-null value; a missing key makes
			// get return null and toString throw NullPointerException.
			activityitem_img = mlist.get(position).get("ACTIVITYIMG")
					.toString().trim();
			activityitem_title = mlist.get(position).get("ACTIVITYTITTLE")
					.toString().trim();
			activityitem_type = mlist.get(position).get("ACTIVITYTYPENAME")
					.toString().trim();
			activityitem_desc = mlist.get(position).get("ACTIVITYDESC")
					.toString().trim();
			String ACTIVITYCITY = mlist.get(position).get("ACTIVITYCITY")
					.toString().trim();
			String ACTIVITYCOUNTRY = mlist.get(position).get("ACTIVITYCOUNTRY")
					.toString().trim();
			String ACTIVITYSTARTTIME = mlist.get(position).get("ACTIVITYSTARTTIME")
					.toString().trim();
			String ACTIVITYENDTIME = mlist.get(position).get("ACTIVITYENDTIME")
					.toString().trim();
			String ACTIVITYSCANCOUNT = mlist.get(position).get("ACTIVITYSCANCOUNT")
					.toString().trim();
			// Both values must be stored as Integer objects; null throws on unboxing and any other
			// type throws ClassCastException.
			int ACTIVITYYUCOUNT = (Integer) mlist.get(position).get("ACTIVITYYUCOUNT");
			int ACTIVITYQIPRICE = (Integer) mlist.get(position).get("ACTIVITYQIPRICE");
			
			// 设置值
			holder.activityitem_title.setText(activityitem_title);
			holder.activityitem_type.setText(activityitem_type);
			holder.activityitem_desc.setText(activityitem_desc);
			// City and country are joined with no separator, so "A" and "B" show as "AB".
			holder.tv_location.setText(ACTIVITYCITY + ACTIVITYCOUNTRY);
			// A start of "09:00" and an end of "18:00" show as "09:00-18:00".
			holder.tv_time.setText(ACTIVITYSTARTTIME + "-" + ACTIVITYENDTIME);
			holder.tv_browse_volume.setText(ACTIVITYSCANCOUNT);
			// -1 means no count to show; GONE frees the space, and VISIBLE is set again because a
			// recycled row may have been hidden for an earlier position.
			if (ACTIVITYYUCOUNT != -1) {
				holder.tv_remaining_votes.setText(ACTIVITYYUCOUNT + "");
				holder.tv_remaining_votes.setVisibility(View.VISIBLE);
			} else {
				holder.tv_remaining_votes.setVisibility(View.GONE);
			}
			if (ACTIVITYQIPRICE != -1) {
				// A price of 50 shows as "50元起".
				holder.tv_ticket_price.setText(ACTIVITYQIPRICE + "元起");
				holder.tv_ticket_price.setVisibility(View.VISIBLE);
			} else {
				holder.tv_ticket_price.setVisibility(View.GONE);
			}
			// ImageLoader must be initialised before the first row is drawn or displayImage
			// throws; on a recycled row the load replaces the image left from the earlier
			// position.
			ImageLoader.getInstance().displayImage(activityitem_img,
					holder.activityitem_img, options);

		}
		return convertView;
	}

	/**
	 * Holds the child views of one inflated row so they are looked up only once per row.
	 */
	class ViewHolder {
		ImageView activityitem_img;
		TextView activityitem_title;
		TextView activityitem_type;
		TextView activityitem_desc;
		//地址
		TextView tv_location;
		//时间
		TextView tv_time;
		//浏览量
		TextView tv_browse_volume;
		//剩余票
		TextView tv_remaining_votes;
		//票价
		TextView tv_ticket_price;
	}

	/**
	 * Opens a GET connection with a 5000 ms connect timeout and decodes the body only on status
	 * 200; any exception is printed and swallowed, so a failure returns silently.
	 */
	private void downicon(String imurl) {
		imurl.replaceAll("[^\\w]", "");
		URL url;
		try {
			url = new URL(imurl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			if (conn.getResponseCode() == 200) {
				// 得到图片的流
				InputStream is = conn.getInputStream();
				BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs downicon on a background thread with the first argument as the URL; execute must get at
	 * least one string or params[0] throws.
	 */
	class NewT extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			downicon(params[0]);
			return null;
		}

	}

}
