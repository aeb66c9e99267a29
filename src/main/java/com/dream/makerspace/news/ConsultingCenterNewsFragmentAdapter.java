package com.dream.makerspace.news;

import android.content.Context;

import com.dream.makerspace.R;
import com.dream.makerspace.adapter.MapRowAdapter;

import java.util.List;
import java.util.Map;

/**
 * 资讯列表：图片、标题、简介、时间。
 * 每个map需有NewsImg、NewsName、NewsDesc、NewsTime。
 */
public class ConsultingCenterNewsFragmentAdapter extends MapRowAdapter {

	public ConsultingCenterNewsFragmentAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list, R.layout.item_consulting_center_news_fragment_adapter, new String[] { "NewsImg", "NewsName", "NewsDesc", "NewsTime" },
				new int[] { R.id.item_consulting_center_news_fragment_adapter_img,
						R.id.item_consulting_center_news_fragment_adapter_title, R.id.item_consulting_center_news_fragment_adapter_desc,
						R.id.item_consulting_center_news_fragment_adapter_time });
	}
}
