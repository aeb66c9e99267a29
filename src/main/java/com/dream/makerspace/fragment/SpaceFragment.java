/*
 * Shows a paged list of shops in a RecyclerView, loaded from the server with request code P004_2
 * through ConnectUtils.Post_Myparams and a JSON body of paging and filter fields. lazyLoad starts
 * ShopsListViewTask, which fetches page 1 into tempdatalist on a background thread. Its
 * onPostExecute then points datalist2 at that list and builds a new SpaceAdapter, or shows the
 * error layout when the list is empty. The adapter's load-more callback goes through loadMoreData,
 * which runs LoadMoreDataTask to fetch the next page and append it to datalist2. The slideDown
 * flag, set by the grid scroll listener, and the TotalNum value from the latest response decide
 * whether more pages are requested.
 */
package com.dream.makerspace.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.SpaceAdapter;
import com.dream.makerspace.base.BaseAsyncTask;
import com.dream.makerspace.base.BaseFragment;
import com.dream.makerspace.shops.ShopDetailActivity;
import com.dream.makerspace.shops.ShopsListActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.utils.ToastUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment takes its type through constructors with arguments, so that lint check is
 * suppressed.
 */
@SuppressLint("ValidFragment")
public class SpaceFragment extends BaseFragment {

	Context mContext = getActivity();
	/**
	 * Static, so every SpaceFragment instance shares these filters; both tasks read them at
	 * request time as the SHOPNAME and SHOPCITY values.
	 */
	public static String searchcontent = "";
	public static String searcharea = "";

	String Swheres;
	RecyclerView space_listView;
	SpaceAdapter adapter;
	private int recode;
	/**
	 * Total item count reported by the most recent response, first page or load-more; page *
	 * page_size is compared against it to decide whether pages remain.
	 */
	int TotalNum;
	int currentNum = 1;
	SharedPreferenceUtil mSharedPreferenceUtil;
	String totaldata;
	TextView test;
	private List<String> list = new ArrayList<String>();
	 /**
	  * The list shown by the current adapter: ShopsListViewTask replaces this reference with a new
	  * list, while LoadMoreDataTask appends to it.
	  */
	 List<Map<String, Object>> datalist2 ;
	 List<Map<String, Object>> listfromnet;
	/**
	 * Written in doInBackground and read in onPostExecute, so it carries each task's result across
	 * threads.
	 */
	List<Map<String, Object>> tempdatalist;
	private EmptyLayout error_layout;
	private ShopsListActivity spaceActivity;

	/**
	 * True when the last onScrolled call had dy > 0; only the grid-mode scroll listener sets it,
	 * and loadMoreData does nothing while it is false.
	 */
	private boolean slideDown = false;

	private HashMap<String, String> loaderMap = new HashMap<String, String>();
	boolean network = true;
	
	//可选参数
	int page =1;
	/**
	 * Page size for the first-page request; LoadMoreDataTask passes a literal 10 instead.
	 */
	int page_size = 10;
	/**
	 * Default type "0" is sent when the fragment was built without a type argument.
	 */
	public String shoptypeid = "0";
	String typename ="空间汇";
	String city = "";
	String area = "";
	String search = "";
	String shoppos = "";
	String shoporder = "0";
	List<List<Map<String, Object>>> childList;

	private boolean isLoadFinished;

	// 视图模式
	int viewState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading the type back from the arguments Bundle keeps it when the system recreates the
		// fragment through the no-argument constructor, which leaves the field at its default.
		if (getArguments() != null) {
			shoptypeid = getArguments().getString("shoptypeid");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	// Fragment传参
			public SpaceFragment(){
				super();
			}

			/**
			 * The type is stored both in the field and in the arguments Bundle so that onCreate
			 * can restore it after recreation.
			 */
			public SpaceFragment(String pos){
				super();
				shoptypeid =pos;
				page=1;
				Bundle args = new Bundle();
				args.putString("shoptypeid", pos);
				setArguments(args);
			}

			/**
			 * viewstate is kept in the instance field, but onCreateView chooses the layout from
			 * the static ShopsListActivity.viewState.
			 */
			public SpaceFragment(String pos, int viewstate) {
				super();
				shoptypeid = pos;
				viewState = viewstate;
				Bundle args = new Bundle();
				args.putString("shoptypeid", pos);
				setArguments(args);
			}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.space_recyclerview_fragment,
				container, false);

