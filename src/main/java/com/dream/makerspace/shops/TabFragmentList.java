/*
 * Shows one shop type's list of spaces in a pull-to-refresh list and opens ShopDetailActivity for
 * a tapped row. onCreateView sets up an empty adapter and starts ShopsListViewTask for the first
 * page. Pulling down runs GetDataTask(true) to reload page 1, and pulling up runs
 * GetDataTask(false) to fetch and append the next page. Both tasks call getShopListData on a
 * background thread, which posts a JSON query and turns the reply into row maps. Results travel
 * back through shared fields (tempdatalist, network, recode, TotalNum, page): the background step
 * writes them and onPostExecute reads them.
 */
package com.dream.makerspace.shops;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.rcListViewAdapter;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.utils.ToastUtil;
import com.dream.makerspace.views.CustomProgressDialog;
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

@SuppressLint("ValidFragment")
public class TabFragmentList extends Fragment{
	
	private ShopsListActivity spaceActivity;
	
	/**空间汇列表*/
	private PullToRefreshListView space_listView;
	rcListViewAdapter adapter;
	private boolean isLoadFinished;
	
	Context mContext=this.getActivity();
	List<Map<String,Object>> datalist2;//列表获取数据
	/**用来暂时存放获取的数据*/
	List<Map<String,Object>> tempdatalist;
	
	SharedPreferenceUtil  mSharedPreferenceUtil;
	
	List<List<Map<String,Object>>> c;
	
	TextView test;
	
	/**网络连接状态*/
	boolean network = true;
	String Swheres;
	String totaldata;
	private int recode;
	int TotalNum;
	/**
	 * Pages count from 1. On pull-up, page*page_size is compared with TotalNum to decide whether
	 * the "all loaded" labels are shown.
	 */
	int page=1;
	int page_size=10;
	public String shoptypeid="0";
	String typename="空间汇";
	String city="";//城市编码
	String area="";//区域编码
	String search="";//搜索关键词
	/**
	 * These are static, so every instance of this fragment sends the same search text and area on
	 * each request.
	 */
	public static String searchcontent="";
	public static String searcharea="";//搜索区域编号
	String shoppos="";
	String shoporder="0";//排序
	
	/**
	 * The type id is sent as SHOPTYPEID on every request. It is saved with the instance state so
	 * the no-argument constructor used on restore keeps it.
	 */
	public TabFragmentList() {
	}

	/**
	 * This sets the type before the fragment is added. Without it the default "0" is sent.
	 */
	public TabFragmentList(String pos) {
		shoptypeid=pos;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads this key back, so a recreated fragment keeps requesting the same type.
		outState.putString("shoptypeid", shoptypeid);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.space_tab_fragment, container, false);
		
		space_listView = (PullToRefreshListView) view.findViewById(R.id.space_pulltorefreshlistView);
		
		//获取列表信息
		datalist2 = new ArrayList<Map<String,Object>>();
		tempdatalist=new ArrayList<Map<String,Object>>();
		adapter = new rcListViewAdapter(getActivity(),datalist2);
		space_listView.setAdapter(adapter);
		// The first load uses the current page, which is 1 unless a pull-up has already advanced
		// it.
		new ShopsListViewTask().execute();
		
