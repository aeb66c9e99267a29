/*
 * Part of the Baidu map stand-in (see map/MapView). The real SDK loads its native engine and
 * checks the app key with Baidu's servers here; the stand-in has neither, so there is nothing to
 * set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private SDKInitializer() {
	}

	public static void initialize(Context context) {
	}
}
