/*
 * Shows a paged, pull-to-refresh list of products from the server, with a row of filter tabs above
 * it. onCreate reads TYPEID and TYPENAME from the launching intent, binds the views and starts two
 * background tasks at once. GetDataTask fetches one page of products through getListData and
 * parses it on the UI thread with parseListData, either replacing the list (pull-down, retry or
 * filter change) or appending to it (pull-up). GetDataTask2 fetches the filter option lists
 * through GetData and, when ParseData succeeds, builds the tabs and their listeners. Each tab
 * selection stores a value in a request field and reloads from page 1, so getListData on a
 * background thread reads fields that the UI thread writes, along with the shared page counter.
 */
package com.dream.makerspace.shops;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.dream.makerspace.utils.ViewFactory;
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
 * 空间汇
 */
public class SpaceRefreshListActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Alias for the activity, used as the Context for intents and the list adapter.
	 */
	Context mContext = this;
	SharedPreferenceUtil mSharedPreferenceUtil;
	private ExpandTabView expandtab_view;
    private ViewSingleRow viewArea;
    public static String swheres="";
	private ViewSingleRow viewCity;
	private ViewSingleRow viewTime;
    private ViewSelect viewSort;
    /**
     * Order gives the tab index: 0 type, 1 location, 2 smart sort, 3 filter; initVaule fills it
     * and getPositon searches it.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();
    private TextView tv_tip, tv_top_search;
    private LinearLayout ll_back;
    private TopBar mTopbar;
    private EmptyLayout error_layout;
	//数据刷新
	private PullToRefreshListView pulltorefreshlistView;
	ProductListAdapter adapter;
	/**
	 * tempdatalist holds only the page parsed last, groupList holds every row the adapter shows.
	 */
	List<Map<String, Object>> tempdatalist;
	List<Map<String, Object>> groupList;
	List<Map<String, Object>> childList;
	/**
	 * Promotion lists get a slot only for products whose "List" array is non-empty, so an index
	 * here need not match the product's index in tempdatalist.
	 */
	List<List<Map<String, Object>>> data;
	//图片轮询
	private CycleViewPager cycleViewPager;
	public static String slingid="0";
	List<Map<String, Object>> imgList;
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private List<ImageView> views = new ArrayList<ImageView>();
	List<Map<String, Object>> TYPEIMGLIST;//banner类型
	List<Map<String, Object>> TYPELIST;  //全部
	List<Map<String, Object>> CITYLIST;  //位置
	List<Map<String, Object>> ZHINENGLIST; //智能
	List<Map<String, Object>> SHAIXUANLIST; //筛选

	/**
	 * CURRENTPAGE starts at 1; page*page_size is compared with totalnum to tell whether every row
	 * is loaded, e.g. page 2 with size 10 gives 20, which covers a total of 18.
	 */
	private int page_size = 10;
	private int page = 1;
	//定义变量
	int reco; //返回状态码
	int totalnum; //总条数
	private String userId;
	/**
	 * Replaced in onCreate by the intent extra, so it becomes null when the launching intent does
	 * not carry TYPEID.
	 */
	private String TYPEID = "0";
	private String JING = "0";
	private String WEI = "0";
	private String CITYNAME = "";
	private String KEYID = "0"; //智能排序
	public static String saddress="0";
	public static String sstage="0";
	public static String ssort="0";
	private String ISMIAN = "0";
	private String ISHOULIDAY = "0";
	private String ISHZHENG = "0";
	private String KEYWORDS = "";
	private String DINGWEIPROVINCE = "";
	private String TYPENAME="全部";
	//当前选择的筛选项：0类型 1位置 2智能排序 -1其他
	private int selectType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spacelist_refresh);

        mSharedPreferenceUtil=new SharedPreferenceUtil(this, "userInfo");
        userId=mSharedPreferenceUtil.getId();

        Intent intent=getIntent();
        // Both extras feed the initial request and the first tab's title in initVaule.
        TYPEID=intent.getStringExtra("TYPEID");
		TYPENAME=intent.getStringExtra("TYPENAME");

		// The lists start empty so they are non-null before the first response arrives.
		tempdatalist = new ArrayList<Map<String, Object>>();
		groupList = new ArrayList<Map<String, Object>>();
		// Views must be bound before initEvents and the refresh listener below use them.
		prepareView();
		initEvents();

		// The two tasks run concurrently, so either may finish first; the product list can appear
		// before the filter tabs exist.
		new GetDataTask(true).execute();
		new GetDataTask2(true).execute();
		// BOTH enables pull-down to reload page 1 and pull-up to load the next page.
		pulltorefreshlistView.setMode(PullToRefreshBase.Mode.BOTH);
		pulltorefreshlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Label shows month-day and time of the latest pull-down.
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
				pulltorefreshlistView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
				pulltorefreshlistView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
				pulltorefreshlistView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后更新时间:" + sdf.format(new Date()));
					// true resets page to 1 and replaces the adapter with fresh data.
					new GetDataTask(true).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Rows requested so far against the server total; e.g. page 3 with size 10 gives
				// 30, so a total of 25 switches the labels to "已全部加载完成". A next-page task is
				// started in both branches.
				int linshi=page*page_size;
				int linshi2=totalnum;
				Log.v("count", ""+linshi+"--------"+linshi2);
				if(linshi>=linshi2){
					pulltorefreshlistView.getLoadingLayoutProxy().setRefreshingLabel("已全部加载完成");
					pulltorefreshlistView.getLoadingLayoutProxy().setPullLabel("已全部加载完成");
					pulltorefreshlistView.getLoadingLayoutProxy().setReleaseLabel("已全部加载完成");
					new GetDataTask(false).execute();
				} else {
					pulltorefreshlistView.setMode(PullToRefreshBase.Mode.BOTH);
					SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
					pulltorefreshlistView.getLoadingLayoutProxy().setRefreshingLabel("加载中...");
					pulltorefreshlistView.getLoadingLayoutProxy().setPullLabel("更多");
					pulltorefreshlistView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后更新时间:" + sdf.format(new Date()));
					new GetDataTask(false).execute();
				}
			}
		});
		// Tapping the loading or error layout retries from page 1.
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetDataTask(true).execute();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session and page tracking, paired with the calls in onPause.
		MobclickAgent.onResume(this); 
		MobclickAgent.onPageStart("SpaceRefreshListActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 
		MobclickAgent.onPageEnd("SpaceRefreshListActivity");
	}

	/**
	 * Search opens SearchDetailActivity for a result with request code 300; the left button closes
	 * the screen.
	 */
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("空间汇");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.search_new));
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			@Override
			public void rightClick() {
				//搜索
				Intent intent = new Intent();
				intent.setClass(SpaceRefreshListActivity.this, SearchDetailActivity.class);
				startActivityForResult(intent, 300);
			}

			@Override
			public void leftClick() {
				finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, true);
	}

	private void prepareView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_top_search = (TextView) findViewById(R.id.tv_top_search);
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// Stays in the loading state until a successful pull-down dismisses it or a null response
		// switches it to NETWORK_ERROR.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		pulltorefreshlistView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistView);
		expandtab_view = (ExpandTabView) findViewById(R.id.expandtab_view);
	}

	/**
	 * Needs the option lists filled by ParseData; a list whose array was missing or empty in the
	 * response stays null here. The type tab also gets the current TYPEID.
	 */
	private void initView() {
		viewArea = new ViewSingleRow(this, TYPELIST,TYPEID);
		viewCity = new ViewSingleRow(this, CITYLIST);
		viewTime = new ViewSingleRow(this, ZHINENGLIST);
		viewSort = new ViewSelect(this, SHAIXUANLIST);
	}

	private void initEvents() {
		ll_back.setOnClickListener(this);
		tv_top_search.setOnClickListener(this);
	}

	/**
	 * A banner tap only queries isCycle and discards the answer, so no screen is opened.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			cycleViewPager.isCycle();
		}
	};

	/**
	 * Requires imgList to hold at least one entry, because the first and last items are read
	 * unconditionally. The view list wraps both ends, e.g. images a, b, c give views c, a, b, c,
	 * a, five in all.
	 */
	private void initialize() {
		//创建fragment的方式
		cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.cycle_viewpager);
		infos=new ArrayList<ADInfo>();
		for(int i=0;i<imgList.size();i++){
			ADInfo info = new ADInfo();
			info.setUrl(imgList.get(i).get("imagesurl").toString());
			info.setContent("图片-->" + i);
			infos.add(info);
		}
		views = new ArrayList<ImageView>();
		// 将最后一个ImageView添加进来
		views.add(ViewFactory.getImageView(this,
				infos.get(infos.size() - 1).getUrl()));
		for (int i = 0; i < infos.size(); i++) {
			views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));
		}
		// 将第一个ImageView添加进来
		views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));

		// 设置循环，在调用setData方法前调用
		cycleViewPager.setCycle(true);

		cycleViewPager.setData(views, infos, mAdCycleViewListener);
		//设置轮播
		cycleViewPager.setWheel(true);
		// 设置轮播时间
		cycleViewPager.setTime(2500);
		//设置圆点指示图标组居中显示
		cycleViewPager.setIndicatorCenter();
	}

	/**
	 * Must run before any tab listener fires, since getPositon returns -1 for a view not yet
	 * added. Titles for positions 0 to 3 are set explicitly right after setValue.
	 */
	private void initVaule() {
		mViewArray.add(viewArea);
		mViewArray.add(viewCity);
		mViewArray.add(viewTime);
		mViewArray.add(viewSort);

		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("距离");
		mTextArray.add("区域");
		mTextArray.add("距离");
		mTextArray.add("4");
		expandtab_view.setValue(mTextArray, mViewArray);

		// When StringUtils.isEmpty reports TYPENAME empty, tab 0 falls back to the generic "全部".
		if(!StringUtils.isEmpty(TYPENAME)){
		expandtab_view.setTitle(TYPENAME, 0);
		} else {
			expandtab_view.setTitle("全部", 0);
		}
		expandtab_view.setTitle("位置", 1);
		expandtab_view.setTitle("智能排序", 2);
		expandtab_view.setTitle("筛选", 3);
	}

	private void initListener() {
		// Each selection collapses the tab, updates its title, stores the chosen value in a
		// request field, clears the list and reloads page 1. The type tab sets selectType after
		// calling onRefresh, unlike the other tabs.
		viewArea.setOnSelectListener(new ViewSingleRow.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				onRefresh(viewArea, showText, distance);
				Log.v("", "showText" + showText + ",distance" + distance);
				TYPEID  =distance;
				selectType=0;
				// Clearing the adapter removes the old rows while the new request runs.
				pulltorefreshlistView.setAdapter(null);
				new GetDataTask(true).execute();
			}
		});
		viewCity.setOnSelectListener(new ViewSingleRow.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				selectType=1;
				onRefresh(viewCity, showText, distance);
				Log.v("", "showText" + showText + ",distance" + distance);
				CITYNAME=distance;
				pulltorefreshlistView.setAdapter(null);
				new GetDataTask(true).execute();
			}
		});
		viewTime.setOnSelectListener(new ViewSingleRow.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				selectType=2;
				onRefresh(viewTime, showText, distance);
				Log.v("", "showText" + showText + ",distance" + distance);
				KEYID=distance;
				pulltorefreshlistView.setAdapter(null);
				new GetDataTask(true).execute();
			}
		});
		// This selection sets no request field of its own; the reload sends whatever ISMIAN,
		// ISHOULIDAY and ISHZHENG the switches last stored.
		viewSort.setOnSelectListener(new ViewSelect.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				selectType=-1;
				onRefresh(viewSort, showText, distance);
				pulltorefreshlistView.setAdapter(null);
				new GetDataTask(true).execute();
			}
		});
		// Switches only store "1" or "0"; nothing is fetched until the next reload.
		viewSort.setMyClickListener(new ViewSelect.Callback() {
			@Override
			public void selectClick(View v, boolean isChecked) {
				switch (v.getId()) {
					case R.id.ms_switch1:
						if (isChecked) {
							ISMIAN = "1";
						} else {
							ISMIAN = "0";
						}
						break;
					case R.id.ms_switch2:
						if (isChecked) {
							ISHOULIDAY = "1";
						} else {
							ISHOULIDAY = "0";
						}
						break;
					case R.id.ms_switch3:
						if (isChecked) {
							ISHZHENG = "1";
						} else {
							ISHZHENG = "0";
						}
						break;
				}
			}
		});
	}

	/**
	 * Collapses the open tab and retitles it unless the title already matches.
	 */
	private void onRefresh(View view, String showText) {
		expandtab_view.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandtab_view.getTitle(position).equals(showText)) {
			expandtab_view.setTitle(showText, position);
		}
	}

	/**
	 * Choosing "全部" restores the tab's default label instead, e.g. selectType 1 in the location
	 * tab yields "位置" rather than "全部". Any other text is shown as chosen.
	 */
	private void onRefresh(View view, String showText,String distance) {
		expandtab_view.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandtab_view.getTitle(position).equals(showText)) {
			if ("全部".equals(showText.trim())) {
				if(selectType==0) {
					expandtab_view.setTitle("全部", position);
				} else if(selectType==1) {
					expandtab_view.setTitle("位置", position);
				} else if(selectType==2) {
					expandtab_view.setTitle("智能排序", position);
				} else {
					expandtab_view.setTitle(showText, position);
				}
			} else {
				expandtab_view.setTitle(showText, position);
			}
		}
	}

	/**
	 * Compares by identity, so only the exact view objects stored in mViewArray match.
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
	 * 空间列表
	 */
	private String getListData() {
		// Sends every filter field plus PAGESIZE and CURRENTPAGE with request code "P134" through
		// ConnectUtils.Post_Myparams and returns its response unchanged. It is called from
		// doInBackground, off the UI thread.
		JSONObject json=new JSONObject();
		try {
			json.put("TYPEID", TYPEID);
			json.put("JING", JING);
			json.put("WEI", WEI);
			json.put("CITYNAME", CITYNAME);
			json.put("KEYID", KEYID);
			json.put("ISMIAN", ISMIAN);
			json.put("ISHOULIDAY", ISHOULIDAY);
			json.put("ISHZHENG", ISHZHENG);
			json.put("KEYWORDS", KEYWORDS);
			json.put("DINGWEIPROVINCE", DINGWEIPROVINCE);
			json.put("PAGESIZE", page_size);
			json.put("CURRENTPAGE", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params=json.toString();
		String code_params="P134";
		String myData=ConnectUtils.Post_Myparams(data_params,code_params);
		return myData;
	}

	//解析空间列表
	int ISTUIJIANLIST = 0;  //0无推荐商家 1有推荐商家
	/**
	 * Returns false for null or empty text, malformed JSON or a Recode other than 1. totalnum and
	 * reco are updated even when the code is not 1. On success tempdatalist and data are new lists
	 * holding only this page.
	 */
	private boolean parseListData(String result) {
		boolean ISDATA_SUCC=true;
		if(result!=null&&result.length()>0) {
			try {
				JSONObject myDataObj = new JSONObject(result);
				// optInt yields 0 for a missing key, which counts as failure.
				reco=myDataObj.optInt("Recode");
				totalnum=myDataObj.optInt("TotalNum");
				ISTUIJIANLIST = myDataObj.optInt("ISTUIJIANLIST");
				if(reco==1) {
					tempdatalist = new ArrayList<Map<String,Object>>();
					data = new ArrayList<List<Map<String, Object>>>();
					JSONArray jsList = myDataObj.optJSONArray("PRODUCTLIST");
					for (int i = 0; i < jsList.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jb = jsList.optJSONObject(i);
						map.put("PRODUCTID", jb.optString("PRODUCTID"));
						map.put("PRODUCTNAME", jb.optString("PRODUCTNAME"));
						map.put("PRODUCTIMG", jb.optString("PRODUCTIMG"));
						map.put("PRODUCTPRICE_YUAN", jb.optString("PRODUCTPRICE_YUAN"));
						map.put("PRODUCTPRICE_XIAN", jb.optString("PRODUCTPRICE_XIAN"));
						map.put("PRODUCTTYPEID", jb.optString("PRODUCTTYPEID"));
						map.put("PRODUCTTYPENAME", jb.optString("PRODUCTTYPENAME"));
						// YINGXIAO is stored as an Integer, while the other fields are strings (""
						// when missing).
						map.put("YINGXIAO", jb.optInt("YINGXIAO"));
 						map.put("YOUHUINAME", jb.optString("YOUHUINAME"));
						JSONArray jsListC = jb.optJSONArray("List");
						//促销活动
						if (jsListC != null && jsListC.length() > 0) {
							childList = new ArrayList<Map<String, Object>>();
							for (int j = 0; j < jsListC.length(); j++) {
								Map<String, Object> childmap = new HashMap<String, Object>();
								JSONObject jbc = jsListC.optJSONObject(j);
								// A null element still adds an empty map, so childList has as many
								// entries as the JSON array.
								if (jbc != null) {
									childmap.put("YOUHUIID", jbc.optString("YOUHUIID"));
									childmap.put("YOUHUINAME", jbc.optString("YOUHUINAME"));
									childmap.put("YOUHUIIMG",jbc.optString("YOUHUIIMG"));
								}
								childList.add(childmap);
							}
							data.add(childList);
						}
						tempdatalist.add(map);
					}
				}else {
					ISDATA_SUCC=false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ISDATA_SUCC=false;
			}
		}else {
			ISDATA_SUCC=false;
		}return  ISDATA_SUCC;
	}


	/**
	 * Sends MainActivity.PhoneIMEI and the stored user id with request code "P133"; the response
	 * carries the banner and filter option lists.
	 */
	private String GetData() {
		JSONObject json=new JSONObject();
		try {
			json.put("USERIMIE", MainActivity.PhoneIMEI);
			json.put("USERID", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params=json.toString();
		String code_params="P133";
		String myData=ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}

	/**
	 * Turns each of the five arrays into maps keyed ListID, ListName, LISTIMG and LISTCOUNT,
	 * renaming LISTID and LISTNAME. A missing or empty array leaves its field unchanged, and null
	 * elements are skipped, so a list can be shorter than its array.
	 */
	private boolean ParseData(String result) {
		boolean ISDATA_SUCC=true;
		if(result!=null&&result.length()>0) {
			try{
				JSONObject jData= new JSONObject(result);
				if (jData.optInt("Recode")==1) {
					JSONArray jsTYPEIMGLIST = jData.optJSONArray("TYPEIMGLIST");
					JSONArray jsTYPELIST = jData.optJSONArray("TYPELIST");
					JSONArray jsCITYLIST = jData.optJSONArray("CITYLIST");
					JSONArray jsZHINENGLIST = jData.optJSONArray("ZHINENGLIST");
					JSONArray jsSHAIXUANLIST = jData.optJSONArray("SHAIXUANLIST");
					if (jsTYPEIMGLIST != null && jsTYPEIMGLIST.length() > 0) {
						TYPEIMGLIST = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < jsTYPEIMGLIST.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject jb = jsTYPEIMGLIST.optJSONObject(i);
							if (jb != null) {
								map.put("ListID", jb.optString("LISTID"));
								map.put("ListName", jb.optString("LISTNAME"));
								map.put("LISTIMG", jb.optString("LISTIMG"));
								map.put("LISTCOUNT", jb.optString("LISTCOUNT"));
								TYPEIMGLIST.add(map);
							}
						}
					}
					if (jsTYPELIST != null && jsTYPELIST.length() > 0) {
						TYPELIST = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < jsTYPELIST.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject jb = jsTYPELIST.optJSONObject(i);
							if (jb != null) {
								map.put("ListID", jb.optString("LISTID"));
								map.put("ListName", jb.optString("LISTNAME"));
								map.put("LISTIMG", jb.optString("LISTIMG"));
								map.put("LISTCOUNT", jb.optString("LISTCOUNT"));
								TYPELIST.add(map);
							}
						}
					}
					if (jsCITYLIST != null && jsCITYLIST.length() > 0) {
						CITYLIST = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < jsCITYLIST.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject jb = jsCITYLIST.optJSONObject(i);
							if (jb != null) {
								map.put("ListID", jb.optString("LISTID"));
								map.put("ListName", jb.optString("LISTNAME"));
								map.put("LISTIMG", jb.optString("LISTIMG"));
								map.put("LISTCOUNT", jb.optString("LISTCOUNT"));
								CITYLIST.add(map);
							}
						}
					}
					if (jsZHINENGLIST != null && jsZHINENGLIST.length() > 0) {
						ZHINENGLIST = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < jsZHINENGLIST.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject jb = jsZHINENGLIST.optJSONObject(i);
							if (jb != null) {
								map.put("ListID", jb.optString("LISTID"));
								map.put("ListName", jb.optString("LISTNAME"));
								map.put("LISTIMG", jb.optString("LISTIMG"));
								map.put("LISTCOUNT", jb.optString("LISTCOUNT"));
								ZHINENGLIST.add(map);
							}
						}
					}
					if (jsSHAIXUANLIST != null && jsSHAIXUANLIST.length() > 0) {
						SHAIXUANLIST = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < jsSHAIXUANLIST.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject jb = jsSHAIXUANLIST.optJSONObject(i);
							if (jb != null) {
								map.put("ListID", jb.optString("LISTID"));
								map.put("ListName", jb.optString("LISTNAME"));
								map.put("LISTIMG", jb.optString("LISTIMG"));
								map.put("LISTCOUNT", jb.optString("LISTCOUNT"));
								SHAIXUANLIST.add(map);
							}
						}
					}
				}else {
					ISDATA_SUCC=false;
				}
			}catch (JSONException e) {
				e.printStackTrace();
				ISDATA_SUCC=false;
			}
		}else {
			ISDATA_SUCC=false;
		}return  ISDATA_SUCC;
	}


	@Override
	public void onClick(View v) {
		// Handles the back area and the search box bound in initEvents.
		switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.tv_top_search:
				Intent intent = new Intent();
				intent.setClass(mContext, HomeSearchActivity.class);		
				startActivity(intent);
				break;
		}
	}

	/**
	 * isDropDown true loads page 1 and replaces the list; false loads the next page and appends
	 * it.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		private boolean isDropDown;
		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}
		@Override
		protected String doInBackground(Void... params) {
			// page changes on the background thread; onPostExecute steps it back when a next-page
			// load fails.
			if (isDropDown) {
				page = 1;
				return getListData();
			}else {
				page++;
				return getListData();
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null){
			    if(parseListData(result)) {
                    if(isDropDown) {
                    	if (ISTUIJIANLIST == 0) {
							tv_tip.setVisibility(View.GONE);
						} else if (ISTUIJIANLIST == 1) {
							tv_tip.setVisibility(View.VISIBLE);
						}
                        if (reco == 1) {
                            groupList = tempdatalist;
                            // groupList becomes the same object as tempdatalist. Because
                            // parseListData builds a new tempdatalist for each page, later pages
                            // are copied into groupList rather than shared with it.
                            adapter = new ProductListAdapter(mContext, groupList);
                            pulltorefreshlistView.setAdapter(adapter);
                            pulltorefreshlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    // The list reports positions offset by one, so the first
                                    // product arrives as 1 and maps to groupList index 0.
                                    String productId = groupList.get(position - 1).get("PRODUCTID").toString();
                                    bundle.putString("id", productId);
                                    intent.putExtras(bundle);
                                    intent.setClass(mContext, ShopsDetailNewActivity.class);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            pulltorefreshlistView.setEmptyView(findViewById(R.id.empty_view));
                        }
                        // The loading layout is hidden only after a successful pull-down.
                        error_layout.dismiss();
                    } else {
                        // Appends the new page to the rows the existing adapter is bound to, then
                        // redraws.
                        groupList.addAll(tempdatalist);

                        adapter.notifyDataSetChanged();
                    }
                } else if (!isDropDown) {
                    // Undoing the increment makes the next pull-up ask for the same page again,
                    // e.g. a failed page 3 sets page back to 2.
                    page--;
                }
            }else{
                if (!isDropDown) {
                    page--;
                }
                // Only a null response shows the network error; a parse failure leaves the current
                // screen as it is.
                error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
            // Runs on every outcome to stop the refresh indicator.
            pulltorefreshlistView.onRefreshComplete();
        }
    }

	/**
	 * Both branches call GetData, so the flag does not change the request. On success the tabs are
	 * built in a fixed order, because the listeners attach to views made by initView and
	 * getPositon needs the mViewArray filled by initVaule. A failure leaves the tabs unbuilt.
	 */
	private class GetDataTask2 extends AsyncTask<Void, Void, String> {
		private boolean isDropDown;
		public GetDataTask2(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}
		@Override
		protected String doInBackground(Void... params) {
			if (isDropDown) {
				return GetData();
			}else {
				return GetData();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null){
				if(ParseData(result)) {
					initView();
					initVaule();
					initListener();
				}
			}
		}
	}
}
