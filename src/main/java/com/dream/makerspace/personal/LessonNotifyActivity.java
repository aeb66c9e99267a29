/*
 * Shows a paged, pull-to-refresh list of course orders for the teacher whose ID arrives as the
 * teacherId extra. Each load runs GetListData, which posts an H112 request through GetData on a
 * background thread. Back on the UI thread, ParseData turns the reply into row maps for
 * LessonNotifyAdapter. A pull down or a new search reloads page 1 and replaces the list, while a
 * pull up asks for the page after currentPage and appends its rows.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.LessonNotifyAdapter;
import com.dream.makerspace.party.SearchPartyActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.views.EmptyLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonNotifyActivity extends Activity implements View.OnClickListener{
	
	private ImageView backToTutorInfo = null;

	private EmptyLayout error_layout;// 空白页
	private TextView tv_lessonnotify_search = null;// 搜索按钮
	private LessonNotifyAdapter adapter = null;
	/**
	 * pageSize and currentPage estimate how many rows are shown (pageSize * currentPage). The
	 * pull-up labels compare that estimate with totalnum from the last reply.
	 */
	private int pageSize = 20;// 每页数量
	private int currentPage = 1;// 当前页数
	private int totalnum = 0;
	private Context mContext = this;

	/** 下拉加载listview **/
	private PullToRefreshListView rtrsv_lessonnotify_list = null;
	/** adapter内容 **/
	private List<Map<String, Object>> datalist = null;
	/** 中间图层 **/
	private List<Map<String, Object>> datalist_temp;
	
	private String teacherId;
	/** 搜索内容, from SearchPartyActivity (request 141); "" lists every sign-up. */
	private String swheres = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lesson_notify);
		
		Intent intent=getIntent();
		teacherId=intent.getStringExtra("teacherId");
		
		prepareView();// 初始化控件
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		initEvent();// 初始化监听器

		//判断网络状态
		if(!NetWorkUtils.isNetWorkAvaliable(mContext)){
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}else{
			new GetListData(true).execute();
		}
		//重新加载数据
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new GetListData(true).execute();
			}
		});
		
		// BOTH turns on pull down, which reloads from page 1, and pull up, which loads the next
		// page.
		rtrsv_lessonnotify_list.setMode(PullToRefreshBase.Mode.BOTH);
		// 为ListView设置刷新监听器
		rtrsv_lessonnotify_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 更新数据的操作就放在此处
				new SimpleDateFormat("MM-dd HH:mm:ss");

		        // 为下拉刷新设置显示的字样
		        rtrsv_lessonnotify_list.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
		        rtrsv_lessonnotify_list.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		        rtrsv_lessonnotify_list.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
				//启动线程
				new GetListData(true).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//设置刷新文本
				int linshi = pageSize * currentPage;
				int linshi2 = totalnum;
				
				if (linshi >= linshi2) {// 表示已加载完成
					rtrsv_lessonnotify_list.getLoadingLayoutProxy().setRefreshingLabel("已全部加载完成");
					rtrsv_lessonnotify_list.getLoadingLayoutProxy().setPullLabel("已全部加载完成");
					rtrsv_lessonnotify_list.getLoadingLayoutProxy().setReleaseLabel("已全部加载完成");
					// The request is still sent here; an empty page leaves both currentPage and
					// the list unchanged.
					new GetListData(false).execute();

				} else {
					new SimpleDateFormat("MM-dd HH:mm:ss");

			        // 为上拉加载设置显示的字样
			        rtrsv_lessonnotify_list.getLoadingLayoutProxy().setRefreshingLabel("加载中...");
			        rtrsv_lessonnotify_list.getLoadingLayoutProxy().setPullLabel("更多");
			        rtrsv_lessonnotify_list.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
					new GetListData(false).execute();
				}
			}
		});
	}

	/**
	 * http连接得到数据
	 * @param PageSize
	 * @param CurrentPage
	 * @return
	 */
	private String GetData(int PageSize, int CurrentPage) {

		JSONObject json = new JSONObject();
		try {
			json.put("PageSize", PageSize);
			json.put("CurrentPage", CurrentPage);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("TEACHID", teacherId);//老师ID
			json.put("Swheres", swheres);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 获得post参数
		String data_params = json.toString();
		String code_params = "H112";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		System.out.println("teacher---myData--->"+myData);
		return myData;
	}

	/**
	 * http得到数据的解析
	 * @param myData
	 * @return
	 */
	private List ParseData(String myData) {
		List<Map<String, Object>> dataList = null;
		if (myData != null) {
			// 开始解析
			try {
				JSONObject jData = new JSONObject(myData);
				int recode = jData.getInt("Recode");
				totalnum = jData.getInt("TotalNum");
				datalist_temp = new ArrayList<Map<String, Object>>();

				if (recode == 1) {
					if (totalnum > 0) {
						JSONArray jsList = jData.getJSONArray("ClassOrderList");
						for (int i = 0; i < jsList.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject jb = jsList.getJSONObject(i);
							//提交课程的时间
							map.put("ADDTIME", jb.optString("ADDTIME"));
							//课程的名字
							map.put("TEACHCLASSNAME",jb.optString("TEACHCLASSNAME"));
							//课程的费用
							map.put("TEACHORDERPRICE",jb.optString("TEACHORDERPRICE"));
							//提交人的名字
							map.put("TEACHORDERPEOPLE",jb.optString("TEACHORDERPEOPLE"));
							//提交人的联系方式
							map.put("TEACHORDERTEL",jb.optString("TEACHORDERTEL"));
							//备注信息
							map.put("TEACHORDERMESSSAGE",jb.optString("TEACHORDERMESSSAGE"));
							
							datalist_temp.add(map);
						}
					}
				}
				dataList = datalist_temp;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return dataList;
	}

	/**
	 * 初始化控件
	 */
	public void prepareView() {
		rtrsv_lessonnotify_list = (PullToRefreshListView) findViewById(R.id.rtrsv_lessonnotify_list);
		backToTutorInfo = (ImageView) findViewById(R.id.backToTutorInfo);
		tv_lessonnotify_search = (TextView) findViewById(R.id.tv_lessonnotify_search);
	}

	/**
	 * 初始化监听器
	 */
	public void initEvent() {
		backToTutorInfo.setOnClickListener(this);
		tv_lessonnotify_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backToTutorInfo:
			finish();
			break;
		case R.id.tv_lessonnotify_search:
			Intent intent = new Intent();
			intent.setClass(LessonNotifyActivity.this, SearchPartyActivity.class);
			startActivityForResult(intent, 141);// 跳转到搜索页面
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with data from request 141 changes swheres, and the reload starts from
		// page 1 with the new text.
		if (requestCode == 141 && resultCode == RESULT_OK && data != null) {
			swheres = data.getStringExtra("searchcontent");
			new GetListData(true).execute();
		}
	}

	public class GetListData extends AsyncTask<Void, Void, String> {		
		private boolean isDropDown;
		public GetListData(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			try {
				// Every load, including the first, waits one second before the request goes out.
				Thread.sleep(1000);
			} catch (InterruptedException e) {}
			String result="";
			// 表示下拉
			if (isDropDown) {			
				// A pull down resets currentPage to 1 on the background thread. A pull up asks for
				// the next page; currentPage moves on once that page returns rows.
				currentPage = 1;//第一页赋值为1
				result= GetData(pageSize, currentPage);	
			} else {
				result=GetData(pageSize, currentPage + 1);
			}			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// datalist starts out null, so it is created on the first reply before either branch
			// uses it.
			if (datalist == null) datalist = new ArrayList<Map<String, Object>>();
			if (result != null&&result.length()>0) {
				
					if (isDropDown) {
						// The cleared list is then replaced by the parsed one, and each pull down
						// builds a new adapter around it.
						datalist.clear();
					
						// 将取得的数据进行解析
						datalist = ParseData(result);
						if (datalist == null) datalist = new ArrayList<Map<String, Object>>();
						if (datalist.size() > 0) {
							adapter = new LessonNotifyAdapter(LessonNotifyActivity.this, datalist);
							rtrsv_lessonnotify_list.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							error_layout.dismiss();
						} else {
							// 暂无消息
							error_layout.setErrorType(EmptyLayout.NODATA);
						}
						
					} else {
						List parsed = ParseData(result);
						// currentPage moves on only when the page returned rows, so an empty or
						// failed pull up asks for the same page next time.
						if (parsed != null && parsed.size() > 0) {
							currentPage++;
							datalist.addAll(parsed);
						}
						// The adapter stays null until a pull down finds rows, so a pull up before
						// then changes only datalist.
						if (adapter != null) adapter.notifyDataSetChanged();
					}
			} else {
				// 连接失败
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
			// Runs on every outcome so the refresh indicator always stops.
			rtrsv_lessonnotify_list.onRefreshComplete();
		}		
	}
}
