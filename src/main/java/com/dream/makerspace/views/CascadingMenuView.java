package com.dream.makerspace.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dream.makerspace.R;
import com.dream.makerspace.bean.Area;
import com.dream.makerspace.db.DBhelper;
import com.dream.makerspace.expandtabviewutil.TextAdapter;
import com.dream.makerspace.interf.CascadingMenuViewBGClickListener;
import com.dream.makerspace.interf.CascadingMenuViewOnSelectListener;

import java.util.ArrayList;

/**
 * 省、市、区三列级联菜单：选省列出它的市（DBhelper.getCity），选市列出它的区县（DBhelper.getDistrict），
 * 每一级的选择交给对应的监听；菜单上方的半透明背景被点击时交给背景监听。
 */
public class CascadingMenuView extends LinearLayout {

	private ArrayList<Area> provinces;
	private ArrayList<Area> cities = new ArrayList<Area>();
	private ArrayList<Area> districts = new ArrayList<Area>();
	private ArrayList<String> cityNames = new ArrayList<String>();
	private ArrayList<String> districtNames = new ArrayList<String>();
	private TextAdapter cityAdapter, districtAdapter;
	private DBhelper dBhelper;

	private CascadingMenuViewOnSelectListener firstListener, secondListener, thirdListener;
	private CascadingMenuViewBGClickListener bgClickListener;

	public CascadingMenuView(Context context, ArrayList<Area> menuList) {
		super(context);
		provinces = menuList == null ? new ArrayList<Area>() : menuList;
		dBhelper = new DBhelper(context);
		setOrientation(VERTICAL);

		View background = new View(context);
		background.setBackgroundColor(0x80000000);
		background.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bgClickListener != null) {
					bgClickListener.setBGClickListener();
				}
			}
		});
		addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout lists = new LinearLayout(context);
		lists.setBackgroundColor(Color.WHITE);
		int height = (int) (300 * getResources().getDisplayMetrics().density);
		addView(lists, new LayoutParams(LayoutParams.MATCH_PARENT, height));

		ArrayList<String> provinceNames = new ArrayList<String>();
		for (Area area : provinces) {
			provinceNames.add(area.getName());
		}
		TextAdapter provinceAdapter = addList(lists, provinceNames);
		cityAdapter = addList(lists, cityNames);
		districtAdapter = addList(lists, districtNames);

		provinceAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Area province = provinces.get(position);
				if (firstListener != null) {
					firstListener.getValue(province);
				}
				fill(cities, cityNames, cityAdapter, dBhelper.getCity(province.getCode()));
				fill(districts, districtNames, districtAdapter, new ArrayList<Area>());
			}
		});
		cityAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Area city = cities.get(position);
				if (secondListener != null) {
					secondListener.getValue(city);
				}
				fill(districts, districtNames, districtAdapter, dBhelper.getDistrict(city.getCode()));
			}
		});
		districtAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (thirdListener != null) {
					thirdListener.getValue(districts.get(position));
				}
			}
		});
	}

	private TextAdapter addList(LinearLayout parent, ArrayList<String> names) {
		ListView listView = new ListView(getContext());
		TextAdapter adapter = new TextAdapter(getContext(), names, R.drawable.choose_item_selected,
				R.drawable.choose_eara_item_selector);
		listView.setAdapter(adapter);
		parent.addView(listView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		return adapter;
	}

	private void fill(ArrayList<Area> areas, ArrayList<String> names, TextAdapter adapter, ArrayList<Area> data) {
		areas.clear();
		names.clear();
		if (data != null) {
			areas.addAll(data);
		}
		for (Area area : areas) {
			names.add(area.getName());
		}
		adapter.setSelectedPosition(-1);
	}

	public void setCascadingMenuViewOnFirstListener(CascadingMenuViewOnSelectListener listener) {
		firstListener = listener;
	}

	public void setCascadingMenuViewOnSecondListener(CascadingMenuViewOnSelectListener listener) {
		secondListener = listener;
	}

	public void setCascadingMenuViewOnThirdListener(CascadingMenuViewOnSelectListener listener) {
		thirdListener = listener;
	}

	public void setCascadingMenuViewBGClickListener(CascadingMenuViewBGClickListener listener) {
		bgClickListener = listener;
	}
}
