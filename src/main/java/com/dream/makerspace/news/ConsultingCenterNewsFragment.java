/*
 * Shows a paged, pull-to-refresh list of news items of one type, taken from the fragment arguments
 * under "NewsType2". onCreateView binds the list and an EmptyLayout status view, then starts a
 * ListViewTask unless the network check fails. Each ListViewTask fetches one page off the UI
 * thread through getListData, then parses it with ParseData on the UI thread. A pull-down resets
 * to page 1 and rebuilds the list and adapter; a pull-up appends the next page. currentPage,
 * totalnum and newsList are fields shared by the listener, the task and the parser.
 */
package com.dream.makerspace.news;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.views.EmptyLayout;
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

public class ConsultingCenterNewsFragment extends Fragment{
	/**
	 * Rows shown by the adapter. A reload replaces this list, a next-page load appends to it, and
	 * the item-click listener reads it by position.
	 */
	List<Map<String, Object>> newsList = new ArrayList<Map<String,Object>>();
	PullToRefreshListView ptrlv_ccnf_newslist;
	int newsType;
	private EmptyLayout error_layout;
	ConsultingCenterNewsFragmentAdapter adapter;
	
	/**
	 * Reassigned by every ParseData call and then returned, so after a reload newsList and
	 * list_temp are the same list object.
	 */
	List<Map<String, Object>> list_temp = new ArrayList<Map<String,Object>>();
	private int pageSize = 10;
	/**
	 * Last page requested, counted from 1.
	 */
	private int currentPage = 1;
	/**
	 * Server's total item count from the last parsed response; it stays 0 until the first response
	 * arrives.
	 */
	private int totalnum = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
									Bundle savedInstanceState) {
		Bundle bundle=getArguments();
		// getArguments() returns null when the fragment was created without arguments, so this
		// line requires the arguments to be set.
		newsType= bundle.getInt("NewsType2");
		View view=inflater.inflate(R.layout.consulting_center_news_fragment, null);
		
		prepareView(view);
		error_layout=(EmptyLayout) view.findViewById(R.id.error_layout);
		// The loading state is shown first; onPostExecute later dismisses it or switches it to a
		// no-data or network-error state.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		if (!NetWorkUtils.isNetWorkAvaliable(getActivity())) {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}else{
			new ListViewTask(true).execute();
		}
		ptrlv_ccnf_newslist.setMode(PullToRefreshBase.Mode.BOTH);
		ptrlv_ccnf_newslist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
				ptrlv_ccnf_newslist.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
				ptrlv_ccnf_newslist.getLoadingLayoutProxy().setPullLabel("下拉刷新");
				ptrlv_ccnf_newslist.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+dateFormat.format(new Date()));
				new ListViewTask(true).execute();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Decides which labels the footer shows. For example, pageSize 10 and currentPage
				// 2 give 20; with totalnum 18, 20 >= 18, so the labels read as fully loaded.
				int linshi = pageSize*currentPage;
				int linshi2 = totalnum;
				if (linshi >= linshi2) {
					ptrlv_ccnf_newslist.getLoadingLayoutProxy().setRefreshingLabel("已全部加载完成");
					ptrlv_ccnf_newslist.getLoadingLayoutProxy().setPullLabel("已全部加载完成");
					ptrlv_ccnf_newslist.getLoadingLayoutProxy().setReleaseLabel("已全部加载完成");
					new ListViewTask(false).execute();
				}else{
					ptrlv_ccnf_newslist.setMode(PullToRefreshBase.Mode.BOTH);
					SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
					ptrlv_ccnf_newslist.getLoadingLayoutProxy().setRefreshingLabel("加载中...");
					ptrlv_ccnf_newslist.getLoadingLayoutProxy().setPullLabel("更多");
					ptrlv_ccnf_newslist.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+dateFormat.format(new Date()));
					new ListViewTask(false).execute();
				}
			}
		});
		//加载内容错误时再次加载数据监听
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new ListViewTask(true).execute();
			}
		});
		return view;
	}
	
	
	 /**
	  * Returns null when result is null or the JSON is malformed or missing a key. Otherwise it
	  * returns a list of row maps, which is empty unless Recode is 1 and TotalNum is above 0.
	  */
	 private List ParseData(String result) {
		List list = null;
		if (result != null) {
			try {
				JSONObject jData = new JSONObject(result);
				int recode = jData.getInt("Recode");
				// Set before the Recode check, so even a failed response updates the count that
				// the pull-up listener compares against.
				totalnum = jData.getInt("TotalNum");
				list_temp = new ArrayList<Map<String,Object>>();
				if(recode==1&&totalnum>0)
				{
					JSONArray jsList = jData.getJSONArray("NewsList");
					for (int i = 0; i < jsList.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jb = (JSONObject) jsList.getJSONObject(i);
						map.put("NewsID", jb.getInt("NewsID"));
						map.put("NewsName", jb.getString("NewsName"));
						map.put("NewsDesc", jb.getString("NewsDesc"));
						map.put("NewsImg", jb.getString("NewsImg"));
						map.put("NewsTime", jb.getString("NewsTime"));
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
	  * Builds the request JSON and posts it under code "N085" through ConnectUtils.Post_Myparams,
	  * returning the response text. It is called only from doInBackground, off the UI thread.
	  */
	 public String getListData(int pagesize, int currentpage)
	 {
		 JSONObject json = new JSONObject();
			try {
				json.put("USERIMEI", MainActivity.PhoneIMEI);
				json.put("PageSize", pagesize);
				json.put("CurrentPage", currentpage);
				json.put("NewsType2", newsType);
				json.put("Swheres", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String data_params = json.toString();
			String code_params = "N085";
			String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		 return myData;
	 }

	public void prepareView(View view)
	{
		ptrlv_ccnf_newslist=(PullToRefreshListView) view.findViewById(R.id.ptrlv_ccnf_newslist);
		
	}
	
	
	/**
	 * isDropDown true reloads from page 1; false requests the page after currentPage.
	 */
	class ListViewTask extends AsyncTask<Void, Void, String> {
		private boolean isDropDown;
		public ListViewTask(boolean isDropDown) {
			this.isDropDown =isDropDown;			
		}

		@Override
		protected String doInBackground(Void... params) {
			String listData;
			if (isDropDown) {
				currentPage = 1;
				listData = getListData(pageSize, currentPage);
			} else {
				
				// Incremented before the request, so the first pull-up after a reload asks for
				// page 2.
				currentPage = currentPage+1;
				listData = getListData(pageSize, currentPage);
			}
			return listData;
		}

		@Override
		protected void onPostExecute(final String result) {
			// A null or empty response counts as a network error. Both branches end with
			// onRefreshComplete, which hides the refresh indicator.
			if(result != null && result.length()>0){
				if(isDropDown){
					if (newsList != null) {
						// Empties the rows the current adapter holds and notifies it, so old rows
						// are not left on screen if parsing yields nothing.
						newsList.clear();
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					newsList = ParseData(result);
					if(newsList!=null&&newsList.size()>0){
						adapter = new ConsultingCenterNewsFragmentAdapter(getActivity(), newsList);
						ptrlv_ccnf_newslist.setAdapter(adapter);
						ptrlv_ccnf_newslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									Intent intent = new Intent();
									// position counts the list's header view, so position - 1
									// indexes newsList. The field is read at click time, so rows
									// appended later are found too.
									intent.putExtra("NewsID",newsList.get(position-1).get("NewsID").toString().trim());
									intent.setClass(getActivity(), ConsultingCenterNewsDetail.class);
									startActivity(intent);
							}
						});
						adapter.notifyDataSetChanged();
						error_layout.dismiss();
					}else {
						// Reached when ParseData returned null or an empty list.
						error_layout.setErrorType(EmptyLayout.NODATA);
					}
				}else{
					List<Map<String, Object>> parsed = ParseData(result);
					// Appends only when a list and adapter already exist; a failed parse leaves
					// the shown rows unchanged.
					if (newsList != null && adapter != null && parsed != null) {
						newsList.addAll(parsed);
						adapter.notifyDataSetChanged();
					}
				}
					
			}else{
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
			
			ptrlv_ccnf_newslist.onRefreshComplete();
		}
	}
}
