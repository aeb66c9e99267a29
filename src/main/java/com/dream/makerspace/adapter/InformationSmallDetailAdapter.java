/*
 * Binds message records to rows of the information_smallitem layout; each record is a map keyed by
 * XIAOXIICON, XIAOXITITTLE, XIAOXITIME_FA, XIAOXIDESC and XIAOXICONTENT. getView inflates a row
 * only when no recycled view arrives, and it keeps the row's child views in a ViewHolder stored as
 * the tag. It then writes the texts and passes the icon URL to the shared Universal Image Loader
 * instance. The values of the last bound row stay in instance fields until the next getView call
 * overwrites them. A nested AsyncTask can run a blocking HTTP GET for one path off the UI thread
 * through downicon.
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
import com.dream.makerspace.views.FooterView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InformationSmallDetailAdapter extends BaseAdapter {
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
	String information_img;
	String information_title;
	String information_time;
	String information_desc;
	String information_content;
	int push_qipao;
	public InformationSmallDetailAdapter(Context context, List mlist) {
		this.context = context;
		this.mlist = mlist;
		// Radius 0 in RoundedBitmapDisplayer leaves corners square, and caching in memory and on
		// disc lets rows scrolled back into view reuse images already loaded.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory().cacheOnDisc().build();
	}

	/**
	 * context stays null here, and getView then inflates rows from the parent's context.
	 */
	public InformationSmallDetailAdapter(List mlist) {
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
		// This new holder is kept only when a row is inflated; for a recycled view it is replaced
		// by that view's tag, which already points at the row's children.
		ViewHolder holder = new ViewHolder();
		
		if (convertView == null) {

			myInflater = LayoutInflater.from(context != null ? context : parent.getContext());
			convertView = myInflater.inflate(R.layout.information_smallitem,
					null);
			holder.information_img = (ImageView) convertView
					.findViewById(R.id.information_img);

			holder.information_title = (TextView) convertView
					.findViewById(R.id.information_title);

			holder.information_time = (TextView) convertView
					.findViewById(R.id.information_time);

			holder.information_desc = (TextView) convertView
					.findViewById(R.id.information_desc);
			holder.push_qipao = (TextView) convertView
					.findViewById(R.id.push_qipao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mlist != null) {
			// Each key must be present in the row's map, because an absent key makes get return
			// null and the toString call throws.
			information_img = mlist.get(position).get("XIAOXIICON").toString()
					.trim();
			information_title = mlist.get(position).get("XIAOXITITTLE")
					.toString().trim();
			information_time = mlist.get(position).get("XIAOXITIME_FA")
					.toString().trim();
			information_desc = mlist.get(position).get("XIAOXIDESC").toString()
					.trim();
			information_content = mlist.get(position).get("XIAOXICONTENT")
					.toString().trim();
			holder.information_title.setText(information_title);
			holder.information_time.setText(information_time);
			holder.information_desc.setText(information_content);
			ImageLoader.getInstance().displayImage(information_img,
					holder.information_img, options);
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
			// Only a 200 response has its body read; any other status skips the stream.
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
		TextView information_title;// 标题
		ImageView information_img;// 图片
		TextView information_desc;// 描述
		TextView information_time;// 时间
		TextView push_qipao;
	}

}
