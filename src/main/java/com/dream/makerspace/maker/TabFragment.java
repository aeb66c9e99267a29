/*
 * Shows a pull-to-refresh grid of creators fetched page by page from the server, ordered by the
 * tab position sent as SSort. getPartTask loads the current page when the view is created and when
 * the error layout is tapped. GetDataTask reloads page 1 on pull-down and fetches the next page on
 * pull-up. Both run getDataNew in the background, which also sets reco and TotalNum, and they pass
 * the rows through tempdatalist into newlista on the UI thread, where a new adapter or an append
 * updates the grid. Item taps read CREATERID from newlista and open MakerDetailActivity.
 */
package com.dream.makerspace.maker;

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
import android.widget.GridView;
import android.widget.TextView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.MakerGridViewNewAdapter;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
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

/**
 * The lint warning is suppressed because of the argument constructors. A fragment recreated by the
 * system uses the no-argument one, and onCreate takes pos and SSort back from its arguments.
 */
@SuppressLint("ValidFragment")
public class TabFragment extends Fragment {
	
	private boolean isLoadFinished;
	PullToRefreshGridView makerGridView;
	List<Map<String, Object>> listfromnet;
	List<Map<String, Object>> dataList;
	List<Map<String, Object>> lista;
	List<Map<String, Object>> newlista;
	List<Map<String, Object>> tempdatalist;
	List<Map<String, Object>> newdataList;
	MakerGridViewNewAdapter orderadapter;
	private EmptyLayout error_layout;
	TextView test;
	Context mContext = getActivity();
	SharedPreferenceUtil mSharedPreferenceUtil;
	
	/**
	 * On pull-up, CurrentPage * PageSize is compared with TotalNum to choose the end-of-list
	 * labels.
	 */
	int PageSize = 20;
	int CurrentPage = 1;

	/**
	 * Equals pos once set; sent to the server as the sort value.
	 */
	int SSort = 0;
	int currentNum = 1;
	int TotalNum;
	String Swheres;
	/**
	 * Static, so shared by every instance: whichever constructor or TabAdapter call ran last sets
	 * the filters that all tabs send.
	 */
	public static String SLing = "";
	public static String SDui = "";
	public static String SAddress = "";
	/**
	 * Recode of the latest response, -1 before any; read together with TotalNum to pick the empty
	 * state.
	 */
	int reco = -1;
	private MakerActivity makerActivity;
	private List<String> list = new ArrayList<String>();
	private DataLoader loader;

	private HashMap<String, String> loaderMap = new HashMap<String, String>();

	
	
	//上拉or下拉
	private boolean pullup = false;
	private static int COUNT = 210;
	
	private int pos;
	
	public TabFragment() {
	}

	public TabFragment(int i) {
		this.pos = i;
		SSort = i;
		Bundle args = new Bundle();
		args.putInt("pos", i);
		setArguments(args);
	}
	
