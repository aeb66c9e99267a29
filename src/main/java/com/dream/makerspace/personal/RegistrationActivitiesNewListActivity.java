/*
 * Hosts a tabbed pager of three RegisteredActivityFragment pages listing the events the user
 * signed up for, each page built with its own argument "1", "2" or "3". initViews puts the
 * fragments in a list, wraps the list in TabAdapter, sets that adapter on the ViewPager, and then
 * binds the TabPageIndicator to the pager starting at page 0. The top bar's left button closes the
 * screen, and onPause reports the pause to the Umeng analytics agent.
 */
package com.dream.makerspace.personal;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.dream.makerspace.R;
import com.dream.makerspace.fragment.RegisteredActivityFragment;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.TopBar;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegistrationActivitiesNewListActivity extends FragmentActivity implements View.OnClickListener{
	private LinearLayout ll_Back;
	Context mContext = this;
	private ViewPager ViewPager;
	/** ViewPagerIndicator */
	private TabPageIndicator mTabPageIndicator;

	private TabAdapter mAdapter;
	RegisteredActivityFragment fragment1;
	RegisteredActivityFragment fragment2;
	RegisteredActivityFragment fragment3;
	/**
	 * The order of this list is the order of the pages and their tabs.
	 */
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	String collectiontypename;
	Bundle bundle;
	static List<Map<String,Object>> dataList;
	static List<Map<String, Object>> lista;	
	SharedPreferenceUtil mSharedPreferenceUtil;
	String userId;
	int userclass=1;
	String shopid;
	String shopname;
	String recode;
	private TopBar mTopbar;

	boolean lockLongPressKey = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registeration_activitieslist_activity);
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		// userId is read from the userInfo preferences when the screen starts.
		userId = mSharedPreferenceUtil.getId();
		initViews();
		initTopBar();
		initEvents();
	}
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("报名的活动");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.select_new));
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

	@Override
	public void onPause() {
		super.onPause();
		// Umeng analytics records that this screen has left the foreground.
		MobclickAgent.onPause(this);
	}


	private void initViews() {
		ll_Back = (LinearLayout) findViewById(R.id.ll_back);
		ViewPager = (ViewPager) findViewById(R.id.viewpager);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		// 创建Fragments
		fragment1 = new RegisteredActivityFragment("1");
		fragment2 = new RegisteredActivityFragment("2");
		fragment3 = new RegisteredActivityFragment("3");

		// 添加Fragments到fragmentList
		fragmentList.add(fragment1);
		fragmentList.add(fragment2);
		fragmentList.add(fragment3);

		// The adapter must be set on the pager before setViewPager below, because the indicator
		// builds its tabs from the pager's adapter.
		mAdapter =new TabAdapter(getSupportFragmentManager(), fragmentList);
		ViewPager.setAdapter(mAdapter);
		// Bind the tabs to the ViewPager
		mTabPageIndicator.setViewPager(ViewPager, 0);
	}

	private void initEvents() {

	}

	@Override
	public void onClick(View v) {
		// Closes the activity when the back view is the one clicked.
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}
}
