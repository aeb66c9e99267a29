/*
 * Reports whether the scroll view sits at its top or bottom edge, so a pull container can allow a
 * pull down or up, and passes each scroll change to one optional listener.
 */
package com.dream.makerspace.views.pullable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载的 ScrollView：滚到顶可下拉，滚到底可上拉；滚动位置报给 OnScrollChangedListener。
 */
public class PullableScrollView extends ScrollView implements Pullable {

	private OnScrollChangedListener onScrollChangedListener;

	public interface OnScrollChangedListener {
		public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
	}

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		onScrollChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangedListener != null) {
			onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	@Override
	public boolean canPullDown() {
		// Only an offset of exactly 0 counts as the top; any scroll at all blocks a pull down.
		return getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		// The bottom is reached once the offset covers the child's overflow: for a child 1500 px
		// tall in a 600 px view, a scrollY of 900 or more allows a pull up. With no child, a pull
		// up is always allowed.
		return getChildCount() == 0 || getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
	}
}
