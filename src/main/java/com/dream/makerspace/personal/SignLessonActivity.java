/*
 * Shows the signed-in user's enrolled lessons as a paged list that loads ten rows per request from
 * server endpoint "H104". onCreate reads the user id from the "userInfo" preferences. It then
 * either shows the network error state or starts a first-page GetDataTask; pulling at the list end
 * starts an appending task, and tapping the error layout reloads page one. Each task sleeps, posts
 * its page request through GetData, and on the main thread turns the JSON into row maps through
 * ParseData, which replace or extend the shared list behind SignLessonAdapter. currentPage is the
 * paging state shared by all tasks, and it is rolled back when an appended page fails or brings
 * nothing.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.SignLessonAdapter;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;
import com.dream.makerspace.views.TopBar.topbarClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignLessonActivity extends Activity implements OnClickListener {
	private LinearLayout ll_signclass_back;
	private PullToRefreshListView mPullToRefreshListView;
	private TopBar mTopbar;
	private SharedPreferenceUtil mSharedPreferenceUtil; // SharedPreferenceUtil 轻量级存储类
	/**
	 * Rows requested per page; sent as PAGESIZE with every request.
	 */
	private int pageSize = 10;
	/**
	 * One-based number of the last page shown. A load-more task raises it before requesting and
	 * lowers it again when that page fails or is empty, so the next pull retries the same page.
	 */
	private int currentPage = 1;
	private EmptyLayout error_layout;
	/**
	 * Holds the rows of the most recent ParseData call that got past reading Recode and TotalNum;
	 * each such parse replaces it.
	 */
	private List<Map<String, Object>> list_temp;
	private SignLessonAdapter adapter;
	/**
	 * Rows bound to the adapter. A first-page load replaces this reference, while a later page is
	 * appended in place, so an adapter created on this list sees the new rows.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * TotalNum from the last parsed response; zero or less makes ParseData return an empty list
	 * even when Recode is 1.
	 */
	private int totalnum = 0;
	Context mContext = this;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_lesson);
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo"); 
		userId = mSharedPreferenceUtil.getId();
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		prepareView(); // 初始化view控件
		initTopBar();
		initEvent();

		// With no network no task starts, so the list stays empty until the error layout is
		// tapped.
		if (!NetWorkUtils.isNetWorkAvaliable(mContext)) {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			// 初始化，页面刚加载执行，加载第一页数据
			new GetDataTask(true).execute();
		}

		// Only a pull from the end triggers the listener, so each refresh means "next page".
		mPullToRefreshListView.setMode(Mode.PULL_FROM_END);
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 加载更多数据
				new GetDataTask(false).execute();
			}
		});

		// 点击重新获取数据
		error_layout.setOnLayoutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetDataTask(true).execute();
			}
		});
	}

	/**
	 * leftClick closes the activity and rightClick does nothing; the two visibility calls decide
	 * which button is shown.
	 */
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("报名的课程");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.img_back));
		mTopbar.setOnTopbarClickListener(new topbarClickListener() {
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

	public void prepareView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_signclass_list);
	}

	public void initEvent() {

	}

	/**
	 * 获取报名课程数据的异步任务
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		private boolean isDropDown = false;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Every request waits one second on the background thread first.
			try {
				// 模拟网路请求
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// Do Nothing
			}
			// 分页
			if (isDropDown) {
				// 如果是下拉刷新获取第一页数据
				currentPage = 1;
				// currentPage is written here on the worker thread and read back by onPostExecute
				// on the main thread.
				return GetData(pageSize, currentPage);
			} else {
				// Example: after page 1 is shown, this sets currentPage to 2 and page 2 is
				// requested.
				currentPage++;
				return GetData(pageSize, currentPage);
			}
		}

		/**
		 * 由在主线程里面执行
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty result counts as a failed request.
			if (null != result && result.length() > 0) {
				if (isDropDown) {
					// Clearing first empties the list the old adapter still holds before the
					// reference is replaced by the fresh rows.
					list.clear();
					List<Map<String, Object>> rows = ParseData(result);
					// ParseData returns null on a parse failure; substituting an empty list sends
					// that case to the no-data state.
					list = rows != null ? rows : new ArrayList<Map<String, Object>>();
					if (list.size() > 0) {
						adapter = new SignLessonAdapter(SignLessonActivity.this, list);
						mPullToRefreshListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						error_layout.dismiss();
					} else {
						// 加载暂无数据提示
						error_layout.setErrorType(EmptyLayout.NODATA);
					}
				} else {
					// 加载第2页及以后更多数据
					List<Map<String, Object>> more = ParseData(result);
					// Example: this task raised currentPage from 2 to 3; an empty page 3 sets it
					// back to 2, so the next pull asks for page 3 again.
					if (more == null || more.isEmpty()) {
						currentPage--;
					} else {
						list.addAll(more);
					}
					// Appending creates the adapter if no earlier first-page load returned rows.
					if (adapter == null) {
						adapter = new SignLessonAdapter(SignLessonActivity.this, list);
						mPullToRefreshListView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
				}

			} else {
				// A failed first-page load leaves currentPage at 1, so only a load-more needs its
				// increment undone; the error state is set in both cases.
				if (!isDropDown) {
					currentPage--;
				}
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}

			// Call onRefreshComplete when the list has been refreshed.
			// 获取数据更新完成
			mPullToRefreshListView.onRefreshComplete();
		}

	}

	/**
	 * Builds the request body from the page size, page number, MainActivity.PhoneIMEI and the user
	 * id, and posts it under code "H104"; the response string is returned as received.
	 */
	private String GetData(int pagesize, int currentpage) {
		JSONObject json = new JSONObject();
		try {
			json.put("PAGESIZE", pagesize);// 每页大小
			json.put("CURRENTPAGE", currentpage);// 当前页码
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("USERID", userId);
			
		} catch (JSONException e) {
			// If a put throws, the remaining keys are skipped and the partial object is still
			// sent.
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "H104"; // 接口编号
		// 第一步用post获取接口返回数据,访问服务端网络接口
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}

	/**
	 * Returns null for null input or any JSONException, including a missing Recode or TotalNum.
	 * Returns an empty list when Recode is not 1 or TotalNum is not positive. Otherwise it returns
	 * one map per element of "List".
	 */
	private List ParseData(String result) {
		List<Map<String, Object>> list = null;
		if (result != null) {
			try {
				JSONObject jData = new JSONObject(result);
				int recode = jData.getInt("Recode");
				totalnum = jData.getInt("TotalNum");
				list_temp = new ArrayList<Map<String, Object>>();
				if (recode == 1 && totalnum > 0) {
					JSONArray jsList = jData.getJSONArray("List");

					for (int i = 0; i < jsList.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jb = jsList.getJSONObject(i);
						// optString yields an empty string for an absent key, so a row missing a
						// field is still kept.
						map.put("TEACHCLASSNAME", jb.optString("TEACHCLASSNAME"));
						map.put("TEACHCLASSIMG", jb.optString("TEACHCLASSIMG"));
						map.put("TEACHNAME", jb.optString("TEACHNAME"));
						map.put("TEACHCLASSTEL", jb.optString("TEACHCLASSTEL"));
						list_temp.add(map);
					}
					System.out.println("list_temp----->" + list_temp.toString());
					return list_temp;
				} else {
					System.out.println("list_temp---erro-->" + list_temp.toString());
					list = list_temp;
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

}