		space_listView = (RecyclerView) view.findViewById(R.id.id_receclerview);
		space_listView.setItemAnimator(new DefaultItemAnimator());
		error_layout = (EmptyLayout) view.findViewById(R.id.error_layout);
		// The loading state stays visible until ShopsListViewTask finishes, which then either
		// dismisses it or switches it to the network-error state.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);

		// Empty lists let the adapter be built and attached before any data arrives.
		datalist2 = new ArrayList<Map<String, Object>>();
		tempdatalist = new ArrayList<Map<String, Object>>();
		Log.v("视图模式", ""+ShopsListActivity.viewState);
		// A value of 162 selects a two-column grid; any other value gives a vertical linear list.
		if(ShopsListActivity.viewState==162){
			//网格展示
			adapter = new SpaceAdapter(getActivity(), datalist2);
			space_listView.setAdapter(adapter);
			GridLayoutManager mLayoutManager_grid = new GridLayoutManager(getActivity(), 2);
			space_listView.setLayoutManager(mLayoutManager_grid);

			space_listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
				boolean isSlidingToLast = false;
				final GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);

				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
					Log.v("Grid滑动状态",""+newState);
					// 当不滚动时
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						// 获取最后一个可见的item position
						int lastVisibleItem = mLayoutManager
								.findLastVisibleItemPosition();
						int totalItemCount = mLayoutManager.getItemCount();
						int totalItemCount2 = adapter.getItemCount();

						Log.d("Grid滑动结束", "visibleItems =" + lastVisibleItem);
						Log.d("Grid滑动结束", "lastitem =" + totalItemCount);
						Log.d("Grid滑动结束", "lastitem2 =" + totalItemCount2);

