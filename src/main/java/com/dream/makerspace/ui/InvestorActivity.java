/*
 * Shows a paged, filterable list of investors fetched from a server, with pull-down refresh,
 * pull-up paging and three dropdown filter tabs. onCreate starts two background tasks at once.
 * GetDataTask2 posts request I080 and, when ParseData succeeds, builds the category, city and sort
 * tabs from the returned option lists. GetDataTask posts request I081 with the page number and the
 * static filter fields, and fills the list through parseListData. Choosing a tab value, returning
 * from a search or pulling the list updates the shared filter or page state and starts a new
 * GetDataTask. The page, totalnum, tempdatalist and datalist fields are shared by the tasks and
 * the handlers.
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
import com.dream.makerspace.adapter.InvestorListAdapter;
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

public class InvestorActivity extends Activity{
	Context mContext = this;
	SharedPreferenceUtil mSharedPreferenceUtil;
	private TopBar mTopbar;
	private PullToRefreshListView party_listView;
	private EmptyLayout error_layout;
	
	/**
	 * Wraps datalist; a pull-down refresh replaces both this adapter and datalist, while a page
	 * load appends to datalist and notifies this adapter.
	 */
	InvestorListAdapter adapter;

	/**
	 * Rows currently shown; each row is a map keyed by the INVESTOR* names written in
	 * parseListData.
	 */
	List<Map<String, Object>> datalist;
	/**
	 * Recode from the last parsed list reply: 1 means rows, 2 means nothing matched; onPostExecute
	 * reads it after parseListData returns.
	 */
	int listRecode;

	/**
	 * TotalNum from the last list reply, compared with page * page_size on pull-up to choose the
	 * labels.
	 */
	int totalnum;
	/**
	 * Rows of the most recent reply only; parseListData always replaces it with a new list, so
	 * rows already handed to datalist are not changed by a later parse.
	 */
	List<Map<String, Object>> tempdatalist;
	/**
	 * Option lists from the I080 reply, each row holding ListID, ListName, ListNum and BIAO; each
	 * stays null until a reply carries a non-empty array for it.
	 */
	List<Map<String, Object>> SouList, LingList, JieList, CityList, SortList;

	private ExpandTabView expandTabView;
	private ViewSingleRow viewLing;
	private ViewSingleRow viewCity;
	private ViewSingleRow viewSort;
	/**
	 * Holds the three tab panels in tab order, so getPositon can map a panel back to its tab index
	 * 0, 1 or 2.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();

	/**
	 * These filters are static, and each request sends them. onCreate sets them back to their
	 * defaults ("0" is the value sent before any choice is made), as the new tab titles show.
	 */
	public static String swheres = "";
	public static String slingid = "0";
	public static String saddress = "0";
	public static String ssort = "0";

	private String userId = "0";
	int page_size = 10;
	/**
	 * One-based number of the last requested list page; GetDataTask sets or bumps it before a
	 * request and takes it back after a failed page load.
	 */
	int page = 1;
	/**
	 * Tells onRefresh which default title to restore when 全部 is chosen: 0 for category, 1 for
	 * city, -1 for sort.
	 */
	private int selectType = 0; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_projectlist);
		swheres = "";
		slingid = saddress = ssort = "0";
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		initTopBar();
		party_listView = (PullToRefreshListView) findViewById(R.id.party_pulltorefreshlistView);
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// Shows the loading state until a task either dismisses it or switches it to the error
		// state.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		tempdatalist = new ArrayList<Map<String, Object>>();
		datalist = new ArrayList<Map<String, Object>>();
		adapter = new InvestorListAdapter(mContext, datalist);
		party_listView.setAdapter(adapter);
		if (!NetWorkUtils.isNetWorkAvaliable(mContext)) {
			// This is the same error type the tasks set when a request fails. Tapping the layout
			// retries the list request, and the filter request too while the tabs are not built.
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {

			// The filter tabs and the first page load independently, and neither task waits for
			// the other.
			new GetDataTask2(true).execute();
			new GetDataTask(true).execute();
		}
		// BOTH enables pull-down for a refresh and pull-up for the next page.
		party_listView.setMode(PullToRefreshBase.Mode.BOTH);
		party_listView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"MM-dd HH:mm:ss");
						String time = sdf.format(new Date());
						party_listView.getLoadingLayoutProxy()
								.setRefreshingLabel("正在刷新");// 刷新时
						party_listView.getLoadingLayoutProxy().setPullLabel(
								"下拉刷新");// 可以下拉刷新(用户)
						party_listView.getLoadingLayoutProxy().setReleaseLabel(
								"释放刷新");// 下拉到一定距离，提醒用户释放操作
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"最后更新时间:" + time);
						// true resets page to 1 and replaces the whole list.
						new GetDataTask(true).execute();
					}

					@Override
					public void onPullUpToRefresh(
							final PullToRefreshBase<ListView> refreshView) {
						// Example: page 2, page_size 10 and totalnum 20 give 20 >= 20, so the
						// labels switch to the all-loaded text; both branches still request the
						// next page and only the labels differ.
						int linshi = page * page_size;
						int linshi2 = totalnum;
						Log.v("count", linshi + "--------" + linshi2);
						if (linshi >= linshi2) {
							party_listView.getLoadingLayoutProxy()
									.setRefreshingLabel("已全部加载完成");// 刷新时
							party_listView.getLoadingLayoutProxy().setPullLabel(
									"已全部加载完成");// 可以下拉刷新(用户)
							party_listView.getLoadingLayoutProxy()
									.setReleaseLabel("已全部加载完成");// 下拉到一定距离，提醒用户释放操作
							new GetDataTask(false).execute();
						} else {
							party_listView
									.setMode(PullToRefreshBase.Mode.BOTH);
							SimpleDateFormat sdf = new SimpleDateFormat(
									"MM-dd HH:mm:ss");
							String time = sdf.format(new Date());
							party_listView.getLoadingLayoutProxy()
									.setRefreshingLabel("加载中...");// 刷新时
							party_listView.getLoadingLayoutProxy().setPullLabel(
									"更多");// 可以下拉刷新(用户)
							party_listView.getLoadingLayoutProxy()
									.setReleaseLabel("释放刷新");// 下拉到一定距离，提醒用户释放操作
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后更新时间:" + time);
							new GetDataTask(false).execute();
						}
					}
				});
		// The tabs are built only once GetDataTask2 succeeds, so a null expandTabView means the
		// filter request is repeated along with the list request.
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
		// Umeng analytics session and page tracking; this onPageStart is matched by onPageEnd in
		// onPause with the same page name.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("ProjectActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("ProjectActivity");
	}

	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("投资人");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.search_new));
		// The right button opens SearchActivity with gotoType 192; the left button closes this
		// screen.
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			@Override
			public void rightClick() {
				Intent intent = new Intent();
				intent.putExtra("gotoType", 192);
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
	 * Must run after ParseData so the panels get the parsed option lists; initVaule and
	 * initListener use the fields set here, so GetDataTask2 calls the three in this order.
	 */
	private void initView() {
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		viewLing = new ViewSingleRow(this, LingList);
		viewCity = new ViewSingleRow(this, CityList);
		viewSort = new ViewSingleRow(this, SortList);
	}

	/**
	 * Adds the panels in the order category, city, sort, which fixes the tab indexes that
	 * getPositon returns and that the setTitle calls below use.
	 */
	private void initVaule() {
		mViewArray.add(viewLing);
		mViewArray.add(viewCity);
		mViewArray.add(viewSort);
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
	 * Each selection closes the panel, updates the tab title, stores the chosen value in the
	 * matching static filter, detaches the adapter and reloads page 1, which now sends that
	 * filter.
	 */
	private void initListener() {
		viewLing.setOnSelectListener(new ViewSingleRow.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				// Set before onRefresh, which reads it to pick the title for 全部.
				selectType = 0;
				onRefresh(viewLing, showText, distance);
				slingid = distance;
				// Clears the visible rows while the filtered request runs; GetDataTask attaches a
				// new adapter when Recode is 1.
				party_listView.setAdapter(null);
				new GetDataTask(true).execute();
				
			}
		});
		viewCity.setOnSelectListener(new ViewSingleRow.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				selectType = 1;
				onRefresh(viewCity, showText, distance);
				saddress = distance;
				party_listView.setAdapter(null);
				new GetDataTask(true).execute();
			}
		});
		viewSort.setOnSelectListener(new ViewSingleRow.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				selectType = -1;
				onRefresh(viewSort, showText, distance);
				ssort = distance;
				party_listView.setAdapter(null);
				new GetDataTask(true).execute();
				
			}
		});
	}

	/**
	 * Closes the open panel and puts showText on the tab that owns view; it changes nothing when
	 * the view is not one of the three panels or the title already matches.
	 */
	private void onRefresh(View view, String showText) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			
			expandTabView.setTitle(showText, position);
		}
	}
	/**
	 * Works like the two-argument form, except that choosing 全部 restores the tab's default title,
	 * 分类 for selectType 0 and 城市 for 1; for the sort tab (-1) the text 全部 itself is shown.
	 */
	private void onRefresh(View view, String showText, String distance) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			
			if ("全部".equals(showText)) {
				if (this.selectType==0) {
					expandTabView.setTitle("分类", position);
				} else if (this.selectType == 1) {
					expandTabView.setTitle("城市", position);
				} else {
					expandTabView.setTitle(showText, position);
				}
			}else {
				expandTabView.setTitle(showText, position);
			}
		}
	}
	/**
	 * Compares by reference, returning the index in mViewArray or -1 when the view is not there.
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
		// Before the tabs exist the screen simply closes; afterwards a back press goes to
		// expandTabView.onPressBack first, and the screen closes only when that returns false.
		if (expandTabView != null) {
			if (!expandTabView.onPressBack()) {
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle = new Bundle();
		// Only request code 141 with RESULT_OK is handled; the bundle's searchcontent becomes the
		// Swheres filter sent with every later list request, and paging restarts at page 1.
		if ((requestCode == 141) && (resultCode == Activity.RESULT_OK)) {
			bundle = data.getExtras();
			if (bundle != null) {

				page = 1;
				swheres = bundle.getString("searchcontent");
				party_listView.setMode(PullToRefreshBase.Mode.BOTH);
				party_listView.setAdapter(null);
				new GetDataTask(true).execute();
			}
		}
	}

	/**
	 * Runs on the worker thread inside GetDataTask; builds the I081 request from the current page
	 * and the four static filters and returns the raw reply of ConnectUtils.Post_Myparams.
	 * String.valueOf keeps the log call working if the reply is null.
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
		Log.v("投资人", String.valueOf(myData));
		return myData;
	}

	/**
	 * Returns true when the reply parses and Recode is 1 or 2, leaving the new rows in
	 * tempdatalist; a Recode 1 reply with a missing or empty List also returns true, with
	 * tempdatalist empty. Null or empty text, another Recode or a JSON error give false.
	 * listRecode and totalnum are updated whenever the text parses as JSON.
	 */
	private boolean parseListData(String result) {
		if (result != null && result.length() > 0) {

			try {
				JSONObject jData = new JSONObject(result);
				listRecode = jData.optInt("Recode");
				totalnum = jData.optInt("TotalNum");
				if (listRecode == 1) {
					tempdatalist = new ArrayList<Map<String, Object>>();
					JSONArray JsList = jData.optJSONArray("List");
					if (JsList != null && JsList.length() > 0) {
						for (int i = 0; i < JsList.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject jb = JsList.optJSONObject(i);
							if (jb != null) {
								// INVESTORID is stored as an int; the click handler turns it back
								// into a string with toString.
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
						return true;
					}
				} else if (listRecode == 2) {
					// 没有搜索到内容
					tempdatalist = new ArrayList<Map<String, Object>>();
				} else {
					return false;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Builds the I080 request for the filter options; USERCLASS is always 0 here.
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
		String code_params = "I080";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}

	/**
	 * True only for Recode 1. Each option list is rebuilt only when its array is present and
	 * non-empty; otherwise the field keeps its earlier value, which is null on the first load. A
	 * null or empty reply, a JSON error or another Recode gives false.
	 */
	private boolean ParseData(String result) {
		if (result != null && result.length() > 0) {

			try {
				JSONObject jData = new JSONObject(result);

				int recode = jData.optInt("Recode");

				if (recode == 1) {
					JSONArray jsAreaList = jData.optJSONArray("AreaList");
					JSONArray jsLingList = jData.optJSONArray("LingList");
					JSONArray jsSortList = jData.optJSONArray("SortList");
					JSONArray jsSouList = jData.optJSONArray("SouList");

					if (jsAreaList != null && jsAreaList.length() > 0) {
						CityList = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < jsAreaList.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject jb = jsAreaList.optJSONObject(i);
							if (jb != null) {
								map.put("ListID", jb.optString("ListID"));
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
								map.put("ListID", jb.optString("ListID"));
								map.put("ListName", jb.optString("ListName"));
								map.put("ListNum", jb.optString("ListNum"));
								map.put("BIAO", jb.optString("BIAO"));
								LingList.add(map);
							}
						}
					}
					if (jsSortList != null && jsSortList.length() > 0) {
						SortList = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < jsSortList.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject jb = jsSortList.optJSONObject(i);
							if (jb != null) {
								map.put("ListID", jb.optString("ListID"));
								map.put("ListName", jb.optString("ListName"));
								map.put("ListNum", jb.optString("ListNum"));
								map.put("BIAO", jb.optString("BIAO"));
								
								SortList.add(map);
							}
						}
					}
					if (jsSouList != null && jsSouList.length() > 0) {
						SouList = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < jsSouList.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject jb = jsSouList.optJSONObject(i);
							if (jb != null) {
								// Unlike the other three lists, SouList stores ListID as an int.
								map.put("ListID", jb.optInt("ListID"));
								map.put("ListName", jb.optString("ListName"));
								map.put("ListNum", jb.optString("ListNum"));
								map.put("BIAO", jb.optString("BIAO"));
								SouList.add(map);
							}
						}
					}
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}

		return false;
	}

	/**
	 * Loads one page of investors: true refreshes from page 1 and replaces the list, false loads
	 * the next page and appends it.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = "";
			if (isDropDown) {
				page = 1;
				result = getListData();
			} else {
				// Example: after page 2 is shown, a pull-up sets page to 3 and requests it; if
				// that load fails, onPostExecute sets page back to 2, so the next pull-up asks for
				// page 3 again.
				page++;
				result = getListData();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {
				if (parseListData(result)) {
					if (isDropDown) {
						if (listRecode == 1) {
							// datalist takes the tempdatalist reference; the next parse builds a
							// new tempdatalist, so this list is not changed by it.
							datalist = tempdatalist;
							adapter = new InvestorListAdapter(
									mContext, datalist);
							party_listView.setAdapter(adapter);
							// The listener reads the datalist field at click time, so it also
							// finds rows appended by later page loads; position - 1 maps the
							// clicked row to its datalist index.
							party_listView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
                                                                AdapterView<?> parent,
														View view, int position,
														long id) {
											Intent intent = new Intent();
											Bundle bundle = new Bundle();
											String projectID = datalist
													.get(position - 1)
													.get("INVESTORID").toString();
											bundle.putString("id", projectID);
											intent.putExtras(bundle);
											intent.setClass(mContext,
													InvestorDetailActivity.class);
											startActivity(intent);
										}

									});
						} else {
							// 没有内容
							party_listView
									.setEmptyView(findViewById(R.id.empty_view));
						}
					} else {
						// A page load adds its rows after the shown ones; for Recode 2
						// tempdatalist is empty and nothing changes.
						datalist.addAll(tempdatalist);
						adapter.notifyDataSetChanged();
					}
				} else if (!isDropDown) {
					// A failed parse on a page load undoes the increment from doInBackground.
					page -= 1;
				}
			} else {
				// 请求失败
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				// A null reply shows the error layout and, for a page load, also undoes the page
				// increment.
				if (!isDropDown) {
					page -= 1;
				}
			}
			// Called on every outcome, so the pull indicator stops.
			party_listView.onRefreshComplete();
		}
	}

	/**
	 * Loads the filter options; on success it dismisses the loading or error layout and builds the
	 * tabs, so the tabs appear only after this request succeeds.
	 */
	private class GetDataTask2 extends AsyncTask<Void, Void, String> {
		private boolean isDropDown;

		public GetDataTask2(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = "";
			// Both branches send the same request; the flag does not change the result.
			if (isDropDown) {
				result = GetData();
			} else {
				result = GetData();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {
				if (ParseData(result)) {
					error_layout.dismiss();
					initView();
					initVaule();
					initListener();
				} else {
					error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			} else {
				// 请求失败
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}

		}
	}
}
