/*
 * Shows a shop's commodities as list rows and lets the user raise or lower each row's order
 * quantity, then reports the resulting order to listeners through a message. getView binds a row
 * from orderlist and attaches buy and reduction click listeners. Each click updates the row's
 * OrderItemBean (chosen flag and quantity) and rebuilds the selected list and its JSON string. It
 * then recomputes the two totals and posts a Bundle with what 31 to the static totalHandler. Shop
 * fields, productnumber and prostring are instance state that getView and the helper methods
 * overwrite and the click handlers read at click time.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.domain.OrderItemBean;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityListViewAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	private LayoutInflater myInflater = null;
	private List<OrderItemBean> orderlist;// 商品信息集合
	private List<OrderItemBean> realorderlist;
	/**
	 * Static, so every adapter instance shares one map, and constructing a new adapter replaces it
	 * for all of them.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	SharedPreferenceUtil mSharedPreferenceUtil;
	/**
	 * Created when the class loads and public static; every click posts its what 31 message here.
	 */
	public static Handler totalHandler = new Handler();
	DisplayImageOptions options;
	DisplayImageOptions options1;
	String pic;
	/**
	 * prostring holds the JSON array text built by the latest getOrderList call and is sent as
	 * "jsonarray".
	 */
	String productid, productname, count, prostring;
	JSONArray proList;
	double unitprice, totalprice;
	int productstock;
	boolean firstAdd = true;
	/**
	 * Overwritten with the shop values of whichever row getView bound most recently; click
	 * handlers send these current values, not values captured per row.
	 */
	String shopid, shopname, shopimg, shopdesc, localshopid,
			orderidid, icon;
	/**
	 * Reset and recounted by getTotalPrice to the number of chosen beans, so it is only current
	 * after that call.
	 */
	int productnumber = 0;
	int order_count = 0;

	// 定义的构造器，用于外界的调用
	public CommodityListViewAdapter(Context context,
			List orderlist) {
		// context：上下文对象
		// orderlist：购物列表信息
		this.context = context;
		this.orderlist = orderlist;
		// 用于封装最终的订单列表
		realorderlist = new ArrayList<OrderItemBean>();
		// 获取SharedPreference子类成员变量
		mSharedPreferenceUtil = new SharedPreferenceUtil(context, "shopInfo");

		// Filled by initDate with one false entry per position of orderlist.
		isSelected = new HashMap<Integer, Boolean>();
		// Images from an empty URL never reach this loader option, because getView sets a default
		// drawable for those rows first.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory().cacheOnDisc().build();

		options1 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg)
				.displayer(new RoundedBitmapDisplayer(1, false))
				.showImageOnFail(R.drawable.default_bg).cacheInMemory()
				.cacheOnDisc().build();
		// 初始化数据
		initDate();
	}

	public CommodityListViewAdapter(List orderlist) {
		this.orderlist = orderlist;
		// 获取SharedPreference子类成员变量
		mSharedPreferenceUtil = new SharedPreferenceUtil(context, "shopInfo");

		isSelected = new HashMap<Integer, Boolean>();

		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory().cacheOnDisc().build();

		options1 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg)
				.displayer(new RoundedBitmapDisplayer(1, false))
				.showImageOnFail(R.drawable.default_bg).cacheInMemory()
				.cacheOnDisc().build();
		// 初始化数据
		initDate();
	}

	// 初始化每个条目的选择状态
	private void initDate() {
		// Keys are positions 0 to size-1; an empty orderlist leaves the map empty.
		for (int i = 0; i < orderlist.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		CommodityListViewAdapter.isSelected = isSelected;
	}

	@Override
	public int getCount() {
		return orderlist.size();
	}

	@Override
	public Object getItem(int position) {
		return orderlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" text such as "2000-01-02 03:04:05"; any parse failure is
	 * swallowed and null is returned.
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
		final ViewHolder holder;
		final int p = position;
		// 如果显示的布局文件为空，则加载新的布局
		if (convertView == null) {
			// Only newly inflated rows get a ViewHolder; recycled views reuse the one stored in
			// their tag.
			myInflater = LayoutInflater.from(context);
			// 用的布局文件,返回订单界面
			convertView = myInflater.inflate(R.layout.commodity_item, null);

			holder = new ViewHolder();

			holder.product_img = (ImageView) convertView
					.findViewById(R.id.product_img);

			holder.product_title = (TextView) convertView
					.findViewById(R.id.product_title);

			holder.product_desc = (TextView) convertView
					.findViewById(R.id.product_desc);

			holder.product_price_yu = (TextView) convertView
					.findViewById(R.id.product_price_yu);

			holder.product_price_shi = (TextView) convertView
					.findViewById(R.id.product_price_shi);

			holder.buy_btn = (Button) convertView.findViewById(R.id.buy_btn);

			convertView.setTag(holder);
		} else// view不为空，则恢复viewholder
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// These three views are looked up on every bind rather than cached, and their tags carry
		// this row's position for the click handlers.
		final Button reduction_btn = (Button) convertView
				.findViewById(R.id.reduction_btn);
		final TextView order_quantity = (TextView) convertView
				.findViewById(R.id.order_quantity);

		order_quantity.setTag(p);
		// The quantity shown here is what the click handlers parse back, so it must stay a plain
		// integer string.
		order_quantity.setText(orderlist.get(position).getCommoditynumber() + "");
		final TextView product_stock = (TextView) convertView
				.findViewById(R.id.product_stock);

		if (orderlist != null) {
			// An empty URL after trimming shows the bundled default image instead of calling
			// ImageLoader.
			String imgurl = orderlist.get(position).getImgurl().toString().trim();
			if (imgurl.equals("")) {
				holder.product_img.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.default_image));
			} else {
				ImageLoader.getInstance().displayImage(imgurl, holder.product_img,
						options);
			}

			shopid = orderlist.get(position).getShopid().toString();

			shopname = orderlist.get(position).getShopname().toString();

			shopimg = orderlist.get(position).getShopimg().toString();

			shopdesc = orderlist.get(position).getShopdesc().toString();

			// 商品ID
			productid = orderlist.get(position).getCommodityid().toString()
					.trim();

			// 商品名
			productname = orderlist.get(position).getCommodityname().toString()
					.trim();
			holder.product_title.setText(productname);

			// 商品描述
			String desc = orderlist.get(position).getCommoditydesc1().toString()
					.trim();
			holder.product_desc.setText(desc);

			// 商品单价(元)
			DecimalFormat format1 = new DecimalFormat("###.00");
			// The "yu" price feeds getTotalPrice and the "shi" price feeds getTotalPriceShi.
			double price_yu = orderlist.get(position).getCommodityprice_yu();

			holder.product_price_yu.setTag(p);
			holder.product_price_yu.setText("\u00a5" +price_yu);

			
			// 商品单价(市)
			double price_shi = orderlist.get(position).getCommodityprice_shi();

			// 原始价钱
			holder.product_price_shi
					.setText("价格：" + price_shi);

			// Strikes through the original price text.
			Paint paint = holder.product_price_shi.getPaint();
			paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			// 商品库存
			int stock = orderlist.get(position).getCommoditystock();

			// A stock of -1 is shown as "不限"; the click handlers treat that exact text as
			// unlimited stock and otherwise parse the text as the limit.
			if (stock == -1) {
				product_stock.setText("不限");
				product_stock.setTag(p);

			} else {
				product_stock.setText(stock + "");
				product_stock.setTag(p);
				productstock = stock;
			}

			// 重写getView方法的目的
			// 就是为了使得每个条目的Button都能设置单独的OnClick事件
			// 通过tag标签
			// 监听
			holder.buy_btn.setTag(position);
			// Positions in tags let the shared listener code find this row's bean after the view
			// is recycled.
			reduction_btn.setTag(position);

		}

		holder.buy_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String count = order_quantity.getText().toString();
				// The current quantity comes from the displayed text, not from the bean.
				order_count = Integer.valueOf(count);

				String productstock = product_stock.getText().toString();
				// Unlimited stock always allows another unit; otherwise the else branch only adds
				// while the quantity is below the limit.
				if (productstock.equals("不限")) {
					// 增加商品

					// 获得点击一级标签内容
					int pos = (Integer) v.getTag();
					// 获得点击二级标签内容
					int pos_order_quantity = (Integer) order_quantity.getTag();
					OrderItemBean bean = orderlist.get(pos);

					bean.setChoosed(true);

					// Adding marks the bean chosen and writes the incremented quantity back into
					// the bean so the totals include it.
					order_count++;

					orderlist.get(pos_order_quantity).setCommoditynumber(
							order_count);
					order_quantity.setText(order_count + "");

					// Must run before the Bundle is built, because it refreshes prostring, which
					// is sent as "jsonarray".
					realorderlist = getOrderList();

					Message ordermessage = new Message();
					Bundle b = new Bundle();
					b.putString("shopid", shopid);

					b.putString("shopname", shopname);

					b.putString("shopimg", shopimg);

					b.putString("shopdesc", shopdesc);

					// getTotalPrice runs before productnumber is put, so the count sent matches
					// the chosen beans just summed.
					b.putString("totalprice", getTotalPrice());
					
					b.putString("totalprice_yuan", getTotalPriceShi());

					b.putInt("productnumber", productnumber);

					b.putString("jsonarray", prostring);

					ordermessage.setData(b);

					ordermessage.what = 31;

					totalHandler.sendMessage(ordermessage);

				} else {
					int stock = Integer.valueOf(productstock);
					// Example: stock 3 and quantity 3 means the click does nothing and no message
					// is sent.
					if (order_count >= stock) {
						// 不做任何处理
					} else {
						// 增加商品

						// 获得点击一级标签内容
						int pos = (Integer) v.getTag();
						// 获得点击二级标签内容
						int pos_order_quantity = (Integer) order_quantity
								.getTag();
						OrderItemBean bean = orderlist.get(pos);

						bean.setChoosed(true);

						order_count++;

						orderlist.get(pos_order_quantity).setCommoditynumber(
								order_count);
						order_quantity.setText(order_count + "");

						realorderlist = getOrderList();

						Message ordermessage = new Message();
						Bundle b = new Bundle();
						b.putString("shopid", shopid);

						b.putString("shopname", shopname);

						b.putString("shopimg", shopimg);

						b.putString("shopdesc", shopdesc);

						b.putString("totalprice", getTotalPrice());
						
						b.putString("totalprice_yuan", getTotalPriceShi());

						b.putInt("productnumber", productnumber);

						b.putString("jsonarray", prostring);

						ordermessage.setData(b);

						ordermessage.what = 31;

						totalHandler.sendMessage(ordermessage);
					}

				}
			}
		});

		reduction_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String count = order_quantity.getText().toString();
				order_count = Integer.valueOf(count);

				String productstock = product_stock.getText().toString();
				if (productstock.equals("不限")) {
					// A quantity of 0 or 1 drops to 0 and unchooses the bean, so it leaves the
					// totals and the JSON list; 2 or more just decrements and stays chosen.
					if (order_count < 2) {
						// 获得点击一级标签内容
						int pos = (Integer) v.getTag();
						// 获得点击二级标签内容
						int pos_order_quantity = (Integer) order_quantity.getTag();
						OrderItemBean bean = orderlist.get(pos);
						
						bean.setChoosed(false);

						order_quantity.setText("0");

						orderlist.get(pos_order_quantity).setCommoditynumber(0);

						realorderlist = getOrderList();

						Message ordermessage = new Message();
						Bundle b = new Bundle();

						b.putString("shopid", shopid);

						b.putString("shopname", shopname);

						b.putString("shopimg", shopimg);

						b.putString("shopdesc", shopdesc);

						b.putString("totalprice", getTotalPrice());

						b.putString("totalprice_yuan", getTotalPriceShi());
						
						b.putInt("productnumber", productnumber);

						b.putString("jsonarray", prostring);

						ordermessage.setData(b);

						ordermessage.what = 31;

						totalHandler.sendMessage(ordermessage);
					} else {
						// 获得点击一级标签内容
						int pos = (Integer) v.getTag();
						// 获得点击二级标签内容
						int pos_order_quantity = (Integer) order_quantity.getTag();
						OrderItemBean bean = orderlist.get(pos);
						
						bean.setChoosed(true);

						order_count--;

						orderlist.get(pos_order_quantity).setCommoditynumber(
								order_count);
						order_quantity.setText(order_count + "");

						realorderlist = getOrderList();

						Message ordermessage = new Message();
						Bundle b = new Bundle();

						b.putString("shopid", shopid);

						b.putString("shopname", shopname);

						b.putString("shopimg", shopimg);

						b.putString("shopdesc", shopdesc);

						b.putString("totalprice", getTotalPrice());

						b.putString("totalprice_yuan", getTotalPriceShi());
						
						b.putInt("productnumber", productnumber);

						b.putString("jsonarray", prostring);

						ordermessage.setData(b);

						ordermessage.what = 31;

						totalHandler.sendMessage(ordermessage);
					}
				} else {
					// The limited-stock branch behaves the same as the unlimited one when
					// reducing, since removing units never exceeds stock.
					int stock = Integer.valueOf(productstock);
					if (order_count < 2) {
						// 获得点击一级标签内容
						int pos = (Integer) v.getTag();
						// 获得点击二级标签内容
						int pos_order_quantity = (Integer) order_quantity.getTag();
						OrderItemBean bean = orderlist.get(pos);
						
						bean.setChoosed(false);

						order_quantity.setText("0");

						orderlist.get(pos_order_quantity).setCommoditynumber(0);

						realorderlist = getOrderList();

						Message ordermessage = new Message();
						Bundle b = new Bundle();

						b.putString("shopid", shopid);

						b.putString("shopname", shopname);

						b.putString("shopimg", shopimg);

						b.putString("shopdesc", shopdesc);

						b.putString("totalprice", getTotalPrice());

						b.putString("totalprice_yuan", getTotalPriceShi());
						
						b.putInt("productnumber", productnumber);

						b.putString("jsonarray", prostring);

						ordermessage.setData(b);

						ordermessage.what = 31;

						totalHandler.sendMessage(ordermessage);
					} else {
						// 获得点击一级标签内容
						int pos = (Integer) v.getTag();
						// 获得点击二级标签内容
						int pos_order_quantity = (Integer) order_quantity.getTag();
						OrderItemBean bean = orderlist.get(pos);
						
						bean.setChoosed(true);

						order_count--;

						orderlist.get(pos_order_quantity).setCommoditynumber(
								order_count);
						order_quantity.setText(order_count + "");

						realorderlist = getOrderList();

						Message ordermessage = new Message();
						Bundle b = new Bundle();

						b.putString("shopid", shopid);

						b.putString("shopname", shopname);

						b.putString("shopimg", shopimg);

						b.putString("shopdesc", shopdesc);

						b.putString("totalprice", getTotalPrice());

						b.putString("totalprice_yuan", getTotalPriceShi());
						
						b.putInt("productnumber", productnumber);

						b.putString("jsonarray", prostring);

						ordermessage.setData(b);

						ordermessage.what = 31;

						totalHandler.sendMessage(ordermessage);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * 获取总价
	 * 
	 * @return
	 */
	private String getTotalPrice() {

		DecimalFormat df = new DecimalFormat("###.00");
		float totalPrice = 0;
		productnumber = 0;

		for (int i = 0; i < orderlist.size(); i++) {

			OrderItemBean bean = (OrderItemBean) orderlist.get(i);

			if (bean.isChoosed()) {

				totalPrice += bean.getCommoditynumber()
						* bean.getCommodityprice_yu();

				realorderlist.add(bean);

				productnumber++;

			}
		}
		String totalPrice_last = "";
		if (totalPrice < 1) {
			totalPrice_last = "0" + df.format(totalPrice);
		} else {
			totalPrice_last = df.format(totalPrice);
		}

		return totalPrice_last;

	}
	
	
	/**
	 * 获取总价(市)
	 * 
	 * @return
	 */
	private String getTotalPriceShi() {

		DecimalFormat df = new DecimalFormat("###.00");
		float totalPrice = 0;
		for (int i = 0; i < orderlist.size(); i++) {

			OrderItemBean bean = (OrderItemBean) orderlist.get(i);

			if (bean.isChoosed()) {

				totalPrice += bean.getCommoditynumber()
						* bean.getCommodityprice_shi();

				realorderlist.add(bean);
			}
		}
		String totalPrice_last = "";
		if (totalPrice < 1) {
			totalPrice_last = "0" + df.format(totalPrice);
		} else {
			totalPrice_last = df.format(totalPrice);
		}

		return totalPrice_last;

	}

	/**
	 * 获得选中的商品，封装至List
	 * 
	 * @return
	 */
	private List getOrderList() {

		List<OrderItemBean> templist = new ArrayList<OrderItemBean>();

		proList = new JSONArray();

		for (int i = 0; i < orderlist.size(); i++) {

			OrderItemBean bean = (OrderItemBean) orderlist.get(i);

			if (bean.isChoosed()) {

				try {
			
					// JSON字符串的数据
					JSONObject temp = new JSONObject();
					temp.put("PRODCUTID", bean.getCommodityid());

					temp.put("PRODUCTNAME", bean.getCommodityname());

					temp.put("PRODUCTPRICE", bean.getCommodityprice_yu());
					
					temp.put("PRODUCTPRICE_YUAN", bean.getCommodityprice_shi());

					temp.put("PRODUCTNUM", bean.getCommoditynumber());

					proList.put(temp);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				templist.add(bean);

			}

		}

		prostring = proList.toString();

		return templist;

	}

	// 判断字符串是否为空
	private boolean isNull(String text) {
		// True for null or zero-length text.
		if (text == null || text.length() <= 0) {
			return true;
		}
		return false;
	}

	// 下载图片
	private void downicon(String path) {
		path.replaceAll("[^\\w]", "");
		try {

			URL url = new URL(path);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			// Waits at most 5000 ms to connect.
			conn.setConnectTimeout(5000);

			conn.setRequestMethod("GET");

			conn.setDoInput(true);

			// Only a 200 response is read; other codes and any exception end the method with no
			// further effect.
			if (conn.getResponseCode() == 200) {

				InputStream is = conn.getInputStream();

				BitmapFactory.decodeStream(is);

				is.close();
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	// 绑定
	class ViewHolder {
		LinearLayout ll;
		/**
		 * Only the image, title, description, both price views and buy_btn are filled when a row
		 * is inflated.
		 */
		ImageView product_img;
		TextView product_title;
		TextView product_desc;
		TextView product_price_yu;
		TextView product_price_shi;
		TextView order_quantity;
		TextView product_stock;
		Button buy_btn;
		Button reduction_btn;

	}

}
