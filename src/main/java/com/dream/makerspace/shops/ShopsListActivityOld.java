/*
 * Shows a paged list of shops loaded from a server, with sorting, search filters and
 * pull-to-refresh. ShopsListViewTask does a full load of page `page` on create, resume and sort
 * change. GetDataTask runs on pull gestures: pull-down replaces the rows with page 1, and pull-up
 * appends the next page. Both call getShopListData, which posts the request, falls back to a
 * string held in SharedPreferenceUtil when the reply is empty, and parses the rows into maps. The
 * paging, filter and result fields are written on background threads and read on the UI thread.
 * Tapping a row sends message 101 to mHandler, which opens ShopDetailActivity.
 */
package com.dream.makerspace.shops;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.rcListViewAdapter;
import com.dream.makerspace.base.BaseActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopsListActivityOld extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.shops_pulltorefreshlistView)
	private PullToRefreshListView shops_listView;
	Context mContext = this;
	rcListViewAdapter adapter;
	@ViewInject(R.id.plug)
	private TextView plug;
	@ViewInject(R.id.sort_radioGroup)
	private RadioGroup sortRadioGroup;
	private TextView makerspaceTypeName;
	private PopupWindow mPopupWindow;
	List<List<Map<String, Object>>> c;
	/**
	 * Rows currently shown. Pull-down and non-append loads replace it, and pull-up appends to it;
	 * the item click listener reads this field at tap time, so it sees whichever list is current.
	 */
	List<Map<String, Object>> datalist2;
	List<Map<String, Object>> lista;
	List<Map<String, Object>> newlista;
	/**
	 * Recreated on every getShopListData call and returned, so tempdatalist ends up pointing at
	 * this same list.
	 */
	List<Map<String, Object>> listfromnet;
	List<Map<String, Object>> listhuifu;
	Bundle databundle;
	/**
	 * Raw reply of the latest request, stored before any fallback to the saved string.
	 */
	String totaldata;
	String searchcontent = "";
	String shoporder = "0";// 排列类型
	int page = 1; // 当前加载的页码
	int page_size = 10; // 每页元素个数
	String shoptypeid = "0";
	String orderId;
	String searcharea = "";
	String typename = "空间汇";
	String city = "";
	String area = "";
	String search = ""; // 搜索输入
	String shopid; // 店铺id
	String shoppos = ""; // 定位
	String disAcountList; // 折扣优惠信息
	boolean showdialog = true;
	boolean network = true;// 是否联网
	private int recode = 3;// state区分网络错误情况，1：没数据，3：网路超时
	/**
	 * Created in onCreate and handles only what == 101, which the item click listener sends.
	 */
	public Handler mHandler = null;
	int counter = 0;
	int TotalNum;
	/**
	 * Decides whether ShopsListViewTask.onPostExecute appends to datalist2 or replaces it; the
	 * refresh listener sets it, and sort change, onResume and the search click reset it to false.
	 */
	private boolean pullup = false;
	/**
	 * Result of the latest fetch; a background thread assigns it and onPostExecute reads it.
	 */
	List<Map<String, Object>> tempdatalist;
	private static int COUNT = 210;
	SharedPreferenceUtil mSharedPreferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopslist_activity);
		ViewUtils.inject(this);
		mSharedPreferenceUtil = new SharedPreferenceUtil(this,
				"shopInfo");
		// Extras supply the category id and title; with no extras, the default title is used and
		// shoptypeid stays "0".
		databundle = this.getIntent().getExtras();
		if (databundle != null) {
			shoptypeid = databundle.getString("typeid");
			typename = databundle.getString("typename");
		}else{
			typename = "空间汇";
		}
		prepareView();
		initEvents();
		// The adapter is bound to an empty list so the view has an adapter before the first fetch
		// completes.
		datalist2 = new ArrayList<Map<String, Object>>();
		tempdatalist = new ArrayList<Map<String, Object>>();
		adapter = new rcListViewAdapter(ShopsListActivityOld.this,
				datalist2);
		shops_listView.setAdapter(adapter);
		// onResume, which Android calls right after onCreate, also starts a ShopsListViewTask for
		// page 1.
		new ShopsListViewTask().execute();
		
		// BOTH enables both gestures: pulling down calls onPullDownToRefresh and pulling up calls
		// onPullUpToRefresh.
		shops_listView.setMode(PullToRefreshBase.Mode.BOTH);
		shops_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				pullup = false;
				
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
				shops_listView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
				shops_listView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
				shops_listView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+ dateFormat.format(new Date()));

				new GetDataTask(true).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				pullup = true;
				
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");

				shops_listView.getLoadingLayoutProxy().setRefreshingLabel("加载中...");
				shops_listView.getLoadingLayoutProxy().setPullLabel("更多");
				shops_listView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + dateFormat.format(new Date()));

				new GetDataTask(false).execute();
			}

		});
		


		// Opening the detail screen goes through this handler so the network check runs first;
		// when offline, setNetwork is called and no screen opens.
		mHandler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {

				case 101:
					if (!isNetWorkAvaliable()) {
						setNetwork();
					} else {
						Bundle bundle = new Bundle();
						bundle = msg.getData();
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(ShopsListActivityOld.this,
								ShopDetailActivity.class);
						ShopsListActivityOld.this.startActivity(intent);
					}

					break;
				default:
					break;

				}
			}
		};

	}

	private void prepareView() {
		makerspaceTypeName = (TextView) findViewById(R.id.makerspace_typename);
		makerspaceTypeName.setText(typename);
	}

	private void initEvents() {
		plug.setOnClickListener(this);
		sortRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Each sort button detaches the adapter and sets the SHOPORDER value sent
						// to the server; an unknown id keeps the previous order but still reloads.
						switch (checkedId) {
						case R.id.sort0:
							shops_listView.setAdapter(null);
							shoporder = "0";
							break;
						case R.id.sort1:
							shops_listView.setAdapter(null);
							shoporder = "1";
							break;
						case R.id.sort2:
							shops_listView.setAdapter(null);
							shoporder = "2";
							break;
						case R.id.sort3:
							shops_listView.setAdapter(null);
							shoporder = "3";
							break;
						default:
							break;
						}
						// Resetting page and pullup makes the reload replace the list with page 1
						// of the new order.
						page = 1;
						pullup = false;
						new ShopsListViewTask().execute();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 300 matches the request code used when the search screen is launched in onClick. No
		// fetch happens here, because onResume runs afterwards and reloads page 1 with these
		// filters.
		if (requestCode == 300 && resultCode == RESULT_OK) {
			Bundle bundle = new Bundle();
			bundle = data.getExtras();
			if (null != bundle) {
				page = 1;
				searcharea = bundle.getString("searcharea");
				shoptypeid = bundle.getString("shoptypeid");
				typename = bundle.getString("shoptypename");
				searchcontent = bundle.getString("searchcontent");
				makerspaceTypeName.setText(typename);

			}
		}
	}

	// 获得店铺列表数据
	public List getShopListData(int page_size, int page, String city,
			String area, String search, String shoptypeid, String shoppos,
			String shoporder) {
		// city goes to SHOPPROVICE and area to SHOPCITY. Every caller passes "" as city and
		// searcharea as area, so the chosen search area travels as SHOPCITY.
		JSONObject json = new JSONObject();
		listfromnet = new ArrayList<Map<String, Object>>();
		try {
			json.put("PageSize", page_size);
			json.put("CurrentPage", page);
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
		// A null or empty reply is replaced by the saved string. Only a reply for page 1 in order
		// "0" is saved, so offline any page request parses that first-page reply.
		if (null == myData || myData.equals("")) {
			myData = mSharedPreferenceUtil.getFirstrJsonString();
		}else{
			if(page == 1 && shoporder == "0"){
				mSharedPreferenceUtil.setFirstJsonString(myData);
			}
		}
		// If Recode or List is missing, nothing is added and an empty list returns. If a row lacks
		// a required field, the rows before it are kept; for example, a failure on row 4 returns 3
		// rows.
		try {
			JSONObject jArray = new JSONObject(myData);

			recode = jArray.getInt("Recode");

			JSONArray jsList = jArray.getJSONArray("List");

			for (int i = 0; i < jsList.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject jb = jsList.getJSONObject(i);
				c = new ArrayList<List<Map<String, Object>>>();

				map.put("shopid", jb.getInt("SHOPID"));
				map.put("shopname", jb.getString("SHOPNAME"));
				map.put("shopdesc", jb.getString("SHOPDESC"));
				map.put("shopimg", jb.getString("SHOPIMG"));
				
				// optJSONArray gives null when the key is absent or not an array; the click
				// handler turns that null into an empty string.
				JSONArray jsListC = jb.optJSONArray("DisAcountList");
				map.put("disAcountList", jsListC);

				listfromnet.add(map);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listfromnet;
	}



	@Override
	protected void onResume() {
		super.onResume();

		// When MainActivity.clickMakerType is 0 or 1, the filter comes from the intent again and
		// the search text is cleared; otherwise filters set by the search result stay. Page 1
		// reloads in every case.
		if (MainActivity.clickMakerType == 0
				|| MainActivity.clickMakerType == 1) {
			shops_listView.setAdapter(null);
			databundle = this.getIntent().getExtras();
			if (databundle != null) {
				shoptypeid = databundle.getString("typeid");
				typename = databundle.getString("typename");
				searchcontent = "";
			}else{
				typename = "空间汇";
			}
			makerspaceTypeName.setText(typename);
		}
		page = 1;
		pullup = false;
		new ShopsListViewTask().execute();

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击搜索图标
		case R.id.plug:
			// The search screen is started for result 300, and its filters come back through
			// onActivityResult.
			pullup = false;
			Intent intent = new Intent();
			intent.setClass(ShopsListActivityOld.this,
					SearchDetailActivity.class);
			ShopsListActivityOld.this.startActivityForResult(intent, 300);
			break;
		default:
			break;
		}
	}

	/**
	 * isDropDown picks replace (pull-down) or append (pull-up) for the fetched page.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List> {

		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		// 后台运行的子线程
		@Override
		protected List doInBackground(Void... params) {
			// The fetch starts at least one second after the gesture, and an interruption only
			// cuts that wait short.
			try {
				// Simulates a background job.
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
			// Pull-down always asks for page 1 with 10 rows and sets page back to 1. Pull-up advances
			// page first, so after page 2 is shown it requests page 3.
			if (isDropDown) {

				page = 1;
				tempdatalist = getShopListData(10, 1, "", searcharea,
						searchcontent, shoptypeid, "", shoporder);

			} else {

				page += 1;
				tempdatalist = getShopListData(10, page, "", searcharea,
						searchcontent, shoptypeid, "", shoporder);
			}

			return tempdatalist;
		}

		// UI线程
		@Override
		protected void onPostExecute(List result) {
			super.onPostExecute(result);

			if (isDropDown) {

				// A new adapter is built over the fresh list; the click listener reads the
				// datalist2 field, so taps map to these rows.
				datalist2 = tempdatalist;
				adapter = new rcListViewAdapter(ShopsListActivityOld.this,
						datalist2);
				adapter.notifyDataSetChanged();
				shops_listView.setAdapter(adapter);

				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"MM-dd HH:mm:ss");

			} else {
				// When the network is unavailable the fetched rows, which may be cached ones, are
				// dropped, and page is stepped back so the same page is requested next time.
				if (NetWorkUtils.isNetWorkAvaliable(mContext)) {
					// Appending into datalist2, the list handed to the current adapter, makes the
					// new rows appear after notifyDataSetChanged.
					datalist2.addAll(tempdatalist);// 向原有的集合添加数据
					adapter.notifyDataSetChanged();// 更新Adapter
				} else {
					page -= 1;
					Toast.makeText(mContext, "请检查网络设置", Toast.LENGTH_SHORT)
							.show();
				}

			}
			// 调用加载更多完成

			shops_listView.onRefreshComplete();

		}

	}

	// 后台获得店铺列表数据
	class ShopsListViewTask extends AsyncTask<Integer, Integer, Integer> {

		/**
		 * Each execute uses a new task instance, so a new dialog is created for every load.
		 */
		private CustomProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null) {

				// 创建ProgressDialog对象
				progressDialog = CustomProgressDialog
						.createDialog(ShopsListActivityOld.this);

				// 设置ProgressDialog 提示信息
				progressDialog.setMessage("正在加载中...");

			}
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// temp goes from 1 to 2, and the returned 2 is not read by onPostExecute.
			int temp = 1;
			publishProgress(temp);
			// Both branches fetch the same way and differ only in network. recode is reset to 3 so
			// that a parse failure, which leaves it unchanged, shows the load-failure message.
			if (isNetWorkAvaliable()) {
				network = true;
				recode = 3;
				tempdatalist = getShopListData(page_size, page, "", searcharea,
						searchcontent, shoptypeid, "", shoporder);
			} else {
				recode = 3;
				network = false;
				tempdatalist = getShopListData(page_size, page, "", searcharea,
						searchcontent, shoptypeid, "", shoporder);
			}
			temp++;
			publishProgress(temp);
			return temp;
		}

		@Override
		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);
			// 关闭ProgressDialog

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			shops_listView.onRefreshComplete();

			// When pullup is set, the fetched page is appended; otherwise it replaces the list.
			if (pullup) {
				datalist2.addAll(tempdatalist);// 向原有的集合添加数据
				adapter = new rcListViewAdapter(ShopsListActivityOld.this,
						datalist2);
				shops_listView.setAdapter(adapter);
			} else {
				datalist2 = tempdatalist;
			}

			showdialog = true;
			if (datalist2.size() > 0) {
				adapter = new rcListViewAdapter(ShopsListActivityOld.this,
						datalist2);
				adapter.notifyDataSetChanged();
				shops_listView.setAdapter(adapter);

				shops_listView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							// position - 1 对应数据列表中的下标
							public void onItemClick(
									android.widget.AdapterView<?> parent,
									View view, int position, long id) {

								shopid = datalist2.get(position - 1).get("shopid")
										.toString();

								// A JSONArray is stored as its JSON text and null becomes "", so
								// the detail screen always gets a string.
								if (datalist2.get(position - 1).get("disAcountList") != null) {
									disAcountList = datalist2.get(position - 1).get("disAcountList")
											.toString();
								} else {
									disAcountList = "";
								}

								Message msg = new Message();
								msg.what = 101;
								Bundle bundle = new Bundle();
								bundle.putString("shopid", shopid);
								bundle.putString("disAcountList",
										disAcountList);

								msg.setData(bundle);
								mHandler.sendMessage(msg);
							}
						});

			} else {

				// recode 1 with no rows shows a no-results toast. recode 3 with no rows shows a
				// load-failure toast. Both clear the search text, type and area so the next load
				// uses defaults, but the title keeps its last text. Any other recode with an empty
				// list changes nothing here.
				if (datalist2.size() == 0 && recode == 1) {
					adapter = new rcListViewAdapter(ShopsListActivityOld.this,
							datalist2);
					shops_listView.setAdapter(adapter);

					Toast.makeText(ShopsListActivityOld.this, "暂无相关信息！",
							Toast.LENGTH_SHORT).show();

					searchcontent = "";
					shoptypeid = "0";
					searcharea = "";

				} else if (datalist2.size() == 0 && recode == 3) {
					adapter = new rcListViewAdapter(ShopsListActivityOld.this,
							datalist2);
					shops_listView.setAdapter(adapter);

					Toast.makeText(ShopsListActivityOld.this, "加载失败，请稍后再试！",
							Toast.LENGTH_SHORT).show();

					searchcontent = "";
					shoptypeid = "0";
					searcharea = "";
				}

			}

		}

	}
}
