/*
 * Activity base that needs two back-key presses within 2000 ms to exit. The first press shows a
 * toast and records its time. A second press inside the window finishes the activity, reports the
 * process kill to MobclickAgent and calls System.exit.
 */
package com.dream.makerspace.base;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity {

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Because exitTime starts at 0, the first press always lands here. For example,
			// presses at t and t+1500 exit, while t and t+2500 only show the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出亿蜂", Toast.LENGTH_SHORT)
				.show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				MobclickAgent.onKillProcess(getApplicationContext());
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
