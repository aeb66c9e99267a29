/*
 * Shows a pull-to-refresh list of discovery items fetched from the server with request code
 * U059_2, keyed by the phone IMEI and the stored user id. GetDataTask posts the request off the
 * main thread, then parseData rebuilds datalist and totleNum, and onPostExecute installs a fresh
 * adapter and click listener, sets the EmptyLayout state and passes the count to
 * MainActivity.setNum. Tapping an item opens its URL through UIHelper and sends a U063 read report
 * through readTagTask. Loads start on create, on pull, on an error-layout tap, on restart, and on
 * resume when the stored id has changed.
 */
package com.dream.makerspace.informations;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.InformationsAdapter;
import com.dream.makerspace.base.BaseActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.utils.UIHelper;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationsActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Kept so the anonymous listeners below can reach the activity as a Context.
	 */
	Context mContext = this;
	
	/**
	 * Each map holds one item's fields under the server's key names. parseData replaces the list
	 * on each successful non-empty load, and the new adapter is given that list.
	 */
	private List<Map<String, Object>> datalist;
	private TopBar mTopbar;
	private PullToRefreshListView	pullToRefreshListView;  
	InformationsAdapter adapter;
	SharedPreferenceUtil mSharedPreferenceUtil;
	String	device_model;//手机型号
	DisplayImageOptions options;

	private EmptyLayout error_layout;
	
	/**
	 * Stays "0" only until onCreate reads the id from preferences. getData and readTagInfo send
	 * whatever value it holds at that moment.
	 */
	private String	userId = "0";
	
	/**
	 * Set from TotalNum on a successful parse. If a load fails it keeps its previous value.
	 */
	private int totleNum = 0;	//读取标签总数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.informations_activity);
		
		
		//top bar
		initTopBar();
		
		// User data lives in the preference file "userInfo".
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId	= mSharedPreferenceUtil.getId();
		 //手机型号
		device_model= android.os.Build.MODEL;
		// configImageLoader, called below, assigns options again, so the loader's default display
		// options come from that later builder.
		options = new DisplayImageOptions.Builder()
	    .showStubImage(R.drawable.activity_new_bitmap03)
	    .showImageForEmptyUri(R.drawable.activity_new_bitmap03)
	    .displayer(new RoundedBitmapDisplayer(1,false))
	    .showImageOnFail(R.drawable.activity_new_bitmap03)	    
	    .cacheInMemory()
	    .cacheOnDisc().build();
		
		// Starts empty so later code has a non-null list even before the first response.
		datalist = new ArrayList<Map<String,Object>>();
		configImageLoader();
		prepareView();
		initEvents();
		
		// With no network the first load is skipped and the error view is shown; tapping it
		// retries through initEvents.
		if (!isNetWorkAvaliable()) {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			new GetDataTask(true).execute();
		}
		
		// Set a listener to be invoked when the list should be refreshed.    
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);  
		// Only a pull from the top triggers this. Each pull stamps the current time into the
		// last-updated label and then reloads the whole list.
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override  
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {  
				Date nowDate=null;
				SimpleDateFormat sdf= new SimpleDateFormat("MM-dd HH:mm:ss");
				nowDate = new Date();
				pullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
				pullToRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
				pullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+sdf.format(nowDate));  
				
				new GetDataTask(true).execute();		//刷新 加载数据
			}  
		});
		
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("InformationsActivity");
		// When the != check finds the stored id changed since the last read, the new id is taken
		// and the list reloads, so the request uses the current user.
		if(userId!=mSharedPreferenceUtil.getId()){
			userId	= mSharedPreferenceUtil.getId();
			new GetDataTask(true).execute();		//刷新 加载数据
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("InformationsActivity");
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Each return from the stopped state triggers a full reload.
		new GetDataTask(true).execute();		//刷新 加载数据
	}
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("发现");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.search_new));
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			
			@Override
			public void rightClick() {				
			}
			
			@Override
			public void leftClick() {
				
			}
		});
		// Both top bar buttons, at indexes 0 and 1, are hidden, so the empty click callbacks above
		// are never reached through them.
		mTopbar.setButtonVisable(0, false);
		mTopbar.setButtonVisable(1, false);
	}
	
	
	private void prepareView() {
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// The loading state stays up until a GetDataTask finishes and replaces it.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistView);
		
	}
	private void initEvents() {
		// A tap resets the view to loading before retrying, so the user sees progress instead of
		// the old error.
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
				new GetDataTask(true).execute();
			}
		});
	}
	
	/**
	 * ImageLodder 图片缓存
	 */
	private void configImageLoader() {
	    options = new DisplayImageOptions.Builder()
	    .showStubImage(R.drawable.activity_new_bitmap03)
	    .showImageForEmptyUri(R.drawable.activity_new_bitmap03)
	    .showImageOnFail(R.drawable.activity_new_bitmap03)
	    .cacheInMemory(true)
	    .cacheOnDisc(true).build();
		// Sets up the global ImageLoader: images requested last are loaded first (LIFO), threads
		// run below normal priority, disc cache files are named by MD5, and each image is kept in
		// memory at one size only.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
				ImageLoader.getInstance().init(config);
	}

	//U059_2  发现列表
	private String getData() {
		
		// The request body carries USERIMEI and USERID. Post_Myparams sends it under code U059_2
		// and returns the raw response, so this method must only run on the background thread.
		JSONObject json = new JSONObject();
		try {
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("USERID", userId);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String  data_params = json.toString();
		String code_params = "U059_2";
		String myData =ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
		
	}
	
	
	/**
	 * Returns true only for Recode 1. For example, {"Recode":1,"TotalNum":3,"List":[...]} sets
	 * totleNum to 3 and fills a new datalist. A missing or empty List clears the data but still
	 * returns true, so the caller shows NODATA. Any other Recode, malformed JSON or an empty
	 * result returns false and leaves datalist untouched.
	 */
	private boolean parseData(String result){
		
		boolean isSuccess = false;
		if (result != null && result.length()>0) {

			try {

				JSONObject jData = new JSONObject(result);
				int recode = jData.optInt("Recode");

				if (recode==1) {
					isSuccess = true;
					totleNum  =jData.optInt("TotalNum");
					
					JSONArray jsList = jData.optJSONArray("List");
					if (jsList != null && jsList.length() > 0) {
						
						// A new list is built instead of clearing the old one, so an existing
						// adapter keeps showing the old items until onPostExecute swaps in a new
						// adapter.
						datalist = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < jsList.length(); i++) {
							
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject jb = jsList.optJSONObject(i);
							// Null entries are skipped, so a datalist index can differ from the
							// JSON array index.
							if (jb != null) {
								
								map.put("XIAOXIID", jb.optInt("XIAOXIID"));
								map.put("XIAOXITITTLE", jb.optString("XIAOXITITTLE"));
								map.put("XIAOXIDESC", jb.optString("XIAOXIDESC"));
								map.put("XIAOXITYPEID", jb.optInt("XIAOXITYPEID"));
								map.put("XIAOXIICON", jb.optString("XIAOXIICON"));
								map.put("XIAOXILINKID", jb.optString("XIAOXILINKID"));
								map.put("XIAOXITIME_FA", jb.optString("XIAOXITIME_FA"));
								map.put("XIAOXINUM", jb.optInt("XIAOXINUM"));
								map.put("XIAOXIURL", jb.optString("XIAOXIURL"));
								
								
								datalist.add(map);
							}
						}
					}else {
						// This clears the list the current adapter holds, and the notify call
						// makes the screen empty right away.
						datalist.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				isSuccess = false;
			}
		}else{
			isSuccess = false;
		}
				
		return isSuccess;
	}
	
	private void parseDataInfo(String result){
		if (result != null && result.length()>0) {

			try {

				JSONObject jData = new JSONObject(result);
				jData.optInt("Recode");
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Sends the read report for one item under code U063, adding the item id and the device model
	 * to the usual user fields.
	 */
	private String readTagInfo(String xiaoxiID) {
		
		JSONObject json = new JSONObject();
		try {
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("USERID", userId);
			json.put("XIAOXIID", xiaoxiID);
			json.put("XIAOXIEQ_JIE", device_model);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String  data_params = json.toString();
		String code_params = "U063";
		String myData =ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
		
	}
	/**
	 * One task is started per item tap. It runs readTagInfo off the main thread and hands any
	 * reply to parseDataInfo.
	 */
	class readTagTask extends AsyncTask<Void, Void, String>{
		String xiaoxiID;
		public readTagTask(String ID) {
			xiaoxiID = ID;
		}
		@Override
		protected String doInBackground(Void... params) {
			return readTagInfo(xiaoxiID);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				parseDataInfo(result);
			}
		}
		
	}
	
	//获取数据
	class GetDataTask extends AsyncTask<Void, Void, String> {
		private boolean isDropDown;
		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}
		@Override
		protected String doInBackground(Void... params) {
			
			// Both branches run the same request, so the flag does not change what is fetched.
			return (isDropDown) ? getData():getData();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null response goes straight to the network error state without parsing.
			if (result != null ) {
				boolean isSuccess=parseData(result);

				if(isSuccess){
					// Success with no items shows NODATA. Otherwise a new adapter and listener
					// replace the old ones on every load.
					if(datalist!=null && datalist.size()>0){
						adapter = new InformationsAdapter(InformationsActivity.this, datalist);
						pullToRefreshListView.setAdapter(adapter);
						pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								
								//隐藏该条的新消息标识
								TextView blank_tv = (TextView) pullToRefreshListView.findViewWithTag(position-1);
								blank_tv.setVisibility(View.GONE);
								
								String	XIAOXIID = datalist.get(position-1).get("XIAOXIID").toString();
								// The cast holds because parseData stored XIAOXITYPEID with
								// optInt, so the value is an Integer.
								int	XIAOXITYPEID  = (Integer) datalist.get(position-1).get("XIAOXITYPEID");
								String	XIAOXIURL = datalist.get(position-1).get("XIAOXIURL").toString();//	"资讯跳转页面"	
								
								new UIHelper();
								UIHelper.showActivity(mContext,XIAOXIURL);

								// The item is opened first, then its read state is reported in the
								// background.
								new readTagTask(XIAOXIID).execute();	//上报已读标签
								
							}
						});

					error_layout.dismiss();
					}else {
						error_layout.setErrorType(EmptyLayout.NODATA);
					}
				}else{
					error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);					
				}
			}else{
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
			
			// This runs after every load, including failed ones, so a failure passes on the
			// previous count.
			MainActivity.setNum(totleNum);
			
			// Ends the pull animation in every branch, so the list does not stay stuck in the
			// refreshing state.
			pullToRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}


}
