/*
 * Binds shop orders, each a map of values turned into strings, to ListView rows showing the shop
 * name, description, image, start time, two prices formatted to two decimals and a status label.
 * The orderstatus value decides what a row offers: "0" shows the pay and delete controls, "2"
 * makes the status label open comments, and "1" and "4" are display only. Pay, delete and comment
 * taps go with the row position to one OrderListState listener registered through
 * onOrderListClick. Rows are inflated once and their views cached in a ViewHolder tag.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderListViewAdapter extends BaseAdapter {
	String shopimg,shopname,shopdesc;
	private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	List<List<Map<String,Object>>> c=new ArrayList<List<Map<String,Object>>>();
	private LayoutInflater myInflater = null;
	private Context  context;
	String userid = null;
	String shopid,orderid,orderliststring,ordercode,orderprice,orderpeople,orderphone,orderendtime,ordertime,orderstatus,orderprice_yuan,orderstarttime,ordermessage;
	/**
	 * After onOrderListClick all three point to the same listener; each is null until then, and
	 * the click handlers call them without a check.
	 */
	private OrderListState pay;
	private OrderListState del;
	private OrderListState comment;
	int order_count = 0;
	String count;
	double totalprice,unitprice;
	String discountDesc;
	String icon,pic,productid,returndata;
	String time;
	DisplayImageOptions options1;
	/**
	 * The pattern pads to two decimals and keeps at least one integer digit: 12.5 becomes 12.50,
	 * 0.5 becomes 0.50 and 3 becomes 3.00.
	 */
	private DecimalFormat df;
	String	alldata;
	
	/**
	 * Stores the string in alldata only; mlist stays empty, so getCount returns 0.
	 */
	public OrderListViewAdapter(Context context,String data) {
		this.context = context;
		alldata = data;
		options1 = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_bg)
		.showImageForEmptyUri(R.drawable.default_bg)
		.displayer(new RoundedBitmapDisplayer(1, false))
		.showImageOnFail(R.drawable.default_bg).cacheInMemory()
		.cacheOnDisc().build();
		 df = new DecimalFormat("######0.00"); 
	}

	public OrderListViewAdapter(Context context,List list) {
		this.context = context;
		mlist = list;
		options1 = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_bg)
		.showImageForEmptyUri(R.drawable.default_bg)
		.displayer(new RoundedBitmapDisplayer(1, false))
		.showImageOnFail(R.drawable.default_bg).cacheInMemory()
		.cacheOnDisc().build();
		 df = new DecimalFormat("######0.00"); 
	}

	/**
	 * With no context, getView inflates rows with the context of the parent view.
	 */
	public OrderListViewAdapter(List list) {
		mlist = list;
		options1 = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_bg)
		.showImageForEmptyUri(R.drawable.default_bg)
		.displayer(new RoundedBitmapDisplayer(1, false))
		.showImageOnFail(R.drawable.default_bg).cacheInMemory()
		.cacheOnDisc().build();
		 df = new DecimalFormat("######0.00"); 
	}

	/**
	 * Callbacks for a row's pay, delete and comment taps; position is the index into mlist.
	 */
	public interface OrderListState {
		public void clickpay(View v, int position);
		public void clickdel(View v, int position);
		public void clickcom(View v, int position);
	}
	
	/**
	 * One listener serves all three tap kinds, and a later call replaces it for every row,
	 * including rows already bound.
	 */
	public void onOrderListClick(OrderListState listener){
		pay = listener;
		del = listener;
		comment = listener;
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
		if (convertView == null) {
			myInflater = LayoutInflater.from(context != null ? context : parent.getContext());
			convertView = myInflater.inflate(R.layout.order_item, null);
			holder.order_shopimg=(ImageView) convertView.findViewById(R.id.order_shopimg);
			holder.order_shopname = (TextView) convertView.findViewById(R.id.order_shopname);
			holder.order_shopdesc = (TextView) convertView.findViewById(R.id.order_shopdesc);
			
			holder.order_status = (TextView) convertView
					.findViewById(R.id.order_status);//状态

			holder.order_allprice = (TextView) convertView
					.findViewById(R.id.order_allprice);//此订单总价

			holder.del_order = (TextView) convertView 
					.findViewById(R.id.del_order);//删除
			
			holder.tv_pay_order = (TextView) convertView
					.findViewById(R.id.tv_pay_order);//去支付
			holder.tv_timeDesc = (TextView) convertView
					.findViewById(R.id.tv_timeDesc);
			holder.tv_price_desc = (TextView) convertView
					.findViewById(R.id.tv_price_desc);
			holder.order_div_line = (ImageView) convertView
					.findViewById(R.id.order_div_line);
			holder.rl_ordler_botton = (RelativeLayout) convertView
					.findViewById(R.id.rl_ordler_botton);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mlist != null) {
			
			// All seventeen keys must be present with non-null values, since each value goes
			// through toString; the second price comes from the orderprice_pay key.
			shopid=mlist.get(position).get("shopid").toString().trim();
			shopname=mlist.get(position).get("shopname").toString().trim();
			shopdesc=mlist.get(position).get("shopdesc").toString().trim();
			shopimg=mlist.get(position).get("shopimg").toString().trim();
			orderid=mlist.get(position).get("orderid").toString().trim();
			userid=mlist.get(position).get("userid").toString().trim();
			ordercode=mlist.get(position).get("ordercode").toString().trim();
			orderprice=mlist.get(position).get("orderprice").toString().trim();
			orderpeople=mlist.get(position).get("orderpeople").toString().trim();
			orderphone=mlist.get(position).get("orderphone").toString().trim();
			ordermessage=mlist.get(position).get("ordermessage").toString().trim();
			orderstarttime=mlist.get(position).get("orderstarttime").toString().trim();
			orderendtime=mlist.get(position).get("orderendtime").toString().trim();
			ordertime=mlist.get(position).get("ordertime").toString().trim();
			orderliststring=mlist.get(position).get("orderliststring").toString().trim();
			orderstatus=mlist.get(position).get("orderstatus").toString().trim();
			orderprice_yuan=mlist.get(position).get("orderprice_pay").toString().trim();
			
			holder.order_shopname.setText(shopname);
			holder.order_shopdesc.setText(shopdesc);
			ImageLoader.getInstance().displayImage(shopimg,
					holder.order_shopimg, options1);
			// Both prices must parse as numbers, or Double.valueOf throws NumberFormatException;
			// for example "30" shows as ¥30.00.
			holder.order_allprice.setText("¥" + 
									df.format(Double.valueOf(orderprice)));
			holder.tv_price_desc.setText("¥" + 
					df.format(Double.valueOf(orderprice_yuan)));
			
			holder.tv_timeDesc.setText(orderstarttime);
			// Delete and the bottom bar are hidden and the status tap is cleared first, so only
			// status "0" shows pay and delete and only status "2" opens comments, even on a
			// recycled row.
			holder.del_order.setVisibility(View.GONE);
			holder.rl_ordler_botton.setVisibility(View.GONE);
			holder.order_status.setOnClickListener(null);
            // For status "0" the row shows 立即支付, with the bottom bar, delete, pay control and
            // divider visible and pay wired to clickpay; for status "2" it shows 立即评价 and wires
            // the status label to clickcom.
            if(orderstatus.equals("0")){
           	holder.order_status.setText("立即支付");
           	holder.rl_ordler_botton.setVisibility(View.VISIBLE);
			holder.del_order.setVisibility(View.VISIBLE);
			// The pay control and the divider are made visible only in this branch.
			holder.tv_pay_order.setVisibility(View.VISIBLE);
			holder.order_div_line.setVisibility(View.VISIBLE);
			holder.tv_pay_order.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					pay.clickpay(v,position);
				}
			});
            }else if(orderstatus.equals("1")){
            	holder.order_status.setText("待消费");
            	holder.rl_ordler_botton.setVisibility(View.GONE);
            }else if(orderstatus.equals("2")){
            	holder.order_status.setText("立即评价");
            	holder.order_status.setOnClickListener(new OnClickListener() {

        			@Override
        			public void onClick(View v) {
        				comment.clickcom(v, position);
        			}
        		});
            }else if(orderstatus.equals("4")){
            	holder.order_status.setText("已完成");
            }
            
			// The delete handler is attached on every bind whatever the status, but the control is
			// visible only for status "0", so only those rows can reach clickdel.
			holder.del_order.setOnClickListener(new OnClickListener() {  
				 public void onClick(View v) {  
					 del.clickdel(v, position);
					 }  
			    });
		}
		return convertView;
	}

	/**
	 * Holds the row's views found at inflation; it is stored as the tag of the row view.
	 */
	class ViewHolder {
		TextView product_title,productname,product_desc,product_price,product_stock,order_quantity;
		ImageView order_shopimg,product_img,order_div_line;
		TextView order_shopname,order_shopdesc,order_status,order_allprice;
		TextView del_order,tv_pay_order,tv_timeDesc,tv_price_desc;
		Button buy_btn,reduction_btn;
		LinearLayout ll;
		RelativeLayout rl_ordler_botton;
	}
}
