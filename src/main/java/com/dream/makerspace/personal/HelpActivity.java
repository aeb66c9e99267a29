/*
 * A static Help page whose top bar has only a back button, which closes the page.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.os.Bundle;

import com.dream.makerspace.R;
import com.dream.makerspace.views.TopBar;

/**
 * 用户帮助（设置页进入的纯文字页面）
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
		TopBar topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setTitleText("用户帮助");
		topBar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			@Override
			public void rightClick() {
			}

			@Override
			public void leftClick() {
				finish();
			}
		});
		// Shows button 0 and hides button 1, so leftClick is the only action available.
		topBar.setButtonVisable(0, true);
		topBar.setButtonVisable(1, false);
	}
}
