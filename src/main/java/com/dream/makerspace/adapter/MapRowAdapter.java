/*
 * Extends SimpleAdapter so that each image slot's string value is handed to the shared ImageLoader
 * as a URL, with memory and disk caching, instead of SimpleAdapter's own image handling.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 按键把每个map绑定到一行（SimpleAdapter），图片键的值是网址，由ImageLoader加载。
 */
public class MapRowAdapter extends SimpleAdapter {

	/**
	 * One options object per adapter, shared by every row it binds.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).build();

	public MapRowAdapter(Context context, List<Map<String, Object>> list, int layout, String[] from, int[] to) {
		super(context, list, layout, from, to);
	}

	@Override
	public void setViewImage(ImageView v, String url) {
		// Relies on ImageLoader already being initialised, which BaseApplication.onCreate does at
		// startup.
		ImageLoader.getInstance().displayImage(url, v, options);
	}
}
