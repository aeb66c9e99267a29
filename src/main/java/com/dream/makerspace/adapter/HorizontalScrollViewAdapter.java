/*
 * Configures MapRowAdapter for the home horizontal list. The imagesurl value is loaded as an image
 * and name becomes text, matched by index with the two view ids.
 */
package com.dream.makerspace.adapter;

import android.content.Context;

import com.dream.makerspace.R;

import java.util.List;
import java.util.Map;

/**
 * 首页横向滚动的空间列表(交给MyHorizontalScrollView)：图片、名称。
 * 每个map需有imagesurl、name。
 */
public class HorizontalScrollViewAdapter extends MapRowAdapter {

	public HorizontalScrollViewAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list, R.layout.item_horizontal_scroll_view_adapter, new String[] { "imagesurl", "name" },
				new int[] { R.id.item_horizontal_scroll_view_adapter_img,
						R.id.item_horizontal_scroll_view_adapter_name });
	}
}
