/*
 * Shows a single-column choice list in a ListView inflated from view_distance, built from maps
 * that each give a display name under "ListName" and an identifier under "ListID". Every
 * constructor hands the list to init, which copies the two keys into parallel arrays and wires a
 * TextAdapter whose row clicks pass the chosen identifier and name to the registered
 * OnSelectListener. getShowText returns the name of the last row clicked.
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
 * 单列表实现筛选的布局
 */

public class ViewSort extends RelativeLayout implements ViewBaseAction {
	private Context mContext;
	private ListView mListView;
	private TextAdapter adapter;

	private String mDistance;
	List<Map<String, Object>> listfromnet;

	/**
	 * Parallel to itemsVaule: items[i] is the text shown for row i and itemsVaule[i] is the
	 * identifier reported for it; both stay null when the list is empty.
	 */
	private String[] items;// 要展现的数据
	private String[] itemsVaule;// 要展现的数据

	public ViewSort(Context context, AttributeSet attrs, int defStyle,
			List list) {
		super(context, attrs, defStyle);
		init(context, list);
	}

	/**
	 * Keeps "item1" until a row is clicked while a listener is registered.
	 */
	private String showText = "item1";

	/**
	 * 获得选中文字
	 */
	public String getShowText() {
		return showText;
	}

	public ViewSort(Context context, AttributeSet attrs, List list) {
		super(context, attrs);
		init(context, list);
	}

	public ViewSort(Context context, List list) {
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

		// The list must not be null; with zero entries nothing below runs, so adapter and
		// mListView stay null and the inflated list shows no rows.
		int itemslength = listfromnet.size();
		if (itemslength > 0) {
			items = new String[itemslength];
			itemsVaule = new String[itemslength];
			for (int i = 0; i < listfromnet.size(); i++) {
				// Each map must hold non-null ListName and ListID values, because toString is
				// called on both.
				items[i] = listfromnet.get(i).get("ListName").toString();
				itemsVaule[i] = listfromnet.get(i).get("ListID").toString();
			}

			mListView = (ListView) findViewById(R.id.listView);
			adapter = new TextAdapter(mContext, items,
					R.drawable.choose_item_right,
					R.drawable.choose_eara_item_selector);
			adapter.setTextSize(17);

			if (mDistance != null) {
				for (int i = 0; i < itemsVaule.length; i++) {
					if (itemsVaule[i].equals(mDistance)) {
						adapter.setSelectedPositionNoNotify(i);
						showText = items[i];
						break;
					}
				}
			}

			mListView.setAdapter(adapter);

			adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					// A click with no listener registered does nothing, so showText also keeps its
					// old value in that case.
					if (mOnSelectListener != null) {
						showText = items[position];
						mOnSelectListener
								.getValue(itemsVaule[position], items[position]);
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
