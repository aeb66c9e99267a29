/*
 * Supplies a pager with the caller's order fragments, giving each page the title at the same index
 * in TITLES.
 */
package com.dream.makerspace.personal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 订单列表的标签页：全部(10)、待消费(0)、待使用(1)、待评论(2)、已完成(4)，顺序同fragment列表
 */
public class OrderTabAdapter extends FragmentPagerAdapter {
	public static String[] TITLES = { "全部", "待消费", "待使用", "待评论", "已完成" };
	private List<Fragment> mFragments;

	public OrderTabAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// TITLES has five entries, so a fragment list longer than five makes the sixth page's
		// title lookup throw ArrayIndexOutOfBoundsException.
		return TITLES[position];
	}
}
