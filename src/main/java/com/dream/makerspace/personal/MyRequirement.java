/*
 * Lists the signed-in user's requirements in a pull-to-refresh list, paged ten at a time with
 * request code Y118, and lets each row be viewed in MyRequirementList or deleted through Y119
 * after confirmation. GetDataTask performs every load. A pull-down resets to page 1 and rebuilds
 * the adapter; so do the initial load, an error-layout tap, onRestart and each delete result. A
 * pull-up asks for the next page and appends it. currentPage, totalnum and datalist are shared by
 * the listeners, the tasks and ParseData, which rewrites totalnum on every parse. A user id of "0"
 * sends the user to the login screen without building the page.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.MyRequirementAdapter;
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

public class MyRequirement extends Activity{
	private Context mContext = this;
	private SharedPreferenceUtil mSharedPreferenceUtil;
	private String userId;
	private PullToRefreshListView pullToRefreshListView;
	private List<Map<String, Object>> datalist;
	private TopBar mTopbar;
	private MyRequirementAdapter adapter;

	/**
	 * Replaced on each successful ParseData call; its rows become datalist on a refresh or are
	 * appended to datalist on a page load.
	 */
	private List<Map<String, Object>> listfromnet = new ArrayList<Map<String, Object>>();
	
	/**
	 * Sent as PAGESIZE; together with currentPage it decides when a pull-up has reached the end.
	 */
	private int pageSize = 10;
	/**
	 * Number of the last page shown; a refresh resets it to 1, and a page load raises it by one
	 * only when rows come back.
	 */
	private int currentPage = 1;
	/**
	 * Server total, set by ParseData from TotalNum; it stays 0 until the first parse.
	 */
	private int totalnum = 0;
	
	private EmptyLayout error_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_requirement_activity);
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		// With id "0", none of the views or listeners below are set up and datalist stays null,
		// which onRestart uses to tell that the page still has to be built.
		if ("0".equals(userId)) {
			Intent intentLogin = new Intent();
			intentLogin.setClass(mContext, LoginActivity.class);
			startActivity(intentLogin);
		}else {
			
			 error_layout=(EmptyLayout) findViewById(R.id.error_layout);
			 // The loading state stays until GetDataTask dismisses it or switches it to no-data or
			 // to a network error.
			 error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
			//初始化数据
			datalist=new ArrayList<Map<String,Object>>();
			//设置topbar
			initTopBar();
			//准备界面
			prepareView();
			//检查网络情况
			if (!NetWorkUtils.isNetWorkAvaliable(mContext)) {
				// When offline, no request is made; tapping the error layout retries with a
				// refresh.
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}else {
				//获得数据
				new GetDataTask(true).execute();
			}
			
			error_layout.setOnLayoutClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//获得数据
					new GetDataTask(true).execute();
				}
			});
			
			//设置listview多方向刷新
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			//设置上拉下拉监听
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				
				//下拉刷新
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase refreshView) {
					SimpleDateFormat label=new SimpleDateFormat("MM-dd HH:mm:ss");
					pullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
					pullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
					pullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("释放刷新");
					refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最后更新时间:"+label.format(new Date()));
					//获得数据
					new GetDataTask(true).execute();
				}
				
				//上拉加载更多
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase refreshView) {
					// The end is reached once the pages already shown cover totalnum: with
					// pageSize 10, currentPage 3 and totalnum 25, 30>=25, so the footer labels
					// switch to the all-loaded text. A request for the next page is still sent
					// here; if it returns no rows, currentPage stays the same.
					if (pageSize*currentPage>=totalnum) {
						//没有更多信息了
						pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("已全部加载完成");
						pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("已全部加载完成");
						pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("已全部加载完成");
						
						//获得数据
						new GetDataTask(false).execute();
						
					}else {
						// Restores both pull directions before loading the next page.
						pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						SimpleDateFormat label=new SimpleDateFormat("MM-dd HH:mm:ss");
						pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
						pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("更多");
						pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放刷新");
						refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("最后更新时间:"+label.format(new Date()));
						//获得数据
						new GetDataTask(false).execute();
					}
				}
			});
			
		}
	}
	
	//当函数重新接回用户界面的时候重新获得数据
	@Override  
	protected void onRestart() {  
	    super.onRestart();
	    // The id is read again because the user may be returning from the login screen.
	    userId = mSharedPreferenceUtil.getId();
	    // Back from the login screen the page was never set up: build it, or leave while logged out.
	    if (datalist == null) {
	    	if ("0".equals(userId)) finish(); else recreate();
	    	return;
	    }
	    //获得数据
		new GetDataTask(true).execute();
	}
	
	//删除我的需求
	public String SendDelInfo(String requirementId) {
		JSONObject json = new JSONObject();

		try {
			json.put("USERID", userId);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("YREMANDID", requirementId);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		String data_params = json.toString();

		String code_params = "Y119";
		String MyData = ConnectUtils.Post_Myparams(data_params, code_params);
		
		return MyData;
	}
	
	//删除我的需求
	public class DelRequirementItem extends AsyncTask<Void, Void, String>{
		
		String requirementId;
		public DelRequirementItem(String requirementId) {
			this.requirementId = requirementId;
		}

		@Override
		protected String doInBackground(Void... params) {

			return SendDelInfo(requirementId);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			GetDelParseData(result);
		}
	}
	
	//解析删除结果
	private Void GetDelParseData(String string) {
		try {
			if (string != null) {
				// 转换成JSONObject
				JSONObject json = new JSONObject(string);
				int code = json.getInt("Recode");
				if (code == 1) {
					Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
				}else if (code == 2) {
					Toast.makeText(this, "用户未登录", Toast.LENGTH_SHORT).show();
				}else if (code == 3) {
					Toast.makeText(this, "无权删除", Toast.LENGTH_SHORT).show();
				}else if (code == 0) {
					Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
				}
				//获得数据
				new GetDataTask(true).execute();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return null;
	}
	
	// 获取网络请求得到的内容
	private String GetData(int pagesize,int currentpage) {
		
		JSONObject json = new JSONObject();

		try {
			json.put("USERID", userId);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("PAGESIZE", pagesize);
			json.put("CURRENTPAGE", currentpage);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		String data_params = json.toString();

		String code_params = "Y118";
		String MyData = ConnectUtils.Post_Myparams(data_params, code_params);
		return MyData;
	}
	
	//解析返回的数据
	private List ParseData(String data) {
		if (data!=null) {
			try {
				//转换成jsonobject
				JSONObject jData=new JSONObject(data);
				int Recode=jData.getInt("Recode");
				// Overwritten on every parse, page loads included, so the end-of-list check in
				// onPullUpToRefresh uses the latest total.
				totalnum=jData.getInt("TotalNum");
				listfromnet=new ArrayList<Map<String,Object>>();
				if (Recode==1&&totalnum>0) {
					JSONArray jsList=jData.getJSONArray("List");
					for (int i = 0; i < jsList.length(); i++) {
                        Map<String,Object> map = new HashMap<String,Object>();
                        JSONObject jb = jsList.getJSONObject(i);
                        map.put("YREMANDID", jb.getInt("YREMANDID"));
                        map.put("YREMANDNAME",jb.getString("YREMANDNAME"));
                        map.put("ADDTIME",jb.getString("ADDTIME"));
                        map.put("USERLIANNAME",jb.getString("USERLIANNAME"));
                        map.put("USERLIANTEL",jb.getString("USERLIANTEL"));
                        map.put("YREMANDSTATUSDESC",jb.getString("YREMANDSTATUSDESC"));
                        listfromnet.add(map);
                    }
					
					System.out.println("list_temp----->"+listfromnet.toString());
					
					return listfromnet;
				}else {
					//数据为空
					return listfromnet;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return listfromnet;
			}
		}else {
			//返回序列listfromnet
			return listfromnet;
		}
	}
	
	//获得数据
	private class GetDataTask extends AsyncTask<Void, Void, String>{
		
		/**
		 * true for a refresh from page 1 that replaces the list; false for loading the page after
		 * currentPage and appending it.
		 */
		private boolean isDropDown;
		
		//isDropDown标志上拉还是下拉，true表示下拉
		public GetDataTask(boolean isDropDown) {
			this.isDropDown=isDropDown;
		}

		@Override
		protected String doInBackground(Void... params) {
			String data;
			if (isDropDown) {
				//下拉刷新
				currentPage=1;
				data=GetData(pageSize, currentPage);
			}else {
				// currentPage is advanced only in onPostExecute when rows arrive, so a failed or
				// empty page load asks for the same page next time.
				data=GetData(pageSize, currentPage+1);
			}
			return data;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty response in either direction switches the layout to the
			// network-error state.
			if (result!=null&&result.length()>0) {
				if (isDropDown) {
					//下拉刷新
					datalist.clear();
					if (adapter!=null) {
						adapter.notifyDataSetChanged();
					}
					// datalist now points to the parsed list, so a new adapter and listener are
					// built around it below.
					datalist=ParseData(result);
					if (datalist!=null&&datalist.size()>0) {
						adapter=new MyRequirementAdapter(MyRequirement.this, datalist);
						pullToRefreshListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						
						adapter.setOnClickListener2(new MyRequirementAdapter.LookNeed() {
							
							@Override
							public void click(View v, int position) {
								//查看
								Intent intent = new Intent();
					            // datalist is read when the click happens, so rows appended by
					            // later page loads still resolve by position.
					            String requirementId = datalist.get(position).get("YREMANDID").toString().trim();
					            intent.putExtra("requirementId", requirementId);
					            intent.setClass(MyRequirement.this, MyRequirementList.class);
					            startActivity(intent);
							}

							@Override
							public void click2(View v, int position) {
								//删除
								  new AlertDialog.Builder(MyRequirement.this).setTitle("提示：")  
							                .setMessage("你确认要删除么？")  
							                .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
							                      
							                    @Override  
							                    public void onClick(DialogInterface dialog, int which) {
							                    	// The id is looked up when the confirm button is
							                    	// pressed, from the datalist current at that moment.
							                    	String requirementId = datalist.get(position).get("YREMANDID").toString().trim();
							                    	new DelRequirementItem(requirementId).execute();
							                    }  
							                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
							                      
							                    @Override  
							                    public void onClick(DialogInterface dialog, int which) {  
							                    }  
							                }).show();
							}
						});
						error_layout.dismiss();
					}else {
						error_layout.setErrorType(EmptyLayout.NODATA);
					}
				}else {
					List<Map<String, Object>> more=ParseData(result);
					// Only a non-empty page advances currentPage: for example, a page-2 load
					// returning 10 rows moves currentPage from 1 to 2 and appends those rows.
					if (more.size()>0) {
						currentPage++;
						datalist.addAll(more);
					}
					//列表为空时尚未创建adapter
					if (adapter!=null) {
						adapter.notifyDataSetChanged();
					}
				}
				
			}else {
				//没有数据
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
			//刷新完毕
			pullToRefreshListView.onRefreshComplete();
		}
	}
	
	//设置topbar
	private void initTopBar() {
		mTopbar=(TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("我的需求");
	 	mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			
			@Override
			public void rightClick() {
			}
			
			@Override
			public void leftClick() {
				finish();
			}
		});
	 	// The first call shows the button at index 0 and the second hides the one at index 1; only
	 	// leftClick has an action, which closes the page.
	 	mTopbar.setButtonVisable(0, true);
	 	mTopbar.setButtonVisable(1, false);
	}
	
	//准备界面
	public void prepareView() {
		// Must run before onCreate sets the pull mode and listeners, since they use this field.
		pullToRefreshListView=(PullToRefreshListView) findViewById(R.id.ptrlv_myrequirement_list);
	}
}
