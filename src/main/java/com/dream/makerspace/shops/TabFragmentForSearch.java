/*
 * Shows shop search results in a pull-to-refresh list and opens a shop's detail screen when a row
 * is tapped. The search type, text and area sit in static fields shared by every instance, and the
 * sort order comes from the constructor's argument bundle. onCreateView starts ShopsListViewTask
 * for the first page. A pull-down runs GetDataTask(true) to reload page 1, and a pull-up runs
 * GetDataTask(false) to fetch and append the next page. Both tasks call getShopListData on a
 * background thread, which also sets recode, TotalNum and tempdatalist; the UI-thread
 * onPostExecute then reads those fields, so each task relies on that order.
 */
package com.dream.makerspace.shops;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.rcListViewAdapter;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.utils.ToastUtil;
import com.dream.makerspace.views.CustomProgressDialog;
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

@SuppressLint("ValidFragment")
public class TabFragmentForSearch extends Fragment {
	/**
	 * Static, so all instances share these values. Each request reads them when it runs, so
	 * changing them affects the next load or refresh.
	 */
	public static String shoptypeid="0";
	public static String searchcontent="";
	public static String searcharea="";

	private EmptyLayout error_layout;
	Context mContext = getActivity();
	int currentNum = 1;
	private List<String> list = new ArrayList<String>();
	private boolean isLoadFinished;

	private PullToRefreshListView space_listView;// pulltofresh

	private ShopsListActivity spaceActivity;
	rcListViewAdapter adapter; // 自定义的适配器
	
	List<Map<String, Object>> listfromnet; // 解析出来的数据
	private DataLoader loader;
	private HashMap<String, String> loaderMap = new HashMap<String, String>();
	List<Map<String, Object>> datalist2;
	List<Map<String, Object>> tempdatalist;// 用于下拉刷新数据的缓存

	SharedPreferenceUtil mSharedPreferenceUtil;
	String Swheres;
	List<List<Map<String, Object>>> c;
	String totaldata;
	TextView test;

	/**
	 * Each task sets this on its background thread, and its onPostExecute reads it to choose
	 * between showing rows and showing the network error.
	 */
	boolean network = true;// 用于判断是否有网络
	/**
	 * One-based page number sent as CurrentPage. A pull-down resets it to 1, and a pull-up
	 * increments it before the request.
	 */
	int page = 1;
	int page_size = 10;
	/**
	 * Holds the TotalNum of the last parsed response. A pull-up compares it with page * page_size.
	 */
	int TotalNum;
	String typename = "空间汇";
	String city = "";
	String area = "";
	String search = "";
	String shoppos = "";
	/**
	 * Sent as SHOPORDER. It defaults to "0", is set from the constructor's pos and is read back
	 * from the arguments in onCreate.
	 */
	String shoporder = "0";

