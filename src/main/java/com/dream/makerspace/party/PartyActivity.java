/*
 * Shows a server-backed, paged and filterable list of activities, with a location fix sent along
 * with each request. onCreate starts PartyListViewTask, which on a background thread fetches the
 * first page and the classify, city, time and people option lists, then builds the filter tabs in
 * onPostExecute. Pulling down reloads page 1 through GetDataTask(true), and pulling up fetches the
 * next page and appends it. Picking a filter or returning from search resets page to 1 and runs
 * PartyListRefreshTask. page, totalnum, tempdatalist and the static filter strings are shared
 * between background tasks and the UI thread, and the location listener writes coordinates into
 * BaseApplication for the list request to read.
 */
package com.dream.makerspace.party;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.PartyListViewAdapter;
import com.dream.makerspace.base.BaseApplication;
import com.dream.makerspace.expandtabviewutil.ExpandTabView;
import com.dream.makerspace.expandtabviewutil.ViewCityDouleRow;
import com.dream.makerspace.expandtabviewutil.ViewClassify;
import com.dream.makerspace.expandtabviewutil.ViewPeoNum;
import com.dream.makerspace.expandtabviewutil.ViewTime;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.GetActivitySelectorUtil;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every list load goes through getPartyListData, whose result the tasks below put into datalist
 * and show with a new PartyListViewAdapter.
 */
public class PartyActivity extends Activity {

	private TopBar mTopbar;
	private EmptyLayout error_layout;
	/**
	 * Lets anonymous listeners and tasks reach this activity as a Context.
	 */
	Context mContext=this;
	/**
	 * datalist is what the adapter shows; tempdatalist takes each fetched page on a background
	 * thread before onPostExecute replaces or extends datalist with it.
	 */
	List<Map<String,Object>> datalist,tempdatalist;
	PartyListViewAdapter adapter;
	private PullToRefreshListView party_listView;
	/**
	 * These static values are sent with every list request and outlive this activity, so a later
	 * visit starts with the last search text and time and people choices. In this class only
	 * swheres, stime and speople are ever reassigned.
	 */
	public static String swheres="",stypeID="0",stypeID2="0",saddress="0",scountry="0",speople="0",stime="0",is_free="0",is_tui="0";
	//分类
	List<Map<String,Object>> listDa,listXiao;
	/**
	 * c holds one child list per listDa entry, at the same index.
	 */
	List<List<Map<String,Object>>> c;
	SharedPreferenceUtil mSharedPreferenceUtil;
	//地点
	List<Map<String,Object>> listCity,listCounty;
	/**
	 * doubleList holds one county list per listCity entry, at the same index.
	 */
	List<List<Map<String,Object>>> doubleList;
	
	//时间
	List<Map<String,Object>> timelist;
	//人数
	List<Map<String,Object>> peonumlist;

	
	/**
	 * page is 1-based; totalnum is the TotalNum field of the latest parsed list response.
	 */
	int page_size=10;
	int page=1;
	int totalnum;
	
	List<Map<String,Object>> listfromnet;
	private boolean pullup=false;
	
	private ExpandTabView expandTabView;
	private ViewClassify viewClassify;
	private ViewCityDouleRow viewCityDoubleRow;
	private ViewTime viewTime;
	private ViewPeoNum viewPeoNum;
	
