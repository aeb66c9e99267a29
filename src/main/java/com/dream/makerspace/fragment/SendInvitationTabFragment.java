/*
 * Loads the current user's sent invitations from the server and shows them as a vertical list,
 * where a tap opens a detail screen. onCreateView sets up an empty adapter, a loading state and
 * userID, and onActivityCreated then starts getPartTask. Its doInBackground calls getDataNew to
 * post the request, and onPostExecute passes the response to parseData before swapping in a new
 * adapter or showing an empty or error state. mHandler message 151 stores new filter strings and
 * starts another task. tempdatalist is shared by the adapter and the click listeners.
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
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.SendInvitationAdapter;
import com.dream.makerspace.maker.MakerDetailActivity;
import com.dream.makerspace.maker.MakerDetailContactActivity;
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

public class SendInvitationTabFragment extends Fragment {

	TextView test;
	Context mContext = getActivity();
	int PageSize = 20;
	int CurrentPage = 1;
	String SLing = "";
	String SDui = "";
	String SAddress = "";
	int SSort = 0;
	int TotalNum, currentNum = 1;
	private int pos;// fragment的位置标识
	PullToRefreshGridView makerGridView;
	SharedPreferenceUtil mSharedPreferenceUtil;

	List<Map<String, Object>> lista, dataList, newlista, newdataList,
			tempdatalist, listfromnet;
	private SendInvitationAdapter mAdapter;
	private RecyclerView mRecyclerView;
	private List<String> mDatas;
	private EmptyLayout error_layout;
	private boolean isLoadFinished;
	private int page = 1;
	private List<String> list = new ArrayList<String>();
	private HashMap<String, String> loaderMap = new HashMap<String, String>();
	private boolean pullup = false;

	public SendInvitationTabFragment() {
	}

	// 构造函数初始化接收位置信息
	public SendInvitationTabFragment(int pos) {
		// The position given to this constructor is kept both in pos and in SSort.
		this.pos = pos;
		SSort = pos;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Started here because onCreateView has already set userID, mRecyclerView and
		// error_layout, which the task reads.
		new getPartTask().execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.invitation_business_tab_fragment, container, false);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.id_receclerview);
		error_layout = (EmptyLayout) view.findViewById(R.id.error_layout);
		// The loading state stays until onPostExecute either dismisses it or switches to NODATA or
		// NETWORK_ERROR.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		tempdatalist = new ArrayList<Map<String, Object>>();

		mSharedPreferenceUtil = new SharedPreferenceUtil(getActivity(),
				"userInfo");
		// Read before the task starts, so the request carries the stored id instead of the field's
		// default "0".
		userID = mSharedPreferenceUtil.getId();

		// An adapter over the still-empty list gives the RecyclerView something to bind until the
		// response arrives.
		mAdapter = new SendInvitationAdapter(getActivity(), tempdatalist);
		mRecyclerView.setAdapter(mAdapter);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				getActivity(), LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 统计页面
		MobclickAgent.onPageStart("SendInvitationTabFragment");

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SendInvitationTabFragment");

	}

	String Swheres;
	private String userID = "0";
	private String userClass = "1";

	/**
	 * Runs on the background thread and returns the raw response. listfromnet is reset to an empty
	 * list here, so parseData returns that empty list if the response is not parsed into entries.
	 * A JSONException from put is only logged, and the request is still sent.
	 */
	private String getDataNew(String userclass) {
		JSONObject json = new JSONObject();
		listfromnet = new ArrayList<Map<String, Object>>();
		try {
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

	private List parseData(String result) {
		try {
			JSONObject myDataObj = new JSONObject(result);
			// A Recode other than 1 leaves the empty list from getDataNew, which onPostExecute
			// shows as NODATA.
			if (myDataObj.getInt("Recode") == 1) {
				listfromnet = new ArrayList<Map<String, Object>>();
				JSONArray jsList = myDataObj.getJSONArray("List");

				// getString throws if a key is missing. The catch then ends the loop, and the list
				// keeps the entries already added, so two good entries followed by a bad one
				// yields a list of two.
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

					map.put("INVITATIONPEOPLE",
							jb.getString("INVITATIONPEOPLE"));
					map.put("INVITATIONTEL", jb.getString("INVITATIONTEL"));
					map.put("INVITATIONMONEY", jb.getString("INVITATIONMONEY"));

					listfromnet.add(map);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listfromnet;
	}

	/**
	 * doInBackground runs off the main thread, and onPostExecute runs on it, so only onPostExecute
	 * touches views.
	 */
	class getPartTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		};

		@Override
		protected String doInBackground(Void... params) {
			return getDataNew(userClass);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The fragment may be detached by the time the response arrives; in that case no view
			// is touched.
			if (getActivity() == null) {
				return;
			}
			// A null or empty response means NETWORK_ERROR, while a non-empty response that yields
			// no entries means NODATA.
			if (result != null && result.length() > 0) {
				// Reassigning the field is what makes the click listeners below index the newly
				// loaded list.
				tempdatalist = parseData(result);

				if (tempdatalist.size() > 0) {
					mAdapter = new SendInvitationAdapter(getActivity(),
							tempdatalist);
					mRecyclerView.setAdapter(mAdapter);
					LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
							getActivity(), LinearLayoutManager.VERTICAL, false);
					mRecyclerView.setLayoutManager(linearLayoutManager);
					// An orientation of 1 means vertical dividers between rows.
					mRecyclerView.addItemDecoration(new DividerItemDecoration(
							getActivity(), 1));
					mAdapter.setOnClickListener(new SendInvitationAdapter.OnInvitationClickListener() {

						@Override
						public void itemClick(View v, int position) {
							// position indexes tempdatalist. The invitee's TOID is passed under
							// the key "createid", which MakerDetailActivity reads.
							toid = tempdatalist.get(position).get("TOID")
									.toString();

							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("createid", toid);
							intent.putExtras(bundle);
							intent.setClass(getActivity(),
									MakerDetailActivity.class);
							startActivity(intent);

						}

						@Override
						public void contactClick(View v, int position) {
							// Only the invitation id is passed; MakerDetailContactActivity works
							// from that id alone.
							invitationid = tempdatalist.get(position)
									.get("INVITATIONID").toString();

							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("invitationid", invitationid);
							intent.putExtras(bundle);
							intent.setClass(getActivity(),
									MakerDetailContactActivity.class);
							startActivity(intent);

						}

					});
					error_layout.dismiss();
				} else {

					error_layout.setErrorType(EmptyLayout.NODATA);
				}
			} else {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}
	}

	public static final int PAGE_SIZE = 21;
	private static int COUNT = 210;
	String invitationid, toid;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment.
	 * Senders post message 151 with a Bundle holding SLing, SDui and SAddress.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 151: 更新筛选条件并重新加载
			case 151:
				Bundle b = msg.getData();
				SLing = b.getString("SLing");
				SDui = b.getString("SDui");
				SAddress = b.getString("SAddress");
				// A fresh task is created because an AsyncTask instance can execute only once.
				new getPartTask().execute();
				break;

			}
		}
	};

}
