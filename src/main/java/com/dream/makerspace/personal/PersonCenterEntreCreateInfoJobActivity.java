/*
 * Shows the suitable-positions screen started from the entrepreneurship-info job row; it inflates
 * its layout and configures the top bar, whose left button finishes the activity without returning
 * anything to the caller.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.os.Bundle;

import com.dream.makerspace.R;
import com.dream.makerspace.views.TopBar;

/*
 * 创业中心--创业信息--适应岗位
 */
public class PersonCenterEntreCreateInfoJobActivity extends Activity {

	private TopBar mTopbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_createinfo_job);
		initTopBar();
	}

	/**
	 * Requires setContentView to have run so the topBar view can be found.
	 */
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("适应岗位");
		mTopbar.setRigheText("确定");
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {
				
			}

			@Override
			public void leftClick() {
				finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, true);
	}
}
