/*
 * Supplies three pages titled from TITLES, each a new TabFragment built from its position and
 * three filter strings. The four-argument constructor also copies those strings into TabFragment's
 * static fields, shared by every instance. The one-argument constructor leaves the strings empty
 * and the statics untouched.
 */
package com.dream.makerspace.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dream.makerspace.fragment.TabFragment;

public class TabAdapter extends FragmentPagerAdapter {
	
	public static String[] TITLES = { "综合", "人气", "关注度"};
	private String SLing = "", SDui = "", SAddress = "";

	public TabAdapter(FragmentManager fm) {
		super(fm);
	}
	public TabAdapter(FragmentManager fm,String sLing,String sDui,String sAddress) {
		super(fm);
		SLing = sLing;
		SDui = sDui;
		SAddress = sAddress;
		TabFragment.SLing = sLing;
		TabFragment.SDui = sDui;
		TabFragment.SAddress = sAddress;
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = new TabFragment(position,SLing, SDui, SAddress);

		return fragment;
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		return TITLES[position];
	}

}
