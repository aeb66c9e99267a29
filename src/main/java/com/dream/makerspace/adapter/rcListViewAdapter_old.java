/*
 * Binds a list of string-keyed maps to rows inflated from shop_item for a ListView. Each getView
 * call reads the row's "orderid", "icon", "count", "ordertitle" and "orderdesc" entries and fills
 * the views in a ViewHolder kept in the row's tag. The icon is loaded through the shared Universal
 * Image Loader instance with options1. The fields orderidid, icon and count are rewritten on every
 * bind, so they hold the values of the last row shown.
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

public class rcListViewAdapter_old extends BaseAdapter
{
	/**
	 * Each element is one row. The constructors store the caller's list reference, so getCount and
	 * getView read that same list.
	 */
	private List<Map<String,Object>> mlist = new ArrayList<Map<String,Object>>();
	private LayoutInflater myInflater= null;
	private  Context context;

	/**
	 * Built identically by both constructors: default_bg stands in while loading, for an empty URI
	 * and on failure, and loaded bitmaps are cached in memory and on disc.
	 */
	DisplayImageOptions options1;
	public  rcListViewAdapter_old(Context context, List mlist)
	{			
		this.context = context;
		this.mlist = mlist;
		this.options1 = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg).displayer(new RoundedBitmapDisplayer(1, false)) 
				.showImageOnFail(R.drawable.default_bg)
				.cacheInMemory().cacheOnDisc().build();
	}
	
	/**
	 * With this constructor, context stays null, and getView inflates new rows through the parent's context.
	 */
	public  rcListViewAdapter_old(List mlist)
	{			
		this.mlist = mlist;
		this.options1 = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg).displayer(new RoundedBitmapDisplayer(1, false)) 
				.showImageOnFail(R.drawable.default_bg)
				.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public int getCount()
	{
		return mlist.size();
	}

	@Override
	public Object getItem(int position)
	{	
		return mlist.get(position);
	}


	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Parses text in the form "yyyy-MM-dd HH:mm:ss" with a new formatter on each call. Any parse
	 * error, including a null argument, is caught, so the method returns null instead of throwing.
	 */
	public Date StrToDate(String str)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try
		{
			date = (Date) formatter.parse(str);
		}
		catch (Exception e) 
		{

		}
		return date;
	}


	

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		// This holder is used only for a newly inflated row; a recycled row replaces it with the
		// one stored in its tag.
		ViewHolder viewholder=new ViewHolder();
		if(convertView==null)
		{
			myInflater = LayoutInflater.from(context != null ? context : parent.getContext());
			// Passing a null root inflates the row without attaching it to parent.
			convertView = myInflater.inflate(R.layout.shop_item, null);
			viewholder.dy_icon = (ImageView)convertView.findViewById(R.id.dy_icon);	
			viewholder.dy_desc = (TextView)convertView.findViewById(R.id.dy_desc);
			viewholder.dy_title = (TextView)convertView.findViewById(R.id.dy_title);
			viewholder.dy_count = (TextView)convertView.findViewById(R.id.dy_count);
			viewholder.ll = (LinearLayout)convertView.findViewById(R.id.lllo);
			
			// Storing the holder lets later binds of this recycled view skip the findViewById
			// lookups.
			convertView.setTag(viewholder);
		}
		else
		{viewholder=(ViewHolder) convertView.getTag();
		}
		
		// The button is looked up inside the ll container on every bind rather than being read
		// from the holder.
		final Button button=(Button)viewholder.ll.findViewById(R.id.dy_btn);
		
		// A missing key throws NullPointerException here, and a non-numeric value makes parseInt
		// throw NumberFormatException. For example, " 12 " trims to "12" and parses to 12.
		orderidid = mlist.get(position).get("orderid").toString().trim();
		        int orderid = Integer.parseInt(orderidid);
	
		icon = mlist.get(position).get("icon").toString().trim();

		if (mlist!=null)
		{
			// An empty icon URL makes the loader cancel any pending load and show default_bg.
			if(!icon.equals("")){
			
				ImageLoader.getInstance().displayImage(icon, viewholder.dy_icon, options1);
			
			}
			else
			{
				ImageLoader.getInstance().displayImage(icon, viewholder.dy_icon, options1);
			}
			// Trimmed and shown as-is, so a value of " 3 " is displayed as "3".
			count = mlist.get(position).get("count").toString().trim();
			viewholder.dy_count.setText(count);
            String title = mlist.get(position).get("ordertitle").toString().trim();
            viewholder.dy_title.setText(title);
            String desc = mlist.get(position).get("orderdesc").toString().trim();
            viewholder.dy_desc.setText(desc);
            
          
				
		}

		return convertView;
	}
	
	/**
	 * Shared across all getView calls and overwritten on each one.
	 */
	String orderidid;
	String icon;
	String pic;
	String count;
	
	/**
	 * Sends a GET request with a 5000 ms connect timeout. It decodes the body with BitmapFactory
	 * only when the response code is 200. Any exception, such as a malformed URL or an I/O error,
	 * is printed and swallowed.
	 */
	private void downicon(String pic){
		pic.replaceAll("[^\\w]", "");
		try {
			
			URL url = new URL(pic);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);//设置超时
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
	  * Caches the views of one inflated row so a recycled row is rebound without searching the
	  * view tree again.
	  */
	 class ViewHolder {
		ImageView dy_icon;
		TextView dy_desc;
		TextView dy_title;
		TextView dy_count;
		LinearLayout ll;
		Button dy_btn;
		

	}
}
