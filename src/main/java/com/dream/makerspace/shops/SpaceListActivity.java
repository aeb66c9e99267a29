/*
 * Shows a scrollable screen of spaces with a banner carousel at the top, five category tiles, a
 * sticky four-tab filter bar and a product list. onCreate starts three independent AsyncTasks: one
 * fetches the product list, one fetches the filter option lists, and one fetches banner images.
 * The filter task must succeed before the tab views and their listeners exist. Filter choices are
 * kept in string fields, and those fields are serialized into each list request. Every tab
 * selection clears the list and reloads it from page 1. A placeholder bar inside the scroll
 * content fixes where the sticky bar sits until scrolling passes it.
 */
package com.dream.makerspace.shops;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.androiddevelop.cycleviewpager.lib.CycleViewPager;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.ProductListAdapter;
import com.dream.makerspace.bean.ADInfo;
import com.dream.makerspace.expandtabviewutil.ExpandTabView;
import com.dream.makerspace.expandtabviewutil.ViewSelect;
import com.dream.makerspace.expandtabviewutil.ViewSingleRow;
import com.dream.makerspace.ui.HomeSearchActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.utils.StringUtils;
import com.dream.makerspace.utils.TDevice;
import com.dream.makerspace.utils.UIHelper;
import com.dream.makerspace.utils.ViewFactory;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.NoScrollListView;
import com.dream.makerspace.views.ObservableScrollView;
import com.dream.makerspace.views.TopBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空间列表
 */
