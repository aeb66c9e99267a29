/*
 * Horizontal bar of equal-width text tabs, each tied to a content view that opens in a full-width
 * popup under the bar. setValue builds the tabs; a tab click goes through onTabClick, which first
 * closes any open popup and then either stops (same tab) or opens a new popup for the clicked tab.
 * The open popup, the last opened index and each tab's selected state carry over between clicks.
 * The dismiss listener clears the selected state and calls hide() on content views that implement
 * ViewBaseAction.
 */
package com.dream.makerspace.expandtabviewutil;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 一排筛选标签；点一个标签在栏下弹出它对应的筛选View，再点一次或 onPressBack 收起。
 */
public class ExpandTabView extends LinearLayout {

	private ArrayList<TextView> mToggleButton = new ArrayList<TextView>();
	/**
	 * Replaced by the caller's list in setValue; index i belongs to tab i.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private PopupWindow popupWindow;
	/**
	 * Last opened tab, -1 before any opens. It is not reset on dismiss, so it is only compared
	 * once onPressBack has confirmed a popup was showing.
	 */
	private int selectPosition = -1;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.WHITE);
	}

	/**
	 * 按顺序建立标签：textArray 为标签文字，viewArray 为各标签弹出的View。
	 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		removeAllViews();
		mToggleButton.clear();
		mViewArray = viewArray;
		// 12dp in pixels; for example a density of 2.0 gives 24px of padding above and below.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		// The selected state set is listed first because the first matching set wins and the empty
		// set matches every state: selected tabs draw orange, all others dark gray.
		ColorStateList colors = new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { 0xFFFF7F24, Color.DKGRAY });
		// The tab count follows viewArray; textArray needs at least as many entries or get(i)
		// throws.
		for (int i = 0; i < viewArray.size(); i++) {
			// Copied into a final local so each click listener keeps its own index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(textArray.get(i));
			tab.setTextColor(colors);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setPadding(0, pad, 0, pad);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onTabClick(position);
				}
			});
			// Width 0 with weight 1 splits the bar evenly between the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			mToggleButton.add(tab);
		}
	}

	public void setTitle(String valueText, int position) {
		// Positions past the last tab are ignored.
		if (position < mToggleButton.size()) {
			mToggleButton.get(position).setText(valueText);
		}
	}

	/**
	 * 没有该标签时返回空串。
	 */
	public String getTitle(int position) {
		if (position < mToggleButton.size()) {
			return mToggleButton.get(position).getText().toString();
		}
		return "";
	}

	/**
	 * 收起弹出的筛选View；原本有弹出时返回 true。
	 */
	public boolean onPressBack() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return true;
		}
		return false;
	}

	/**
	 * onPressBack is the left operand, so it always runs and a popup for another tab is closed
	 * before the new one opens. Example: tab 1 open, tap tab 1 → closed, return; tab 1 open, tap
	 * tab 2 → closed, tab 2 opens; nothing open, tap tab 1 → opens.
	 */
	private void onTabClick(final int position) {
		// 再点已弹出的标签只收起
		if (onPressBack() && selectPosition == position) {
			return;
		}
		selectPosition = position;
		final View view = mViewArray.get(position);
		// A view can have only one parent, and this one may still sit in the previous popup's
		// container, so it is detached before becoming this popup's content.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// A new PopupWindow for each opening, sized to the full width and the content's own
		// height.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		// 落在标签栏上的外部触摸不收起弹出，交给标签的点击：同一标签收起，别的标签换开
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Event coordinates are relative to the popup, so the popup's screen y is added to
				// compare against the bar's span. Example: bar at 200 with height 120, popup at
				// 320, touch at -60 → 260, inside [200, 320), so the touch is consumed and the
				// popup stays open for the tab's own click.
				int[] bar = new int[2], popup = new int[2];
				getLocationOnScreen(bar);
				v.getLocationOnScreen(popup);
				float y = popup[1] + event.getY();
				return event.getAction() == MotionEvent.ACTION_OUTSIDE && y >= bar[1] && y < bar[1] + getHeight();
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs for every dismissal (back, outside touch or another tab), so the selected
				// state and hide() always pair with the show() below.
				mToggleButton.get(position).setSelected(false);
				if (view instanceof ViewBaseAction) {
					((ViewBaseAction) view).hide();
				}
			}
		});
		mToggleButton.get(position).setSelected(true);
		if (view instanceof ViewBaseAction) {
			((ViewBaseAction) view).show();
		}
		// Anchored to the whole bar rather than the tab, so the popup opens beneath the full row.
		popupWindow.showAsDropDown(this);
	}
}
