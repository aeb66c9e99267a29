package com.dream.makerspace.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dream.makerspace.adapter.HorizontalScrollViewAdapter;

/**
 * 横向滑动的一排条目，条目由 HorizontalScrollViewAdapter 提供，点击报给 OnItemClickListener。
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	private OnItemClickListener mOnClickListener;

	public interface OnItemClickListener {
		public void onClick(View view, int position);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnClickListener = listener;
	}

	/**
	 * 用 adapter 的全部条目填充第一个子 LinearLayout（没有就新建一个）。
	 */
	public void initDatas(HorizontalScrollViewAdapter adapter) {
		LinearLayout container;
		if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
			container = (LinearLayout) getChildAt(0);
		} else {
			removeAllViews();
			container = new LinearLayout(getContext());
			addView(container);
		}
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View item = adapter.getView(i, null, container);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnClickListener != null) {
						mOnClickListener.onClick(v, position);
					}
				}
			});
			container.addView(item);
		}
	}
}
