/*
 * Shows one category of the user's activity ticket orders in a pull-to-refresh list, with paging,
 * order detail, payment and deletion. The type given at construction is sent as USERCLASS, along
 * with the user id, device IMEI and page numbers, to a POST helper, and each JSON reply becomes a
 * list of string-keyed maps. Task does a full reload that also picks the empty-state view from
 * totalNum. GetDataTask serves pull-down refresh and pull-up paging, and DeleteTask removes one
 * order and then reloads. The background tasks and UI callbacks share currentPage, totalNum,
 * tempdatalist, datalist and delOrderId through fields rather than passing them along.
 */
package com.dream.makerspace.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.dream.makerspace.Constants;
import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.RegisteredActivityAdapter;
import com.dream.makerspace.adapter.RegisteredActivityAdapter.Callback;
import com.dream.makerspace.base.BaseFragment;
import com.dream.makerspace.personal.TicketOrderDetailActivity;
import com.dream.makerspace.personal.TicketOrderPayActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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
 * The ValidFragment check flags fragments that declare a constructor with arguments, like the one
 * below.
 */
@SuppressLint("ValidFragment")
public class RegisteredActivityFragment extends BaseFragment {
	private PullToRefreshListView pull_listView;
	/**
	 * Rows the adapter shows. A full reload or a non-empty pull-down replaces it with the fetched
	 * list, and pull-up grows it with addAll.
	 */
	List<Map<String, Object>> datalist;
	/**
	 * Result of the latest getData call. The onPostExecute handlers read this field, not their
	 * parameter.
	 */
	List<Map<String, Object>> tempdatalist;
	RegisteredActivityAdapter mAdapter;

	private EmptyLayout error_layout;

	/**
	 * One-based page last requested. Task and pull-down reset it to 1, and each pull-up fetch
	 * increments it first.
	 */
	int currentPage = 1;
	int pageSize = 20;
	/**
	 * Stays -1 until a reply carrying both Recode and TotalNum is parsed, even when Recode is not
	 * 1. Task shows the network error view for -1, the no-data view for 0, and the list above 0.
	 */
	int totalNum = -1;// 用来记录总的数据量

	SharedPreferenceUtil mSharedPreferenceUtil;
	String userId;
	/**
	 * Order id chosen in delClick. DeleteTask reads it when it runs, so it belongs to the last row
	 * whose delete was tapped.
	 */
	String delOrderId;
	List<Map<String, Object>> listfromnet;

	/**
	 * Sent as USERCLASS. Stays at its default when the no-argument constructor is used and no
	 * arguments are set.
	 */
	String type = "1";

	/**
	 * Keeps pos both in the field and in the arguments bundle, so a fragment recreated through the
	 * no-argument constructor gets the same type back in onCreate.
	 */
	public RegisteredActivityFragment(String pos) {
		type = pos;
		Bundle args = new Bundle();
		args.putString("type", pos);
		setArguments(args);
	}

