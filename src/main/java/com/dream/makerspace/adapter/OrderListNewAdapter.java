/*
 * Binds activity ticket orders, each a map with upper-case keys, to ListView rows showing the
 * venue name, activity image, title, description, people, ticket name, price and an order state. A
 * row whose ACTIVITYORDERSTATUS is "1" hides its pay control, and every other row shows it. Pay
 * and delete taps are forwarded with the row position to a Callback supplied through the
 * constructor or setOnPayOrDelClickListener. The nested AsyncTask fetches an image URL over HTTP
 * off the main thread.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class OrderListNewAdapter extends BaseAdapter {
	private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> mlistpic = new ArrayList<Map<String, Object>>();
	private LayoutInflater myInflater = null;
	private Context  context;
	private FooterView footerView;
	private boolean footerViewEnable = false;
	private String tv_space_name,ticket_type,activityitem_img,activityitem_title,activityitem_desc,activityitem_name,activityitem_ticketname,activityitem_ticketprice,activityitem_orderstatus;
	 List<Map<String, Object>> listfromnet;
	public ImageLoader imageLoader;
	 DisplayImageOptions options;
	String icon,pic,count,orderidid;
	private OnClickListener ml;
	DisplayImageOptions options1;
	
	
	/**
	 * Receivers get the tapped view and its row position, which indexes mlist.
	 */
	public interface Callback {

        void payClick(View v, int position);
        void delClick(View v, int position);
    }
	
	/**
	 * Null unless it is passed to the three-argument constructor or set through
	 * setOnPayOrDelClickListener; it must be set before any pay or delete tap, because the click
	 * handlers call it directly.
	 */
	private  Callback mCallback;
//初始化
	public OrderListNewAdapter(Context context,List list) {
		this.context = context;
		mlist = list;
		// Corner radius 0 with memory and disk caching; no placeholder images are set.
		options = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(0, false))
		.cacheInMemory().cacheOnDisc().build();
	}
//初始化
	public OrderListNewAdapter(Context context,List list,Callback callback) {
		this.context = context;
		mlist = list;
		mCallback=callback;
		options = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(0, false))
		.cacheInMemory().cacheOnDisc().build();
	}


	public void setOnPayOrDelClickListener(Callback listener) {  
		mCallback = listener;  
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
		ViewHolder holder = new ViewHolder();
		// Reused rows get their holder back from the tag set at inflation, so each row view looks
		// up its children only once.
		if (convertView == null) {
			myInflater = LayoutInflater.from(context);
			convertView = myInflater.inflate(R.layout.order_new_item, null);
			holder.activityitem_img = (ImageView) convertView
					.findViewById(R.id.activityitem_img);
			holder.tv_space_name = (TextView) convertView
					.findViewById(R.id.tv_space_name);
			holder.ticket_type = (TextView) convertView
					.findViewById(R.id.ticket_type);
			holder.activityitem_title = (TextView) convertView
					.findViewById(R.id.activityitem_title);
			holder.activityitem_desc = (TextView) convertView
					.findViewById(R.id.activityitem_desc);
			holder.activityitem_name = (TextView) convertView
					.findViewById(R.id.activityitem_name);
			
			
			holder.activityitem_ticketname = (TextView) convertView
					.findViewById(R.id.activityitem_ticketname);
			holder.activityitem_ticketprice = (TextView) convertView
					.findViewById(R.id.activityitem_ticketprice);
			holder.tv_pay_ticketorder = (TextView) convertView
					.findViewById(R.id.tv_pay_ticketorder);
			holder.tv_del_ticketorder = (TextView) convertView
					.findViewById(R.id.tv_del_ticketorder);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mlist != null) {

            // Every row map needs all eight keys with non-null values, or toString throws
            // NullPointerException.
            tv_space_name=mlist.get(position).get("SHOPNAME").toString().trim();
            activityitem_img=mlist.get(position).get("ACTIVITYIMG").toString().trim();
            activityitem_title=mlist.get(position).get("ACTIVITYNAME").toString().trim();
            activityitem_desc=mlist.get(position).get("ACTIVITYDESC").toString().trim();
            activityitem_name=mlist.get(position).get("ACTIVITYPEOPLE").toString().trim();
            activityitem_ticketname=mlist.get(position).get("TICKETNAME").toString().trim();
            activityitem_ticketprice=mlist.get(position).get("TICKETPRICE").toString().trim();
            activityitem_orderstatus=mlist.get(position).get("ACTIVITYORDERSTATUS").toString().trim();
            // Both branches set the visibility and the label, so a recycled row never keeps the
            // previous row's state. "1" hides the pay control and shows 待使用; any other value, such
            // as "0", shows the pay control and 待付款.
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
			holder.activityitem_ticketprice.setText("¥" + activityitem_ticketprice);
			holder.activityitem_ticketname.setText(activityitem_ticketname);
			ImageLoader.getInstance().displayImage(activityitem_img,
					holder.activityitem_img, options);
			
			// Listeners are replaced on each bind, so a recycled row's handlers report the
			// position captured in this call, not the one from its earlier binding.
			holder.tv_pay_ticketorder.setTag(position);  
			holder.tv_pay_ticketorder.setOnClickListener(new OnClickListener() {  
				 public void onClick(View v) {
					 Log.v("v + position", "" + v + position);
					 mCallback.payClick(v, position);  
				 }
			 });  
			
			holder.tv_del_ticketorder.setTag(position);
			holder.tv_del_ticketorder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mCallback.delClick(v, position);  
				}
			});
		}
		return convertView;
	}
	
	
	
	/**
	 * Runs downicon on a background thread with the first string passed to execute, keeping the
	 * network call off the main thread.
	 */
	class NewT extends AsyncTask<String, Void, Void> {  
        @Override  
        protected Void doInBackground(String... params) {  
            downicon(params[0]);  
            return null;  
        }  
    }  
	 /**
	  * Opens a GET connection with a 5000 ms connect timeout and, only on HTTP 200, decodes the
	  * response stream with BitmapFactory before closing it. Any exception, such as a malformed
	  * URL or a network failure, is caught and its stack trace printed.
	  */
	 private void downicon(String str) {
			String pic=str;
		      pic.replaceAll("[^\\w]", "");
			try {
			        URL url = new URL(pic);
			        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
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

	/**
	 * Child views of one row, found once at inflation and stored as the row view's tag.
	 */
	class ViewHolder {
		TextView tv_space_name,ticket_type,activityitem_title,activityitem_desc,activityitem_name,activityitem_ticketname,activityitem_ticketprice;
		ImageView activityitem_img;
		TextView tv_pay_ticketorder,tv_del_ticketorder;
	}
}
