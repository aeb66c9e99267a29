/*
 * Shows search results as swipeable tabs. onCreate reads the shop type id, search text, area and
 * type name from the launching intent's extras. The header shows the type name and the area, and
 * the back bar finishes the activity. The id, area and text go to a TabAdapterForSearch that fills
 * the ViewPager, and the TabPageIndicator is bound to it on tab 0. Umeng analytics are told of
 * each resume and pause.
 */
package com.dream.makerspace.shops;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

public class SearchResultActivity extends FragmentActivity implements View.OnClickListener{

	Bundle bundle;
	Intent intent;
	
	private ViewPager spaceViewPager;
	private TabPageIndicator mTabPageIndicator;
	private TabAdapterForSearch mAdapter;
	
	private LinearLayout ll_back;
	private TextView search_result_name;
	
	private String shoptypeid = "0";
	private String searchcontent = "",searcharea="";
	private String shoptypename;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchresult_activity);
		
		intent = getIntent();
		bundle = intent.getExtras();
		// Only when the extras carry entries are the defaults ("0" and "") replaced;
		// Bundle.getString gives null for any key the caller did not put.
		if(!bundle.isEmpty()){
			shoptypeid = bundle.getString("shoptypeid");
			searchcontent = bundle.getString("searchcontent");
			searcharea = bundle.getString("searcharea");
			shoptypename = bundle.getString("shoptypename");
		}
		// These must run after the extras are read, because the header text and the adapter's
		// constructor arguments come from those fields.
		initTopBar();
		prepareView();
		initEvents();
		
	}
	
	/**
	 * 初始化友盟统计
	 */
	@Override
	public void onResume() {
		 super.onResume();
		 // Paired with MobclickAgent.onPause in onPause so Umeng can time how long this screen is
		 // in front.
		 MobclickAgent.onResume(this);
	 }
	 @Override
	 public void onPause() {
		 super.onPause();
		 MobclickAgent.onPause(this);
	}
	 
	 /**
	  * 头部
	  */
	 private void initTopBar(){
		 ll_back = (LinearLayout)findViewById(R.id.ll_back);
		 ll_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		 search_result_name = (TextView)findViewById(R.id.search_result_name);
		 // Two spaces separate the parts, e.g. type "Cafe" and area "East" show as "Cafe  East".
		 search_result_name.setText(shoptypename + "  "+searcharea);
	 }
	 /**
	  * 准备视图
	  */
	 private void prepareView() {
		 spaceViewPager = (ViewPager) findViewById(R.id.space_viewpager);
		 mTabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		 mAdapter = new TabAdapterForSearch(getSupportFragmentManager(), shoptypeid, searcharea, searchcontent);
		 spaceViewPager.setAdapter(mAdapter);
		 mTabPageIndicator.setViewPager(spaceViewPager, 0);
	}
	 private void initEvents(){
		 
	}


	 public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_change:
		
			break;

		default:
			break;
		}
	}
}
