/*
 * Reuses CollectionShopGridViewAdapter unchanged and passes the constructor arguments straight
 * through, so attention rows bind and behave exactly as collection rows do.
 */
package com.dream.makerspace.ui;

import android.content.Context;
import android.widget.ListView;

import com.dream.makerspace.adapter.CollectionShopGridViewAdapter;

import java.util.List;
import java.util.Map;

/**
 * 我的关注列表(创客、投资人、导师、项目)，一项的内容与收藏项相同
 */
public class AttentionListAdapter extends CollectionShopGridViewAdapter {

	public AttentionListAdapter(Context context, List<Map<String, Object>> list, ListView listView) {
		super(context, list, listView);
	}
}
