/*
 * Shows paged search results for a type id and keywords taken from the launching Intent's extras.
 * onCreate reads those extras and the stored user id, wires the pull-to-refresh list and the error
 * layout, then starts a GetDataTask for the first page. Each GetDataTask calls getListData on a
 * background thread, then in onPostExecute hands the reply to parseListData and either replaces
 * the list (pull down) or appends to it (pull up). The response code, its empty, toast or error
 * states and the paging counters CurrentPage, Recode and totalnum are fields shared across these
 * steps, so each task reads what the previous parse left behind.
 */
package com.dream.makerspace.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.DemandListAdapter;
import com.dream.makerspace.maker.MakerDetailActivity;
import com.dream.makerspace.party.PartyDetailActivity;
import com.dream.makerspace.shops.ShopsDetailNewActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;
import com.dream.makerspace.views.TopBar.topbarClickListener;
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

public class HomeSearchResultActivity extends Activity {  
	Context mContext = this;
	private TopBar mTopbar;	
	private PullToRefreshListView pulltorefreshlistView;	
	private EmptyLayout error_layout;
	DemandListAdapter mAdapter;	
	private int PageSize = 20;
	/**
	 * Sent as the request page number; starts at 1, is reset or advanced in doInBackground before
	 * each request, and is stepped back in onPostExecute when a next page brings nothing.
	 */
	private int CurrentPage = 1;	
	List<Map<String, Object>> dataList;
	SharedPreferenceUtil  mSharedPreferenceUtil;
	private String userId = "0";
	Bundle bundle;
	private String mTypeID="0";
	private String mKeyWorks="";
	/**
	 * Response code from the most recent successful parse: onPostExecute treats 1 as a list, 2 as
	 * no data and 3 as a missing keyword.
	 */
	private int Recode = 0;
	/**
	 * Rebuilt by parseListData only when a reply carries a non-empty List array; otherwise it
	 * keeps the previous page.
	 */
	List<Map<String, Object>> tempdataList;
	/**
	 * TotalNum from the last parsed reply; pull-up compares it with CurrentPage*PageSize to choose
	 * its labels.
	 */
	private int totalnum=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        this.setContentView(R.layout.activity_home_search_result);
        mSharedPreferenceUtil = new SharedPreferenceUtil(HomeSearchResultActivity.this, "userInfo");
        userId = mSharedPreferenceUtil.getId();
        getIntent();
		bundle = this.getIntent().getExtras();	
		// Either extra may be absent; a null keyword is turned into an empty string later in
		// getListData.
		mTypeID = bundle.getString("typeID");
		mKeyWorks = bundle.getString("keyWords");
		initTopBar();
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// The loading state stays until the first task's onPostExecute dismisses it or swaps it
		// for an empty or error state.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		pulltorefreshlistView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistView);
		pulltorefreshlistView.setMode(Mode.BOTH);
		pulltorefreshlistView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
					SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");													
					pulltorefreshlistView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
					pulltorefreshlistView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					pulltorefreshlistView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
	                String label = "最后更新时间:"+format.format(new Date());
	                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);					
					// Pull down always reloads from page 1 and replaces the whole list.
					new GetDataTask(true).execute();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {							
					// Example: with PageSize 20 and TotalNum 35, after page 1 the product is 20 <
					// 35, so "more" labels show; after page 2 it is 40 >= 35, so the all-loaded
					// labels show. Both branches still start a next-page task; only the labels
					// differ.
					int linshi = CurrentPage*PageSize;
					int linshi2 = totalnum;
					Log.v("count", linshi+"--------"+linshi2);
					if(linshi >= linshi2){
						pulltorefreshlistView.getLoadingLayoutProxy().setRefreshingLabel("已全部加载完成");
						pulltorefreshlistView.getLoadingLayoutProxy().setPullLabel("已全部加载完成");
						pulltorefreshlistView.getLoadingLayoutProxy().setReleaseLabel("已全部加载完成");
						new GetDataTask(false).execute();
					}else{
						pulltorefreshlistView.setMode(Mode.BOTH);
			            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
			            pulltorefreshlistView.getLoadingLayoutProxy().setRefreshingLabel("加载中...");
			            pulltorefreshlistView.getLoadingLayoutProxy().setPullLabel("更多");
			            pulltorefreshlistView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
			            String label = "最后更新时间:"+format.format(new Date());
			            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			            // 上拉加载
			            new GetDataTask(false).execute();
					}						
			}
		});
		error_layout.setOnLayoutClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
				// Retrying from the error layout restarts from page 1, like a pull down.
				new GetDataTask(true).execute();
			}
		});
		new GetDataTask( true ).execute();	
      
    }
     
    private void initTopBar() {
    	mTopbar = (TopBar) findViewById(R.id.topBar);
        mTopbar.setTitleText("搜索结果");   
        mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.search_new));
        mTopbar.setOnTopbarClickListener(new topbarClickListener() {			
			@Override
			public void rightClick() {	
				Intent intent=new Intent();
				// SearchActivity reads this gotoType extra; its value is passed through unchanged.
				intent.putExtra("gotoType", 192);
				intent.setClass(mContext, SearchActivity.class);
				startActivity(intent);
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
     * Runs inside doInBackground, so it must stay off the UI thread; it posts the paging, type,
     * device, user and keyword fields under the request code and returns the raw reply, which the
     * caller checks for null or empty.
     */
    private String getListData() {
		JSONObject json = new JSONObject();
		// JSONObject.put with a null value removes the key, so an empty string keeps KEYWORDS
		// present in the request.
		if(mKeyWorks == null){
			mKeyWorks="";
		}
		try {
			json.put("PageSize", PageSize);
			json.put("CurrentPage", CurrentPage);
			json.put("TYPEID", mTypeID);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("USERID", userId);
			json.put("KEYWORDS", mKeyWorks);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "U114_2";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}
    
    
    /**
     * Returns null for an empty reply, for any code other than 1, for a zero total or for
     * malformed JSON, and a list otherwise. As a side effect it sets Recode and totalnum, which
     * onPostExecute reads right after the call; if the reply is not valid JSON both keep their
     * previous values.
     */
    private List parseListData(String result) {	
		List<Map<String, Object>> findBuyDemandDataList = null;
		if(result==null||result.length()<=0){			
			return findBuyDemandDataList;			
		}
		try {
			JSONObject jData =new JSONObject(result);
			// optInt gives 0 for a missing key, which matches none of the handled codes.
			Recode = jData.optInt("Recode");
			totalnum = jData.optInt("TotalNum");
			if(Recode == 1){				
				if(totalnum>0){				
					JSONArray JsList = jData.optJSONArray("List");
					if(JsList!=null&&JsList.length()>0){
						tempdataList= new ArrayList<Map<String,Object>>();
						int i=0;
						for(i=0;i<JsList.length();i++){
							Map<String, Object> map=new HashMap<String, Object>();	
							JSONObject jb=JsList.optJSONObject(i);		
							// Null array entries are skipped, so the page can hold fewer rows than
							// the array length.
							if(jb != null){
								map.put("REMANDCONTENTID", jb.optInt("REMANDCONTENTID"));
								map.put("REMANDTYPEID", jb.optInt("REMANDTYPEID"));
								map.put("REMANDTYPENAME", jb.optString("REMANDTYPENAME"));
								map.put("LINKID", jb.optString("LINKID"));
								map.put("LINKNAME", jb.optString("LINKNAME"));
	                            map.put("LINKDESC", jb.optString("LINKDESC"));
	                            map.put("LINKIMG", jb.optString("LINKIMG"));
								tempdataList.add(map);
							}													
						}
					}
					// an empty list yields an empty page
					findBuyDemandDataList = (JsList!=null&&JsList.length()>0) ? tempdataList : new ArrayList<Map<String,Object>>();
				}else{
					
				}
			}else if(Recode == 2){				
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return findBuyDemandDataList;
	}
    
  /**
   * The flag chooses the mode: true reloads page 1 and replaces the list, false fetches the next
   * page and appends it.
   */
  private class GetDataTask extends AsyncTask<Void, Void, String> {
    	
    	public GetDataTask(boolean flag){
    		isDropDown = flag;
    	}
    	private boolean isDropDown ;
		@Override
		protected String doInBackground(Void... params) {		
			// CurrentPage is changed before getListData reads it, so the request carries the new
			// page number.
			if (isDropDown) {
					CurrentPage = 1;
					return getListData();	
			} else {													
					CurrentPage = CurrentPage+1;
					return getListData();				
			}		
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);	
			if(result != null&&result.length()>0){
				if(isDropDown){
					dataList = new ArrayList<Map<String, Object>>();
					dataList.clear();
					// The fresh list becomes dataList even when it is null, and a null dataList
					// makes later pull-ups skip their append.
					dataList = parseListData(result);					
					if(dataList!=null&&dataList.size()>0){
						if(Recode == 1){
							mAdapter = new DemandListAdapter(mContext,dataList);
							pulltorefreshlistView.setAdapter(mAdapter);
							// The listener reads dataList at click time, so rows appended by later
							// pages are reachable too.
							pulltorefreshlistView.setOnItemClickListener(new OnItemClickListener() {
					 			@Override	
					 			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {					 				
					 				// Positions are shifted by one because the pull-to-refresh
					 				// list view puts its refresh header at position 0.
					 				int typeId = (Integer) dataList.get(position-1).get("REMANDTYPEID");
					 				String LINKID = dataList.get(position-1).get("LINKID").toString();
					 				// REMANDTYPEID picks the detail screen and LINKID is passed
					 				// under the key that screen expects ("id", "shopid" or
					 				// "createid"); any other type id does nothing.
					 				switch(typeId){
					 				case 1:
					 					Intent intent=new Intent();
					 					Bundle bundle=new Bundle();
					 					bundle.putString("id", LINKID);
					 			        intent.putExtras(bundle);
					 			        intent.setClass(mContext, ShopsDetailNewActivity.class);	
					 			        startActivity(intent);
					 					break;
					 				case 2:
					 					Intent intent2=new Intent();
					 					Bundle bundle2=new Bundle();
					 					bundle2.putString("shopid", LINKID);
					 					intent2.putExtras(bundle2);
					 					intent2.setClass(mContext, PartyDetailActivity.class);						
					 					startActivity(intent2);
					 					break;
					 				case 3:
					 					Intent intent3=new Intent();
					 					Bundle bundle3=new Bundle();
					 					bundle3.putString("createid", LINKID);
					 					intent3.putExtras(bundle3);
					 					intent3.setClass(mContext, MakerDetailActivity.class);
					 					startActivity(intent3);
					 					break;
					 				case 4:
					 					Intent intent4=new Intent();
					 					Bundle bundle4=new Bundle();
					 					bundle4.putString("id", LINKID);
					 					intent4.putExtras(bundle4);
					 					intent4.setClass(mContext, ProjectDetailActivity.class);
					 					startActivity(intent4);
					 					break;
					 				case 5:
					 					Intent intent5=new Intent();
					 					Bundle bundle5=new Bundle();
					 					bundle5.putString("id", LINKID);
					 					intent5.putExtras(bundle5);
					 					intent5.setClass(mContext, InvestorDetailActivity.class);
					 					startActivity(intent5);
					 					break;
					 				case 6:
					 					Intent intent6=new Intent();
					 					Bundle bundle6=new Bundle();
					 					bundle6.putString("id", LINKID);
					 					intent6.putExtras(bundle6);
					 					intent6.setClass(mContext, TutorDetailActivity.class);
					 					startActivity(intent6);
					 					break;
					 				}
					 			}
					 	    });						
							error_layout.dismiss();
						}else if(Recode == 2){
							error_layout.setErrorType(EmptyLayout.NODATA);
						}else if(Recode == 3){
							Toast.makeText(mContext, "关键词不能为空", Toast.LENGTH_LONG).show();
						}else{
							error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
						}
					}else{
						// Any null or empty parse result, whatever the code, ends in the no-data
						// state.
						error_layout.setErrorType(EmptyLayout.NODATA);
					}				
				}else{
					List<Map<String, Object>> moreList = parseListData(result);
					if(moreList == null){
						// A null page has nothing to show, so the counter steps back and the next
						// pull-up asks for the same page again; for example page 3 fails and
						// CurrentPage returns to 2.
						CurrentPage = CurrentPage-1;
					}
					if(Recode == 1){
						if(moreList != null && dataList != null){
							// Rows are appended to the list the adapter was built with, and
							// notifyDataSetChanged below redraws them.
							dataList.addAll(moreList);
						}
					}else if(Recode == 2){
						error_layout.setErrorType(EmptyLayout.NODATA);
					}else if(Recode == 3){
						Toast.makeText(mContext, "关键词不能为空", Toast.LENGTH_LONG).show();
					}
					if(mAdapter != null){
						mAdapter.notifyDataSetChanged();
					}
				}
			}else{
				// Only a next-page request undoes its increment; a refresh leaves CurrentPage at
				// 1.
				if(!isDropDown){
					CurrentPage = CurrentPage-1;
				}
				// This reply was never parsed, so Recode here still holds the code from an earlier
				// response.
				if(Recode == 2){
					error_layout.setErrorType(EmptyLayout.NODATA);
				}else if(Recode == 3){
					Toast.makeText(mContext, "关键词不能为空", Toast.LENGTH_LONG).show();
				}else{
					error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}			
			}
			// Runs on every outcome so the pull indicator always stops.
			pulltorefreshlistView.onRefreshComplete();
		}				
    }
    
    
}
