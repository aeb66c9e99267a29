package com.dream.makerspace.utils;

import android.content.res.Resources;

/**
 * 设备参数工具(不需要Context，取系统的Resources)
 */
public class TDevice {

	/** 屏幕高度(像素) */
	public static float getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	/** dp转像素 */
	public static float dpToPixel(float dp) {
		return dp * Resources.getSystem().getDisplayMetrics().density;
	}

	/** 状态栏高度(像素)，取不到时为0 */
	public static int getStatusBarHeight() {
		Resources res = Resources.getSystem();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
