/*
 * Shows the signed-in user's projects as a paged list loaded from the server, and lets the user
 * open or delete them. GetDataTask is the only loader: with true it requests page 1 and rebuilds
 * the list and adapter, and with false it requests the next page and appends. Both paths go
 * through GetData for the request and ParseData for the reply, and share the list, currentPage and
 * totalnum fields. A long press stores projectId and asks for confirmation; DeleteCollectionTask
 * then sends the delete and, on success, reloads from page 1.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.ProjectManageAdapter;
import com.dream.makerspace.adapter.ProjectManageAdapter.Callback3;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.NoScrollListView;
import com.dream.makerspace.views.TopBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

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
 * 我的项目管理
 */
public class ProjectManageActivity extends Activity {
	/**topBar*/
	private TopBar mTopbar;
	/**上拉刷新下拉加载布局*/
	private PullToRefreshScrollView projectmanage_orderlist;
	/**ListView*/
	private NoScrollListView lv_projectmanage_orderlist;
	
	/**可自定义的PopupWindow**/
	private PopupWindow popupWindow;
	    
	/** 获取全局范围内的布局加载器 **/
	private LayoutInflater inflater;
	
	/** 项目名称 **/
	private TextView tv_rpp_namedesc;
	/** 项目电话 **/
	private TextView tv_rpp_teldesc;
	/** 项目邮箱 **/
	private TextView tv_rpp_emaildesc;
	/** 项目简介 **/
	private TextView tv_rpp_briefdesc;
	/** 确认发布项目 **/
	private Button btn_rpp_ok;
	/** 关闭 **/
	private TextView tv_rpp_close;
	/**提示*/
	private EmptyLayout error_layout;
	/**适配器*/
	private ProjectManageAdapter adapter;
	
	/**
	 * Rows now on screen. A full reload clears and replaces it, and a page load appends to it. The
	 * item listeners read it by position when clicked, so it must match what the list view shows.
	 */
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	/**可拼接的集合*/
	private List<Map<String,Object>> list_temp;
	/**页面大小*/
	private int pageSize=10;
	/**当前页*/
	private int currentPage = 1;
	/**总数*/
	private int totalnum = 0;
	
