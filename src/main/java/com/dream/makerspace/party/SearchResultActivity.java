/*
 * Shows a paged list of activities matching a search keyword, with a filter bar and
 * pull-to-refresh. onCreate reads the keyword and starts PartyListViewTask, which on a background
 * thread fetches the first page plus the time, people, category and city option lists; only its
 * onPostExecute builds the filter bar, via initView, initVaule and initListener in that order.
 * Filter choices and a returned new search reset page to 1 and run PartyListRefreshTask, while
 * pulling the list runs GetDataTask to reload page 1 or append the next page. All three tasks go
 * through getPartyListData, which shares page, totalnum and tempdatalist with the UI thread and
 * reads the filter statics imported from PartyActivity.
 */
package com.dream.makerspace.party;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.PartyListViewAdapter;
import com.dream.makerspace.base.BaseApplication;
import com.dream.makerspace.expandtabviewutil.ExpandTabView;
import com.dream.makerspace.expandtabviewutil.ViewCityDouleRow;
import com.dream.makerspace.expandtabviewutil.ViewClassify;
import com.dream.makerspace.expandtabviewutil.ViewClassify.OnSelectListener;
import com.dream.makerspace.expandtabviewutil.ViewPeoNum;
import com.dream.makerspace.expandtabviewutil.ViewTime;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.GetActivitySelectorUtil;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import static com.dream.makerspace.party.PartyActivity.*;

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
 * Must be launched with a "searchcontent" string extra, because onCreate dereferences
 * getIntent().getExtras() directly.
 */
public class SearchResultActivity extends Activity{
	Context mContext=this;
	/**
	 * Filter panels in tab order: a panel's index here is its tab position, found by identity in
	 * getPositon, so initVaule adds them in the same order as its setTitle calls.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private ExpandTabView expandTabView;
	private ViewClassify viewClassify;
	private ViewCityDouleRow viewCityDoubleRow;
	private ViewTime viewTime;
	private ViewPeoNum viewPeoNum;
	private PullToRefreshListView party_listView;
	/**
	 * datalist backs the visible adapter, tempdatalist receives each fetched page off the UI
	 * thread, and listfromnet is the list that getPartyListData builds and returns.
	 */
	List<Map<String,Object>> listfromnet,datalist,tempdatalist;
	List<Map<String, Object>> listDa, listXiao,listCity,listCounty,timelist,peonumlist;
	/**
	 * Second-level lists for the classify and city panels, filled by getActivityClassfyData and
	 * getCityData alongside listDa and listCity.
	 */
	List<List<Map<String, Object>>> doubleList,c;
	PartyListViewAdapter adapter;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Paging state: page is 1-based and sent as CurrentPage, and totalnum is the TotalNum of the
	 * last parsed response. With page 2 and page_size 10, 20 rows count as loaded, so a TotalNum
	 * of 18 makes the next pull-up show the all-loaded labels.
	 */
	int page_size=10;
	int page=1;
	int totalnum;
	private boolean pullup=false;
	private int selectType = 0;// 0-分类 1-地点
	SharedPreferenceUtil mSharedPreferenceUtil;
	private LinearLayout ll_back;
	private TextView search_result_name,searchResultName;
	private EmptyLayout error_layout;
	
/**
 * Only swheres is this screen's own, reset from the launching intent. The other filters are
 * PartyActivity's statics (imported), which the filter views write; "0" is the default for each.
 */
public static String swheres="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partylist_newresult_activity);
		Intent i=getIntent();
		// The keyword overwrites the static swheres, so every later fetch from this screen uses it
		// until onActivityResult replaces it.
		swheres=i.getExtras().getString("searchcontent");
		// initTopBar writes swheres into the label, so it has to run after the keyword is read.
		initTopBar();
		mSharedPreferenceUtil=new SharedPreferenceUtil(mContext,"activityInfo");
		searchResultName=(TextView) findViewById(R.id.search_result_name);
		party_listView = (PullToRefreshListView) findViewById(R.id.party_pulltorefreshlistView);
		error_layout=(EmptyLayout) findViewById(R.id.error_layout);
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		searchResultName.setText(swheres);
		tempdatalist = new ArrayList<Map<String,Object>>();
		datalist=new ArrayList<Map<String,Object>>();
		timelist= new ArrayList<Map<String,Object>>();
		peonumlist= new ArrayList<Map<String,Object>>();
		listDa = new ArrayList<Map<String,Object>>();
		listXiao = new ArrayList<Map<String,Object>>();
		listCity= new ArrayList<Map<String,Object>>();
		listCounty= new ArrayList<Map<String,Object>>();
		
		
		// The list gets an adapter over the still-empty datalist before any fetch; each task later
		// installs its own adapter.
		adapter=new PartyListViewAdapter(SearchResultActivity.this, datalist);
		
