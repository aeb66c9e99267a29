/*
 * Lists a user's orders for one tab and lets the user open, pay, comment on or delete them. Two
 * loaders share the datalist field and the list view. GetDataTask posts request O013_2 with the
 * tab's type and fills OrderListViewAdapter with shop orders. Task posts A038_2 for the first page
 * of activity ticket orders and fills OrderListNewAdapter. Row callbacks record the touched index
 * in pos before starting a detail, pay or comment screen or a confirmed delete, so the later
 * result handling or ParseData acts on that row; shop-order deletes report through
 * delOrderHandler, which exists only once onCreateView has run.
 */
package com.dream.makerspace.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.Constants;
import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.OrderListNewAdapter;
import com.dream.makerspace.adapter.OrderListViewAdapter;
import com.dream.makerspace.base.BaseFragment;
import com.dream.makerspace.personal.CommentActivity;
import com.dream.makerspace.personal.OrderDetailNewActivity;
import com.dream.makerspace.personal.TicketOrderDetailActivity;
import com.dream.makerspace.personal.TicketOrderPayActivity;
import com.dream.makerspace.shops.PayNewActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order type arrives through the constructor, which keeps it as a fragment argument too, so
 * onCreate gives it back when the system recreates the fragment. The lint check on fragment
 * constructors is suppressed because of that constructor.
 */
@SuppressLint("ValidFragment")
public class OrderListFragment extends BaseFragment {
	private PullToRefreshListView pull_listView;
	private EmptyLayout error_layout;
	/**
	 * datalist is what the current adapter shows and what every row callback indexes. list and
	 * listfromnet are the lists the two getData methods build, and tempdatalist holds Task's last
	 * fetched list.
	 */
	List<Map<String, Object>> datalist, list, listfromnet,tempdatalist;
	List<Map<String, Object>> orderDetailList;
	List<List<Map<String, Object>>> orderDetailGroups ;
	Bundle bundle;
	Bundle detailbundle;
	String data;
	/**
	 * Ticket order id chosen in delClick, read by DeleteTask when the confirmed delete runs.
	 */
	String delOrderId;
	private int code;
	/**
	 * Shop order id read when the delete dialog is confirmed, then sent by DeleteOrderTask.
	 */
	private String orderid;
	SharedPreferenceUtil mSharedPreferenceUtil;
	/**
	 * This fragment's tab, set from type in onCreate. ParseData maps values 0 to 4 onto messages
	 * 41 to 45, so a deletion keeps the tab's own type. Any other value leaves msg.what at 0, which
	 * the handler's default branch ignores.
	 */
	public int orderpage = 0;
	/**
	 * Row index of the last pay, comment or delete action. ParseData and onActivityResult remove
	 * or update datalist at this index, so it must still point at that row when their results
	 * arrive.
	 */
	private int pos;
	private String orderstatus;
	private String productId;
	private String recode;
	JSONArray proList;
	String orderliststring;
	private TextView allOrdersList, needOrdersList, toUseList, completedList,
			toEvaluateLilst;
	OrderListViewAdapter orderadapter;

	/**
	 * Order type sent as USERCLASS by both loaders; onCreate reads it back from the arguments and
	 * onActivityResult branches on it.
	 */
	String type = "1";
	String typeclass="10";
	
	private LinearLayout orderListBack;
	private SwipeRefreshLayout OrderListSwipeLayout;

	// 声明构造函数，接收订单类型

	public OrderListFragment(String type) {
		this.type = type;
		Bundle args = new Bundle();
		args.putString("type", type);
		setArguments(args);
	}

	public OrderListFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 初始化View
		View view = inflater.inflate(R.layout.pulltorefreshlistview_fragment,
				container, false);
		// 加载上拉加载更多的控件
		pull_listView = (PullToRefreshListView) view
				.findViewById(R.id.pulltorefreshlistView);

