/*
 * An immutable icon-and-label pair, read by HomeSearchListAdapter to fill one dropdown row.
 */
package com.dream.makerspace.bean;

import android.graphics.drawable.Drawable;

/**
 * 首页搜索类型下拉框的一项：图标和文字
 */
public class HomeSearchListItem {

	private Drawable icon;
	private String text;

	public HomeSearchListItem(Drawable icon, String text) {
		this.icon = icon;
		this.text = text;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getText() {
		return text;
	}
}
