/*
 * Lists spaces in three SpaceFragment tabs, built with "2", "3" and "5", in a ViewPager with a
 * TabPageIndicator. The top bar has the title, a back action that finishes, and a search action
 * that opens SearchDetailActivity with request code 300. The toggle bar switches the static
 * viewState between list (162) and grid (161), swaps its icon, and passes the new value to all
 * three fragments through changeView.
 */
package com.dream.makerspace.shops;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.fragment.SpaceFragment;
import com.dream.makerspace.views.TopBar;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * 空间汇列表
 */
public class ShopsListActivity extends FragmentActivity implements View.OnClickListener{

	Context mContext = this;
	
	private ViewPager spaceViewPager;
	private TabPageIndicator mTabPageIndicator;
	private TabAdapter mAdapter;
	SpaceFragment fragment1;
	SpaceFragment fragment2;
	SpaceFragment fragment3;
	private LinearLayout ll_change;
	private TextView change;
	/**
	 * Holds the three fragments in tab order for TabAdapter.
	 */
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	private TopBar mTopbar;
	/**
	 * Being static, it is shared by every instance of this activity and can be read by any class
	 * as ShopsListActivity.viewState.
	 */
	public static int viewState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spacelist_activity);
		initTopBar();
		prepareView();
		initEvents();
	}
	
	/**
	 * 初始化友盟统计
	 */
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
	
	private void initTopBar(){
		mTopbar = (TopBar)findViewById(R.id.topBar);
		mTopbar.setTitleText("空间汇");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.search_new));
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			public void rightClick() {
				Intent intent = new Intent();
				intent.setClass(ShopsListActivity.this, SearchDetailActivity.class);
				startActivityForResult(intent,300);
			}
			public void leftClick() { finish();}
		});
		 mTopbar.setButtonVisable(0, true);
		 mTopbar.setButtonVisable(1, true);
	}
	
	private void prepareView(){
		// 162 = list view, 161 = grid view
		viewState = 162;
		ll_change = (LinearLayout)findViewById(R.id.ll_change);
		change = (TextView)findViewById(R.id.change);
		spaceViewPager = (ViewPager) findViewById(R.id.space_viewpager);
		// With three pages, a limit of 2 keeps every page retained once created while swiping, so
		// the fragments keep their views in place when changeView is called.
		spaceViewPager.setOffscreenPageLimit(2);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);

		// The three fragment fields are kept as well as the list because onClick calls each one
		// directly.
		fragment1 = new SpaceFragment("2");
		fragment2 = new SpaceFragment("3");
		fragment3 = new SpaceFragment("5"); 
		
		fragmentList.add(fragment1);
		fragmentList.add(fragment2);
		fragmentList.add(fragment3);
		
		mAdapter = new TabAdapter(getSupportFragmentManager(), fragmentList);
		spaceViewPager.setAdapter(mAdapter);
		mTabPageIndicator.setViewPager(spaceViewPager, 0);
	}
	
	private void initEvents(){
		ll_change.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_change:
			// E.g. starting at 162, the first tap sets 161 with the grid icon, and a second tap
			// goes back to 162 with the list icon.
			if(viewState==162){
				viewState = 161;
				change.setBackgroundResource(R.drawable.switchview_grid);
			}else{
				viewState = 162;
				change.setBackgroundResource(R.drawable.switchview_list);
			}
			// Every fragment gets the same value so all tabs switch together, not just the visible
			// one.
			fragment1.changeView(viewState);
			fragment2.changeView(viewState);
			fragment3.changeView(viewState);
			break;
		}
	}
}
