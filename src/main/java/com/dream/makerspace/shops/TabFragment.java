/*
 * Shows a pull-to-refresh grid of shops of one type, loaded a page at a time from the server with
 * the request code P004_2. onCreateView binds an empty adapter and starts ShopsListViewTask to
 * load the first page. A pull-down runs GetDataTask(true), which resets to page 1 and replaces the
 * rows; a pull-up runs GetDataTask(false), which moves to the next page and appends its rows. Both
 * tasks fill the shared fields tempdatalist, network, recode and TotalNum on the background
 * thread, and read them back in onPostExecute. Tapping a shop opens ShopDetailActivity with its
 * shopid and discount list.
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
import android.widget.GridView;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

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
 * The no-argument constructor is what the system uses when it recreates this fragment; shoptypeid
 * is kept as a fragment argument too, so onCreate gives a recreated tab the value passed in.
 */
@SuppressLint("ValidFragment")
public class TabFragment extends Fragment {
	Context mContext = getActivity();
	int currentNum = 1;
	private boolean isLoadFinished;
	private DataLoader loader;
	/**
	 * Copied from the response's Recode field; an empty result raises the "no information" toast
	 * only when this is 1.
	 */
	private int recode;
	private List<String> list = new ArrayList<String>();
	private HashMap<String, String> loaderMap = new HashMap<String, String>();
	boolean network = true;
	/**
	 * 1-based page last requested; a pull-down sets it back to 1 and a pull-up raises it before
	 * requesting.
	 */
	int page = 1;
	/**
	 * Used for the first load and the all-loaded check; GetDataTask passes a literal 10 instead of
	 * reading this field.
	 */
	int page_size = 10;
	/**
	 * Sent as SHOPTYPEID; per the request docs, 0 means all types.
	 */
	public String shoptypeid = "0";
	String typename = "空间汇";
	/**
	 * Static, so every TabFragment instance sends the same search word (as SHOPNAME) and area (as
	 * SHOPCITY).
	 */
	public static String searchcontent = "";
	public static String searcharea = "";
	SharedPreferenceUtil mSharedPreferenceUtil;
	List<List<Map<String, Object>>> c;
	String Swheres;
	TextView test;
	String city = "";
	String area = "";
	String search = "";
	String shoppos = "";
	/**
	 * Sort order sent as SHOPORDER; the progress dialog is shown only while it is "0".
	 */
	String shoporder = "0";
	PullToRefreshGridView space_listView;
	List<Map<String, Object>> listfromnet;
	List<Map<String, Object>> datalist2;
	/**
	 * Written by each task's doInBackground and read in its onPostExecute, which the framework
	 * runs afterwards on the UI thread.
	 */
	List<Map<String, Object>> tempdatalist;
	rcListViewAdapter adapter;
	/**
	 * Total shop count from the last response; onPullUpToRefresh compares it with page *
	 * page_size.
	 */
	int TotalNum;
	String totaldata;
	private ShopsListActivity spaceActivity;
	
	public TabFragment() {
	}

	/**
	 * The id is also stored as an argument, so onCreate restores it when the system recreates the
	 * fragment.
	 */
	public TabFragment(String pos) {
		shoptypeid = pos;
		Bundle args = new Bundle();
		args.putString("shoptypeid", pos);
		setArguments(args);
	}

