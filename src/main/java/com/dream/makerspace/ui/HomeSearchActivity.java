/*
 * Search entry screen: the user picks a category from a drop-down popup, types keywords, and
 * HomeSearchResultActivity opens with typeID and keyWords. Each submitted keyword is saved through
 * SearchHistorydbHelper. At startup saved entries are read through a Cursor into mHistoryArrays
 * and listed, and tapping one repeats that search with the current category. mTypeID is the chosen
 * popup row as a string, "0" until one is picked. The helper is closed in onDestroy, and clearing
 * history empties the list view and calls the helper's delete.
 */
package com.dream.makerspace.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.R;
import com.dream.makerspace.adapter.HomeSearchListAdapter;
import com.dream.makerspace.bean.HomeSearchListItem;
import com.dream.makerspace.db.SearchHistorydbHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchActivity extends Activity implements View.OnClickListener {
	Context mContext = this;
	private TextView tv_back, tv_expand, tv_search, tv_history_search,
			clear_history;
	private EditText et_keyworks;
	private String searchcontent;
	private String historycontent;
	LayoutInflater inflater = null;
	private ListView popListView;
	private PopupWindow popupWindow;// 弹出框视图
	/**
	 * One row per item_title entry paired by index with itemIconRes, so item_title may hold at
	 * most seven entries or indexing the icon table throws.
	 */
	private List<HomeSearchListItem> mData = new ArrayList<HomeSearchListItem>();
	private String mTypeID = "0";
	private String mKeyWords = "";
	private ListView searchHistoryListView;
	/**
	 * Loaded once in onCreate; searches saved later appear only when the activity is created
	 * again.
	 */
	private ArrayList<String> mHistoryArrays = new ArrayList<String>();
	SearchHistorydbHelper historyDB = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_search);
		initPopWindow();
		initView();
		initEvents();
		// Created after initView because the history views are made visible below once rows are
		// found.
		historyDB = new SearchHistorydbHelper(this);
		historyDB.CreateTable_historytdb();
		Cursor cursor = historyDB.Chatdb_read("searchhistory");
		// The history list, its title and the clear button are shown only when stored rows exist;
		// otherwise they keep their layout visibility.
		if (cursor.getCount()>0) {
			searchHistoryListView.setVisibility(View.VISIBLE);
			tv_history_search.setVisibility(View.VISIBLE);
			clear_history.setVisibility(View.VISIBLE);
		}
		
		
		while (cursor.moveToNext()) {
			// Column 1 of each row holds the saved search text.
			historycontent=cursor.getString(1);
			mHistoryArrays.add(historycontent);
		}
		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_list_item_1,mHistoryArrays);
		searchHistoryListView.setAdapter(adapter);
		searchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the category selected now, not the one chosen when the entry was saved.
				searchcontent = mHistoryArrays.get(position).toString();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				searchcontent = mHistoryArrays.get(position).toString();
				bundle.putString("typeID", mTypeID);
				bundle.putString("keyWords", searchcontent);
				intent.putExtras(bundle);
				intent.setClass(mContext, HomeSearchResultActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 
	 * 初始化popwindow
	 */
	private void initPopWindow() {
		// 下拉筛选窗口布局
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popView = inflater.inflate(R.layout.pop_window_home_search, null);
		// 初始化下拉窗口
		popupWindow = new PopupWindow(popView,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		popupWindow.setAnimationStyle(R.style.PopHomeSearchAnimation);
		popupWindow.update();
		popListView = (ListView) popView.findViewById(R.id.listView);
		// 下拉框具体的数据
		String[] itemTitle = getResources().getStringArray(R.array.item_title);
		int[] itemIconRes = { R.drawable.ic_search_all,
				R.drawable.ic_search_space, R.drawable.ic_search_activity,
				R.drawable.ic_search_creater, R.drawable.ic_search_project,
				R.drawable.ic_search_investment, R.drawable.ic_search_tutor };
		for (int i = 0; i < itemTitle.length; i++) {
			HomeSearchListItem item = new HomeSearchListItem(getResources()
					.getDrawable(itemIconRes[i]), itemTitle[i]);
			mData.add(item);
		}

		HomeSearchListAdapter adapter = new HomeSearchListAdapter(mContext,
				mData);
		popListView.setAdapter(adapter);
		popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position becomes the type id, so picking the third row sends "2".
				mTypeID = position + "";
				tv_expand.setText(itemTitle[position]);
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 
	 * 显示popwindow
	 */
	private void showPopupWindow(View parent) {

		// 获取view在整个屏幕中的位置
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];

		popupWindow.showAsDropDown(parent, 0, 0);

		// Focus and outside-touch dismissal are set after showing, and the following update
		// applies them to the open popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		if (popupWindow.isShowing()) {
			return;
		}
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_expand = (TextView) findViewById(R.id.tv_expand);

		et_keyworks = (EditText) findViewById(R.id.et_keyworks);
		tv_search = (TextView) findViewById(R.id.tv_search);
		searchHistoryListView = (ListView) findViewById(R.id.search_history_listview);
		tv_history_search=(TextView) findViewById(R.id.tv_history_search);
		 clear_history=(TextView) findViewById(R.id.clear_history);
	}

	private void initEvents() {
		tv_back.setOnClickListener(this);
		tv_expand.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		clear_history.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(historyDB!=null){
			historyDB.close();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			// 隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(
					INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					et_keyworks.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;
		case R.id.tv_search:
			//判断是否输入搜索内容
			mKeyWords = et_keyworks.getText().toString();
			if (!TextUtils.isEmpty(mKeyWords)) {
				
				searchcontent = mKeyWords;
				historyDB.Chatdb_save(searchcontent,"searchhistory");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("typeID", mTypeID);
				bundle.putString("keyWords", mKeyWords);
				intent.putExtras(bundle);
				intent.setClass(mContext, HomeSearchResultActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(mContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();;
			}
			
			break;
		case R.id.tv_expand:
			showPopupWindow(tv_expand);
			break;
		case R.id.clear_history:
			// Removing the adapter empties the list view on screen, and the helper's delete clears
			// the stored history.
			searchHistoryListView.setAdapter(null);
			clear_history.setVisibility(View.GONE);
			tv_history_search.setVisibility(View.GONE);
			historyDB.delete();
		default:
			break;
		}
	}
}
