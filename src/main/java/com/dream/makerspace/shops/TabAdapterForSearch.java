/*
 * Pager adapter for search results with four tabs, each page a TabFragmentForSearch built with its
 * tab index. The four-argument constructor stores the shop type, area and search text in static
 * fields of TabFragmentForSearch, so every page, including later instances, shares one set of
 * search values.
 */
package com.dream.makerspace.shops;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabAdapterForSearch extends FragmentPagerAdapter
{
    /**
     * The array's length sets the page count, and its order maps each position to its title.
     */
    public static String[] TITLES = { "综合", "成交量", "评价数", "人气" };    
    private String SLing = "";
	private String SDui = "";
	private String SAddress = "";


    public TabAdapterForSearch(FragmentManager fm)
    {
        super(fm);
    }
    
    public TabAdapterForSearch(FragmentManager fm,String shoptypeid,String searcharea,String searchcontent)
    {
        super(fm);
        TabFragmentForSearch.shoptypeid=shoptypeid;
        TabFragmentForSearch.searcharea=searcharea;
        TabFragmentForSearch.searchcontent=searchcontent;
    }
       
    @Override
    public Fragment getItem(int position)
    {    	
    	// A new fragment is built each call; FragmentPagerAdapter calls this only when no fragment
    	// yet exists for that position.
    	TabFragmentForSearch fragment ;
    	fragment=new TabFragmentForSearch(position);
    	return fragment;
    }
    
    @Override
    public int getCount()
    {
        return TITLES.length;
    }
    
    @Override
    public CharSequence getPageTitle(int position)
    {
        return TITLES[position];
    }

}
