/*
 * Binds message records to rows of the makerdetail_message_item layout; each record is a map keyed
 * by USERIMG, USERNICK, ADDTIM and DYNAMICNAME. Each row shows an avatar, a nickname, a time and
 * the message text. getView inflates a row only when no recycled view is given, keeps its child
 * views in a ViewHolder stored as the row's tag, writes the texts, and lets the shared Universal
 * Image Loader put the avatar URL into a RoundImageView. The last bound row's values stay in
 * instance fields until the next getView call. A nested AsyncTask can fetch one path over HTTP off
 * the UI thread through downicon.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.views.FooterView;
import com.dream.makerspace.views.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LeaveMessageListViewAdapter extends BaseAdapter {
	String icon;
	String count;
	String orderidid;
	String pic;
	List<Map<String, Object>> listfromnet;
	private Context context;
	private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> mlistpic = new ArrayList<Map<String, Object>>();
	private LayoutInflater myInflater = null;
	DisplayImageOptions options1;
	DisplayImageOptions options;
	public ImageLoader imageLoader;
	private boolean footerViewEnable = false;
	private FooterView footerView;
	private android.view.View.OnClickListener ml;
	String activityitem_img;
	String activityitem_title;
	String activityitem_type;
	String activityitem_desc;


	public LeaveMessageListViewAdapter(Context context, List mlist) {
		this.context = context;
		this.mlist = mlist;
		// Radius 0 in RoundedBitmapDisplayer leaves corners square, and cacheInMemory with
		// cacheOnDisc lets avatars loaded once be reused when rows scroll back into view.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory().cacheOnDisc().build();
	}

	/**
	 * context stays null here, and getView then inflates rows from the parent's context.
	 */
	public LeaveMessageListViewAdapter(List mlist) {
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
		// A recycled view replaces this new holder with its own tag, so the holder a row keeps is
		// the one filled when that row was first inflated.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {

			myInflater = LayoutInflater.from(context != null ? context
					: parent.getContext());
			convertView = myInflater.inflate(R.layout.makerdetail_message_item,
					null);
			holder.leave_message_head_img = (RoundImageView) convertView
					.findViewById(R.id.leave_message_head_img);

			holder.leave_message_name = (TextView) convertView
					.findViewById(R.id.leave_message_name);
			holder.leave_message_date = (TextView) convertView
					.findViewById(R.id.leave_message_date);
			holder.leave_message_content = (TextView) convertView
					.findViewById(R.id.leave_message_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mlist != null) {
		
			// Each of these four keys must be in the row's map, because a missing key makes get
			// return null and the toString call throw.
			activityitem_img = mlist.get(position).get("USERIMG").toString()
					.trim();
			activityitem_title = mlist.get(position).get("USERNICK")
					.toString().trim();

			// The ADDTIM value goes into the date view as given, only trimmed and not otherwise
			// formatted.
			activityitem_type = mlist.get(position).get("ADDTIM")
					.toString().trim();
			
			activityitem_desc = mlist.get(position).get("DYNAMICNAME")
					.toString().trim();


			holder.leave_message_name.setText(activityitem_title);
			holder.leave_message_date.setText(activityitem_type);

			holder.leave_message_content.setText(activityitem_desc);


			ImageLoader.getInstance().displayImage(activityitem_img,
					holder.leave_message_head_img, options);
		}
		return convertView;
	}

	/**
	 * Runs downicon on a background thread with the first argument as the URL, since Android
	 * refuses network calls on the main thread.
	 */
	class NewT extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... path) {
			
			downicon(path[0]);
			return null;
		}
	}
	private  void downicon(String path) {
		path.replaceAll("[^\\w]", "");
		try {
			String urlPath = path;
			URL url = new URL(urlPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// A connection not made within 5 * 1000 = 5000 ms throws, and the catch below only
			// prints the trace, so a failed fetch raises nothing to the caller.
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			int responseCode = conn.getResponseCode();
			if (responseCode == 200) {
				InputStream is = conn.getInputStream();
				BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	class ViewHolder {
		RoundImageView leave_message_head_img;
		TextView leave_message_name;
		TextView leave_message_date;
		TextView leave_message_content;
	}

}
