/*
 * Shows a paged, pull-to-refresh list of investment invitations for the project whose id arrives
 * in the "ProgramID" extra, and lets the user agree, reject, contact or read a rejection reason
 * per row. getInvestIntent fetches a page on a background thread through getInvestIntentData and
 * parses it with parseInvestIntentData, which also updates totalnum. Its first-page mode replaces
 * list and the adapter, and its next-page mode appends to list. Action2Project posts an agree
 * decision through getActionData and then reloads page one. The tasks share currentPage, totalnum,
 * list and adapter with the pull listeners.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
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

public class PersonCenterInvestIntentActivity extends Activity {
	private static final String TAG = "PersonCenterInvestIntentActivity";
	private Context mContext = this;
	// sp
	private SharedPreferenceUtil mSharedPreferenceUtil;
	// userId
	private String userId;
	// topbar
	private TopBar mTopbar;
	// 错误布局
	private EmptyLayout error_layout;
	// PullToRefreshListView
	private PullToRefreshListView ptrl_piii_list;
	/**
	 * Rebuilt on every first-page load and stays null until a first page with at least one row
	 * arrives; next-page loads only append while it is non-null.
	 */
	private PersonCenterInvestIntentAdapter adapter;
	// 每页几条数据
	private int pageSize = 10;
	// 当前页数
	private int currentPage = 1;
	// 总数
	private int totalnum = 0;
	// project的ID
	private String projectId;
	// 获取到的数据
	private List<Map<String, Object>> list_temp;
	// 列表数据
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	// 返回数据处理
	private int code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.projectinfo_invest_intent);
		// 获取userid
		mSharedPreferenceUtil = new SharedPreferenceUtil(mContext,
				"userInfo");
		userId = mSharedPreferenceUtil.getId();
		// Sent as PROGRAMID on every list request, so the list is scoped to this one project.
		projectId = getIntent().getStringExtra("ProgramID");
		// 界面初始化
		prepareView();
		// TopBar
		initTopBar();
		// With no connection no request is made and the error layout shows NETWORK_ERROR; tapping
		// it still starts a first-page load.
		if (!NetWorkUtils.isNetWorkAvaliable(mContext)) {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			// 初始化填充数据
			new getInvestIntent(true).execute();
		}
		// BOTH enables pull-down (reload page one) and pull-up (load the next page).
		ptrl_piii_list.setMode(PullToRefreshBase.Mode.BOTH);
		// PullToRefreshListView监听事件
		ptrl_piii_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						SimpleDateFormat format = new SimpleDateFormat(
								"MM-dd HH:mm:ss");
						ptrl_piii_list.getLoadingLayoutProxy()
								.setRefreshingLabel("正在刷新");
						ptrl_piii_list.getLoadingLayoutProxy().setPullLabel(
								"下拉刷新");
						ptrl_piii_list.getLoadingLayoutProxy().setReleaseLabel(
								"释放刷新");
						refreshView
								.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										"最后更新时间:"
												+ format.format(new Date()));
						// Resets to page one, so the whole list is replaced rather than merged.
						new getInvestIntent(true).execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Compares rows requested so far with the server total, e.g. pageSize 10,
						// currentPage 2, totalnum 20 gives 20 >= 20, so the all-loaded labels are
						// set.
						int linshi = pageSize * currentPage;
						int linshi2 = totalnum;
						if (linshi >= linshi2) {
							ptrl_piii_list.getLoadingLayoutProxy()
									.setRefreshingLabel("已全部加载完成");
							ptrl_piii_list.getLoadingLayoutProxy().setPullLabel(
									"已全部加载完成");
							ptrl_piii_list.getLoadingLayoutProxy()
									.setReleaseLabel("已全部加载完成");
							// Both branches start a next-page load; the check only changes the
							// labels shown.
							new getInvestIntent(false).execute();
						} else {
							ptrl_piii_list.setMode(PullToRefreshBase.Mode.BOTH);
							SimpleDateFormat format = new SimpleDateFormat(
									"MM-dd HH:mm:ss");
							ptrl_piii_list.getLoadingLayoutProxy()
									.setRefreshingLabel("加载中...");
							ptrl_piii_list.getLoadingLayoutProxy().setPullLabel(
									"更多");
							ptrl_piii_list.getLoadingLayoutProxy()
									.setReleaseLabel("释放刷新");
							refreshView
									.getLoadingLayoutProxy()
									.setLastUpdatedLabel(
											"最后更新时间:"
													+ format.format(new Date()));
							new getInvestIntent(false).execute();
						}
					}
				});
		// 重新加载
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new getInvestIntent(true).execute();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate on launch as well, so a fresh start issues two first-page loads; it
		// also reloads after returning from the reject or contact screens, so changed statuses
		// appear.
		new getInvestIntent(true).execute();
	}

	// 获取想要投资接口数据
	private String getInvestIntentData(int pageSize, int currentPage) {
		// Called from doInBackground, so the blocking post below runs off the main thread; JSON
		// errors are only printed and the partly filled object is still sent.
		JSONObject json = new JSONObject();
		try {
			// 用户id
			json.put("USERID", userId);
			// 用户手机IMEI
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			// 用户类型
			json.put("USERCLASS", 7);
			// 每页number
			json.put("PAGESIZE", pageSize);
			// 当前页
			json.put("CURRENTPAGE", currentPage);
			// 项目id
			json.put("PROGRAMID", projectId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "C046_2";
		// Returns the raw response text; the caller treats null or empty as a network failure.
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		Log.i(TAG, String.valueOf(myData));
		return myData;
	}

	// 解析returnmyData
	private List parseInvestIntentData(String result) {
		try {
			// totalnum is set before any branch, so a later page-count check uses the latest
			// server total even when the list part is skipped.
			JSONObject jData = new JSONObject(result);
			// 获取状态码
			int recode = jData.optInt("Recode");
			// 获取总数
			totalnum = jData.optInt("TotalNum");
			// A fresh list per call, so appending it into list never aliases earlier pages.
			list_temp = new ArrayList<Map<String, Object>>();
			// A status other than 1 or a total of zero yields an empty list, which a first-page
			// load shows as NODATA.
			if (recode == 1 && totalnum > 0) {
				// getJSONArray throws when "List" is missing, which ends in the null return below.
				JSONArray jsList = jData.getJSONArray("List");
				for (int i = 0; i < jsList.length(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					JSONObject jb = jsList.getJSONObject(i);
					// 创建人头像URL
					map.put("CREATEIMG", jb.optString("CREATEIMG"));
					// 创建人姓名
					map.put("CREATENAME", jb.optString("CREATENAME"));
					// 处理状态描述
					map.put("CHULISTATUSDESC", jb.optString("CHULISTATUSDESC"));
					// 投资人电话(INVITATIONTEL)
					map.put("INVITATIONTEL", jb.optString("INVITATIONTEL"));
					// 发起邀请名称(INVITATIONNAME)
					map.put("INVITATIONNAME", jb.optString("INVITATIONNAME"));
					// 创建时间
					map.put("CREATETIME", jb.optString("CREATETIME"));
					// 处理状态编码(0-未审核，1-审核通过，2-审核拒绝)(CHULISTATUS)
					map.put("CHULISTATUS", jb.optString("CHULISTATUS"));
					// 发起邀请id(INVITATIONID)
					map.put("INVITATIONID", jb.optString("INVITATIONID"));
					// 拒绝原因
					map.put("JUJUEREASON", jb.optString("JUJUEREASON"));
					list_temp.add(map);
				}
				Log.i(TAG, list_temp.toString());
				return list_temp;
			} else {
				return list_temp;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null is reached only through a JSONException, for unparsable text or a missing "List"
		// array.
		return null;
	}

	// 同意/拒绝提交表单接口
	private String getActionData(String project, String action) {
		// Builds the decision request: action "1" comes from the agree button, and the reason is
		// always sent empty here.
		JSONObject json = new JSONObject();
		try {
			// 发起邀请Id
			json.put("INVITATIONID", project);
			// 用户id
			json.put("USERID", userId);
			// 用户返回的操作
			json.put("OPERID", action);
			// 原因
			json.put("JUJUEREASON", "");
			// 用户类型
			json.put("USERCLASS", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "C047_2";
		// Blocking post run from Action2Project.doInBackground; the raw response is returned
		// unparsed.
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}

	// 拒绝/通过提交表单接口解析
	private int parseActionData(String result) {
		try {
			// Stores the status in the field code, so if parsing fails the value from the previous
			// call is returned (0 before any call).
			JSONObject jData = new JSONObject(result);
			// 获取状态码
			code = jData.getInt("Recode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	// 初始化topbar
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("投资意向");
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {

			}

			@Override
			public void leftClick() {
				finish();
			}
		});
		// 显示返回按钮
		mTopbar.setButtonVisable(0, true);
		// Index 0 is the back button wired to leftClick; index 1 is hidden, so the empty
		// rightClick is never reached.
		mTopbar.setButtonVisable(1, false);
	}

	private void prepareView() {
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// Loading state shows until the first task result replaces it with data, NODATA or
		// NETWORK_ERROR.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		ptrl_piii_list = (PullToRefreshListView) findViewById(R.id.ptrl_piii_list);
	}

	/**
	 * isFirst picks between reloading page one (replace list and adapter) and fetching the next
	 * page (append to list).
	 */
	private class getInvestIntent extends AsyncTask<Void, Void, String> {
		private boolean isFirst = false;

		public getInvestIntent(boolean isFirst) {
			this.isFirst = isFirst;
		}

		@Override
		protected String doInBackground(Void... params) {
			if (isFirst) {
				currentPage = 1;
				return getInvestIntentData(pageSize, currentPage);
			} else {
				// currentPage is advanced before the request, so it stays advanced even when that
				// page fails or returns no rows.
				currentPage = currentPage + 1;
				return getInvestIntentData(pageSize, currentPage);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && result.length() > 0) {
				if (isFirst) {
					if (list != null) {
						// Empties the old list the previous adapter still holds before list is
						// pointed at the newly parsed one.
						list.clear();
					}
					// Can be null on a parse error, which falls through to the NODATA branch.
					list = parseInvestIntentData(result);
					if (list != null && list.size() > 0) {
						// A new adapter per first load keeps the adapter and list pointing at the
						// same object, so later appends reach the ListView.
						adapter = new PersonCenterInvestIntentAdapter(mContext,
								list);
						ptrl_piii_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						// Registered before any tap can happen, because taps are handled on the
						// main thread after this method returns.
						adapter.onInvestIntentButtonClick(new PersonCenterInvestIntentAdapter.InvestIntentState() {

							@Override
							public void clickagree(View v, int position) {
								// Reads the activity's current list at tap time, so appended pages
								// resolve to the right row.
								String projectId = list.get(position)
										.get("INVITATIONID").toString().trim();
								String actionId = "1";
								new Action2Project(projectId, actionId)
										.execute();
							}

							@Override
							public void clickreject(View v, int position) {
								String projectId = list.get(position)
										.get("INVITATIONID").toString().trim();
								// Rejecting needs a reason, so it opens another screen instead of
								// posting here; the onResume reload picks up the result.
								Intent intentReject = new Intent();
								intentReject.putExtra("projectId", projectId);
								String actionId = "2";
								intentReject.putExtra("actionId", actionId);
								String userClass = "2";
								intentReject.putExtra("userClass", userClass);
								intentReject.setClass(mContext,
										InvestIntentRejectReasonActivity.class);
								startActivity(intentReject);
							}

							@Override
							public void clickconn(View v, int position) {
								String ConnInvestId = list.get(position)
										.get("INVITATIONID").toString().trim();
								Intent intentConn = new Intent();
								intentConn.putExtra("connInvestId", ConnInvestId);
								intentConn.putExtra("userclass", "5");
								intentConn.setClass(mContext,
										WantinvestConnActivity.class);
								startActivity(intentConn);
							}

							@Override
							public void clickreason(View v, int position) {
								String content = list.get(position).get("JUJUEREASON").toString().trim();
								Intent intentRjectReason = new Intent();
								intentRjectReason.putExtra("content", content);
								intentRjectReason.putExtra("type", "3");
								intentRjectReason.setClass(mContext,
										RejectReasonActivity.class);
								startActivity(intentRjectReason);
							}
						});
						// Hidden only when rows exist; otherwise the else branch shows NODATA.
						error_layout.dismiss();
					} else {
						// 无数据
						error_layout.setErrorType(EmptyLayout.NODATA);
					}
				} else {
					// Null on a parse error is skipped; an empty list appends nothing.
					List<Map<String, Object>> more = parseInvestIntentData(result);
					// 首页尚未加载出数据时不追加
					if (more != null && list != null && adapter != null) {
						list.addAll(more);
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				// Covers both page modes, so a failed next-page load also shows the error layout
				// over the list.
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
			// Stops the pull indicator in every outcome, including errors.
			ptrl_piii_list.onRefreshComplete();
		}
	}

	/**
	 * 
	 * 提交同意或拒绝操作
	 * 
	 */
	private class Action2Project extends AsyncTask<Void, Void, String> {
		/**
		 * INVITATIONID of the row, sent as INVITATIONID in the request.
		 */
		private String projectId;
		private String actionId;

		public Action2Project(String projectId, String actionId) {
			super();
			this.projectId = projectId;
			this.actionId = actionId;
		}

		@Override
		protected String doInBackground(Void... params) {
			return getActionData(projectId, actionId);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && result.length() > 0) {
				int code = parseActionData(result);
				// Status 1 and 2 both reload page one, 2 with a failure toast; any other status
				// leaves the list unchanged and shows nothing.
				if (code == 1) { // 成功
					// 刷新listview
					new getInvestIntent(true).execute();
				} else if (code == 2) { // 失败
					Toast.makeText(mContext, "失败", Toast.LENGTH_LONG).show();
					// 刷新listview
					new getInvestIntent(true).execute();
				}
			}
		}

	}

}
