/*
 * Stand-in for Umeng analytics' MobclickAgent. The real SDK reports page and session statistics to
 * Umeng's servers, which this build must not reach; this one records nothing and sends nothing, so
 * the screens' lifecycle calls run unchanged. Only the methods the app calls are here.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private MobclickAgent() {
	}

	/** 页面统计开关: nothing is tracked here, so the flag is not kept. */
	public static void openActivityDurationTrack(boolean enable) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	/** No session data is held, so there is nothing to save before the process ends. */
	public static void onKillProcess(Context context) {
	}
}