	/**
	 * Reads the message code but acts on no message.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		};
	};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment made with the no-argument constructor has no arguments and keeps the default
		// "0".
		if (getArguments() != null) {
			shoptypeid = getArguments().getString("shoptypeid");
		}
	}
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.maker_tab_fragment, container, false);

		space_listView = (PullToRefreshGridView) view
				.findViewById(R.id.makergridView);
		// The grid starts with an empty adapter, so it can be shown before the first page arrives.
		datalist2 = new ArrayList<Map<String, Object>>();
		tempdatalist = new ArrayList<Map<String, Object>>();
		adapter = new rcListViewAdapter(getActivity(), datalist2);
		space_listView.setAdapter(adapter);
		new ShopsListViewTask().execute();

		// 点击列表事件捕获
		space_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A grid has no header row, so the position indexes datalist2 directly. shopid is
				// stored as an Integer, so toString gives its decimal text.
				String shopid = datalist2.get(position).get("shopid")
						.toString();
				// Stays empty when the shop had no DisAcountList array; otherwise it holds the
				// JSON text of that array.
				String disAcountList = "";
				if (datalist2.get(position).get("disAcountList") != null) {
					disAcountList = datalist2.get(position)
							.get("disAcountList").toString();
				}

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("shopid", shopid);
				bundle.putString("disAcountList", disAcountList);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), ShopDetailActivity.class);
				startActivity(intent);
			}
		});

		// 下拉刷新、上拉加载事件处理
		space_listView.setMode(PullToRefreshBase.Mode.BOTH);
		space_listView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"MM-dd HH:mm:ss");
						space_listView.getLoadingLayoutProxy()
								.setRefreshingLabel("正在刷新");
						space_listView.getLoadingLayoutProxy().setPullLabel(
								"下拉刷新");
						space_listView.getLoadingLayoutProxy().setReleaseLabel(
								"释放刷新");
						refreshView
								.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										"最后更新时间:"
												+ dateFormat.format(new Date()));
						// 异步重新加载第一页数据
						new GetDataTask(true).execute();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Example: after page 2 with page_size 10, count is 20; if TotalNum is 20,
						// only the labels change. A GetDataTask(false) is still started after
						// either branch.
						int count = page * page_size;
						int totalcount = TotalNum;
						Log.v("count", count + "--------" + totalcount);
						if (count >= totalcount) {
							space_listView.getLoadingLayoutProxy()
									.setRefreshingLabel("已全部加载完成");
							space_listView.getLoadingLayoutProxy()
									.setPullLabel("已全部加载完成");
							space_listView.getLoadingLayoutProxy()
									.setReleaseLabel("已全部加载完成");

						} else {
							space_listView.setMode(PullToRefreshBase.Mode.BOTH);
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"MM-dd HH:mm:ss");
							space_listView.getLoadingLayoutProxy()
									.setRefreshingLabel("加载中...");
							space_listView.getLoadingLayoutProxy().setPullLabel(
									"更多");
							space_listView.getLoadingLayoutProxy()
									.setReleaseLabel("释放刷新");
							refreshView
									.getLoadingLayoutProxy()
									.setLastUpdatedLabel(
											"最后更新时间:"
													+ dateFormat
															.format(new Date()));

						}
						new GetDataTask(false).execute();

					}
				});

		return view;
	}

	class ShopsListViewTask extends AsyncTask<Integer, Integer, Integer> {
		private CustomProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog
					.createDialog(getActivity());
			progressDialog.setMessage("正在加载中...");
			// Only the default sort order shows the loading dialog.
			if (progressDialog != null && shoporder.equals("0")) {
				progressDialog.show();
			}
		}

		@Override
		protected Integer doInBackground(Integer... vals) {
			int loadvalue = 1;
			// onProgressUpdate is not overridden here, so these progress calls change nothing on
			// screen, and onPostExecute ignores the returned value.
			publishProgress(loadvalue);
			// 连接网络
			if (NetWorkUtils.isNetWorkAvaliable(getActivity())) {
				network = true;
				tempdatalist = getShopListData(page_size, page, "",
						TabFragment.searcharea, TabFragment.searchcontent,
						shoptypeid, "", shoporder);
			} else {
				// The offline state is kept in the shared field, and onPostExecute reads it to
				// choose the failure toast.
				network = false;
			}

			++loadvalue;
			publishProgress(loadvalue);
			return loadvalue;
		}

		@Override
		protected void onPostExecute(Integer n) {
			super.onPostExecute(n);
			// n为doInBackground函数的返回值，返回给onPostExecute()
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Ends any pull animation, whether or not the load succeeded.
			space_listView.onRefreshComplete();
			if (network) {

				// The adapter is replaced only when rows came back. On an empty result the grid
				// keeps its current adapter.
				datalist2 = tempdatalist;
				if (datalist2.size() > 0) {
					// 绑定数据
					adapter = new rcListViewAdapter(getActivity(), datalist2);
					space_listView.setAdapter(adapter);
					space_listView.setAdapter(adapter);
				} else if (datalist2.size() == 0 && recode == 1) {
					ToastUtil.showToast(getActivity(), "暂无相关信息！");
				}

			} else {
				Toast.makeText(getActivity(), "加载失败，请检查网络设置！",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 获取空间的数据列表.
	 * 
	 * @param page_size
	 *            ：每页数量
	 * @param page
	 *            ：第几页index从1开始
	 * @param city
	 *            ：当前城市市ID
	 * @param area
	 *            ：当前城市区ID
	 * @param search
	 *            ：搜索字词，没有为""
	 * @param shoptypeid
	 *            :门店分类TypeID全部为0
	 * @param shoppos
	 *            :门店的经纬度x1,y1，没有为""
	 * @param shoporder
	 *            :默认 0 综合排序 ，1 离我最近 2人气最高，3评分最高，4消费最低
	 */
	public List getShopListData(int page_size, int page, String city,
			String area, String search, String shoptypeid, String shoppos,
			String shoporder) {

		// Runs on a task's background thread. It builds the JSON request, posts it through
		// ConnectUtils, and maps each List entry to a row of shopid, shopname, shopdesc, shopimg,
		// shopaddress and disAcountList. A JSONException while parsing stops the loop, so the rows
		// read before it are returned. A failure before List is reached returns an empty list, and
		// recode and TotalNum keep any values they already had.
		String code_params;
		String data_params;
		JSONObject json = new JSONObject();
		listfromnet = new ArrayList<Map<String, Object>>();

		try {

			json.put("PageSize", page_size);
			json.put("CurrentPage", page);
			// The device IMEI kept by MainActivity goes with every request.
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
		data_params = json.toString();
		code_params = "P004_2";
		// 联网获取门店列表
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		// Keeps the raw response text.
		totaldata = myData;
		try {
			JSONObject jArray = new JSONObject(myData);
			// getInt throws when a field is missing, which sends control to the catch below.
			recode = jArray.getInt("Recode");
			TotalNum = jArray.getInt("TotalNum");
			JSONArray jsList = jArray.getJSONArray("List");
			JSONObject jb = null;
			for (int i = 0; i < jsList.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				jb = jsList.getJSONObject(i);

				c = new ArrayList<List<Map<String, Object>>>();

				// Stored as an Integer; the click handler turns it back into text with toString.
				map.put("shopid", jb.getInt("SHOPID"));
				map.put("shopname", jb.getString("SHOPNAME"));
				map.put("shopdesc", jb.getString("SHOPDESC"));
				map.put("shopimg", jb.getString("SHOPIMG"));
				map.put("shopaddress", jb.getString("SHOPADDRESS"));
				// optJSONArray gives null when the key is absent or is not an array; the click
				// handler treats null as an empty string.
				JSONArray jsListC = jb.optJSONArray("DisAcountList");
				map.put("disAcountList", jsListC);
				listfromnet.add(map);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return listfromnet;

	}

	private class GetDataTask extends AsyncTask<Void, Void, List> {
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		// 后台处理部分
		@Override
		protected List doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// Waits one second before loading; an interrupt only ends the wait early.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}

			if (NetWorkUtils.isNetWorkAvaliable(getActivity())) {
				network = true;
				if (this.isDropDown) {
					// A refresh always asks for page 1, so paging starts over.
					page = 1;
					tempdatalist = getShopListData(10, 1, "", searcharea,
							searchcontent, shoptypeid, "", shoporder);

				} else {
					// Example: after the first load page is 1, so this pull-up requests page 2.
					// Offline, page is left unchanged.
					page++;
					tempdatalist = getShopListData(10, page, "", searcharea,
							searchcontent, shoptypeid, "", shoporder);
				}
			} else {
				network = false;
			}

			// Offline, this returns the previous tempdatalist. onPostExecute reads the fields, not
			// this result.
			return tempdatalist;
		}

		// 根据AsyncTask的原理，onPostExecute里的result的值就是doInBackground()的返回值
		@Override
		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			if (network) {

				// A pull-down replaces the rows; a pull-up appends to them.
				if (isDropDown) {
					datalist2 = tempdatalist;
					// The grid gets an adapter on the new rows even when there are none, so no
					// old row stays to tap and later pull-ups show what they add.
					adapter = new rcListViewAdapter(getActivity(), datalist2);
					space_listView.setAdapter(adapter);
					if (datalist2.size() > 0) {
						adapter.notifyDataSetChanged();
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"MM-dd HH:mm:ss");
					} else if (datalist2.size() == 0 && recode == 1) {
						ToastUtil.showToast(getActivity(), "暂无相关信息！");
					}
				} else {
					// Appends the new page's rows in place to datalist2, then asks the adapter to
					// redraw.
					datalist2.addAll(tempdatalist);
					adapter.notifyDataSetChanged();
				}

			} else {
				// Shown when the network check failed before any request was sent.
				Toast.makeText(getActivity(), "加载失败，请检查网络设置！",
						Toast.LENGTH_SHORT).show();
			}

			// Call onRefreshComplete when the list has been refreshed.
			space_listView.onRefreshComplete();
		}
	}

}
