/*
 * Shows one investor's cases in a pull-to-refresh list, loading them page by page through a remote
 * call. onCreate reads the investor id and attention flag from the intent and the user id from
 * stored preferences. It then starts a first-page load unless the network is unavailable. Each
 * load runs GetDataTask: its background step calls GetData, and its UI-thread step runs ParseData
 * and updates the list, the adapter and the EmptyLayout. The fields page, totalnum, case_list and
 * case_list_temp are shared by the task, the refresh listener and the parser, and the listener
 * uses the totalnum that ParseData sets to decide whether more pages remain.
 */
package com.dream.makerspace.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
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

public class InvestorCaseActivity extends Activity {


	private  boolean firstLoad = true;  
	/**
	 * The last page requested; doInBackground changes it before each request, and onPostExecute
	 * steps it back when a later page fails or is empty.
	 */
	private  int page=1;
	private  int page_size=10;
	/**
	 * The case count reported by the last parsed response.
	 */
	private  int totalnum=0;
	String investorId;
	String userId;
	private  boolean isAttention;
	
	private EmptyLayout error_layout;
	
	SharedPreferenceUtil mSharedPreferenceUtil;
	
	private TextView tv_content;
	
	private ImageView person_info_img;
	
	private TextView tv_name;
	
	private TextView tv_time;
	
	private ImageView caselist_icon_attention;
	
	private String user_id;
	
	private String user_imei;
	
	Context mContext = this;
	
	private TextView tv_job;
	
	ListView investor_case_list;
	
	investorCaseListAdapter mInvestorCaseListAdapter;
	investorCaseListAdapter minInvestorCaseListAdapter;
	
	/**
	 * Rows currently shown; a first load replaces this list, and later loads append to it.
	 */
	List<Map<String, Object>> case_list;
	/**
	 * The latest page parsed, reassigned by ParseData on every parse.
	 */
	List<Map<String, Object>> case_list_temp;
	
	PullToRefreshListView mPullToRefreshScrollView;
	
