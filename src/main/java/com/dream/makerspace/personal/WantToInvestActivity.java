/*
 * Lists the current user's investment invitations in a pull-to-refresh list that loads from the
 * server page by page. Each row can be edited, deleted or opened in related screens.
 * GetDataFromServer runs GetData on a worker thread and ParseData on the main thread, then either
 * replaces the list from page 1 or appends the next page. Row buttons call back through
 * WantToInvestAdapter.State, which stores the chosen row's index and ids in fields that the popup,
 * the delete task and editInfo read later. Every server call posts a JSON string with a request
 * code through ConnectUtils.Post_Myparams and reads an integer Recode from the reply.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.ui.ProjectDetailActivity;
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

/**
 * 我要投资界面
 * */
public class WantToInvestActivity extends Activity {
	private Context mContext = this;

	private WantToInvestAdapter adapter;

	private TopBar mTopbar;
	private PullToRefreshListView ptrl_wtil_list;
	/**
	 * Rows behind the adapter, one map of strings per invitation as filled in ParseData. A page-1
	 * refresh replaces this reference and builds a new adapter over it, so the adapter and this
	 * field always share the same list.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private LayoutInflater inflater = null;
	private PopupWindow popupWindow;
	private TextView want_invest_pop_close;
	private TextView want_invest_pop_tv_confirm;
	private EditText want_invest_pop_tv_name;
	private EditText want_invest_pop_tv_telephone;
	private EditText want_invest_pop_tv_desc;
	private TextView want_invest_pop_title;

	private int code;// 返回码
	private String failMesg;
	private String userId;
	private String investId;
	/**
	 * Index of the row being edited; clickedit sets it and ConfirmClickListener writes the typed
	 * values back to that row.
	 */
	private int pos;
	private String name;
	private String tel;
	private String content;
	/**
	 * Index of the row waiting for deletion; clickdel sets it before the confirm dialog, and
	 * DeleteCollectionTask reads it after a successful reply.
	 */
	private int pos_del;
	private String delInvestId;
	private String delFailMesg;
	private String ConnInvestId;// 联系投资方id
	private int pageSize = 10;// 每页显示的记录数
	/**
	 * A pull-up raises currentPage before its request, and the page is lowered again when that
	 * request fails or comes back empty. Every ParseData call overwrites totalnum with the
	 * server's TotalNum.
	 */
	private int currentPage = 1;// 当前页码
	private int totalnum = 0;// 总记录数
	private List<Map<String, Object>> list_temp;
	private SharedPreferenceUtil msSharedPreferenceUtil;
	private EmptyLayout error_layout;
	private String connInvestId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.want_to_invest_layout);
		// The user id is read once from the "userInfo" preferences and sent with every request.
		msSharedPreferenceUtil = new SharedPreferenceUtil(mContext, "userInfo");
		userId = msSharedPreferenceUtil.getId();
		ptrl_wtil_list = (PullToRefreshListView) findViewById(R.id.ptrl_wtil_list);
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// The layout starts in the loading state. The first fetch later dismisses it or switches
		// it to the no-data or network-error state.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		initTopBar();

		// Without a network the first page is not requested; tapping the error layout (listener
		// set below) retries from page 1.
		if (!NetWorkUtils.isNetWorkAvaliable(mContext)) {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			new GetDataFromServer(true).execute();
		}

		// BOTH turns on pull-down (refresh from page 1) and pull-up (next page).
		ptrl_wtil_list.setMode(PullToRefreshBase.Mode.BOTH);
		ptrl_wtil_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"MM-dd HH:mm:ss");
						ptrl_wtil_list.getLoadingLayoutProxy()
								.setRefreshingLabel("正在刷新");
						ptrl_wtil_list.getLoadingLayoutProxy().setPullLabel(
								"下拉刷新");
						ptrl_wtil_list.getLoadingLayoutProxy().setReleaseLabel(
								"释放刷新");

						refreshView
								.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										"最后更新时间:"
												+ dateFormat
														.format(new Date()));
						new GetDataFromServer(true).execute();
					}

					// 上拉加载更多
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Example with pageSize 10 and totalnum 18: on page 2, 10*2=20 >= 18, so
						// the labels say everything is loaded. The request below still runs, and
						// if it returns no rows, GetDataFromServer lowers currentPage back to 2.
						if( (pageSize*currentPage) >= totalnum){
							ptrl_wtil_list.getLoadingLayoutProxy().setRefreshingLabel("已全部加载完成");
							ptrl_wtil_list.getLoadingLayoutProxy().setPullLabel("已全部加载完成");
							ptrl_wtil_list.getLoadingLayoutProxy().setReleaseLabel("已全部加载完成");
							new GetDataFromServer(false).execute();
						}else {
							ptrl_wtil_list.setMode(PullToRefreshBase.Mode.BOTH);
							SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
							ptrl_wtil_list.getLoadingLayoutProxy().setRefreshingLabel("加载中...");
							ptrl_wtil_list.getLoadingLayoutProxy().setPullLabel("更多");
							ptrl_wtil_list.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
							refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+ dateFormat.format(new Date()));
							new GetDataFromServer(false).execute();
						}
					}

				});
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new GetDataFromServer(true).execute();
			}
		});

	}

	/**
	 * Fetches one page. isDropDown true restarts at page 1 and replaces the list; false requests
	 * the page after currentPage and appends it.
	 */
	public class GetDataFromServer extends AsyncTask<Void, Void, String> {
		private boolean isDropDown;

		public GetDataFromServer(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected String doInBackground(Void... params) {
			// currentPage is changed here, before the request, so the page number sent always
			// matches the stored one.
			if (isDropDown) {
				currentPage = 1;
				return GetData(pageSize, currentPage);
			} else {
				return GetData(pageSize, ++currentPage);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Null or empty text means the request failed. Any other text is parsed, and a reply
			// ParseData cannot use comes back as null or an empty list.
			if (result != null && result.length() > 0) {
				if (isDropDown) {
					list.clear();
					List<Map<String, Object>> parsed = ParseData(result);
					// A parse failure yields null, which becomes an empty list so the size check
					// below shows the no-data layout.
					list = parsed != null ? parsed : new ArrayList<Map<String, Object>>();
					if (list != null && list.size() > 0) {
						// A new adapter and State listener are attached on every page-1 load, so
						// the callbacks always index the list just assigned.
						adapter = new WantToInvestAdapter(mContext, list);
						ptrl_wtil_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();

						adapter.onButtonClick(new WantToInvestAdapter.State() {

							@Override
							public void clickreason(View v, 
									int position) {
								// Opens the rejection-reason screen with this row's JUJUEREASON
								// text and type "3".
								String content = list.get(position).get("JUJUEREASON").toString().trim();

								Intent intentRjectReason = new Intent();
								intentRjectReason.putExtra("content", content);
								intentRjectReason.putExtra("type", "3");
								intentRjectReason.setClass(mContext,
										RejectReasonActivity.class);
								startActivity(intentRjectReason);
							}

							@Override
							public void clickedit(View v, int position) {
								// The row's current values are saved to fields before
								// initPopWindow, which fills the edit boxes from them. pos and
								// investId tell the confirm step and getEditInfoData which row to
								// update.
								name = list.get(position).get("INVITATIONPEOPLE")
										.toString().trim();
								tel = list.get(position).get("INVITATIONTEL")
										.toString().trim();
								content = list.get(position)
										.get("INVITATIONNAME").toString().trim();
								pos = position;
								investId = list.get(position).get("INVITATIONID")
										.toString().trim();
								initPopWindow();
								showPopupWindow(v);
							}

							@Override
							public void clickconnection(View v,
									int position) {
								ConnInvestId = list.get(position)
										.get("INVITATIONID").toString().trim();
								Intent intentConn = new Intent();
								intentConn.putExtra("connInvestId", ConnInvestId);
								intentConn.putExtra("userclass", "2");
								intentConn.setClass(mContext,
										WantinvestConnActivity.class);
								startActivity(intentConn);
							}

							@Override
							public void clickdel(View v, int position) {
								delInvestId = list.get(position)
										.get("INVITATIONID").toString().trim();
								pos_del = position;
								// The delete runs only after the positive button is pressed.
								// delInvestId and pos_del are already set, and
								// DeleteCollectionTask reads them from the fields.
								AlertDialog.Builder builder = new AlertDialog.Builder(
										mContext);
								builder.setMessage("确定删除？");
								builder.setTitle("提示");
								builder.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												new DeleteCollectionTask()
														.execute();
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

							@Override
							public void clicktitle(View v, 
									int position) {
								// The title opens project detail using this row's TOID as the "id"
								// extra, not its INVITATIONID.
								connInvestId = list.get(position).get("TOID")
										.toString().trim();
								Intent intentProject = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("id", connInvestId);
								intentProject.putExtras(bundle);
								intentProject.setClass(mContext,
										ProjectDetailActivity.class);
								startActivity(intentProject);
							}
						});
						error_layout.dismiss();
					}else {
						error_layout.setErrorType(EmptyLayout.NODATA);
					}
				} else {
					// Pull-up appends rows to the shared list. An empty or unparsable page undoes
					// the increment from doInBackground (page 3 goes back to 2), so the next
					// pull-up asks for the same page again.
					List<Map<String, Object>> more = ParseData(result);
					if (more != null && more.size() > 0) {
						list.addAll(more);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						currentPage--;
					}
				}
			}else {
				// Only pull-up moved currentPage forward, so only pull-up rolls it back. Either
				// kind of failure shows the network-error layout.
				if (!isDropDown) {
					currentPage--;
				}
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
			// Called on every outcome so the pull header or footer stops its refreshing state.
			ptrl_wtil_list.onRefreshComplete();
		}
	}

	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("我要投资");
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

	// 获取服务器返回数据
	private String GetData(int pagesize, int currentpage) {

		// Builds the paging request for the current user. A JSONException skips the remaining
		// keys, and the partly filled object is still sent.
		JSONObject json = new JSONObject();
		try {
			json.put("USERID", userId);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("USERCLASS", "4");
			json.put("PAGESIZE", pagesize);
			json.put("CURRENTPAGE", currentpage);
			json.put("PROGRAMID", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String data_params = json.toString();
		String code_params = "C046_2";

		// Blocking network call, so it runs only from doInBackground. The raw reply is returned
		// unparsed, and the caller treats null or empty text as failure.
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);

		return myData;
	}

	// 解析Json格式数据
	private List ParseData(String result) {
		List<Map<String, Object>> list = null;
		if (result != null) {
			try {
				JSONObject jData = new JSONObject(result);
				// TotalNum is stored even when Recode is not 1, so the pull-up check uses the
				// latest value the server reported.
				int recode = jData.optInt("Recode");
				totalnum = jData.optInt("TotalNum");
				list_temp = new ArrayList<Map<String, Object>>();
				// Rows are read only when Recode is 1 and TotalNum is positive; otherwise the
				// empty list_temp is returned. A JSONException returns null.
				if (recode == 1 && totalnum > 0) {
					Map<String, Object> map;
					JSONArray jsList = jData.getJSONArray("List");
					for (int i = 0; i < jsList.length(); i++) {
						map = new HashMap<String, Object>();
						JSONObject jb = jsList.getJSONObject(i);
						// optString gives an empty string for missing keys, so the later
						// toString().trim() calls on these maps find a string for every key stored
						// here.
						map.put("TONAME", jb.optString("TONAME"));
				        map.put("CHULISTATUSDESC", jb.optString("CHULISTATUSDESC"));
						map.put("INVITATIONPEOPLE",
								jb.optString("INVITATIONPEOPLE"));
						map.put("INVITATIONTEL", jb.optString("INVITATIONTEL"));
						map.put("INVITATIONNAME",
								jb.optString("INVITATIONNAME"));
						map.put("CREATETIME", jb.optString("CREATETIME"));
						map.put("CHULISTATUS", jb.optString("CHULISTATUS"));
						map.put("INVITATIONID", jb.optString("INVITATIONID"));
						map.put("JUJUEREASON", jb.optString("JUJUEREASON"));
						map.put("TOID", jb.optString("TOID"));
						list_temp.add(map);
					}

					return list_temp;
				} else {
					list = list_temp;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	private void initPopWindow() {
		// A new popup and new views are built for each edit, so the listeners and edit boxes
		// always belong to the popup being shown.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popView = inflater.inflate(R.layout.want_invest_popwindow_edit,
				null);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		popupWindow.update();

		want_invest_pop_close = (TextView) popView
				.findViewById(R.id.want_invest_pop_close);
		want_invest_pop_tv_confirm = (TextView) popView
				.findViewById(R.id.want_invest_pop_tv_confirm);
		want_invest_pop_tv_name = (EditText) popView
				.findViewById(R.id.want_invest_pop_tv_name);
		want_invest_pop_tv_telephone = (EditText) popView
				.findViewById(R.id.want_invest_pop_tv_telephone);
		want_invest_pop_tv_desc = (EditText) popView
				.findViewById(R.id.want_invest_pop_tv_desc);
		want_invest_pop_title = (TextView) popView
				.findViewById(R.id.want_invest_pop_title);

		new SharedPreferenceUtil(getApplicationContext(), "userInfo");
		want_invest_pop_tv_name.setText(name);
		want_invest_pop_tv_telephone.setText(tel);
		want_invest_pop_tv_desc.setText(content);
		want_invest_pop_title.setText("我要投资");
		want_invest_pop_close.setOnClickListener(new CancelClickListener());
		want_invest_pop_tv_confirm.setOnClickListener(new ConfirmClickListener());
	}

	/**
	 * Dims the activity window to 0.4 alpha while the popup is open. The dismiss listener restores
	 * 1 however the popup closes: cancel, confirm or an outside touch.
	 */
	private void showPopupWindow(View parent) {
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		popupWindow.setFocusable(true); // 获取焦点
		popupWindow.setOutsideTouchable(true); // 设置允许在外点击消失
		popupWindow.update();
		popupWindow.isShowing();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Deletes the invitation in delInvestId. Recode "1" removes row pos_del and redraws, "2" shows
	 * a failure toast, and any other code, including the 0 from an unreadable reply, shows
	 * nothing.
	 */
	class DeleteCollectionTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			int code = DeleteInvest();
			return code + "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("2".equals(result)) {
					Toast.makeText(mContext, "删除失败", Toast.LENGTH_LONG).show();
				} else if ("1".equals(result)) {
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_LONG).show();
					list.remove(pos_del);
					adapter.notifyDataSetChanged();
				}
			}
		}

	}

	/**
	 * Returns the server's Recode, or 0 when the reply is null or has no readable Recode. Remsg is
	 * kept in delFailMesg.
	 */
	private int DeleteInvest() {

		JSONObject json = new JSONObject();
		try {
			json.put("INVITATIONID", delInvestId);
			json.put("USERID", userId);
			json.put("OPERID", 0);
			json.put("JUJUEREASON", "");
			json.put("USERCLASS", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String data_params = json.toString();
		String code_params = "C047_2";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);

		int code = 0;
		if (myData != null) {
			try {
				JSONObject jData = new JSONObject(myData);
				code = jData.getInt("Recode");
				delFailMesg = jData.optString("Remsg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return code;
	}

	/**
	 * Sends the popup's current text for investId under request code C122 and returns the raw
	 * reply for parseEditData.
	 */
	private String getEditInfoData() {
		JSONObject json = new JSONObject();
		try {
			json.put("INVATIONID", investId);
			json.put("USERID", userId);
			json.put("LIANXITEL", want_invest_pop_tv_telephone.getText()
					.toString());
			json.put("LIANXIPEOPLE", want_invest_pop_tv_name.getText()
					.toString());
			json.put("LIANXIMESSAGE", want_invest_pop_tv_desc.getText()
					.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String deata_params = json.toString();
		String code_params = "C122";
		String myData = ConnectUtils.Post_Myparams(deata_params, code_params);
		return myData;
	}

	// 解析编辑返回数据
	private int parseEditData(String result) {
		int edit_code = 0;
		if (result != null && result.length() > 0) {
			try {
				JSONObject jData = new JSONObject(result);
				edit_code = jData.getInt("Recode");
				failMesg = jData.optString("Remsg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return edit_code;
	}

	// 编辑弹窗确定监听器
	class ConfirmClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The row is changed in place and redrawn before the request is sent, so the list
			// shows the typed values whatever code editInfo later reports.
			list.get(pos).put("INVITATIONPEOPLE",
					want_invest_pop_tv_name.getText().toString());
			list.get(pos).put("INVITATIONTEL",
					want_invest_pop_tv_telephone.getText().toString());
			list.get(pos).put("INVITATIONNAME",
					want_invest_pop_tv_desc.getText().toString());
			adapter.notifyDataSetChanged();
			new editInfo().execute();
			popupWindow.dismiss();
		}

	}

	// 编辑弹窗取消监听器
	class CancelClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
		}
	}

	private class editInfo extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return getEditInfoData();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Codes other than 0, 1 and 2 match no case and show no message.
			switch (parseEditData(result)) {
			case 0:
				Toast.makeText(mContext, "未登录", Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(mContext, "修改成功", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(mContext, "修改失败" + failMesg, Toast.LENGTH_LONG)
						.show();
				break;

			}

		}

	}

}