	/**
	 * Holds the last response's Recode. The "no related info" toast appears only when the list is
	 * empty and this is 1.
	 */
	private int recode;

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};


	/**
	 * Stores pos as a decimal string in the argument bundle, so pos 2 becomes "2". The bundle
	 * keeps it when Android re-creates the fragment through the no-argument constructor.
	 */
	public TabFragmentForSearch(int pos) {
		super();
		shoporder=Integer.toString(pos);
		Bundle args = new Bundle();
		args.putString("shoporder", shoporder);
		setArguments(args);
	}

	public TabFragmentForSearch() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.space_tab_fragment, container, false);

		space_listView = (PullToRefreshListView) view
				.findViewById(R.id.space_pulltorefreshlistView);
		error_layout = (EmptyLayout) view.findViewById(R.id.error_layout);
		// The loading state stays until the first load finishes.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		datalist2 = new ArrayList<Map<String, Object>>();
		tempdatalist = new ArrayList<Map<String, Object>>();

		// 自定义Adapter
		adapter = new rcListViewAdapter(getActivity(), datalist2);
		space_listView.setAdapter(adapter);

		// With no network, the first load is not started and the error state shows; the pull
		// gestures can still start GetDataTask.
		if(!NetWorkUtils.isNetWorkAvaliable(getActivity())){
			//网络不可用
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}else{
			new ShopsListViewTask().execute();
		}
		
		space_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Reported positions are one higher than datalist2 indexes, so position 1 maps to
				// row 0.
				String shopid = datalist2.get(position-1).get("shopid").toString();
				String disAcountList="";
				// The value is null when the response had no DisAcountList array, and then an
				// empty string is passed on.
				if(datalist2.get(position-1).get("disAcountList")!=null){
				disAcountList = datalist2.get(position-1).get("disAcountList").toString();}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("shopid", shopid);
				bundle.putString("disAcountList", disAcountList);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), ShopDetailActivity.class);
				startActivity(intent);
			}
		});

		// 下拉刷新，上拉加载更多
		space_listView.setMode(PullToRefreshBase.Mode.BOTH);
		space_listView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						SimpleDateFormat df = new SimpleDateFormat(
								"MM-dd HH:mm:ss");
						space_listView.getLoadingLayoutProxy()
								.setRefreshingLabel("正在刷新");// 刷新时
						space_listView.getLoadingLayoutProxy().setPullLabel(
								"下拉刷新");// 下来时
						space_listView.getLoadingLayoutProxy().setReleaseLabel(
								"释放刷新");// 释放刷新
						String label = df.format(new Date());
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"最后更新时间:" + label);

						new GetDataTask(true).execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With page 2 and page_size 10, count is 20; if TotalNum is 18, the labels
						// change to "all loaded". The task below still runs in both branches.
						int count = (page) * page_size;
						int listsize = TotalNum;
						Log.v("count", count + "--------" + listsize);
						if (count >= listsize) {
							space_listView.getLoadingLayoutProxy()
									.setRefreshingLabel("已全部加载完成");
							space_listView.getLoadingLayoutProxy().setPullLabel(
									"已全部加载完成");
							space_listView.getLoadingLayoutProxy()
									.setReleaseLabel("已全部加载完成");
						} else {
							space_listView.setMode(PullToRefreshBase.Mode.BOTH);
							SimpleDateFormat df = new SimpleDateFormat(
									"MM-dd HH:mm:ss");
							space_listView.getLoadingLayoutProxy()
									.setRefreshingLabel("加载中...");// 刷新时
							space_listView.getLoadingLayoutProxy().setPullLabel(
									"更多");// 下来时
							space_listView.getLoadingLayoutProxy()
									.setReleaseLabel("释放刷新");// 释放刷新
							String label = "最后更新时间:" + df.format(new Date());
							refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						}
						new GetDataTask(false).execute();
					}
				});
		return view;
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			shoporder = getArguments().getString("shoporder");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * isDropDown true reloads page 1 and replaces the rows. False fetches the next page and
	 * appends it.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List> {
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			super();
			this.isDropDown = isDropDown;
		}

		@Override
		protected List doInBackground(Void... p) {
			try {
				// Waits one second before the request. An interruption is ignored and the request
				// goes ahead.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			// The activity can detach during the wait. In that case network becomes false and
			// tempdatalist keeps its previous contents.
			if (getActivity() != null && NetWorkUtils.isNetWorkAvaliable(getActivity())) {
				network = true;
				if (isDropDown) {
					page = 1;
					// The literal 10 matches page_size.
					tempdatalist = getShopListData(10, 1, "", searcharea, searchcontent, shoptypeid, "", shoporder);
				} else {
					page++;
					tempdatalist = getShopListData(10, page, "", searcharea, searchcontent,shoptypeid, "", shoporder);
				}
			} else {
				network = false;
			}

			return tempdatalist;
		}

		@Override
		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			// Left while the wait or the request ran: the screen is gone, so nothing is shown.
			if (getActivity() == null) {
				return;
			}
			if (network) {
				if (isDropDown) {
					datalist2 = tempdatalist;
					// The list gets an adapter on the new rows even when there are none, so no
					// old row stays to tap and later pull-ups show what they add.
					adapter = new rcListViewAdapter(getActivity(),datalist2);
					space_listView.setAdapter(adapter);
					if (datalist2.size() > 0) {
						adapter.notifyDataSetChanged();
						SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");
					} else if (datalist2.size() == 0&&recode==1) {
						ToastUtil.showToast(getActivity(), "暂无相关信息！");
					}
				} else {
					// Appends to the list the current adapter already holds, so a notify is enough
					// to show the new rows.
					datalist2.addAll(tempdatalist);
					adapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(getActivity(), "加载失败，请检查网络设置！",Toast.LENGTH_SHORT).show();
			}
			// Runs in every attached branch, so the pull indicator always stops.
			space_listView.onRefreshComplete();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TabFragmentForSearch");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TabFragmentForSearch");
	}

	/**
	 * Fetches the first page with page_size and the current page, showing a progress dialog on the
	 * order "0" tab.
	 */
	class ShopsListViewTask extends AsyncTask<Integer, Integer, Integer> {

		private CustomProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage("正在加载中...");
			// Only the order "0" tab shows the dialog; the other tabs load without it.
			if (progressDialog != null&&shoporder.equals("0")) {
				progressDialog.show();
			}
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			int p = 1;
			publishProgress(p);
			// Unlike GetDataTask, there is no wait and no detached-activity check.
			if (NetWorkUtils.isNetWorkAvaliable(getActivity())) {
				network = true;
				tempdatalist = getShopListData(page_size, page, "", searcharea, searchcontent, shoptypeid, "", shoporder);
			} else {
				network = false;
			}
			p++;
			publishProgress(p);
			return p;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			space_listView.onRefreshComplete();
			if (network) {
				// With a non-empty result the list gets a new adapter and the error layout is
				// hidden. With an empty result and a Recode other than 1, the layout stays in its
				// loading state.
				datalist2 = tempdatalist;
				if (datalist2.size() > 0) {
					adapter = new rcListViewAdapter(getActivity(),datalist2);
					space_listView.setAdapter(adapter);
					error_layout.dismiss();
				} else if (datalist2.size() == 0&&recode==1) {
					ToastUtil.showToast(getActivity(), "暂无相关信息！");
					error_layout.setErrorType(EmptyLayout.NODATA);
				}

			} else {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				Toast.makeText(getActivity(), "加载失败，请检查网络设置！",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Builds the request JSON, posts it under code "P004_2" through ConnectUtils.Post_Myparams and
	 * turns each List entry into a row map. Every call returns a fresh list. The list is empty
	 * when the response is null, an empty string or unparseable. If a row fails to parse, the rows
	 * before it are kept. The call also sets totaldata, recode and TotalNum as side effects.
	 */
	public List getShopListData(int page_size, int page, String city,
			String area, String search, String shoptypeid, String shoppos, String shoporder) {
		JSONObject json = new JSONObject();
		listfromnet = new ArrayList<Map<String, Object>>();
		try {
			json.put("PageSize", page_size);
			json.put("CurrentPage", page);
			// Sends the device id held in MainActivity.PhoneIMEI as USERIMEI.
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("SHOPPROVICE", city);
			json.put("SHOPCITY", area);
			json.put("SHOPNAME", search);
			json.put("SHOPTYPEID", shoptypeid);
			json.put("SHOPPOS", shoppos);
			json.put("SHOPORDER", shoporder);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "P004_2";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		totaldata = myData;

		if (myData != null) {
			if (!myData.equals("")) {
				try {
					JSONObject jArray = new JSONObject(myData);
					// Recode and TotalNum are read before List. If either is missing, the
					// JSONException leaves the list empty and these fields keep their previous
					// values.
					recode=jArray.getInt("Recode");
					TotalNum = jArray.getInt("TotalNum");
					JSONArray jsList = jArray.getJSONArray("List");

					for (int i = 0; i < jsList.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jb = jsList.getJSONObject(i);
						c = new ArrayList<List<Map<String, Object>>>();
						// Stored as an Integer, which the click handler turns back into a string.
						map.put("shopid", jb.getInt("SHOPID"));
						map.put("shopname", jb.getString("SHOPNAME"));
						map.put("shopdesc", jb.getString("SHOPDESC"));
						map.put("shopimg", jb.getString("SHOPIMG"));
						map.put("shopaddress", jb.getString("SHOPADDRESS"));
						// optJSONArray yields null when the key is absent or is not an array, so
						// the map may hold null here.
						JSONArray jsListC = jb.optJSONArray("DisAcountList");
						map.put("disAcountList", jsListC);

						listfromnet.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}
			}
		}
		return listfromnet;

	}

}
