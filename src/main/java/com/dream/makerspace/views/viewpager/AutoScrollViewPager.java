/*
 * Moves the pager forward one page on a fixed delay and wraps to the first page after the last.
 * This runs between startAutoScroll and stopAutoScroll.
 */
package com.dream.makerspace.views.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的 ViewPager：startAutoScroll 后每隔 INTERVAL 毫秒翻到下一页，末页后回到第一页。
 */
public class AutoScrollViewPager extends ViewPager {

	private static final long INTERVAL = 3000;

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				// Wraps with modulo: with 4 pages, page 3 goes to (3+1)%4 = 0.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			// The task reposts itself even when there is nothing to page, so it runs until
			// stopAutoScroll removes it.
			postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		// Removing first keeps a repeated start from queuing a second loop.
		removeCallbacks(scrollTask);
		postDelayed(scrollTask, INTERVAL);
	}

	public void stopAutoScroll() {
		removeCallbacks(scrollTask);
	}
}