		party_listView.setAdapter(adapter);
		// Without network only the error layout shows, and tapping it runs GetDataTask, which does
		// not build the filter bar; only PartyListViewTask does.
		if(!NetWorkUtils.isNetWorkAvaliable(mContext))
		{			
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
		else
		{
			new PartyListViewTask().execute();
		}
		
		// BOTH enables pull-down reload and pull-up paging at the same time.
		party_listView.setMode(Mode.BOTH);
		// 设置下拉刷新监听器
		party_listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				pullup=false;
				// 更新标签
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"MM-dd HH:mm:ss");

				// 更新标签
				party_listView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
				party_listView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
				party_listView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后更新时间:" + dateFormat.format(new Date()));

				// 开始执行异步任务，重新获取数据更新适配器
				new GetDataTask(true).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullup=true;
				// Rows already requested, compared with the server total: page 1 of 10 against a
				// TotalNum of 25 gives 10 < 25, so the next page is loaded.
				int linshi=page*page_size;
				int  linshi2=totalnum;
				Log.v("count", ""+linshi+"--------"+linshi2);
				// Even when everything is loaded, a GetDataTask(false) still runs; its
				// onPostExecute calls onRefreshComplete, which ends the pull gesture.
				if(linshi>=linshi2){
					// 更新标签					
					party_listView.getLoadingLayoutProxy().setRefreshingLabel("已全部加载完成");
					party_listView.getLoadingLayoutProxy().setPullLabel("已全部加载完成");
					party_listView.getLoadingLayoutProxy().setReleaseLabel("已全部加载完成");
					new GetDataTask(false).execute();
				}else{					
					party_listView.setMode(Mode.BOTH);
					// 更新标签
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"MM-dd HH:mm:ss");
					party_listView.getLoadingLayoutProxy().setRefreshingLabel("加载中...");
					party_listView.getLoadingLayoutProxy().setPullLabel("更多");
					party_listView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后更新时间:" + dateFormat.format(new Date()));
					// 开始执行异步任务，加载下一页数据
					new GetDataTask(false).execute();
				}
				
			}
		});		
		
		// Retry from the error layout reloads page 1 through the drop-down path, whose
		// onPostExecute dismisses the layout.
		error_layout.setOnLayoutClickListener(new OnClickListener() {
			public void onClick(View v) {
				new GetDataTask(true).execute();

			}
		});
		// The listener stores each fix in BaseApplication, where getPartyListData reads it. The
		// first task was started above, before the client, so its request carries whatever
		// coordinates BaseApplication already held.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		
		initLocation();
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The page name must match the one passed to onPageEnd in onPause so that the page visit
		// is paired.
		MobclickAgent.onPageStart("SearchResultActivity"); 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("SearchResultActivity");
	}
	
	private void initTopBar() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}

		});
		
		// This is the same view id that onCreate later looks up as searchResultName; both set the
		// keyword text.
		search_result_name=(TextView)findViewById(R.id.search_result_name);
		//加载"搜索关键字"
		search_result_name.setText(swheres);
	}

	/**
	 * Needs listDa, c, listCity, doubleList, timelist and peonumlist, which are filled only in
	 * PartyListViewTask's background step; called earlier, c and doubleList would still be null.
	 */
	private void initView() {
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		viewClassify = new ViewClassify(this,listDa,c); 
		viewCityDoubleRow = new ViewCityDouleRow(this,listCity,doubleList);
		viewTime = new ViewTime(this, timelist);
		viewPeoNum = new ViewPeoNum(this, peonumlist);
		
	}

	private void initVaule() {
		mViewArray.add(viewClassify);		
		mViewArray.add(viewCityDoubleRow);
		mViewArray.add(viewTime);
		mViewArray.add(viewPeoNum);
		
		// These are initial tab texts only; the four setTitle calls below overwrite each of them
		// by position.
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
	 * Each listener closes the popup and relabels its tab through onRefresh, removes the adapter
	 * so old rows disappear, resets page to 1 and reloads through PartyListRefreshTask.
	 */
	private void initListener() {
		viewClassify.setOnSelectListener(new OnSelectListener() {

			@Override
			public void getValue(String showText) {
				// selectType only picks which default title onRefresh restores for the 全部 choice.
				selectType = 0;
				onRefresh(viewClassify, showText);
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
			public void getValue(String distance, String showText) {
				onRefresh(viewTime, showText, distance);
				// Written to PartyActivity's static after the tab is relabelled but before the
				// task starts, so the new fetch sends it as STime.
				stime=distance;
				party_listView.setAdapter(null);
				page=1;
				new PartyListRefreshTask().execute();
			}
		});

		viewPeoNum.setOnSelectListener(new ViewPeoNum.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				onRefresh(viewPeoNum, showText, distance);
				// Likewise sent as SPeople by the next fetch.
				speople=distance;
				party_listView.setAdapter(null);
				page=1;
				new PartyListRefreshTask().execute();
			}
		});
	}

	/**
	 * The title changes only when the view is found and the text differs. For example, picking 全部
	 * in the classify panel sets selectType 0 first, so tab 0 returns to "分类" rather than showing
	 * 全部.
	 */
	private void onRefresh(View view, String showText) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			if("全部".equals(showText)){
				if(selectType==0){
					expandTabView.setTitle("分类", position);
				}else if(selectType==1){
					expandTabView.setTitle("地点", position);
				}else{
					expandTabView.setTitle(showText, position);
				}
			}else{
				expandTabView.setTitle(showText, position);
			}
		}
	}

	/**
	 * Used by the time and people panels; the title is set to showText as is, with no special case
	 * for 全部.
	 */
	private void onRefresh(View view, String showText, String id) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
	}

	/**
	 * Compares by reference and returns -1 for a view not in mViewArray, which makes both
	 * onRefresh variants leave the titles unchanged.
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
		// 筛选栏在数据加载完成前尚未创建
		if (expandTabView == null || !expandTabView.onPressBack()) {
			finish();
		}
	}
	
	// 获取活动分类数据
		public List getActivityClassfyData(){
			// Runs on the task's background thread. It posts the IMEI with request code A033 and
			// returns listDa. A non-empty response is cached under "classfy" in the activityInfo
			// preferences, and an empty or null one falls back to that cached copy, so the panel
			// can still be built offline once a fetch has succeeded.
			JSONObject json=new JSONObject();
			listDa= new ArrayList<Map<String,Object>>();				
				try {
					json.put("USERIMEI", MainActivity.PhoneIMEI);				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String data_params=json.toString();
				String code_params="A033";
				String myData=ConnectUtils.Post_Myparams(data_params, code_params);
				if(myData!=null &&!myData.equals("")){
					mSharedPreferenceUtil.setJsonString("classfy",myData);
				}else{
					myData=mSharedPreferenceUtil.getJsonString("classfy");
				}
				try {	
					// c gains a sublist only for categories that carry ListXiao, so it lines up
					// index for index with listDa only when every category has one.
					c=new ArrayList<List<Map<String, Object>>>();
					JSONObject jData=new JSONObject(myData);
					int recode=jData.getInt("Recode");
					if(recode==1)
					{
						JSONArray jsList=jData.getJSONArray("ListDa");
						// Fields are read with getInt and getString, so a category missing one
						// throws; the catch ends parsing and keeps the categories added before it.
						for(int i=0;i<jsList.length();i++)
						{
							Map<String, Object> map=new HashMap<String, Object>();
							JSONObject jb=jsList.getJSONObject(i);
							map.put("ACTIVITYTYPEID",jb.getInt("ACTIVITYTYPEID"));
							map.put("ACTIVITYTYPENAME", jb.getString("ACTIVITYTYPENAME"));
							map.put("ACTIVITYNUM", jb.getString("ACTIVITYNUM"));
							map.put("IS_BIAO",jb.getString("IS_BIAO"));
							JSONArray jsListXiao=jb.optJSONArray("ListXiao");
							listXiao=new ArrayList<Map<String, Object>>();
							if(jsListXiao!=null){
								for(int j=0;j<jsListXiao.length();j++)
								{
									Map<String, Object> mapxiao=new HashMap<String, Object>();
									JSONObject jbXiao=jsListXiao.getJSONObject(j);
									mapxiao.put("ACTIVITYTYPEID", jbXiao.getInt("ACTIVITYTYPEID"));
									mapxiao.put("ACTIVITYTYPENAME", jbXiao.getString("ACTIVITYTYPENAME"));
									mapxiao.put("ACTIVITYNUM", jbXiao.getString("ACTIVITYNUM"));
									mapxiao.put("IS_BIAO", jbXiao.getString("IS_BIAO"));
									listXiao.add(mapxiao);
								}
								c.add(listXiao);
							}
							listDa.add(map);
						}
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return listDa;	
		}
	
	 //获取地点(市、县)
	public List getCityData(){
		// Same flow as getActivityClassfyData, with code A033_2 and cache key "city". Every field
		// here is read with optString, so missing fields become "" and ids are stored as strings,
		// not ints.
		JSONObject json=new JSONObject();
		listCity= new ArrayList<Map<String,Object>>();				
		try {
			json.put("USERIMEI", MainActivity.PhoneIMEI);				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params=json.toString();			
		String code_params="A033_2";
		String myData=ConnectUtils.Post_Myparams(data_params, code_params);
		if(myData!=null &&!myData.equals("")){
			mSharedPreferenceUtil.setJsonString("city",myData);
		}else{
			myData=mSharedPreferenceUtil.getJsonString("city");
		}
		try {
			doubleList=new ArrayList<List<Map<String, Object>>>();
			JSONObject jData=new JSONObject(myData);
			int recode=jData.getInt("Recode");
			if(recode==1)
			{
				JSONArray jsList=jData.getJSONArray("ListDa");
				for(int i=0;i<jsList.length();i++)
				{
					Map<String, Object> map=new HashMap<String, Object>();
					JSONObject jb=jsList.getJSONObject(i);
					map.put("ACTIVITYTYPEID",jb.optString("ACTIVITYTYPEID"));
					map.put("ACTIVITYTYPENAME", jb.optString("ACTIVITYTYPENAME"));
					map.put("ACTIVITYNUM", jb.optString("ACTIVITYNUM"));
					map.put("IS_BIAO",jb.optString("IS_BIAO"));
					JSONArray jsListXiao=jb.optJSONArray("ListXiao");
					listCounty=new ArrayList<Map<String, Object>>();
					if(jsListXiao!=null){
						for(int j=0;j<jsListXiao.length();j++)
						{
							Map<String, Object> mapxiao=new HashMap<String, Object>();
							JSONObject jbXiao=jsListXiao.getJSONObject(j);
							mapxiao.put("ACTIVITYTYPEID", jbXiao.optString("ACTIVITYTYPEID"));
							mapxiao.put("ACTIVITYTYPENAME", jbXiao.optString("ACTIVITYTYPENAME"));
							mapxiao.put("ACTIVITYNUM", jbXiao.optString("ACTIVITYNUM"));
							mapxiao.put("IS_BIAO", jbXiao.optString("IS_BIAO"));
							listCounty.add(mapxiao);
						}
						// As with c, doubleList gets an entry only for cities with a ListXiao
						// array.
						doubleList.add(listCounty);
					}
					listCity.add(map);
				}				
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listCity;		
	}
	
	/**
	 * The parameters shadow the fields of the same names, so the caller's values are sent;
	 * scountry alone is read straight from PartyActivity's static. Jing and Wei carry
	 * BaseApplication's longitude and latitude.
	 */
	public List getPartyListData(int page_size, int page, String swheres,String stypeID,String stypeID2,String saddress,String speople,String stime,String is_free,String is_tui){

		JSONObject json=new JSONObject();
		listfromnet= new ArrayList<Map<String,Object>>();

		try {

			json.put("PageSize", page_size);
			json.put("CurrentPage", page);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("Swheres", swheres);
			json.put("STypeID", stypeID);
			json.put("STypeID2", stypeID2);
			json.put("SAddress", saddress);
			json.put("SCountry", scountry);
			json.put("SPeople", speople);
			json.put("STime", stime);
			json.put("IS_Free", is_free);
			json.put("IS_Tui", is_tui);
			json.put("Jing", BaseApplication.lontitude);
			json.put("Wei", BaseApplication.latitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params=json.toString();
		String code_params="A035";
		String myData=ConnectUtils.Post_Myparams(data_params, code_params);
		
		try 
		{
			// A null response becomes "", which JSONObject rejects. The exception is caught before
			// TotalNum is read, so an empty list is returned and totalnum keeps its previous
			// value.
			JSONObject jData=new JSONObject(myData==null?"":myData);
			int recode=jData.getInt("Recode");
			totalnum=jData.getInt("TotalNum");
			// A Recode other than 1, or a TotalNum of 0, returns an empty list with totalnum
			// already updated.
			if(recode==1 && totalnum>0)
			{
				JSONArray jsList=jData.getJSONArray("List");
				for(int i=0;i<jsList.length();i++)
				{
					Map<String, Object> map=new HashMap<String, Object>();
					JSONObject jb=jsList.getJSONObject(i);
					map.put("ACTIVITYID", jb.getInt("ACTIVITYID"));
					map.put("ACTIVITYTITTLE", jb.getString("ACTIVITYTITTLE"));
					map.put("ACTIVITYDESC", jb.getString("ACTIVITYDESC"));
					map.put("ACTIVITYTYPENAME",jb.getString("ACTIVITYTYPENAME"));
					map.put("ACTIVITYIMG", jb.getString("ACTIVITYIMG"));
					// These fields are optional: a missing one maps to "", and the two counts
					// below map to 0. A missing id, title, description, type name or image instead
					// aborts the rest of the page, keeping the rows added so far.
					for (String k : new String[] { "ACTIVITYCITY", "ACTIVITYCOUNTRY", "ACTIVITYSTARTTIME", "ACTIVITYENDTIME", "ACTIVITYSCANCOUNT" })
						map.put(k, jb.optString(k));
					map.put("ACTIVITYYUCOUNT", jb.optInt("ACTIVITYYUCOUNT"));
					map.put("ACTIVITYQIPRICE", jb.optInt("ACTIVITYQIPRICE"));
					listfromnet.add(map);
				}
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listfromnet;	
	}

	/**
	 * 实现定位回调监听
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// These shared coordinates are what getPartyListData sends with every later request.
			BaseApplication.latitude = location.getLatitude();
			BaseApplication.lontitude = location.getLongitude();
		}
		
	}

	class PartyListViewTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loading overlay and sets both pull modes; onPostExecute dismisses the
			// overlay.
			error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
			party_listView.setMode(Mode.BOTH);

		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			int step = 1;
			// 更新界面
			publishProgress(step);
			// 耗时任务，比如网络下载
			tempdatalist = getPartyListData(page_size, page,swheres, stypeID, stypeID2, saddress, speople,stime, is_free, is_tui);
			// Option lists for the time and people panels, fetched with selector types "2" and
			// "3".
			timelist = GetActivitySelectorUtil.getShopListData(mContext,"2");
			peonumlist= GetActivitySelectorUtil.getShopListData(mContext, "3");
			// These two are called for their side effects on listDa, c, listCity and doubleList;
			// their return values go unused.
			getActivityClassfyData();
			getCityData();

			step++;
			// 更新界面
			publishProgress(step);
			return step;
		}

		@Override
		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);
			// datalist is replaced by the new list rather than filled, so a new adapter over it is
			// installed below.
			datalist=tempdatalist;
			if(datalist.size()<=0){
				party_listView.setEmptyView(findViewById(R.id.empty_view));
			}else{
				adapter=new PartyListViewAdapter(mContext, datalist);
				party_listView.setAdapter(adapter);
				party_listView.setOnItemClickListener(new OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The clicked position is one ahead of the data index: the first row
						// arrives as position 1 and maps to datalist.get(0).
						String activityID=datalist.get(position-1).get("ACTIVITYID").toString();
						Intent intent=new Intent();
						intent.putExtra("shopid",activityID);
						intent.setClass(mContext, PartyDetailActivity.class);
						startActivity(intent);						
					}
				});
			}
			// PartyListViewTask is started only from onCreate, so the filter bar is built once per
			// screen, after its option lists exist.
			initView();
			initVaule();
			initListener();
			error_layout.dismiss();

		}

	}

	/*
	 * 分页数据加载
	 */
	class PartyListRefreshTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The caller has already removed the adapter and reset page to 1, so this fetch always
			// loads the first page.
			error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);

		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			int step = 1;
			// 更新界面
			publishProgress(step);
			// 耗时任务，比如网络下载
			tempdatalist = getPartyListData(page_size, page,swheres, stypeID, stypeID2, saddress, speople,stime, is_free, is_tui);
			step++;
			// 更新界面
			publishProgress(step);
			return step;
		}

		@Override
		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);
			// Chooses between results and the empty view by totalnum as left by getPartyListData,
			// not by the size of the returned list.
			if (totalnum > 0) {
				datalist = tempdatalist;
				adapter = new PartyListViewAdapter(SearchResultActivity.this, datalist);
				party_listView.setAdapter(adapter);

				// 添加Item 点击事件
				party_listView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String activityID = datalist.get(position - 1).get("ACTIVITYID").toString();
						Intent intent = new Intent();
						intent.putExtra("shopid", activityID);
						intent.setClass(SearchResultActivity.this,PartyDetailActivity.class);
						startActivity(intent);

					}
				});
			} else {
				party_listView.setEmptyView(findViewById(R.id.empty_view));
			}
			error_layout.dismiss();
		}

	}

	/**
	 * 下拉刷新、上拉加载操作
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List> {
		/**
		 * true reloads page 1 and replaces the list; false fetches the following page and appends
		 * it.
		 */
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected List doInBackground(Void... params) {

			try {
				// Every pull waits one second before fetching; an interruption is ignored and the
				// fetch goes ahead.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			if (isDropDown) {
				page = 1;
				// The drop-down path asks for 10 rows literally, which matches page_size's initial
				// value.
				tempdatalist = getPartyListData(10, 1,swheres, stypeID, stypeID2, saddress, speople,stime, is_free, is_tui);

			} else {
				// 上拉加载
				page += 1;
				// page is incremented on the background thread before the fetch, so from page 1
				// this requests page 2, rows 11 to 20 with page_size 10.
				tempdatalist = getPartyListData(page_size, page,swheres, stypeID, stypeID2, saddress, speople,stime, is_free, is_tui);

			}
			return tempdatalist;
		}

		@Override
		protected void onPostExecute(List result) {
			// 异步任务的后台线程执行完之后会调用该方法，返回的result 就是返回的结果，在获取数据之后我们可以通知相关UI 显示结果
			super.onPostExecute(result);
			// Dismissing here is what clears the error layout after a retry tap.
			error_layout.dismiss();
			if (isDropDown) {

				datalist = tempdatalist;
				adapter=new PartyListViewAdapter(SearchResultActivity.this, datalist);
				adapter.notifyDataSetChanged();
				party_listView.setAdapter(adapter);
				party_listView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String activityID = datalist.get(position - 1).get("ACTIVITYID").toString();
						Intent intent = new Intent();
						intent.putExtra("shopid", activityID);
						intent.setClass(SearchResultActivity.this,PartyDetailActivity.class);
						startActivity(intent);
					}
				});
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"MM-dd HH:mm:ss");

			} else {
				// The network is checked after the fetch: when offline, the fetched rows are
				// dropped and a toast asks the user to check network settings.
				if(NetWorkUtils.isNetWorkAvaliable(mContext)){
					// 添加新获取的数据
					datalist.addAll(tempdatalist);
					// 记得通知Adapter 刷新界面
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(mContext, "请检查网络设置", Toast.LENGTH_SHORT).show();
				}

			}
			// Called on both branches so the pull indicator always stops.
			party_listView.onRefreshComplete();
		}
	}
	/**
	 * Sets up a location request in bd09ll coordinates with GPS enabled; onCreate calls it before
	 * start() so the options are in place when the client starts.
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式为高精度
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setScanSpan(0);
		option.setIsNeedAddress(true);// 设置需要地址信息
		option.setOpenGps(true);// 设置使用gps
		option.setLocationNotify(true);// 设置当gps有效时按照1S1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);// 设置需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
		option.setIsNeedLocationPoiList(true);// 设置需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);// 设置是否在stop的时候杀死定位SDK的进程
		option.SetIgnoreCacheException(false);// 设置是否收集CRASH信息
		option.setEnableSimulateGps(false);// 设置是否需要过滤gps仿真结果
		mLocationClient.setLocOption(option);
	} 
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	      super.onActivityResult(requestCode, resultCode, data);  
	      // Only request code 141 with RESULT_OK and a non-null extras bundle is handled. It
	      // replaces swheres, resets page, clears the list and reloads through
	      // PartyListRefreshTask; other results are ignored.
	      switch (requestCode) { 
	      case 141:
	         if (resultCode == RESULT_OK) {  
	             Bundle requestBundle= new Bundle();  
	             // The Bundle created on the line above is replaced at once by the result's
	             // extras.
	             requestBundle=data.getExtras(); 
	             if(requestBundle!=null){
	            	page=1;
	            	swheres=requestBundle.getString("searchcontent");
	            	party_listView.setAdapter(null);
	            	new PartyListRefreshTask().execute();	     
	             }
	         }
	         break;
	      }
	}  

}
