/*
 * A tabbed list of news categories. Each page is a ConsultingCenterNewsFragment whose only
 * argument is the category number. Page titles come from TITLES, and the page count follows the
 * length of TITLES.
 */
package com.dream.makerspace.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dream.makerspace.R;
import com.dream.makerspace.views.TopBar;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 资讯标签页：每个资讯分类一页ConsultingCenterNewsFragment（参数NewsType2，N085）。
 * 没有请求列出分类，分类是固定的：1 创业资讯、2 投融资、3 创客故事。
 */
public class ConsultingCenterNewsActivity extends FragmentActivity {

	/** 分类名，NewsType2依次为1、2、3 */
	public static final String[] TITLES = { "创业资讯", "投融资", "创客故事" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consulting_center_news);
		TopBar topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setTitleText("资讯");
		topBar.setButtonVisable(0, false);
		topBar.setButtonVisable(1, false);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				Bundle bundle = new Bundle();
				// Categories are numbered from 1, one higher than the page index: page 2 gives
				// NewsType2 3, which is 创客故事. A title added to TITLES becomes a page with the next
				// number.
				bundle.putInt("NewsType2", position + 1);
				Fragment fragment = new ConsultingCenterNewsFragment();
				fragment.setArguments(bundle);
				return fragment;
			}

			@Override
			public int getCount() {
				// The page count comes from TITLES, so titles and categories cannot drift apart in
				// number.
				return TITLES.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}
		});
		((TabPageIndicator) findViewById(R.id.tabPageIndicator)).setViewPager(viewPager, 0);
	}
}
