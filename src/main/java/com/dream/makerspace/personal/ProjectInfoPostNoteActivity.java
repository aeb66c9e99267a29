/*
 * Shows the user's records for one project, given by the ProgramID extra, in a pull-to-refresh
 * list loaded ten rows at a time from service C046_2. onCreate sets up the views and listeners and
 * starts the first load. GetPostProjectNote fetches a page off the main thread, and
 * parseInvestIntentData turns the JSON into row maps and updates totalnum. The task then either
 * replaces or extends the shared list behind the adapter. Row buttons open a connection screen, a
 * reject-reason screen, or a confirm dialog; confirming runs DeleteCollectionTask against C047_2
 * and then removes that row.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class ProjectInfoPostNoteActivity extends Activity {
	private Context mContext = this;
	private SharedPreferenceUtil mSharedPreferenceUtil;
	private String userId;
	private PullToRefreshListView ptrl_pipn_list;
	private PersonCenterPostNoteAdapter adapter;
	private int pageSize = 10;// 每一页显示十条数据
	private int currentPage = 1;// 当前页
	private int totalnum = 0;// 总共数据
	/**
	 * Backs the adapter: a first load replaces it, later pages are appended to it, and positions
	 * passed to the adapter callbacks index into it.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Holds the list built by the most recent parseInvestIntentData call.
	 */
	private List<Map<String, Object>> list_temp;
	private String projectId;
	/**
	 * delInvestId and pos_del are set by clickDel when the dialog opens and read later by
	 * DeleteCollectionTask, so they describe the row whose dialog was opened last.
	 */
	private String delInvestId;
	private String delFailMesg;
	private int pos_del;
	private EmptyLayout error_layout;
	private int code;
	private TopBar mTopbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.projectinfo_post_note);
		// userId comes from the "userInfo" preferences and is sent with every request.
		mSharedPreferenceUtil = new SharedPreferenceUtil(mContext, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		projectId = getIntent().getStringExtra("ProgramID");
		// prepareView must run before the network check, because it assigns error_layout, which
		// the check uses next.
		prepareView();
		initTopBar();
		// Without a network no request is sent, and the layout keeps the network error until the
		// user taps it.
		if (!NetWorkUtils.isNetWorkAvaliable(mContext)) {//网络判断
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			new GetPostProjectNote(true).execute(); 
		}
		// BOTH turns on pull-down refresh and pull-up load-more in the listener below.
		ptrl_pipn_list.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置下拉刷新监听
		ptrl_pipn_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"MM-dd HH:mm:ss"); // 获得刷新时的系统时间
						ptrl_pipn_list.getLoadingLayoutProxy()
								.setRefreshingLabel("正在刷新");
						ptrl_pipn_list.getLoadingLayoutProxy().setPullLabel(
								"下拉刷新");
						ptrl_pipn_list.getLoadingLayoutProxy().setReleaseLabel(
								"释放刷新");
						refreshView
								.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										"最后更新时间:"
												+ simpleDateFormat
														.format(new Date()));
						// A pull-down reloads from page 1 and replaces the whole list.
						new GetPostProjectNote(true).execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Compares the rows covered by the loaded pages with the server total; for
						// example, 10 * 2 = 20 against a total of 18 takes this branch and sets
						// the all-loaded labels.
						if (pageSize * currentPage >= totalnum) {
							ptrl_pipn_list.getLoadingLayoutProxy()
							.setRefreshingLabel("已全部加载完成");
							ptrl_pipn_list.getLoadingLayoutProxy().setPullLabel(
									"已全部加载完成");
							ptrl_pipn_list.getLoadingLayoutProxy().setReleaseLabel(
									"已全部加载完成");
							new GetPostProjectNote(false).execute();
						}else{
							ptrl_pipn_list.setMode(PullToRefreshBase.Mode.BOTH);
						
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"MM-dd HH:mm:ss"); // 获得刷新时的系统时间
						ptrl_pipn_list.getLoadingLayoutProxy()
								.setRefreshingLabel("加载中...");
						ptrl_pipn_list.getLoadingLayoutProxy().setPullLabel(
								"更多");
						ptrl_pipn_list.getLoadingLayoutProxy().setReleaseLabel(
								"释放刷新");
						refreshView
								.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										"最后更新时间:"
												+ simpleDateFormat
														.format(new Date()));
						
						// Asks for page currentPage + 1, and currentPage moves forward only if
						// that page returns rows.
						new GetPostProjectNote(false).execute();
						}
						
					}
				});
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the error or empty layout retries a first-page load.
				new GetPostProjectNote(true).execute();

			}
		});
	}

	/**
	 * 请求投递记录数据
	 * @param pageSize
	 * @param currentPage
	 * @return
	 */
	private String getInvestIntentData(int pageSize, int currentPage) {
		JSONObject json = new JSONObject();
		// 放入参数
		try {
			json.put("USERID", userId);
			// Sends the IMEI kept in a static field of MainActivity.
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("USERCLASS", "8");
			json.put("PAGESIZE", pageSize);
			json.put("CURRENTPAGE", currentPage);
			json.put("PROGRAMID", projectId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "C046_2";
		// Returns the raw response text; onPostExecute treats null or empty text as a network
		// error.
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}

	/**
	 * 解析投递记录数据
	 * @param result
	 * @return
	 */
	private List parseInvestIntentData(String result) {
		List<Map<String, Object>> list_temp;
		try {
			JSONObject jData = new JSONObject(result);
			int recode = jData.optInt("Recode"); // 结果状态
			// totalnum is overwritten on every parse, including load-more pages, and the pull-up
			// check uses the latest value.
			totalnum = jData.optInt("TotalNum"); // 总的条数
			// Builds a new list on every call, so a response that is not a success still returns
			// an empty list rather than old rows.
			list_temp = this.list_temp = new ArrayList<Map<String, Object>>();
			// Rows are read only when Recode is 1 and TotalNum is positive; in every other case
			// the empty list from above is returned.
			if (recode == 1 && totalnum > 0 ) {
				JSONArray jsList = jData.getJSONArray("List");
				for (int i = 0; i < jsList.length(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					JSONObject jb = jsList.getJSONObject(i);
					// optString yields an empty string for a missing key, so each map always holds
					// all nine keys.
					map.put("TOIMG", jb.optString("TOIMG"));
					map.put("TONAME", jb.optString("TONAME"));
					map.put("CHULISTATUSDESC", jb.optString("CHULISTATUSDESC"));
					map.put("CREATETIME", jb.optString("CREATETIME"));
					map.put("CHULISTATUS", jb.optString("CHULISTATUS"));
					map.put("INVITATIONID", jb.optString("INVITATIONID"));
					map.put("CREATEIMG", jb.optString("CREATEIMG"));
					map.put("JUJUEREASON", jb.optString("JUJUEREASON"));
					map.put("TODESC", jb.optString("TODESC"));
					list_temp.add(map);
				}
				System.out.println("list_temp----->"+list_temp.toString());
				return list_temp;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON returns null, which the callers handle as "no rows".
			return null;
		}
		return list_temp;
	}

	/**
	 * 删除投递记录
	 * @return
	 */
	private int DeleteInvest() {

		JSONObject json = new JSONObject();
		// 放入参数
		try {
			// The record to delete is the INVITATIONID captured by clickDel.
			json.put("INVITATIONID", delInvestId);
			json.put("USERID", userId);
			json.put("OPERID", 0);
			json.put("JUJUEREASON", "");
			json.put("USERCLASS", 3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "C047_2";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		// code stays 0 when there is no response or the JSON fails; a missing Recode also leaves
		// 0, because getInt throws.
		int code = 0;
		if (myData != null) {
			JSONObject jData;
			try {
				jData = new JSONObject(myData);
				code = jData.getInt("Recode");
				delFailMesg = jData.optString("Remsg");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return code;
	}
	
	/**
	 * 删除投递记录任务
	 *
	 */
	class DeleteCollectionTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			int code = DeleteInvest();
			// Turns the numeric result into text, such as "0", "1" or "2", for onPostExecute to
			// compare.
			return new StringBuilder(String.valueOf(code)).toString();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only "2" and "1" give feedback; 0 or any other code changes nothing and shows no
				// message.
				if ("2".equals(result)) {
					Toast.makeText(mContext, "删除失败", Toast.LENGTH_LONG).show();
				} else if ("1".equals(result)) {
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_LONG).show();
					// Removes the row at the position saved when the dialog opened, then redraws
					// the list.
					list.remove(pos_del);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	/**
	 * 获取投递记录任务
	 *
	 */
	private class GetPostProjectNote extends AsyncTask<Void, Void, String> {
		/**
		 * true replaces the list with page 1; false appends the next page.
		 */
		private boolean isFirst = false;

		public GetPostProjectNote(boolean isFirst) {
			this.isFirst = isFirst;
		}

		@Override
		protected String doInBackground(Void... params) {
			String data;
			// A first load or pull-down always restarts at page 1. Otherwise the next page is
			// requested, and currentPage only moves on once that page has returned records.
			if (isFirst) {
				currentPage = 1;
				data = getInvestIntentData(pageSize, currentPage);
			} else {
				data = getInvestIntentData(pageSize, currentPage + 1);
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty response shows the network error state and leaves the current rows
			// in place.
			if (result != null && result.length() > 0) {
				if (isFirst) {
					if (list != null) {
						// The old list is cleared before the new result replaces it.
						list.clear();
					}
					list = parseInvestIntentData(result);
					if (list != null && list.size() > 0) {
						// Each first load builds a new adapter over the new list and registers the
						// row-button callbacks again.
						adapter = new PersonCenterPostNoteAdapter(mContext, list);
						ptrl_pipn_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						adapter.onPostNoteButtonClick(new PersonCenterPostNoteAdapter.actionState(){

							@Override
							public void clickDel(View v, int position) {
						    	// Saves the id and position for DeleteCollectionTask, which starts
						    	// only if the user confirms.
						    	delInvestId = list.get(position).get("INVITATIONID").toString().trim();
						    	pos_del = position;
						    	
						    	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
								builder.setMessage("确定删除？");
								builder.setTitle("提示");
								builder.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
										    	new DeleteCollectionTask().execute();
											}
										});
								builder.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
											}
										});
								builder.create().show();

								}

							@Override
							public void clickConn(View v, int position) {
								// Opens the connection screen for this record with userclass "6".
								String ConnInvestId = list.get(position).get("INVITATIONID").toString().trim();
					    	    Intent intentConn = new Intent();
					    	    intentConn.putExtra("connInvestId", ConnInvestId);
					    	    intentConn.putExtra("userclass", "6");
					    	    intentConn.setClass(mContext, WantinvestConnActivity.class);
								startActivity(intentConn);
							}

							@Override
							public void clickReason(View v, int position) {
								// Passes the row's JUJUEREASON text, which may be empty, to
								// RejectReasonActivity with type "1".
								String content = list.get(position).get("JUJUEREASON").toString().trim();
								Intent intentRjectReason = new Intent();
								intentRjectReason.putExtra("content", content);
								intentRjectReason.putExtra("type", "1");
								intentRjectReason.setClass(mContext, RejectReasonActivity.class);
								startActivity(intentRjectReason);
							}				
							
						});
						error_layout.dismiss();	
					}else{
						// Shown when the result is null or empty, for example when Recode is not 1
						// or TotalNum is 0.
						error_layout.setErrorType(EmptyLayout.NODATA);
					}
				} else {
					List<Map<String, Object>> more = parseInvestIntentData(result);
					if (more != null && more.size() > 0) {
						currentPage++;
						// Appends to the list the adapter already holds, so notifyDataSetChanged
						// is enough to show the new rows.
						list.addAll(more);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}else{
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
			// Runs on every path so the pull indicator always stops, even after an error.
			ptrl_pipn_list.onRefreshComplete();
		}
	}

	private void prepareView() {
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// The loading state stays until the first load finishes or the network check replaces it.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		ptrl_pipn_list = (PullToRefreshListView) findViewById(R.id.ptrl_pipn_list);
	}

	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("投递记录");
		// leftClick closes the screen, and rightClick does nothing.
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

}
