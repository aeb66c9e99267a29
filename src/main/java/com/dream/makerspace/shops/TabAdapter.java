/*
 * Feeds a ViewPager with fragments the caller supplies. Page titles come from the static TITLES
 * array, matched to the fragments by position.
 */
package com.dream.makerspace.shops;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 空间汇的标签页：创业咖啡(2)、孵化器(3)、创客空间(5)，顺序同fragment列表
 */
public class TabAdapter extends FragmentPagerAdapter {
	/**
	 * getPageTitle indexes this array by page position, so it needs at least as many entries as
	 * the fragment list; a fourth fragment would throw ArrayIndexOutOfBoundsException here. The
	 * array is public and not final, so other code can replace it.
	 */
	public static String[] TITLES = { "创业咖啡", "孵化器", "创客空间" };
	private List<Fragment> mFragments;

	public TabAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The list is kept by reference, not copied, so later changes the caller makes to it show
		// up in getCount and getItem.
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
		return TITLES[position];
	}
}
