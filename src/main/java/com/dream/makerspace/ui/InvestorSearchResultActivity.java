/*
 * Shows a paged list of investors that match a search text, under a tab bar of filters whose
 * choices come from the server. onCreate starts two background loads that do not wait on each
 * other. GetDataTask2 fetches the filter lists, and on success ParseData fills LingList, CityList
 * and SouList before initView and initVaule build the tab bar. GetDataTask fetches one page of
 * results, parseListData fills tempdatalist, and onPostExecute either replaces datalist (pull
 * down) or appends to it (pull up). page, totalnum, listRecode and the static filter fields are
 * shared by every load, and tapping a row opens InvestorDetailActivity with that row's INVESTORID.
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
import com.dream.makerspace.adapter.InvestorListAdapter;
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

public class InvestorSearchResultActivity extends Activity {
	Context mContext = this;
	private LinearLayout ll_back;
	private TextView search_result_name;
	/** 标题栏中的列表部分 **/
	private ExpandTabView expandTabView;
	private ViewSingleRow viewLing;// 商业分类  
	private ViewSingleRow viewCity;// 地域
	private ViewSingleRow viewSou;// 排序
	/**
	 * Filled by ParseData from the server arrays; each list is replaced only when its array has
	 * entries, so it stays null until a load with entries succeeds.
	 */
	List<Map<String, Object>> LingList;
	List<Map<String, Object>> CityList;
	List<Map<String, Object>> JieList;
	List<Map<String, Object>> SouList;

	/**
	 * Tab contents in tab order; getPositon finds a view's tab index by its place in this list.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private PullToRefreshListView party_listView;
	private EmptyLayout error_layout;
	/**
	 * tempdatalist holds the page just parsed, and datalist is what the adapter shows. A pull-down
	 * load makes datalist the same list object as tempdatalist, and a pull-up load copies the new
	 * page onto the end of datalist.
	 */
	List<Map<String, Object>> tempdatalist;
	List<Map<String, Object>> datalist;
	InvestorListAdapter adapter;
	/**
	 * Both come from the last parsed result page; totalnum limits paging in onPullUpToRefresh.
	 */
	int listRecode;
	int totalnum;
	/**
	 * These are static, so every instance shares them. onCreate sets swheres from the intent and
	 * the filters back to "0"; onActivityResult overwrites swheres again.
	 */
	public static String swheres = "";//查找类容
	public static String slingid = "0";//所属领域  
	public static String saddress = "0";//所属地区
	public static String sstage = "0";//所属阶段
	public static String ssort = "0";//搜索排序  

	/**
	 * page is 1-based and is read and changed on background threads by GetDataTask.
	 */
	int page_size = 10;
	int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_projectlist_search_result);
		Intent i = getIntent();
		swheres = i.getExtras().getString("searchcontent");
		slingid = saddress = sstage = ssort = "0";
		initTopBar();
		party_listView = (PullToRefreshListView) findViewById(R.id.party_pulltorefreshlistView);
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// The loading state stays until a load fails or the filter load succeeds; only a
		// successful filter load dismisses this layout.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		tempdatalist = new ArrayList<Map<String, Object>>();
		datalist = new ArrayList<Map<String, Object>>();
		adapter = new InvestorListAdapter(mContext, datalist);
		party_listView.setAdapter(adapter);

		// Without a network neither load starts; tapping the error layout starts them.
		if (!NetWorkUtils.isNetWorkAvaliable(mContext)) {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			new GetDataTask2(true).execute();
			new GetDataTask(true).execute();
		}
		party_listView.setMode(PullToRefreshBase.Mode.BOTH);

		party_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"MM-dd HH:mm:ss");
				party_listView.getLoadingLayoutProxy()
						.setRefreshingLabel("正在刷新");

				party_listView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
				party_listView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后更新时间:" + dateFormat.format(new Date()));
				// A pull down always reloads from page 1 and replaces the whole list.
				new GetDataTask(true).execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Example: at page 2 with page_size 10 and totalnum 25, 20 < 25, so the "more"
				// labels are set; at page 3, 30 >= 25 and the labels switch to "all loaded". Both
				// branches start a next-page load.
				int linshi = page * page_size;
				int linshi2 = totalnum;
				Log.v("count", linshi + "--------" + linshi2);
				if (linshi >= linshi2) {
					party_listView.getLoadingLayoutProxy().setRefreshingLabel("已全部加载完成");
					party_listView.getLoadingLayoutProxy().setPullLabel("已全部加载完成");
					party_listView.getLoadingLayoutProxy().setReleaseLabel("已全部加载完成");
					new GetDataTask(false).execute();
				} else {
					party_listView.setMode(PullToRefreshBase.Mode.BOTH);
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"MM-dd HH:mm:ss");
					party_listView.getLoadingLayoutProxy()
							.setRefreshingLabel("加载中...");

					party_listView.getLoadingLayoutProxy().setPullLabel("更多");
					party_listView.getLoadingLayoutProxy().setReleaseLabel(
							"释放刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后更新时间:" + dateFormat.format(new Date()));
					new GetDataTask(false).execute();
				}
			}

		});

		error_layout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The filter tabs are fetched again only if they were never built; the results are
				// always reloaded.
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
				InvestorSearchResultActivity.this.finish();
			}
		});
		search_result_name = (TextView) findViewById(R.id.search_result_name);
		search_result_name.setText(swheres);
	}
	private void initView() {
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		viewLing = new ViewSingleRow(this, LingList);
		viewCity = new ViewSingleRow(this, CityList);
		viewSou = new ViewSingleRow(this, SouList);
	}
	private void initVaule() {
		mViewArray.add(viewLing);
		mViewArray.add(viewCity);
		mViewArray.add(viewSou);

		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("距离");
		mTextArray.add("区域");
		mTextArray.add("距离");

		expandTabView.setValue(mTextArray, mViewArray);
		expandTabView.setTitle("分类", 0);
		expandTabView.setTitle("城市", 1);
		expandTabView.setTitle("排序", 2);

	}
	/**
	 * Closes the open tab panel and, if the text differs, sets it as the title of the tab that
	 * owns view. A view that is not in mViewArray gives -1 and leaves every title unchanged.
	 */
	private void onRefresh(View view, String showText) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}

	}
	/**
	 * Behaves as the two-argument form.
	 */
	private void onRefresh(View view, String showText, String distance) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}

	}

	/**
	 * Matches by reference rather than equals and returns the first tab index holding tView, or
	 * -1.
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
		// the tab view exists only after the filter lists were loaded
		if (expandTabView == null || !expandTabView.onPressBack()) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 141 with RESULT_OK carries a new search text; other results are ignored.
		// The list is detached and page reset, and the page-1 load attaches a new adapter only if
		// it succeeds.
		if (requestCode == 141 && resultCode == RESULT_OK) {
			Bundle b = new Bundle();
			b = data.getExtras();
			if (b != null) {
				page=1;
				swheres = b.getString("searchcontent");
				party_listView.setMode(PullToRefreshBase.Mode.BOTH);
				party_listView.setAdapter(null);
				new GetDataTask(true).execute();
			} 
		}
	}

	/**
	 * Loads one page of results: isDropDown true reloads from page 1 and replaces the list, false
	 * fetches the next page and appends it.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected String doInBackground(Void... params) {
			if (isDropDown) {
				page = 1;
				return getListData();
			} else {
				// page is advanced before the request. A failed or unparsable load steps it back; an
				// empty load still counts as a loaded page.
				page++;
				return getListData();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null response shows the network error layout over the list.
			if (result != null) {
				if (parseListData(result)) {
					if (isDropDown) {
						if (listRecode == 1) {
							// datalist now refers to the freshly parsed list, and a new adapter
							// and click listener are attached for it.
							datalist = tempdatalist;
							adapter = new InvestorListAdapter(mContext, datalist);
							party_listView.setAdapter(adapter);
							party_listView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> parent,
										View view, int position,
										long id) {
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									// The click position is one ahead of the data index, so
									// position 1 reads datalist.get(0). The Integer stored by
									// parseListData is passed on as a string under "id".
									String projectID = datalist
											.get(position - 1)
											.get("INVESTORID").toString();
									bundle.putString("id",
											projectID);
									intent.putExtras(bundle);

									intent.setClass(
											mContext,
											InvestorDetailActivity.class);
									startActivity(intent);

								}
							});
						} else {
							Toast.makeText(mContext, "暂无相关数据", Toast.LENGTH_SHORT)
							.show();
						}

					} else {
						datalist.addAll(tempdatalist);
						adapter.notifyDataSetChanged();

					}
				} else if (!isDropDown) {
					page -= 1;
				}

			} else {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				if (!isDropDown) {
					page -= 1;
				}
			}

			// Ends the pull spinner on every outcome, errors included.
			party_listView.onRefreshComplete();
		}

	}
	/**
	 * Loads the filter category lists. On success the tab bar is built; on any failure the error
	 * layout is shown, and tapping it retries.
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
			} else {
				return GetData();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				if (ParseData(result)) {
					error_layout.dismiss();
					initView();
					initVaule();
				}else{
					error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}

			}else{
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}		
		}

	}
	/**
	 * Builds the page request from page, page_size and the static filter fields and posts it with
	 * request code I081. A JSONException is only printed, so the request is still sent with
	 * whatever fields were added.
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
			json.put("SSort", ssort);         
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String data_params = json.toString();
		String code_params = "I081";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}
	/**
	 * Returns false for an empty or null response, invalid JSON, or a Recode other than 1.
	 * listRecode and totalnum are set before the check, and a missing TotalNum reads as 0.
	 * tempdatalist is replaced whenever Recode is 1, and non-object entries are skipped.
	 */
	private boolean parseListData(String result) {
		boolean b = true;
		if (result != null && result.length() > 0) {
			try {
				JSONObject jData = new JSONObject(result);
				// optInt yields 0 for a missing or non-numeric Recode, and that fails the check
				// below.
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
								// INVESTORID is stored as an Integer (0 if absent), which the row
								// click handler turns into a string; the other fields are strings,
								// empty when absent.
								map.put("INVESTORID", jb.optInt("INVESTORID"));
								map.put("INVESTORORGNAME", jb.optString("INVESTORORGNAME"));
								map.put("INVESTORORGID", jb.optString("INVESTORORGID"));
								map.put("INVESTORNAME", jb.optString("INVESTORNAME"));
								map.put("INVESTORIMG", jb.optString("INVESTORIMG"));
								map.put("INVESTORDESC", jb.optString("INVESTORDESC"));
								map.put("INVESTORLING", jb.optString("INVESTORLING"));
								map.put("INVESTORPROVINCE", jb.optString("INVESTORPROVINCE"));
								map.put("INVESTORCITY2", jb.optString("INVESTORCITY2"));      
								map.put("INVESTORCOUNTRY", jb.optString("INVESTORCOUNTRY"));   
								tempdatalist.add(map);
							}
						}
					}
				} else {
					b = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				b = false;
			}
		} else {
			b = false;
		}
		return b;
	}
	/**
	 * Requests the filter lists with request code I080 and USERCLASS 0, logs the raw response and
	 * returns it.
	 */
	private String GetData() {
		JSONObject json = new JSONObject();
		try {
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("USERCLASS", 0);        //0 为创客，1为投资人
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "I080";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		Log.v("data", String.valueOf(myData));
		return myData;

	}
	/**
	 * Returns true only for a non-empty JSON response with Recode 1. An empty or missing array
	 * leaves its list at the earlier value, null on the first load, and that value is then passed
	 * to ViewSingleRow.
	 */
	private boolean ParseData(String result) {

		boolean b = true;
		if (result != null && result.length() > 0) {
			try {
				JSONObject jData = new JSONObject(result);
				int recode = jData.optInt("Recode");

				if (recode == 1) {
					// AreaList fills CityList, which backs the city tab.
					JSONArray jsAreaList = jData.optJSONArray("AreaList");//所属地区　
					JSONArray jsLingList = jData.optJSONArray("LingList");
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
								map.put("BIAO", jb.optString("BIAO"));//标识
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
								map.put("BIAO", jb.optString("BIAO"));//标识
								LingList.add(map);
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
								map.put("BIAO", jb.optString("BIAO"));//标识
								SouList.add(map);
							}
						}
					}
				} else {
					b = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				b = false;
			}
		} else {
			b = false;
		}
		return b;

	}

}