public class SpaceListActivity extends FragmentActivity implements View.OnClickListener,
		ObservableScrollView.Callbacks {
	/**
	 * Held as a field so anonymous listeners and tasks can start activities and build adapters
	 * without qualifying the outer class.
	 */
	Context mContext = this;
	/**
	 * Bar laid out inside the scroll content; its getTop() is the scroll offset at which the
	 * sticky bar starts following the scroll.
	 */
	private ExpandTabView mPlaceholderView;
	/**
	 * Bar that actually receives the tab titles and views; onScrollChanged moves it with
	 * setTranslationY.
	 */
	private ExpandTabView mStickyView;
	private NoScrollListView listview;
	private ObservableScrollView mObservableScrollView;
	private LinearLayout ll_back,ll_station,ll_field,ll_service,ll_facilities,ll_food;
	private TextView tv_top_search;
	private ViewSingleRow viewArea, viewCity, viewTime;
	private ViewSelect viewSort;
	/**
	 * Tab views in tab order; getPositon uses the index in this list as the tab position, so the
	 * order set in initVaule must match the setTitle indexes.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private EmptyLayout error_layout;



	/**
	 * Rebuilt only on a page-1 load; filtered reloads replace it with a new adapter over the fresh
	 * groupList.
	 */
	ProductListAdapter adapter;
	/**
	 * One map per product from the last successful list response; item clicks index into it by
	 * list position.
	 */
	List<Map<String, Object>> groupList;
	List<List<Map<String, Object>>> data;
	List<Map<String, Object>> childList;
	List<Map<String, Object>> imgList;
	/**
	 * Category tiles source; onClick reads entries 0 to 4 for the five tiles.
	 */
	List<Map<String, Object>> TYPEIMGLIST;
	/**
	 * Option lists for the tabs, filled by ParseData; each one keeps its previous value when the
	 * response array is missing or empty.
	 */
	List<Map<String, Object>> TYPELIST;
	List<Map<String, Object>> CITYLIST;
	List<Map<String, Object>> ZHINENGLIST;
	List<Map<String, Object>> SHAIXUANLIST;

	private TopBar mTopbar;
	private CycleViewPager cycleViewPager;
	private List<ADInfo> infos=new ArrayList<ADInfo>();
	private List<ImageView> views = new ArrayList<ImageView>();

	private LinearLayout ll_content;
	private TextView tv_tip;

	/**
	 * Starts at 10 and is set to 50 by every tab selection, with nothing in the shown code setting
	 * it back.
	 */
	private int page_size=10;
	/**
	 * Written on the background thread in GetDataTask and read by getListData on that same thread.
	 */
	private int page = 1;
	

	/**
	 * Filter values sent with every list request; the tab listeners and switch callback overwrite
	 * them, and "0" or "" is the initial unfiltered value.
	 */
	private String TYPEID="0";
	private String JING="0";
	private String WEI="0";
	private String CITYNAME="";
	private String KEYID="0";
	private String ISMIAN="0";//是否免费  0不限  1免费
	private String ISHOULIDAY="0";//是否可预定  0不限  1可预定
	private String ISHZHENG="0";//是否开具证票  0不限  1开具
	private String KEYWORDS="";
	private String DINGWEIPROVINCE="";
	private String userId;
	/**
	 * Set from each list response, even when Recode is not 1; 1 shows tv_tip and 0 hides it.
	 */
	int ISTUIJIANLIST=0;//是否显示推荐
	SharedPreferenceUtil mSharedPreferenceUtil;
	//筛选
	public static String swheres="";
	public static String slingid="0";
	public static String saddress="0";
	public static String sstage="0";
	public static String ssort="0";
	/**
	 * Which single-row tab fired last (0 type, 1 city, 2 sort); the sort panel sets -1 so
	 * onRefresh uses its text as-is.
	 */
	private int selectType = -1;//选择的项
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spacelist);
		// User id comes from the "userInfo" preferences and is sent with the filter and banner
		// requests.
		mSharedPreferenceUtil = new SharedPreferenceUtil(SpaceListActivity.this, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		// Views must be bound before initEvents registers click listeners on them.
		prepareView();
		initEvents();
		// The three requests run in parallel and finish in any order; each onPostExecute only
		// touches the state it owns, plus error_layout.
		new GetDataTask(true).execute();

		new GetDataTask2(true).execute();
		new GetImgDataTask(true).execute();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume to the Umeng analytics session; onPause reports the matching pause.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Configures the top bar: the right button opens SearchDetailActivity for a result with
	 * request code 300, and the left button closes the screen.
	 */
	private void initTopBar(){		 
		mTopbar = (TopBar)findViewById(R.id.topBar);
		mTopbar.setTitleText("空间汇");
		//设置右边按钮背景
		mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.search_new));
		//设置右边按钮点击监听
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			@Override
			public void rightClick() {
				 Intent intent = new Intent();
				 intent.setClass(SpaceListActivity.this, SearchDetailActivity.class);
				 startActivityForResult(intent, 300);
			}
			@Override
			public void leftClick() {
				finish();					
			}
		});
		//设置左边按钮可视化
		mTopbar.setButtonVisable(0, true);
		//设置右边按钮可视化
		mTopbar.setButtonVisable(1, true);

	}
	/**
	 * Binds views and hooks scrolling; this must run before any task posts results, because the
	 * tasks use these fields.
	 */
	private void prepareView() {
		error_layout=(EmptyLayout)findViewById(R.id.error_layout);
		// Shows the loading state until a list or banner response dismisses it or sets an error
		// type.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);

		ll_back=(LinearLayout)findViewById(R.id.ll_back);
		tv_top_search=(TextView)findViewById(R.id.tv_top_search);
		ll_station=(LinearLayout)findViewById(R.id.ll_station);
		ll_field=(LinearLayout)findViewById(R.id.ll_field);
		ll_service=(LinearLayout)findViewById(R.id.ll_service);
		ll_facilities=(LinearLayout)findViewById(R.id.ll_facilities);
		ll_food=(LinearLayout)findViewById(R.id.ll_food);
		listview=(NoScrollListView)findViewById(R.id.listview);
		tv_tip=(TextView)findViewById(R.id.tv_tip);
		mObservableScrollView = (ObservableScrollView)findViewById(R.id.scrollView);
		mPlaceholderView = (ExpandTabView)findViewById(R.id.expandtab_view_placeholder);
		mStickyView = (ExpandTabView)findViewById(R.id.expandtab_view_sticky);
		mObservableScrollView.setCallbacks(this);
		// Fires after every layout pass, so the sticky bar is repositioned when loaded content
		// moves the placeholder, even without a scroll.
		mObservableScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				onScrollChanged(mObservableScrollView.getScrollY());
			}
		});
		// Min height = screen height minus 100dp minus status bar. For example, 1920px minus 300px
		// (100dp at density 3) minus 75px gives 1545px. This keeps the content tall enough to
		// scroll the filter bar to the top even with a short list.
		float h_screen = TDevice.getScreenHeight();
		float h_cut = TDevice.dpToPixel(100);
		int statusbarHeight = TDevice.getStatusBarHeight();
		int set_h = (int) (h_screen - h_cut - statusbarHeight);
		ll_content=(LinearLayout)findViewById(R.id.ll_content);
		ll_content.setMinimumHeight(set_h);
	}
	/**
	 * Builds the four tab panels from the lists ParseData just filled; called only after a
	 * successful filter response.
	 */
	private void initView() {
		viewArea = new ViewSingleRow(this, TYPELIST);
		viewCity = new ViewSingleRow(this, CITYLIST);
		viewTime = new ViewSingleRow(this, ZHINENGLIST);
		viewSort = new ViewSelect(this, SHAIXUANLIST);
	}
	private void initEvents() {
		ll_back.setOnClickListener(this);
		tv_top_search.setOnClickListener(this);
		ll_station.setOnClickListener(this);
		ll_field.setOnClickListener(this);
		ll_service.setOnClickListener(this);
		ll_facilities.setOnClickListener(this);
		ll_food.setOnClickListener(this);

	}
	/**
	 * Builds the banner from imgList; the caller only calls it when imgList is non-empty, because
	 * infos.get(infos.size()-1) needs at least one entry.
	 */
	private void initialize() {
		cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.cycle_viewpager);

		infos = new ArrayList<ADInfo>();
		for(int i=0;i<imgList.size();i++){
			ADInfo info = new ADInfo();
			info.setUrl(imgList.get(i).get("image").toString());
			info.setContent("图片-->" + i );//图片标题

			infos.add(info);
		}
		// Pads the pages with a copy of the last image in front and a copy of the first at the
		// end. With banners A, B, C the views are C, A, B, C, A, which gives the looping pager a
		// neighbour on both edges.
		views = new ArrayList<ImageView>();
		views.add(ViewFactory.getImageView(this,infos.get(infos.size()-1).getUrl()));
		for(int i=0;i<infos.size();i++){
			views.add(ViewFactory.getImageView(this,infos.get(i).getUrl()));
		}
		views.add(ViewFactory.getImageView(this,infos.get(0).getUrl()));

		// 设置循环，在调用setData方法前调用
		cycleViewPager.setCycle(true);

		// 加载数据
		cycleViewPager.setData(views, infos, mAdCycleViewListener);
		//设置轮播
		cycleViewPager.setWheel(true);

		// 设置轮播时间
		cycleViewPager.setTime(2500);
		//设置圆点指示图标组居中显示
		cycleViewPager.setIndicatorCenter();
	}
	/**
	 * Adds the views in the order area, city, sort, filter, so getPositon returns 0 to 3 in the
	 * same order as the setTitle calls below.
	 */
	private void initVaule() {
		mViewArray.add(viewArea);
		mViewArray.add(viewCity);
		mViewArray.add(viewTime);
		mViewArray.add(viewSort);
		// These initial labels are passed to setValue and then replaced at once by the setTitle
		// calls for all four positions.
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("距离");
		mTextArray.add("区域");
		mTextArray.add("距离");
		mTextArray.add("4");
		mStickyView.setValue(mTextArray, mViewArray);
		mStickyView.setTitle("全部", 0);
		mStickyView.setTitle("位置", 1);
		mStickyView.setTitle("智能排序", 2);
		mStickyView.setTitle("筛选", 3);
	}

	/**
	 * Each single-row listener stores the chosen id (the distance argument) in its filter field,
	 * then clears the list and reloads page 1 with 50 items.
	 */
	private void initListener() {
		viewArea.setOnSelectListener(new ViewSingleRow.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				// selectType must be set before onRefresh, which reads it to choose the default
				// heading when "全部" is picked.
				selectType = 0;
				onRefresh(viewArea, showText, distance);
				Log.v("", "showText"+showText+",distance"+distance);

				TYPEID=distance;
				page_size=50;
				// Detaching the adapter empties the list at once while the new request runs.
				listview.setAdapter(null);
				new GetDataTask(true).execute();
			}

		});
		viewCity.setOnSelectListener(new ViewSingleRow.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				selectType = 1;
				onRefresh(viewCity, showText, distance);
				Log.v("", "showText"+showText+",distance"+distance);

				CITYNAME=distance;
				page_size=50;
				listview.setAdapter(null);
				new GetDataTask(true).execute();

			}
		});
		viewTime.setOnSelectListener(new ViewSingleRow.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				selectType = 2;
				onRefresh(viewTime, showText, distance);
				Log.v("","showText"+showText+",distance"+distance);

				KEYID=distance;
				page_size=50;
				listview.setAdapter(null);
				new GetDataTask(true).execute();
			}
		});
		// Confirming the filter panel reloads with whatever switch flags selectClick has stored; a
		// switch toggle alone sends no request.
		viewSort.setOnSelectListener(new ViewSelect.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				selectType = -1;
				onRefresh(viewSort, showText, distance);
				page_size=50;
				listview.setAdapter(null);
				new GetDataTask(true).execute();
			}
		});
		// Switch toggles only record "1" for checked and "0" for unchecked in the matching flag;
		// the next list request sends them.
		viewSort.setMyClickListener(new ViewSelect.Callback() {

			@Override
			public void selectClick(View v, boolean isChecked) {
				switch (v.getId()) {
				case R.id.ms_switch1:
					if(isChecked){
						ISMIAN ="1";
					}else{
						ISMIAN ="0";
					}
					break;
				case R.id.ms_switch2:
					if(isChecked){
						ISHOULIDAY="1";
					}else{
						ISHOULIDAY="0";
					}
					break;
				case R.id.ms_switch3:
					if(isChecked){
						ISHZHENG="1";
					}else{
						ISHZHENG="0";
					}
					break;
				default:
					break;
				}

			}
		});
	}
	/**
	 * Closes the open tab panel and copies showText into the placeholder bar's title at this
	 * view's tab index when it differs.
	 */
	private void onRefresh(View view, String showText) {
    	mStickyView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !mPlaceholderView.getTitle(position).equals(showText)) {
			mPlaceholderView.setTitle(showText, position);
		}
	}
	/**
	 * Closes the open panel and retitles the sticky bar. When the pick reads "全部", it restores the
	 * tab's default heading: selectType 1 gives "位置" instead of "全部". The sort panel (-1) just
	 * shows its text. It then scrolls the filter bar up to the top of the list.
	 */
	private void onRefresh(View view, String showText,String distance) {
    	mStickyView.onPressBack();
		int position = getPositon(view);
		// The check compares against the placeholder's title, while the title is set on the sticky
		// bar.
		if (position >= 0 && !mPlaceholderView.getTitle(position).equals(showText)) {
			if("全部".equals(showText)) {
				if(selectType==0) {
					mStickyView.setTitle("全部", position);
				}else if(selectType==1) {
					mStickyView.setTitle("位置", position);
				}else if(selectType==2) {
					mStickyView.setTitle("智能排序", position);
				} else {
					mStickyView.setTitle(showText, position);
				}
			} else {
				mStickyView.setTitle(showText, position);
			}
		}
		// Scrolling to the placeholder's top brings the filter bar to the top of the viewport, so
		// the reloaded list starts right below it.
		mObservableScrollView.smoothScrollTo(0, mPlaceholderView.getTop());
	}
	/**
	 * Matches by reference, not equals; returns -1 for a view not in mViewArray, and callers skip
	 * retitling then.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * Runs on the background thread: builds the request JSON from the current filter fields and
	 * paging, then posts it with code P134. Returns whatever ConnectUtils returns, and
	 * onPostExecute treats null as a network error.
	 */
	private String getListData(){

		JSONObject json = new JSONObject();
		try {
			json.put("TYPEID",TYPEID);
			json.put("JING",JING);
			json.put("WEI",WEI);
			json.put("CITYNAME",CITYNAME);
			json.put("KEYID",KEYID);
			json.put("ISMIAN",ISMIAN);
			json.put("ISHOULIDAY",ISHOULIDAY);
			json.put("ISHZHENG",ISHZHENG);
			json.put("KEYWORDS",KEYWORDS);
			json.put("DINGWEIPROVINCE",DINGWEIPROVINCE);

			json.put("PAGESIZE",page_size);
			json.put("CURRENTPAGE",page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params=json.toString();
		String code_params="P134";
		String myData= ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}

	/**
	 * Returns true only for a parsable response whose Recode is 1. groupList and data are
	 * recreated on success, so each load replaces the previous products instead of appending. It
	 * returns false for null or empty text, any other Recode, or a JSONException.
	 */
	private boolean parseListData(String result){

		if (result!=null && result.length()>0) {
			try {
				JSONObject myDataObj = new JSONObject(result);
				int reco=myDataObj.optInt("Recode");
				ISTUIJIANLIST=myDataObj.optInt("ISTUIJIANLIST");
				if(reco==1){
					groupList=new ArrayList<Map<String, Object>>();
					data=new ArrayList<List<Map<String,Object>>>();
					JSONArray jsList = myDataObj.optJSONArray("PRODUCTLIST");
					for (int i=0;i<jsList.length();i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jb = jsList.optJSONObject(i);
						map.put("PRODUCTID", jb.optString("PRODUCTID"));
						map.put("PRODUCTNAME", jb.optString("PRODUCTNAME"));
						map.put("PRODUCTIMG", jb.optString("PRODUCTIMG"));
						map.put("PRODUCTPRICE_YUAN", jb.optString("PRODUCTPRICE_YUAN"));
						map.put("PRODUCTPRICE_XIAN", jb.optString("PRODUCTPRICE_XIAN"));
						map.put("PRODUCTTYPEID", jb.optString("PRODUCTTYPEID"));
						map.put("PRODUCTTYPENAME", jb.optString("PRODUCTTYPENAME"));
						// YINGXIAO is stored as an int, unlike the other product fields, and
						// defaults to 0 when absent.
						map.put("YINGXIAO", jb.optInt("YINGXIAO"));
						map.put("YOUHUINAME", jb.optString("YOUHUINAME"));


						JSONArray jsListC=jb.optJSONArray("List");
						// A child list is built and added to data only for products whose "List"
						// array is non-empty, so data can be shorter than groupList.
						if(jsListC!=null && jsListC.length()>0){
							childList=new ArrayList<Map<String, Object>>();
							for(int j=0;j<jsListC.length();j++){
								Map<String, Object> childmap = new HashMap<String, Object>();
								jsListC.optJSONObject(j);
								childmap.put("YOUHUIID", jb.optString("YOUHUIID"));
								childmap.put("YOUHUINAME", jb.optString("YOUHUINAME"));
								childmap.put("YOUHUIIMG", jb.optString("YOUHUIIMG"));
								childList.add(childmap);
							}
							data.add(childList);
						}
						groupList.add(map);

					}
					return true;
				}else{
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Filter-options request: sends the device id and user id with code P133, on the background
	 * thread.
	 */
	private String GetData(){
		JSONObject json = new JSONObject();
		try {
			json.put("USERIMIE",MainActivity.PhoneIMEI);
			json.put("USERID",userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params=json.toString();
		String code_params="P133";
		String myData= ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}

	/**
	 * Parses the five option arrays into maps with the same four keys; LISTID and LISTNAME become
	 * "ListID" and "ListName". Non-object entries are skipped. Returns true for Recode 1 even if
	 * every array was missing.
	 */
	private boolean ParseData(String result){
		if (result!=null && result.length()>0) {
			try {
				JSONObject jData = new JSONObject(result);
				int reco=jData.optInt("Recode");
				if(reco==1){

					JSONArray jsTYPEIMGLIST=jData.optJSONArray("TYPEIMGLIST");
					JSONArray jsTYPELIST=jData.optJSONArray("TYPELIST");
					JSONArray jsCITYLIST=jData.optJSONArray("CITYLIST");
					JSONArray jsZHINENGLIST=jData.optJSONArray("ZHINENGLIST");
					JSONArray jsSHAIXUANLIST=jData.optJSONArray("SHAIXUANLIST");

					if(jsTYPEIMGLIST!=null && jsTYPEIMGLIST.length()>0){
						TYPEIMGLIST=new ArrayList<Map<String, Object>>();
						for(int i = 0; i < jsTYPEIMGLIST.length(); ++i) {
							Map<String, Object> map = new HashMap<>();
							JSONObject jb = jsTYPEIMGLIST.optJSONObject(i);
							if (jb != null) {
								map.put("ListID", jb.optString("LISTID"));
								map.put("ListName", jb.optString("LISTNAME"));
								map.put("LISTIMG", jb.optString("LISTIMG"));
								map.put("LISTCOUNT",jb.optString("LISTCOUNT"));
								TYPEIMGLIST.add(map);
							}
						}
					}
					if(jsTYPELIST!=null && jsTYPELIST.length()>0){
						TYPELIST=new ArrayList<Map<String, Object>>();
						for(int i = 0; i < jsTYPELIST.length(); ++i) {
							Map<String, Object> map = new HashMap<>();
							JSONObject jb = jsTYPELIST.optJSONObject(i);
							if (jb != null) {
								map.put("ListID", jb.optString("LISTID"));
								map.put("ListName", jb.optString("LISTNAME"));
								map.put("LISTIMG", jb.optString("LISTIMG"));
								map.put("LISTCOUNT",jb.optString("LISTCOUNT"));
								TYPELIST.add(map);
							}
						}
					}
					if(jsCITYLIST!=null && jsCITYLIST.length()>0){
						CITYLIST=new ArrayList<Map<String, Object>>();
						for(int i = 0; i < jsCITYLIST.length(); ++i) {
							Map<String, Object> map = new HashMap<>();
							JSONObject jb = jsCITYLIST.optJSONObject(i);
							if (jb != null) {
								map.put("ListID", jb.optString("LISTID"));
								map.put("ListName", jb.optString("LISTNAME"));
								map.put("LISTIMG", jb.optString("LISTIMG"));
								map.put("LISTCOUNT",jb.optString("LISTCOUNT"));
								CITYLIST.add(map);
							}
						}
					}
					if(jsZHINENGLIST!=null && jsZHINENGLIST.length()>0){
						ZHINENGLIST=new ArrayList<Map<String, Object>>();
						for(int i = 0; i < jsZHINENGLIST.length(); ++i) {
							Map<String, Object> map = new HashMap<>();
							JSONObject jb = jsZHINENGLIST.optJSONObject(i);
							if (jb != null) {
								map.put("ListID", jb.optString("LISTID"));
								map.put("ListName", jb.optString("LISTNAME"));
								map.put("LISTIMG", jb.optString("LISTIMG"));
								map.put("LISTCOUNT",jb.optString("LISTCOUNT"));
								ZHINENGLIST.add(map);
							}
						}
					}
					if(jsSHAIXUANLIST!=null && jsSHAIXUANLIST.length()>0){
						SHAIXUANLIST=new ArrayList<Map<String, Object>>();
						for(int i = 0; i < jsSHAIXUANLIST.length(); ++i) {
							Map<String, Object> map = new HashMap<>();
							JSONObject jb = jsSHAIXUANLIST.optJSONObject(i);
							if (jb != null) {
								map.put("ListID", jb.optString("LISTID"));
								map.put("ListName", jb.optString("LISTNAME"));
								map.put("LISTIMG", jb.optString("LISTIMG"));
								map.put("LISTCOUNT",jb.optString("LISTCOUNT"));
								SHAIXUANLIST.add(map);
							}
						}
					}

					return true;
				}else{
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Makes the first successful list load nudge the scroll by 20px once; later loads leave the
	 * scroll alone.
	 */
	private boolean isFirst = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
			finish();
				break;
			case R.id.tv_top_search:
				Intent intent = new Intent();
				intent.setClass(mContext, HomeSearchActivity.class);
				startActivity(intent);
				break;
			// Each of the five tiles opens SpaceRefreshListActivity with the id and name at its
			// fixed TYPEIMGLIST index (0 to 4). The size check means a tile does nothing until the
			// filter response holds that many entries.
			case R.id.ll_station:
				if(TYPEIMGLIST!=null && TYPEIMGLIST.size()>0){
					Intent intent1 = new Intent();
					intent1.putExtra("TYPEID",TYPEIMGLIST.get(0).get("ListID").toString());
					intent1.putExtra("TYPENAME",TYPEIMGLIST.get(0).get("ListName").toString());
					intent1.setClass(mContext, SpaceRefreshListActivity.class);
					startActivity(intent1);
				}
				break;
			case R.id.ll_field:
				if(TYPEIMGLIST!=null && TYPEIMGLIST.size()>1){
					Intent intent1 = new Intent();
					intent1.putExtra("TYPEID",TYPEIMGLIST.get(1).get("ListID").toString());
					intent1.putExtra("TYPENAME",TYPEIMGLIST.get(1).get("ListName").toString());
					intent1.setClass(mContext, SpaceRefreshListActivity.class);
					startActivity(intent1);
				}
				break;
			case R.id.ll_service:
				if(TYPEIMGLIST!=null && TYPEIMGLIST.size()>2){
					Intent intent1 = new Intent();
					intent1.putExtra("TYPEID",TYPEIMGLIST.get(2).get("ListID").toString());
					intent1.putExtra("TYPENAME",TYPEIMGLIST.get(2).get("ListName").toString());
					intent1.setClass(mContext, SpaceRefreshListActivity.class);
					startActivity(intent1);
				}
				break;
			case R.id.ll_facilities:
				if(TYPEIMGLIST!=null && TYPEIMGLIST.size()>3){
					Intent intent1 = new Intent();
					intent1.putExtra("TYPEID",TYPEIMGLIST.get(3).get("ListID").toString());
					intent1.putExtra("TYPENAME",TYPEIMGLIST.get(3).get("ListName").toString());
					intent1.setClass(mContext, SpaceRefreshListActivity.class);
					startActivity(intent1);
				}
				break;
			case R.id.ll_food:
				if(TYPEIMGLIST!=null && TYPEIMGLIST.size()>4){
					Intent intent1 = new Intent();
					intent1.putExtra("TYPEID",TYPEIMGLIST.get(4).get("ListID").toString());
					intent1.putExtra("TYPENAME",TYPEIMGLIST.get(4).get("ListName").toString());
					intent1.setClass(mContext, SpaceRefreshListActivity.class);
					startActivity(intent1);
				}
				break;
			default:
				break;
		}

	}

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onUpOrCancelMotionEvent() {

	}

	/**
	 * Keeps the sticky bar at max(placeholder top, scrollY). With the placeholder at 600, scrollY
	 * 200 leaves the bar at 600 over the placeholder, while scrollY 900 moves it to 900, pinned to
	 * the visible top.
	 */
	@Override
	public void onScrollChanged(int scrollY) {
		Log.d("onScroll", "Y:"+scrollY+"|"+mPlaceholderView.getTop());
		// 使StickyScrollViewItem跟随ObservableScrollView的滑动
		mStickyView.setTranslationY(Math.max(mPlaceholderView.getTop(), scrollY));
	}
	// 监听事件
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// The click position is shifted down by one before indexing imgList, to skip the
			// leading padding page added in initialize.
			if (cycleViewPager.isCycle()) {
				String UrlInfo=imgList.get(position-1).get("gotourl").toString();
				UIHelper.showActivity(mContext, UrlInfo);

			}

		}

	};
	// 异步获取商品列表
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected String doInBackground(Void... params) {
			if (isDropDown) {
				page = 1;
			} else {
				page++;
			}
			String result=getListData();

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Null means the request failed (network error state). A false parse shows the no-data
			// state. Success dismisses the loading or error overlay.
			if (result!=null) {
				boolean ok=parseListData(result);
				if(ok){
					// Only a page-1 load installs a new adapter and click listener; the listener
					// reads groupList when clicked, so it always uses the latest products.
					if (isDropDown) {

						adapter = new ProductListAdapter(
								mContext,
								groupList);
						listview.setAdapter(adapter);

						listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								String productId = groupList.get(position).get("PRODUCTID").toString();
								bundle.putString("id", productId);
								intent.putExtras(bundle);
								intent.setClass(mContext, ShopsDetailNewActivity.class);
								startActivity(intent);
							}
						});
						// Values other than 0 or 1 leave the tip's visibility as it was.
						if(ISTUIJIANLIST==0) {
							tv_tip.setVisibility(View.GONE);
						}else if(ISTUIJIANLIST==1){
							tv_tip.setVisibility(View.VISIBLE);
						}
					}
					if (isFirst) {
						mObservableScrollView.smoothScrollTo(0, 20);
						isFirst = false;
					}
					error_layout.dismiss();
				}else{
					error_layout.setErrorType(EmptyLayout.NODATA);
				}
			}else{
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}
	}
	// 异步获取筛选条件
	private class GetDataTask2 extends AsyncTask<Void, Void, String> {
		private boolean isDropDown;

		public GetDataTask2(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected String doInBackground(Void... params) {
			String result=GetData();

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result!=null) {
				boolean ok=ParseData(result);
				if(ok){
					initView();
					initVaule();
					initListener();
				}
			}
		}
	}

	// 异步获取轮播图片
	private class GetImgDataTask extends AsyncTask<Void, Void, String> {
		private boolean isDropDown;

		public GetImgDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected String doInBackground(Void... params) {
			if (isDropDown) {
				JSONObject json = new JSONObject();
				try {
					json.put("USERIMIE",MainActivity.PhoneIMEI);
					json.put("USERID",userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String data_params=json.toString();
				String code_params="P132";
				String result= ConnectUtils.Post_Myparams(data_params, code_params);

				return result;
			}else{
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Skips a result that StringUtils.isEmpty rejects; parse errors are only printed.
			if (!StringUtils.isEmpty(result)) {
				try {
					JSONObject jData = new JSONObject(result);
					int reco=jData.optInt("Recode");
					if(reco==1){
						JSONArray jsList=jData.optJSONArray("List");
						if(jsList!=null && jsList.length()>0){
							// imgList is replaced only when the response has a non-empty array, so
							// an empty reply keeps any banners from before.
							imgList=new ArrayList<Map<String, Object>>();
							for(int i = 0; i < jsList.length(); ++i) {
								Map<String, Object> map = new HashMap<>();
								JSONObject jb = jsList.optJSONObject(i);
								if (jb != null) {
									map.put("id",jb.optInt("BANNERID"));
									map.put("name", jb.optString("BANNERNAME"));
									map.put("image", jb.optString("BANNERIMG"));
									map.put("desc", jb.optString("BANNERDESC"));
									map.put("gotourl", jb.optString("BANNERURL"));
									imgList.add(map);
								}
							}
						}
						// A banner load also dismisses error_layout, so it can hide the loading
						// state before the product list arrives.
						if(imgList!=null && imgList.size()>0){
							initialize();
							error_layout.dismiss();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}


}
