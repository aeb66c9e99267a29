/*
 * Shows the signed-in user's orders in a list filtered by one of five status tabs, loading them
 * from the server on a background task. onCreate reads the stored user id, wires the views, loads
 * the all-orders filter "10", then creates a static Handler that other code can post to, asking
 * this screen to open the payment, detail or comment screens or to reload a filter after a
 * deletion. Tab clicks, pull-to-refresh and a successful return from the comment screen all lead
 * to initData. initData runs getData off the main thread and binds a new OrderListViewAdapter in
 * onPostExecute. typeclass remembers the current filter so that a refresh reloads the same one.
 */
package com.dream.makerspace.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.OrderListViewAdapter;
import com.dream.makerspace.base.BaseActivity;
import com.dream.makerspace.shops.OrderDetailActivity;
import com.dream.makerspace.shops.PayActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.TopBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表Activity
 */
public class OrderListActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Index of the selected tab, from 0 for all orders to 4 for completed, set in onClick; being
	 * static, it is shared by every instance of this activity.
	 */
	public static int orderpage = 0;
	Bundle bundle;
	Bundle detailbundle;
	/**
	 * Static so that code outside this activity can post messages with what codes 40 to 49; it is
	 * null until the first onCreate and is replaced by each later onCreate.
	 */
	public static Handler delOrderHandler = null;
	private TopBar mTopbar;
	private LinearLayout orderListBack;
	private TextView allOrdersList;
	private TextView needOrdersList;
	private TextView toUseList;
	private TextView toEvaluateLilst;
	private TextView completedList;
	private ListView orderlistListView;
	private SwipeRefreshLayout OrderListSwipeLayout;
	Context mContext = this;
	SharedPreferenceUtil mSharedPreferenceUtil;
	String userid;
	/**
	 * Filter code of the current tab, the same value passed to initData; onRefresh reloads with
	 * it. It starts as "10" because onCreate first loads all orders.
	 */
	String typeclass = "10";// 订单类型
	/**
	 * Replaced with a new list in doInBackground on the worker thread and read in onPostExecute on
	 * the main thread.
	 */
	List<Map<String, Object>> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderlist_activity);
		mSharedPreferenceUtil = new SharedPreferenceUtil(OrderListActivity.this,
				"userInfo");
		userid = mSharedPreferenceUtil.getId();
		// An empty stored id means no user is signed in, so the login screen is opened and this
		// activity is finished.
		if ("".equals(userid)) {
			Intent intent = new Intent();
			intent.setClass(OrderListActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		initViews();
		initTopBar();
		initEvents();
		// 获取全部订单列表数据
		initData("10");

		// The what code selects the action: 40, 46 and 47 copy the message's Bundle into the
		// Intent extras for the payment, detail or comment screens; 41 to 45 reload one filter,
		// and 43 does it without a toast; 48 and 49 only show a toast.
		delOrderHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 40:// 立即支付
					bundle = msg.getData();
					Intent payintent = new Intent();
					payintent.putExtras(bundle);
					payintent.setClass(OrderListActivity.this, PayActivity.class);
					startActivity(payintent);
					break;
				case 41:// 删除成功，刷新全部订单
					Toast.makeText(OrderListActivity.this, "删除成功",Toast.LENGTH_SHORT).show();
					initData("10");
					break;
				case 42:// 删除成功，刷新待消费订单
					Toast.makeText(OrderListActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
					initData("0");
					break;
				case 43:// 刷新待使用订单
					initData("1");
					break;
				case 44:// 删除成功，刷新待评论订单
					Toast.makeText(OrderListActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
					initData("2");
					break;
				case 45:// 删除成功，刷新已完成订单
					Toast.makeText(OrderListActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
					initData("4");
					break;
				case 46://查看订单详情
					detailbundle = msg.getData();
					Intent intent0 = new Intent();
					intent0.putExtras(detailbundle);
					intent0.setClass(OrderListActivity.this, OrderDetailActivity.class);
					startActivity(intent0);
					break;
				case 47:// 评论
					bundle = msg.getData();
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(OrderListActivity.this, CommentActivity.class);
					// Request code 81 is matched in onActivityResult, which reloads the to-comment
					// filter "2" when the comment screen returns RESULT_OK.
					startActivityForResult(intent, 81);
					break;
				case 48:// 删除订单失败
					Toast.makeText(OrderListActivity.this, "删除失败",Toast.LENGTH_LONG).show();
					break;
				case 49:// 删除订单失败,待消费订单无法删除
					Toast.makeText(OrderListActivity.this, "待消费订单无法删除",Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}

			}
		};
	}

	/**
	 * 初始化标题
	 */
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("订单列表");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(
				R.drawable.select_new));

		// The right button's click does nothing; the left one closes this screen.
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {

			}

			@Override
			public void leftClick() {
				OrderListActivity.this.finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Analytics session and page tracking start here and end in onPause under the same page
		// name, so both names must stay equal.
		MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("OrderListActivity"); //统计页面
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("OrderListActivity");
	}

	/**
	 * 控件初始化
	 */
	private void initViews() {
		allOrdersList = (TextView) findViewById(R.id.all_orders_list);
		// The all-orders tab starts highlighted because onCreate loads filter "10" first.
		allOrdersList.setBackgroundResource(R.drawable.select_little);
		needOrdersList = (TextView) findViewById(R.id.need_payment_list);
		toUseList = (TextView) findViewById(R.id.to_use_list);
		toEvaluateLilst = (TextView) findViewById(R.id.to_evaluate_list);
		completedList = (TextView) findViewById(R.id.completed_list);
		OrderListSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.orderlist_swipe_ly);
		orderlistListView = (ListView) findViewById(R.id.orderlist_listView);
	}

	/**
	 * 事件初始化
	 */
	private void initEvents() {
		allOrdersList.setOnClickListener(this);
		needOrdersList.setOnClickListener(this);
		toUseList.setOnClickListener(this);
		toEvaluateLilst.setOnClickListener(this);
		completedList.setOnClickListener(this);
		OrderListSwipeLayout.setOnRefreshListener(OrderListActivity.this);
		OrderListSwipeLayout.setColorSchemeResources(R.color.refresh_color);
		// A tapped row opens the detail screen with no extras; detail with order data is opened
		// through message 46 of delOrderHandler instead.
		orderlistListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(OrderListActivity.this, OrderDetailActivity.class);// 跳转到订单详情
				startActivity(intent);
			}
		});
	}

	@SuppressLint("ResourceAsColor")
	private void initData(final String userclass) {
		// The task is passed to putAsyncTask from BaseActivity; each call builds a new task for
		// the given filter code.
		putAsyncTask(new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				// The list is reset before the network check, so with no network onPostExecute
				// sees an empty list and shows the empty background.
				dataList = new ArrayList<Map<String, Object>>();
				if (NetWorkUtils.isNetWorkAvaliable(mContext)) {// 判断网络
					dataList = getData(userclass);// 获取数据
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Stops the pull-to-refresh spinner whether or not orders came back.
				OrderListSwipeLayout.setRefreshing(false);
				// Both branches bind a new adapter over dataList; only the background differs,
				// empty_background when there are orders and empty when there are none.
				if (dataList.size() > 0) {
					OrderListViewAdapter orderadapter = new OrderListViewAdapter(
							OrderListActivity.this, dataList);
					orderlistListView.setAdapter(orderadapter);
					orderadapter.notifyDataSetChanged();
					orderlistListView
							.setBackgroundResource(R.drawable.empty_background);
				} else if (dataList.size() == 0) {
					OrderListViewAdapter orderadapter = new OrderListViewAdapter(
							OrderListActivity.this, dataList);
					orderlistListView.setAdapter(orderadapter);
					orderadapter.notifyDataSetChanged();
					orderlistListView.setBackgroundResource(R.drawable.empty);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each case records the tab index and filter code, highlights the tapped tab with
		// select_little and orange text 0xFFFE8A00, resets the other four to profile_signature_bg
		// and black text, then loads that filter. Mapping: all orders 0 and "10", to-consume 1 and
		// "0", to-use 2 and "1", to-comment 3 and "2", completed 4 and "4".
		switch (v.getId()) {
		case R.id.all_orders_list:// 所有订单
			orderpage = 0;
			typeclass = "10";
			allOrdersList.setBackgroundResource(R.drawable.select_little);
			allOrdersList.setTextColor(0xFFFE8A00);
			needOrdersList.setBackgroundResource(R.drawable.profile_signature_bg);
			needOrdersList.setTextColor(0xFF000000);
			toUseList.setBackgroundResource(R.drawable.profile_signature_bg);
			toUseList.setTextColor(0xFF000000);
			toEvaluateLilst
					.setBackgroundResource(R.drawable.profile_signature_bg);
			toEvaluateLilst.setTextColor(0xFF000000);
			completedList
					.setBackgroundResource(R.drawable.profile_signature_bg);
			completedList.setTextColor(0xFF000000);
			initData("10");
			break;

		case R.id.need_payment_list:// 待消费
			orderpage = 1;
			typeclass = "0";
			allOrdersList.setBackgroundResource(R.drawable.profile_signature_bg);
			allOrdersList.setTextColor(0xFF000000);
			needOrdersList.setBackgroundResource(R.drawable.select_little);
			needOrdersList.setTextColor(0xFFFE8A00);
			toUseList.setBackgroundResource(R.drawable.profile_signature_bg);
			toUseList.setTextColor(0xFF000000);
			toEvaluateLilst
					.setBackgroundResource(R.drawable.profile_signature_bg);
			toEvaluateLilst.setTextColor(0xFF000000);
			completedList
					.setBackgroundResource(R.drawable.profile_signature_bg);
			completedList.setTextColor(0xFF000000);
			initData("0");
			break;
		case R.id.to_use_list:// 待使用
			orderpage = 2;
			typeclass = "1";
			allOrdersList.setBackgroundResource(R.drawable.profile_signature_bg);
			allOrdersList.setTextColor(0xFF000000);
			needOrdersList.setBackgroundResource(R.drawable.profile_signature_bg);
			needOrdersList.setTextColor(0xFF000000);
			toUseList.setBackgroundResource(R.drawable.select_little);
			toUseList.setTextColor(0xFFFE8A00);
			toEvaluateLilst
					.setBackgroundResource(R.drawable.profile_signature_bg);
			toEvaluateLilst.setTextColor(0xFF000000);
			completedList
					.setBackgroundResource(R.drawable.profile_signature_bg);
			completedList.setTextColor(0xFF000000);
			initData("1");
			break;
		case R.id.to_evaluate_list:// 待评论
			orderpage = 3;
			typeclass = "2";
			allOrdersList.setBackgroundResource(R.drawable.profile_signature_bg);
			allOrdersList.setTextColor(0xFF000000);
			needOrdersList.setBackgroundResource(R.drawable.profile_signature_bg);
			needOrdersList.setTextColor(0xFF000000);
			toUseList.setBackgroundResource(R.drawable.profile_signature_bg);
			toUseList.setTextColor(0xFF000000);
			toEvaluateLilst.setBackgroundResource(R.drawable.select_little);
			toEvaluateLilst.setTextColor(0xFFFE8A00);
			completedList
					.setBackgroundResource(R.drawable.profile_signature_bg);
			completedList.setTextColor(0xFF000000);
			initData("2");
			break;
		case R.id.completed_list:// 已完成
			orderpage = 4;
			typeclass = "4";
			allOrdersList.setBackgroundResource(R.drawable.profile_signature_bg);
			allOrdersList.setTextColor(0xFF000000);
			needOrdersList.setBackgroundResource(R.drawable.profile_signature_bg);
			needOrdersList.setTextColor(0xFF000000);
			toUseList.setBackgroundResource(R.drawable.profile_signature_bg);
			toUseList.setTextColor(0xFF000000);
			toEvaluateLilst
					.setBackgroundResource(R.drawable.profile_signature_bg);
			toEvaluateLilst.setTextColor(0xFF000000);
			completedList.setBackgroundResource(R.drawable.select_little);
			completedList.setTextColor(0xFFFE8A00);
			initData("4");
			break;
		}
	}

	// -----------------------------------------获取数据-----------------------------------
	String data;
	/**
	 * Scratch state written by getData; because these are fields, not locals, each call overwrites
	 * what the previous call left.
	 */
	List<List<Map<String, Object>>> orderDetailLists;
	List<Map<String, Object>> list;
	JSONArray proList;
	List<Map<String, Object>> orderDetailList;

	/**
	 * Runs on the worker thread. It builds a JSON request from the user id, the phone IMEI held in
	 * MainActivity and the filter code, and posts it through ConnectUtils.Post_Myparams with the
	 * code "O013". Each element of the response's List array becomes one map with lowercase keys.
	 * The result is empty when the response is null or Recode is not 1; a JSONException midway
	 * keeps the maps already added.
	 */
	private List getData(String userclass) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("USERID", userid);
			mJsonObject.put("USERIMEI", MainActivity.PhoneIMEI);
			mJsonObject.put("USERCLASS", userclass);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String data_params = mJsonObject.toString();
        String code_params = "O013";
        String myData = ConnectUtils.Post_Myparams(data_params,code_params);
        JSONObject myDataObj;
		list = new ArrayList<Map<String, Object>>();
		if (myData!=null) {
			data = myData;
			try {
				list = new ArrayList<Map<String, Object>>();
				myDataObj = new JSONObject(myData);
				int reco = myDataObj.getInt("Recode");
				if (reco == 1) {
					Map<String, Object> map;
					list = new ArrayList<Map<String, Object>>();
					orderDetailLists = new ArrayList<List<Map<String, Object>>>();
					JSONObject jArray = new JSONObject(data);
					JSONArray jsList = jArray.getJSONArray("List");
                    for (int i = 0; i < jsList.length(); i++) {
                    	map = new HashMap<String, Object>();
                    	JSONObject jb = jsList.getJSONObject(i);
                    	map.put("shopid", jb.getInt("SHOPID"));
                    	map.put("userid", jb.getString("USERID"));
                    	map.put("shopname", jb.getString("SHOPNAME"));
                    	map.put("shopdesc", jb.getString("SHOPDESC"));
                    	map.put("shopimg",jb.getString("SHOPIMG"));
                    	map.put("orderid", jb.getString("ORDERID"));
                    	map.put("ordercode", jb.getString("ORDERCODE"));
                    	map.put("orderstatus", jb.getString("ORDERSTATUS"));
                    	map.put("orderpeople", jb.getString("ORDERPEOPLE"));
                    	map.put("orderphone", jb.getString("ORDERPHONE"));
                    	map.put("ordermessage", jb.getString("ORDERMESSAGE"));
                    	map.put("orderstarttime", jb.getString("ORDERSTARTTIME"));
                    	map.put("orderendtime", jb.getString("ORDERENDTIME"));
                    	map.put("ordertime",jb.getString("ORDERTIME"));
                    	// The ORDERACOUNT value is stored under the key discountDesc.
                    	map.put("discountDesc", jb.getString("ORDERACOUNT"));
						map.put("orderprice", jb.getString("ORDERPRICE"));
						map.put("orderprice_yuan", jb.getString("ORDERPRICE_YUAN"));
                    	
						// optJSONArray gives null when OrderDetailList is absent or not an array;
						// orderliststring then stays null in the map.
						JSONArray jsListC = jb.optJSONArray("OrderDetailList");
                    	String orderliststring = null;
                    	proList = new JSONArray();
						orderDetailList = new ArrayList<Map<String,Object>>();
						if (jsListC != null) {
							for (int j = 0; j < jsListC.length(); j++) {
								JSONObject temp = new JSONObject();
								JSONObject jbC = jsListC.getJSONObject(j);
								temp.put("orderproductimg", jbC.getString("ORDERPRODUCTIMG"));
								temp.put("orderdetailid", jbC.getString("ORDERDETAILID"));
								temp.put("productid", jbC.getString("PRODCUTID"));
								temp.put("productname", jbC.getString("PRODUCTNAME"));
								temp.put("productdesc", jbC.getString("PRODUCTDESC"));
								temp.put("productprice", jbC.getString("PRODUCTPRICE"));
								temp.put("productprice_yuan", jbC.getString("PRODUCTPRICE_YUAN"));
								temp.put("productnum", jbC.getString("PRODUCTNUM"));
								temp.put("orderdetailprice",jbC.getString("ORDERDETAILPRICE"));	
								proList.put(temp);
							}
							// The order's products go into the map as one JSON array string of
							// lowercase-keyed objects under orderliststring, not as nested maps.
							orderliststring = proList.toString();
							
							orderDetailLists.add(orderDetailList);
						}
						map.put("orderliststring", orderliststring);						
						list.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 81 ) {
			if (resultCode == RESULT_OK ) {
				initData("2");
			}
			
		}
	}

	@Override
	public void onRefresh() {
		// The reload starts 2000 ms after the pull, on a Handler created on the main thread, and
		// uses the current typeclass.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
	    		initData(typeclass);
	    		// This runs right after the load is queued, before its result arrives;
	    		// onPostExecute also stops the spinner when the load finishes.
	    		if (OrderListSwipeLayout.isShown()) {
					OrderListSwipeLayout.setRefreshing(false);
				}
			}
		}, 2000);
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		finish();
		return false;
	}
}