						// Example: with page 2, page_size 10 and TotalNum 25, 20 < 25, so pages
						// remain; this branch only logs, and the actual fetch goes through the
						// adapter's load-more callback.
						if (lastVisibleItem == totalItemCount - 1) {
							// 还有未加载的数据且手指上滑
							if (slideDown && page * page_size < TotalNum) {
								Log.v("空间汇", "加载更多"+page+"--"+page_size+"--"+TotalNum+"--");
							}
						}
						// When the adapter already holds TotalNum items and the user was scrolling
						// down, the all-loaded toast is shown once scrolling stops.
						if (totalItemCount2 == TotalNum) {
							if (slideDown) {
								ToastUtil.showToast(getActivity(), "已加载全部！");
							}
						}
					}
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					int visibleItems = mLayoutManager
							.findLastVisibleItemPosition();
					mLayoutManager.getItemCount();

					Log.d("Grid滑动中", "visibleItems =" + visibleItems);
					Log.d("Grid滑动中", "lastitem =" + visibleItems);
					Log.d("Grid滑动中", "X =" + dx);
					Log.d("Grid滑动中", "Y =" + dy);

					// A positive dy means the content moved toward its end (the finger slid up);
					// any other value, including zero, clears the flag.
					if (dy > 0) {
						slideDown = true;
					} else {
						slideDown = false;
					}
				}
			});

		}else{
			adapter = new SpaceAdapter(getActivity(), datalist2);
			space_listView.setAdapter(adapter);
			space_listView.setLayoutManager(new LinearLayoutManager(getActivity()));
			final LinearLayoutManager mLayoutManager=new LinearLayoutManager(getActivity());
			// In linear mode the listener only logs and never changes slideDown.
			space_listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
					Log.v("Linear滑动状态",""+newState);
				}
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					int visibleItems = mLayoutManager
							.findLastVisibleItemPosition();
					int lastitem = mLayoutManager.getItemCount();

					int lastVisibleItem = mLayoutManager
							.findLastVisibleItemPosition();
					mLayoutManager.getItemCount();

					Log.d("L滑动中", "visibleItems =" + lastVisibleItem);
					Log.d("L滑动中", "lastitem =" + lastVisibleItem);
					Log.d("L滑动中", "X =" + dx);
					Log.d("L滑动中", "Y =" + dy);
					Log.d("BBB", "visibleItems =" + visibleItems);
					Log.d("BBB", "lastitem =" + lastitem);
					Log.d("X", "X =" + dx);
					Log.d("Y", "Y =" + dy);
				}
			});

		}
		// The row map at position supplies shopid and the JSONArray stored under disAcountList;
		// that array is passed as its JSON text, or as "" when the row had none.
		adapter.setOnClickListener(new SpaceAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				String shopid = datalist2.get(position).get("shopid")
						.toString();

				String disAcountList = "";

				if (datalist2.get(position).get("disAcountList") != null) {
					disAcountList = datalist2.get(position).get("disAcountList")
							.toString();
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

		// Load-more requests from the adapter are routed to loadMoreData, which applies the
		// slideDown and TotalNum checks.
		adapter.setMoreListerner(new SpaceAdapter.OnLoadMoreListerner() {

			@Override
			public void loadMore() {
				loadMoreData();
			}
		});

		// Tapping the error layout shows the loading state again and retries the full first-page
		// load.
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
				new ShopsListViewTask().execute();
			}
		});
		
		return view;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking: it starts here and is closed by onPageEnd in onPause.
		MobclickAgent.onPageStart("SpaceFragment"); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SpaceFragment");

	}
	
	private void loadMoreData() {
		Log.v("加载更多", "加载更多");
		// Example: page 3, page_size 10, TotalNum 25 gives 30 >= 25, so a downward scroll shows
		// the toast. Page 2 gives 20 < 25, so a downward scroll starts LoadMoreDataTask. If
		// slideDown is false, neither happens.
		if (page * page_size >= TotalNum && slideDown) {
			ToastUtil.showToast(getActivity(), "已加载全部！");
		} else {
			if(slideDown){
			new LoadMoreDataTask().execute();
			}
			
		}
	}

	//异步加载更多数据
	private class LoadMoreDataTask extends
			AsyncTask<Void, Void, List> {
		@Override
		protected List doInBackground(Void... params) {
			try {
				// Waits one second before the request; an interrupt only shortens the wait.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}

			if (NetWorkUtils.isNetWorkAvaliable(getActivity())) {
				network = true;
				// page is advanced before the request and is not rolled back, so the next call
				// asks for the page after this one even if this request returned nothing.
				page++;
				tempdatalist = getShopListData(10,page,"",searcharea, searchcontent, shoptypeid, "", shoporder);
				return tempdatalist;
			}
			// Without network an empty list comes back, so onPostExecute appends nothing and page
			// stays unchanged.
			return new ArrayList<Map<String, Object>>();
		}

		protected void onPostExecute(List result) {
			super.onPostExecute(result);
				// Runs on the UI thread, so it is safe to change datalist2 here and then redraw
				// the rows through notifyDataSetChanged.
				datalist2.addAll(result);
				adapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * 商家列表信息接口
	 * 
	 * @param page_size
	 *            每页显示的最大条目
	 * @param page
	 *            当前页
	 * @param city
	 *            商家所在省份
	 * @param area
	 *            商家所在城市
	 * @param search
	 *            商家名称
	 * @param shoptypeid
	 *            商家的行业类型
	 * @param shoppos
	 *            当前定位点
	 * @param shoporder
	 *            排序方式
	 * **/
	public List getShopListData(int page_size, int page, String city,
			String area, String search, String shoptypeid, String shoppos, String shoporder) {

		// Builds the request body; the USERIMEI value comes from the static field
		// MainActivity.PhoneIMEI.
		JSONObject json = new JSONObject();
		listfromnet = new ArrayList<Map<String, Object>>();
		
		try {
			json.put("PageSize", page_size);
			json.put("CurrentPage", page);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("SHOPPROVICE", city);
			json.put("SHOPCITY", area);
			json.put("SHOPNAME", search);	
			json.put("SHOPTYPEID", shoptypeid);
			json.put("SHOPPOS", shoppos);
			json.put("SHOPORDER", shoporder);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "P004_2";

		String myData = ConnectUtils.Post_Myparams(data_params, code_params);

		totaldata = myData;

		try {
			JSONArray jArray;
			// The reply must be a JSON object with Recode, TotalNum and a List array. A parse
			// failure stops at that point, so rows built before it are kept and a non-JSON reply
			// yields an empty list.
			JSONObject resultobj = new JSONObject(myData);
			recode = resultobj.getInt("Recode");
			// Overwritten on every call, so a load-more response also updates the limit used by
			// loadMoreData.
			TotalNum = resultobj.getInt("TotalNum");
			jArray = resultobj.getJSONArray("List");
			 for (int i = 0; i < jArray.length(); i++) {
				 Map<String, Object> map = new HashMap<String, Object>();
				 JSONObject jb = jArray.getJSONObject(i);
	
				 childList = new ArrayList<List<Map<String, Object>>>();
				 
				 map.put("shopid", jb.getInt("SHOPID"));
				 map.put("shopname", jb.getString("SHOPNAME"));
				 map.put("shopdesc", jb.getString("SHOPDESC"));
				 map.put("shopimg", jb.getString("SHOPIMG"));
				 map.put("shopaddress", jb.getString("SHOPADDRESS"));

                 // optJSONArray gives null when the key is missing or not an array, which the
                 // click handlers turn into an empty string.
                 JSONArray jsListC = jb.optJSONArray("DisAcountList");
				 map.put("disAcountList", jsListC);

				listfromnet.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listfromnet;
	}

	/**
	 * Rebuilds the adapter around the same datalist2 and swaps the layout manager. Because the
	 * adapter is new, the click and load-more listeners have to be registered again, while the
	 * scroll listener set in onCreateView stays attached.
	 */
	public void changeView(int viewState) {

		if(viewState==162){
			//网格展示
			adapter = new SpaceAdapter(getActivity(), datalist2);
			space_listView.setAdapter(adapter);

			GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
			space_listView.setLayoutManager(mLayoutManager);

		}else{
			adapter = new SpaceAdapter(getActivity(), datalist2);
			space_listView.setAdapter(adapter);
			LinearLayoutManager mLayoutManager=new LinearLayoutManager(getActivity());
			space_listView.setLayoutManager(new LinearLayoutManager(getActivity()));
		}
		adapter.setOnClickListener(new SpaceAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				String shopid = datalist2.get(position).get("shopid").toString();

				String disAcountList = "";

				if (datalist2.get(position).get("disAcountList") != null) {
					disAcountList = datalist2.get(position).get("disAcountList").toString();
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

		adapter.setMoreListerner(new SpaceAdapter.OnLoadMoreListerner() {

			@Override
			public void loadMore() {
				loadMoreData();
			}
		});
	}


	// 加载数据
	class ShopsListViewTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			int p = 1;
			publishProgress(p++);
			if (NetWorkUtils.isNetWorkAvaliable(getActivity())) {
				network = true;
				Log.v("加载数据", ""+shoptypeid);
				// Resets paging so a later load-more continues from page 2.
				page = 1;
				tempdatalist = getShopListData(page_size,page,"",searcharea, searchcontent, shoptypeid, "", shoporder);

			} else {
				// Without network, tempdatalist keeps its previous contents (at first the empty
				// list from onCreateView), so onPostExecute shows the error layout only if that
				// list is empty.
				network = false;
			}
			publishProgress(p);
			return p;
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// datalist2 now refers to the freshly fetched list, so a new SpaceAdapter is built
			// over it and both listeners are registered again; the existing layout manager is
			// kept.
			datalist2 = tempdatalist;
			// An empty list covers both a failed or offline request and a filter that matched
			// nothing.
			if (datalist2.size() <= 0) { // 请求不到数据：没有网络或筛选结果为空
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			} else {
				error_layout.dismiss();
				adapter = new SpaceAdapter(getActivity(), datalist2);
				GridLayoutManager mLayoutManager = new GridLayoutManager(
						getActivity(), 2);

				space_listView.setAdapter(adapter);

				adapter.setOnClickListener(new SpaceAdapter.OnItemClickLitener() {
					@Override
					public void onItemClick(View view, int position) {
						String shopid = datalist2.get(position).get("shopid").toString();

						String disAcountList = "";

						if (datalist2.get(position).get("disAcountList") != null) {
							disAcountList = datalist2.get(position).get("disAcountList").toString();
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

				adapter.setMoreListerner(new SpaceAdapter.OnLoadMoreListerner() {

					@Override
					public void loadMore() {
						loadMoreData();
					}
				});
			}
		}
	}


	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}	
	};


	private class  GatDataTask extends BaseAsyncTask {

		public GatDataTask(Activity activity) {
			super(activity);
		}

	}

		@Override
		protected void lazyLoad() {
			new ShopsListViewTask().execute();
		}

	}