		// 网络请求错误页面，包括加载
		error_layout = (EmptyLayout) view.findViewById(R.id.error_layout);
		// 打开程序显示加载界面（2 为加载中）
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);

		// Task's onPostExecute copies tempdatalist into datalist even when it skipped the request
		// for lack of network, so starting both as empty lists keeps datalist non-null in that
		// case.
		datalist = new ArrayList<Map<String, Object>>();
		tempdatalist = new ArrayList<Map<String, Object>>();
		// 加载置空页，重新加载
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
				// A tap on the error or empty page retries the shop-order load from scratch.
				new GetDataTask().execute();
			}
		});

		// 判断删除msg反馈的what
		delOrderHandler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				// Messages 41 to 45 come from ParseData after a successful delete, one per tab,
				// and set type to that tab's own value; for example, 44 sets "2", and 43 sets "1"
				// without a toast. 48 reports a failed delete and 49 a refused one.
				switch (msg.what) {
				case 41:
					Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT)
							.show();
					type = "10";
					break;
				case 42:
					Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT)
							.show();
					type = "0";
					break;
				case 43:
					type = "1";
					break;
				case 44:
					Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT)
							.show();
					type = "2";
					break;
				case 45:
					Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT)
							.show();
					type = "4";
					break;
				case 49:
					Toast.makeText(getActivity(), "待消费订单无法删除", Toast.LENGTH_LONG)
							.show();
					break;
				case 48:
					Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_LONG)
							.show();
					break;
				default:
					break;
				}

			};
		};
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment recreated through the no-argument constructor gets its type back here;
		// without arguments type keeps its default "1".
		if (getArguments() != null) {
			type = getArguments().getString("type");
		}
		// Position of type in this list: "2" gives 3 and "10" gives 0, while an unknown type gives
		// -1.
		orderpage = Arrays.asList("10", "0", "1", "2", "4").indexOf(type);
		mSharedPreferenceUtil = new SharedPreferenceUtil(getActivity(), "userInfo");
		// userId comes from the "userInfo" preferences and is sent by every request in this class.
		userId = mSharedPreferenceUtil.getId();

	}

	/**
	 * 各种网络请求
	 * 
	 * 
	 */
	// 适配器数据获取
	// 根据各种状态获取数据
	private List getData(String userclass) {
		// Posts request O013_2 for the given type and turns each entry of the reply's List into a
		// row map with lowercase keys, storing ORDERACOUNT under discountDesc. The result is the
		// list field: a fresh empty list when Recode is not 1, the rows parsed so far when a JSON
		// error stops the loop, and the previous list (null before any success) when the post
		// returns null.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("USERID", userId);
			mJsonObject.put("USERIMEI", MainActivity.PhoneIMEI);
			mJsonObject.put("USERCLASS", userclass);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = mJsonObject.toString();
		String code_params = "O013_2";
		String myData = ConnectUtils.Post_Myparams(data_params,
				code_params);
		if (myData != null) {
			data = myData;

			// 添加到map中，做适配器数据
			try {
				list = new ArrayList<Map<String, Object>>();
				
				JSONObject myDataObj = new JSONObject(myData);
				// getInt throws when Recode is absent, and the catch below then leaves the fresh
				// empty list as the result.
				int reco = myDataObj.getInt("Recode");
				if (reco == 1) {// 判断接口返回值
					list = new ArrayList<Map<String, Object>>();
					orderDetailGroups = new ArrayList<List<Map<String, Object>>>();
					JSONObject root = new JSONObject(myData);
					JSONArray jsList = root.getJSONArray("List");
					for (int i = 0; i < jsList.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jb = jsList.getJSONObject(i);
						// SHOPID is read as an int and every other field as a string; any missing
						// field throws and ends the loop with the rows already added.
						map.put("shopid", jb.getInt("SHOPID"));
						map.put("userid", jb.getString("USERID"));
						map.put("shopname", jb.getString("SHOPNAME"));
						map.put("shopdesc", jb.getString("SHOPDESC"));
						map.put("shopimg", jb.getString("SHOPIMG"));
						map.put("orderid", jb.getString("ORDERID"));
						
						map.put("ordercode", jb.getString("ORDERCODE"));
						map.put("orderstatus", jb.getString("ORDERSTATUS"));
						map.put("orderpeople", jb.getString("ORDERPEOPLE"));
						map.put("orderphone", jb.getString("ORDERPHONE"));
						map.put("ordermessage", jb.getString("ORDERMESSAGE"));
						map.put("orderstarttime", jb.getString("ORDERSTARTTIME"));
						map.put("orderendtime", jb.getString("ORDERENDTIME"));
						map.put("paystatus", jb.getString("PAYSTATUS"));
						map.put("payway", jb.getString("PAYWAY"));
						map.put("paytime", jb.getString("PAYTIME"));
						map.put("ordertime", jb.getString("ORDERTIME"));
						map.put("discountDesc", jb.getString("ORDERACOUNT"));
						map.put("orderprice", jb.getString("ORDERPRICE"));
						map.put("orderprice_pay", jb.getString("ORDERPRICE_PAY"));
						map.put("orderprice_yuan", jb.getString("ORDERPRICE_YUAN"));
						

						// 从订单明细列表获取商品内容
						JSONArray jsListC = jb.optJSONArray("OrderDetailList");
						// Each order's detail items are copied into a JSON array with lowercase
						// keys and kept as one string under orderliststring. That string is reset
						// for each order, so an order without OrderDetailList stores null rather
						// than the previous order's items.
						proList = new JSONArray();
						orderDetailList = new ArrayList<Map<String, Object>>();
						orderliststring = null;
						if (jsListC != null){
							for (int j = 0; j < jsListC.length(); j++) {
								JSONObject temp = new JSONObject();
								Map<String, Object> mapC = new HashMap<String, Object>();
								JSONObject jbC = jsListC.getJSONObject(j);
								temp.put("orderdetailid", jbC.getString("ORDERDETAILID"));
								temp.put("productid", jbC.getString("PRODCUTID"));
								temp.put("productname", jbC.getString("PRODUCTNAME"));
								temp.put("productdesc", jbC.getString("PRODUCTDESC"));
								temp.put("productprice", jbC.getString("PRODUCTPRICE"));
								temp.put("productprice_yuan", jbC.getString("PRODUCTPRICE_YUAN"));
								temp.put("productnum", jbC.getString("PRODUCTNUM"));
								temp.put("orderdetailprice", jbC.getString("ORDERDETAILPRICE"));
								proList.put(temp);
							}
							orderliststring = proList.toString();
							orderDetailGroups.add(orderDetailList);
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

	// 按当前类型分页获取活动票务订单
	private List getData(int pagesize, int currentpage) {
		// Posts request A038_2 for one page of ticket orders of the current type. The returned
		// list is always new: empty on any failure, and holding the rows read so far if parsing
		// stops partway.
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
		String code_params = "A038_2";
		
		String myData = ConnectUtils.Post_Myparams(data_params,
				code_params);
		listfromnet = new ArrayList<Map<String, Object>>();
		if (myData != null)
			try {
				JSONObject myDataObj = new JSONObject(myData);
				int reco = myDataObj.getInt("Recode");
				// TotalNum is read before Recode is checked. totalNum keeps its old value when the
				// post fails or the reply lacks Recode or TotalNum, so it stays -1 until some
				// reply has been read.
				totalNum = myDataObj.getInt("TotalNum");
				
				if (reco == 1) {
					JSONArray jsList = myDataObj.getJSONArray("List");
					for (int i = 0; i < jsList.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jb = jsList.getJSONObject(i);
						// Rows keep the reply's uppercase names, which the item click and the pay
						// and delete callbacks read back.
						map.put("ACTIVITYID", jb.getInt("ACTIVITYID"));
						map.put("ACTIVITYNAME", jb.getString("ACTIVITYNAME"));
						map.put("ACTIVITYDESC", jb.getString("ACTIVITYDESC"));
						map.put("ACTIVITYIMG", jb.getString("ACTIVITYIMG"));
						map.put("ACTIVITYPEOPLE", jb.getString("ACTIVITYPEOPLE"));
						map.put("TEL", jb.getString("TEL"));
						map.put("TICKETID", jb.getString("TICKETID"));
						map.put("TICKETNAME", jb.getString("TICKETNAME"));
						map.put("TICKETPRICE", jb.getString("TICKETPRICE"));
						map.put("ACTIVITYORDERSTATUS", jb.getString("ACTIVITYORDERSTATUS"));
						map.put("ACTIVITYORDERSTATUSDESC", jb.getString("ACTIVITYORDERSTATUSDESC"));
						map.put("ACTIVITYORDERID", jb.getString("ACTIVITYORDERID"));
						map.put("SHOPNAME", jb.getString("SHOPNAME"));
						listfromnet.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return listfromnet;
	}	
	
	
	public String deletCollection(String userid, String delorderid) {

		// Posts request A039_3 to delete one ticket order and returns the reply's Recode as a
		// string.
		JSONObject json = new JSONObject();
		try {

			json.put("USERID", userid);
			json.put("ACTIVITYORDERID", delorderid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "A039_3";
		String myData = ConnectUtils.Post_Myparams(data_params,
				code_params);
		// Cleared before each request, so a failed post or unreadable reply returns null instead
		// of the previous delete's code.
		recode = null;
		if (myData != null) {
			try {
				JSONObject re = new JSONObject(myData);
				recode = re.getString("Recode");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return recode;
	}
	/**
	 * 请求删除订单接口
	 * 
	 * @param orderid 
	 * 
	 * @param userid 
	 * @return String
	 */
	private String deleteorder(String orderid, String userid) {
		// Posts request O014 with OPER set to DEL and returns the raw reply unparsed; ParseData
		// does the reading and ignores null.
		JSONObject json = new JSONObject();
		try {

			json.put("ORDERID", orderid);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("USERID", userid);
			json.put("OPER", "DEL");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "O014";
		String myData = ConnectUtils.Post_Myparams(data_params,
				code_params);
		return myData;
	}

	/**
	 * 数据处理
	 * 
	 * @param result
	 */
	private void ParseData(String result) {
		// Called from DeleteOrderTask's onPostExecute, so it runs on the main thread and can
		// change datalist and the adapter directly.
		if (result != null) {
			try {
				JSONObject res = new JSONObject(result);
				// 获取返回值,判断是否删除成功
				code = res.getInt("Recode");
				// Recode 0 means failure (message 48), 1 success and 2 a refused delete (message
				// 49); any other code or a JSON error shows nothing.
				if (code == 0) {

					Message msg = new Message();
					msg.what = 48;
					delOrderHandler.sendMessage(msg);

				} else if (code == 1) {

					Message msg = new Message();
					
					switch (orderpage) {
					case 0:
						msg.what = 41;
						break;
					case 1:
						msg.what = 42;
						break;
					case 2:
						msg.what = 43;
						break;
					case 3:
						msg.what = 44;
						break;
					case 4:
						msg.what = 45;
						break;
					}
					delOrderHandler.sendMessage(msg);
					// The row is removed at pos, the index saved by clickdel. The handler message
					// is only queued, so its toast appears after this removal.
					datalist.remove(pos);
					// 刷新适配器
					orderadapter.notifyDataSetChanged();

				} else if (code == 2) {
					Message msg = new Message();
					msg.what = 49;
					delOrderHandler.sendMessage(msg);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 订单删除有关的handler，判断msg反馈的what
	public Handler delOrderHandler = null;

	// 从支付成功和评论成功页面返回
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 1 with an OK result reloads ticket orders through Task. Request 82 is the pay
		// screen started by clickpay, and its success removes the paid row at pos.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			new Task().execute();

		} else if (requestCode == 81 && resultCode == Activity.RESULT_OK) {

			// Request 81 returns from CommentActivity. For type "10" the order stays and its
			// orderstatus is set to 4. For type "2" the order leaves the list.
			if ("10".equals(type)) {
				// 评论页面传回数据
				((datalist.get(pos))).put("orderstatus", 4);
				
			} else if ("2".equals(type)){

				datalist.remove(pos);
			}
			orderadapter.notifyDataSetChanged();
			// Once the last row is gone the empty page replaces the list.
			if(datalist.size()==0){
				error_layout.setErrorType(EmptyLayout.NODATA);
			}
		} else if (requestCode == 82 && resultCode == Activity.RESULT_OK) {
			// 支付成功页面返回
			datalist.remove(pos);
			orderadapter.notifyDataSetChanged();
			if(datalist.size()==0){
				error_layout.setErrorType(EmptyLayout.NODATA);
			}
			
		}

	}

	// 删除订单的异步方法
	class DeleteOrderTask extends AsyncTask<Void, Void, String> {



		@Override
		protected String doInBackground(Void... params) {
			// orderid was set by the confirm button just before execute, so the request carries
			// the id of the row that was confirmed.
			String result = deleteorder(orderid,userId); 
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ParseData(result);

		}

	}
	class DeleteTask extends AsyncTask<Void, Void, String> {



		@Override
		protected String doInBackground(Void... params) {
			// delOrderId is the ticket order id stored by delClick when its dialog opened.
			String result = deletCollection(userId, delOrderId);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// deletCollection returns null for a request without a readable reply. "1" reloads
			// the list, "2" and "3" report failure, and other values show nothing.
			if (result != null) {
				if (result.equals("2")) {
					Toast.makeText(getActivity(), "删除失败",
							Toast.LENGTH_LONG).show();
				}else if(result.equals("1")){
					Toast.makeText(getActivity(), "删除成功",
							Toast.LENGTH_LONG).show();
					new Task().execute();
				}else if (result.equals("3")){
					Toast.makeText(getActivity(), "无法删除 ",
							Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	/*
	 * =============================================================================
	 * AsyncTask start
	 * =============================================================================
	 */
/**
 * 
 * 根据各种类型获取不同数据
 * 
 *
 */
	private class GetDataTask extends AsyncTask<Void, Void, List> {

		@Override
		protected List doInBackground(Void... params) {
			// The list is stored straight into datalist on the background thread; onPostExecute
			// reads that field rather than its argument.
			datalist = getData(type);
			return datalist;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(List result) {

			super.onPostExecute(result);
			// datalist is null only when no O013_2 reply has ever arrived, and then the loading
			// view stays as it was.
			if (datalist != null) {
				Log.v("size ", new StringBuilder(String.valueOf(datalist.size())).toString());
				if (datalist.size() > 0) {
					// A new adapter and new listeners are attached on each load, replacing
					// whatever Task attached earlier.
					orderadapter = new OrderListViewAdapter(getActivity(),
							datalist);
					pull_listView.setAdapter(orderadapter);
					// 跳转订单详情，设置pull_listView Item单击事件跳转订单详情，ORDERID订单编号
					pull_listView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int postion, long arg3) {
									// Item positions are one ahead of datalist, so a tap on
									// position 3 opens the row at index 2.
									String state = datalist
											.get(postion - 1)
											.get("orderstatus")
											.toString()
											.trim();
									Intent intent0 = new Intent();
									Bundle bundle = new Bundle();
									String orderId = datalist
											.get(postion - 1)
											.get("orderid")
											.toString()
											.trim();
									bundle.putString("ORDERID", orderId);
									bundle.putString("state", state);
									intent0.putExtras(bundle);
									intent0.setClass(getActivity(),
											OrderDetailNewActivity.class);
									startActivity(intent0);

								}
							});
					// Button taps come through these three callbacks with the datalist index
					// itself, with no offset, unlike the item click.
					orderadapter.onOrderListClick(new OrderListViewAdapter.OrderListState() {

						@Override
						public void clickpay(View v, int pos) {
							// pos is saved for request 82, whose OK result removes this row.
							OrderListFragment.this.pos = pos;
							Bundle bun = new Bundle();
							Intent payintent = new Intent();
							// The order is rebuilt with the reply's uppercase field names, with
							// ORDERACOUNT taken back from discountDesc. A null orderliststring
							// makes put drop OrderDetailList from the object.
							JSONObject temp = new JSONObject();
							try {
								temp.put("SHOPID", datalist.get(pos).get("shopid").toString().trim());
								temp.put("SHOPNAME", datalist.get(pos).get("shopname").toString().trim());
								temp.put("SHOPDESC", datalist.get(pos).get("shopdesc").toString().trim());
								temp.put("SHOPIMG", datalist.get(pos).get("shopimg").toString().trim());
								temp.put("USERID", datalist.get(pos).get("userid").toString().trim());
								temp.put("ORDERID", datalist.get(pos).get("orderid").toString().trim());
								temp.put("ORDERCODE", datalist.get(pos).get("ordercode").toString().trim());
								temp.put("ORDERSTATUS", datalist.get(pos).get("orderstatus").toString().trim());
								temp.put("ORDERPEOPLE", datalist.get(pos).get("orderpeople").toString().trim());
								temp.put("ORDERPHONE", datalist.get(pos).get("orderphone").toString().trim());
								temp.put("ORDERMESSAGE", datalist.get(pos).get("ordermessage").toString().trim());
								temp.put("ORDERSTARTTIME", datalist.get(pos).get("orderstarttime").toString().trim());
								temp.put("ORDERENDTIME", datalist.get(pos).get("orderendtime").toString().trim());
								temp.put("PAYSTATUS", datalist.get(pos).get("paystatus").toString().trim());
								temp.put("PAYWAY", datalist.get(pos).get("payway").toString().trim());
								temp.put("PAYTIME", datalist.get(pos).get("paytime").toString().trim());
								temp.put("ORDERTIME", datalist.get(pos).get("ordertime").toString().trim());
								temp.put("ORDERPRICE", datalist.get(pos).get("orderprice").toString().trim());
								temp.put("ORDERACOUNT", datalist.get(pos).get("discountDesc").toString().trim());
								temp.put("ORDERPRICE_PAY", datalist.get(pos).get("orderprice_pay").toString().trim());
								temp.put("ORDERPRICE_YUAN", datalist.get(pos).get("orderprice_yuan").toString().trim());
								temp.put("OrderDetailList", datalist.get(pos).get("orderliststring") == null ? null : datalist.get(pos).get("orderliststring").toString().trim());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							String returndata = temp.toString();
							// The discount text and the amount to pay also travel as separate
							// extras beside the JSON.
							String n2 =datalist.get(pos).get("discountDesc").toString().trim();
							String n3 = datalist.get(pos).get("orderprice_pay").toString().trim();
							bun.putString("discountDesc", n2);
							bun.putString("returndata", returndata);
							bun.putString("orderprice_pay", n3);
							bun.putInt("from", 0);
							payintent.putExtras(bun);
							payintent.setClass(getActivity(), PayNewActivity.class);
							startActivityForResult(payintent, 82);

						}

						@Override
						public void clickdel(View v, final int pos) {
							// pos is saved for ParseData, which removes this row after a
							// successful delete.
							OrderListFragment.this.pos = pos;

							AlertDialog.Builder builder = new AlertDialog.Builder(
									getActivity());
							builder.setMessage("确认删除吗？");
							builder.setTitle("提示");
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

											// The id is read when the user confirms, from the row
											// the dialog was opened for.
											orderid = datalist.get(pos)
													.get("orderid").toString()
													.trim();
											new DeleteOrderTask().execute();

										}
									});
														
									builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									});

							builder.create().show();

						}

						@Override
						public void clickcom(View v, int pos) {
							// pos is saved for request 81, whose OK result updates or removes this
							// row depending on type.
							OrderListFragment.this.pos = pos;
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							String orderid = datalist.get(pos)
									.get("orderid").toString().trim();
							String shopimg = datalist.get(pos)
									.get("shopimg").toString().trim();
							String shopname = datalist.get(pos)
									.get("shopname").toString().trim();
							String shopdesc = datalist.get(pos)
									.get("shopdesc").toString().trim();
							String orderprice = datalist.get(pos)
									.get("orderprice").toString().trim();
							String orderprice_yuan = datalist.get(pos)
									.get("orderprice_yuan").toString().trim();
							bundle.putString("ORDERID", orderid);
							bundle.putString("SHOPIMG", shopimg);
							bundle.putString("SHOPNAME", shopname);
							bundle.putString("SHOPDESC", shopdesc);
							bundle.putString("ORDERPRICE", orderprice);
							bundle.putString("ORDERPRICE_YUAN", orderprice_yuan);
							intent.putExtras(bundle);
							intent.setClass(getActivity(),
									CommentActivity.class);
							startActivityForResult(intent, 81);
						}
					});

					orderadapter.notifyDataSetChanged();
					pull_listView
							.setBackgroundResource(R.drawable.empty_background);
					// The loaded list shows once the loading or error overlay is hidden.
					error_layout.dismiss();

				} else if (datalist.size() == 0) {
					// An empty list still gets an adapter, so rows from an earlier load disappear
					// before the empty page shows.
					OrderListViewAdapter orderadapter = new OrderListViewAdapter(
							getActivity(), datalist);
					pull_listView.setAdapter(orderadapter);
					orderadapter.notifyDataSetChanged();
					error_layout.setErrorType(EmptyLayout.NODATA);
				}
			}

		}		


	}
	
	/**
	 * -1 until an A038_2 reply with TotalNum is read; Task's onPostExecute treats -1 as a network
	 * error.
	 */
	int totalNum = -1;
	class Task extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// p only counts the two steps reported through publishProgress. Without network no
			// request runs and tempdatalist keeps its previous list.
			int p = 0;
			p++;
			publishProgress(p);
			if (NetWorkUtils.isNetWorkAvaliable(getActivity())) {
				// Only the first page is requested, because currentPage 1 and pageSize 20 are not
				// changed anywhere in this class.
				tempdatalist = getData(pageSize, currentPage);
			}
			p++;
			publishProgress(p);

			return p;
		}

		@Override
		protected void onPostExecute(Integer i) {
			super.onPostExecute(i);
			// datalist now holds the ticket rows, which every callback set up below indexes.
			datalist = tempdatalist;
			// The view follows totalNum: -1 shows the network error page, 0 the empty page, and 35
			// the list of rows this page returned. A positive total with no rows only hides the
			// overlay.
			if (totalNum == -1){
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			} else if (totalNum == 0){
				error_layout.setErrorType(EmptyLayout.NODATA);
			} else if ( totalNum> 0) {
				if (datalist != null && datalist.size() > 0) {
					mAdapter = new OrderListNewAdapter(getActivity(), datalist);
					pull_listView.setAdapter(mAdapter);
					pull_listView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int postion, long arg3) {
								// Positions are offset by one here too, as in the shop-order list.
								String ACTIVITYORDERID = datalist.get(postion-1).get("ACTIVITYORDERID").toString();
								String activityID = datalist.get(postion-1).get("ACTIVITYID").toString();
								Intent intent = new Intent();
								intent.putExtra("ACTIVITYORDERID", ACTIVITYORDERID);
								intent.putExtra("activityID", activityID);
								intent.setClass(getActivity(), TicketOrderDetailActivity.class);
								startActivity(intent);
						}
					});
					// Pay and delete callbacks receive datalist indexes directly.
					mAdapter.setOnPayOrDelClickListener(new OrderListNewAdapter.Callback() {
						
						@Override
						public void payClick(View v, int pos) {
							// Pay opens without a request code, so its outcome never reaches
							// onActivityResult here.
							String ACTIVITYORDERID = datalist.get(pos).get("ACTIVITYORDERID").toString();
							String activityID = datalist.get(pos).get("ACTIVITYID").toString();
							Intent intent = new Intent();
							intent.putExtra("ACTIVITYORDERID", ACTIVITYORDERID);
							intent.putExtra("activityID", activityID);
							intent.setClass(getActivity(), TicketOrderPayActivity.class);
							startActivity(intent);
						}
						
						@Override
						public void delClick(View v, final int pos) {
							// The id is taken when the dialog opens; after a successful delete
							// DeleteTask reloads the list through Task.
							delOrderId = datalist.get(pos).get("ACTIVITYORDERID").toString();
							
							AlertDialog.Builder builder = new AlertDialog.Builder(
									getActivity());
							builder.setMessage("确认删除吗？");
							builder.setTitle("提示");
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface arg0,
												int arg1) {
											new DeleteTask().execute();
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface arg0,
												int arg1) {
											arg0.dismiss();
										}
									});
							builder.create().show();
						}
					});
				}
				error_layout.dismiss();
			}
		}
	}

	String userId;

	int currentPage = 1;
	int pageSize = 20;
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause under the same page name.
		MobclickAgent.onPageStart("RegisteredActivityFragment");
		Log.v("onResume", "onResume" + type);
		// The static Constants.refresh flag is cleared before the reload, so one setting triggers
		// a single Task run, in whichever OrderListFragment resumes first.
		if (Constants.refresh) {
			Constants.refresh = false;
			new Task().execute();
		}
	}

	OrderListNewAdapter mAdapter;
	@Override
	public void onStart() {
		super.onStart();
		Log.v("onStart", "onStart" + type);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegisteredActivityFragment");

	}

	@Override
	protected void lazyLoad() {
		// Starts the shop-order load through GetDataTask when BaseFragment calls this hook; the
		// retry tap on the error page repeats the same load.
		new GetDataTask().execute();
	}

}
