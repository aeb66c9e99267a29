/*
 * Small replacement of the cn.androiddevelop CycleViewPager library (a copy-in library that no
 * registry serves): a framework Fragment showing a banner of images with indicator dots, that
 * turns to the next image every `time` ms while the wheel is on.
 *
 * With cycle on, the views list holds the last image first and the first image last (n infos,
 * n + 2 views); landing on either copy jumps to the image it copies, so the banner runs round.
 * A click on an image calls ImageCycleViewListener.onImageClick with the view's position in the
 * list (1..n with cycle on, so infos.get(position - 1) is its info; 0..n-1 without).
 */
package cn.androiddevelop.cycleviewpager.lib;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dream.makerspace.bean.ADInfo;

import java.util.ArrayList;
import java.util.List;

public class CycleViewPager extends Fragment {

	public interface ImageCycleViewListener {
		void onImageClick(ADInfo info, int position, View imageView);
	}

	private final List<ImageView> imageViews = new ArrayList<ImageView>();
	private final List<ADInfo> infos = new ArrayList<ADInfo>();
	private ImageCycleViewListener listener;
	private boolean isCycle;
	private boolean isWheel;
	private int time = 5000;
	private boolean dragging;

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** 轮播: turns to the next image, then waits `time` ms again */
	private final Runnable wheelRunnable = new Runnable() {
		@Override
		public void run() {
			if (viewPager != null && imageViews.size() > 1 && !dragging) {
				int current = settle();
				viewPager.setCurrentItem(isCycle ? current + 1 : (current + 1) % imageViews.size(), true);
			}
			handler.postDelayed(this, time);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		viewPager = new ViewPager(getActivity());
		root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(getActivity());
		int pad = dp(8);
		indicatorLayout.setPadding(pad, pad, pad, pad);
		root.addView(indicatorLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				dragging = state == ViewPager.SCROLL_STATE_DRAGGING;
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					settle();
				}
			}
		});
		showData();
		restartWheel();
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacks(wheelRunnable);
		viewPager = null;
		indicatorLayout = null;
	}

	/** 设置是否循环; call it before setData. */
	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
		imageViews.clear();
		imageViews.addAll(views);
		infos.clear();
		infos.addAll(list);
		this.listener = listener;
		for (int i = 0; i < imageViews.size(); i++) {
			final int position = isCycle ? realPosition(i) : i;
			final ADInfo info = infos.get(isCycle ? position - 1 : position);
			imageViews.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CycleViewPager.this.listener != null) {
						CycleViewPager.this.listener.onImageClick(info, position, v);
					}
				}
			});
		}
		showData();
	}

	/** 设置是否轮播 */
	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		restartWheel();
	}

	/** ms between two turns of the wheel */
	public void setTime(int time) {
		this.time = time;
		restartWheel();
	}

	/** 圆点指示居中 (they sit at the bottom right otherwise) */
	public void setIndicatorCenter() {
		if (indicatorLayout != null) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
			params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			indicatorLayout.setLayoutParams(params);
		}
	}

	private void restartWheel() {
		handler.removeCallbacks(wheelRunnable);
		if (isWheel) {
			handler.postDelayed(wheelRunnable, time);
		}
	}

	private void showData() {
		if (viewPager == null) {
			return;
		}
		viewPager.setAdapter(new ImageAdapter(new ArrayList<ImageView>(imageViews)));
		indicatorLayout.removeAllViews();
		for (int i = 0; i < infos.size(); i++) {
			View dot = new View(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
			params.setMargins(dp(3), 0, dp(3), 0);
			indicatorLayout.addView(dot, params);
		}
		int first = isCycle && imageViews.size() > 1 ? 1 : 0;
		viewPager.setCurrentItem(first, false);
		showIndicator(first);
	}

	/** On a copy at either end, jumps to the image it copies; returns the current item. */
	private int settle() {
		int current = viewPager.getCurrentItem();
		if (isCycle && imageViews.size() > 2) {
			int real = realPosition(current);
			if (real != current) {
				viewPager.setCurrentItem(real, false);
				current = real;
			}
		}
		return current;
	}

	/** With cycle on: the position of the image a view shows (the copies map to their images). */
	private int realPosition(int position) {
		int n = imageViews.size() - 2;
		if (position == 0) {
			return n;
		}
		if (position == n + 1) {
			return 1;
		}
		return position;
	}

	private void showIndicator(int position) {
		if (indicatorLayout == null || infos.isEmpty()) {
			return;
		}
		int selected = isCycle ? realPosition(position) - 1 : position;
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == selected ? Color.WHITE : Color.argb(160, 128, 128, 128));
			indicatorLayout.getChildAt(i).setBackground(dot);
		}
	}

	private int dp(int dp) {
		return (int) (dp * getActivity().getResources().getDisplayMetrics().density + 0.5f);
	}

	private static class ImageAdapter extends PagerAdapter {

		private final List<ImageView> views;

		ImageAdapter(List<ImageView> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = views.get(position);
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
