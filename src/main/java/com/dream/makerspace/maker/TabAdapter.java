/*
 * Pages three fixed tabs titled from TITLES, each a new TabFragment whose position becomes its
 * sort value and which carries the filter strings. The four-argument constructor also writes the
 * filters into TabFragment's static fields, so every fragment shares the last values set, even one
 * recreated without arguments.
 */
package com.dream.makerspace.maker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabAdapter extends FragmentPagerAdapter {
	public static String[] TITLES = {"综合","人气","关注度"};
		private String SLing = "";
		private String SDui = "";
		private String SAddress = "";
		
		public TabAdapter(FragmentManager fm) {
			super(fm);
			
		}

		public TabAdapter(FragmentManager supportFragmentManager, String sLing2,
				String sDui2, String sAddress2) {
			super(supportFragmentManager);
			this.SLing = sLing2;
			this.SDui = sDui2;
			this.SAddress = sAddress2;
			TabFragment.SLing = sLing2;
			TabFragment.SDui = sDui2;
			TabFragment.SAddress = sAddress2;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new TabFragment(position,SLing,SDui,SAddress);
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
