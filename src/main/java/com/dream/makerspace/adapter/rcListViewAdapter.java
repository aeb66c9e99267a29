/*
 * Binds shop records, which are maps with shopimg, shopname, shopdesc and shopaddress keys, to
 * list rows, with the photo loaded through Universal Image Loader. When footer mode is on, the
 * last position is drawn as a single FooterView instead of its record. The footer is created
 * lazily, sized to the screen width, and its status is set to 1 on every draw. StrToDate parses
 * timestamps, and NewT runs downicon on a background thread to fetch and decode an image over
 * HTTP.
 */
package com.dream.makerspace.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.views.FooterView;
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

public class rcListViewAdapter extends BaseAdapter{

    private Context context;
    private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();// 存放界面的数据元
    private List<Map<String, Object>> mlistpic = new ArrayList<Map<String, Object>>();
    private LayoutInflater myInflater = null;
    /**
     * When true, the last position shows the footer, so the last record in mlist is not drawn as a
     * row.
     */
    private boolean footerViewEnable = false;
    String count;
    String pic ;
    String icon;
    List<Map<String, Object>> listfromnet;
    String orderidid;
    String shopimg;
    String shopid;
    String shopname;
    String shopdesc;
    String shopaddress;
    private FooterView footerView;
	DisplayImageOptions options;
	DisplayImageOptions options1;
	public ImageLoader imageLoader;
	String saveimg;
    private View.OnClickListener ml;
    public rcListViewAdapter(Context context, List mlistprod) {
        this.context = context;

        // The list is held by reference, not copied.
        this.mlist = mlistprod;
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory().cacheOnDisc().build();
    }

    /**
     * With this constructor context stays null. getView inflates rows through the parent's
     * context, yet reads context to size the footer.
     */
    public rcListViewAdapter(List mlistprod) {

        this.mlist = mlistprod;
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory().cacheOnDisc().build();
    }
	
	public boolean isFooterViewEnable() {
		return footerViewEnable;
	}
	
	public void setOnFooterViewClickListener(View.OnClickListener l) {
		this.ml = l;
	}
    
	public void setFootreViewEnable(boolean enable) {
		this.footerViewEnable = enable;
	}
    @Override
    public int getCount() {
        // The footer takes the last data position rather than an extra one, so the count equals
        // the record count.
        return mlist.size();
    }

    public Object getItem(int position) {
        return mlist.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null when the string does not match yyyy-MM-dd HH:mm:ss, because any parse exception
     * is swallowed.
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

	/**
	 * Reads the default display's width in pixels; the argument must be an Activity.
	 */
	private int getDisplayWidth(Activity context) {
		Display display = context.getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		return screenWidth;
	}
	
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)   {
    	 // For example, with 10 records and footer mode on, position 9 returns the footer.
    	 if (footerViewEnable && position == mlist.size() - 1) {
 			
 			// Created once and reused on later draws; its click listener does nothing.
 			if (this.footerView == null) {
 				this.footerView = new FooterView(parent.getContext());
 				// The constructor's context is cast to Activity here, so it must be one.
 				AbsListView.LayoutParams pl = new AbsListView.LayoutParams(getDisplayWidth((Activity) context), AbsListView.LayoutParams.WRAP_CONTENT);
 				footerView.setLayoutParams(pl);
 				footerView.setOnClickListener(new View.OnClickListener() {
 					
 					@Override
 					public void onClick(View v) {
 					}
 				});
 			}
 			this.setFooterViewStatus(1);
 			return this.footerView;
 		}
    	 else{
		    ViewHolder holder = new ViewHolder();
		    // A recycled view without a ViewHolder tag, such as the footer, is not reused as a
		    // record row, and a new one is inflated instead.
		    if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
		        // Falls back to the parent's context when none was given.
		        myInflater = LayoutInflater.from(context != null ? context : parent.getContext());
				convertView = myInflater.inflate(R.layout.space_new_listitem, null);
				holder.shopname = (TextView) convertView.findViewById(R.id.shopname);
		        holder.shopdesc = (TextView) convertView.findViewById(R.id.shopdesc);
		        holder.shopaddress = (TextView) convertView.findViewById(R.id.shopaddress);
				holder.shopimg = (ImageView) convertView.findViewById(R.id.shopimg);
		        convertView.setTag(holder);
		    } else {
		        holder = (ViewHolder) convertView.getTag();
		    }
		    if (mlist != null) {
		    	// Every key must map to a non-null value or toString throws; an empty image URL
		    	// skips the load call.
		    	shopimg = (String) mlist.get(position).get("shopimg").toString().trim();
		    	if(!shopimg.equals(""))
		    	{
					ImageLoader.getInstance().displayImage(shopimg, holder.shopimg, options);
		    	}
				// These fields are overwritten by each row that is bound, so they hold the last
				// row's values.
				shopname = mlist.get(position).get("shopname").toString();
				holder.shopname.setText(shopname);
				shopdesc = mlist.get(position).get("shopdesc").toString();
				holder.shopdesc.setText(shopdesc);
				shopaddress = mlist.get(position).get("shopaddress").toString();
				holder.shopaddress.setText(shopaddress);
		    }
    	 }
		return convertView;
		

    }

    /**
     * Only the four shop views are filled in getView.
     */
    class ViewHolder {
    	ImageView shopimg;
    	TextView shopname;
    	TextView shopdesc;
    	TextView shopaddress;
    	ImageView dy_icon;
        TextView dy_title;
        TextView dy_desc;
        TextView dy_count;
        Button dy_btn;
        LinearLayout ll;
    }

    public FooterView getFooterView() {
		return footerView;
	}
    
	/**
	 * Does nothing until a getView call has created the footer.
	 */
	public void setFooterViewStatus(int status) {
		if (footerView != null) {
			footerView.setStatus(status);
		}
	}
	
    /**
     * Passes the first argument, an image URL, to downicon off the main thread.
     */
    class NewT extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			downicon(params[0]);
			return null;
		}
	}
    private void downicon(String pic)
	{    	
    	String path = pic.replaceAll("[^\\w]", "");
		try {
			URL url = new URL(pic);
		    HttpURLConnection conn;
			conn = (HttpURLConnection) url.openConnection();
		    // The connect timeout is 5000 ms, the body is decoded only on HTTP 200, and any
		    // exception is printed rather than thrown.
		    conn.setConnectTimeout(5000);
		    conn.setRequestMethod("GET");
		    conn.setDoInput(true);
		    if(conn.getResponseCode()==200){
		    	InputStream is = conn.getInputStream();  
	            BitmapFactory.decodeStream(is);  
	            is.close();
		    }
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
