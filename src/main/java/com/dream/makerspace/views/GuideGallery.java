package com.dream.makerspace.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 详情页的图片画廊。
 */
public class GuideGallery extends Gallery {

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