	public RegisteredActivityFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pulltorefreshlistview_fragment,
				container, false);
		pull_listView = (PullToRefreshListView) view
				.findViewById(R.id.pulltorefreshlistView);

		error_layout = (EmptyLayout) view.findViewById(R.id.error_layout);
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);

		// The adapter starts on an empty list, and the loading state set above stays until a Task
		// finishes.
		datalist = new ArrayList<Map<String, Object>>();
		tempdatalist = new ArrayList<Map<String, Object>>();
		mAdapter = new RegisteredActivityAdapter(getActivity(), datalist);
		pull_listView.setAdapter(mAdapter);

		pull_listView.setMode(Mode.BOTH);// 下拉上拉都有效果

		/********************************************
		 * 下拉刷新、上拉加载更多
		 ********************************************/
		pull_listView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"MM-dd HH:mm:ss");
						pull_listView.getLoadingLayoutProxy()
								.setRefreshingLabel("正在刷新");
						pull_listView.getLoadingLayoutProxy().setPullLabel(
								"下拉刷新");
						pull_listView.getLoadingLayoutProxy().setReleaseLabel(
								"释放刷新");
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										"最后更新时间:" + sdf.format(new Date()));
						// Pull-down always refetches page 1 and replaces the whole list when that
						// page has rows.
						new GetDataTask(true).execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Counts the rows covered by the pages loaded so far and compares them
						// with the server total. With pageSize 20 and totalNum 35, page 1 gives 20
						// < 35, so the else branch loads page 2. Page 2 gives 40 >= 35, which
						// switches the labels to all-loaded, yet GetDataTask(false) still requests
						// page 3 and appends whatever it returns.
						int linshi = currentPage * pageSize;
						int linshi2 = totalNum;
						Log.v("count", linshi + "--------" + linshi2);
						if (linshi >= linshi2) {
							pull_listView.getLoadingLayoutProxy()
									.setRefreshingLabel("已全部加载完成");
							pull_listView.getLoadingLayoutProxy().setPullLabel(
									"已全部加载完成");
							pull_listView.getLoadingLayoutProxy()
									.setReleaseLabel("已全部加载完成");
							new GetDataTask(false).execute();

						} else {
							pull_listView.setMode(Mode.BOTH);

							SimpleDateFormat sdf = new SimpleDateFormat(
									"MM-dd HH:mm:ss");
							pull_listView.getLoadingLayoutProxy()
									.setRefreshingLabel("加载中...");

							pull_listView.getLoadingLayoutProxy().setPullLabel(
									"更多");
							pull_listView.getLoadingLayoutProxy()
									.setReleaseLabel("释放刷新");
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(
											"最后更新时间:"
													+ sdf.format(new Date()));
							new GetDataTask(false).execute();
						}

					}
				});

		// Tapping the error or empty view shows the loading state again and runs a full reload.
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
				new Task().execute();
			}
		});
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments take precedence over the field, so the type survives recreation. userId is
		// read once here from the userInfo preferences and reused by every request.
		if (getArguments() != null) {
			type = getArguments().getString("type");
		}
		mSharedPreferenceUtil = new SharedPreferenceUtil(getActivity(),
				"userInfo");
		userId = mSharedPreferenceUtil.getId();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onStart() {

		super.onStart();
		Log.v("onStart", "onStart" + type);
	}

	@Override
	public void onResume() {

		super.onResume();
		MobclickAgent.onPageStart("RegisteredActivityFragment");
		Log.v("onResume", "onResume" + type);

		// Constants.refresh is a static flag. Clearing it before reloading means only the first
		// instance to resume after it is set does the reload.
		if (Constants.refresh) {
			Constants.refresh = false;
			new Task().execute();
		}
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd("RegisteredActivityFragment");
	}

	/**
	 * Full reload through Task, the same path as the error-view tap and onActivityResult.
	 */
	@Override
	protected void lazyLoad() {
		new Task().execute();
	}

	Context mContext = getActivity();

	/**
	 * 
	 * 加载数据
	 */
	private List getData(int pagesize, int currentpage) {

		String myData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("USERID", userId);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("USERCLASS", type);
			json.put("PAGESIZE", pagesize);
			json.put("CURRENTPAGE", currentpage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "A038_2"; // 活动订单查询接口
		myData = ConnectUtils.Post_Myparams(data_params, code_params);

		// Built before parsing, so a null reply still yields an empty list. Each map is added as
		// soon as it is filled, so rows parsed before a JSONException are kept.
		listfromnet = new ArrayList<Map<String, Object>>();
		int reco;

		if (null != myData) {
			try {
				JSONObject myDataObj = new JSONObject(myData);
				// Recode is read before TotalNum, so a reply without Recode leaves totalNum
				// unchanged.
				reco = myDataObj.getInt("Recode");
				totalNum = myDataObj.getInt("TotalNum");
				if (reco == 1) {
					JSONArray jsList = myDataObj.getJSONArray("List");
					// Every field is required. getInt or getString throws on a missing key, which
					// ends the loop and keeps the rows already added.
					for (int i = 0; i < jsList.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jb = jsList.getJSONObject(i);
						// ACTIVITYID is stored as an Integer and the rest as Strings. This class
						// reads ACTIVITYID only through toString.
						map.put("ACTIVITYID", jb.getInt("ACTIVITYID"));
						map.put("ACTIVITYNAME", jb.getString("ACTIVITYNAME"));
						map.put("ACTIVITYDESC", jb.getString("ACTIVITYDESC"));
						map.put("ACTIVITYIMG", jb.getString("ACTIVITYIMG"));
						map.put("ACTIVITYPEOPLE",
								jb.getString("ACTIVITYPEOPLE"));
						map.put("TEL", jb.getString("TEL"));
						map.put("TICKETID", jb.getString("TICKETID"));
						map.put("TICKETNAME", jb.getString("TICKETNAME"));
						map.put("TICKETPRICE", jb.getString("TICKETPRICE"));
						map.put("ACTIVITYORDERSTATUS",
								jb.getString("ACTIVITYORDERSTATUS"));
						map.put("ACTIVITYORDERSTATUSDESC",
								jb.getString("ACTIVITYORDERSTATUSDESC"));
						map.put("ACTIVITYORDERID",
								jb.getString("ACTIVITYORDERID"));
						map.put("SHOPNAME", jb.getString("SHOPNAME"));
						listfromnet.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listfromnet;
	}

	private String recode;

	/**
	 * Runs on DeleteTask's worker thread and returns the reply's Recode as text, which DeleteTask
	 * maps to its toasts.
	 */
	public String deletCollection(String userid, String delorderid) {
		String myData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("USERID", userid);
			json.put("ACTIVITYORDERID", delorderid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "A039_3";
		myData = ConnectUtils.Post_Myparams(data_params, code_params);
		recode = null;

		if (null != myData) {
			try {
				JSONObject myDataObj = new JSONObject(myData);
				// recode is reset above, so a null or unparsable response returns null.
				recode = myDataObj.getString("Recode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return recode;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one GetDataTask's pay handler uses, so a successful return from
		// that screen reloads from page 1.
		if (Activity.RESULT_OK == resultCode && requestCode == 1) {
			new Task().execute();
		}
	}

	// 删除任务
	class DeleteTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			// delOrderId is read when the task runs, not when the task was created.
			String recode = deletCollection(userId, delOrderId);
			return recode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null reply, or any code other than 1, 2 and 3, shows nothing. Only success reloads
			// the list.
			if (result != null) {
				if (result.equals("2")) {
					Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_LONG)
							.show();
				} else if (result.equals("1")) {
					Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_LONG)
							.show();
					new Task().execute();
				} else if (result.equals("3")) {
					Toast.makeText(getActivity(), "无法删除 ", Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}

	/**
	 * 任务线程
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List> {

		/**
		 * True for pull-down, which restarts at page 1. False for pull-up, which fetches the next
		 * page.
		 */
		private boolean isDropDown = true;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected List doInBackground(Void... params) {
			// 模拟耗时
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			// currentPage is changed on the worker thread before the fetch.
			if (isDropDown) {
				currentPage = 1;
				tempdatalist = getData(pageSize, currentPage);

			} else {
				currentPage++;
				tempdatalist = getData(pageSize, currentPage);
			}
			return tempdatalist;
		}

		@Override
		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			if (isDropDown) {
				// datalist is replaced by the new page and the adapter rebuilt when that page is
				// non-empty. An empty page clears the current list instead.
				if (tempdatalist.size() > 0) {
					datalist = tempdatalist;
					mAdapter = new RegisteredActivityAdapter(getActivity(),
							datalist);
					pull_listView.setAdapter(mAdapter);

					// These handlers read datalist at click time, so they index whatever list the
					// field holds then.
					mAdapter.setOnPayOrDelClickListener(new Callback() {

						@Override
						public void payClick(View v, int position) {
							String ACTIVITYORDERID = datalist.get(position)
									.get("ACTIVITYORDERID").toString();
							String activityID = datalist.get(position)
									.get("ACTIVITYID").toString();
							Intent intent = new Intent();
							intent.putExtra("ACTIVITYORDERID", ACTIVITYORDERID);
							intent.putExtra("activityID", activityID);
							intent.setClass(getActivity(),
									TicketOrderPayActivity.class);
							// Started for a result, so onActivityResult reloads after a successful
							// payment. The Task handler below starts the same screen without a
							// result.
							startActivityForResult(intent, 1);
						}

						@Override
						public void delClick(View v, int position) {
							// Stored in a field before the dialog opens. Confirming starts
							// DeleteTask, which reads it.
							delOrderId = datalist.get(position)
									.get("ACTIVITYORDERID").toString();
							AlertDialog.Builder builder = new AlertDialog.Builder(
									getActivity());
							builder.setMessage("确认删除吗？");
							builder.setTitle("提示");
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											new DeleteTask().execute();
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									});
							builder.create().show();

						}
					});
				} else {
					// Cleared in place, so the current adapter, which was built on this same list,
					// sees the change.
					datalist.clear();
					mAdapter.notifyDataSetChanged();
				}
			} else {
				// Appends the fetched page. An empty page leaves the list as it is.
				datalist.addAll(tempdatalist);
				mAdapter.notifyDataSetChanged();
			}
			// Ends the refresh animation for both directions.
			pull_listView.onRefreshComplete();
		}

	}

	/**
	 * Unlike GetDataTask, this sets the item click listener and starts the pay screen without a
	 * result. It also leaves the list untouched when no network is found.
	 */
	class Task extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			int p = 1;
			publishProgress(p);

			if (NetWorkUtils.isNetWorkAvaliable(getActivity())) {
				// Restarts at page 1. Without a network, currentPage, tempdatalist and totalNum
				// keep their earlier values.
				currentPage = 1;
				tempdatalist = getData(pageSize, currentPage);
			}
			p++;
			publishProgress(p);
			return p;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// datalist follows tempdatalist only when the adapter is rebuilt on it, so the two
			// stay paired.
			if (totalNum == -1) {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);// 网络连接异常
			} else if (totalNum == 0) {
				error_layout.setErrorType(EmptyLayout.NODATA);
			} else if (totalNum > 0) {
				// When totalNum is above 0 but the page is empty, the old list stays and the error
				// view is still dismissed below.
				if (tempdatalist != null && tempdatalist.size() > 0) {
					datalist = tempdatalist;

					mAdapter = new RegisteredActivityAdapter(getActivity(),
							datalist);
					pull_listView.setAdapter(mAdapter);

					pull_listView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The position is shifted by one to skip the header row the
							// pull-to-refresh list places before the adapter's rows. The pay and
							// delete callbacks index datalist without this shift.
							String ACTIVITYORDERID = datalist.get(position - 1)
									.get("ACTIVITYORDERID").toString();
							String activityID = datalist.get(position - 1)
									.get("ACTIVITYID").toString();
							Intent intent = new Intent();
							intent.putExtra("ACTIVITYORDERID", ACTIVITYORDERID);
							intent.putExtra("activityID", activityID);
							intent.setClass(getActivity(),
									TicketOrderDetailActivity.class);

							startActivity(intent);
						}
					});

					mAdapter.setOnPayOrDelClickListener(new Callback() {

						@Override
						public void payClick(View v, int position) {
							String ACTIVITYORDERID = datalist.get(position)
									.get("ACTIVITYORDERID").toString();
							String activityID = datalist.get(position)
									.get("ACTIVITYID").toString();
							Intent intent = new Intent();
							intent.putExtra("ACTIVITYORDERID", ACTIVITYORDERID);
							intent.putExtra("activityID", activityID);
							intent.setClass(getActivity(),
									TicketOrderPayActivity.class);
							// Started without a result, so returning from payment does not trigger
							// onActivityResult's reload.
							startActivity(intent);
						}

						@Override
						public void delClick(View v, int position) {
							delOrderId = datalist.get(position)
									.get("ACTIVITYORDERID").toString();
							AlertDialog.Builder builder = new AlertDialog.Builder(
									getActivity());
							builder.setMessage("确认删除吗？");
							builder.setTitle("提示");
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											new DeleteTask().execute();
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									});
							builder.create().show();
						}
					});
				}
				// Dismissed for any positive total, whether or not the list was replaced.
				error_layout.dismiss();
			}
		}
	}
}
