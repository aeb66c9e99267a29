/*
 * A two-column city and county picker. Tapping a city on the left refills the county list on the
 * right from the children entry with the same index. Every choice writes ids into the static
 * fields PartyActivity.saddress and PartyActivity.scountry, and then passes display text to the
 * optional OnSelectListener. The lists, the ids and the listener are all changed only from the two
 * adapters' click callbacks.
 */
package com.dream.makerspace.expandtabviewutil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dream.makerspace.R;
import com.dream.makerspace.party.PartyActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 城市/区县两级选择：左边城市，右边所选城市的区县（children 与 cities 按下标对应）。
 * 同 ViewClassify，左边第0项是“全部”。
 * 选择写入 PartyActivity.saddress / scountry（ACTIVITYTYPEID，"0" 为不限），显示文字交给 mOnSelectListener。
 */
public class ViewCityDouleRow extends LinearLayout implements ViewBaseAction {

	/**
	 * Left-column labels, built once in the constructor. Row i is the name in cityList.get(i), so
	 * a row index from cityAdapter can index cityList directly.
	 */
	private ArrayList<String> groups = new ArrayList<String>();
	/**
	 * Right-column labels: "不限" first, then the county names. countyAdapter holds this same list
	 * object, so it is cleared and refilled in place and never reassigned.
	 */
	private ArrayList<String> childrenItem = new ArrayList<String>();
	private List<Map<String, Object>> cityList;
	private List<List<Map<String, Object>>> countyLists;
	/**
	 * The counties of the selected city. County i here is row i + 1 in the right column, because
	 * row 0 is "不限".
	 */
	private List<Map<String, Object>> currentCounties = new ArrayList<Map<String, Object>>();
	private TextAdapter2 cityAdapter;
	private TextAdapter countyAdapter;
	/**
	 * Name of the last city chosen. It is reported as the display text when "不限" is tapped in the
	 * county column.
	 */
	private String cityName = "";
	private OnSelectListener mOnSelectListener;

	public interface OnSelectListener {
		public void getValue(String showText);
	}

	public ViewCityDouleRow(Context context, List<Map<String, Object>> cities, List<List<Map<String, Object>>> children) {
		super(context);
		cityList = cities;
		countyLists = children;
		LayoutInflater.from(context).inflate(R.layout.view_region_two, this, true);
		ListView cityListView = (ListView) findViewById(R.id.listView);
		ListView countyListView = (ListView) findViewById(R.id.listView2);

		// Every city map must contain ACTIVITYTYPENAME. A map without it makes toString fail here,
		// while the view is being built.
		for (int i = 0; i < cities.size(); i++) {
			groups.add(cities.get(i).get("ACTIVITYTYPENAME").toString());
		}
		cityAdapter = new TextAdapter2(context, groups, R.drawable.choose_item_selected, R.drawable.choose_eara_item_selector);
		cityAdapter.setTextSize(17);
		// Row 0 starts highlighted. The no-notify call is enough because the adapter has not yet
		// been attached to its ListView.
		cityAdapter.setSelectedPositionNoNotify(0);
		cityListView.setAdapter(cityAdapter);
		cityAdapter.setOnItemClickListener(new TextAdapter2.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				onCityClick(position);
			}
		});

		countyAdapter = new TextAdapter(context, childrenItem, R.drawable.choose_item_right, R.drawable.choose_plate_item_selector);
		countyAdapter.setTextSize(15);
		countyListView.setAdapter(countyAdapter);
		countyAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// 第0行“不限”即整个城市
				if (position == 0) {
					PartyActivity.scountry = "0";
					report(cityName);
				} else {
					Map<String, Object> county = currentCounties.get(position - 1);
					PartyActivity.scountry = county.get("ACTIVITYTYPEID").toString();
					report(county.get("ACTIVITYTYPENAME").toString());
				}
			}
		});
	}

	/**
	 * 第0项“全部”清空筛选；其余项选中城市并列出它的区县，城市没有区县时直接报出。
	 */
	private void onCityClick(int position) {
		// Both lists are emptied first, so every path below starts with no stale counties from the
		// previous city.
		childrenItem.clear();
		currentCounties = new ArrayList<Map<String, Object>>();
		// Any change of city clears the county filter, even if the same city is tapped again.
		PartyActivity.scountry = "0";
		if (position == 0) {
			PartyActivity.saddress = "0";
			countyAdapter.notifyDataSetChanged();
			report("全部");
			return;
		}
		Map<String, Object> city = cityList.get(position);
		PartyActivity.saddress = city.get("ACTIVITYTYPEID").toString();
		cityName = city.get("ACTIVITYTYPENAME").toString();
		// children may be null or shorter than cities. In either case the city is treated as
		// having no counties, and currentCounties stays the empty list created above.
		if (countyLists != null && position < countyLists.size()) {
			currentCounties = countyLists.get(position);
		}
		// With no counties there is no second choice to make, so the city name is reported right
		// away and the right column is redrawn empty.
		if (currentCounties.isEmpty()) {
			countyAdapter.notifyDataSetChanged();
			report(cityName);
			return;
		}
		childrenItem.add("不限");
		for (int i = 0; i < currentCounties.size(); i++) {
			childrenItem.add(currentCounties.get(i).get("ACTIVITYTYPENAME").toString());
		}
		// This path never calls notifyDataSetChanged itself, so the refreshed county rows only
		// show through this call. Position -1 leaves no county row highlighted.
		countyAdapter.setSelectedPosition(-1);
	}

	/**
	 * Sends display text only when a listener has been set. The id fields in PartyActivity are
	 * written before this call, whether or not anyone listens.
	 */
	private void report(String showText) {
		if (mOnSelectListener != null) {
			mOnSelectListener.getValue(showText);
		}
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	/**
	 * Nothing needs to happen on opening or closing. The lists keep their state between pop-ups.
	 */
	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}
}
