/*
 * Shows the signed-in user's received project invitations in a pull-to-refresh list, fetched from
 * the server in pages of ten. GetDataFromServer calls GetData and ParseData in the background. A
 * pull-down resets currentPage to 1 and rebuilds the adapter, while a pull-up moves to the next
 * page and appends its rows to the shared list. Row taps come back through the ReceiveProjectState
 * callback: agreeing posts an action through Action2Project and then reloads page 1, and the other
 * taps open screens with the row's INVITATIONID or TOID. The EmptyLayout shows loading, no-data or
 * network-error states, and tapping it reloads page 1.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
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

public class ReceiveProjectActivity extends Activity {

	private Context mContext = this;
	private String connInvestId;// 项目id
	private String ConnInvestId;
	private String userId;
	private PullToRefreshListView ptrl_receive_project_list;
	private ReceiveProjectAdapter adapter;
	/**
	 * Backing list for the adapter, which holds this same object rather than a copy. A pull-down
	 * replaces it with a freshly parsed list, and a pull-up appends to it. Click callbacks read
	 * rows from it by position.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Scratch list that each ParseData call rebuilds and returns.
	 */
	private List<Map<String, Object>> list_temp;
	/**
	 * pageSize*currentPage is compared with totalnum to decide whether a pull-up has rows left.
	 * For example, 10 per page on page 3 with TotalNum 25 gives 30 >= 25, so the list counts as
	 * fully loaded.
	 */
	private int pageSize = 10;
	/**
	 * 1-based number of the last page requested. doInBackground changes it before sending, and
	 * onPostExecute moves it back when a pull-up returns nothing.
	 */
	private int currentPage = 1;
	/**
	 * Total row count from the most recently parsed list response.
	 */
	private int totalnum = 0;
	private SharedPreferenceUtil msSharedPreferenceUtil;
	private EmptyLayout error_layout;
	private TopBar mTopbar;
	/**
	 * Recode from the last parsed action response. It keeps its previous value if the response
	 * cannot be parsed.
	 */
	private int code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receive_project_activity);
		// The user id read from the userInfo preferences is sent with every list and action
		// request.
		msSharedPreferenceUtil = new SharedPreferenceUtil(mContext, "userInfo");
		userId = msSharedPreferenceUtil.getId();
		ptrl_receive_project_list = (PullToRefreshListView) findViewById(R.id.ptrl_receive_project_list);
        error_layout = (EmptyLayout)findViewById(R.id.error_layout);
        
        // Starts in the loading state. It is switched to network error just below when there is no
        // connection; otherwise the first fetch decides what it shows.
        error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		
		initTopBar();
		if (!NetWorkUtils.isNetWorkAvaliable(mContext)) {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}else {
			new GetDataFromServer(true).execute();
		}
		// BOTH enables pull-down, which reloads page 1, and pull-up, which requests the next page.
		ptrl_receive_project_list.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		ptrl_receive_project_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				SimpleDateFormat StrDate= new SimpleDateFormat("MM-dd HH:mm:ss");
				ptrl_receive_project_list.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
				ptrl_receive_project_list.getLoadingLayoutProxy().setPullLabel("下拉刷新");
				ptrl_receive_project_list.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + StrDate.format(new Date())); 
				new GetDataFromServer(true).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With everything already loaded, for example page 3 of 10 rows against TotalNum
				// 25, the labels switch to the finished text. Otherwise the next page is requested
				// normally.
				int linshi=pageSize*currentPage;
				int linshi2=totalnum;
				if (linshi>=linshi2) {
					ptrl_receive_project_list.getLoadingLayoutProxy().setRefreshingLabel("已全部加载完成");
					ptrl_receive_project_list.getLoadingLayoutProxy().setPullLabel("已全部加载完成");
					ptrl_receive_project_list.getLoadingLayoutProxy().setReleaseLabel("已全部加载完成");
					// A next-page request is still sent here. If it comes back without rows,
					// onPostExecute decrements currentPage again.
					new GetDataFromServer(false).execute();
					Toast.makeText(mContext, "已加载完全部", Toast.LENGTH_LONG).show();
				} else {
					ptrl_receive_project_list.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
					SimpleDateFormat StrDate= new SimpleDateFormat("MM-dd HH:mm:ss");
					ptrl_receive_project_list.getLoadingLayoutProxy().setRefreshingLabel("加载中...");
					ptrl_receive_project_list.getLoadingLayoutProxy().setPullLabel("更多");
					ptrl_receive_project_list.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + StrDate.format(new Date()));
					new GetDataFromServer(false).execute();
				}
					
			}
		});
		
		// Tapping the empty or error layout retries by reloading the first page.
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new GetDataFromServer(true).execute();
			}
		});
	}
	
	/**
	 * Reloads page 1 every time the activity comes to the foreground. That includes right after
	 * onCreate and returning from screens opened from the rows.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		new GetDataFromServer(true).execute();
	}

	/**
	 * Builds the JSON body for one page and posts it synchronously through ConnectUtils under the
	 * C046_2 code, so it runs from doInBackground. A JSONException while building is only logged,
	 * and the object built so far is still sent.
	 */
	private String GetData(int pagesize,int currentpage){
		String xmlstring = null;
		String myData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("USERID", userId);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("USERCLASS", "5");
			json.put("PAGESIZE", pagesize);
			json.put("CURRENTPAGE", currentpage);
			json.put("PROGRAMID", 0);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		xmlstring = json.toString();
		String code_params = "C046_2";
		
		myData = ConnectUtils.Post_Myparams(xmlstring, code_params);
		
		return myData;
	}
	/**
	 * Posts one operation on an invitation under the C047_2 code with an empty JUJUEREASON. The
	 * agree button passes operation id 1 and user class 3. It blocks, so Action2Project calls it
	 * off the main thread.
	 */
	private String getActionData(String projectId,String actionId,String userClass){
		String xmlstring = null;
		String myData = null;
		JSONObject json = new JSONObject();
		try {	
			json.put("INVITATIONID", projectId);
			json.put("USERID", userId);
			json.put("OPERID", actionId);
			json.put("JUJUEREASON","");
			json.put("USERCLASS", userClass);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		xmlstring = json.toString();
		String code_params = "C047_2";
		
		myData = ConnectUtils.Post_Myparams(xmlstring, code_params);
		
		return myData;
	}
	
	/**
	 * Reads Recode as an int. If the JSON is malformed or has no Recode, it returns the field's
	 * previous value.
	 */
	private int parseActionData(String result){
		try {
			JSONObject object = new JSONObject(result);
			code=object.getInt("Recode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * Turns a list response into row maps keyed by the JSON field names that the adapter and
	 * callbacks read. optString turns a missing field into an empty string. It returns null for
	 * null or empty input and for malformed JSON; otherwise it returns list_temp.
	 */
	private List ParseData(String result){
		Map<String, Object> map; 
		List<Map<String, Object>> list = null;
		
		if (result != null && result.length() > 0) {
			try {
				JSONObject jData = new JSONObject(result);
				int recode = jData.optInt("Recode");
				// TotalNum is stored before Recode is checked, so even an unsuccessful response
				// resets it, to 0 when the field is absent.
				totalnum = jData.optInt("TotalNum");
				list_temp = new ArrayList<Map<String,Object>>();
				if (recode == 1 && totalnum > 0) {
					JSONArray jsList = jData.getJSONArray("List");
					
					for (int i = 0; i < jsList.length(); i++) {
						map = new HashMap<String, Object>();
						JSONObject jb = jsList.getJSONObject(i);
						map.put("TONAME", jb.optString("TONAME"));
						map.put("CHULISTATUSDESC", jb.optString("CHULISTATUSDESC"));
						map.put("INVITATIONPEOPLE", jb.optString("INVITATIONPEOPLE"));
						map.put("INVITATIONTEL", jb.optString("INVITATIONTEL"));
						map.put("INVITATIONNAME", jb.optString("INVITATIONNAME"));
						map.put("CREATETIME", jb.optString("CREATETIME"));
						map.put("CHULISTATUS", jb.optString("CHULISTATUS"));
						map.put("INVITATIONID", jb.optString("INVITATIONID"));
						map.put("JUJUEREASON", jb.optString("JUJUEREASON"));
						map.put("TOID", jb.optString("TOID"));
						map.put("TOIMG", jb.optString("TOIMG"));
						map.put("TODESC", jb.optString("TODESC"));
						
						list_temp.add(map);
					}
				}
				// an unsuccessful or empty response yields an empty list
				list=list_temp;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		return list;
	}
	
	/**
	 * Loads one page off the main thread, then on the main thread either replaces or extends the
	 * list and updates the adapter and the EmptyLayout.
	 */
	public class GetDataFromServer extends AsyncTask<Void, Void, String>{
		
		/**
		 * True reloads from page 1 and replaces the list; false fetches the next page and appends
		 * to it.
		 */
		private boolean isDropDown;
		
		public GetDataFromServer(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			if (isDropDown) {
				currentPage=1;
				result = GetData(pageSize, currentPage);
			}  else {
				// The increment happens before the request. onPostExecute undoes it if the page is
				// empty or the response fails.
				currentPage=currentPage+1;
				result = GetData(pageSize, currentPage);
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result!=null && result.length()>0) {
				
				if (isDropDown) {
					// The adapter still holds this list object, so clearing it also empties the
					// visible rows. If parsing returns null, this cleared list stays and the
					// no-data state is shown.
					list.clear();
					List<Map<String, Object>> parsed = ParseData(result);
					if (parsed != null) {
						list = parsed;
					}
					if (list!=null && list.size()>0) {
						// A new adapter is made on every successful reload, so the callbacks are
						// attached again each time.
						adapter = new ReceiveProjectAdapter(mContext, list);
						ptrl_receive_project_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						adapter.onReceiveProjectClick(new ReceiveProjectAdapter.ReceiveProjectState() {
							
							@Override
							public void clickreason(View v, int position) {
								String content=list.get(position).get("JUJUEREASON").toString().trim();
								Intent intentRjectReason = new Intent();
								intentRjectReason.putExtra("content", content);
								intentRjectReason.putExtra("type", "3");
								intentRjectReason.setClass(mContext, RejectReasonActivity.class);
								startActivity(intentRjectReason);
							}
							
							@Override
							public void clickagree(View v, int position) {
								// Agreeing posts the operation straight away; Action2Project then
								// reloads page 1.
								String projectId = list.get(position).get("INVITATIONID").toString().trim();
								String actionId="1";
								String userClass="3";
								
								new Action2Project(projectId, actionId,userClass).execute();
							}
							
							@Override
							public void clickconnection(View v, int position) {
								ConnInvestId=list.get(position).get("INVITATIONID").toString().trim();
								Intent intentConn = new Intent();
								intentConn.putExtra("connInvestId", ConnInvestId);
								intentConn.putExtra("userclass", "3");
								intentConn.setClass(mContext, WantinvestConnActivity.class);
								startActivity(intentConn);
							}
							
							@Override
							public void clickreject(View v, int position) {
								// Rejecting posts nothing here. It passes the invitation id,
								// operation id 2 and user class 3 on to
								// InvestIntentRejectReasonActivity.
								String projectId = list.get(position).get("INVITATIONID").toString().trim();
								Intent intentReject = new Intent();
								intentReject.putExtra("projectId", projectId);
								String actionId="2";
								intentReject.putExtra("actionId", actionId);
								String userClass="3";
								intentReject.putExtra("userClass", userClass);
								intentReject.setClass(mContext, InvestIntentRejectReasonActivity.class);
								startActivity(intentReject);
							}
							
							@Override
							public void clicktitle(View v, int position) {
								// The title opens project detail by TOID, not by the invitation id
								// used by the other taps.
								connInvestId=list.get(position).get("TOID").toString().trim();
								Intent intentProject = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("id",connInvestId);
								intentProject.putExtras(bundle);
								intentProject.setClass(mContext, ProjectDetailActivity.class);
								startActivity(intentProject);
							}
						});
						error_layout.dismiss();
					} else {
						error_layout.setErrorType(EmptyLayout.NODATA);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
					
				} else {
					List<Map<String, Object>> more = ParseData(result);
					if (more != null && more.size() > 0) {
						list.addAll(more);
					} else {
						// An empty or unparsed page leaves the list as it was and moves
						// currentPage back to the last page that had rows.
						currentPage--;
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} else  {
				// Only pull-ups advanced currentPage, so only they step it back. A null or empty
				// response shows the network-error layout in both modes.
				if (!isDropDown) {
					currentPage--;
				}
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
			// Ends the pull animation in every branch, whether the load succeeded or failed.
			ptrl_receive_project_list.onRefreshComplete();
		}
		
	}
	
	/**
	 * Sends one invitation operation in the background, then reacts to the server's Recode.
	 */
	private class Action2Project extends AsyncTask<Void, Void, String>{
		private String projectId,actionId,userClass;
		
		public Action2Project(String projectId, String actionId,String userClass){
			this.projectId = projectId;
			this.actionId = actionId;
			this.userClass = userClass;
		}

		@Override
		protected String doInBackground(Void... params) {
			return getActionData(projectId,actionId,userClass);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && result.length()>0) {
				int code = parseActionData(result);
				// Code 1 reloads quietly, and code 2 shows a failure toast and then reloads. Any
				// other code, or an empty response, leaves the list untouched.
				if(code == 1){
					new GetDataFromServer(true).execute();
				}else if (code == 2) {
					Toast.makeText(mContext, "失败", Toast.LENGTH_LONG).show();
					new GetDataFromServer(true).execute();
				}
				
			}
		}
	}
	/**
	 * Sets the title and makes the left click finish the activity. The right-click handler does
	 * nothing; button 0 is shown and button 1 is hidden.
	 */
	private void initTopBar() {
		 mTopbar = (TopBar)findViewById(R.id.topBar);
		 mTopbar.setTitleText("收到的项目");
		 mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			
			@Override
			public void rightClick() {
				
			}
			
			@Override
			public void leftClick() {
				finish();
			}
		});
		 mTopbar.setButtonVisable(0,true);
	     mTopbar.setButtonVisable(1,false);
	 }
		
}
