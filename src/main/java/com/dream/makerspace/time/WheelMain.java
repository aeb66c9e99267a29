/*
 * Builds a horizontal row of WheelView columns inside the given view and reads the choice back as
 * a formatted string. The caller constructs it, may set screenheight, and must then call
 * initDateTimePicker before getTime, because the wheel fields stay null until then. One shared
 * listener on the year and month wheels rebuilds the day wheel's adapter to fit the chosen month.
 * getTime turns each wheel's zero-based item index back into a calendar value.
 */
package com.dream.makerspace.time;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * 日期时间选择：在传入的 timepicker 布局里放年、月、日（type 为 0 时再加时、分）滚轮，getTime 取 "yyyy-MM-dd HH:mm"。
 */
public class WheelMain {

	/**
	 * Both bounds are inclusive, so the year wheel's item index is year - START_YEAR. Because that
	 * wheel is not cyclic, a year outside the range is clamped to the first or last item.
	 */
	private static final int START_YEAR = 1990, END_YEAR = 2100;

	private View view;
	private boolean hasSelectTime;
	private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;
	/** 屏幕高度，用来定滚轮字号 */
	public int screenheight;

	public WheelMain(View view, int type) {
		this.view = view;
		// Only type 0 adds the hour and minute wheels; any other value gives a date-only picker.
		hasSelectTime = type == 0;
	}

	/**
	 * month 与 Calendar.MONTH 相同，从0起。
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		// addWheel reads screenheight as each wheel is created, so set that field before this
		// call. Every call appends another row to the view.
		LinearLayout row = new LinearLayout(view.getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		wv_year = addWheel(row, new NumericWheelAdapter(START_YEAR, END_YEAR), year - START_YEAR, "年", false);
		// The adapter starts at 1, so item i shows i + 1 and the zero-based Calendar month can be
		// used as the index directly.
		wv_month = addWheel(row, new NumericWheelAdapter(1, 12), month, "月", true);
		// The day wheel starts at 1, so its index is day - 1. Its length is the real month length;
		// for example, month 1 (February) in a leap year gives 29 items.
		wv_day = addWheel(row, new NumericWheelAdapter(1, daysOf(year, month)), day - 1, "日", true);
		if (hasSelectTime) {
			wv_hours = addWheel(row, new NumericWheelAdapter(0, 23), h, "时", true);
			wv_mins = addWheel(row, new NumericWheelAdapter(0, 59), m, "分", true);
		}
		// 年、月变化时按当月天数更新日滚轮
		OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// This reads both wheels' current indexes instead of the listener arguments, so
				// the same listener works whether the year or the month changed.
				int days = daysOf(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem());
				int current = wv_day.getCurrentItem();
				wv_day.setAdapter(new NumericWheelAdapter(1, days));
				// setAdapter does not touch currentItem, so an index past the new end is pulled
				// back here. For example, day 31 (index 30) moving to a 30-day month becomes index
				// 29.
				if (current > days - 1) {
					wv_day.setCurrentItem(days - 1);
				}
			}
		};
		// The listener is attached only after every wheel exists. The initial setCurrentItem calls
		// therefore do not fire it while wv_day may still be null.
		wv_year.addChangingListener(dayUpdater);
		wv_month.addChangingListener(dayUpdater);
		((ViewGroup) view).addView(row);
	}

	private WheelView addWheel(LinearLayout row, WheelAdapter adapter, int current, String label, boolean cyclic) {
		WheelView wheel = new WheelView(view.getContext());
		// A screenheight of 0 (unset) keeps the wheel's own default text size. Otherwise, a height
		// of 1920 px gives 48 px text.
		if (screenheight > 0) {
			wheel.TEXT_SIZE = screenheight / 40;
		}
		wheel.setAdapter(adapter);
		wheel.setCyclic(cyclic);
		wheel.setLabel(label);
		wheel.setCurrentItem(current);
		// Zero width with weight 1 splits the row evenly among the three or five wheels.
		row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	private static int daysOf(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// clear() removes the current time fields, so only the year, the month and day 1 define
		// the date. getActualMaximum then gives 28 to 31.
		cal.clear();
		cal.set(year, month, 1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public String getTime() {
		StringBuilder sb = new StringBuilder();
		// The month and day indexes are zero-based, so 1 is added back; for example, month index 2
		// prints "03".
		sb.append(wv_year.getCurrentItem() + START_YEAR).append("-")
				.append(String.format("%02d", wv_month.getCurrentItem() + 1)).append("-")
				.append(String.format("%02d", wv_day.getCurrentItem() + 1));
		if (hasSelectTime) {
			// The hour and minute wheels start at 0, so their indexes are already the values.
			sb.append(" ").append(String.format("%02d", wv_hours.getCurrentItem()))
					.append(":").append(String.format("%02d", wv_mins.getCurrentItem()));
		}
		return sb.toString();
	}

	/**
	 * min 到 max 的整数，两位显示。
	 */
	private static class NumericWheelAdapter implements WheelAdapter {

		private final int minValue, maxValue;

		NumericWheelAdapter(int minValue, int maxValue) {
			this.minValue = minValue;
			this.maxValue = maxValue;
		}

		@Override
		public int getItemsCount() {
			// The range is inclusive: 1 to 12 gives 12 items, and 1990 to 2100 gives 111.
			return maxValue - minValue + 1;
		}

		@Override
		public String getItem(int index) {
			return String.format("%02d", minValue + index);
		}

		@Override
		public int getMaximumLength() {
			// WheelView.onMeasure uses this for its width. It is at least 2 because items are
			// padded to two digits; the year wheel gives 4.
			return Math.max(String.valueOf(maxValue).length(), 2);
		}
	}
}
