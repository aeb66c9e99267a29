/*
 * Pager adapter with one tab per title in TITLES, where each page is a new TutorFragment built
 * from the same filter strings plus its page index.
 */
package com.dream.makerspace.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dream.makerspace.fragment.TutorFragment;

public class TutorTabAdapter  extends FragmentPagerAdapter {

		
		/**
		 * With this constructor Swheres stays null and the other filters stay empty.
		 */
		public TutorTabAdapter(FragmentManager fm) {
			super(fm);
		}
		public static String[] TITLES = {"综合","人气","关注度"};

		private String Swheres;

		private String SAddress="";

		private String SType="";

		private String SSex="";

		private String SSpecial="";

		private String SLingID="";
		
		public TutorTabAdapter(FragmentManager fm, String Swheres,
				String SLingID, String sAddress, String sType,
				String sSex, String sSpecial) {
			super(fm);
			this.Swheres = Swheres;
			this.SLingID = SLingID;
			this.SAddress = sAddress;
			this.SType = sType;
			this.SSex = sSex;
			this.SSpecial = sSpecial;
			// The filters are also written into TutorFragment's static fields, which any later
			// instance of this adapter overwrites.
			TutorFragment.Swheres = Swheres;
			TutorFragment.SLingID = SLingID;
			TutorFragment.SAddress = sAddress;
			TutorFragment.SType = sType;
			TutorFragment.SSex = sSex;
			TutorFragment.SSpecial = sSpecial;
			
		}
		@Override
		public Fragment getItem(int arg0) {
			// arg0 is the page index, from 0 to TITLES.length - 1.
			return new TutorFragment(Swheres,SLingID,SAddress,SType,SSex,SSpecial,arg0);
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
