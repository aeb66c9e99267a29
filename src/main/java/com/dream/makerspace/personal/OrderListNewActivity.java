/*
 * Shows the same five order filters as pages of a ViewPager, each page an OrderListFragment built
 * with one filter code: "10" all, "0" to-consume, "1" to-use, "2" to-comment, "4" completed.
 * initViews creates the fragments in that order, gives the list to OrderTabAdapter, and binds the
 * TabPageIndicator to the pager so tabs and pages move together.
 */
package com.dream.makerspace.personal;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dream.makerspace.R;
import com.dream.makerspace.fragment.OrderListFragment;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.TopBar;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderListNewActivity extends FragmentActivity implements View.OnClickListener {
	static List<Map<String, Object>> dataList;
	static List<Map<String, Object>> lista;
	Bundle bundle;
	String collectiontypename;
	String recode;
	String shopid;
	String shopname;
	Context mContext = this;
	SharedPreferenceUtil mSharedPreferenceUtil;
	String userId;// 用户id
	private TopBar mTopbar;
	int userclass = 1;
	boolean lockLongPressKey = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderlist_new_activity);
		mSharedPreferenceUtil = new SharedPreferenceUtil(OrderListNewActivity.this, "userInfo");
		// The user id is read from the stored userInfo preferences.
		userId = mSharedPreferenceUtil.getId();
		initViews();
		initTopBar();
		initEvents();
	}

	/**
	 * 初始化标题
	 */
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("订单列表");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.select_new));

		// The right button's click does nothing; the left one closes this screen.
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {

			}

			@Override
			public void leftClick() {
				OrderListNewActivity.this.finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private TabPageIndicator mTabPageIndicator;
    private OrderTabAdapter mAdapter;
    private ViewPager ViewPager;
    /**
     * The order of this list sets the page and tab order shown by the pager and the indicator.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
    OrderListFragment fragment1;
    OrderListFragment fragment2;
    OrderListFragment fragment3;
    OrderListFragment fragment4;
    OrderListFragment fragment5;
    /**
     * 控件初始化
     */
    private void initViews() {
        ViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        fragment1 =new OrderListFragment("10");//全部     
		fragment2  =new OrderListFragment("0");//待消费    
		fragment3  =new OrderListFragment("1");//待使用    
		fragment4  =new OrderListFragment("2");//待评论    
		fragment5  =new OrderListFragment("4");//已完成  
		fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        fragmentList.add(fragment3);
        fragmentList.add(fragment4);
        fragmentList.add(fragment5);
        mAdapter = new OrderTabAdapter(getSupportFragmentManager(), fragmentList);
        ViewPager.setAdapter(mAdapter);
        // Page 0, all orders, is shown first.
        mTabPageIndicator.setViewPager(ViewPager, 0);
    }

    /**
     * 事件初始化
     */
    private void initEvents() {

    }

    @Override
    public void onClick(View v) {
        // The switch has only a default case, so clicks change nothing.
        switch (v.getId()) {
        default:
            break;
        }
    }

}