	/**
	 * The order views are added here fixes tab positions 0 to 3, which getPositon and the setTitle
	 * calls rely on.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	/**
	 * Read by the two-argument onRefresh to pick which default title to restore when "全部" is
	 * chosen: 0 for the classify tab, 1 for the location tab.
	 */
	private int selectType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partylist_new_activity);
		initTopBar();
		mSharedPreferenceUtil = new SharedPreferenceUtil(mContext, "activityInfo");
		party_listView=(PullToRefreshListView)findViewById(R.id.party_pulltorefreshlistView);
		error_layout=(EmptyLayout)findViewById(R.id.error_layout);
		// Loading state stays up until a task calls dismiss.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		tempdatalist=new ArrayList<Map<String,Object>>();
		datalist=new ArrayList<Map<String,Object>>();
		
		timelist=new ArrayList<Map<String,Object>>();
		peonumlist=new ArrayList<Map<String,Object>>();
		
		listDa=new ArrayList<Map<String,Object>>();
		listXiao=new ArrayList<Map<String,Object>>();
		listCity=new ArrayList<Map<String,Object>>();
		listCounty=new ArrayList<Map<String,Object>>();
		
		// The adapter starts on the empty datalist; each task later swaps in a new adapter over
		// the fetched list.
		adapter=new PartyListViewAdapter(PartyActivity.this, datalist);
		party_listView.setAdapter(adapter);
		//获取网络数据
		if (NetWorkUtils.isNetWorkAvaliable(PartyActivity.this)) {
			new PartyListViewTask().execute();
		} else {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
		
		// BOTH enables pull-down refresh and pull-up paging.
		party_listView.setMode(PullToRefreshBase.Mode.BOTH);
		party_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
	        @Override
	        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	        	pullup=false;
	        	SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
				party_listView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
				party_listView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
				party_listView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");          
		        //设置最后一次刷新时间 
		        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + dateFormat.format(new Date())); 	       
				// Reloads page 1 and replaces the whole list.
				new GetDataTask(true).execute();//true为下拉刷新
	        }
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullup=true;
				// Rows already requested: on page 2 with page_size 10 this is 20, so with totalnum
				// 20 or less the "all loaded" labels are shown.
				int linshi=page*page_size;
				int linshi2=totalnum;		
				Log.v("count",linshi+"--------"+ linshi2);
				// Both branches still run GetDataTask(false), which advances page; only the labels
				// differ.
				if (linshi>= linshi2) {
					//全部显示
					party_listView.getLoadingLayoutProxy().setRefreshingLabel("已全部加载完成");  
					party_listView.getLoadingLayoutProxy().setPullLabel("已全部加载完成");
					party_listView.getLoadingLayoutProxy().setReleaseLabel("已全部加载完成");
					new GetDataTask(false).execute();//false为上拉加载
				}
				else {  
					party_listView.setMode(PullToRefreshBase.Mode.BOTH); 
					SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
					party_listView.getLoadingLayoutProxy().setRefreshingLabel("加载中..."); 
					party_listView.getLoadingLayoutProxy().setPullLabel("更多");
					party_listView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
			        //设置最后一次刷新时间 
			        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + dateFormat.format(new Date())); 
					new GetDataTask(false).execute();															
				}
				
			}
	    });
		
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry fetches page 1 through the pull-down path, which does not build the filter
				// tabs.
				new GetDataTask(true).execute();//true为下拉刷新
				
			}
		});
		
        //定位当前位置坐标
        mLocationClient = new LocationClient(getApplicationContext());
        // Listener registered and options set before start so the first fix uses them.
        mLocationClient.registerLocationListener(myListener);        
        initLocation();        
        mLocationClient.start();
        // The fix arrives later in MyLocationListener, so the first list request may be sent
        // before BaseApplication holds these coordinates.
        mLocationClient.requestLocation();
        
        
	}
	
	@Override
	public void onResume() {
	  super.onResume();
	  // Umeng session and page tracking, paired with the calls in onPause.
	  MobclickAgent.onResume(this);
	  MobclickAgent.onPageStart("PartyActivity");
	}
			
	@Override
	public void onPause() {
	  super.onPause();
	  MobclickAgent.onPause(this);
	  MobclickAgent.onPageEnd("PartyActivity");
	}
	
	//初始化titlebar
		private void initTopBar(){
			mTopbar = (TopBar)findViewById(R.id.topBar);
			mTopbar.setTitleText("活动圈");
			mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.search_new));
			mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {				
				@Override
				public void rightClick() {					
					Intent intent = new Intent();
					intent.setClass(PartyActivity.this,SearchPartyActivity.class);
					// Request code 141 is matched in onActivityResult to apply the returned search
					// text.
					startActivityForResult(intent, 141);
				}
				
				@Override
				public void leftClick() {
					PartyActivity.this.finish();
				}
			});
			// Index 0 is the left button, 1 the right.
			mTopbar.setButtonVisable(0, true);//显示左按钮
			mTopbar.setButtonVisable(1, true);//显示右按钮
		}
		
		/**
		 * Needs listDa, c, listCity, doubleList, timelist and peonumlist already loaded, so it is
		 * only called after PartyListViewTask's background work; the views get the list objects as
		 * they stand then.
		 */
		private void initView() {
			expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
			
			viewClassify = new ViewClassify(this,listDa,c);
			viewCityDoubleRow = new ViewCityDouleRow(this,listCity,doubleList);
			viewTime=new ViewTime(this, timelist);
			viewPeoNum=new ViewPeoNum(this, peonumlist);
		}
		

		/**
		 * Must follow initView; every call appends four more views to mViewArray.
		 */
		private void initVaule() {
			
			mViewArray.add(viewClassify);
			mViewArray.add(viewCityDoubleRow);
			mViewArray.add(viewTime);
			mViewArray.add(viewPeoNum);
			ArrayList<String> mTextArray = new ArrayList<String>();
			mTextArray.add("距离");
			mTextArray.add("区域");
			mTextArray.add("距离");
			mTextArray.add("4");
			expandTabView.setValue(mTextArray, mViewArray);
			expandTabView.setTitle("分类", 0);
			expandTabView.setTitle("地点", 1);
			expandTabView.setTitle("时间", 2);
			expandTabView.setTitle("筛选", 3);
			
			
		}

		/**
		 * Every listener closes the popup and updates the title, clears the list, resets page to 1
		 * and reloads. The classify and location listeners get only display text, so they leave
		 * the filter strings sent to the server as they were; the time and people listeners also
		 * store the chosen value.
		 */
		private void initListener() {
			
			viewClassify.setOnSelectListener(new ViewClassify.OnSelectListener() {

				@Override
				public void getValue(String showText) {
					
					// Set before onRefresh, which reads it.
					selectType = 0;
					onRefresh(viewClassify, showText);
					// Removing the adapter empties the list while the reload runs.
					party_listView.setAdapter(null);
					page=1;
					new PartyListRefreshTask().execute();
					
				}
			});
			viewCityDoubleRow.setOnSelectListener(new ViewCityDouleRow.OnSelectListener() {

				@Override
				public void getValue(String showText) {
					selectType = 1;
					onRefresh(viewCityDoubleRow, showText);
					party_listView.setAdapter(null);
					page=1;
					new PartyListRefreshTask().execute();
				}
			});
			
			viewTime.setOnSelectListener(new ViewTime.OnSelectListener() {

				@Override
				public void getValue(String distance,String showText) {
					onRefresh(viewTime, showText,distance);
					// Written before the task starts so the request carries the new value.
					stime=distance;
					party_listView.setAdapter(null);
					page=1;
					new PartyListRefreshTask().execute();
					
				}
			});
			viewPeoNum.setOnSelectListener(new ViewPeoNum.OnSelectListener() {

				@Override
				public void getValue(String distance,String showText) {
					onRefresh(viewPeoNum, showText,distance);
					speople=distance;
					party_listView.setAdapter(null);
					page=1;
					new PartyListRefreshTask().execute();
					
				}
			});
		}
		
		/**
		 * The title changes only if the view is one of the tabs and the text differs. "全部" puts
		 * back the tab's default name by selectType; for any other selectType it shows the text
		 * itself.
		 */
		private void onRefresh(View view, String showText) {
			expandTabView.onPressBack();
			int position = getPositon(view);
			if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
				if ("全部".equals(showText)) {
					 if (selectType == 0) {
						expandTabView.setTitle("分类", position);
					} 
					 else if (selectType == 1) {
						expandTabView.setTitle("地点", position);
					}	
					 else
					expandTabView.setTitle(showText, position);
				} else {
					expandTabView.setTitle(showText, position);
				}
			}
			
		}
		
		/**
		 * For the time and people tabs, "全部" sets the title "时间" whichever of them called.
		 */
		private void onRefresh(View view, String showText,String distance) {
			expandTabView.onPressBack();
			int position = getPositon(view);
			if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
				if ("全部".equals(showText)) {
					expandTabView.setTitle("时间", position);
					
				} else {
				
					expandTabView.setTitle(showText, position);
				}
			}
			
		}

		/**
		 * Matches by identity; -1 makes onRefresh skip the title update.
		 */
		private int getPositon(View tView) {
			for (int i = 0; i < mViewArray.size(); i++) {
				if (mViewArray.get(i) == tView) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public void onBackPressed() {
			if (expandTabView == null) {
				finish();
			}else {
				if (!expandTabView.onPressBack()) {
					finish();
				}
			}
		}
		
		//获取分类信息
		
		public List getActivityClassfyData(){
			JSONObject json=new JSONObject();
			// A new list object, so views built afterwards get this one.
			listDa=new ArrayList<Map<String,Object>>();
			try {
				json.put("USERIMEI", MainActivity.PhoneIMEI);//USERIMEI
				} catch (JSONException e) {
				e.printStackTrace();
				}
				String data_params = json.toString();			
				String code_params = "A033";
				String myData=ConnectUtils.Post_Myparams(data_params, code_params);
				if(myData!=null && !myData.equals("")){
					mSharedPreferenceUtil.setJsonString("classfy", myData);
				}
				else{
					myData = mSharedPreferenceUtil.getJsonString("classfy");
				}
				try{
					 // Reset before parsing, so a JSONException leaves c and listDa holding only
					 // the entries parsed before it.
					 c=new ArrayList<List<Map<String,Object>>>();
					JSONObject jData = new JSONObject(myData);
					int recode=jData.getInt("Recode");
					if(recode==1){
						JSONArray jsList=jData.getJSONArray("ListDa");
						for (int i = 0; i < jsList.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();	
							JSONObject jb = jsList.getJSONObject(i);
							// getInt and getString throw when a key is missing, which ends parsing
							// at that entry.
							map.put("ACTIVITYTYPEID", jb.getInt("ACTIVITYTYPEID"));
							map.put("ACTIVITYTYPENAME", jb.getString("ACTIVITYTYPENAME"));
							map.put("ACTIVITYNUM", jb.getString("ACTIVITYNUM"));
							map.put("IS_BIAO", jb.getString("IS_BIAO"));
							// optJSONArray gives null when ListXiao is absent, leaving this
							// entry's child list empty.
							JSONArray jsListXiao=jb.optJSONArray("ListXiao");
							
							listXiao = new ArrayList<Map<String,Object>>();
							if(jsListXiao!=null){
							for (int j = 0; j < jsListXiao.length(); j++) {
								Map<String, Object> mapxiao = new HashMap<String, Object>();
								JSONObject jbXiao = jsListXiao.getJSONObject(j);
								mapxiao.put("ACTIVITYTYPEID", jbXiao.getInt("ACTIVITYTYPEID"));
								mapxiao.put("ACTIVITYTYPENAME", jbXiao.getString("ACTIVITYTYPENAME"));
								mapxiao.put("ACTIVITYNUM", jbXiao.getString("ACTIVITYNUM"));
								mapxiao.put("IS_BIAO", jbXiao.getString("IS_BIAO"));
								listXiao.add(mapxiao);
							}
							}
							// Every entry adds a child list, empty without ListXiao, so c lines up
							// index-for-index with listDa.
							c.add(listXiao);
							listDa.add(map);
						}
					}
						
					 
				}catch (JSONException e) {
					e.printStackTrace();
				} 
				
		    return listDa; 
		    
		    		
		}
		
		//获取地点地址
		
		public List getCityData(){
			JSONObject json=new JSONObject();
			listCity=new ArrayList<Map<String,Object>>();
			try {
				json.put("USERIMEI", MainActivity.PhoneIMEI);//USERIMEI
				} catch (JSONException e) {
				e.printStackTrace();
				}
				String data_params = json.toString();			
				String code_params = "A033_2";
				String myData=ConnectUtils.Post_Myparams(data_params, code_params);
				if(myData!=null && !myData.equals("")){
					mSharedPreferenceUtil.setJsonString("city", myData);
				}
				else{
					myData = mSharedPreferenceUtil.getJsonString("city");
				}
				try{
					doubleList=new ArrayList<List<Map<String,Object>>>();
					JSONObject jData = new JSONObject(myData);
					int recode=jData.getInt("Recode");
					if(recode==1){
						JSONArray jsList=jData.getJSONArray("ListDa");
						for (int i = 0; i < jsList.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();	
							JSONObject jb = jsList.getJSONObject(i);
							map.put("ACTIVITYTYPEID", jb.optString("ACTIVITYTYPEID"));
							map.put("ACTIVITYTYPENAME", jb.optString("ACTIVITYTYPENAME"));
							map.put("ACTIVITYNUM", jb.optString("ACTIVITYNUM"));
							map.put("IS_BIAO", jb.optString("IS_BIAO"));
							JSONArray jsListXiao=jb.optJSONArray("ListXiao");
							
							listCounty = new ArrayList<Map<String,Object>>();
							if(jsListXiao!=null){
							for (int j = 0; j < jsListXiao.length(); j++) {
								Map<String, Object> mapxiao = new HashMap<String, Object>();
								JSONObject jbXiao = jsListXiao.getJSONObject(j);
								mapxiao.put("ACTIVITYTYPEID", jbXiao.optString("ACTIVITYTYPEID"));
								mapxiao.put("ACTIVITYTYPENAME", jbXiao.optString("ACTIVITYTYPENAME"));
								mapxiao.put("ACTIVITYNUM", jbXiao.optString("ACTIVITYNUM"));
								mapxiao.put("IS_BIAO", jbXiao.optString("IS_BIAO"));
								listCounty.add(mapxiao);
							}
							}
							// As with c, every city adds a list, so doubleList matches listCity by
							// index.
							doubleList.add(listCounty);
									
							listCity.add(map);
						}
					}
						
					 
				}catch (JSONException e) {
					e.printStackTrace();
				} 
				
		    return listCity; 
		    
		    		
		}
		
	//获取活动列表数据
		public List getPartyListData(int page_size,int page,String swheres,String stypeID,String stypeID2,
				String saddress,String speople,String stime,String is_free,String is_tui){
			JSONObject json=new JSONObject();
			listfromnet=new ArrayList<Map<String,Object>>();
			try {
				json.put("PageSize", page_size);
				json.put("CurrentPage", page);
				json.put("USERIMEI", MainActivity.PhoneIMEI);//USERIMEI
				
				//添加新增搜索内容
				json.put("Swheres",swheres);
				json.put("STypeID",stypeID);
				json.put("STypeID2",stypeID2);
				json.put("SAddress",saddress);
				json.put("SCountry",scountry);
				json.put("SPeople",speople);
				json.put("STime",stime);
				json.put("IS_Free",is_free);
				json.put("IS_Tui",is_tui);
				// Jing carries the longitude and Wei the latitude last written by
				// MyLocationListener.
				json.put("Jing", BaseApplication.lontitude);
				json.put("Wei",  BaseApplication.latitude);
				} catch (JSONException e) {
				e.printStackTrace();
				}
				String data_params = json.toString();			
				String code_params = "A035_2";
				String myData=ConnectUtils.Post_Myparams(data_params, code_params);
				try{
					JSONObject jData = new JSONObject(myData);
					int recode=jData.getInt("Recode");
					totalnum=jData.getInt("TotalNum");
					if(recode==1 && totalnum>0){
						
						JSONArray jsList=jData.getJSONArray("List");
						for (int i = 0; i < jsList.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();	
							JSONObject jb = jsList.getJSONObject(i);
							
							// optInt falls back to 0 and optString to an empty string for missing
							// fields.
							map.put("ACTIVITYID", jb.optInt("ACTIVITYID"));
							map.put("ACTIVITYTITTLE", jb.optString("ACTIVITYTITTLE"));
							map.put("ACTIVITYDESC", jb.optString("ACTIVITYDESC"));
							map.put("ACTIVITYTYPENAME", jb.optString("ACTIVITYTYPENAME"));
							map.put("ACTIVITYIMG", jb.optString("ACTIVITYIMG"));
							map.put("ACTIVITYCITY", jb.optString("ACTIVITYCITY"));
							map.put("ACTIVITYCOUNTRY", jb.optString("ACTIVITYCOUNTRY"));
							map.put("ACTIVITYSTARTTIME", jb.optString("ACTIVITYSTARTTIME"));
							map.put("ACTIVITYENDTIME", jb.optString("ACTIVITYENDTIME"));
							map.put("ACTIVITYSCANCOUNT", jb.optString("ACTIVITYSCANCOUNT"));
							map.put("ACTIVITYYUCOUNT", jb.optInt("ACTIVITYYUCOUNT"));
							map.put("ACTIVITYQIPRICE", jb.optInt("ACTIVITYQIPRICE"));
							listfromnet.add(map);
							}
					}
						
					 
				}catch (JSONException e) {
					e.printStackTrace();
				} 
			return listfromnet;
		}
		
		
		//百度地图定位
		  public LocationClient mLocationClient = null;
	        /**
	         * Field initializers run when the activity is constructed, so myListener exists before
	         * onCreate registers it.
	         */
	        public BDLocationListener myListener = new MyLocationListener();

	        
	        public class MyLocationListener implements BDLocationListener {

	            @Override
	            public void onReceiveLocation(BDLocation location) {
	                // Static fields, read on background threads by getPartyListData.
	                BaseApplication.latitude=location.getLatitude();
	                BaseApplication.lontitude=location.getLongitude();
	            }
	            
	         
	        }
	        
	        
	        private void initLocation(){
	            LocationClientOption option = new LocationClientOption();
	            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
	            option.setCoorType("bd09ll");//设置返回的定位结果坐标系
	            int span=0;
	            option.setScanSpan(span);//仅定位一次
	            option.setIsNeedAddress(true);//需要地址信息
	            option.setOpenGps(true);//使用gps
	            option.setLocationNotify(true);
	            option.setIsNeedLocationDescribe(true);//需要位置语义化结果
	            option.setIsNeedLocationPoiList(true);//需要POI结果
	            option.setIgnoreKillProcess(false);
	            option.SetIgnoreCacheException(false);
	            option.setEnableSimulateGps(false);
	            mLocationClient.setLocOption(option);
	        }
	        
	        @Override
	    	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    		super.onActivityResult(requestCode, resultCode, data);
	    		
	    		if(resultCode == RESULT_OK){	    			
	    			if (requestCode==141) {
	    				Bundle extras = new Bundle();
	    				extras=data.getExtras();
	    				if (extras!=null) {
	    					
	    				
	    					page=1;
	    					swheres=extras.getString("searchcontent");
	    					
	    					party_listView.setMode(PullToRefreshBase.Mode.BOTH); 
	    					party_listView.setAdapter(null);
	    					new PartyListRefreshTask().execute();
	    				}
	    			}
	    		}
	    	}
		
		//AsyncTask更新listview
		
		private class GetDataTask extends  AsyncTask<Void, Void, List> {

			 private boolean isDropDown; 
			 public GetDataTask(boolean isDropDown){ 
			        this.isDropDown = isDropDown; 
			    } 

			@Override
			protected List doInBackground(Void... params) {
				 // 模拟加载过程 
                try { 
                    // Every fetch waits one second first; an interrupt is ignored and the fetch
                    // goes on.
                    Thread.sleep(1000); 
                } catch (InterruptedException e) { 
                } 
				if (isDropDown) { // 下拉刷新               
					page = 1;
					// 10 and 1 match page_size and the page just set.
					tempdatalist = getPartyListData(10,1,swheres,stypeID,stypeID2,saddress,speople,stime,is_free,is_tui);
					} else { // 加载更多    
		        	// Advanced on the background thread before fetching, e.g. page 1 becomes 2 and
		        	// asks for rows 11 to 20; page stays advanced even if that fetch comes back
		        	// empty.
		        	page += 1;
		        	tempdatalist = getPartyListData(page_size,page,swheres,stypeID,stypeID2,saddress,speople,stime,is_free,is_tui);
		       }
				
				return tempdatalist;
			}

			@Override
			protected void onPostExecute(List  result) {
				super.onPostExecute(result);
				error_layout.dismiss();
				if (isDropDown) { // 下拉刷新
					// A fresh adapter and item listener bind to the new list object.
					datalist = tempdatalist;
					 adapter = new PartyListViewAdapter(PartyActivity.this,datalist);					
					 adapter.notifyDataSetChanged();
					 party_listView.setAdapter(adapter);
					 party_listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
				  			
				 			@Override
				 			public void onItemClick(AdapterView<?> parent, View view,
				 					int position, long id) {
				 				// Offset by one to match the header row the pull-to-refresh list
				 				// places before the data rows.
				 				String activityID=datalist.get(position-1).get("ACTIVITYID").toString();
				 		     	
				 				 Intent intent = new Intent();							 
				 				intent.putExtra("shopid", activityID);
				 				 intent.setClass(PartyActivity.this, PartyDetailActivity.class);
				 				 startActivity(intent); 
				 			}
				 		});
					 
					 SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");         
				}else if(NetWorkUtils.isNetWorkAvaliable(mContext)){ 
		            	datalist.addAll(tempdatalist); 
		            adapter.notifyDataSetChanged();
				     }else{
		            	Toast.makeText(mContext, "请检查网络设置", Toast.LENGTH_SHORT).show(); 
		            } 
					
					// Needed in every branch to hide the refresh indicator.
					party_listView.onRefreshComplete(); 
			}
			
			
		}
		/**
		 * Reloads the current page with the current filters; callers set page to 1 and clear the
		 * adapter first.
		 */
		class PartyListRefreshTask extends AsyncTask<Integer, Integer, Integer> {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
					
				error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
				
			}
			
			@Override
			protected Integer doInBackground(Integer... params) {					
				int i = 1;				
				publishProgress(i);				
				tempdatalist = getPartyListData(page_size,page,swheres,stypeID,stypeID2,saddress,speople,stime,is_free,is_tui);
					
				i++;				
				publishProgress(i);			
				return i;
				
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// Uses totalnum from this fetch, or its older value when parsing failed early.
				if (totalnum>0) {
				datalist=tempdatalist;
				
			    adapter = new PartyListViewAdapter(PartyActivity.this,datalist);
				
				party_listView.setAdapter(adapter);
				
				party_listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
				 			@Override
				 			public void onItemClick(AdapterView<?> parent, View view,
				 					int position, long id) {
				 				String activityID=datalist.get(position-1).get("ACTIVITYID").toString();
				 				 Intent intent = new Intent();							 
				 				intent.putExtra("shopid", activityID);
				 				 intent.setClass(PartyActivity.this, PartyDetailActivity.class);
				 				 startActivity(intent); 
				 			}
				 		});
				} else {
					// Callers cleared the adapter, so the empty view is what shows.
					party_listView.setEmptyView(findViewById(R.id.empty_view));
					
				}
				error_layout.dismiss();
			}
		}
		
		/**
		 * First load: fetches page one plus all selector data one after another on the same
		 * background thread, then builds the tabs.
		 */
		class PartyListViewTask extends AsyncTask<Integer, Integer, Integer> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
				
			error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
			party_listView.setMode(PullToRefreshBase.Mode.BOTH); 
			
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {					
			int i = 1;				
			publishProgress(i);				
			tempdatalist = getPartyListData(page_size,page,swheres,stypeID,stypeID2,saddress,speople,stime,is_free,is_tui);
			// The "2" and "3" arguments pick the time and people option lists.
			timelist = GetActivitySelectorUtil.getShopListData(mContext, "2");
				peonumlist=GetActivitySelectorUtil.getShopListData(mContext, "3");
				getActivityClassfyData();
					getCityData();
				
				i++;				
				publishProgress(i);			
				return i;
				
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// Replaces datalist whatever came back; the empty check here uses list size, not
				// totalnum.
				datalist=tempdatalist;
				if (datalist.size()>0) {
							
				adapter = new PartyListViewAdapter(PartyActivity.this,datalist);
				party_listView.setAdapter(adapter);
				
				party_listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String activityID=datalist.get(position-1).get("ACTIVITYID").toString();
				 Intent intent = new Intent();							 
				intent.putExtra("shopid", activityID);
				 intent.setClass(PartyActivity.this, PartyDetailActivity.class);
				 startActivity(intent); 
			}
		});
			} else {
				party_listView.setEmptyView(findViewById(R.id.empty_view));
				
			}
				// Order matters: views are built from the loaded lists, then registered as tabs,
				// then given listeners.
				initView();
				initVaule();
				initListener();
				
				error_layout.dismiss();
			}
		}
		
		
		
}
