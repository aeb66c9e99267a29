/*
 * Serves a fragment list built by the caller as pager pages. Each page's title is looked up by the
 * same position in TITLES.
 */
package com.dream.makerspace.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 我的收藏的标签页：空间(1)、活动(3)、资讯(8)、产品(2)，顺序同fragment列表
 */
public class CollectNewAdapter extends FragmentPagerAdapter {
	/**
	 * Titles are matched to fragments only by index. The fragment list passed in must follow this
	 * order and have at most four entries.
	 */
	public static String[] TITLES = { "空间", "活动", "资讯", "产品" };
	private List<Fragment> mFragments;

	public CollectNewAdapter(FragmentManager fm, List<Fragment> fragments) {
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
		return TITLES[position];
	}
}
