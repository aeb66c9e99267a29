/*
 * Shows a paged, filterable list of projects loaded from a remote service, and opens a detail
 * screen for a tapped item. On creation two background tasks run side by side. GetDataTask2
 * fetches the filter options and, when they parse, builds four filter tabs whose selections write
 * the static filter fields. GetDataTask fetches a page of projects through getListData and
 * parseListData; pull-down reloads page 1 and replaces the list, while pull-up asks for the next
 * page and appends it. The page counter, the record code and total count from the last list reply,
 * and the filter fields are shared between the tasks, the tabs and the request builder.
 */
package com.dream.makerspace.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.ProjectListAdapter;
import com.dream.makerspace.expandtabviewutil.ExpandTabView;
import com.dream.makerspace.expandtabviewutil.ViewSingleRow;
import com.dream.makerspace.utils.ConnectUtils;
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

public class ProjectActivity extends Activity{
	Context mContext = this;
	private PullToRefreshListView party_listView;
	private EmptyLayout error_layout;
	SharedPreferenceUtil mSharedPreferenceUtil;
	private String userTags;
	/**
	 * Set by parseListData from every list reply: listRecode is the reply's Recode, where 1 means
	 * items came back, and totalnum is its TotalNum, which pull-up compares with the number of
	 * rows already requested.
	 */
	int listRecode,totalnum;
	
	private TopBar mTopbar;
	
	/**
	 * These filter values are static and sent with every list request. onCreate sets them back to
	 * their defaults, so a new screen starts unfiltered, as its tab titles show.
	 */
	public static String swheres= "";
	public static String slingid="0";
	public static String saddress="0";
	public static String sstage="0";
	public static String ssort="0";
	/**
	 * datalist backs the adapter, and tempdatalist holds only the rows of the latest parsed page.
	 * CityList, LingList, JieList, SortList and SouList hold filter options from ParseData and
	 * stay null until a reply supplies them.
	 */
	List<Map<String, Object>> datalist,tempdatalist,CityList,LingList,JieList,SortList,SouList;
	ProjectListAdapter adapter;
	
	/**
	 * page is 1-based, and each request asks for page_size rows of that page, so page * page_size
	 * is the row count requested so far.
	 */
	int page_size = 10;
	int page = 1;
	
	private ExpandTabView expandTabView;
	private ViewSingleRow viewArea;
	private ViewSingleRow viewCity;
	private ViewSingleRow viewTime;
	private ViewSingleRow viewSort;
	/**
	 * The index of a row view in this list is the tab position used by setTitle and returned by
	 * getPositon.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	/**
	 * Tells the three-argument onRefresh which default title to restore: 0 for 领域, 1 for 区域, 2 for
	 * 阶段 and -1 for the sort tab.
	 */
	private int selectType = 0;
	
