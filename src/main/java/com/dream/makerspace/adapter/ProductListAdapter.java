/*
 * Binds a list of product maps to list rows, one inflated item_product_list row per entry. getView
 * reuses a recycled row through the ViewHolder kept in its tag, then fills in the name, the
 * description, the current price and the struck-through original price. It also sets a type label
 * whose text colour and background are picked from the type name, and a numeric YINGXIAO flag
 * chooses a corner badge. The product image is loaded asynchronously by the shared ImageLoader
 * with the options built in the constructor. The list passed in is held rather than copied, so the
 * caller's later changes appear after notifyDataSetChanged.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class ProductListAdapter extends BaseAdapter {

	/**
	 * Each map must carry every key read in getView with a non-null value, because each value is
	 * converted with toString, and YINGXIAO must hold an Integer.
	 */
	private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	private LayoutInflater mInflater = null;
	private Context mContext;
	DisplayImageOptions options;

	/**
	 * Label text colours; getView pairs each one with the home_project_stage_bg drawable of the
	 * same number.
	 */
	static final int STAGECOLOR1 = Color.parseColor("#FFB032");//橙色
	static final int STAGECOLOR2 = Color.parseColor("#3CC5EA");//蓝色
	static final int STAGECOLOR3 = Color.parseColor("#FF6D6D");//粉色
	static final int STAGECOLOR4 = Color.parseColor("#6ECD37");//松石绿
	static final int STAGECOLOR5 = Color.parseColor("#aa79d8");//紫色

	public ProductListAdapter(Context mContext, List mlist) {
		this.mContext = mContext;
		this.mlist = mlist;
		// A zero corner radius keeps images square, and memory and disc caching let rows that
		// scroll back into view reuse bitmaps already loaded.
		options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(0, false)).cacheInMemory()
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
		ViewHolder holder;
		// A new row is inflated and its child views are looked up once, then stored as the tag, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.item_product_list, null);

			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.iv_corner = (ImageView) convertView.findViewById(R.id.iv_corner);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tv_price_xian = (TextView) convertView.findViewById(R.id.tv_price_xian);
			holder.tv_price_yuan = (TextView) convertView.findViewById(R.id.tv_price_yuan);
			holder.tv_product_type  = (TextView) convertView.findViewById(R.id.tv_product_type);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mlist != null) {
			String img = mlist.get(position).get("PRODUCTIMG").toString().trim();
			String name = mlist.get(position).get("PRODUCTNAME").toString().trim();
			String price_xian = mlist.get(position).get("PRODUCTPRICE_XIAN").toString().trim();
			String price_yuan = mlist.get(position).get("PRODUCTPRICE_YUAN").toString().trim();
			String typeid = mlist.get(position).get("PRODUCTTYPEID").toString().trim();
			String typename = mlist.get(position).get("PRODUCTTYPENAME").toString().trim();
			// This is an unboxing cast: a missing key throws NullPointerException and a
			// non-Integer value throws ClassCastException.
			int yingxiao = (Integer) mlist.get(position).get("YINGXIAO");
			String desc = mlist.get(position).get("YOUHUINAME").toString().trim();
			
			holder.tv_name.setText(name);
			holder.tv_desc.setText(desc);
			holder.tv_price_xian.setText(price_xian);
			holder.tv_price_yuan.setText("¥" + price_yuan);
			// setFlags replaces the paint's flags with only the strike-through flag, which draws a
			// line across the original price.
			holder.tv_price_yuan.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//加删除线
			holder.tv_product_type.setText(typename);
			
			// Five known type names each get their own colour and background. Any other name gets
			// the same style as the fifth, so the label is restyled on every call, even on a
			// recycled row.
			if ("工位".equals(typename)) {
				holder.tv_product_type.setTextColor(STAGECOLOR3);
				holder.tv_product_type.setBackgroundResource(R.drawable.home_project_stage_bg3);
			} else if ("场地".equals(typename)) {
				holder.tv_product_type.setTextColor(STAGECOLOR2);
				holder.tv_product_type.setBackgroundResource(R.drawable.home_project_stage_bg2);
			} else if ("服务".equals(typename)) {
				holder.tv_product_type.setTextColor(STAGECOLOR1);
				holder.tv_product_type.setBackgroundResource(R.drawable.home_project_stage_bg1);
			} else if ("设施".equals(typename)) {
				holder.tv_product_type.setTextColor(STAGECOLOR4);
				holder.tv_product_type.setBackgroundResource(R.drawable.home_project_stage_bg4);
			} else if ("美食".equals(typename)) {
				holder.tv_product_type.setTextColor(STAGECOLOR5);
				holder.tv_product_type.setBackgroundResource(R.drawable.home_project_stage_bg5);
			}else {
				holder.tv_product_type.setTextColor(STAGECOLOR5);
				holder.tv_product_type.setBackgroundResource(R.drawable.home_project_stage_bg5);
			}
			// A value of 0 hides the badge, and 1 to 3 each show one badge drawable. Any other
			// value leaves the badge as the recycled row last set it.
			switch (yingxiao) {
			case 0:
				holder.iv_corner.setVisibility(View.GONE);
				break;
			case 1:
				holder.iv_corner.setBackgroundResource(R.drawable.img_recommend);
				holder.iv_corner.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.iv_corner.setBackgroundResource(R.drawable.img_newest);
				holder.iv_corner.setVisibility(View.VISIBLE);
				break;
			case 3:
				holder.iv_corner.setBackgroundResource(R.drawable.img_hottest);
				holder.iv_corner.setVisibility(View.VISIBLE);
				break;
			}
			// The image loads asynchronously into this row's image view, using the cache options
			// from the constructor.
			ImageLoader.getInstance().displayImage(img, holder.image, options);//加载图片
		}
		return convertView;
	}

	/**
	 * Holds the child views of one row and is stored as that row's tag.
	 */
	class ViewHolder {
		ImageView image, iv_corner;
		TextView tv_name, tv_price_xian, tv_price_yuan,tv_desc,tv_product_type;
	}

}