		// The tapped position is one more than the row's index in datalist2, so position 1 reads
		// datalist2.get(0). The row's shopid and its discount array as text are passed to
		// ShopDetailActivity.
		space_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				//listview 点击事件
				String shopid = datalist2.get(position-1).get("shopid").toString();
				String disAcountList="";
				// The value is null when the reply had no DisAcountList array, and an empty string
				// is passed on instead.
				if (datalist2.get(position-1).get("disAcountList")!= null)
				{
					disAcountList= datalist2.get(position-1).get("disAcountList").toString();
				}  
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				
				bundle.putString("shopid", shopid);
				bundle.putString("disAcountList", disAcountList);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), ShopDetailActivity.class);
				startActivity(intent);
				
			}
		});
		
		/*** 下拉刷新,上拉加载更多监听器*/
		space_listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Pull-down reloads from page 1 and replaces the list. Pull-up requests one page past the
		// current one and appends it.
		space_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				SimpleDateFormat dateFormat  = new SimpleDateFormat("MM-dd HH:mm:ss");
				space_listView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");//设置下拉刷新时的文字
				space_listView.getLoadingLayoutProxy().setPullLabel("下拉刷新");//设置下拉刷新时的文字
				space_listView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + dateFormat.format(new Date()));  
	            new GetDataTask(true).execute();   
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: page 3 with page_size 10 gives 30. With TotalNum 25 the labels switch
				// to "all loaded", but a request is still made below.
				int linshi = page*page_size,linshi2=TotalNum;
				Log.v("count", linshi+"--------"+linshi2);
				if(linshi>=linshi2)
				{
					space_listView.getLoadingLayoutProxy().setRefreshingLabel("已全部加载完成");
					space_listView.getLoadingLayoutProxy().setPullLabel("已全部加载完成");
					space_listView.getLoadingLayoutProxy().setReleaseLabel("已全部加载完成");
				}
				else
				{
					space_listView.setMode(PullToRefreshBase.Mode.BOTH);
					SimpleDateFormat dateFormat  = new SimpleDateFormat("MM-dd HH:mm:ss");
					space_listView.getLoadingLayoutProxy().setRefreshingLabel("加载中...");
					space_listView.getLoadingLayoutProxy().setPullLabel("更多");
					space_listView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + dateFormat.format(new Date()));  
				}
				// This runs in both branches. When no rows are left, the next page comes back
				// empty and GetDataTask steps page back, so page stays on the last filled page.
				new GetDataTask(false).execute();
			}
		});
		
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing bundle or key keeps whatever the constructor set.
		if (savedInstanceState != null && savedInstanceState.getString("shoptypeid") != null) {
			shoptypeid = savedInstanceState.getString("shoptypeid");
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	
	int currentNum = 1;
	public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) 
        {
            switch (msg.what) 
            {
                
            };
        };
    };
	
    
	private List<String> list=new ArrayList<String>();
	private HashMap<String,String> loaderMap=new HashMap<String,String>();
	private DataLoader loader;
    List<Map<String,Object>> listfromnet;
    /**列表数据加载*/
    public List getShopListData(int page_size,int page,String city,String area,
			String SHOPNAME,String SHOPTYPEID,String SHOPPOS,String SHOPORDER ){
    	
    	// city is sent as SHOPPROVICE and area as SHOPCITY. The tasks pass "" for city and
    	// searcharea for area.
    	JSONObject json =new JSONObject();
    	listfromnet = new ArrayList<Map<String,Object>>();
		try {
			json.put("PageSize",page_size);
			json.put("CurrentPage",page);
			json.put("USERIMEI", MainActivity.PhoneIMEI);//用户imei
			
			json.put("SHOPPROVICE", city);
			json.put("SHOPCITY", area);
			json.put("SHOPNAME", SHOPNAME);
			json.put("SHOPTYPEID", SHOPTYPEID);
			json.put("SHOPPOS",SHOPPOS);
			json.put("SHOPORDER",SHOPORDER);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
			// If a put throws, the fields added before it are still sent.
			String data_params = json.toString();

		String code_params = "P004_2";
			// This is a blocking network post. It is called only from the tasks' doInBackground
			// methods, never from the main thread.
			String myData = ConnectUtils.Post_Myparams(data_params,code_params);
				
			totaldata = myData;

		try {
			JSONObject jArray = new JSONObject(myData);
			
			// If the reply can't be parsed, the exception is raised before these lines run, so
			// recode and TotalNum keep the values from the previous request.
			recode = jArray.getInt("Recode");
			TotalNum = jArray.getInt("TotalNum");

			//逐条处理
			JSONArray jsList = jArray.getJSONArray("List");
			// Each element becomes one row map with the keys shopid (an Integer), shopname,
			// shopdesc, shopimg, shopaddress and disAcountList.
			for(int i = 0; i < jsList.length(); i++){
				Map<String,Object> map=new HashMap<String,Object>();
				JSONObject jb = (JSONObject)jsList.getJSONObject(i);
				c=new ArrayList<List<Map<String,Object>>>();
				map.put("shopid", jb.getInt("SHOPID"));
				map.put("shopname", jb.getString("SHOPNAME"));
				map.put("shopdesc", jb.getString("SHOPDESC"));
				map.put("shopimg", jb.getString("SHOPIMG"));
				map.put("shopaddress", jb.getString("SHOPADDRESS"));
				 // optJSONArray yields null when the key is absent or isn't an array.
				 JSONArray   jsListC=  jb.optJSONArray("DisAcountList");
				 map.put("disAcountList", jsListC);
				listfromnet.add(map);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listfromnet;
    }
    
    //============================线程实现异步处理========================start
    /**异步取得空间汇信息*/
	class ShopsListViewTask extends AsyncTask<Integer, Integer, Integer> {

		private CustomProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		    // A new dialog is made on each run. It is shown only for the default order "0", so
		    // loads with another sort order run without it.
		    progressDialog = CustomProgressDialog.createDialog(getActivity());
	        progressDialog.setMessage("正在加载中...");
	        
	        if(progressDialog != null && shoporder.equals("0")){
	        	progressDialog.show();
	        }
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			publishProgress(1);
			
			// Without a network, tempdatalist keeps its previous contents. onPostExecute reads it
			// only when network is true.
			if(NetWorkUtils.isNetWorkAvaliable(getActivity())){
    			network = true;
    			tempdatalist = getShopListData(page_size,page,"",searcharea,searchcontent,shoptypeid,"",shoporder);
    		}else{
    			network = false;
    		}
			
			publishProgress(2);
			return 1 + 1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			// Checking isShowing covers the case where the dialog was never shown because of the
			// sort order.
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			
			space_listView.onRefreshComplete();
			// network was written in doInBackground, and AsyncTask makes that write visible here.
			// An empty result shows the notice only when Recode is 1, and the adapter always
			// shows the new list.
			if(network){
				// The fetched list replaces datalist2 and a new adapter is attached. The click
				// handler then reads from this new list.
				datalist2 = tempdatalist;
				adapter = new rcListViewAdapter(getActivity(),datalist2);
				space_listView.setAdapter(adapter);
				if(datalist2.size() > 0 ){
					
		    		space_listView.setAdapter(adapter);
				}else if(datalist2.size() == 0 && recode == 1){
					ToastUtil.showToast(getActivity(), "暂无相关信息！");
				}
			}else{
				Toast.makeText(getActivity(), "加载失败，请检查网络设置！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	//===================================线程实现异步处理========================end
	
	//===================================下拉刷新以及请求数据=================start
	/**用于下拉刷新，及通过page_sise加载下一页数据*/
    private class GetDataTask extends AsyncTask<Void, Void, List> {
    	
    	/**
    	 * true means reload page 1 and replace the list; false means fetch the next page and
    	 * append it.
    	 */
    	private boolean isDropDown ;
		
		public GetDataTask(boolean isDropDown){
			this.isDropDown = isDropDown;
		}

        @Override
        protected List doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            if(NetWorkUtils.isNetWorkAvaliable(getActivity())){
    			network = true;
    			if(isDropDown){
    				// Resetting page means a later pull-up continues from page 2.
    				page = 1;
    				// Page size is fixed at 10 here, which equals page_size at its default.
    				tempdatalist = getShopListData(10,1,"",searcharea,searchcontent,shoptypeid,"",shoporder);
    			}else{
    				// The page number advances before the request and steps back when that page
    				// brings no rows.
    				page++;
    				// Example: with page at 2 this requests page 3. If page 3 is empty,
    				// onPostExecute sets page back to 2.
    				tempdatalist = getShopListData(10,page,"",searcharea,searchcontent,shoptypeid,"",shoporder);
    			}
    		}else{
    			network = false;
    		}
			return tempdatalist;
        }

        @Override
        protected void onPostExecute(List result) {
            super.onPostExecute(result);
            
            if (network ) {
            	if(isDropDown){
            		// The reload replaces the list and the adapter, just as the first load does.
            		datalist2 = tempdatalist;
    				adapter = new rcListViewAdapter(getActivity(), datalist2);
    				adapter.notifyDataSetChanged();
    				space_listView.setAdapter(adapter);
    				if (datalist2.size() > 0) {
    					SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
    				} else if (datalist2.size() == 0 && recode == 1) {
    					ToastUtil.showToast(getActivity(), "暂无相关信息！");
    				}
    			}else
    			{
    				// An empty page undoes the increment made in doInBackground, so the same page
    				// is requested again on the next pull-up.
    				if (tempdatalist.isEmpty()) {
    					page--;
    				}
    				// New rows go after the existing ones, and the current adapter is asked to
    				// redraw.
    				datalist2.addAll(tempdatalist);
    				adapter.notifyDataSetChanged();
    			}
    		} else {
    			Toast.makeText(getActivity(), "加载失败，请检查网络设置！", Toast.LENGTH_SHORT).show();
    		}
            // Call onRefreshComplete when the list has been refreshed.
            space_listView.onRefreshComplete();
        }
    }
	//=========================================下拉刷新以及请求数据======================================end
}
