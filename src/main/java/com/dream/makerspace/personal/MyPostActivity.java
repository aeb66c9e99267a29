/*
 * Lists the activities the signed-in user has published, loaded page by page from the server into
 * a pull-to-refresh list with an empty-state layout. GetDataList sends the request off the main
 * thread through getDataFromServer. Then, on the main thread, it parses the reply with ParseData
 * and either replaces the list and adapter (first page) or adds to the existing list (later
 * pages). The fields currentPage, totalNum and recode are shared by these steps, so each load
 * depends on the values left by the previous one. Pulling down reloads page 1 and pulling up asks
 * for the next page.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.MyPostActivityAdapter;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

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
 * 发布的活动
 */
public class MyPostActivity extends Activity {
	private static final String TAG="makerspace";
	private Context mContext=this;
	private EmptyLayout error_layout;
	private TopBar mTopbar;
	/**
	 * The list the adapter shows; it stays null until the first load runs onPostExecute.
	 */
	private List<Map<String, Object>> list;
	private PullToRefreshListView ptrlv_mpa_list;//下拉刷新控件
	/**
	 * Rebuilt on every ParseData call and returned as its result when there are rows.
	 */
	private List<Map<String, Object>> list_temp;
	private MyPostActivityAdapter adapter;
	private boolean isFirst=true;
	/**
	 * Set by ParseData from the response's Recode, and read afterwards by onPostExecute to choose
	 * the empty-state message.
	 */
	private int recode;
	/**
	 * The server's total item count from the last parsed response; the pull-up handler compares it
	 * with pageSize*currentPage.
	 */
	private int totalNum;
	private SharedPreferenceUtil mSharedPreferenceUtil;
	private String userId;
	private int pageSize=10;
	/**
	 * One-based number of the last page requested; every first load resets it to 1.
	 */
	private int currentPage=1;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_post_activity);
		mSharedPreferenceUtil=new SharedPreferenceUtil(mContext, "userInfo");
		userId=mSharedPreferenceUtil.getId();//获取当前用户id
		error_layout=(EmptyLayout)findViewById(R.id.error_layout);
		// The loading state stays visible until the first request finishes.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false)) 
				.cacheInMemory()//内存 
				.cacheOnDisc()//sdcard
				.build();
		initTopBar();
		prepareView();

		//判断是否网络连接 没有连接不操作获取数据 让空布局显示没有网络
		if(!NetWorkUtils.isNetWorkAvaliable(mContext)){
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);//没有网络 加载失败。
		}else{
			// With no network, no request is sent and only the error state shows; tapping the
			// layout can retry.
			new GetDataList(true).execute();//获取网络数据
		}
		// A tap on the empty layout always reloads page 1, without checking the network first.
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//点击空布局时reload数据
				new GetDataList(true).execute();
			}
		});
		// BOTH allows pulling at either end: down maps to a page-1 reload, up to the next page.
		ptrlv_mpa_list.setMode(PullToRefreshBase.Mode.BOTH);
		ptrlv_mpa_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新
				SimpleDateFormat dataFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
				ptrlv_mpa_list.getLoadingLayoutProxy().setPullLabel("下拉刷新");// 刚下拉时，显示的提示
				ptrlv_mpa_list.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");// 刷新时
				ptrlv_mpa_list.getLoadingLayoutProxy().setReleaseLabel("释放刷新");// 下来达到一定距离时，显示的提示
				// 设置显示的上一次更新时间。这里我设置的是当前的系统时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + dataFormat.format(new Date()));
				new GetDataList(true).execute();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//上拉加载
				if ((pageSize*currentPage)>=totalNum) {
					// Example with pageSize 10 and totalNum 25: once page 3 has been requested,
					// 10*3=30 ≥ 25, so the labels say everything is loaded. The request below is
					// sent in both branches; only the labels differ.
					ptrlv_mpa_list.getLoadingLayoutProxy().setPullLabel("已全部加载完成");
					ptrlv_mpa_list.getLoadingLayoutProxy().setRefreshingLabel("已全部加载完成");
					// 释放将要刷新
					ptrlv_mpa_list.getLoadingLayoutProxy().setReleaseLabel("已全部加载完成");
				}else{
					SimpleDateFormat dataFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
					// 刚上拉时，显示的提示
					ptrlv_mpa_list.getLoadingLayoutProxy().setPullLabel("更多");
					// 刷新时
					ptrlv_mpa_list.getLoadingLayoutProxy().setRefreshingLabel("加载中...");
					// 拉动达到一定距离时，显示的提示
					ptrlv_mpa_list.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
					// 设置显示的上一次更新时间。这里我设置的是当前的系统时间
					ptrlv_mpa_list.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + dataFormat.format(new Date()));
				}
				new GetDataList(false).execute();
			}

		});
	}
	/**
	 * 初始化标题
	 */
	private void initTopBar() {
		mTopbar=(TopBar)findViewById(R.id.topBar);
		mTopbar.setTitleText("发布的活动");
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
	/**
	 * @Title:prepareView
	 * @Description:初始化下拉刷新列表控件
	 */
	private void prepareView() {
		ptrlv_mpa_list = (PullToRefreshListView)findViewById(R.id.ptrlv_mpa_list);
	}
	/**
	 * @Title:getDataFromServer
	 * @Description:访问服务器获取数据
	 */
	private String getDataFromServer(int pageSize, int currentPage) {
		// Called from GetDataList.doInBackground, so it blocks off the main thread; it returns the
		// raw response text, or null as ConnectUtils gives it.
		JSONObject json = new JSONObject();
		try {
			json.put("PAGESIZE", pageSize);
			json.put("CURRENTPAGE", currentPage);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("USERID", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		// A103 is the request code posted with the JSON body above.
		String code_params = "A103";

		String myData = ConnectUtils.Post_Myparams(data_params,code_params);//访问服务器获取信息
		if (myData != null) {
			Log.i(TAG, myData);
		}
		return myData;
	}
	/**
	 * @Title:ParseData
	 * @Description:解析服务器返回来的数据
	 */
	private List ParseData(String result) {
		// Returns null unless Recode is 1 and TotalNum is above 0; a malformed response is caught
		// and also gives null.
		List list=null;
		if(result!=null){
			try {
				JSONObject jData = new JSONObject(result);
				// Both fields are set before any list check, so onPostExecute can read them after
				// a null return; a missing key throws and leaves any field not yet reached at its
				// old value.
				recode=jData.getInt("Recode");
				totalNum=jData.getInt("TotalNum");
				list_temp = new ArrayList<Map<String, Object>>();
				if(recode==1&&totalNum>0){
					JSONArray jslist=jData.getJSONArray("List");
					for (int i = 0; i < jslist.length();i++) {
						Map<String, Object> map=new HashMap<String, Object>();
						JSONObject jb=jslist.getJSONObject(i);
						// optString gives an empty string for a missing key instead of throwing,
						// so one incomplete item does not drop the whole page.
						map.put("ACTIVITYID", jb.optString("ACTIVITYID"));
						map.put("ACTIVITYTITTLE", jb.optString("ACTIVITYTITTLE"));
						map.put("ACTIVITYDESC", jb.optString("ACTIVITYDESC"));
						map.put("ACTIVITYTYPENAME", jb.optString("ACTIVITYTYPENAME"));
						map.put("ACTIVITYIMG", jb.optString("ACTIVITYIMG"));
						map.put("ADDTIME", jb.optString("ADDTIME"));
						list_temp.add(map);
					}
					Log.i(TAG, list_temp.toString());
					return list_temp;
				}else if(recode==2){
					// ParseData is called from onPostExecute on the main thread, so changing the
					// layout here is allowed.
					error_layout.setErrorType(EmptyLayout.NODATA);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * @类描述:activity获取数据
	 */
	private class GetDataList extends AsyncTask<Void, Void, String>{
		/**
		 * Set per task; true means reload page 1, false means fetch the page after currentPage.
		 */
		private boolean isFirst;
		public GetDataList(boolean isFirst) {
			this.isFirst=isFirst;
		}
		@Override
		protected String doInBackground(Void... params) {
			String s="";
			if(isFirst){
				// Reset so a pull-down after paging starts again from the top, e.g. from page 3
				// back to 1.
				currentPage=1;
				s=getDataFromServer(pageSize, currentPage);
			}else{
				// The page number is advanced before the request and stepped back if that request
				// fails or can't be read.
				currentPage+=1;
				s=getDataFromServer(pageSize, currentPage);
			}
			return s;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A first load starts a new list; a later page is added to the list the adapter shows.
			if(isFirst||list==null) list=new ArrayList<Map<String,Object>>();
			// Example: a later-page request for page 3 returns nothing, so currentPage goes back
			// to 2 and the next pull-up asks for page 3 again.
			if(result==null||result.length()<=0){
				if(!isFirst) currentPage-=1;
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);//加载失败。
			}else{
				//解析数据。放入适配器。
				if(isFirst){
					list.clear();
					// The parsed list replaces the field and may be null; the adapter is rebuilt
					// only for a non-empty list.
					list=ParseData(result);
					//放入适配器
					if(list!=null&&list.size()>0){
						adapter=new MyPostActivityAdapter(mContext, list);
						ptrlv_mpa_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						error_layout.dismiss();
					}else{
						// With no rows, the empty state follows the recode just parsed from this
						// response.
						if(recode==2){
							error_layout.setErrorType(EmptyLayout.NODATA);
						}else if(recode==0){
							error_layout.setErrorType(6);
						}
					}
				}else{//添加数据
					List list_more=ParseData(result);
					if (list_more != null) {
						// list was created above if it was still null, so this append always has a
						// target.
						list.addAll(list_more);
					} else {
						// A reply without parsable rows steps the page back, so the next pull-up
						// asks for the same page again.
						currentPage-=1;
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
			// Called on every path, so the pull-to-refresh indicator stops after both success and
			// failure.
			ptrlv_mpa_list.onRefreshComplete();
		}
	}
}
