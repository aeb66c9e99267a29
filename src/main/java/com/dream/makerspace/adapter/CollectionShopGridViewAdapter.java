/*
 * Binds maps for collected, followed or signed-up items to rows through MapRowAdapter. The image
 * key is loaded as a URL and the name and description keys are set as text.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.widget.AbsListView;

import com.dream.makerspace.R;

import java.util.List;
import java.util.Map;

/**
 * 收藏/关注/报名的一项：图片、名称、简介。listView是显示这些项的GridView/ListView。
 * 每个map需有collectionshop_shopname、collectionshop_shopdesc、collectionshop_shopimg。
 */
public class CollectionShopGridViewAdapter extends MapRowAdapter {

	public CollectionShopGridViewAdapter(Context context, List<Map<String, Object>> list,
			AbsListView listView) {
		// The from and to arrays pair up by index: the image key goes to the image view, the name
		// key to the name view, and the description key to the description view.
		super(context, list, R.layout.item_collection_shop_grid_view_adapter, new String[] { "collectionshop_shopimg", "collectionshop_shopname",
				"collectionshop_shopdesc" },
				new int[] { R.id.item_collection_shop_grid_view_adapter_img, R.id.item_collection_shop_grid_view_adapter_name,
						R.id.item_collection_shop_grid_view_adapter_desc });
	}
}