	/**
	 * Resets the filters and builds the empty list and adapter. Both requests start only when the
	 * network is available; otherwise the error layout stays until a tap retries.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_projectlist);
		swheres = "";
		slingid = saddress = sstage = ssort = "0";
		
		mSharedPreferenceUtil = new SharedPreferenceUtil(ProjectActivity.this, "userInfo");
		userTags = mSharedPreferenceUtil.getUserTags();
		initTopBar();
		
		party_listView = (PullToRefreshListView) findViewById(R.id.party_pulltorefreshlistView);
		this.error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		tempdatalist = new ArrayList<Map<String, Object>>();
		datalist = new ArrayList<Map<String, Object>>();
				
		adapter = new ProjectListAdapter(mContext,datalist);
		party_listView.setAdapter(adapter);
		
		if (!NetWorkUtils.isNetWorkAvaliable(mContext)) {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			// Both tasks run at once, so the list can arrive before or after the filter tabs are
			// built.
			new GetDataTask2(true).execute();
			new GetDataTask(true).execute();
		}
		
		// 上拉加载更多，下拉刷新
				party_listView.setMode(PullToRefreshBase.Mode.BOTH);
				// Pull-down and pull-up both go through GetDataTask, and the flag passed decides
				// whether page resets to 1 or advances.
				party_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

						SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
						party_listView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
						party_listView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
						party_listView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + formatter.format(new Date()));

						new GetDataTask(true).execute();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {	
						// 更新显示label
						int linshi=page * page_size;
						// Example: page 2 with page_size 10 gives 20. With totalnum 18, 20 >= 18,
						// so the labels say everything is loaded; the next page is still requested
						// in that branch, and GetDataTask advances page before sending.
						int linshi2=totalnum;
						Log.v("count", linshi+"--------"+linshi2);
						
						if(linshi >= linshi2)
						{
							party_listView.getLoadingLayoutProxy().setRefreshingLabel("已全部加载完成");
							party_listView.getLoadingLayoutProxy().setPullLabel("已全部加载完成");
							party_listView.getLoadingLayoutProxy().setReleaseLabel("已全部加载完成");
							new GetDataTask(false).execute();
						}
						else
						{
							party_listView.setMode(PullToRefreshBase.Mode.BOTH);
							SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
							party_listView.getLoadingLayoutProxy().setRefreshingLabel("加载中...");
							party_listView.getLoadingLayoutProxy().setPullLabel("更多");
							party_listView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
							refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + formatter.format(new Date()));	
							new GetDataTask(false).execute();
						}
					}
				});
				
				error_layout.setOnLayoutClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The retry reruns the list request, and the filter request too when the
						// filter tabs were never built.
						if (expandTabView == null) {
							new GetDataTask2(true).execute();
						}
						new GetDataTask(true).execute();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("ProjectActivity");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("ProjectActivity");
	}
	
	/**
	 * @Description:初始化top bar
	 *                                
	 */
	private void initTopBar() {
		// The right button opens the search screen with gotoType 191, and the left button closes
		// this screen.
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("项目酷");
		
		mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.search_new));
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			@Override
			public void rightClick() {
				Intent intent = new Intent();
				intent.putExtra("gotoType", 191);
				intent.setClass(mContext, SearchActivity.class);
				startActivity(intent);
			}

			@Override
			public void leftClick() {
				finish();
			}
		});
		
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, true);
	}
	

	/**
	 * @Description:分类初始化
	 *                                
	 */
	private void initView() {
		// Must run after ParseData succeeded, since each row view is built from a list it filled:
		// LingList, CityList, JieList and SortList in that order.
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		
		viewArea = new ViewSingleRow(this,LingList);
		viewCity = new ViewSingleRow(this, CityList);
		viewTime = new ViewSingleRow(this, JieList);
		viewSort = new ViewSingleRow(this, SortList);
		
	}

	/**
	 * @Description:分类标题初始化
	 *                                
	 */
	private void initVaule() {
		// The add order fixes tab positions 0 to 3, matching the titles set below and the
		// selectType values in initListener.
		mViewArray.add(viewArea);
		mViewArray.add(viewCity);
		mViewArray.add(viewTime);
		mViewArray.add(viewSort);

		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("距离");
		mTextArray.add("区域");
		mTextArray.add("距离");
		mTextArray.add("4");
		
		expandTabView.setValue(mTextArray, mViewArray);
		expandTabView.setTitle("领域", 0);
		expandTabView.setTitle("区域", 1);
		expandTabView.setTitle("阶段", 2);
		expandTabView.setTitle("排序", 3);
		
	}

	/**
	 * @Description:分类事件
	 *                                
	 */
	private void initListener() {
		// Each listener records which tab fired, updates that tab's title and stores the chosen
		// value in its static filter. It then clears the list view and reloads page 1 with all
		// filters applied.
		viewArea.setOnSelectListener(new ViewSingleRow.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				selectType = 0;
				onRefresh(viewArea, showText,distance);
				slingid=distance;
				// Detaching the adapter empties the screen until the reload finishes; a reply with
				// Recode 1 then sets a new adapter.
				party_listView.setAdapter(null);
				new GetDataTask(true).execute();
				
			}
		});

		viewCity.setOnSelectListener(new ViewSingleRow.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				selectType = 1;
				onRefresh(viewCity, showText,distance);
				saddress=distance;
				party_listView.setAdapter(null);
				new GetDataTask(true).execute();
			}
		});

		viewTime.setOnSelectListener(new ViewSingleRow.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				selectType = 2;
				onRefresh(viewTime, showText,distance);
				sstage=distance;
				party_listView.setAdapter(null);
				new GetDataTask(true).execute();
			}
		});

		viewSort.setOnSelectListener(new ViewSingleRow.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				// -1 makes onRefresh keep the selected text on this tab, "全部" included, instead of
				// restoring a default title.
				selectType = -1;
				onRefresh(viewSort, showText,distance);
				ssort=distance;
				party_listView.setAdapter(null);
				new GetDataTask(true).execute();
			}
		});
	}

	/**
	 * @Description:连动
	 *                                
	 */
	private void onRefresh(View view, String showText) {
		// Closes the open dropdown, then changes the tab title only when the view is one of the
		// tabs and the text differs.
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
	}

	/**
	 * @Description:选择"全部"时恢复分类的默认标题
	 *                                
	 */
	private void onRefresh(View view, String showText,String distance) {
		// Closes the dropdown, then titles the tab with the chosen text, except that choosing "全部"
		// puts back the tab's default name. Example: selectType 1 with "全部" sets position 1 back
		// to "区域", and any other text is shown as chosen. The comparison with the current title
		// skips updates that would change nothing.
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			if ("全部".equals(showText)) {
				if (selectType == 0) {
					expandTabView.setTitle("领域", position);
				}else if (selectType == 1) {
					expandTabView.setTitle("区域", position);
				}else if (selectType == 2) {
					expandTabView.setTitle("阶段", position);
				}else{
					expandTabView.setTitle(showText, position);
				}
			} else {
				expandTabView.setTitle(showText, position);
			}
		}
		
	}
	
	/**
	 * Matches by reference, not equals, so only the exact view instances stored in mViewArray are
	 * found. Any other view yields -1, which the callers treat as no tab.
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
		// Before the tabs exist, back always closes the screen. Afterwards the tab view handles
		// back first, and the screen closes only when that call returns false.
		if (expandTabView != null) {
			if (!expandTabView.onPressBack()) {
				finish();
			}
		}else{
			finish();
		}
	}
	
	/**
	 * @Description:取得列表数据
	 *                                
	 */
	private String getListData() {
		
		// Builds the request from the current page, page_size, the device id from MainActivity and
		// the static filters, then posts it with service code G079. A JSONException is only
		// logged, so the request is still sent with whatever was put before it.
		JSONObject json = new JSONObject();
		try {
			json.put("PageSize", page_size);
			json.put("CurrentPage", page);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("Swheres", swheres);
			json.put("SLingID", slingid);
			json.put("SAddress", saddress);
			json.put("SStage", sstage);
			json.put("SSort", ssort);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "G079";

		// The raw reply text is returned unparsed, and GetDataTask treats null as a network
		// failure.
		String myData = ConnectUtils.Post_Myparams(data_params,code_params);
		
		return myData;

	}
	
	/**
	 * @Description:解析列表数据
	 *                                
	 */
	private boolean parseListData(String result) {
		// Returns true for Recode 1 or 2. It returns false for any other code, a null or empty
		// reply, or text that is not a JSON object; a missing Recode reads as 0 and so fails.
		boolean success=true;
		if(result != null && result.length()>0)
		{
			try {
	            JSONObject jData = new JSONObject(result);
	            
	            // Both values are stored before the code is checked, so even a failing reply
	            // updates them.
	            listRecode = jData.optInt("Recode");
	            totalnum = jData.optInt("TotalNum");
	            // Only Recode 1 rebuilds tempdatalist. Recode 2 is reported as success and leaves
	            // tempdatalist as the previous page left it.
	            if(listRecode == 1){
	            	JSONArray JsList = jData.optJSONArray("List");
	            	Map<String, Object> map;
	            	// tempdatalist is made anew for every page, so a missing or empty List leaves it empty.
	            	tempdatalist = new ArrayList<Map<String, Object>>();
	            	if(JsList != null && JsList.length()>0){
	            		for (int i = 0; i < JsList.length(); i++) {
	            			map = new HashMap<String, Object>();
	            			JSONObject jb = JsList.optJSONObject(i);
	            			// Entries that are not objects are skipped. Through org.json's opt
	            			// methods, an absent PROGRAMID becomes 0 and the other absent fields
	            			// become empty strings.
	            			if (jb != null) {

	            				map.put("PROGRAMID", jb.optInt("PROGRAMID"));
	            				map.put("PROGRAMNAME", jb.optString("PROGRAMNAME"));
	            				map.put("PROGRAMDESCJIAN", jb.optString("PROGRAMDESCJIAN"));
	            				map.put("PROGRAMIMG", jb.optString("PROGRAMIMG"));
	            				map.put("PROGRAMSTAGENAME", jb.optString("PROGRAMSTAGENAME"));
	            				map.put("PROGRAMPROVICE", jb.optString("PROGRAMPROVICE"));
	            				map.put("PROGRAMCITY", jb.optString("PROGRAMCITY"));
	            				map.put("PROGRAMCONTRY", jb.optString("PROGRAMCONTRY"));
	            				map.put("PROGRAMLING", jb.optString("PROGRAMLING"));
	            				tempdatalist.add(map);
	            			}
	            		}
	            		success = true;
	            	}
	            }else if (listRecode == 2) {
	            	success = true;
				}else {
					success = false;
				}
	            
			} catch (JSONException e) {
				e.printStackTrace();
				success = false;
			}
			
		}else {
			success = false;
		}

		return success;
	}
	
	/**
	 * @Description:取得筛选条件
	 *                                
	 */
	private String GetData() {

		// Requests the filter options with service code G078, sending the device id and USERCLASS
		// 0; the reply is returned unparsed.
		JSONObject json = new JSONObject();
		try {
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("USERCLASS", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "G078";

		String myData = ConnectUtils.Post_Myparams(data_params,
				code_params);
		return myData;

	}

	/**
	 * @Description:解析筛选条件数据
	 *                                
	 */
	private boolean ParseData(String result) {
		boolean success;
		if(result != null && result.length()>0)
		{
			try {
	            JSONObject jData = new JSONObject(result);
	            // Only Recode 1 counts as success; any other code, empty input or malformed JSON
	            // returns false.
	            int recode = jData.optInt("Recode");
	            if(recode==1){
	            	JSONArray jsAreaList = jData.optJSONArray("AreaList");
	            	JSONArray jsLingList = jData.optJSONArray("LingList");
	            	JSONArray jsJieList = jData.optJSONArray("JieList");
	            	JSONArray jsSortList = jData.optJSONArray("SortList");
	            	JSONArray jsSouList = jData.optJSONArray("SouList");
	            	Map<String, Object> map;
	            	JSONObject jb;
	            	// Each of the five arrays replaces its list only when present and non-empty;
	            	// otherwise the list keeps its earlier value, which is null on the first
	            	// reply. Every entry keeps ListID, ListName, ListNum and BIAO as strings, and
	            	// entries that are not objects are skipped.
	            	int i=0;
	            	//城市
	            	if(jsAreaList != null && jsAreaList.length()>0){
	            		CityList = new ArrayList<Map<String, Object>>();
	            		for (i = 0; i < jsAreaList.length(); i++) {
	            			map = new HashMap<String, Object>();
	            			jb = jsAreaList.optJSONObject(i);
	            			if (jb != null) {
	            				map.put("ListID", jb.optString("ListID"));
	            				map.put("ListName", jb.optString("ListName"));
	            				map.put("ListNum", jb.optString("ListNum"));
	            				map.put("BIAO", jb.optString("BIAO"));
	            				CityList.add(map);
	            			}
	            		}
	            	}//领域
	            	if(jsLingList != null && jsLingList.length()>0){
	            		LingList = new ArrayList<Map<String, Object>>();
	            		for (i = 0; i < jsLingList.length(); i++) {
	            			map = new HashMap<String, Object>();
	            			jb = jsLingList.optJSONObject(i);
	            			if (jb != null) {
	            				map.put("ListID", jb.optString("ListID"));
	            				map.put("ListName", jb.optString("ListName"));
	            				map.put("ListNum", jb.optString("ListNum"));
	            				map.put("BIAO", jb.optString("BIAO"));
	            				LingList.add(map);
	            			}
	            		}
	            	}//时间节点
	            	if(jsJieList != null && jsJieList.length()>0){
	            		JieList = new ArrayList<Map<String, Object>>();
	            		for (i = 0; i < jsJieList.length(); i++) {
	            			map = new HashMap<String, Object>();
	            			jb = jsJieList.optJSONObject(i);
	            			if (jb != null) {
	            				map.put("ListID", jb.optString("ListID"));
	            				map.put("ListName", jb.optString("ListName"));
	            				map.put("ListNum", jb.optString("ListNum"));
	            				map.put("BIAO", jb.optString("BIAO"));
	            				JieList.add(map);
	            			}
	            		}
	            	}//排序
	            	if(jsSortList != null && jsSortList.length()>0){
	            		SortList = new ArrayList<Map<String, Object>>();
	            		for (i = 0; i < jsSortList.length(); i++) {
	            			map = new HashMap<String, Object>();
	            			jb = jsSortList.optJSONObject(i);
	            			if (jb != null) {
	            				map.put("ListID", jb.optString("ListID"));
	            				map.put("ListName", jb.optString("ListName"));
	            				map.put("ListNum", jb.optString("ListNum"));
	            				map.put("BIAO", jb.optString("BIAO"));
	            				SortList.add(map);
	            			}
	            		}
	            	}//关键字
	            	if(jsSouList != null && jsSouList.length()>0){
	            		SouList = new ArrayList<Map<String, Object>>();
	            		for (i = 0; i < jsSouList.length(); i++) {
	            			map = new HashMap<String, Object>();
	            			jb = jsSouList.optJSONObject(i);
	            			if (jb != null) {
	            				map.put("ListID", jb.optString("ListID"));
	            				map.put("ListName", jb.optString("ListName"));
	            				map.put("ListNum", jb.optString("ListNum"));
	            				map.put("BIAO", jb.optString("BIAO"));
	            				SouList.add(map);
	            			}
	            		}
	            	}
	            	// Success here does not depend on which of the arrays came back.
	            	success = true;
	            }else {
					success = false;
				}
	            
			} catch (JSONException e) {
				e.printStackTrace();
				success = false;
			}
			
		}else {
			success = false;
		}
		return success;

	}
	
	/**
	 * Loads one page of projects off the main thread and applies it on the main thread. isDropDown
	 * true reloads from page 1 and replaces the list; false fetches the next page and appends it.
	 */
	private class GetDataTask	extends AsyncTask<Void, Void, String> {

		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected String doInBackground(Void... params) {
			// page is changed here, on the background thread, before the request is built, so
			// getListData sends the new value.
			if(isDropDown){
				page = 1;
				return getListData();
			}else {
				// Example: page 3 becomes 4 and page 4 is requested. If the reply fails,
				// onPostExecute sets page back to 3, so the next pull-up asks for page 4 again.
				page += 1;
				return getListData();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null)
			{
				if(parseListData(result))
				{
					if(isDropDown){
						
						// Recode 1 makes the new page the whole list, with a fresh adapter; any
						// other successful code shows the empty view instead.
						if(listRecode==1){
    						
    						// datalist takes the parsed page's list itself; on Recode 1, later
    						// pages arrive in a new tempdatalist built by parseListData and are
    						// appended to it.
    						datalist = tempdatalist;
    						adapter = new ProjectListAdapter(mContext,datalist);
    						party_listView.setAdapter(adapter);
    					
    						// The listener is set again on every reload and reads datalist when
    						// tapped, so it uses the list current at that moment.
    						party_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    							@Override
    							public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
    								Intent intent = new Intent();
    								Bundle bundle = new Bundle();
    								// The position is shifted by one because the pull-to-refresh
    								// list view places a header row before the first project. The
    								// PROGRAMID goes to the detail screen as the string extra
    								// "id".
    								String projectID = datalist.get(position - 1).get("PROGRAMID").toString();
    								bundle.putString("id", projectID);			
    								intent.putExtras(bundle);
    								intent.setClass(mContext, ProjectDetailActivity.class);
    								startActivity(intent);
    							}
    						});
						}else{
							party_listView.setEmptyView(findViewById(R.id.empty_view));
						}
					}else {
						// The adapter was built over datalist, so appending to that list and
						// notifying shows the new rows in place.
						datalist.addAll(tempdatalist);
	    				adapter.notifyDataSetChanged();
					}
					
				}else if (!isDropDown) {
					// Undoes the advance made in doInBackground when the reply is not usable; a
					// failed reload needs no undo, since it always uses page 1.
					page -= 1;
				}
			}else {
				// Only a null reply shows the network error layout; a reply that fails to parse
				// leaves the screen as it is.
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				if (!isDropDown) {
					page -= 1;
				}
			}
			// Runs on every outcome, so the pull-to-refresh spinner always stops.
			party_listView.onRefreshComplete();
		}
	}
	
	/**
	 * Fetches the filter options; both values of isDropDown make the same request.
	 */
	private class GetDataTask2	extends AsyncTask<Void, Void, String> {

		private boolean isDropDown;

		public GetDataTask2(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected String doInBackground(Void... params) {
			if(isDropDown){
				return GetData();
			}else {
				return GetData();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null)
			{
				if(ParseData(result))
				{
					// On success the error layout goes away and the tabs are built in this order:
					// initView creates the row views, initVaule places them in the tab view and
					// initListener wires their selections. Each step needs the one before it.
					error_layout.dismiss();
					initView();
					initVaule();
					initListener();
				}else{
					// On failure expandTabView stays null, which is what lets a tap on the error
					// layout retry this request.
					error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);	
				}
			}else {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}
	}
	
}
