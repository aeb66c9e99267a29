/*
 * Binds a list of review maps to list rows, each showing the reviewer's image, nickname, time,
 * review text and star rating. The list given to the constructor is kept by reference, not copied,
 * so the caller's changes appear after notifyDataSetChanged. Row views are reused: a freshly
 * inflated row stores its ViewHolder as the view tag, and a recycled row reads it back, so
 * findViewById runs once per row view. Images are fetched through the shared Universal Image
 * Loader instance.
 */
package com.dream.makerspace.shops;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.views.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类描述：门店评价适配器
 */
public class ShopNewDetailAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private Context mContext;
	
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	private DisplayImageOptions options;
	
	public ShopNewDetailAdapter(Context context,List<Map<String,Object>> list){
		this.mContext = context;
		this.list = list;
		
		// Radius 0 means the loader draws the bitmap without rounding, and caching in memory and
		// on disc lets recycled rows get images from cache.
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
		// This fresh holder is kept only when a new row is inflated; for a recycled row it is
		// replaced by the one stored in the tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.shop_new_detail_word_item_layout, null);
			holder.riv_sndwi_words_img = (RoundImageView)convertView.findViewById(R.id.riv_sndwi_words_img);
			holder.ratingBar1 = (RatingBar)convertView.findViewById(R.id.ratingBar1);
			holder.tv_sndwi_words_name = (TextView)convertView.findViewById(R.id.tv_sndwi_words_name);
			holder.tv_sndwi_words_time = (TextView)convertView.findViewById(R.id.tv_sndwi_words_time);
			holder.tv_sndwi_words_content = (TextView)convertView.findViewById(R.id.tv_sndwi_words_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(list!=null){
			// Each map must hold all five keys with non-null values, or toString throws;
			// ShopNewDetailWordFragment.ParseData puts all five.
			img = list.get(position).get("EVALIMG").toString().trim();
			name = list.get(position).get("USERNICK").toString().trim();
			time = list.get(position).get("ADDTIME").toString().trim();
			content = list.get(position).get("EVALNAME").toString().trim();
			grade = list.get(position).get("EVALNUM").toString().trim();
	
			ImageLoader.getInstance().displayImage(img, holder.riv_sndwi_words_img, options);
			holder.tv_sndwi_words_name.setText(name);
			holder.tv_sndwi_words_time.setText(time);
			holder.tv_sndwi_words_content.setText(content);
			// EVALNUM must be numeric text, e.g. "4.5" sets four and a half stars; other text
			// makes parseFloat throw NumberFormatException.
			float ratingBarNum = Float.parseFloat(grade);
			 holder.ratingBar1.setRating(ratingBarNum);
		}
		return convertView;
	}
	/**
	 * Scratch fields shared by all getView calls; they hold only the most recently bound row's
	 * values.
	 */
	private String img,name,time,content,grade;
	
	public class ViewHolder{
		private RoundImageView riv_sndwi_words_img;
		private TextView tv_sndwi_words_name,tv_sndwi_words_time,tv_sndwi_words_content;
		private RatingBar ratingBar1;
	}
}
