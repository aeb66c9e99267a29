/*
 * Binds investor records to rows of the item_investor_list layout; each record is a map whose
 * values are turned into strings, keyed by INVESTORIMG, INVESTORNAME, INVESTORORGNAME and similar
 * keys. getView inflates from the constructor's context only when no recycled view is given, and
 * it stores the child views in a ViewHolder as the row's tag. On every call it rewrites the name,
 * organisation, description, location and one more text, then hands the image URL to the shared
 * Universal Image Loader instance.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InvestorListAdapter extends BaseAdapter {
	private Context mContext;

	private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();

	private LayoutInflater mInflater = null;
	DisplayImageOptions options;//图片加载选项

	public InvestorListAdapter(Context mContext, List mlist) {
		this.mContext = mContext;
		this.mlist = mlist;
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory().cacheOnDisc().build();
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
		
		if(convertView == null) {
			holder = new ViewHolder();
			// Inflation uses the constructor's context directly, with no fallback to the parent's
			// context, so this adapter needs a non-null context.
			mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.item_investor_list, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.tv_name = (TextView)convertView.findViewById(R.id.name);
			holder.tv_mechanism = (TextView)convertView.findViewById(R.id.mechanism);
			holder.tv_desc = (TextView)convertView.findViewById(R.id.desc);
			holder.tv_stage = (TextView)convertView.findViewById(R.id.stage);
			holder.tv_location = (TextView)convertView.findViewById(R.id.location);
			holder.tv_ling = (TextView)convertView.findViewById(R.id.ling);
			
			convertView.setTag(holder);
		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		if (mlist != null) {
			
			// All eight keys must be present in the row's map, because a missing key makes get
			// return null and the toString call throw.
			String img = mlist.get(position).get("INVESTORIMG").toString().trim();
			String name = mlist.get(position).get("INVESTORNAME").toString().trim();
			String mechanism = mlist.get(position).get("INVESTORORGNAME").toString().trim();
			String desc = mlist.get(position).get("INVESTORDESC").toString().trim();
			String prov = mlist.get(position).get("INVESTORPROVINCE").toString().trim();
			String city = mlist.get(position).get("INVESTORCITY2").toString().trim();
			String country = mlist.get(position).get("INVESTORCOUNTRY").toString().trim();
			String ling = mlist.get(position).get("INVESTORLING").toString().trim();

			holder.tv_name.setText(name);
			// The organisation line is hidden when its text is empty and made visible otherwise,
			// because a recycled row may still be GONE from an earlier position.
			if(!StringUtils.isEmpty(mechanism)){
				holder.tv_mechanism.setText(mechanism);
				holder.tv_mechanism.setVisibility(View.VISIBLE);
			} else{
				holder.tv_mechanism.setVisibility(View.GONE);
			}
			
			holder.tv_desc.setText(desc);
			
			// City and country are joined with no separator, so city "A" and country "B" show as
			// "AB".
			holder.tv_location.setText(city+country);
		
			holder.tv_ling.setText(ling);
			ImageLoader.getInstance().displayImage(img, holder.image, options);
		}
		return convertView;
	}
	
	class ViewHolder {
		ImageView image;
		TextView tv_stage;// 阶段
		TextView tv_desc;// 描述
		TextView tv_name;// 名字
		TextView tv_mechanism;// 机构
		TextView tv_location;// 地点
		TextView tv_ling;
	}

}
