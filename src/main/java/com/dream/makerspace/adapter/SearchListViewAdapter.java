/*
 * Turns a list of string-keyed maps into rows of the detail_listview_item layout, one row per map,
 * with the position doubling as the row id. getView inflates a row only when no recycled view is
 * offered. It caches the row's child views in a ViewHolder kept as the view's tag, then copies the
 * map's icon, count, ordertitle and orderdesc values into those views. Icons go through the shared
 * ImageLoader singleton using options1, which both constructors build the same way: default_bg as
 * stub, empty-URL and failure image, rounded display, and memory and disc caching. The fields
 * icon, count and orderidid are rewritten on every getView call, so they hold only the last bound
 * row.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SearchListViewAdapter extends BaseAdapter {
	private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	private LayoutInflater myInflater = null;
	private Context context;

	/**
	 * The raw List is stored as given, so every element has to be a Map<String, Object> carrying
	 * the keys getView reads, or binding fails with a cast or null error.
	 */
	public SearchListViewAdapter(Context context, List mlist) {
		this.context = context;
		this.mlist = mlist;
		options1 = new DisplayImageOptions.Builder()//
				.showStubImage(R.drawable.default_bg)//
				.showImageForEmptyUri(R.drawable.default_bg)//
				.displayer(new RoundedBitmapDisplayer(1, false))
				.showImageOnFail(R.drawable.default_bg)//
				.cacheInMemory().cacheOnDisc()//
				.build();

	}
	/**
	 * Leaves context null, so getView inflates rows with the parent ViewGroup's context instead.
	 */
	public SearchListViewAdapter(List mlist) {
		this.mlist = mlist;
		options1 = new DisplayImageOptions.Builder()//
				.showStubImage(R.drawable.default_bg)//
				.showImageForEmptyUri(R.drawable.default_bg)//
				.displayer(new RoundedBitmapDisplayer(1, false))
				.showImageOnFail(R.drawable.default_bg)//
				.cacheInMemory().cacheOnDisc()//
				.build();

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

	String icon;
	String count;
	/**
	 * Returns null rather than throwing when str is null or does not match yyyy-MM-dd HH:mm:ss,
	 * for example text with no time part. A new SimpleDateFormat per call avoids sharing that
	 * non-thread-safe class.
	 */
	public Date StrToDate(String str) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = format.parse(str);
		} catch (Exception e) {
		}
		return date;
	}

	DisplayImageOptions options1;
	String orderidid;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Replaced by the tag's holder whenever a recycled view is passed in.
		ViewHolder holder = new ViewHolder();
		final int p = position;

		if (convertView == null) {
			myInflater = LayoutInflater.from(context != null ? context : parent.getContext());
			// A null root means the layout params declared on the item's root element are not
			// applied.
			convertView = myInflater.inflate(R.layout.detail_listview_item,
					null);
			holder.dy_icon = (ImageView) convertView.findViewById(R.id.dy_icon);
			holder.dy_desc = (TextView) convertView.findViewById(R.id.dy_desc);
			holder.dy_title = (TextView) convertView
					.findViewById(R.id.dy_title);
			holder.dy_count = (TextView) convertView
					.findViewById(R.id.dy_count);
			holder.ll=(LinearLayout)convertView.findViewById(R.id.lllo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Button btn = (Button) holder.ll.findViewById(R.id.dy_btn);
		orderidid=mlist.get(p).get("orderid").toString().trim();
		Integer.parseInt(orderidid);
		// A missing icon, count, ordertitle or orderdesc key yields null and toString throws, so
		// every map needs all four.
		icon = mlist.get(position).get("icon").toString().trim();
		if(mlist !=null){
			// An empty icon URL skips the loader, and the row shows the default image instead.
			if (!icon.equals("")) {
				ImageLoader.getInstance().displayImage(icon,
						holder.dy_icon, options1);
			} else {
				// Cancelling first stops a load still pending from the row this recycled view
				// showed before from replacing the default image.
				ImageLoader.getInstance().cancelDisplayTask(holder.dy_icon);
				holder.dy_icon.setImageResource(R.drawable.default_bg);
			}
			count = mlist.get(position).get("count").toString().trim();
			holder.dy_count.setText(count);
			String title = mlist.get(position).get("ordertitle")
					.toString().trim();
			holder.dy_title.setText(title);
			String desc = mlist.get(position).get("orderdesc").toString()
					.trim();
			holder.dy_desc.setText(desc);
		}
		return convertView;
	}

	/**
	 * Fetches the URL with GET, decodes the body into a bitmap only on status 200 and closes the
	 * stream. Any failure, including a malformed URL, is printed and swallowed rather than thrown.
	 */
	private void downicon(String localfilePath) {
		localfilePath.replaceAll("[^\\w]", "");
		try {
			// 加载图片
			URL url = new URL(localfilePath);
			// 使用HttpURLConnection打开连接
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 这里连接超时为5秒
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// 获取返回码
			int code = conn.getResponseCode();
			if (code == 200) {
				InputStream is = conn.getInputStream();
				// 根据输入流创建一个Bitmap对象
				BitmapFactory.decodeStream(is);
				is.close(); // 关闭流
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	class ViewHolder {
		LinearLayout  ll ;
		Button  dy_btn;
		ImageView dy_icon;
		TextView dy_desc;
		TextView dy_title;
		TextView dy_count;
	}

}
