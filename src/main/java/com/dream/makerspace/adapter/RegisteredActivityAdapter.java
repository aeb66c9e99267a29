/*
 * Lists activity ticket orders. Each row is a map whose shop, activity, ticket and status fields
 * getView binds into a ViewHolder-backed row, loading the activity image through ImageLoader. The
 * order status chooses between two states: "1" hides the pay button and shows the to-be-used
 * label, while any other value shows the button with the awaiting-payment label. The pay and
 * delete buttons pass their view and the row position to a Callback, supplied either by the
 * three-argument constructor or by setOnPayOrDelClickListener. A separate AsyncTask can fetch an
 * image URL off the UI thread.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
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

public class RegisteredActivityAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> mlistpic = new ArrayList<Map<String, Object>>();
	private LayoutInflater myInflater = null;
	private FooterView footerView;
	private View.OnClickListener ml;

	public ImageLoader imageLoader;
	String orderidid;

	String icon;
	String count;
	String pic;
	private String activityitem_img;
	private String activityitem_title;
	private String activityitem_desc;
	private String activityitem_name;
	private String activityitem_orderstatus;
	private String tv_space_name;

	private String ticket_type;
	private String activityitem_ticketname;
	private String activityitem_ticketprice;


	List<Map<String, Object>> listfromnet;

	private boolean footerViewEnable = false;

	DisplayImageOptions options,options1;





	/**
	 * Leaves mCallback null, so setOnPayOrDelClickListener must be called before any pay or delete
	 * tap; the click handlers call the callback without a null check.
	 */
	public RegisteredActivityAdapter(Context context, List list) {
		this.context = context;
		mlist = list;
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory().cacheOnDisc().build();
	}
	private Callback mCallback;

	public void setOnPayOrDelClickListener(Callback listener){
		this.mCallback = listener;
	}

	/**
	 * Same as the two-argument constructor, but installs the callback at once.
	 */
	public RegisteredActivityAdapter(Context context, List list, Callback callback) {
		this.context = context;
		mlist = list;
		mCallback = callback;
		//圆角显示图片
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory().cacheOnDisc().build();
	}


	/**
	 * The host implements this to pay for or delete the order at the given row position.
	 */
	public interface Callback{
		void payClick(View v, int position);
		void delClick(View v, int position);
	}

	class ViewHolder {

		ImageView activityitem_img;
		TextView activityitem_title;
		TextView activityitem_desc;
		TextView activityitem_name;

		TextView activityitem_ticketname;
		TextView activityitem_ticketprice;

		TextView tv_pay_ticketorder;// 支付
		TextView tv_del_ticketorder;// 删除
		TextView tv_space_name;
		TextView ticket_type;
	}

	/**
	 * Runs downicon on the first string argument in the background, since Android does not allow
	 * network calls on the main thread.
	 */
	class NewT extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... url) {
			downicon(url[0]);
			return null;
		}
	}

	/**
	 * Opens a GET connection with a 5000 ms connect timeout and, only on HTTP 200, decodes the
	 * response body with BitmapFactory; any exception, including one from a malformed URL, is
	 * printed and not rethrown.
	 */
	private void downicon(final String url) {
		url.replaceAll("[^\\w]", "");
		URL myFileUrl = null;
		try {
			myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// This holder is used only when a row is inflated; recycled views bring their own holder
		// back from the tag.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			myInflater = LayoutInflater.from(context);
			convertView = myInflater.inflate(R.layout.party_registered_item, null);
			holder.activityitem_img = (ImageView) convertView.findViewById(R.id.activityitem_img);
			holder.tv_space_name = (TextView) convertView.findViewById(R.id.tv_space_name);
			holder.ticket_type = (TextView) convertView.findViewById(R.id.ticket_type);
			holder.activityitem_title = (TextView) convertView.findViewById(R.id.activityitem_title);
			holder.activityitem_desc = (TextView) convertView.findViewById(R.id.activityitem_desc);
			holder.activityitem_name = (TextView) convertView.findViewById(R.id.activityitem_name);
			holder.activityitem_ticketname = (TextView) convertView.findViewById(R.id.activityitem_ticketname);
			holder.activityitem_ticketprice = (TextView) convertView.findViewById(R.id.activityitem_ticketprice);

			holder.tv_pay_ticketorder = (TextView) convertView.findViewById(R.id.tv_pay_ticketorder);
			holder.tv_del_ticketorder = (TextView) convertView.findViewById(R.id.tv_del_ticketorder);

			convertView.setTag(holder);// 数据存入ViewHolder
		}

		else {
			holder = (ViewHolder) convertView.getTag();// 获取ViewHolder数据
		}

		// 数据填充
		if (mlist != null) {
			// Each key must be present with a non-null value, because toString is called on every
			// lookup; values are trimmed before display.
			tv_space_name = mlist.get(position).get("SHOPNAME").toString().trim();
			activityitem_img = mlist.get(position).get("ACTIVITYIMG").toString().trim();
			activityitem_title = mlist.get(position).get("ACTIVITYNAME").toString().trim();
			activityitem_desc = mlist.get(position).get("ACTIVITYDESC").toString().trim();
			activityitem_name = mlist.get(position).get("ACTIVITYPEOPLE").toString().trim();
			activityitem_ticketname = mlist.get(position).get("TICKETNAME").toString().trim();
			activityitem_ticketprice = mlist.get(position).get("TICKETPRICE").toString().trim();
			activityitem_orderstatus = mlist.get(position).get("ACTIVITYORDERSTATUS").toString().trim();

			// Both branches set the pay button's visibility and the label, so a recycled row never
			// keeps the state of the order it showed before. Only the exact string "1" counts; any
			// other value falls to the awaiting-payment case.
			if("1".equals(activityitem_orderstatus)){
				holder.tv_pay_ticketorder.setVisibility(View.GONE);
				holder.ticket_type.setText("待使用");
			}else{
				holder.tv_pay_ticketorder.setVisibility(View.VISIBLE);
				holder.ticket_type.setText("待付款");
			}

			holder.tv_space_name.setText(tv_space_name);
			holder.activityitem_title.setText(activityitem_title);
			holder.activityitem_desc.setText(activityitem_desc);
			holder.activityitem_name.setText(activityitem_name);
			// Prefixes the raw price string with the ¥ sign, so "20" is shown as "¥20".
			holder.activityitem_ticketprice.setText("¥" + activityitem_ticketprice);
			holder.activityitem_ticketname.setText(activityitem_ticketname);

			// 图片填充
			ImageLoader.getInstance().displayImage(activityitem_img, holder.activityitem_img, options);

			// The tag records the row position on the button, while the listener captures the
			// position directly; a new listener replaces the old one on each bind, so a recycled
			// button reports the current row.
			holder.tv_pay_ticketorder.setTag(position);
			holder.tv_pay_ticketorder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.v("v + position", v + "" + position);
					mCallback.payClick(v, position);
				}
			});

			// Delete is wired on every row whatever the status, using the same position capture as
			// the pay button.
			holder.tv_del_ticketorder.setTag(position);
			holder.tv_del_ticketorder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallback.delClick(v, position);
				}
			});

		}
		return convertView;

	}
}
