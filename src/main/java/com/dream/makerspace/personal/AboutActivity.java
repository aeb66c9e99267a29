/*
 * A static About page whose top bar has only a back button, which closes the page.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.os.Bundle;

import com.dream.makerspace.R;
import com.dream.makerspace.views.TopBar;

/**
 * 关于我们（设置页进入的纯文字页面）
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		TopBar topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setTitleText("关于我们");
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
