/*
 * Pager adapter for three tabs with fixed titles. getItem returns the fragment at the same index
 * of the list passed to the third constructor, so that list must hold a fragment for each title.
 */
package com.dream.makerspace.maker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DetailTabAdapter extends FragmentPagerAdapter {
	public static String[] TITLES = { "基本信息", "创业信息", "留言信息" };
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private String createid;

	public DetailTabAdapter(FragmentManager fm) {
		super(fm);
	}

	public DetailTabAdapter(FragmentManager fm, String createid) {
		super(fm);
		this.createid = createid;
	}

	public DetailTabAdapter(FragmentManager fm, List list) {
		super(fm);
		mFragments = list;

	}

	@Override
	public Fragment getItem(int arg0) {

		return mFragments.get(arg0);
	}

	@Override
	public int getCount() {
		// The count comes from the titles, not from mFragments.
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

}
