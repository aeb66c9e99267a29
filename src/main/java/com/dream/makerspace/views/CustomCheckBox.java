package com.dream.makerspace.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 筛选与多选列表里用的复选框。
 */
public class CustomCheckBox extends CheckBox {

	public CustomCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
