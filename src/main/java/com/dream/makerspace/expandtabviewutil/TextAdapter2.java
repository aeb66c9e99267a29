/*
 * A subclass of TextAdapter that adds nothing. It only gives the left list of a two-level filter
 * its own adapter and listener types.
 */
package com.dream.makerspace.expandtabviewutil;

import android.content.Context;

import java.util.ArrayList;

/**
 * 二级筛选左侧的一级列表，行为同 TextAdapter。
 */
public class TextAdapter2 extends TextAdapter {

	public interface OnItemClickListener extends TextAdapter.OnItemClickListener {
	}

	public TextAdapter2(Context context, ArrayList<String> listData, int sId, int nId) {
		super(context, listData, sId, nId);
	}
}
