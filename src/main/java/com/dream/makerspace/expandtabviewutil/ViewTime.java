/*
 * Presents a list of status choices in a ListView inflated from view_distance, filled from maps
 * that each carry a display name under "ListName" and an identifier under "ListID". All
 * constructors pass the list to init, which copies those keys into two parallel arrays and
 * attaches a TextAdapter. When a row is clicked, its identifier and name go to the
 * OnSelectListener set through setOnSelectListener, and the name becomes the value of getShowText.
 */
package com.dream.makerspace.expandtabviewutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dream.makerspace.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自定义状态筛选
 */

public class ViewTime extends RelativeLayout implements ViewBaseAction {
	private Context mContext;
	private ListView mListView;
	private TextAdapter adapter;

	List<Map<String, Object>> listfromnet;

	private String mDistance;

	/**
	 * Index-aligned with timeitemsVaule: row i shows timeitems[i] and reports timeitemsVaule[i];
	 * both remain null for an empty list.
	 */
	private String[] timeitems;// 要展现的数据
	private String[] timeitemsVaule;// 要展现的数据

	public ViewTime(Context context, AttributeSet attrs, int defStyle,
			List list) {
		super(context, attrs, defStyle);
		init(context, list);
	}

	/**
	 * Remains "item1" until a row is clicked while a listener is set.
	 */
	private String showText = "item1";

	/**
	 * 获得选中文字
	 */
	public String getShowText() {
		return showText;
	}

	public ViewTime(Context context, AttributeSet attrs, List list) {
		super(context, attrs);
		init(context, list);
	}

	public ViewTime(Context context, List list) {
		super(context);
		init(context, list);
	}

	/**
	 * 初始化布局使用的是view_distance.xml的布局加载
	 */
	private void init(Context context, List list) {
		mContext = context;
		listfromnet = new ArrayList<Map<String, Object>>();
		listfromnet = list;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_distance, this, true);

		// A null list fails here; an empty one skips everything below, leaving adapter and
		// mListView null and the list with no rows.
		int itemslength = listfromnet.size();
		if (itemslength > 0) {
			timeitems = new String[itemslength];
			timeitemsVaule = new String[itemslength];
			for (int i = 0; i < listfromnet.size(); i++) {
				// Every map needs non-null ListName and ListID entries, since toString is called
				// on each.
				timeitems[i] = listfromnet.get(i).get("ListName").toString();
				timeitemsVaule[i] = listfromnet.get(i).get("ListID").toString();
			}

			mListView = (ListView) findViewById(R.id.listView);
			adapter = new TextAdapter(mContext, timeitems,
					R.drawable.choose_item_right,
					R.drawable.choose_eara_item_selector);
			adapter.setTextSize(17);

			if (mDistance != null) {
				for (int i = 0; i < timeitemsVaule.length; i++) {
					if (timeitemsVaule[i].equals(mDistance)) {
						adapter.setSelectedPositionNoNotify(i);
						showText = timeitems[i];
						break;
					}
				}
			}
			mListView.setAdapter(adapter);

			adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					// Without a registered listener the click is ignored entirely and showText is
					// not updated.
					if (mOnSelectListener != null) {
						showText = timeitems[position];
						mOnSelectListener.getValue(timeitemsVaule[position],
								timeitems[position]);
					}
				}
			});
		}
	}

	public interface OnSelectListener {
		public void getValue(String distance, String showText);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	private OnSelectListener mOnSelectListener;

	@Override
	public void show() {

	}

	@Override
	public void hide() {

	}
}
