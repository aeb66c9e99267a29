/*
 * Configures MapRowAdapter for home activity cells. The imagesurl value is loaded as an image, and
 * name and activitytime become text, paired by array index with the view ids.
 */
package com.dream.makerspace.adapter;

import android.content.Context;

import com.dream.makerspace.R;

import java.util.List;
import java.util.Map;

/**
 * 首页的活动格子：图片、名称、活动时间。
 * 每个map需有imagesurl、name、activitytime。
 */
public class HomeActivityAdapter extends MapRowAdapter {

	public HomeActivityAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list, R.layout.item_home_activity_adapter, new String[] { "imagesurl", "name", "activitytime" },
				new int[] { R.id.item_home_activity_adapter_img, R.id.item_home_activity_adapter_name,
						R.id.item_home_activity_adapter_time });
	}
}
