/*
 * Shows the matched results for one requirement, named by the "requirementId" intent extra, as a
 * paged pull-to-refresh list. Each load runs a GetDataTask. Its doInBackground sets currentPage
 * and posts a Y120 request through GetData. Its onPostExecute then calls ParseData, which stores
 * recode, totalnum and the parsed page in shared fields that onPostExecute reads right after. A
 * pull-down or a tap on the error layout reloads page 1 and replaces the rows, a pull-up fetches
 * the next page and appends it, and tapping a row opens a detail screen chosen by the row's type.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.maker.MakerDetailActivity;
import com.dream.makerspace.party.PartyDetailActivity;
import com.dream.makerspace.shops.ShopDetailActivity;
import com.dream.makerspace.ui.InvestorDetailActivity;
import com.dream.makerspace.ui.ProjectDetailActivity;
import com.dream.makerspace.ui.TutorDetailActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRequirementList extends Activity implements View.OnClickListener{

	Context mContext = MyRequirementList.this;
	SharedPreferenceUtil mSharedPreferenceUtil;
	private String userId="0";

	private PullToRefreshListView mListView;
	private EmptyLayout error_layout;
	private TopBar mTopbar;

	com.dream.makerspace.adapter.MyRequirementListAdapter mAdapter;
	/**
	 * Page parsed by the latest ParseData call; a new list is made on every Recode 1 or 2
	 * response.
	 */
	List<Map<String, Object>> List;
	/**
	 * Rows shown by the list: a page-1 load makes this the parsed List object itself, and later
	 * pages are appended to that same object.
	 */
	List<Map<String, Object>> List_info;
	Bundle bundle;

	private int pageSize = 10;
	/**
	 * 1-based page last requested; GetDataTask sets it before each request, so it already counts a
	 * page whose load is still running.
	 */
	private int currentPage = 1;
	/**
	 * TotalNum from the latest response; a pull-up compares it with pageSize * currentPage to
	 * choose its labels.
	 */
	private int totalnum = 0;
	/**
	 * Recode from the latest response; on a page-1 load, 1 shows rows and 2 shows the no-data
	 * state.
	 */
	private int recode = 0;
	
	private String requirementId;

	private String mActivityRen;
	private String mActivityTime;
	private String mActivityType;
	private String mCreaterLing;
	private String mCreaterType;
	private String mInvestorLing;
	private String mProGramLing;
	private String mProGramStage;
	private String mRemandID;
	private String mShopShe;
	private String mShopType;
	private String mTeacherLing;
	private String mTeacherType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_requirement_list);
		
		mSharedPreferenceUtil = new SharedPreferenceUtil(MyRequirementList.this, "userInfo");
		userId = mSharedPreferenceUtil.getId();

		Intent i = getIntent();
		// Sent to the server as YDEMANDID on every page request.
		requirementId = i.getStringExtra("requirementId");
		
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// The loading state stays until the first load ends, either dismissed or replaced by an
		// error or no-data state.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);

		List_info = new ArrayList<Map<String, Object>>();

		initTopBar();
		initView();
		initEvent();
		
		// With no network no request starts; the error layout waits for a tap, which retries.
		if (!NetWorkUtils.isNetWorkAvaliable(mContext)) {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			new GetDataTask(true).execute();
		}
		
		// A retry always reloads from page 1 and replaces the rows.
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				new GetDataTask(true).execute();

			}
		});

		// BOTH enables the pull-down (reload page 1) and pull-up (next page) gestures.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
				mListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
				mListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
				mListView.getLoadingLayoutProxy(true, false).setReleaseLabel("释放刷新");
				refreshView
						.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel(
								"最后更新时间:" + format.format(new Date()));
				new GetDataTask(true).execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// Rows requested so far versus the server total. Example: pageSize 10 and
				// currentPage 2 give 20; with totalnum 20 the footer reads "all loaded", with
				// totalnum 35 it reads "more". Either branch starts a next-page load.
				int linshi = pageSize * currentPage;
				int linshi2 = totalnum;
				if (linshi >= linshi2) {
					mListView.getLoadingLayoutProxy(false, true)
							.setRefreshingLabel("已全部加载完成");
					mListView.getLoadingLayoutProxy(false, true).setPullLabel(
							"已全部加载完成");
					mListView.getLoadingLayoutProxy(false, true)
							.setReleaseLabel("已全部加载完成");
					new GetDataTask(false).execute();
				} else {

					mListView.setMode(PullToRefreshBase.Mode.BOTH);

					SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
					mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
					mListView.getLoadingLayoutProxy(false, true).setPullLabel("更多");
					mListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放刷新");
					mListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("最后更新时间:" + format.format(new Date()));
					new GetDataTask(false).execute();
				}

			}
		});
	}

	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("我的需求");
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {
			}

			@Override
			public void leftClick() {
				finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}

	private void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.lv_myrequirement_list);

	}

	private void initEvent() {

	}

	/**
	 * Builds the JSON body (device IMEI, requirement id, page size, page number), posts it with
	 * request code "Y120" and returns the raw response string; called from
	 * GetDataTask.doInBackground.
	 */
	private String GetData(int pageSize, int currentPage) {
		JSONObject json = new JSONObject();

		String s = Build.MODEL;// 手机型号

		try {
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("YDEMANDID", requirementId);
			json.put("PAGESIZE", pageSize);
			json.put("CURRENTPAGE", currentPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String data_params = json.toString();

		String code_params = "Y120";

		String myData = ConnectUtils.Post_Myparams(data_params, code_params);

		return myData;
	}

	/**
	 * Returns false for a null or empty response, unparsable JSON or a Recode other than 1 or 2.
	 * Recode 1 with a missing or empty "List" array gives an empty List.
	 */
	private boolean ParseData(String result) {
		boolean bRETURN = true;

		if (result != null && result.length() > 0) {

			try {
				JSONObject jData = new JSONObject(result);
				// optInt gives 0 for a missing key, so a response with no Recode fails both checks
				// below and returns false; a missing TotalNum leaves totalnum at 0.
				recode = jData.optInt("Recode");
				totalnum = jData.optInt("TotalNum");

				if (recode == 1) {
					// 返回成功

					JSONArray jsList = jData.optJSONArray("List");
					List = new ArrayList<Map<String, Object>>();

					if (jsList != null && jsList.length() > 0) {

						Map<String, Object> map;

						for (int i = 0; i < jsList.length(); i++) {
							map = new HashMap<String, Object>();
							JSONObject jb = jsList.optJSONObject(i);
							if (jb != null) {
								// Server keys are renamed here: RESULTTYPEID is stored as
								// REMANDTYPEID and RESULTID as LINKID, the keys the row click
								// handler reads. Null entries in the array are skipped.
								map.put("REMANDCONTENTID", jb.optInt("REMANDCONTENTID"));
								map.put("REMANDTYPEID", jb.optInt("RESULTTYPEID"));
								map.put("REMANDTYPENAME", jb.optString("REMANDTYPENAME"));
								map.put("LINKID", jb.optString("RESULTID"));
								map.put("RESULTNAME", jb.optString("RESULTNAME"));
								map.put("RESULTDESC", jb.optString("RESULTDESC"));
								map.put("RESULTIMG", jb.optString("RESULTIMG"));

								List.add(map);
							}
						}
						bRETURN = true;

					}

				} else if (recode == 2) {
					// Recode 2 means no rows: an empty page that still counts as success.
					List = new ArrayList<Map<String, Object>>();
					bRETURN = true;
				} else {
					bRETURN = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				bRETURN = false;
			}
		} else {
			bRETURN = false;
		}
		return bRETURN;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}


	/**
	 * Loads one page off the main thread. isDropDown true reloads page 1 and replaces the rows;
	 * false fetches the next page and appends it.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected String doInBackground(Void... params) {
			String getHJFBList;
			if (isDropDown) {
				// A pull-down restarts paging, so the next pull-up asks for page 2.
				currentPage = 1;
				getHJFBList = GetData(pageSize, currentPage);
			} else {
				// Advances before the request, e.g. from 1 to 2 on the first pull-up.
				currentPage = currentPage + 1;
				getHJFBList = GetData(pageSize, currentPage);
			}

			return getHJFBList;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// A null response shows the network error state.
			if (result != null) {
				if (ParseData(result)) {

					if (isDropDown) {
						if (recode == 1) {
							List_info.clear();

							// From here List_info is the parsed page object, and a new adapter is
							// built on it for each page-1 load.
							List_info = List;

							mAdapter = new com.dream.makerspace.adapter.MyRequirementListAdapter(mContext, List_info);
							mListView.setAdapter(mAdapter);

							mAdapter.notifyDataSetChanged();

							// Set again on each page-1 load. The handler reads List_info at click
							// time, so rows appended later can be clicked too.
							mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, final int position, long id) {

									// position is offset by one for the pull-to-refresh header
									final int typeId = (Integer) List_info.get(
											(int) (position - 1)).get("REMANDTYPEID");
									final String LINKID = List_info.get((int) (position - 1)).get("LINKID").toString();

									// Row type picks the detail screen and the extra key: 1 shop
									// and 2 party use "shopid", 3 maker uses "createid", 4
									// project, 5 investor and 6 tutor use "id". Any other type
									// opens nothing.
									switch (typeId) {
									case 1:
										Intent intent = new Intent();
										Bundle bundle = new Bundle();
										bundle.putString("shopid",LINKID);
										intent.putExtras(bundle);
										intent.setClass(mContext, ShopDetailActivity.class);
										startActivity(intent);
										break;
									case 2:
										Intent intent2 = new Intent();
										Bundle bundle2 = new Bundle();
										bundle2.putString("shopid",LINKID);
										intent2.putExtras(bundle2);
										intent2.setClass(mContext, PartyDetailActivity.class);
										startActivity(intent2);
										break;
									case 3:
										Intent intent3 = new Intent();
										Bundle bundle3 = new Bundle();
										bundle3.putString("createid",LINKID);
										intent3.putExtras(bundle3);
										intent3.setClass(mContext, MakerDetailActivity.class);
										startActivity(intent3);
										break;
									case 4:
										Intent intent4 = new Intent();
										Bundle bundle4 = new Bundle();
										bundle4.putString("id",LINKID);
										intent4.putExtras(bundle4);
										intent4.setClass(mContext, ProjectDetailActivity.class);
										startActivity(intent4);
										break;
									case 5:
										Intent intent5 = new Intent();
										Bundle bundle5 = new Bundle();
										bundle5.putString("id",LINKID);
										intent5.putExtras(bundle5);
										intent5.setClass(mContext, InvestorDetailActivity.class);
										startActivity(intent5);
										break;
									case 6:
										Intent intent6 = new Intent();
										Bundle bundle6 = new Bundle();
										bundle6.putString("id",LINKID);
										intent6.putExtras(bundle6);
										intent6.setClass(mContext, TutorDetailActivity.class);
										startActivity(intent6);
										break;
									}
								}
							});

							error_layout.dismiss();
						} else {
							error_layout.setErrorType(EmptyLayout.NODATA);
						}
					} else {
						// A Recode 2 response on a later page appends an empty list, leaving the
						// rows unchanged.
						List_info.addAll(List);
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}
				} else {
					// A parse failure shows the network error state, on page 1 and on later pages
					// alike.
					error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			} else {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
			// Runs on every path so the pull indicator always stops.
			mListView.onRefreshComplete();

		}
	}

}
