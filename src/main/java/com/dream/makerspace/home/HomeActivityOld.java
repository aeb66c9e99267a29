/*
 * Home screen that loads shop categories into a grid and recommended shops into a list. getType
 * starts an AsyncTask through putAsyncTask that posts code "P003" and caches the reply in the
 * "shopInfo" preferences. If no reply comes back it parses cached or bundled data instead; it then
 * binds a TypeGridViewAdapter whose clicks send message 71 to the static typeHandler. ListViewTask
 * calls getShopListData with the IS_TUI=1 filter, which posts "P004_2", caches the reply and falls
 * back to the cached home-page string. Tapping a list row opens ShopDetailActivity. The two
 * refresh views rerun both loaders.
 */
package com.dream.makerspace.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.TypeGridViewAdapter;
import com.dream.makerspace.adapter.rcListViewAdapter;
import com.dream.makerspace.base.BaseActivity;
import com.dream.makerspace.shops.ShopDetailActivity;
import com.dream.makerspace.shops.ShopsListActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.utils.ShopTypePicture;
import com.dream.makerspace.views.CustomProgressDialog;
import com.dream.makerspace.views.RotateImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivityOld extends BaseActivity implements View.OnClickListener {
	List<Map<String, Object>> datalist1;
	/**
	 * Set only when ListViewTask loads a non-empty list, so row clicks index the same data the
	 * current adapter shows.
	 */
	List<Map<String, Object>> datalist2; //推荐商家list
	List<Map<String, Object>> lista = null;
	List<Map<String, Object>> listhuifu = null;
	List<Map<String, Object>> listfromnet = null;
	/**
	 * Reset for each shop inside the parsing loops.
	 */
	List<List<Map<String, Object>>> disAcountGroups;
	String shopid;
	String disAcountList;
	String typename;
	String orderId;
	SharedPreferenceUtil mSharedPreferenceUtil;
	private TextView innovation;
	private RotateImageView mUpdateProgressBar;
	private ImageView refresh;
	private ListView recommend_ListView = null;
	private LinearLayout ll_city_beijing = null;
	private LinearLayout ll_coffeehouse = null;
	private LinearLayout ll_Incubator = null;
	private LinearLayout ll_financial_institution = null;
	/**
	 * Same list object as the running type task's loadedTypes; it is filled on the background
	 * thread.
	 */
	private List<Map<String, Object>> typeList;// 商铺分类类别列表
	
	int[] typeimg;
	/**
	 * Recode of the last shop-list reply that was parsed, whether live or cached.
	 */
	int recode;
	GridView shopGridView;
	ImageView coffeehouse_bg;//新型咖啡
	ImageView incubator_bg;//孵化器
	ImageView financial_institution_bg;//金融机构
	ImageView[] type_gb;
	private List<ShopTypePicture> shopTypeList;
	/**
	 * Public and static, so a message goes to whichever Handler the field holds when it is sent;
	 * message 71 carries a chosen type and 72 carries nothing.
	 */
	public static Handler typeHandler = new Handler();

	/**
	 * Each task started through putAsyncTask is kept here; execute returns the task itself.
	 */
	protected List<AsyncTask<Void, Void, String>> mAsyncTasks = new ArrayList<AsyncTask<Void, Void, String>>();

	@Override
	protected void putAsyncTask(AsyncTask<Void, Void, String> asyncTask) {
		// Starts the task at once and records it.
		mAsyncTasks.add(asyncTask.execute());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_old);
		// The "shopInfo" preferences hold the cached type reply and the cached home-page reply.
		mSharedPreferenceUtil=new SharedPreferenceUtil(this, "shopInfo");
		prepareView();
		getType();// 获取商家分类
		new ListViewTask().execute();	
		recommend_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(isNetWorkAvaliable()){
					// shopid was stored as an Integer from getInt, so toString yields its digits.
					shopid=datalist2.get(position).get("shopid").toString();
					// The value is a JSONArray or null, because getShopListData stores
					// optJSONArray's result; null is sent on as "".
					if(datalist2.get(position).get("disAcountList")!=null){
						disAcountList=datalist2.get(position).get("disAcountList").toString();
					} else {						
						disAcountList="";
					}
					Intent intent =new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("shopid", shopid);
					bundle.putString("disAcountList", disAcountList);
					// The row position is passed as a string, not an int.
					bundle.putString("position", position+"");
					intent.putExtras(bundle);
					intent.setClass(HomeActivityOld.this, ShopDetailActivity.class);
					startActivity(intent);	
				}else{
					setNetwork();
				}
			}

		});
		
		
	}


	private void prepareView() {
		innovation = (TextView) findViewById(R.id.innovation);
	
		shopGridView = (GridView) findViewById(R.id.shoptype_gridView);
		recommend_ListView = (ListView) super
				.findViewById(R.id.recommend_listView);
		ll_city_beijing = (LinearLayout) findViewById(R.id.ll_city_beijing);
		coffeehouse_bg=(ImageView) findViewById(R.id.new_coffeehouse);	
		incubator_bg=(ImageView) findViewById(R.id.incubator_bg);
		financial_institution_bg=(ImageView) findViewById(R.id.financial_institution_bg);
		
		
		mUpdateProgressBar = (RotateImageView) findViewById(R.id.title_update_progress);
		mUpdateProgressBar.setOnClickListener(this);
		refresh=(ImageView) findViewById(R.id.refresh);
		refresh.setOnClickListener(this);
		
		ImageView[] views=new ImageView[] {coffeehouse_bg,incubator_bg,financial_institution_bg};
		views[0]=coffeehouse_bg;
		views[1]=incubator_bg;
		views[2]=financial_institution_bg;
		
		
			
		// Starts empty and is filled nowhere in this class.
		shopTypeList=new ArrayList<ShopTypePicture>();
		innovation.setOnClickListener(this);
		ll_city_beijing.setOnClickListener(this);

	}

	/**
	 * Posts a paged, filtered shop query and returns a list of maps with shopid (Integer),
	 * shopname, shopdesc, shopimg and disAcountList (JSONArray or null). A non-empty reply is
	 * cached and parsed; otherwise the previously cached reply is parsed; if neither exists the
	 * list is empty.
	 */
	public List getShopListData(int page_size, int page, String city,
			String area, String search,String shoptypeid,String shoppos,String shoporder) {
		JSONObject json = new JSONObject();
		listfromnet = new ArrayList<Map<String, Object>>();
		// Read before the request, so the fallback uses the reply saved by an earlier call.
		String homePageListData=mSharedPreferenceUtil.getHomePageString();
		
		try {
			json.put("PageSize", page_size);
			json.put("CurrentPage", page);
			json.put("USERIMEI",MainActivity.PhoneIMEI);
			json.put("SHOPPROVICE", city);
			json.put("SHOPCITY", area);
			json.put("SHOPNAME", search);
			json.put("SHOPTYPEID", shoptypeid);
			json.put("SHOPPOS",shoppos);
			json.put("SHOPORDER",shoporder);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "P004_2";
		String myData=ConnectUtils.Post_Myparams(data_params, code_params);
		// The reply is cached before it is parsed, so the cache keeps the last non-empty reply
		// whatever its content.
		if(myData!=null && !myData.equals("")){
			mSharedPreferenceUtil.setHomePageString(myData);
		try {

			JSONObject jArray = new JSONObject(myData);
			// A JSONException here or in the loop stops parsing; maps added before the bad entry
			// stay in the returned list.
			recode = jArray.getInt("Recode");
			JSONArray jsList = jArray.getJSONArray("List");
			for (int i = 0; i < jsList.length(); i++) {// 遍历商家列表
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject jb = jsList.getJSONObject(i);
							
				disAcountGroups = new ArrayList<List<Map<String, Object>>>();
				map.put("shopid", jb.getInt("SHOPID"));				
				map.put("shopname", jb.getString("SHOPNAME"));
				map.put("shopdesc", jb.getString("SHOPDESC"));
				map.put("shopimg", jb.getString("SHOPIMG"));
				// optJSONArray returns null when the key is missing or is not an array.
				JSONArray jsListC = jb.optJSONArray("DisAcountList");
				map.put("disAcountList", jsListC);

				listfromnet.add(map); 
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
		else if(homePageListData!=null&&!homePageListData.equals("")){
			try {
				JSONObject jArray = new JSONObject(homePageListData);
				recode = jArray.getInt("Recode");
				JSONArray jsList = jArray.getJSONArray("List");
				for (int i = 0; i < jsList.length(); i++) {// 遍历商家列表
					Map<String, Object> map = new HashMap<String, Object>();
					JSONObject jb = jsList.getJSONObject(i);
					disAcountGroups = new ArrayList<List<Map<String, Object>>>();
					map.put("shopid", jb.getInt("SHOPID"));
					
					map.put("shopname", jb.getString("SHOPNAME"));
					map.put("shopdesc", jb.getString("SHOPDESC"));
					map.put("shopimg", jb.getString("SHOPIMG"));
					JSONArray jsListC = jb.optJSONArray("DisAcountList");
					map.put("disAcountList", jsListC);

					listfromnet.add(map); 
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return listfromnet;
	}

	/**
	 * Same "P004_2" request without paging or filters, and no caching. Here disAcountList holds a
	 * list of lists of DISCOUNTICON maps. A null reply gives an empty list; an empty string fails
	 * to parse and also gives an empty list.
	 */
	public List getRecommendData() {
		JSONObject json = new JSONObject();
		lista = new ArrayList<Map<String, Object>>();
		try {
			json.put("USERIMEI",MainActivity.PhoneIMEI);
			json.put("SHOPPROVICE", "");
			json.put("SHOPCITY", "");
			json.put("SHOPNAME", "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "P004_2";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);

		if (myData != null) {
			try {
				JSONObject jArray = new JSONObject(myData);
				JSONArray jsList = jArray.getJSONArray("List");
				for (int i = 0; i < jsList.length(); i++) {// 遍历商家列表
					Map<String, Object> map = new HashMap<String, Object>();
					JSONObject jb = jsList.getJSONObject(i);
					disAcountGroups = new ArrayList<List<Map<String, Object>>>();
					map.put("shopid", jb.getInt("SHOPID"));
					
					map.put("shopname", jb.getString("SHOPNAME"));
					map.put("shopdesc", jb.getString("SHOPDESC"));
					map.put("shopimg", jb.getString("SHOPIMG"));
					JSONArray jsListC = jb.optJSONArray("DisAcountList");

					// Each shop gets one map per discount entry.
					listhuifu = new ArrayList<Map<String, Object>>();
					if (jsListC != null) {
						for (int j = 0; j < jsListC.length(); j++) {
							Map<String, Object> maphuifu = new HashMap<String, Object>();
							JSONObject jbC = jsListC.getJSONObject(j);
							maphuifu.put("DISCOUNTICON",
									jbC.getString("DISCOUNTICON"));

							listhuifu.add(maphuifu);
						}

						// disAcountGroups is reset for each shop, so it holds at most one inner
						// list; a shop without discounts gets an empty outer list.
						disAcountGroups.add(listhuifu); // 将此分条数值加入到相同项中

					}
					map.put("disAcountList", disAcountGroups);

					lista.add(map); 
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lista;
	}

	private void getType() {
		
		putAsyncTask(new AsyncTask<Void, Void, String>() {
			private List<Map<String, Object>> loadedTypes;
			@Override
			protected String doInBackground(Void... params) {
				JSONObject json = new JSONObject();
				loadedTypes = new ArrayList<Map<String, Object>>();
				// The task keeps its own reference in loadedTypes, so if a later getType call
				// replaces typeList, this task's adapter still uses its own data.
				typeList = loadedTypes;
				// Fallback data for when the request fails: the cached reply, or the bundled
				// type_string resource when the check against "0" holds.
				String oldData=mSharedPreferenceUtil.getTypeString();
				if(oldData=="0" ){
					oldData=getResources().getString(R.string.type_string);
				}
				
				try {
					json.put("USERIMEI",MainActivity.PhoneIMEI);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			    String data_params=json.toString();
			    String code_params="P003";
			    String myData= ConnectUtils.Post_Myparams(data_params, code_params); 
			    // A non-empty reply is cached and parsed; rows are added only when Recode is 1 and
			    // "List" is an array.
			    if(myData!=null && !myData.equals("")){
			    	mSharedPreferenceUtil.setTypeString(myData);
					try { 
						JSONObject jsondata = new JSONObject(myData);
						if (jsondata.getInt("Recode") == 1) {
							JSONArray array = jsondata.optJSONArray("List");
							if (array != null){
								for (int i = 0; i < array.length(); i++) {
									Map<String, Object> map = new HashMap<String, Object>();
									JSONObject jb = array.getJSONObject(i);
									map.put("typeid", jb.getString("TYPEID"));
									map.put("typename", jb.getString("TYPENAME"));
									map.put("typeimg", jb.getString("TYPEIMG"));
									typeList.add(map);
								}
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			} else {
				   try { 
					    JSONObject jsondata = new JSONObject(oldData);
					    if (jsondata.getInt("Recode") == 1) {
					    	JSONArray array = jsondata.optJSONArray("List");
					    	if (array != null){
					    		for (int i = 0; i < array.length(); i++) {
					    			Map<String, Object> map = new HashMap<String, Object>();
					    			JSONObject jb = array.getJSONObject(i);
					    			map.put("typeid", jb.getString("TYPEID"));
					    			map.put("typename", jb.getString("TYPENAME"));
					    			map.put("typeimg", jb.getString("TYPEIMG"));
					    			typeList.add(map);
					    			}
					    		}
					    	
						}
			       } catch (JSONException e) {
					e.printStackTrace();
				}

				
			}   
			return myData;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Bound even when no types were loaded, which leaves the grid empty.
				TypeGridViewAdapter orderadapter = new TypeGridViewAdapter(HomeActivityOld.this, loadedTypes, shopGridView);
				shopGridView.setAdapter(orderadapter);
				shopGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Log.v("", position+"");
						// position indexes loadedTypes, the list this adapter was built from, so
						// the two stay aligned.
						String typeid=loadedTypes.get(position).get("typeid").toString();
						String typename=loadedTypes.get(position).get("typename").toString();
						Message msg = new Message();
				        Bundle bundle = new Bundle();
				        bundle.putString("typeid", typeid);  
				        bundle.putString("typename", typename);  
				        bundle.putString("position", position+"");  
			        	 msg.setData(bundle);
				         // Message 71 carries typeid, typename and position in its bundle.
				         msg.what = 71; 
						 typeHandler.sendMessage(msg); 	
					}
					});
																					
		     }
		 });


		
	}

	@Override
	public void onClick(View v) {
		Intent intent =new Intent();
		switch (v.getId()) {		
		case R.id.ll_city_beijing:
			intent.setClass(this, ShopsListActivity.class);
			startActivity(intent);
			break;
		case R.id.title_update_progress:
			getType();
			new ListViewTask().execute();
			break;
		case R.id.innovation:
			Message msg = new Message();
	        
	       // Message 72 carries no data, only its what code.
	       msg.what = 72; 
		   typeHandler.sendMessage(msg); 
			break;
			// This case falls into default, which only breaks, so it acts the same as
			// title_update_progress.
			case R.id.refresh:
			getType();
			new ListViewTask().execute();
		default:
			break;
		}
	}

	/**
	 * Shows a progress dialog, loads up to 100 recommended shops in the background and binds them
	 * to recommend_ListView.
	 */
	class ListViewTask extends AsyncTask<Integer, Integer, Integer> {
		private CustomProgressDialog progressDialog;
		private List<Map<String, Object>> loaded;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each execution uses a new task instance, so the dialog is created once per load.
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(
						HomeActivityOld.this);
				progressDialog.setMessage("正在加载中...");
			}
			progressDialog.show();
		}

		// 推荐
		@SuppressWarnings("unchecked")
		@Override
		protected Integer doInBackground(Integer... params) {
			int p = 1;
			// Without an onProgressUpdate override, these progress calls change nothing on screen.
			publishProgress(p);
			loaded = new ArrayList<Map<String, Object>>();
			// Page size 100, page 1, empty province, city and name, type "0", position filter
			// "IS_TUI=1" and order "0".
			loaded = (List<Map<String, Object>>) getShopListData(100, 1, "","", "", "0", "IS_TUI=1", "0");
			p++;publishProgress(p);
			// Always returns 2, and onPostExecute does not use it.
			return p;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// An empty result keeps the earlier datalist2 and adapter and shows the refresh icon;
			// a non-empty one hides it and replaces the adapter.
			if(loaded.size()>0){
				datalist2 = loaded;
				refresh.setVisibility(View.GONE);
				rcListViewAdapter adapter = new rcListViewAdapter(
						HomeActivityOld.this, datalist2);
				recommend_ListView.setAdapter(adapter);
			} else {
				refresh.setVisibility(View.VISIBLE);
			}
			
			
		}
	}

	
	
	
	
}
