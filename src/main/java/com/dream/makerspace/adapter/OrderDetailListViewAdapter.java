/*
 * Binds a list of product maps to ListView rows, one row per map, each showing an image, a name, a
 * description, a current price and a struck-through second price. A row is inflated once from
 * orderdetail_item, and its child views are cached in a ViewHolder kept as the row's tag, so
 * recycled rows skip the lookups. Images load through the shared Universal Image Loader instance,
 * using one set of display options built in each constructor.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.graphics.Paint;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderDetailListViewAdapter extends BaseAdapter {

	String productimg;
	String productname;
	String productdesc;
	String price;
	String price_yuan;
	/**
	 * Row source for getCount, getItem and getView; it starts empty, so the String constructor
	 * yields an adapter with zero rows.
	 */
	private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	List<List<Map<String,Object>>> c=new ArrayList<List<Map<String,Object>>>();
	private LayoutInflater myInflater = null;
	private Context  context;
	DisplayImageOptions options1;
	String data;

	/**
	 * Keeps the string in data but leaves mlist empty, so this adapter shows no rows.
	 */
	public OrderDetailListViewAdapter(Context context,String data) {
		this.context = context;
		this.data = data;
		// default_bg stands in while an image loads, for an empty URI and on failure; bitmaps are
		// drawn with corner radius 1 and cached in memory and on disk.
		options1 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg)
				.displayer(new RoundedBitmapDisplayer(1, false))
				.showImageOnFail(R.drawable.default_bg).cacheInMemory()
				.cacheOnDisc().build();
	}

	public OrderDetailListViewAdapter(Context context,List list) {
		this.context = context;
		mlist = list;
		options1 = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_bg)
		.showImageForEmptyUri(R.drawable.default_bg)
		.displayer(new RoundedBitmapDisplayer(1, false))
		.showImageOnFail(R.drawable.default_bg).cacheInMemory()
		.cacheOnDisc().build();
	}

	/**
	 * context is left null here. getView then inflates new rows with the context of the parent
	 * view.
	 */
	public OrderDetailListViewAdapter(List list) {
		mlist = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fresh holder is used only when a row is inflated; for a recycled row the tag
		// replaces it.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			myInflater = LayoutInflater.from(context != null ? context : parent.getContext());
			convertView = myInflater.inflate(R.layout.orderdetail_item, null);
			holder.orderdetail_productimg=(ImageView) convertView.findViewById(R.id.image);
			holder.productName = (TextView) convertView.findViewById(R.id.name);
			holder.productDesc = (TextView) convertView.findViewById(R.id.desc);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_price_yuan = (TextView) convertView.findViewById(R.id.tv_price_yuan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mlist != null) {
			// Each map must hold all five keys with non-null values, since toString on a missing
			// entry throws NullPointerException; values are trimmed before display.
			productimg=mlist.get(position).get("productimg").toString().trim();
			productname=mlist.get(position).get("productname").toString().trim();
			productdesc=mlist.get(position).get("productdesc").toString().trim();
			price=mlist.get(position).get("price").toString().trim();
			price_yuan=mlist.get(position).get("price_yuan").toString().trim();
			holder.productName.setText(productname);
			holder.productDesc.setText(productdesc);
			// The value is shown as given after the currency sign, so a price of 25 shows as ¥25
			// with no decimal formatting.
			holder.price.setText("¥"+price);
			holder.tv_price_yuan.setText("¥"+price_yuan);
			// Strike-through is set on the paint of every bound row, so the second price always
			// appears crossed out.
			holder.tv_price_yuan.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);    
			ImageLoader.getInstance().displayImage(productimg,
					holder.orderdetail_productimg, options1);
		}
		return convertView;
	}

	class ViewHolder {

		TextView productName,productDesc,price,tv_price_yuan;
		ImageView orderdetail_productimg;

	}
}
