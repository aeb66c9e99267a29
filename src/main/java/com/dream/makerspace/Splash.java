/*
 * Reads a stored first-run flag. On the first run it waits for the enter button. Otherwise it
 * opens MainActivity after 2000 ms. Both paths go through goMain.
 */
package com.dream.makerspace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.dream.makerspace.utils.SharedPreferenceUtil;

/**
 * 第一次启动时的引导页，点击“立即体验”后不再显示；以后（无网络或没有推广图时）只是短暂的启动画面。
 */
public class Splash extends Activity implements View.OnClickListener {

	private SharedPreferenceUtil sharedpreutil;
	private Handler handler = new Handler();
	private Runnable toMain = new Runnable() {
		@Override
		public void run() {
			goMain();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		sharedpreutil = new SharedPreferenceUtil(this, "is_first");
		Button btn_enter = (Button) findViewById(R.id.btn_splash_enter);
		if (sharedpreutil.getIsFirst()) {
			btn_enter.setVisibility(View.VISIBLE);
			btn_enter.setOnClickListener(this);
		} else {
			handler.postDelayed(toMain, 2000);
		}
	}

	@Override
	public void onClick(View v) {
		// The flag is cleared before leaving, so the button appears only until the user taps it
		// once.
		sharedpreutil.setIsFirst(false);
		goMain();
	}

	private void goMain() {
		// Drops any delayed call still queued before this activity finishes.
		handler.removeCallbacks(toMain);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
