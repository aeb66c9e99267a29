/*
 * Shows a paged list of messages for one target, identified by the guanID and type extras, fetched
 * from the server under request code G092 and drawn through ProjectMessageAdapter in a
 * pull-to-refresh list. onCreate reads the extras and starts a first-page GetDataTask; pull-down
 * and onRestart reload page one and replace the list, while pull-up requests the next page and
 * appends it. GetDataTask shares currentPage, totalnum, datalist and adapter with the activity:
 * doInBackground moves currentPage and calls GetData, and onPostExecute runs ParseData and updates
 * the list and the EmptyLayout. The top-bar right button and the text view both open
 * LeaveMessageActivity when logged in, otherwise LoginActivity.
 */
package com.dream.makerspace.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.ProjectMessageAdapter;
import com.dream.makerspace.base.BaseInsideActivity;
import com.dream.makerspace.personal.LoginActivity;
import com.dream.makerspace.utils.ConnectUtils;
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

/**
 * 留言列表
 * 
 */
public class ProjectMessageActivity extends BaseInsideActivity implements
		View.OnClickListener {
	/**
	 * Starts in the loading state; onPostExecute dismisses it when a page-one load has rows, or
	 * switches it to NODATA when it has none.
	 */
	private EmptyLayout error_layout;
	private TopBar mTopbar;
	Context mContext = ProjectMessageActivity.this;
	private TextView tv_leave_message;
	private PullToRefreshListView pullToRefreshListView;
	ProjectMessageAdapter adapter;
	List<Map<String, Object>> listfromnet;
	List<Map<String, Object>> datalist;
	SharedPreferenceUtil mSharedPreferenceUtil;
	/**
	 * Paging state: currentPage is 1-based, reset to 1 by every drop-down load and incremented
	 * before each load-more; totalnum holds TotalNum from the latest parsed response.
	 */
	private int pageSize = 20;
	private int currentPage = 1;
	private int totalnum = 0;
	private String guanID;
	private String typeId;
	private int messageNum;
	private String userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.projectmessage_activity);
		initTopBar();
		mSharedPreferenceUtil = new SharedPreferenceUtil(ProjectMessageActivity.this, "userInfo");
		userId=mSharedPreferenceUtil.getId();
		datalist = new ArrayList();
		Intent intent = getIntent();
		// The launching Intent must carry extras; guanID and type go into every request and into
		// the LeaveMessageActivity intent.
		Bundle bundle = intent.getExtras();
		messageNum = bundle.getInt("messageNum");
		guanID = bundle.getString("guanID");
		typeId = bundle.getString("type");
		initView();
		initEvents();
		// The first load is a drop-down load, so it requests page one and replaces datalist rather
		// than appending.
		new GetDataTask(true).execute();
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"MM-dd HH:mm:ss");

						pullToRefreshListView.getLoadingLayoutProxy()
								.setRefreshingLabel("正在刷新");
						pullToRefreshListView.getLoadingLayoutProxy()
								.setPullLabel("下拉刷新");
						pullToRefreshListView.getLoadingLayoutProxy()
								.setReleaseLabel("释放刷新");
						refreshView
								.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										"最后更新时间:"
												+ dateFormat.format(new Date()));
						new GetDataTask(true).execute();

					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Example: pageSize 20 and currentPage 2 give count 40; with totalnum 35
						// the labels switch to the all-loaded text, yet a load-more task still
						// runs, which advances currentPage and appends whatever page comes back.
						int count = pageSize * currentPage;
						int linshi = totalnum;
						Log.v("count", count + "--------" + linshi);
						if (count >= linshi) {
							pullToRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel("已全部加载完成");
							pullToRefreshListView.getLoadingLayoutProxy()
									.setPullLabel("已全部加载完成");
							pullToRefreshListView.getLoadingLayoutProxy()
									.setReleaseLabel("已全部加载完成");
							new GetDataTask(false).execute();
						} else {
							pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"MM-dd HH:mm:ss");
							pullToRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel("加载中...");
							pullToRefreshListView.getLoadingLayoutProxy()
									.setPullLabel("更多");
							pullToRefreshListView.getLoadingLayoutProxy()
									.setReleaseLabel("释放刷新");
							refreshView
									.getLoadingLayoutProxy()
									.setLastUpdatedLabel(
											"最后更新时间:"
													+ dateFormat
															.format(new Date()));
							new GetDataTask(false).execute();
						}
					}
				});

	}
	/**
	 * init top bar 初始化TopBar
	 */
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("留言信息");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(
				R.drawable.img_message_big));
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {
				// Same login check and targets as the tv_leave_message branch of onClick.
				if (mSharedPreferenceUtil.getIsLogin()) {
					Intent intent = new Intent();
					intent.putExtra("typeId", typeId);
					intent.putExtra("toId", guanID);
					intent.setClass(mContext, LeaveMessageActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(ProjectMessageActivity.this,
							LoginActivity.class);
					startActivity(intent);
					Toast.makeText(mContext, "登录后才能发表留言",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void leftClick() {
				finish();
			}

		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, true);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads page one each time the activity returns to the foreground, such as after
		// LeaveMessageActivity or LoginActivity closes.
		new GetDataTask(true).execute();
	}

	/**
	 * init view
	 */
	private void initView() {

		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		tv_leave_message = (TextView) findViewById(R.id.tv_leave_message);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistView);

	}

	/**
	 * add all the listeners on views 为视图添加监听器
	 */
	private void initEvents() {

		tv_leave_message.setOnClickListener(this);
	}
	/**
	 * Runs on the GetDataTask background thread; builds the JSON body from the device IMEI kept in
	 * MainActivity, the paging values, guanID, userId and typeId, and posts it with code G092
	 * through ConnectUtils.
	 */
	private String GetData(int pagesize, int currentpage) {
		JSONObject json = new JSONObject();
		try {
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("PageSize", pagesize);
			json.put("CurrentPage", currentpage);
			json.put("GuanID", guanID);
			json.put("USERID", userId);
			json.put("TypeID", typeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "G092";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;

	}

	/**
	 * Returns null when result is null or any expected JSON key is missing, an empty list when
	 * Recode is not 1 or TotalNum is 0, and otherwise one map per MessageList entry holding the
	 * six MESSAGE and CREATE keys; as a side effect it updates totalnum and listfromnet.
	 */
	private List ParseData(String result) {
		if (result != null) {
			try {
				JSONObject jData = new JSONObject(result);
				int recode = jData.getInt("Recode");
				// 总记录数
				totalnum = jData.getInt("TotalNum");
				listfromnet = new ArrayList();
				if (recode == 1 && totalnum > 0) {
					JSONArray jsList = jData.getJSONArray("MessageList");
					for (int i = 0; i < jsList.length(); i++) {
						Map<String, Object> map = new HashMap();
						JSONObject jb = jsList.getJSONObject(i);
						map.put("MESSAGEID", jb.getInt("MESSAGEID"));
						map.put("MESSAGEDESC", jb.getString("MESSAGEDESC"));
						map.put("CREATEID", jb.getString("CREATEID"));
						map.put("CREATENICK", jb.getString("CREATENICK"));
						map.put("CREATETIME", jb.getString("CREATETIME"));
						map.put("CREATEIMG", jb.getString("CREATEIMG"));
						listfromnet.add(map);
					}
					return listfromnet;
				} else {
					return listfromnet;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_leave_message: {
			if (mSharedPreferenceUtil.getIsLogin()) {
				Intent intent = new Intent();
				intent.putExtra("typeId", typeId);
				intent.putExtra("toId", guanID);
				intent.setClass(mContext, LeaveMessageActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(mContext, "登录后才能发表留言", Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
		}
			break;
		}

	}

	/**
	 * isDropDown true reloads page one and replaces datalist; false fetches the page after
	 * currentPage and appends it.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;

		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Every load waits one second before the request; an interrupt only cuts that wait
				// short.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}

			if (this.isDropDown) {
				// currentPage changes here on the background thread before the request, so
				// onPostExecute relies on it already pointing at the page just fetched.
				currentPage = 1;
				String s = GetData(pageSize, currentPage);
				return s;
			} else {
				currentPage++;
				String s = GetData(pageSize, currentPage);
				return s;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (this.isDropDown) {
				// The old list, which the current adapter still holds, is emptied and then
				// replaced by the new list from ParseData.
				datalist.clear();
				datalist = ParseData(result);
				// 请求或解析失败时按空列表处理
				if (datalist == null) {
					datalist = new ArrayList();
				}
				if (datalist.size() > 0) {
					// A new adapter is built on the new datalist because the previous adapter
					// still refers to the old, now cleared list.
					adapter = new ProjectMessageAdapter(
							ProjectMessageActivity.this, datalist);
					pullToRefreshListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// 隐藏加载页
					error_layout.dismiss();
				} else {
					error_layout.setErrorType(EmptyLayout.NODATA);
					// With no rows, an existing adapter is swapped for one over the empty list so
					// stale rows disappear; on a first load with no rows no adapter is created and
					// only the NODATA view shows.
					if (adapter != null) {
						adapter = new ProjectMessageAdapter(
								ProjectMessageActivity.this, datalist);
						pullToRefreshListView.setAdapter(adapter);
					}
				}
			} else {
				// A null page moves currentPage back so it is requested again; an empty page adds nothing.
				List more = ParseData(result);
				if (more != null) {
					datalist.addAll(more);
				} else {
					currentPage--;
				}
				// Appended rows go into the same datalist the adapter was built on, so a notify is
				// enough to redraw them.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			// Ends the refresh indicator in every branch, including failed and empty loads.
			pullToRefreshListView.onRefreshComplete();
		}

	}
}