	/**
	 * Also overwrites the static filters, so creating one tab changes what every tab requests.
	 */
	public TabFragment(int i, String sling, String sdui, String saddress) {
		this.pos = i;
		SSort = i;
		SLing = sling;
		SDui = sdui;
		SAddress =saddress;
		Bundle args = new Bundle();
		args.putInt("pos", i);
		setArguments(args);
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.maker_tab_fragment, container, false);
		makerGridView = (PullToRefreshGridView) view.findViewById(R.id.makergridView);
		error_layout = (EmptyLayout) view.findViewById(R.id.error_layout);
		// The loading state stays until getPartTask's onPostExecute picks the grid, the empty
		// state or the error state.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING); 
		// This adapter is never attached to the grid. The first load builds and attaches a new
		// one.
		orderadapter = new MakerGridViewNewAdapter(getActivity(), newlista,
				makerGridView);
		makerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes newlista, the list the attached adapter shows; CREATERID is
				// stored as an int and passed on as a string.
				String createid = newlista.get(position).get("CREATERID").toString();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("createid",createid);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), MakerDetailActivity.class);
				startActivity(intent);
			}
		});
		new getPartTask().execute();
		// BOTH enables pull-down refresh and pull-up paging.
		makerGridView.setMode(PullToRefreshBase.Mode.BOTH);
		makerGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						//下拉
						pullup = false;
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"MM-dd HH:mm:ss");
						makerGridView
								.getLoadingLayoutProxy()
								.setRefreshingLabel("正在刷新");
						makerGridView.getLoadingLayoutProxy()
								.setPullLabel("下拉刷新");
						 makerGridView.getLoadingLayoutProxy()
						 .setReleaseLabel("释放刷新");
						makerGridView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										"最后更新时间:"
												+ dateFormat
														.format(new Date()));
						
						new GetDataTask(true).execute();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {

						//上拉
						pullup = true;
						
						// Example: page 2 with PageSize 20 gives 40; with TotalNum 35, 40 >= 35
						// shows the finished labels, while on page 1, 20 < 35 shows the loading
						// ones. Only the labels differ between the branches.
						int linshi = CurrentPage * PageSize;
						int linshi2 = TotalNum;
						Log.v("count", linshi + "--------" + linshi2);
						if (linshi >= linshi2) {
							makerGridView
							.getLoadingLayoutProxy()
							.setRefreshingLabel("已全部加载完成");
							makerGridView.getLoadingLayoutProxy()
							.setPullLabel("已全部加载完成");
							makerGridView.getLoadingLayoutProxy()
							 .setReleaseLabel("已全部加载完成");
						} else {
							makerGridView.setMode(PullToRefreshBase.Mode.BOTH);
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"MM-dd HH:mm:ss");
							makerGridView
									.getLoadingLayoutProxy()
									.setRefreshingLabel("加载中...");
							makerGridView.getLoadingLayoutProxy()
									.setPullLabel("更多");
							makerGridView.getLoadingLayoutProxy()
							 .setReleaseLabel("释放刷新");
							refreshView
									.getLoadingLayoutProxy()
									.setLastUpdatedLabel(
											"最后更新时间:"
													+ dateFormat
															.format(new Date()));
						}

						// Runs in both branches; a page that comes back empty is stepped back in
						// onPostExecute.
						new GetDataTask(false).execute();

					}
				});
		
		// A tap returns to the loading state and repeats the page request.
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
				new getPartTask().execute();
			}
		});
		return view;
	}

	/**
	 * Handed to MakerActivity in onAttach; with no cases, any message it receives is ignored.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			pos = getArguments().getInt("pos");
			SSort = pos;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MakerActivity; any other activity makes this cast throw.
		makerActivity = (MakerActivity) activity;
		makerActivity.setHandler(mHandler);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MakerTabFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MakerTabFragment");
	}
	
	
	/**
	 * Sends paging, filters, IMEI and sort with the request code, then stores Recode and TotalNum
	 * in fields before checking Recode. Only when Recode is 1 does each entry become a map with
	 * eight keys, CREATERID as an int and the rest as strings. A JSONException ends parsing but
	 * still returns the list built so far: if the third entry lacks CREATERTE, the first two are
	 * returned, and if TotalNum is missing, an empty list.
	 */
	private List getDataNew(int pagesize, int currentpage, String swheres,
			String sling, String sdui, String saddress, int ssort) {
		JSONObject json = new JSONObject();
		// Starts empty, so a reply that fails to parse returns an empty list rather than null.
		listfromnet = new ArrayList<Map<String, Object>>();
		try {
			json.put("PageSize", pagesize);
			json.put("CurrentPage", currentpage);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("Swheres", swheres);
			json.put("SLing", sling);
			json.put("SDui", sdui);
			json.put("SAddress", saddress);
			json.put("SSort", ssort);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String data_params = json.toString();
		String code_params = "C040";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		try {
			JSONObject myDataObj = new JSONObject(myData);
			reco = myDataObj.getInt("Recode");
			TotalNum = myDataObj.getInt("TotalNum");
			if (reco == 1) {
				listfromnet = new ArrayList<Map<String, Object>>();
				JSONArray jsList = myDataObj.getJSONArray("List");
				int len = jsList.length();
				for (int i = 0; i < len; i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					JSONObject jb = jsList.getJSONObject(i);
					map.put("CREATERID", jb.getInt("CREATERID"));
					map.put("CREATERNAME", jb.getString("CREATERNAME"));
					map.put("CREATERSEX", jb.getString("CREATERSEX"));
					map.put("CREATERAGE", jb.getString("CREATERAGE"));
					map.put("CREATERXUE", jb.getString("CREATERXUE"));
					map.put("CREATERJING", jb.getString("CREATERJING"));
					map.put("CREATERTE", jb.getString("CREATERTE"));
					map.put("CREATERIMG", jb.getString("CREATERIMG"));
					listfromnet.add(map);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listfromnet;
	}


	private class GetDataTask extends AsyncTask<Void, Void, List> {

		/**
		 * True for pull-down: restart at page 1 and replace the rows. False for pull-up: fetch the
		 * next page and append it.
		 */
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected List doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			if (isDropDown) {
				CurrentPage = 1;
				tempdatalist = getDataNew(PageSize, CurrentPage, "", SLing,
						SDui, SAddress, SSort);
			} else {
				// The page number advances before the request and steps back if the page comes
				// back empty.
				CurrentPage++;
				tempdatalist = getDataNew(PageSize, CurrentPage, "", SLing,
						SDui, SAddress, SSort);
			}
			return tempdatalist;
		}

		@Override
		protected void onPostExecute(List result) {
			super.onPostExecute(result);

			if (isDropDown) {
				// A refresh replaces the list, and the grid gets an adapter on the new list even
				// when it is empty, so taps and later pull-ups use the rows it shows.
				newlista = tempdatalist;
				orderadapter = new MakerGridViewNewAdapter(getActivity(),
						newlista, makerGridView);
				makerGridView.setAdapter(orderadapter);
			} else {
				// This appends to the list the current adapter holds.
				if (tempdatalist.isEmpty()) {
					// Example: a pull-up to page 3 that returns nothing puts CurrentPage back to
					// 2, so the next pull-up asks for page 3 again.
					CurrentPage--;
				}
				newlista.addAll(tempdatalist);
				orderadapter.notifyDataSetChanged();
			}
			// Ends the refresh indicator in both modes, whatever the reply.
			makerGridView.onRefreshComplete();
		}

	}
	
	
	/**
	 * Requests CurrentPage as it stands rather than resetting it; it is 1 on the first load.
	 */
	class getPartTask extends AsyncTask<Void, Void, List> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List doInBackground(Void... params) {
			tempdatalist = getDataNew(PageSize, CurrentPage, "", SLing,
					SDui, SAddress, SSort);
			return tempdatalist;
		}

		@Override
		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			newlista = tempdatalist;
			// The grid gets an adapter on the new list even when it is empty, so a later pull-up
			// shows the rows it appends. Recode 1 with TotalNum 0 shows type 5. A non-empty list
			// shows the grid. Anything else shows type 1.
			orderadapter = new MakerGridViewNewAdapter(getActivity(),
					newlista, makerGridView);
			makerGridView.setAdapter(orderadapter);
			if(reco==1&&TotalNum==0){
				error_layout.setErrorType(5);
			}else{
				if (newlista.size() > 0) {
					error_layout.dismiss();
				} else {
					error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			}
		}

	}


}
