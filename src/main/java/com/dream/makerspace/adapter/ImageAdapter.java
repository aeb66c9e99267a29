/*
 * Supplies a Gallery with images from a list of URL strings, repeated without end. getCount
 * reports Integer.MAX_VALUE, and getItem and getView reduce each position modulo the list size.
 * getView reads the bitmap for that URL from ShopDetailActivity.imagesCache and falls back to the
 * entry stored under "background_non_load". Each bound row also tells the hosting
 * ShopDetailActivity which index is showing, so the context passed in must be that activity.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dream.makerspace.R;
import com.dream.makerspace.shops.ShopDetailActivity;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	
	private Context context;
	ImageView imageView;
	int mGalleryItemBackground;
	public static final  BaseAdapter Adapter=null;
	public static  List<String> imageUrls = null;
	public ImageAdapter( List<String> imageUrls,Context context ){
		this.imageUrls = imageUrls;
		this.context = context;
	}
	/**
	 * Integer.MAX_VALUE lets the gallery keep scrolling while positions wrap onto the list, so
	 * with 3 URLs position 7 shows index 7 % 3 = 1.
	 */
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		return imageUrls.size()>0 ? imageUrls.get(position % imageUrls.size()) : 0;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {	
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.gallery_item, null);
				Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,Gallery.LayoutParams.FILL_PARENT);
				convertView.setLayoutParams(params);
				convertView.setTag(imageUrls);
			} 
			imageView = (ImageView)convertView.findViewById(R.id.gallery_image);
			Bitmap b = null;
			if(imageUrls.size()>0)
				b =  ShopDetailActivity.imagesCache.get( imageUrls.get(position % imageUrls.size()) );
			if(b==null)
				b = ShopDetailActivity.imagesCache.get( "background_non_load" );
			imageView.setImageBitmap(b);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setBackgroundResource(mGalleryItemBackground);
			if(imageUrls.size()>0)
				((ShopDetailActivity)context).changePointView(position % imageUrls.size());
			Log.v("位置", position+"");
		return convertView;
	}
}
