/*
 * Stand-in for Baidu Frontia's FrontiaWeixinShareActivity, the screen WeChat opens after a share.
 * Frontia (a discontinued SDK) and WeChat are not on this machine, so no share result ever
 * arrives: handleIntent() handles nothing and the screen closes at once, as the real one does
 * once it has passed a result on.
 */
package com.baidu.frontia.activity.share;

import android.app.Activity;
import android.os.Bundle;

public class FrontiaWeixinShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent();
		finish();
	}

	/** Returns whether the intent carried a share result; without WeChat it never does. */
	protected boolean handleIntent() {
		return false;
	}
}
