/*
 * Supplies a pager with the caller's sign-up fragments, giving each page the title at the same
 * index in TITLES.
 */
package com.dream.makerspace.personal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 报名的活动的标签页：全部(1)、待付款(2)、待使用(3)，顺序同fragment列表
 */
public class TabAdapter extends FragmentPagerAdapter {
	public static String[] TITLES = { "全部", "待付款", "待使用" };
	private List<Fragment> mFragments;

	public TabAdapter(FragmentManager fm, List<Fragment> fragments) {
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
		// TITLES has three entries, so a fourth fragment would make its title lookup throw
		// ArrayIndexOutOfBoundsException.
		return TITLES[position];
	}
}
