/*
 * Shows the signed-in user's join requests as a paged, pull-to-refresh list and lets the user view
 * a rejection reason, edit, contact, delete or open the related project for each row.
 * GetDataFromServer fetches a page in the background; ParseData turns the JSON reply into row maps
 * and records the server's total count; onPostExecute either replaces the list and builds a new
 * adapter, or appends to it. The row callbacks copy the chosen row's values into activity fields
 * before the popup or delete task runs, because those later steps read only the fields. The list,
 * page counter and those fields are shared by all of the tasks.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

public class WantToJoinActivity extends Activity{
	private Context mContext = this;
	/**
	 * Rows shown by the adapter, each a map keyed by the server's field names; a refresh replaces
	 * it and a load-more appends to it, so adapter positions index into it directly.
	 */
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	private PullToRefreshListView ptrl_wtjl_list;
	private TopBar mTopbar;
	private WantToJoinAdapter adapter;
	private String userId;
	private SharedPreferenceUtil msSharedPreferenceUtil;
	private List<Map<String, Object>> list_temp;
	/**
	 * Paging state: currentPage is 1-based and totalnum is overwritten by every parse, so the
	 * pull-up check always compares against the latest reply.
	 */
	private int pageSize = 10;
	private int currentPage = 1; 
	private int totalnum = 0;
	private EmptyLayout error_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.want_to_join_layout);
		// The user id read from the "userInfo" preferences goes into every request this screen
		// sends.
		msSharedPreferenceUtil = new SharedPreferenceUtil(mContext, "userInfo");
		userId = msSharedPreferenceUtil.getId();
		ptrl_wtjl_list = (PullToRefreshListView) findViewById(R.id.ptrl_wtjl_list);
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// The layout shows the loading state until a reply arrives or the network check below
		// replaces it with the network-error state.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		initTopBar();
		if (!NetWorkUtils.isNetWorkAvaliable(mContext)) {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			new GetDataFromServer(true).execute();
		}
		ptrl_wtjl_list.setMode(Mode.BOTH);
		ptrl_wtjl_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
				ptrl_wtjl_list.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
				ptrl_wtjl_list.getLoadingLayoutProxy().setPullLabel("下拉刷新");
				ptrl_wtjl_list.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
				// A pull-down always reloads from page 1; see GetDataFromServer.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + dateFormat.format(new Date()));
				new GetDataFromServer(true).execute();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Decides whether more rows are expected: with pageSize 10 and totalnum 25, page 2
				// gives 20 < 25, so page 3 loads normally; on page 3, 30 >= 25, so the labels
				// switch to "all loaded".
				int linshi = pageSize*currentPage;
				int linshi2 = totalnum;
				if(linshi >= linshi2){
					ptrl_wtjl_list.getLoadingLayoutProxy().setRefreshingLabel("已全部加载完成");
					ptrl_wtjl_list.getLoadingLayoutProxy().setPullLabel("已全部加载完成");
					ptrl_wtjl_list.getLoadingLayoutProxy().setReleaseLabel("已全部加载完成");
					// The next page is still requested here; if its reply yields no rows,
					// onPostExecute steps currentPage back, so repeated pulls stay on the last
					// real page.
					new GetDataFromServer(false).execute();
				}else{
					ptrl_wtjl_list.setMode(Mode.BOTH);
					SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
					ptrl_wtjl_list.getLoadingLayoutProxy().setRefreshingLabel("加载中...");
					ptrl_wtjl_list.getLoadingLayoutProxy().setPullLabel("更多");
					ptrl_wtjl_list.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + dateFormat.format(new Date()));
					new GetDataFromServer(false).execute();
				}
				
			}
		});
		error_layout.setOnLayoutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the error or empty layout retries from page 1.
				new GetDataFromServer(true).execute();
			}
		});
	}
	/**
	 * Runs after onCreate and each time the screen returns to the foreground, for example after
	 * the reason, contact or project screens, reloading page 1 so the list shows the server's
	 * current state.
	 */
	protected void onResume()
	{
		super.onResume();
		new GetDataFromServer(true).execute();
		
	}
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("我想加入");
		mTopbar.setOnTopbarClickListener(new topAddPersonListen());
		// Index 0 is shown and index 1 hidden; only the left click does anything, closing the
		// screen.
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}
	class topAddPersonListen implements TopBar.topbarClickListener{
		
		@Override
		public void rightClick() {
		}
		@Override
		public void leftClick() {
			WantToJoinActivity.this.finish();
		}
	}
	/**
	 * 获取列表数据
	 */
	private String GetData(int pagesize,int currentpage){
		JSONObject json = new JSONObject();
		try {
			json.put("USERID", userId);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("USERCLASS", "3");
			json.put("PAGESIZE", pagesize);
			json.put("CURRENTPAGE", currentpage);
			json.put("PROGRAMID", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "C046_2";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}
	
	/**
	 * Returns null when the reply is null or is not valid JSON, so callers can tell a failure from
	 * an empty page. Otherwise it returns a new list that holds rows only when Recode is 1 and
	 * TotalNum is above 0, and is empty in every other case. optString puts an empty string into
	 * the map for a missing field, so the later toString calls on these keys find a value.
	 */
	private List ParseData(String result){
		List<Map<String, Object>> list = null;
		if (result != null) {
			try {
				JSONObject jData = new JSONObject(result);
				int recode = jData.optInt("Recode");
				// Stored before the Recode check, so the pull-up test uses this count even when
				// the reply carries no rows.
				totalnum = jData.optInt("TotalNum");
				//记录获取内容的List
				list_temp = new ArrayList<Map<String, Object>>();
				if ((recode == 1)&&(totalnum>0)) {
					JSONArray jsList = jData.getJSONArray("List");
					JSONObject jb;
					Map<String, Object> map;
					for (int i = 0; i < jsList.length(); i++) {
						map = new HashMap<String, Object>();
						jb = jsList.getJSONObject(i);
						map.put("TONAME", jb.optString("TONAME"));
						map.put("CHULISTATUSDESC", jb.optString("CHULISTATUSDESC"));
						map.put("INVITATIONPEOPLE", jb.optString("INVITATIONPEOPLE"));
						map.put("INVITATIONTEL", jb.optString("INVITATIONTEL"));
						map.put("INVITATIONNAME", jb.optString("INVITATIONNAME"));
						map.put("CHULISTATUS", jb.optString("CHULISTATUS"));
						map.put("CREATETIME", jb.optString("CREATETIME"));
						map.put("INVITATIONID", jb.optString("INVITATIONID"));
						map.put("JUJUEREASON", jb.optString("JUJUEREASON"));
						map.put("TOID", jb.optString("TOID"));
						list_temp.add(map);
					}
				}
				list = list_temp;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		return list;
	}
	/**
	 * One fetch per instance: true reloads page 1 and rebuilds the list, false loads the next page
	 * and appends it.
	 */
	public class GetDataFromServer extends AsyncTask<Void, Void, String> {
		private boolean isDropDown;// 判断是否是下拉刷新或者上啦加載
		public GetDataFromServer(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected String doInBackground(Void... params) {
			String data = null;
			//如果是下拉刷新，则pageindex=1,否则pageindex+1
			if (isDropDown) {
				currentPage = 1;
				data = GetData(pageSize, currentPage);
			} else {
				currentPage++;
				data = GetData(pageSize, currentPage);
			}
			return data;
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && result.length() > 0) {
				if (isDropDown) {
					// The list is cleared before parsing, so a null parse leaves it empty and the
					// screen falls through to the no-data state.
					list.clear();
					List parsed = ParseData(result);
					if (parsed != null) {
						list = parsed;
					}
					if ((list!=null)&&(list.size()>0)) {
						// A new adapter is built on every refresh and the click callbacks are
						// registered on it again; the callbacks read the list field at click time,
						// so positions after later appends still match.
						adapter = new WantToJoinAdapter(mContext, list);
						ptrl_wtjl_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						adapter.onJoinButtonClick( new WantToJoinAdapter.WantToJoinState() {

							@Override
							public void clickreason(View v, int position) {
								// Opens the rejection-reason screen with the row's JUJUEREASON and
								// type "3".
								String content = list.get(position).get("JUJUEREASON").toString().trim();
								Intent intentRjectReason = new Intent();
								intentRjectReason.putExtra("content", content);
								intentRjectReason.putExtra("type", "3");
								intentRjectReason.setClass(mContext, RejectReasonActivity.class);
								startActivity(intentRjectReason);
							}

							@Override
							public void clickedit(View v, int position) {
								// These fields must be set before initPopWindow, which fills the
								// edit boxes from them; pos and investId are then used by
								// ConfirmClickListener and getEditInfoData.
								name = list.get(position).get("INVITATIONPEOPLE").toString().trim();
								tel = list.get(position).get("INVITATIONTEL").toString().trim();
								content = list.get(position).get("INVITATIONNAME").toString().trim();
								pos = position;
								investId = list.get(position).get("INVITATIONID").toString().trim();
								initPopWindow();
								showPopupWindow(v);
								
							}

							@Override
							public void clickconnection(View v, int position) {
								// Opens the contact screen for this request with user class "2".
								ConnInvestId = list.get(position).get("INVITATIONID").toString().trim();
								Intent intentConn = new Intent();
								intentConn.putExtra("connInvestId", ConnInvestId);
								intentConn.putExtra("userclass", "2");
								intentConn.setClass(mContext, WantinvestConnActivity.class);
								startActivity(intentConn);
							}

							@Override
							public void clickdel(View v, int position) {
								// The id and position are held in fields because
								// DeleteCollectionTask takes no arguments and reads them only
								// after the user confirms.
								delInvestId = list.get(position).get("INVITATIONID").toString().trim();
								pos_del = position;
								Builder builder = new AlertDialog.Builder(mContext);
								builder.setMessage("确定删除？");
								builder.setTitle("提示");
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										new DeleteCollectionTask().execute();
									}
								});
								
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								});
								builder.create().show();
							}

							@Override
							public void clicktitle(View v, int position) {
								// TOID is passed as "id" to open the related project's detail
								// screen.
								connInvestId = list.get(position).get("TOID").toString().trim();
								Intent intentProject = new Intent();
								Bundle bundle2 = new Bundle();
								bundle2.putString("id", connInvestId);
								intentProject.putExtras(bundle2);
								intentProject.setClass(mContext, ProjectDetailActivity.class);
								startActivity(intentProject);
							}
						});
						error_layout.dismiss();
					}else{
						error_layout.setErrorType(EmptyLayout.NODATA);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					List more = ParseData(result);
					// A next page counts only if it has rows and an adapter already exists;
					// otherwise the page counter goes back so the same page is asked for again.
					if (more != null && more.size() > 0 && adapter != null) {
						list.addAll(more);
						adapter.notifyDataSetChanged();
					} else {
						currentPage--;
					}
				}
			} else {
				// An empty or missing reply shows the network error; only a load-more had moved
				// the counter, so only it is stepped back.
				if (!isDropDown) {
					currentPage--;
				}
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
			// Runs on every path so the pull indicator stops spinning.
			ptrl_wtjl_list.onRefreshComplete();
		}
	}
	private LayoutInflater inflater = null;
	private PopupWindow popupWindow;
	private TextView want_invest_pop_close;
	private TextView want_invest_pop_tv_confirm;
	private EditText want_invest_pop_tv_name;
	private EditText want_invest_pop_tv_telephone;
	private EditText want_invest_pop_tv_desc;
	/**
	 * Builds a fresh popup on each edit, fills its three boxes from name, tel and content set by
	 * clickedit, and wires close and confirm.
	 */
	private void initPopWindow() {
		inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popView = inflater.inflate(R.layout.want_invest_popwindow_edit, null);
		popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		popupWindow.update();
		want_invest_pop_close = (TextView) popView.findViewById(R.id.want_invest_pop_close);
		want_invest_pop_tv_confirm = (TextView) popView.findViewById(R.id.want_invest_pop_tv_confirm);
		want_invest_pop_tv_name = (EditText) popView.findViewById(R.id.want_invest_pop_tv_name);
		want_invest_pop_tv_telephone = (EditText) popView.findViewById(R.id.want_invest_pop_tv_telephone);
		want_invest_pop_tv_desc = (EditText) popView.findViewById(R.id.want_invest_pop_tv_desc);
		want_invest_pop_title = (TextView) popView.findViewById(R.id.want_invest_pop_title);
		new SharedPreferenceUtil(this.getApplicationContext(), "userInfo");
		want_invest_pop_tv_name.setText(name);
		want_invest_pop_tv_telephone.setText(tel);
		want_invest_pop_tv_desc.setText(content);
		want_invest_pop_title.setText("我想加入");
		
		want_invest_pop_close.setOnClickListener(new CancelClickListener());
		want_invest_pop_tv_confirm.setOnClickListener(new ConfirmClickListener());
	}
	class CancelClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
		}
		
	}
	/**
	 * Writes the edited values into the row first and redraws, then sends them to the server; the
	 * row keeps these values whatever the server answers.
	 */
	class ConfirmClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			list.get(pos).put("INVITATIONPEOPLE", want_invest_pop_tv_name.getText().toString());
			list.get(pos).put("INVITATIONTEL", want_invest_pop_tv_telephone.getText().toString());
			list.get(pos).put("INVITATIONNAME", want_invest_pop_tv_desc.getText().toString());
			adapter.notifyDataSetChanged();
			new editInfo().execute();
			popupWindow.dismiss();
		}
		
	}
	/**
	 * Dims the activity window to 40% opacity while the popup is open; the dismiss listener
	 * restores full opacity whether it was closed by the close button, by confirm or by touching
	 * outside.
	 */
	private void showPopupWindow(View parent) {
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.isShowing();
		popupWindow.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}
	/**
	 * Edit state copied from the chosen row by clickedit and read by the popup and the edit
	 * request.
	 */
	private String investId;
	private String name;
	private String tel;
	private String content;
	private int pos;
	private String failMesg;
	private TextView want_invest_pop_title;
	/**
	 * Sends the popup's current text under code "C122", with the request id sent under the key
	 * "INVATIONID".
	 */
	private String getEditInfoData() {
		JSONObject json = new JSONObject();
		try {
			json.put("INVATIONID", investId);
			json.put("USERID", userId);
			json.put("LIANXITEL", want_invest_pop_tv_telephone.getText().toString());
			json.put("LIANXIPEOPLE", want_invest_pop_tv_name.getText().toString());
			json.put("LIANXIMESSAGE", want_invest_pop_tv_desc.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String deata_params = json.toString();
		String code_params = "C122";
		String myData = ConnectUtils.Post_Myparams(deata_params, code_params);
		return myData;
	}
	/**
	 * Returns 0 when the reply is empty, is not JSON or lacks Recode, since getInt throws in that
	 * case; Remsg is kept in failMesg for the failure message.
	 */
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
	private class editInfo extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return getEditInfoData();
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 0 is shown as "not logged in", 1 as success and 2 as failure with the server
			// message; any other code shows nothing.
			switch (parseEditData(result)) {
			case 0:
				Toast.makeText(mContext, "未登录", Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(mContext, "修改成功", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(mContext, "修改失败" + failMesg, Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
	private String connInvestId;
	private int code;
	private String ConnInvestId; 
	private String delInvestId;
	private int pos_del;
	private String delFailMesg;
	/**
	 * 删除意向标的操作
	 */
	private int DeleteInvest(){
		JSONObject json = new JSONObject();
		try {
			json.put("INVITATIONID",  delInvestId);
			json.put("USERID", userId);
			json.put("OPERID", 0);
			json.put("JUJUEREASON", "");
			json.put("USERCLASS", "2");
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
	class DeleteCollectionTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			int code = DeleteInvest();
			// The code is turned into a string, so onPostExecute never receives null here.
			return String.valueOf(code);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("2".equals(result)) {
					Toast.makeText(mContext, "删除失败", Toast.LENGTH_LONG).show();
				} else if ("1".equals(result)) {
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_LONG).show();
					// The row is removed from the local list only after the server reports
					// success, using the position saved when the dialog opened; codes other than 1
					// and 2 show nothing.
					list.remove(pos_del);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
