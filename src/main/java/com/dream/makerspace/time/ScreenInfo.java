/*
 * Reads the default display's height in pixels once, when the object is built, through the given
 * activity's window manager.
 */
package com.dream.makerspace.time;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸，WheelMain 按屏高定字号。
 */
public class ScreenInfo {

	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The height is captured only here, so a later rotation or resize is not reflected in
		// getHeight.
		height = metric.heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
