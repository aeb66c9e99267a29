/*
 * Builds the user's collection screen: onCreate reads the user id from the "userInfo" preferences
 * and opens LoginActivity when it is empty, then prepareView fills a ViewPager with four
 * CollectItemActivity fragments shown as tabs by a TabPageIndicator, and initTopBar sets the title
 * and makes the left button close the screen.
 */
package com.dream.makerspace.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.dream.makerspace.R;
import com.dream.makerspace.adapter.CollectNewAdapter;
import com.dream.makerspace.personal.CollectItemActivity;
import com.dream.makerspace.personal.LoginActivity;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.TopBar;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class CollectNewsActivity extends FragmentActivity {
	private TopBar mTopbar;
	private CollectNewAdapter mAdapter;
	Context mContext = this;
	SharedPreferenceUtil mSharedPreferenceUtil;

	String userId, shopid;

	Bundle bundle;
	int userclass;
	private TabPageIndicator mTabPageIndicator;
	private ViewPager viewPager;
	/**
	 * Filled once by prepareView; a second call would append four more fragments to the same list.
	 */
	private List<Fragment> list_Fragment = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectionshopsnews_activity);

		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mSharedPreferenceUtil.getId();

		// not logged in: go to the login screen
		if ("".equals(userId)) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			this.startActivity(intent);
			this.finish();
		}

		prepareView();
		initTopBar();
	}

	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("我的收藏");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(
				R.drawable.select_new));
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
		mTopbar.setButtonVisable(1, false);
	}

	public void prepareView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.tabPageIndicator);
		// Each fragment gets its own int argument, and the pages appear in the order they are
		// added to list_Fragment below.
		CollectItemActivity sendFragment1 = new CollectItemActivity(1);
		CollectItemActivity sendFragment2 = new CollectItemActivity(3);
		CollectItemActivity sendFragment3 = new CollectItemActivity(8);
		CollectItemActivity sendFragment4 = new CollectItemActivity(2);

		list_Fragment.add(sendFragment1);
		list_Fragment.add(sendFragment2);
		list_Fragment.add(sendFragment3);
		list_Fragment.add(sendFragment4);

		mAdapter = new CollectNewAdapter(getSupportFragmentManager(),
				list_Fragment);

		viewPager.setAdapter(mAdapter);
		// Runs after setAdapter because the indicator builds its tabs from the pager's adapter;
		// the 0 selects the first page at start.
		mTabPageIndicator.setViewPager(viewPager, 0);
	}
}
