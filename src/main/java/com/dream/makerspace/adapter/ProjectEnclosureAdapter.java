package com.dream.makerspace.adapter;

import android.content.Context;

import com.dream.makerspace.R;

import java.util.List;
import java.util.Map;

/**
 * 项目附件格子：附件名。
 * 每个map需有PROGRAMFILENAME。
 */
public class ProjectEnclosureAdapter extends MapRowAdapter {

	public ProjectEnclosureAdapter(Context context, List<Map<String, Object>> list) {
		// Configures MapRowAdapter for attachment cells. Only the PROGRAMFILENAME value is bound,
		// as text, to the name view.
		super(context, list, R.layout.item_project_enclosure_adapter, new String[] { "PROGRAMFILENAME" },
				new int[] { R.id.item_project_enclosure_adapter_name });
	}
}
