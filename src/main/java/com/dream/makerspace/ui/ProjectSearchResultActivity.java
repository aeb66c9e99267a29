/*
 * Shows the results of a project search whose text arrives in the "searchcontent" extra, with four
 * filter tabs above a pull-to-refresh list that loads results a page at a time. On create, two
 * background tasks start: GetDataTask2 posts request G078 for the filter options and, on success,
 * builds the four ViewSingleRow views, fills the ExpandTabView and attaches their selection
 * listeners. GetDataTask posts G079 with the current page and the static filter fields, parses one
 * page into tempdatalist, and then either replaces datalist or appends to it. Choosing a filter
 * writes its id into the matching static field and reloads from page one. The fields page,
 * totalnum and listRecode are shared between the refresh listener and GetDataTask and drive the
 * paging decisions.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.ProjectListAdapter;
import com.dream.makerspace.expandtabviewutil.ExpandTabView;
import com.dream.makerspace.expandtabviewutil.ViewSingleRow;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.views.EmptyLayout;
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

public class ProjectSearchResultActivity extends Activity {
 private PullToRefreshListView party_listView;
 private EmptyLayout error_layout;
 List<Map<String, Object>> datalist;
 /**
  * Holds only the rows of the most recent page; parseListData replaces it with a new list on each
  * response whose Recode is 1.
  */
 List<Map<String, Object>> tempdatalist;
 ProjectListAdapter adapter;
 Context mContext = this;
 int page_size = 10; // 每页条数
 /**
  * One-based page index: it is set to 1 on a pull-down reload, incremented before each pull-up
  * request, and decremented when that page fails or comes back empty.
  */
 int page = 1;
 /**
  * Recode from the last list response; parseListData treats only 1 as success.
  */
 int listRecode;
 /**
  * TotalNum from the last list response; the pull-up handler compares it with page * page_size.
  */
 int totalnum;

 private ExpandTabView expandTabView;
 private ViewSingleRow viewSou;
 private ViewSingleRow viewArea;
 private ViewSingleRow viewTime;
 private ViewSingleRow viewCity;
 private LinearLayout ll_back;
 private TextView search_result_name;

 /**
  * The order of this list fixes the tab positions 0 to 3 that initVaule titles and getPositon
  * looks up.
  */
 private ArrayList<View> mViewArray = new ArrayList<View>();
 // 检索内容
 public static String swheres = "";
 // 领域ID
 public static String slingid = "0";
 // 区域ID
 public static String saddress = "0";
 // 阶段
 public static String sstage = "0";
 // 排序标识
 public static String ssort = "0";

 List<Map<String, Object>> CityList;// 区域
 List<Map<String, Object>> LingList;// 领域
 List<Map<String, Object>> JieList;// 阶段
 List<Map<String, Object>> SouList;// 排序

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_projectlist_search_result);
  Intent i = getIntent();
  // The launching intent must carry extras. The search text is read before initTopBar because
  // initTopBar shows swheres in the title bar.
  swheres = i.getExtras().getString("searchcontent");
  // The filter fields are static and keep values from an earlier search, so each new screen resets
  // them to "0" before the first request.
  slingid = saddress = sstage = ssort = "0";
  initTopBar();
  party_listView = (PullToRefreshListView) findViewById(R.id.party_pulltorefreshlistView);
  // 初始化EmptyLayout
  error_layout = (EmptyLayout) findViewById(R.id.error_layout);
  // 设置加载状态
  error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);

  tempdatalist = new ArrayList<Map<String, Object>>();
  datalist = new ArrayList<Map<String, Object>>();
  // The list gets an adapter over an empty list at once; a successful page-one load later swaps in
  // a new list and adapter.
  adapter = new ProjectListAdapter(mContext, datalist);
  party_listView.setAdapter(adapter);

  // 判断网络是否连接，如果没有连接网络会提示连接网络
  if (!NetWorkUtils.isNetWorkAvaliable(mContext)) {
   error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
  } else {
   // 传入true 从第一页加载数据
   new GetDataTask2(true).execute();
   new GetDataTask(true).execute();
  }

  // BOTH enables pull-down, which reloads page one, and pull-up, which requests the next page.
  party_listView.setMode(PullToRefreshBase.Mode.BOTH);
  party_listView
    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
     @Override
     public void onPullDownToRefresh(
       PullToRefreshBase<ListView> refreshView) {
      // 下拉刷新业务

      SimpleDateFormat dateFormat = new SimpleDateFormat(
        "MM-dd HH:mm:ss");
      party_listView.getLoadingLayoutProxy()
        .setRefreshingLabel("正在刷新");
      party_listView.getLoadingLayoutProxy().setPullLabel(
        "下拉刷新");
      party_listView.getLoadingLayoutProxy().setReleaseLabel(
        "释放刷新");
      refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
        "最后更新时间:" + dateFormat.format(new Date()));
      // 传入true 从第一页加载数据
      new GetDataTask(true).execute();
     }

     @Override
     public void onPullUpToRefresh(
       PullToRefreshBase<ListView> refreshView) {
      // 上拉刷新业务
      // 如果当前页面数*每页条数超过等于数据总条数提示数据全部加载完毕
      int linshi = page * page_size;
      int linshi2 = totalnum;
      Log.v("count", linshi + "--------" + linshi2);
      if (linshi >= linshi2) {
       party_listView.getLoadingLayoutProxy()
         .setRefreshingLabel("已全部加载完成");
       party_listView.getLoadingLayoutProxy().setPullLabel(
         "已全部加载完成");
       party_listView.getLoadingLayoutProxy().setReleaseLabel(
         "已全部加载完成");

       // 继续加载数据
       new GetDataTask(false).execute();
      } else {
       // 否则继续执行
       party_listView.setMode(PullToRefreshBase.Mode.BOTH);
       SimpleDateFormat dateFormat = new SimpleDateFormat(
         "MM-dd HH:mm:ss");
       party_listView.getLoadingLayoutProxy().setRefreshingLabel(
         "加载中...");
       party_listView.getLoadingLayoutProxy().setPullLabel("更多");
       party_listView.getLoadingLayoutProxy().setReleaseLabel(
         "释放刷新");
       refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
         "最后更新时间:" + dateFormat.format(new Date()));

       new GetDataTask(false).execute();
      }

     }
    });


  // 重新加载刷新
  error_layout.setOnLayoutClickListener(new View.OnClickListener() {

   @Override
   public void onClick(View v) {
    // expandTabView stays null until GetDataTask2 succeeds, so a retry fetches the filter options
    // again only if the tabs were never built. It always reloads page one.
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
  // The Umeng page start and page end calls are paired across onResume and onPause under the same
  // page name.
  MobclickAgent.onResume(this);
  MobclickAgent.onPageStart("ProjectActivity"); // 统计页面
 }

 @Override
 public void onPause() {
  super.onPause();
  MobclickAgent.onPause(this);
  MobclickAgent.onPageEnd("ProjectActivity");
 }

 private void initTopBar() {
  ll_back = (LinearLayout) findViewById(R.id.ll_back);
  ll_back.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    finish();
   }
  });
  search_result_name = (TextView) findViewById(R.id.search_result_name);
  search_result_name.setText(swheres);
 }

 /**
  * Needs the four lists filled by ParseData. A list stays null if its JSON array was missing or
  * empty, and is then passed to ViewSingleRow as null.
  */
 private void initView() {
  expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);

  viewArea = new ViewSingleRow(this, LingList);
  viewCity = new ViewSingleRow(this, CityList);
  viewTime = new ViewSingleRow(this, JieList);
  viewSou = new ViewSingleRow(this, SouList);
 }

 /**
  * Must run after initView. The text list passed to setValue gives each tab its initial text, and
  * the setTitle calls below then overwrite the titles of positions 0 to 3.
  */
 private void initVaule() {
  mViewArray.add(viewArea);
  mViewArray.add(viewCity);
  mViewArray.add(viewTime);
  mViewArray.add(viewSou);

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

 private void initListener() {
  // 领域
  viewArea.setOnSelectListener(new ViewSingleRow.OnSelectListener() {

   @Override
   public void getValue(String distance, String showText) {
    onRefresh(viewArea, showText, distance);
    slingid = distance;
    // The list shows nothing until the reload succeeds and its onPostExecute attaches a new
    // adapter.
    party_listView.setAdapter(null);
    new GetDataTask(true).execute();
   }
  });
  // 区域
  viewCity.setOnSelectListener(new ViewSingleRow.OnSelectListener() {

   @Override
   public void getValue(String distance, String showText) {
    onRefresh(viewCity, showText, distance);
    saddress = distance;
    party_listView.setAdapter(null);
    new GetDataTask(true).execute();
   }
  });
  // 阶段
  viewTime.setOnSelectListener(new ViewSingleRow.OnSelectListener() {

   @Override
   public void getValue(String distance, String showText) {
    onRefresh(viewTime, showText, distance);
    sstage = distance;
    party_listView.setAdapter(null);
    new GetDataTask(true).execute();
   }
  });
  // 排序
  viewSou.setOnSelectListener(new ViewSingleRow.OnSelectListener() {

   @Override
   public void getValue(String distance, String showText) {
    onRefresh(viewSou, showText, distance);
    ssort = distance;
    party_listView.setAdapter(null);
    new GetDataTask(true).execute();
   }
  });

 }

 /**
  * Closes the open tab popup, finds the tab index by view identity, and renames the tab only when
  * the chosen text differs from its current title. Position -1 means the view is not one of the
  * tabs.
  */
 private void onRefresh(View view, String showText) {
  expandTabView.onPressBack();
  int position = getPositon(view);
  if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
   expandTabView.setTitle(showText, position);
  }

 }

 private void onRefresh(View view, String showText, String distance) {
  expandTabView.onPressBack();
  int position = getPositon(view);
  if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
   expandTabView.setTitle(showText, position);
  }

 }

 /**
  * Compares with == (identity), so it only matches the exact view instances added in initVaule.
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
  // 筛选栏未加载成功时直接退出
  if (expandTabView == null || !expandTabView.onPressBack()) {
   finish();
  }

 }

 /**
  * Called from doInBackground, so it runs off the UI thread. It sends the paging and filter state
  * as JSON under request code G079 and returns the raw reply string from
  * ConnectUtils.Post_Myparams.
  */
 private String getListData() {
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
  String myData = ConnectUtils.Post_Myparams(data_params, code_params);
  return myData;
 }

 /**
  * Returns true only for a non-empty, valid JSON reply whose Recode is 1. In that case
  * tempdatalist is rebuilt, and entries that are not JSON objects are skipped. A reply with Recode
  * 1 and an empty or missing List still returns true, with an empty tempdatalist.
  */
 private boolean parseListData(String result) {
  boolean retValue = true;
  if (result != null && result.length() > 0) {
   try {
    JSONObject jData = new JSONObject(result);
    // optInt returns 0 for a missing key, so a reply without Recode counts as a failure and a
    // reply without TotalNum sets totalnum to 0.
    listRecode = jData.optInt("Recode");
    totalnum = jData.optInt("TotalNum");
    if (listRecode == 1) {
     JSONArray JsList = jData.optJSONArray("List");
     tempdatalist = new ArrayList<Map<String, Object>>();
     if (JsList != null && JsList.length() > 0) {
      for (int i = 0; i < JsList.length(); i++) {
       Map<String, Object> map = new HashMap<String, Object>();
       JSONObject jb = JsList.optJSONObject(i);
       if (jb != null) {
        map.put("PROGRAMID", jb.optInt("PROGRAMID"));
        map.put("PROGRAMNAME", jb.optString("PROGRAMNAME"));
        map.put("PROGRAMDESCJIAN",
          jb.optString("PROGRAMDESCJIAN"));
        map.put("PROGRAMIMG", jb.optString("PROGRAMIMG"));
        map.put("PROGRAMSTAGENAME",
          jb.optString("PROGRAMSTAGENAME"));
        map.put("PROGRAMPROVICE",
          jb.optString("PROGRAMPROVICE"));
        map.put("PROGRAMCITY", jb.optString("PROGRAMCITY"));
        map.put("PROGRAMCONTRY", jb.optString("PROGRAMCONTRY"));
        map.put("PROGRAMLING", jb.optString("PROGRAMLING"));
        tempdatalist.add(map);
       }
      }
     }
    } else {
     retValue = false;
    }
   } catch (JSONException e) {
    e.printStackTrace();
    retValue = false;
   }
  } else {
   retValue = false;
  }

  return retValue;
 }

 /**
  * Fetches the filter options under request code G078 with USERCLASS 0. It runs on the background
  * thread of GetDataTask2.
  */
 private String GetData() {
  JSONObject json = new JSONObject();
  try {
   json.put("USERIMEI", MainActivity.PhoneIMEI);
   json.put("USERCLASS", 0);
  } catch (JSONException e) {
   e.printStackTrace();
  }
  String data_params = json.toString();
  String code_params = "G078";
  String myData = ConnectUtils.Post_Myparams(data_params, code_params);
  return myData;
 }

 /**
  * Each of the four arrays is copied into its list only when present and non-empty; otherwise that
  * field keeps its previous value, which is null on the first load. Every row stores ListID as an
  * int and ListName, ListNum and BIAO as strings.
  */
 private boolean ParseData(String result) {
  boolean retValue = true;
  if (result != null && result.length() > 0) {
   try {
    JSONObject jData = new JSONObject(result);
    int recode = jData.optInt("Recode");
    if (recode == 1) {
     JSONArray jsAreaList = jData.optJSONArray("AreaList");
     JSONArray jsLingList = jData.optJSONArray("LingList");
     JSONArray jsJieList = jData.optJSONArray("JieList");
     JSONArray jsSouList = jData.optJSONArray("SouList");

     if (jsAreaList != null && jsAreaList.length() > 0) {
      CityList = new ArrayList<Map<String, Object>>();
      for (int i = 0; i < jsAreaList.length(); i++) {
       Map<String, Object> map = new HashMap<String, Object>();
       JSONObject jb = jsAreaList.optJSONObject(i);
       if (jb != null) {
        map.put("ListID", jb.optInt("ListID"));
        map.put("ListName", jb.optString("ListName"));
        map.put("ListNum", jb.optString("ListNum"));
        map.put("BIAO", jb.optString("BIAO"));
        CityList.add(map);
       }
      }
     }

     if (jsLingList != null && jsLingList.length() > 0) {
      LingList = new ArrayList<Map<String, Object>>();
      for (int i = 0; i < jsLingList.length(); i++) {
       Map<String, Object> map = new HashMap<String, Object>();
       JSONObject jb = jsLingList.optJSONObject(i);
       if (jb != null) {
        map.put("ListID", jb.optInt("ListID"));
        map.put("ListName", jb.optString("ListName"));
        map.put("ListNum", jb.optString("ListNum"));
        map.put("BIAO", jb.optString("BIAO"));
        LingList.add(map);
       }
      }
     }

     if (jsJieList != null && jsJieList.length() > 0) {
      JieList = new ArrayList<Map<String, Object>>();
      for (int i = 0; i < jsJieList.length(); i++) {
       Map<String, Object> map = new HashMap<String, Object>();
       JSONObject jb = jsJieList.optJSONObject(i);
       if (jb != null) {
        map.put("ListID", jb.optInt("ListID"));
        map.put("ListName", jb.optString("ListName"));
        map.put("ListNum", jb.optString("ListNum"));
        map.put("BIAO", jb.optString("BIAO"));
        JieList.add(map);
       }
      }
     }

     if (jsSouList != null && jsSouList.length() > 0) {
      SouList = new ArrayList<Map<String, Object>>();
      for (int i = 0; i < jsSouList.length(); i++) {
       Map<String, Object> map = new HashMap<String, Object>();
       JSONObject jb = jsSouList.optJSONObject(i);
       if (jb != null) {
        map.put("ListID", jb.optInt("ListID"));
        map.put("ListName", jb.optString("ListName"));
        map.put("ListNum", jb.optString("ListNum"));
        map.put("BIAO", jb.optString("BIAO"));
        SouList.add(map);
       }
      }
     }

    } else {
     retValue = false;
    }
   } catch (JSONException e) {
    e.printStackTrace();
    retValue = false;
   }
  } else {
   retValue = false;
  }

  return retValue;
 }

 /* 异步填充数据 */
 private class GetDataTask extends AsyncTask<Void, Void, String> {
  /**
   * true means reload from page one and replace the rows; false means request the next page and
   * append its rows.
   */
  private boolean isDropDown = false;

  public GetDataTask(boolean isUpdate) {
   this.isDropDown = isUpdate;
  }

  @Override
  protected String doInBackground(Void... params) {
   String result = null;
   // page is a field of the activity and is written here on the worker thread, before getListData
   // reads it.
   if (isDropDown) { // 下拉刷新
    page = 1;
    result = getListData();
   } else {// 上拉加载更多
    // The page is advanced before the request is sent, and a failed or empty response moves it
    // back.
    page++;
    result = getListData();
   }
   return result;
  }

  @Override
  protected void onPostExecute(String result) {
   super.onPostExecute(result);
   if (result != null) {
    boolean retValue = parseListData(result);
    if (retValue) {
     if (isDropDown) {
      if (listRecode == 1) {
       // datalist now points to the new page's list, and the adapter and click listener are
       // rebuilt around it so taps index into the current rows.
       datalist = tempdatalist;
       adapter = new ProjectListAdapter(mContext, datalist);
       party_listView.setAdapter(adapter);
       party_listView
         .setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(
            AdapterView<?> parent, View view,
            int position, long id) {
           Intent intent = new Intent();
           Bundle bundle = new Bundle();
           // The tapped position is shifted down by one before indexing datalist, so position 1
           // opens datalist.get(0).
           String projectID = datalist.get(
             position - 1).get("PROGRAMID")
             .toString();
           bundle.putString("id", projectID);
           intent.putExtras(bundle);
           intent.setClass(mContext,
             ProjectDetailActivity.class);
           startActivity(intent);
          }
         });
      } else {
       Toast.makeText(mContext, "暂无相关数据", Toast.LENGTH_SHORT)
         .show();
      }
     } else {
      // Example: a pull-up moved page from 2 to 3 but the reply held no rows, so page returns to 2
      // and the next pull-up asks for page 3 again.
      if (tempdatalist.isEmpty()) {
       page--;
      }
      // Appends to the list held by the adapter, since datalist and adapter were last set together
      // by a page-one load or by onCreate.
      datalist.addAll(tempdatalist);
      adapter.notifyDataSetChanged();
     }
    } else {
     // NODATA covers both unparsable replies and replies whose Recode is not 1. Only a failed
     // next-page request gives back its page number.
     error_layout.setErrorType(EmptyLayout.NODATA);
     if (!isDropDown) {
      page--;
     }
    }

   } else {
    error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
    if (!isDropDown) {
     page--;
    }
   }

   // Runs for every outcome so the pull header always returns from its refreshing state.
   party_listView.onRefreshComplete();

  }

 }

 /* 异步加载筛选条件 */
 private class GetDataTask2 extends AsyncTask<Void, Void, String> {
  private boolean isDropDown = false;

  public GetDataTask2(boolean isUpdate) {
   this.isDropDown = isUpdate;
  }

  @Override
  protected String doInBackground(Void... params) {
   String result = null;
   if (isDropDown) {
    result = GetData();
   } else {
    result = GetData();
   }
   return result;
  }

  /**
   * The tabs are built only from a reply that parses successfully. This is also the only place
   * that dismisses the loading overlay shown in onCreate.
   */
  @Override
  protected void onPostExecute(String result) {
   super.onPostExecute(result);
   if (result != null) {
    boolean retValue = ParseData(result);
    if (retValue) {
     error_layout.dismiss();
     initView();
     initVaule();
     initListener();
    } else {
     error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
    }
   } else {
    error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
   }

  }

 }
}
