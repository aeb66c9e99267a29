/*
 * Shows the invitations the signed-in user has received and lets them agree to or refuse each one.
 * When the activity is created, getPartTask posts request C046 with the user id, IMEI and user
 * class, parses the JSON reply into one map per invitation and installs a new adapter over that
 * list. An agree or refuse click stores the row's INVITATIONID in the invitationid field and calls
 * updateInvatation. That method posts C047 and starts another getPartTask to reload the list. A
 * handler message with code 151 also starts a reload, after it stores new filter strings.
 * EmptyLayout shows loading until the first reply arrives, then it is dismissed or switched to a
 * no-data or network-error state.
 */
package com.dream.makerspace.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.ReceiveInvitationAdapter;
import android.support.v7.widget.DividerItemDecoration;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ReceiveInvitationTabFragment extends Fragment {

	Context mContext = getActivity();
	List<Map<String, Object>> listfromnet;

	public static final int PAGE_SIZE = 21;// 每页获取的总数据数
	/**
	 * PAGE_SIZE times ten gives 21 * 10 = 210.
	 */
	private static int COUNT = PAGE_SIZE * 10;// 假设本次获取的总数据数
	SharedPreferenceUtil mSharedPreferenceUtil;
	String Swheres;

	private ReceiveInvitationAdapter mAdapter;
	private List<String> mDatas;
	private RecyclerView mRecyclerView;

	/**
	 * 加载错误时显示的View
	 */
	private EmptyLayout error_layout;

	int TotalNum;
	int PageSize = 20;// 每页多少条
	int CurrentPage = 1;

	String SLing = "";// 大类
	String SDui = "";// 小类
	String SAddress = "";// 地址
	int SSort = 0;// 排序状态

	String invitationid;
	TextView test;

	List<Map<String, Object>> dataList;
	List<Map<String, Object>> lista;
	List<Map<String, Object>> newlista;
	List<Map<String, Object>> newdataList;
	int currentNum = 1;
	private int page = 1;
	private List<String> list = new ArrayList<String>();
	private HashMap<String, String> loaderMap = new HashMap<String, String>();
	private boolean pullup = false;
	PullToRefreshGridView makerGridView;

	public ReceiveInvitationTabFragment() {
	}

	/**
	 * The system recreates fragments through the no-argument constructor, so after a recreation
	 * pos and SSort stay at 0.
	 */
	public ReceiveInvitationTabFragment(int pos){
		this.pos = pos;
		SSort = pos;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new getPartTask().execute();
	}
	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates the
	 * fragment, so handleMessage can start an AsyncTask directly.
	 */
	public  Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			// Only code 151 is handled; any other code is ignored.
			switch (msg.what) {
				// 从消息中取出筛选条件并重新加载
				case 151:
					// Bundle.getString returns null for a missing key, so an absent filter is
					// stored as null rather than "".
					Bundle b = msg.getData();
					SLing = b.getString("SLing");
					SDui = b.getString("SDui");
					SAddress = b.getString("SAddress");
					new getPartTask().execute();
			}
		};
	};
	/**
	 * This default is replaced in onCreateView with the id read from the userInfo preferences,
	 * before the first request is sent.
	 */
	private String userID = "0";

	/**
	 * Sent as USERCLASS with every list request.
	 */
	private String userClass = "2";


	List<Map<String, Object>> tempdatalist;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.invitation_business_tab_fragment,
				container, false);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.id_receclerview);
		error_layout=(EmptyLayout) view.findViewById(R.id.error_layout);
		// The loading state stays until getPartTask's onPostExecute dismisses it or sets an error
		// state.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		tempdatalist = new ArrayList<Map<String, Object>>();
		mSharedPreferenceUtil = new SharedPreferenceUtil(getActivity(), "userInfo");
		userID = mSharedPreferenceUtil.getId();
		// The adapter starts on an empty list so the RecyclerView has one before any data arrives;
		// each successful load replaces it.
		mAdapter = new ReceiveInvitationAdapter(getActivity(),tempdatalist);
		mRecyclerView.setAdapter(mAdapter);
		//设置布局管理器
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(linearLayoutManager);

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	private int pos;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ReceiveInvitationTabFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReceiveInvitationTabFragment");
    }

	private void initDatas() {
		mDatas = new ArrayList<String>();
		// Codes 'A' (65) through 'Z' (90) inclusive give 26 one-letter entries.
		for (int i = 'A'; i <= 'Z'; i++) {
			mDatas.add("" + (char) i);
		}
		new getPartTask().execute();
	}

	/**
	 * Runs on the AsyncTask worker thread. Resetting listfromnet here means parseData returns an
	 * empty list when Recode is not 1.
	 */
	private String getDataNew(String userclass) {

		JSONObject json = new JSONObject();
		listfromnet = new ArrayList<Map<String, Object>>();

		try {
			// 将请求的数据封装为json对象

			json.put("USERID", userID);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("USERCLASS", userclass);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String data_params = json.toString();
		String code_params = "C046";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;

	}

	/**
	 * Agree passes operid "1" and refuse passes "2". The row id comes from the invitationid field
	 * that the click listener set just before the call.
	 */
	private  void updateInvatation(final String operid){
		final String clickedId = invitationid;


		new AsyncTask<Void,Void,String>(){
			@Override
			protected String doInBackground(Void... params) {
				JSONObject json = new JSONObject();
				try {
					// The invitation id is captured when the task is created, so each request
					// carries the row that was clicked for it.
					json.put("INVITATIONID",clickedId);
					json.put("USERID", userID);
					json.put("OPERID",operid);
				}catch (Exception e){
					e.printStackTrace();
				}
				String data_params = json.toString();
				String code_params = "C047";
				String myData = ConnectUtils.Post_Myparams(data_params, code_params);
				return myData;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// An empty or null reply leaves the list as it is.
				if (result != null && result.length() > 0) {
					int reco;
					try{
						JSONObject myDataobj = new JSONObject(result);
						reco = myDataobj.getInt("Recode");

						// Recode 1 and 2 both reload the list; any other code, or a reply that
						// fails to parse, changes nothing on screen.
						if(reco==1){
							new getPartTask().execute();
						}
						if(reco==2){
							new getPartTask().execute();
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * For a reply with Recode 1, each element of List becomes a map holding all 19 string fields.
	 * With any other Recode, the list left by getDataNew is returned, so the caller shows the
	 * no-data state.
	 */
	private List parseData(String result) {


		try {
			JSONObject myDataObj = new JSONObject(result);
			int recode = myDataObj.getInt("Recode");

			if (recode == 1) {

				listfromnet = new ArrayList<Map<String, Object>>();
				JSONArray jsList = myDataObj.getJSONArray("List");

				for (int i = 0; i < jsList.length(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();

					JSONObject jb = jsList.getJSONObject(i);

					map.put("INVITATIONID", jb.getString("INVITATIONID"));
					map.put("CREATEID", jb.getString("CREATEID"));
					map.put("CREATENAME", jb.getString("CREATENAME"));
					map.put("CREATEIMG", jb.getString("CREATEIMG"));
					map.put("TOID", jb.getString("TOID"));
					map.put("TONAME", jb.getString("TONAME"));
					map.put("TOSEX", jb.getString("TOSEX"));
					map.put("TOAGE", jb.getString("TOAGE"));
					map.put("TOADDRESS", jb.getString("TOADDRESS"));
					map.put("TOCONG", jb.getString("TOCONG"));
					map.put("TOXUELI", jb.getString("TOXUELI"));
					map.put("TOIMG", jb.getString("TOIMG"));
					map.put("CREATETIME", jb.getString("CREATETIME"));
					map.put("CHULISTATUS", jb.getString("CHULISTATUS"));
					map.put("CHULISTATUSDESC", jb.getString("CHULISTATUSDESC"));
					map.put("INVITATIONNAME", jb.getString("INVITATIONNAME"));
					map.put("INVITATIONPEOPLE",	jb.getString("INVITATIONPEOPLE"));
					map.put("INVITATIONTEL", jb.getString("INVITATIONTEL"));
					map.put("INVITATIONMONEY",	jb.getString("INVITATIONMONEY"));

					listfromnet.add(map);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listfromnet;
	}

	/**
	 * 异步加载数据
	 */
	class getPartTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {

			String myData = getDataNew(userClass);
			return myData;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The fragment may already be detached when the reply arrives; returning here avoids
			// touching its views without an activity.
			if (getActivity() == null) {
				return;
			}
			if (result != null && result.length() > 0) {
				// The click listener below reads the list this adapter was built from, so its
				// positions always match the rows on screen.
				tempdatalist = parseData(result);
				// The anonymous listener needs a final local. A later reload reassigns
				// tempdatalist, but this listener keeps the list from this load.
				final List<Map<String, Object>> rows = tempdatalist;
				if (tempdatalist.size() > 0) {
					mAdapter = new ReceiveInvitationAdapter(getActivity(),tempdatalist);
					mRecyclerView.setAdapter(mAdapter);
					//设置布局管理器
					LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
					mRecyclerView.setLayoutManager(linearLayoutManager);
					// The argument 1 is the vertical orientation, matching the
					// LinearLayoutManager. The call runs on every successful load.
					mRecyclerView.addItemDecoration(new DividerItemDecoration(
							getActivity(), 1));
					mAdapter.setOnClickListener(new ReceiveInvitationAdapter.OnInvitationClickListener() {
						@Override
						public void refuseClick(View view, int position) {
							// The position indexes rows, the same list the adapter was
							// built from.
							invitationid = rows.get(position).get("INVITATIONID").toString();
							updateInvatation("2");
						}

						@Override
						public void agreeClick(View view, int position) {
							invitationid = rows.get(position).get("INVITATIONID").toString();
							updateInvatation("1");
						}
					});
					error_layout.dismiss();

				} else {

					// A reply that parses but yields no rows, for example Recode 0, shows the
					// no-data state.
					error_layout.setErrorType(EmptyLayout.NODATA);
				}
			} else {

				// Reached when the request returned null or an empty string.
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}
	}

}
