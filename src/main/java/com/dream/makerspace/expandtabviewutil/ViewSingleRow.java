/*
 * A single-column picker. It shows each entry's ListName, and a row click at once passes that
 * row's ListID and ListName to OnSelectListener and updates showText. There are two init overloads
 * that differ only in that the three-argument one first stores distance in mDistance. As a result,
 * only the constructor that takes a distance string can highlight a row at startup. Every entry
 * must be a map with ListName and ListID keys.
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

public class ViewSingleRow extends RelativeLayout implements ViewBaseAction {

	
	private ListView mListView;
	private String[] items;
	/**
	 * ListID values, parallel to items, so a click at position p reports itemsVaule[p] together
	 * with items[p].
	 */
	private String[] itemsVaule;

	
	private TextAdapter adapter;

	/**
	 * Set only by the constructor that takes a distance. It is the ListID of the row to highlight
	 * at first.
	 */
	private String mDistance;
	/**
	 * Starts as the fixed placeholder and is replaced by the highlighted or clicked row's name.
	 */
	private String showText = "item1";
	private OnSelectListener mOnSelectListener;
	private Context mContext;

	List<Map<String, Object>> listfromnet;

	public ViewSingleRow(Context context, AttributeSet attrs, int defStyle,
			List list) {
		super(context, attrs, defStyle);
		init(context, list);
	}

	public ViewSingleRow(Context context, AttributeSet attrs, List list) {
		super(context, attrs);
		init(context, list);
	}

	public ViewSingleRow(Context context, List list) {
		super(context);
		init(context, list);
	}
	
	/**
	 * Use this constructor to open the list with the row whose ListID equals distance already
	 * highlighted.
	 */
	public ViewSingleRow(Context context, List list,String distance) {
		super(context);
		init(context, list,distance);
	}

	public String getShowText() {
		return showText;
	}

	private void init(Context context, List list) {
		mContext = context;

		listfromnet = new ArrayList<Map<String, Object>>();
		// The caller's list is stored by reference, not copied.
		listfromnet = list;

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_distance, this, true);

		int itemslength = listfromnet.size();
		// For an empty list no adapter is attached and no click listener exists.
		if (itemslength > 0) {
			items = new String[itemslength];
			itemsVaule = new String[itemslength];

			for (int i = 0; i < listfromnet.size(); i++) {
				items[i] = listfromnet.get(i).get("ListName").toString();
				itemsVaule[i] = listfromnet.get(i).get("ListID").toString();
			}

			mListView = (ListView) findViewById(R.id.listView);
			adapter = new TextAdapter(mContext, items,
					R.drawable.choose_item_right,
					R.drawable.choose_eara_item_selector);
			adapter.setTextSize(17);

			// On this path mDistance is still null unless it was set earlier, so normally no row
			// is highlighted.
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
					// Without a listener a click changes nothing, not even showText.
					if (mOnSelectListener != null) {
						showText = items[position];
						// Sends the id first and the display name second, matching the order of
						// OnSelectListener.getValue.
						mOnSelectListener.getValue(itemsVaule[position]	,items[position]);
					}
				}
			});
		}
	}

	
	
	/**
	 * Same steps as the two-argument init, except that mDistance is stored before the rows are
	 * built, so the highlight search below can find a match.
	 */
	private void init(Context context, List list, String distance) {
		mContext = context;

		listfromnet = new ArrayList<Map<String, Object>>();
		listfromnet = list;
		mDistance = distance;

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_distance, this, true);

		int itemslength = listfromnet.size();
		if (itemslength > 0) {
			items = new String[itemslength];
			itemsVaule = new String[itemslength];

			for (int i = 0; i < listfromnet.size(); i++) {
				items[i] = listfromnet.get(i).get("ListName").toString();
				itemsVaule[i] = listfromnet.get(i).get("ListID").toString();
			}

			mListView = (ListView) findViewById(R.id.listView);
			adapter = new TextAdapter(mContext, items,
					R.drawable.choose_item_right,
					R.drawable.choose_eara_item_selector);
			adapter.setTextSize(17);

			// Stops at the first row whose ListID matches, so with duplicate ids the earliest row
			// is highlighted. If no row matches, nothing is highlighted and showText keeps the
			// placeholder.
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
					if (mOnSelectListener != null) {
						showText = items[position];
						mOnSelectListener.getValue(itemsVaule[position]	,items[position]);
					}
				}
			});
		}
	}
	
	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		/**
		 * distance is the row's ListID, and showText is its ListName.
		 */
		public void getValue(String distance, String showText);

	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {

	}
}
