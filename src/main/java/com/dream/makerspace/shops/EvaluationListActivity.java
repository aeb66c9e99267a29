/*
 * Shows a shop's reviews page by page, appending each later page when the user pulls up at the end
 * of the list. GetEvaluationTask fetches one page and, only on success, records it as the current
 * page; the TotalNum from each reply decides whether a later pull may fetch more. The first page
 * loads at start when a network is available, and again on each tap of the error layout, replacing
 * the list.
 */
package com.dream.makerspace.shops;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 店铺详情---全部评价(O027分页)，上拉加载更多
 */
public class EvaluationListActivity extends Activity {
	Context mContext = this;
	private TopBar mTopbar;
	private PullToRefreshListView evaluationListView;
	private EmptyLayout error_layout;
	private ShopNewDetailAdapter adapter;
	/**
	 * Shared with the adapter; it changes only in onPostExecute on the UI thread, followed by a
	 * notify.
	 */
	private List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();
	String shopid;
	/**
	 * The last page loaded successfully; it moves only when a reply arrives, so a failed page-2
	 * request is tried again by the next pull.
	 */
	int page = 1;
	int page_size = 10;
	/**
	 * Total review count from the latest reply; it starts at 0, so a pull before any reply finds
	 * 1*10 >= 0 and fetches nothing.
	 */
	int TotalNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluationlist_activity);
		shopid = getIntent().getExtras().getString("shopid");
		initTopBar();
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		evaluationListView = (PullToRefreshListView) findViewById(R.id.evaluation_listView);
		adapter = new ShopNewDetailAdapter(mContext, datalist);
		evaluationListView.setAdapter(adapter);
		// Only pull-up from the end is enabled; there is no pull-down refresh.
		evaluationListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		evaluationListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, with 10 per page and 23 reviews, after page 3 the check is 30 >= 23
				// and the pull only completes.
				if (page * page_size >= TotalNum) {
					evaluationListView.getLoadingLayoutProxy().setRefreshingLabel("已全部加载完成");
					evaluationListView.onRefreshComplete();
				} else {
					new GetEvaluationTask(page + 1).execute();
				}
			}
		});
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
				// A retry always restarts from page 1, which clears the list when it succeeds.
				new GetEvaluationTask(1).execute();
			}
		});
		if (NetWorkUtils.isNetWorkAvaliable(mContext)) {
			new GetEvaluationTask(1).execute();
		} else {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("全部评价");
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			public void rightClick() {
			}

			public void leftClick() {
				finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}

	/** 取第p页评价；成功时追加到列表(第1页时替换) */
	class GetEvaluationTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {
		private int p;

		GetEvaluationTask(int p) {
			this.p = p;
		}

		@Override
		protected List<Map<String, Object>> doInBackground(Void... params) {
			JSONObject json = new JSONObject();
			try {
				json.put("SHOPID", shopid);
				json.put("USERIMEI", MainActivity.PhoneIMEI);
				// SHOPCLASS "0" is also what ShopDetailActivity sends with its O027 request.
				json.put("SHOPCLASS", "0");
				json.put("PageSize", page_size);
				json.put("CurrentPage", p);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String myData = ConnectUtils.Post_Myparams(json.toString(), "O027");
			try {
				JSONObject obj = new JSONObject(myData);
				if (obj.getInt("Recode") != 1) {
					return null;
				}
				// Written here on the worker thread and read by onRefresh on the UI thread.
				TotalNum = obj.getInt("EvalSum");
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				JSONArray jsList = obj.getJSONArray("EVALLIST");
				for (int i = 0; i < jsList.length(); i++) {
					JSONObject jb = jsList.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					// USERNICK and EVALIMG may be absent and become empty strings; the other three
					// keys are required, and a missing one drops the whole page.
					map.put("USERNICK", jb.optString("USERNICK"));
					map.put("ADDTIME", jb.getString("ADDTIME"));
					map.put("EVALNUM", jb.getString("EVALNUM"));
					map.put("EVALNAME", jb.getString("EVALNAME"));
					map.put("EVALIMG", jb.optString("EVALIMG"));
					list.add(map);
				}
				return list;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
			evaluationListView.onRefreshComplete();
			if (result == null) {
				// A failed later page keeps the list and shows no error; only a failed first page
				// switches to the error layout.
				if (p == 1) {
					error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
				return;
			}
			page = p;
			if (p == 1) {
				datalist.clear();
			}
			datalist.addAll(result);
			adapter.notifyDataSetChanged();
			// An empty list after a successful page shows the no-data state.
			if (datalist.isEmpty()) {
				error_layout.setErrorType(EmptyLayout.NODATA);
			} else {
				error_layout.dismiss();
			}
		}
	}
}
