/*
 * Serves a fragment list built by the caller as two invitation pages. Titles are taken by position
 * from TITLES.
 */
package com.dream.makerspace.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 创业邀请的标签页：收到的邀请、发出的邀请，顺序同fragment列表
 */
public class InvitationTabAdapter extends FragmentPagerAdapter {
	/**
	 * Matched to fragments only by index. The fragment list must be in this order and hold at most
	 * two entries.
	 */
	public static String[] TITLES = { "收到的邀请", "发出的邀请" };
	private List<Fragment> mFragments;

	public InvitationTabAdapter(FragmentManager fm, List<Fragment> fragments) {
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
