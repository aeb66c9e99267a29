/*
 * Binds a list of string-keyed maps to product rows showing an image, a name, a current price, a
 * struck-through original price and optional sold and remaining counts. Row views are recycled
 * through a ViewHolder kept in each view's tag. Images load through the ImageLoader singleton
 * using display options built once in the constructor.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeBuyingAdapter extends BaseAdapter {

	private List<Map<String, Object>> mlist=new ArrayList<Map<String, Object>>();
	private LayoutInflater mInflater = null;
	private Context mContext;
	DisplayImageOptions options;

	public HomeBuyingAdapter(Context context, List list) {
		mContext = context;
		mlist = list;
		// Corner radius 0, so images are not rounded; loaded bitmaps are cached in memory and on
		// disk so rows scrolled back into view need not fetch them again.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false)).cacheInMemory()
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
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a newly inflated row looks up its child views; a recycled row gets them back from
		// its tag, so findViewById is not repeated while scrolling.
		if (convertView == null) {
			holder = new ViewHolder();
			mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.item_home_product,
					null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.iv_corner = (ImageView) convertView.findViewById(R.id.iv_corner);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tv_price_xian = (TextView) convertView.findViewById(R.id.tv_price_xian);
			holder.tv_price_yuan = (TextView) convertView.findViewById(R.id.tv_price_yuan);
			
			holder.ll_surplus=(LinearLayout) convertView.findViewById(R.id.ll_surplus);
			holder.ll_sell=(LinearLayout) convertView.findViewById(R.id.ll_sell);
			holder.tv_surplus_num=(TextView) convertView.findViewById(R.id.tv_surplus_num);
			holder.tv_sell_num=(TextView) convertView.findViewById(R.id.tv_sell_num);
			holder.tv_buy=(TextView) convertView.findViewById(R.id.tv_buy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mlist != null) {
			// Each map must hold non-null values under these keys, and YiShow and ShengShow must
			// be Integer objects, or the toString and cast calls throw.
			String img = mlist.get(position).get("GuanImg").toString().trim();
			String name = mlist.get(position).get("GuanName").toString().trim();
			String price_xian = mlist.get(position).get("Price_xian").toString().trim();
			String price_yuan = mlist.get(position).get("Price_yuan").toString().trim();
			int YiShow=(Integer) mlist.get(position).get("YiShow");
			int ShengShow=(Integer) mlist.get(position).get("ShengShow");
			
			holder.tv_name.setText(name);
			holder.tv_price_xian.setText(price_xian);
			// The original price gets a yuan sign and is drawn struck through; the current price
			// is shown exactly as stored.
			holder.tv_price_yuan.setText("¥"+price_yuan);
			holder.tv_price_yuan.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			// Zero hides the sold count and any other value, negatives included, is shown. Both
			// branches set visibility because a recycled row may still carry the state of its
			// previous item.
			if(YiShow!=0){
				holder.tv_sell_num.setText(YiShow+"");
				holder.ll_sell.setVisibility(View.VISIBLE);
			}else {
				holder.ll_sell.setVisibility(View.GONE);
			}
			if(ShengShow!=0){
				holder.tv_surplus_num.setText(ShengShow+"");
				holder.ll_surplus.setVisibility(View.VISIBLE);
			}else {
				holder.ll_surplus.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(img, holder.image, options);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		ImageView iv_corner;
		TextView tv_name;
		TextView tv_product_type;
		TextView tv_desc;
		TextView tv_price_yuan;
		TextView tv_price_xian;
		TextView tv_buy;
		//已出售数量控件
		LinearLayout ll_sell;
		TextView tv_sell_num;
		//剩余数量控件
		LinearLayout ll_surplus;
		TextView tv_surplus_num;
	}
	/**
	 * Five colours parsed from hex strings once, when the class is initialised.
	 */
	static final int	STAGECOLOR1	= Color.parseColor("#FFB032");
	static final int	STAGECOLOR2	= Color.parseColor("#3CC5EA");
	static final int	STAGECOLOR3	= Color.parseColor("#FF6D6D");
	static final int	STAGECOLOR4	= Color.parseColor("#6ECD37");
	static final int	STAGECOLOR5	= Color.parseColor("#aa79d8");
}
