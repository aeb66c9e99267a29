/*
 * Adds pull-up "load more" to a GridView. A footer is inflated, measured and hidden by a negative
 * bottom padding equal to its height. onScroll records whether the last item is on screen, and
 * onScrollStateChanged uses that to start a load when scrolling stops or flings while no load is
 * running. myLoadingMore shows the footer and notifies the listener; the caller must then call
 * endLoadingMore, or no later load can start.
 */
package com.dream.makerspace.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.interf.OnRefreshListener;

/**
 * 自定义GridView,实现上拉加载更多功能
 * 
 */
public class MyRefreshGridView extends GridView implements AbsListView.OnScrollListener {

	private int headerHeight;
	private int footerHeight;
	private int currentY;
	private boolean isrefresh = false;
	private int startY;
	private modelStyle currentState = modelStyle.pull_down;
	private View headerView;
	private Animation upAnimation;
	private Animation downAnimation;
	private ImageView iv_rocket;
	private TextView tv_desc;
	private TextView tv_last_time;
	private ProgressBar pb_progressbar;
	private OnRefreshListener onrefreshListener;

	private boolean isLoading = false;
	private View footerView;
	private boolean isToBottom = false;
	private int firstVisibleView;

	public enum modelStyle {
		pull_down, Release_Reafresh, reafreshing
	}

	public MyRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter();
		setOnScrollListener(this);
	}

	private void initFooter() {
		footerView = View.inflate(getContext(), R.layout.footer, null);
		// The footer must be measured before it is attached, since its height is needed to hide
		// it.
		measureItem(footerView);
		footerHeight = footerView.getMeasuredHeight();
		addView(footerView);
		// A bottom padding of minus its own height collapses the footer so it takes no space until
		// a load starts.
		footerView.setPadding(0, 0, 0, -footerHeight);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING)
				&& isToBottom && !isLoading) {
			myLoadingMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstVisibleView = firstVisibleItem;
		// True only when the last item is visible and the data overflows the screen; for example
		// 10 + 5 == 15 with 15 > 5 gives true, while 5 items all visible fails 5 > 5.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > visibleItemCount) {
			isToBottom = true;
		} else {
			isToBottom = false;
		}
	}

	/**
	 * 上拉加载更多时,显示底布局，并且在底部加载数据
	 */
	public void myLoadingMore() {
		// Set first so further scroll events cannot start a second load before endLoadingMore
		// clears it.
		isLoading = true;
		footerView.setPadding(0, 0, 0, 0);
		// Moves to the end so the footer just revealed is brought into view.
		setSelection(getCount());
		if (onrefreshListener != null) {
			onrefreshListener.loadingMore();
		}
	}

	/**
	 * 加载完毕后,恢复底布局
	 */
	public void endLoadingMore() {
		isLoading = false;
		footerView.setPadding(0, 0, 0, -footerHeight);
	}

	/**
	 * 测量一个item的高度
	 * @param child
	 */
	private void measureItem(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// Measures against a zero, unspecified parent width, since the footer is not yet in a
		// laid-out parent.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed height, e.g. 48, gives an exact 48 spec; match or wrap values are not positive
		// and fall back to unspecified so the view reports its natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public void setOnrefreshListener(OnRefreshListener onrefreshListener) {
		this.onrefreshListener = onrefreshListener;
	}

}
