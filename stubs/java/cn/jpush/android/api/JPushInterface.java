/*
 * Stand-in for JPush's JPushInterface. Push messages need JPush's servers and its device service,
 * which these machines neither have nor may reach; this one receives and reports nothing, so the
 * launcher's onResume/onPause calls run unchanged.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private JPushInterface() {
	}

	/**
	 * Empty here; the real one feeds JPush's usage statistics.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
