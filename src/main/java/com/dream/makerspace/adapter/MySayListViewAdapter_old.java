/*
 * Binds a list of order maps to shop_item rows showing an icon, title, description and count.
 * getView inflates with the stored context or, when the list-only constructor left it null, the
 * parent's context, caches the row's views in a ViewHolder tag, then reads orderid, icon, count,
 * ordertitle and orderdesc from the row's map. The icon is handed to ImageLoader with options that
 * show default_bg while loading, for an empty URI and on failure. StrToDate parses a timestamp and
 * downicon fetches a bitmap over HTTP; getView calls neither.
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

public class MySayListViewAdapter_old extends BaseAdapter {

	private Context context;
	/**
	 * Display options shared by every row: default_bg as placeholder, for an empty URI and on load
	 * failure, with memory and disc caching.
	 */
	DisplayImageOptions options1;

	private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	private LayoutInflater myInflater = null;
	String orderidid;
	String icon;
	String pic;
	String count;

	public MySayListViewAdapter_old(Context c, List orderlist) {
		context = c;
		// Keeps the caller's list itself, not a copy.
		mlist = orderlist;
		// 切换的缓冲策略
		options1 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg)
				.displayer(new RoundedBitmapDisplayer(1, false))
				.showImageOnFail(R.drawable.default_bg).cacheInMemory()
				.cacheOnDisc().build();
	}

	/**
	 * Sets no context; getView then inflates new rows with the parent view's context.
	 */
	public MySayListViewAdapter_old(List orderlist) {
		mlist = orderlist;
		// 切换的缓冲策略
		options1 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg)
				.displayer(new RoundedBitmapDisplayer(1, false))
				.showImageOnFail(R.drawable.default_bg).cacheInMemory()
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

	/**
	 * Returns null when str does not match "yyyy-MM-dd HH:mm:ss" or is null, since any parse
	 * exception is caught, so callers must handle a null Date. A new SimpleDateFormat per call
	 * keeps that non-thread-safe class unshared.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		int p = position;
		// Only a new row is inflated and searched; a recycled row returns its holder from the tag.
		if (convertView == null) {

			myInflater = LayoutInflater.from(context != null ? context
					: parent.getContext());
			convertView = myInflater.inflate(R.layout.shop_item, null);

			holder.dy_icon = (ImageView) convertView.findViewById(R.id.dy_icon);
			holder.dy_desc = (TextView) convertView.findViewById(R.id.dy_desc);
			holder.dy_title = (TextView) convertView
					.findViewById(R.id.dy_title);
			holder.dy_count = (TextView) convertView
					.findViewById(R.id.dy_count);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.lllo);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// dy_btn is looked up inside the lllo layout on every bind rather than cached in the
		// holder.
		Button button = (Button) holder.ll.findViewById(R.id.dy_btn);

		// orderid must be a decimal integer string, or parseInt throws NumberFormatException and
		// the row is not bound; "12" passes, "A12" throws.
		orderidid = mlist.get(p).get("orderid").toString().trim();
		Integer.parseInt(orderidid);

		// icon is read before the null check below, so a missing key throws whatever that check
		// finds.
		icon = mlist.get(position).get("icon").toString().trim();

		if (mlist != null) {
			// An empty icon loads no image; the ImageView shows default_bg for the empty URI.
			if (!icon.equals("")) {
				ImageLoader.getInstance().displayImage(icon, holder.dy_icon,
						options1);
			} else {
				ImageLoader.getInstance().displayImage(null, holder.dy_icon,
						options1);
			}

			// count, title and description are trimmed strings; each key must be present and
			// non-null.
			count = mlist.get(position).get("count").toString().trim();
			holder.dy_count.setText(count);

			String title = mlist.get(position).get("ordertitle").toString().trim();
			holder.dy_title.setText(title);

			String desc = mlist.get(position).get("orderdesc").toString().trim();
			holder.dy_desc.setText(desc);

		}

		return convertView;

	}

	// 下载图片
	private void downicon(String path) {

		path.replaceAll("[^\\w]", "");

		try {

			URL url = new URL(path); // 通过url输入图片目录（）

			HttpURLConnection conn = (HttpURLConnection) url.openConnection(); // 获取连接

			conn.setConnectTimeout(5000); // 设置连接超时时间

			conn.setRequestMethod("GET"); // 设置请求方法，默认为get方法
			conn.setDoInput(true);

			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();

				BitmapFactory.decodeStream(is);

				is.close();
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Cached views of one row; the row's button is reached through ll.
	 */
	class ViewHolder {
		Button dy_btn;
		// 标题
		TextView dy_title;
		// 说明
		TextView dy_desc;
		// icon
		ImageView dy_icon;
		// 数量
		TextView dy_count;

		LinearLayout ll;
	}
}
