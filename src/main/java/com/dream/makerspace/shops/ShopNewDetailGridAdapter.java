/*
 * Binds a list of offer maps to grid cells, each showing an image from YOUHUIIMG and a title from
 * YOUHUINAME. It keeps the caller's list by reference and reuses cell views through a holder
 * stored in the view tag. Images load through Universal Image Loader with the same unrounded,
 * memory and disc cached options as ShopNewDetailAdapter.
 */
package com.dream.makerspace.shops;

import android.content.Context;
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

/**
 * 类描述：门店详情
 */
public class ShopNewDetailGridAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater inflater;
	
	/**
	 * Scratch values for the cell being bound; only the last call's values remain.
	 */
	private String g_img,g_title;
	private List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
	private DisplayImageOptions options;
	
	public ShopNewDetailGridAdapter(Context context,List<Map<String,Object>> list){
		this.mContext = context;
		this.list = list;
		
		options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(0,false)).cacheInMemory().cacheOnDisc().build();
	}
	public int getCount() {
		
		return list.size();
	}
	public Object getItem(int position) {
		
		return list.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		// Replaced by the tagged holder when convertView is recycled.
		viewHolder holder = new viewHolder();
		if(convertView==null){
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.shop_new_detail_grid_item, null);
			holder.img = (ImageView)convertView.findViewById(R.id.iv_sndgi_img);
			holder.title = (TextView)convertView.findViewById(R.id.tv_sndgi_title);
			convertView.setTag(holder);
		}else{
			holder = (viewHolder) convertView.getTag();
		}
		if(list!=null){
			// Both keys must map to non-null values, or toString throws.
			g_img = list.get(position).get("YOUHUIIMG").toString().trim();
			g_title = list.get(position).get("YOUHUINAME").toString().trim();
			
			holder.title.setText(g_title);
			ImageLoader.getInstance().displayImage(g_img, holder.img, options);
		}
		return convertView;
	}
	
	public class viewHolder{
		private ImageView img;
		private TextView title;
	}
}