	String userIMEI;
	private TopBar mTopbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.investor_case_list);

		
		Intent intent = getIntent();
		investorId = intent.getStringExtra("InvestorID");
		isAttention = intent.getBooleanExtra("IsAttention", false);
		
		
		// This must come before any load, since GetData sends userId.
		mSharedPreferenceUtil = new SharedPreferenceUtil(this,"userInfo");
		userId = mSharedPreferenceUtil.getId();
		error_layout = (EmptyLayout)findViewById(R.id.error_layout);
		// The loading state stays up until a load succeeds or fails.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		
		case_list = new ArrayList<Map<String,Object>>(); 
		
		prepareView();
		
		initTopBar();
		
		initEvents();
		
		// Without a network no task starts, so the list stays empty until the error layout is
		// tapped.
		if (!NetWorkUtils.isNetWorkAvaliable(mContext)) {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}else {
			new GetDataTask(true).execute();
		}
		
		
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						
						// Pages already requested times the page size; for example, page 3 with
						// size 10 gives 30, and with totalnum 25 that counts as fully loaded.
						int linshi = page_size*page;
						if(linshi>=totalnum){
							Toast.makeText(getApplicationContext(), "已全部加载完成", Toast.LENGTH_SHORT)
							.show();
							mPullToRefreshScrollView.getLoadingLayoutProxy().setRefreshingLabel(
									"已全部加载完成");
							mPullToRefreshScrollView.getLoadingLayoutProxy().setPullLabel(
									"已全部加载完成");
							mPullToRefreshScrollView.getLoadingLayoutProxy().setReleaseLabel(
									"已全部加载完成");
							// Even when fully loaded, a next-page task still runs; onPostExecute
							// steps page back if it brings no cases.
							new GetDataTask(false)
							.execute();
						}else{
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"MM-dd HH:mm:ss");
						mPullToRefreshScrollView.getLoadingLayoutProxy().setRefreshingLabel(
								"加载中...");
						mPullToRefreshScrollView.getLoadingLayoutProxy().setPullLabel(
								"更多");
						mPullToRefreshScrollView.getLoadingLayoutProxy().setReleaseLabel(
								"释放刷新");
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"最后更新时间:" + dateFormat.format(new Date()));
						new GetDataTask(false)
						.execute();
					}
					}
				});
		
		
		// Tapping the error layout repeats a first load, which restarts at page 1 and replaces the
		// list.
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new GetDataTask(true).execute();
				
			}
		});
		
	}
	private void initTopBar()
	{
		
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("投资案例");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.img_back));
		
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener(){

			public void leftClick() {	
				
				finish();
				
			}



			@Override
			public void rightClick() {
				
				// The right button opens SearchActivity with a gotoType extra of 193.
				Intent midentIntent = new Intent();
				midentIntent.putExtra("gotoType", 193);
				startActivity(midentIntent.setClass(mContext, SearchActivity.class));
				
			}});
		
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}
	

	private void initEvents()
	{
		
	}
	
	private void prepareView()
	{
		
		mPullToRefreshScrollView = (PullToRefreshListView) findViewById(R.id.investorCaseList);
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	
	}
	
 /**
  * Builds the request body from the page arguments and the stored investor and user ids, posts it
  * with request code I069 through ConnectUtils, and returns the response string. It is called only
  * from doInBackground, off the UI thread.
  */
 public String GetData(int pageSizetemp,int currentPagetemp){
	 
	    String myData = null;
		JSONObject json=new JSONObject();
		String data_params=null;
		String code_params="I069";
		try {
			json.put("USERIMEI",MainActivity.PhoneIMEI);
			json.put("PageSize",pageSizetemp);
			json.put("CurrentPage",currentPagetemp);
			json.put("InvestorID",investorId);
			json.put("USERID",userId);
			System.out.println("PageSize----->"+pageSizetemp);
			System.out.println("CurrentPage----->"+currentPagetemp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		data_params=json.toString();
		
		myData = ConnectUtils.Post_Myparams(data_params, code_params);
		
		return myData;
	}
	
	/**
	 * Returns the response's cases as maps keyed by their JSON field names. The result is null
	 * when result is null or the JSON cannot be read, for example when Recode or TotalNum is
	 * missing. It is an empty list when Recode is not 1 or TotalNum is not positive.
	 */
	private List ParseData(String result) {
		List<Map<String, Object>> list = null;
		if (result != null) {
            
			try {
				JSONObject jData = new JSONObject(result);
				int recode = jData.getInt("Recode");
				// totalnum is updated before Recode is checked, so any response that carries
				// TotalNum changes the refresh listener's end check.
				totalnum = jData.getInt("TotalNum");
				
				case_list_temp = new ArrayList<Map<String,Object>>(); 
				
				if(recode==1&&totalnum>0){
					JSONArray jsList = jData.getJSONArray("CaseList");
					

					for (int i = 0; i < jsList.length(); i++) {

						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jb = jsList.getJSONObject(i);
						
						// optString does not throw for a missing field, so one absent value does
						// not drop the whole case.
						map.put("INVESTORCASEIMG", jb.optString("INVESTORCASEIMG"));
						map.put("INVESTORCASEID", jb.optString("INVESTORCASEID"));
						map.put("INVESTORCASENAME", jb.optString("INVESTORCASENAME"));
						map.put("INVESTORCASEPOST", jb.optString("INVESTORCASEPOST"));
						map.put("INVESTORCASETIME", jb.optString("INVESTORCASETIME"));
						map.put("INVESTORCASEDESC", jb.optString("INVESTORCASEDESC"));
				
						case_list_temp.add(map);
					}
					
					
					return case_list_temp;
				}
				
				list = case_list_temp;
				
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * A first load restarts at page 1 and replaces the list. Any other load advances page before
	 * the request and steps it back when that page fails or brings no cases.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
	
		/**
		 * Set per task: true for the initial load and for retries, false for pull-to-refresh.
		 */
		private boolean firstLoad;
		public GetDataTask(boolean firstLoad)
		{
			this.firstLoad = firstLoad;
		}
		@Override
		protected String doInBackground(Void... params) {
			
			String data = null;
			if(firstLoad)
			{
				// page is written on the background thread, then read on the UI thread by
				// onPostExecute and the refresh listener.
				page =1;
				data = GetData(page_size,page);
					
			}
			else
			{
				// page is incremented before the request; for example, from page 2 this asks for
				// page 3, and onPostExecute reverts to 2 if page 3 fails or is empty.
				page++;
				data = GetData(page_size,page);
			}
			
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if(firstLoad)
			{
				
				if(case_list!=null)
				{
					case_list.clear();
				}
				
				case_list = ParseData(result);
				// A null or empty parse, including a failed request, shows the no-data state here
				// rather than the network-error state.
				if(case_list!=null&&case_list.size()>0)
				{
					
					// A new adapter is built on each first load because case_list now refers to
					// the list ParseData just returned.
					mInvestorCaseListAdapter = new investorCaseListAdapter(InvestorCaseActivity.this,case_list);
					mPullToRefreshScrollView.setAdapter(mInvestorCaseListAdapter);
					mInvestorCaseListAdapter.notifyDataSetChanged();
					error_layout.dismiss();
				}
				else
				{
					error_layout.setErrorType(EmptyLayout.NODATA);
					Toast.makeText(mContext, "暂无相关数据", Toast.LENGTH_SHORT).show();
					
				}
				
			}
			else
			{
			
				if(result!=null)
				{

					case_list_temp = ParseData(result);
					
					if(case_list_temp!=null&&case_list_temp.size()>0)
					{
						
						// noItems is taken before addAll, since the list can no longer be empty
						// after it; it forces a new adapter when there were no rows to begin with.
						boolean noItems = case_list==null||case_list.isEmpty();
						if(case_list==null)
						{
							case_list = new ArrayList<Map<String,Object>>();
						}
						case_list.addAll(case_list_temp);
						if(noItems||mInvestorCaseListAdapter==null)
						{
							mInvestorCaseListAdapter = new investorCaseListAdapter(InvestorCaseActivity.this,case_list);
							mPullToRefreshScrollView.setAdapter(mInvestorCaseListAdapter);
						}
                        mInvestorCaseListAdapter.notifyDataSetChanged();
						error_layout.dismiss();
					}
					else
					{
					
						System.out.println("ParseData(result).size()长度小于0");
						// Reverting keeps page at the last page that returned cases, so the next
						// pull asks for the same page again.
						page--;
						
					}
				
				}
					else
					{
						page--;
						error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
					}
			
			}
			// This runs for every outcome, including first loads, so the pull-to-refresh indicator
			// always stops.
			mPullToRefreshScrollView.onRefreshComplete();
		}
	}
	
}
