/*
 * Renders a string list as padded TextViews for the filter popups. The row at selectedPos gets a
 * different background and color from the rest. A row's click updates the selection and redraws
 * before notifying OnItemClickListener, so the listener already sees the new selection.
 */
package com.dream.makerspace.expandtabviewutil;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * 筛选弹窗里的文字列表。选中行用 selectedDrawble 作背景，其余行用 normalDrawbleId；
 * 点击一行即选中它并报给 OnItemClickListener。持有调用方传入的 List，调用方改动后 notifyDataSetChanged 即可。
 */
public class TextAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mListData;
	/**
	 * -1 means no row is selected, so every row uses the normal drawable and dark gray text.
	 */
	private int selectedPos = -1;
	private float textSize = 15;
	private int normalDrawbleId;
	private int selectedDrawble;
	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	public TextAdapter(Context context, List<String> listData, int sId, int nId) {
		mContext = context;
		mListData = listData;
		selectedDrawble = sId;
		normalDrawbleId = nId;
	}

	public TextAdapter(Context context, String[] arrayData, int sId, int nId) {
		// Arrays.asList gives a fixed-size list backed by the array. Later writes to the array
		// show through, but adding or removing items would throw.
		this(context, Arrays.asList(arrayData), sId, nId);
	}

	public void setSelectedPosition(int pos) {
		selectedPos = pos;
		notifyDataSetChanged();
	}

	/**
	 * Changes the selection without a redraw. Rows already on screen keep their old look until the
	 * next notifyDataSetChanged.
	 */
	public void setSelectedPositionNoNotify(int pos) {
		selectedPos = pos;
	}

	public void setTextSize(float tSize) {
		textSize = tSize;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cast holds because this adapter only ever creates TextViews for its rows.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(mContext);
			int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			view.setPadding(pad, pad, pad, pad);
		}
		// The size is in scaled pixels and is applied on every bind, so a change made through
		// setTextSize reaches recycled rows too.
		view.setTextSize(textSize);
		view.setText(mListData.get(position));
		boolean selected = position == selectedPos;
		view.setBackgroundResource(selected ? selectedDrawble : normalDrawbleId);
		view.setTextColor(selected ? 0xFFFF7F24 : Color.DKGRAY);
		// A fresh listener per bind captures the current position, so a recycled view never
		// reports its previous row.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedPosition(position);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		return view;
	}
}
