/*
 * Shows the list of matches for a demand whose filter values arrive in the launching Intent, and
 * records whether the user wants further service for it. onCreate copies the Bundle strings into
 * fields, builds the views and starts GetDataTask. Its background GetData posts those fields as
 * JSON under request code "Y102", and its onPostExecute runs ParseData, which fills demandList,
 * the list that both the adapter and the row click handler read. Tapping either service option
 * sets needType and runs setMsgToServer, which posts the choice under "Y102_2" and then opens
 * MyRequirement. EmptyLayout shows loading, no-data or network-error states, and tapping it
 * retries the load.
 */
package com.dream.makerspace.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.DemandListAdapter;
import com.dream.makerspace.maker.MakerDetailActivity;
import com.dream.makerspace.party.PartyDetailActivity;
import com.dream.makerspace.personal.MyRequirement;
import com.dream.makerspace.shops.ShopDetailActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemandResultActivity extends Activity implements View.OnClickListener {
	Context mContext = this;
	private TextView tv_need_server, tv_not_need_server;
	private ListView mListView;
	DemandListAdapter mAdapter;
	private EmptyLayout error_layout;
	private TopBar mTopbar;
	Bundle bundle;
	SharedPreferenceUtil mSharedPreferenceUtil;
	

	private LinearLayout ll_demand_call_server;

	/**
	 * Raw filter strings from the launching extras, sent unchanged in the Y102 request; a key
	 * missing from the extras leaves its field null.
	 */
	private String mRemandID;
	private String mShopShe;
	private String mShopType;
	private String mActivityType;
	private String mActivityTime;
	private String mActivityRen;
	private String mCreaterType;
	private String mCreaterLing;
	private String mProGramStage;
	private String mProGramLing;
	private String mInvestorLing;
	private String mTeacherLing;
	private String mTeacherType;

	/**
	 * Replaced in onCreate by the id stored in the "userInfo" preferences.
	 */
	private String userId = "0";
	/**
	 * 1 means the user asked for service and 0 means they declined; setMsgToServer reads it again
	 * in onPostExecute, so the value at completion picks the result branch.
	 */
	private int needType = 0;
	
	/**
	 * Replaced only when a response has a non-empty List; otherwise it keeps its previous
	 * contents, or null before any successful load.
	 */
	List<Map<String, Object>> demandList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demand_result);
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		// The launching Intent must carry extras, because the reads below are made on this Bundle
		// directly.
		bundle = getIntent().getExtras();
		mRemandID = bundle.getString("remandID");
		mShopShe = bundle.getString("shopShe");
		mShopType = bundle.getString("shopType");
		mActivityType = bundle.getString("activityType");
		mActivityTime = bundle.getString("activityTime");
		mActivityRen = bundle.getString("activityRen");
		mCreaterType = bundle.getString("createrType");
		mCreaterLing = bundle.getString("createrLing");
		mProGramStage = bundle.getString("proGramStage");
		mProGramLing = bundle.getString("proGramLing");
		mInvestorLing = bundle.getString("investorLing");
		mTeacherLing = bundle.getString("teacherLing");
		mTeacherType = bundle.getString("teacherType");
		
		initTopBar();
		initView();
		initEvent();
		// Runs after the views exist, because onPostExecute writes to mListView and error_layout.
		new GetDataTask(true).execute();

	}
	
	/**
	 * 
	 * 初始化顶栏
	 */
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("一键体验");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(
				R.drawable.search_new));
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {
				Intent intent = new Intent();
				intent.putExtra("gotoType",
						192);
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
	 * 
	 * 初始化视图
	 */
	private void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// The loading state stays visible until the first GetDataTask finishes.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		ll_demand_call_server = (LinearLayout) findViewById(R.id.ll_demand_call_server);
		tv_need_server = (TextView) findViewById(R.id.tv_need_server);
		tv_not_need_server = (TextView) findViewById(R.id.tv_not_need_server);
	}
	
	
	/**
	 * 
	 * 初始化事件
	 */
	private void initEvent() {
		tv_need_server.setOnClickListener(this);
		tv_not_need_server.setOnClickListener(this);
		// Tapping the status layout after an error or empty result puts it back into loading and
		// starts a fresh request.
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
				new GetDataTask(true).execute();
			}
		});
	}

	/**
	 * 
	 * 请求数据
	 * 
	 */
	private String GetData() {
		// Runs on the GetDataTask worker thread; it blocks on the network call and returns the raw
		// response, which onPostExecute checks for null or empty before parsing.
		JSONObject json = new JSONObject();
		String model = Build.MODEL;

		try {
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("PHONETYPE", model);
			json.put("USERID", userId);
			json.put("RemandID", mRemandID);
			json.put("ShopSheList", mShopShe);
			json.put("ShopTypeList", mShopType);
			json.put("ActivityTypeList", mActivityType);
			json.put("ActivityTimeList", mActivityTime);
			json.put("ActivityRenList", mActivityRen);
			json.put("CreaterTypeList", mCreaterType);
			json.put("CreaterLingList", mCreaterLing);
			json.put("ProGramStageList", mProGramStage);
			json.put("ProGramLingList", mProGramLing);
			json.put("InvestorLingList", mInvestorLing);
			json.put("TeacherLingList", mTeacherLing);
			json.put("TeacherTypeList", mTeacherType);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "Y102";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		System.out.println("json------------------>" + data_params);
		return myData;
	}
	/**
	 * Returns true only when the response is non-empty, parses as JSON and has Recode 1. A Recode
	 * of 1 with a missing or empty List still returns true but leaves demandList as it was.
	 */
	private boolean ParseData(String result) {
		boolean success = true;
		if (result != null && result.length() > 0) {
			try {
				JSONObject jData = new JSONObject(result);
				// optInt yields 0 when Recode is absent, so a response without it counts as a
				// failure.
				int recode = jData.optInt("Recode");
				if (recode == 1) {
					JSONArray jsList = jData.optJSONArray("List");
					if (jsList != null && jsList.length() > 0) {
						demandList = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < jsList.length(); ++i) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject jb = jsList.optJSONObject(i);
							// Entries that are not JSON objects are skipped, so positions can
							// shift: a three-entry List whose second entry is not an object gives
							// a two-row demandList.
							if (jb != null) {
								// Stored as Integer (0 when absent) because the click handler
								// casts REMANDTYPEID back to Integer; a 0 matches no case there.
								map.put("REMANDCONTENTID", jb.optInt("REMANDCONTENTID"));
								map.put("REMANDTYPEID", jb.optInt("REMANDTYPEID"));
								map.put("REMANDTYPENAME",jb.optString("REMANDTYPENAME"));
								// Kept as a string because it is passed on as a string extra to
								// the detail screens.
								map.put("LINKID", jb.optString("LINKID"));
								map.put("LINKNAME", jb.optString("LINKNAME"));
								map.put("LINKDESC", jb.optString("LINKDESC"));
								map.put("LINKIMG", jb.optString("LINKIMG"));
								
								demandList.add(map);
							}
						}

					}
				} else {
					success = false;
				}
			} catch (JSONException e) {
				success = false;
				e.printStackTrace();
			}
		} else {
			success = false;
		}
		return success;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_need_server:
			needType = 1;
			new setMsgToServer().execute();
			break;
		case R.id.tv_not_need_server:
			needType = 0;
			new setMsgToServer().execute();
			break;

		default:
			break;
		}

	}

	/**
	 * Sends the user's service choice for mRemandID; the execute arguments are unused.
	 */
	class setMsgToServer extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			JSONObject json = new JSONObject();
			String model = Build.MODEL;

			try {
				json.put("USERIMEI", MainActivity.PhoneIMEI);
				json.put("PHONETYPE", model);
				json.put("USERID", userId);
				json.put("RemandID", mRemandID);
				// The current needType: 1 from tv_need_server, 0 from tv_not_need_server.
				json.put("TYPEID", needType);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			String data_params = json.toString();
			String code_params = "Y102_2";
			String myData = ConnectUtils.Post_Myparams(data_params, code_params);

			return myData;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Only a null response shows the failure toast; a response that is not valid JSON
			// throws inside the try, is printed, and leaves the screen unchanged.
			if (result != null) {
				try {
					JSONObject jData = new JSONObject(result);
					int recode = jData.optInt("Recode");
					String remsg = jData.optString("Remsg");
					// For needType 1, Remsg is shown for Recode 1 or 0; for needType 0, only for
					// Recode 0. In each of those four cases MyRequirement opens, while any other
					// Recode shows nothing and stays on this screen.
					if (needType == 1) {
						if (recode == 1) {
							Toast.makeText(mContext, remsg, Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.setClass(DemandResultActivity.this,MyRequirement.class);
							startActivity(intent);
						} else if (recode == 0) {
							Toast.makeText(mContext, remsg, Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.setClass(DemandResultActivity.this,MyRequirement.class);
							startActivity(intent);
						}
					} else if (needType == 0) {
						if (recode == 1) {
							Intent intent = new Intent();
							intent.setClass(DemandResultActivity.this,MyRequirement.class);
							startActivity(intent);
						} else if (recode == 0) {
							Toast.makeText(mContext, remsg, Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.setClass(DemandResultActivity.this,MyRequirement.class);
							startActivity(intent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(mContext, "发送失败，请稍后再试！", Toast.LENGTH_SHORT).show();

			}
		}
	}
	/**
	 * Both branches of isDropDown call GetData, so the flag does not change the request.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected String doInBackground(Void... params) {
			return isDropDown ? GetData() : GetData();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 数据解析为空，载入重新加载页面

			if (result != null && result.length() > 0) {
				// A new adapter is built on every successful load; the click listener reads
				// demandList when a row is tapped, so it follows the latest parsed list.
				if (ParseData(result)) {
					mAdapter = new DemandListAdapter(mContext,demandList);
					mListView.setAdapter(mAdapter);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The row position indexes demandList directly. REMANDTYPEID picks the
							// screen: 1 shop and 2 party (extra "shopid"), 3 maker ("createid"), 4
							// project, 5 investor and 6 tutor ("id"). For example,
							// {REMANDTYPEID:3, LINKID:"57"} opens MakerDetailActivity with
							// createid "57".
							int typeId = (Integer)demandList.get(position).get("REMANDTYPEID");
							String  LINKID =demandList.get(position).get("LINKID").toString() ;
							switch (typeId) {
								case 1:
									Intent intent1 = new Intent();
									Bundle bundle = new Bundle();
									bundle.putString("shopid", LINKID);
									intent1.putExtras(bundle);
									intent1.setClass(mContext, ShopDetailActivity.class);
									startActivity(intent1);
									break;
								case 2:
									Intent intent2 = new Intent();
									Bundle bundle2 = new Bundle();
									bundle2.putString("shopid", LINKID);
									intent2.putExtras(bundle2);
									intent2.setClass(mContext, PartyDetailActivity.class);
									startActivity(intent2);
									break;
								case 3:
									Intent intent3 = new Intent();
									Bundle bundle3 = new Bundle();
									bundle3.putString("createid", LINKID);
									intent3.putExtras(bundle3);
									intent3.setClass(mContext, MakerDetailActivity.class);
									startActivity(intent3);
									break;
								case 4:
									Intent intent4 = new Intent();
									Bundle bundle4 = new Bundle();
									bundle4.putString("id", LINKID);
									intent4.putExtras(bundle4);
									intent4.setClass(mContext, ProjectDetailActivity.class);
									startActivity(intent4);
									break;
								case 5:
									Intent intent5 = new Intent();
									Bundle bundle5 = new Bundle();
									bundle5.putString("id", LINKID);
									intent5.putExtras(bundle5);
									intent5.setClass(mContext, InvestorDetailActivity.class);
									startActivity(intent5);
									break;
								case 6:
									Intent intent6 = new Intent();
									Bundle bundle6 = new Bundle();
									bundle6.putString("id", LINKID);
									intent6.putExtras(bundle6);
									intent6.setClass(mContext, TutorDetailActivity.class);
									startActivity(intent6);
									break;

								default:
									break;
									}
								}
							});
						// The status layout is hidden only after a successful parse, so the list
						// becomes visible only with data.
						error_layout.dismiss();
					}

				else {
					// Bad JSON or a Recode other than 1 shows the no-data state, while a null or
					// empty response shows the network-error state.
					error_layout.setErrorType(EmptyLayout.NODATA);
				}
			} else {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}
	}
}
