/*
 * Custom View that draws adapter items in rows around a centre row and changes the selected index
 * through vertical drags. onTouchEvent adds finger movement to scrollOffset and turns each whole
 * row height into a setCurrentItem step. onDraw shifts the rows by the leftover offset.
 * setCurrentItem wraps or clamps the index and calls every registered listener synchronously
 * before redrawing. The row height is twice TEXT_SIZE, so changing TEXT_SIZE changes the measured
 * size, the drawing and the drag step together.
 */
package com.dream.makerspace.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：显示 VISIBLE_ITEMS 行，中间一行为当前项；上下拖动换项，松手对齐到最近一项。
 * 当前项变化时通知 OnWheelChangedListener。
 */
public class WheelView extends View {

	/**
	 * This sets the measured height. onDraw paints one extra row above and one below, so rows
	 * sliding in during a drag are already drawn.
	 */
	private static final int VISIBLE_ITEMS = 5;

	/** 字号（像素） */
	public int TEXT_SIZE;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean isCyclic;
	private String label;
	/** 拖动中未满一行的偏移 */
	private float scrollOffset;
	private float lastY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		// The default is 18sp converted to pixels. WheelMain may overwrite it before layout.
		TEXT_SIZE = (int) (18 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// requestLayout is needed because the adapter's maximum item length drives the measured
		// width.
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 越界时循环滚轮取模，否则夹到首尾。
	 */
	public void setCurrentItem(int index) {
		// With no adapter, or an adapter with zero items, the call is ignored and currentItem
		// stays as it was.
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// With count 12, a cyclic wheel maps -1 to 11 and 13 to 1, while a non-cyclic wheel clamps
		// 15 to 11.
		index = isCyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
		// Listeners run only on a real change, so setting the same index again is silent. They run
		// before invalidate and may change other wheels, as WheelMain's day updater does.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter == null ? 2 : Math.max(2, adapter.getMaximumLength());
		// Width counts the digits, plus two units for each label character, plus two units of
		// padding, at two-thirds of TEXT_SIZE per unit. For example, a 4-digit year with a
		// one-character label and TEXT_SIZE 48 gives (4+2+2)*48*2/3 = 256 px.
		int width = (length + (label == null ? 0 : label.length() * 2) + 2) * TEXT_SIZE * 2 / 3;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		paint.setTextSize(TEXT_SIZE);
		// 中间一行上下的分隔线
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		int count = adapter.getItemsCount();
		// The loop runs from -3 to 3 for five visible rows. The outer rows cover the space
		// uncovered while scrollOffset shifts everything by less than one row.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				// On a cyclic wheel, the rows above the first item show the last items. On a
				// non-cyclic wheel, those positions are left blank.
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (i == 0 && label != null) {
				text = text + label;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Adding TEXT_SIZE / 3 lowers the baseline so the text sits roughly centred in its
			// row.
			float y = centerY + i * itemHeight + scrollOffset + TEXT_SIZE / 3f;
			canvas.drawText(text, getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		int itemHeight = getItemHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// This stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// 每拖过一整行换一项：向下拖是前一项
			int steps = (int) (scrollOffset / itemHeight);
			if (steps != 0) {
				setCurrentItem(currentItem - steps);
				// Only the consumed rows are subtracted, so the remainder keeps the text following
				// the finger. At the end of a non-cyclic wheel, the index is clamped but the
				// offset is still reduced.
				scrollOffset -= steps * itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release, more than half a row of leftover moves one more item in the drag
			// direction; less snaps back. For example, with a row of 60, an offset of -35 moves to
			// the next item.
			if (Math.abs(scrollOffset) > itemHeight / 2f) {
				setCurrentItem(currentItem - (int) Math.signum(scrollOffset));
			}
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
