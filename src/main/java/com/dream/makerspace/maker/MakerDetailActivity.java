/*
 * A screen showing one maker, with three tabs and two actions. The maker id read in onCreate is
 * passed to each tab fragment, to the attention request and to the invitation screen. Attention
 * runs a background collection request of type "4" only when logged in, then updates the button
 * text on success. Invitation opens InvitationStartBusinessActivity with the id as "toID".
 */
package com.dream.makerspace.maker;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.R;
import com.dream.makerspace.utils.CollectionUtil;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.TopBar;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 创业者详情：基本信息、创业信息、留言信息三个标签（DetailTabAdapter），关注（U018 类型4）和邀请创业。
 * 打开时 extras 带 "createid"。
 */
public class MakerDetailActivity extends FragmentActivity implements View.OnClickListener {
	private TopBar mTopbar;
	private ViewPager makerDetailViewPager;
	private TabPageIndicator mTabPageIndicator;
	/**
	 * Its pages are mFragments. The tab order therefore depends on the order of the add calls in
	 * initView.
	 */
	private DetailTabAdapter mAdapter;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private TextView makerDetailAttention;
	private TextView makerDetailInvite;
	/**
	 * Reads the "userInfo" preferences for the login flag and the current user id.
	 */
	SharedPreferenceUtil mSharedPreferenceUtil;
	/**
	 * The maker id shared by the tabs, the attention request and the invitation. The launching
	 * intent must have extras, because getExtras() is dereferenced in onCreate.
	 */
	private String createid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makerdetail_activity);
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		// createid must be read before initView, because the fragments are built there with it.
		createid = getIntent().getExtras().getString("createid");
		initTopBar();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("创业者详情");
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			@Override
			public void rightClick() {
			}

			@Override
			public void leftClick() {
				finish();
			}
		});
		// Shows button 0 and hides button 1. Only leftClick acts, closing the screen.
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}

	private void initView() {
		makerDetailAttention = (TextView) findViewById(R.id.makerdetail_attention);
		makerDetailInvite = (TextView) findViewById(R.id.makerdetail_invite);
		makerDetailViewPager = (ViewPager) findViewById(R.id.makerdetail_viewpager);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.makerdetail_indicator);

		// 顺序同 DetailTabAdapter.TITLES
		mFragments.add(new DetailBasicTabFragment(0, createid));
		mFragments.add(new DetailCreateInformationTabFragment(1, createid));
		mFragments.add(new DetailMessageTabFragment(2, createid));
		mAdapter = new DetailTabAdapter(getSupportFragmentManager(), mFragments);
		makerDetailViewPager.setAdapter(mAdapter);
		// The indicator starts on tab 0, the basic information.
		mTabPageIndicator.setViewPager(makerDetailViewPager, 0);

		makerDetailAttention.setOnClickListener(this);
		makerDetailInvite.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.makerdetail_attention:// 关注
			// A logged-out user only gets a toast. Unlike other screens, this one does not open
			// LoginActivity.
			if (mSharedPreferenceUtil.getIsLogin()) {
				new AttentionTask().execute();
			} else {
				Toast.makeText(this, "请登录后关注", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.makerdetail_invite:// 邀请创业
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The invitation screen receives the maker id under "toID", not "createid".
			bundle.putString("toID", createid);
			intent.putExtras(bundle);
			intent.setClass(this, InvitationStartBusinessActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/** 关注创业者：收藏类型4 */
	class AttentionTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			// Runs off the main thread. Type "4" marks the collected item as a maker, and createid
			// is its id.
			return CollectionUtil.getResult(mSharedPreferenceUtil.getId(), "4", createid);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Only a result of exactly 1 counts as success. Any other value shows the failure
			// toast and leaves the button text unchanged.
			if (result == 1) {
				makerDetailAttention.setText("已关注");
				Toast.makeText(MakerDetailActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MakerDetailActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
