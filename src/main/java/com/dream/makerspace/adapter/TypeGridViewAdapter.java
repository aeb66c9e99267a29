package com.dream.makerspace.adapter;

import android.content.Context;
import android.widget.GridView;

import com.dream.makerspace.R;

import java.util.List;
import java.util.Map;

/**
 * 旧首页的空间分类格子：图片、分类名。
 * 每个map需有typename、typeimg。
 */
public class TypeGridViewAdapter extends MapRowAdapter {

	public TypeGridViewAdapter(Context context, List<Map<String, Object>> list, GridView gridView) {
		// Configures MapRowAdapter for category cells. The typeimg value is loaded as an image and
		// typename is set as text, paired by index.
		super(context, list, R.layout.item_type_grid_view_adapter, new String[] { "typeimg", "typename" },
				new int[] { R.id.item_type_grid_view_adapter_img, R.id.item_type_grid_view_adapter_name });
	}
}