	/* 项目ID */
	private String projectId;
	/* 用户ID */
	private String userId;
	private String recode;
	private SharedPreferenceUtil mSharedPreferenceUtil;
	Context mContext = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_manager);
		// Both the list request and the delete request send this userId.
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		// 首先创建空布局，加载中...
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// Loading state is shown before any request. Reload replies hide it only when rows come
		// back.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		prepareView();
		initTopBar();
		// Offline at start, nothing is requested. Tapping the error layout below retries with a
		// full reload.
		if(!NetWorkUtils.isNetWorkAvaliable(mContext))
		{
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}else {
			new GetDataTask(true).execute();
		}
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new GetDataTask(true).execute();
			}
		});
		// Only pulling from the bottom is enabled, so every gesture becomes a next-page load
		// rather than a refresh.
		projectmanage_orderlist.setMode(Mode.PULL_FROM_END);
		projectmanage_orderlist.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Counts the rows already requested. With pageSize 10, currentPage 2 and totalnum
				// 15, 20 >= 15 picks the all-loaded labels, yet page 3 is still requested. If it
				// returns no rows, onPostExecute steps currentPage back to 2.
				int linshi = pageSize * currentPage;
				
				if(linshi>=totalnum){
					projectmanage_orderlist.getLoadingLayoutProxy().setRefreshingLabel("已全部加载完成");
					projectmanage_orderlist.getLoadingLayoutProxy().setPullLabel("已全部加载完成");
					projectmanage_orderlist.getLoadingLayoutProxy().setReleaseLabel("已全部加载完成");
					new GetDataTask(false).execute();
				}else{
					// The last-updated time is stamped only when more rows are expected.
					SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
					projectmanage_orderlist.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
					projectmanage_orderlist.getLoadingLayoutProxy().setPullLabel("上拉加载");
					projectmanage_orderlist.getLoadingLayoutProxy().setReleaseLabel("释放加载");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + dateFormat.format(new Date()));
					new GetDataTask(false).execute();
				}
			}
		});
	}


	/**初始化TopBar*/
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("我的项目");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.select_new));
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			@Override
			public void rightClick() {
			}
			@Override
			public void leftClick() {
				// The left button only closes this screen. The right click handler does nothing.
				finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}
	/**控件初始化*/
	public void prepareView(){
		projectmanage_orderlist = (PullToRefreshScrollView) findViewById(R.id.projectmanage_orderlist);
		lv_projectmanage_orderlist = (NoScrollListView) findViewById(R.id.lv_projectmanage_orderlist);
	}
	
	/**拼接参数*/
	private String GetData(int pagesize,int currentpage){
		JSONObject json = new JSONObject();
		try {
			json.put("PAGESIZE", pagesize);
			json.put("CURRENTPAGE", currentpage);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("USERID", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "G106";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}
	
	/**解析数据*/
	private  List ParseData(String result){
		List<Map<String,Object>> list = null;
		if(result!=null){
			try {
				JSONObject jData = new JSONObject(result);
				int recode = jData.getInt("Recode");
				// totalnum is overwritten before Recode is checked, so even a failed reply changes
				// the bound used by the pull handler.
				totalnum = jData.getInt("TotalNum");
				list_temp = new ArrayList<Map<String,Object>>();
				if(recode==1&&totalnum>0){
					JSONArray jsList = jData.getJSONArray("List");
					for (int i = 0; i < jsList.length(); i++) {
						Map<String,Object> map = new HashMap<String,Object>();
						JSONObject jb = jsList.getJSONObject(i);	
						map.put("PROGRAMID", jb.getInt("PROGRAMID"));
						map.put("PROGRAMNAME", jb.getString("PROGRAMNAME"));
						map.put("PROGRAMSTATUSIMG", jb.getString("PROGRAMSTATUSIMG"));
						map.put("PROGRAMSTATUSDESC", jb.getString("PROGRAMSTATUSDESC"));
						list_temp.add(map);	
					}
					return list_temp;
				}
				list = list_temp;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * 删除项目
	 */
	private String getDelData() {
		//创建JSON对象
		JSONObject json = new JSONObject();
		try {
			// 需要发送给服务器的参数
			json.put("USERID", userId);
			json.put("PROGRAMID",projectId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "G107";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		String s;
		try {
			JSONObject o = new JSONObject(myData);
			int recode = o.getInt("Recode");
			s = recode + "";
		} catch (JSONException e) {
			e.printStackTrace();
			// The recode field is never assigned in this class, so this branch returns the text
			// null. onPostExecute matches no case for that and shows nothing.
			s = recode + "";
		}
		return s;
	}
	/**删除项目的AsyncTask,不用传入参数*/
	class DeleteCollectionTask extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... arg0) {
			return getDelData();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result!=null) {
				if(result.equals("2"))
				{
					Toast.makeText(ProjectManageActivity.this, "无权删除", Toast.LENGTH_LONG).show();
				}else if (result.equals("1")) {
					Toast.makeText(ProjectManageActivity.this, "删除成功", Toast.LENGTH_LONG).show();
					// A successful delete reloads from page 1, so paging and the list start over
					// without the removed row.
					new GetDataTask(true).execute();			
				}else if(result.equals("0")){
					Toast.makeText(ProjectManageActivity.this, "删除失败 ", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	

	
	/**显示PopupWindow的初始化**/
	private void initPopWindow(){
		inflater = (LayoutInflater) 
					this.getSystemService(LAYOUT_INFLATER_SERVICE);
		                //装载我们的popwindow 布局文件
		View popupWindow_view = inflater.inflate(R.layout.receive_project_popwindow, null);
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		                //点击其他地方消失
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		                //自定义显示的动画，有, 渐显、闪烁、缩放、平移等
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		                //对popupwindow的一下位置进行修改
		popupWindow.update();
		tv_rpp_namedesc = (TextView)popupWindow_view.findViewById(R.id.tv_rpp_namedesc);
		tv_rpp_teldesc = (TextView)popupWindow_view.findViewById(R.id.tv_rpp_teldesc);
		tv_rpp_emaildesc = (TextView)popupWindow_view.findViewById(R.id.tv_rpp_emaildesc);
		tv_rpp_briefdesc = (TextView)popupWindow_view.findViewById(R.id.tv_rpp_briefdesc);
		tv_rpp_close = (TextView)popupWindow_view.findViewById(R.id.tv_rpp_close);
		btn_rpp_ok = (Button)popupWindow_view.findViewById(R.id.btn_rpp_ok);
		tv_rpp_close.setOnClickListener(new CancelClickListener());
		btn_rpp_ok.setOnClickListener(new ConfirmClickListener());
	}
	
	/**加载PopupWindow数据**/
	private void showPopupWindow(View parent){
		// Dims this activity's window to 0.4 alpha while the popup is shown. The dismiss listener
		// below restores full opacity. Focus and outside touch are set after showing, then applied
		// by update().
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		  
		WindowManager.LayoutParams lp=getWindow().getAttributes();  
		lp.alpha=0.4f;  
		getWindow().setAttributes(lp);  
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true); 
		popupWindow.update();
		popupWindow.isShowing();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				 WindowManager.LayoutParams lp=getWindow().getAttributes();
				 lp.alpha=1f;  
					getWindow().setAttributes(lp);  
			}
		});

	}
	
	/**popwindow取消键实现**/
	class CancelClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
		}
	}
	
	/**popwindow确认键实现**/
	class ConfirmClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
		}
	}
	
	/**************刷新和加载实现类**********************/
	public class GetDataTask extends AsyncTask< Void, Void, String> {
		private boolean pullUp;
		public GetDataTask(boolean pullUp){
			this.pullUp = pullUp;
		}
		@Override
		protected String doInBackground(Void... params) {

			// 模拟一个1秒的联网操作
			try {
				// Every request, reload or page, waits one second first. An interrupt just ends
				// the wait early.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			String s;
			// pullUp true means a full reload from page 1, not the pull-up gesture. False advances
			// currentPage before the request; onPostExecute steps it back when the request
			// returns nothing.
			if(pullUp==true){
				currentPage = 1;
			    s = GetData(pageSize, currentPage);
			}else{
				currentPage++;
				s = GetData(pageSize, currentPage);
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty reply counts as a network failure. For a page load, currentPage is
			// stepped back so the same page is asked for again.
			if(result!=null&&result.length()>0)
			{
				if(pullUp==true){
					// Clearing before the reassignment also empties the old list object, not just
					// the field.
					list.clear();
					List<Map<String,Object>> parsed = ParseData(result);
					// Replacing a null parse with an empty list keeps the size check and the
					// listeners off null.
					list = parsed != null ? parsed : new ArrayList<Map<String,Object>>();
					if(list==null||list.size()<=0)
					{
						error_layout.setErrorType(EmptyLayout.NODATA);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}else {
					//适配器
					adapter = new ProjectManageAdapter(ProjectManageActivity.this, list);
					lv_projectmanage_orderlist.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					adapter.setOnClickListener(new Callback3() {
						
						@Override
						public void click(int position) {
							Intent intent = new Intent();
							// list is read when the click happens, not when it is bound. Rows
							// appended by later page loads therefore resolve to the right entries.
							String id = list.get(position).get("PROGRAMID")
									.toString().trim();
							intent.putExtra("ProgramID", id);
							String projectname = list.get(position)
									.get("PROGRAMNAME").toString().trim();
							intent.putExtra("ProjectName", projectname);
							intent.setClass(ProjectManageActivity.this,
									PersonCenterTestActivity.class);
							startActivity(intent);
						}
					});
					lv_projectmanage_orderlist.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							String proid = list.get(position).get("PROGRAMID")
									.toString().trim();
							bundle.putString("id", proid);
							intent.putExtras(bundle);
							intent.setClass(mContext,
									PersonCenterProjectInfoActivity.class);
							startActivity(intent);
						}
					});
					lv_projectmanage_orderlist.setOnItemLongClickListener(new OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							// projectId is set before the dialog opens. getDelData reads it when
							// the user confirms.
							projectId = list.get(position).get("PROGRAMID")
									.toString().trim();
							AlertDialog.Builder builder = new AlertDialog.Builder(ProjectManageActivity.this);
							builder.setMessage("确认删除吗？");
							builder.setTitle("提示");
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// 删除项目
											new DeleteCollectionTask()
													.execute();
										}

									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
							// Returning true consumes the long press, so the item click does not
							// also open the detail screen.
							return true;
						}
					});
					// The loading or error layout is hidden only when the reload produced rows.
					error_layout.dismiss();
				}
				}
					/**上拉加载*/
					else{
						// Page load. With currentPage raised to 3 and no rows back, it returns to
						// 2, so the next pull requests page 3 again.
						List<Map<String,Object>> more = ParseData(result);
						if (more != null && more.size() > 0) {
							list.addAll(more);
						} else {
							currentPage--;
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
			}else {
				if (!pullUp) {
					currentPage--;
				}
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
			// Runs on every path so the pull indicator always stops spinning, even after an error.
			projectmanage_orderlist.onRefreshComplete();
		}
	}

}
