/*
 * Shows one investor's profile and case gallery, and lets the user follow the investor, open the
 * message board or submit a project. onCreate wires the views and starts GetDetailTask. On
 * success, that task refills investorList and caseList, which the list and gallery adapters hold
 * by reference, and sets messageNum and isAttention for later clicks. Following and delivering
 * need a stored login: MyProjectsTask fetches the user's projects and opens a chooser, and the
 * chosen project starts DeliverTask. Each request runs in an AsyncTask background thread, and its
 * result is applied on the UI thread in onPostExecute.
 */
package com.dream.makerspace.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.personal.LoginActivity;
import com.dream.makerspace.utils.CollectionUtil;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.NoScrollListView;
import com.dream.makerspace.views.TopBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资人详情(I068)：资料由InvestorActivityAdapter显示，投资案例画廊(galleryAdapter)，
 * 全部案例(InvestorCaseActivity)、关注(U018 类型7)、留言(ProjectMessageActivity 类型4)、
 * 投递项目(从我的项目G106中选一个，G130 类型3)。打开时 extras 带 "id"。
 */
public class InvestorDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * These response fields are copied as they are into the single row map that
	 * InvestorActivityAdapter reads. optString turns a key missing from the response into an empty
	 * string.
	 */
	private static final String[] KEYS = { "INVESTORORGNAME", "INVESTORIMG", "INVESTORNAME", "SCANVALUE", "INVESTORSHOUNUM",
			"INVESTORLING", "INVESTORCITY", "INVESTORDESC", "INVESTORLIUNUM", "INVESTORLIUIMG", "INVESTORLIUNICK",
			"INVESTORLIUTIME", "INVESTORLIUDESC", "INVESTORADVANTAGE", "INVESTORPROJECT", "INVESTORIDEA" };

	private Context mContext = this;
	private TopBar mTopbar;
	private EmptyLayout error_layout;
	private NoScrollListView lv_investor_detail;
	private Gallery gallery_investor_case;
	private TextView tv_investor_attention;
	private SharedPreferenceUtil mSharedPreferenceUtil;
	private String investorId;
	private String userId;
	/**
	 * Holds the count from the last detail load and is forwarded to ProjectMessageActivity; it is
	 * 0 until a load succeeds.
	 */
	private int messageNum;
	/**
	 * Set from IS_SHOU on every detail load and set to true after a successful follow. It is
	 * passed to InvestorCaseActivity and is false before the first load completes.
	 */
	private boolean isAttention;
	/**
	 * After a load this list holds at most one map. The adapter shares the same list object, so
	 * this file only clears and refills it.
	 */
	private List<Map<String, Object>> investorList = new ArrayList<Map<String, Object>>();
	private List<GalleryModel> caseList = new ArrayList<GalleryModel>();
	private galleryAdapter mGalleryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.investor_detail_activity);
		// The user id is read here and again in onRestart, while the login state is read from
		// these preferences at each click.
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		Bundle bundle = getIntent().getExtras();
		// If the extras bundle is missing, investorId stays null and is still sent in every
		// request.
		investorId = bundle == null ? null : bundle.getString("id");

		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("投资人详情");
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			@Override
			public void rightClick() {
			}

			@Override
			public void leftClick() {
				finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);

		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// The loading overlay stays until GetDetailTask succeeds. Tapping it after an error or an
		// empty result sends the request again.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetDetailTask().execute();
			}
		});
		lv_investor_detail = (NoScrollListView) findViewById(R.id.lv_investor_detail);
		// The adapter receives investorList by reference. onPostExecute later fills that list and
		// calls notifyDataSetChanged through getAdapter.
		lv_investor_detail.setAdapter(new InvestorActivityAdapter(mContext, investorList));
		gallery_investor_case = (Gallery) findViewById(R.id.gallery_investor_case);
		mGalleryAdapter = new galleryAdapter(mContext, caseList);
		gallery_investor_case.setAdapter(mGalleryAdapter);
		gallery_investor_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the selected index is recorded. Tapping any case opens the full case list
				// rather than that one case.
				mGalleryAdapter.setSelectItem(position);
				showCases();
			}
		});
		tv_investor_attention = (TextView) findViewById(R.id.tv_investor_attention);
		findViewById(R.id.tv_investor_case_more).setOnClickListener(this);
		findViewById(R.id.end_Attention).setOnClickListener(this);
		findViewById(R.id.end_Message).setOnClickListener(this);
		findViewById(R.id.end_Project).setOnClickListener(this);
		// First load of the detail; onRestart and the overlay tap repeat it.
		new GetDetailTask().execute();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从留言板或登录回来时重读用户，刷新留言数和最新留言
		userId = mSharedPreferenceUtil.getId();
		new GetDetailTask().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		// These analytics calls must stay paired with the onPause call so each session is closed.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void showCases() {
		Intent intent = new Intent();
		intent.putExtra("InvestorID", investorId);
		// Carries whatever the last detail load or follow left in isAttention.
		intent.putExtra("IsAttention", isAttention);
		intent.setClass(mContext, InvestorCaseActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_investor_case_more:// 全部案例
			showCases();
			break;
		case R.id.end_Attention:// 关注
			// Login is checked at click time. A logged-out user gets a toast and the login screen
			// instead of the request.
			if (mSharedPreferenceUtil.getIsLogin()) {
				new AttentionTask().execute();
			} else {
				toLogin();
			}
			break;
		case R.id.end_Message:// 留言板
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("guanID", investorId);
			// The message board is opened with type "4" and this investor's id as guanID.
			bundle.putString("type", "4");
			bundle.putInt("messageNum", messageNum);
			intent.putExtras(bundle);
			intent.setClass(mContext, ProjectMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.end_Project:// 投递项目
			if (mSharedPreferenceUtil.getIsLogin()) {
				new MyProjectsTask().execute();
			} else {
				toLogin();
			}
			break;
		default:
			break;
		}
	}

	private void toLogin() {
		Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
		startActivity(new Intent(mContext, LoginActivity.class));
	}

	/** 投资人详情 I068 */
	private class GetDetailTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// A JSONException from put is only logged, so the request is still sent with whatever
			// fields were added before it.
			JSONObject json = new JSONObject();
			try {
				json.put("USERIMEI", MainActivity.PhoneIMEI);
				json.put("InvestorID", investorId);
				json.put("USERID", userId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This blocking network call runs on the background thread; the string it returns
			// becomes the result given to onPostExecute.
			return ConnectUtils.Post_Myparams(json.toString(), "I068");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A result that is not valid JSON throws and shows NETWORK_ERROR. A valid response
				// whose Recode is not 1 shows the server's Remsg and NODATA.
				JSONObject jData = new JSONObject(result);
				if (jData.optInt("Recode") != 1) {
					Toast.makeText(mContext, jData.optString("Remsg"), Toast.LENGTH_SHORT).show();
					error_layout.setErrorType(EmptyLayout.NODATA);
					return;
				}
				Map<String, Object> map = new HashMap<String, Object>();
				for (String key : KEYS) {
					map.put(key, jData.optString(key));
				}
				// The row is replaced rather than appended, so repeated loads from onRestart or a
				// retry do not duplicate it.
				investorList.clear();
				investorList.add(map);
				((InvestorActivityAdapter) lv_investor_detail.getAdapter()).notifyDataSetChanged();
				caseList.clear();
				JSONArray cases = jData.optJSONArray("CaseList");
				// If CaseList is missing, the gallery is left empty. Any element that is not an
				// object makes getJSONObject throw, and the whole load then shows as a network
				// error, although the profile row was already refreshed.
				for (int i = 0; cases != null && i < cases.length(); i++) {
					JSONObject c = cases.getJSONObject(i);
					caseList.add(new GalleryModel(c.optString("INVESTORCASEIMG"), c.optString("INVESTORCASENAME")));
				}
				mGalleryAdapter.notifyDataSetChanged();
				messageNum = jData.optInt("INVESTORLIUNUM");
				// Only an IS_SHOU of 1 counts as followed; any other or missing value gives false
				// and the plain follow label.
				isAttention = jData.optInt("IS_SHOU") == 1;
				tv_investor_attention.setText(isAttention ? "已关注" : "关注");
				// The overlay is removed only after every view has been filled.
				error_layout.dismiss();
			} catch (JSONException e) {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}
	}

	/** 关注投资人：收藏类型7 */
	private class AttentionTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			// Sends type "7" with investorId; only a return value of 1 is treated as success
			// below.
			return CollectionUtil.getResult(userId, "7", investorId);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// On failure, isAttention and the label are left unchanged.
			if (result == 1) {
				isAttention = true;
				tv_investor_attention.setText("已关注");
				Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 我的项目(G106)，选一个已通过审核的投递 */
	private class MyProjectsTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			JSONObject json = new JSONObject();
			try {
				// Asks for the first page of up to 100 projects, so projects beyond that are never
				// offered.
				json.put("PAGESIZE", 100);
				json.put("CURRENTPAGE", 1);
				json.put("USERIMEI", MainActivity.PhoneIMEI);
				json.put("USERID", userId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return ConnectUtils.Post_Myparams(json.toString(), "G106");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			final List<String> ids = new ArrayList<String>();
			List<String> names = new ArrayList<String>();
			try {
				JSONArray list = new JSONObject(result).optJSONArray("List");
				for (int i = 0; list != null && i < list.length(); i++) {
					JSONObject p = list.getJSONObject(i);
					// Only projects whose status text equals this exact string are offered. ids
					// and names are filled together, so they stay index-aligned for the dialog.
					if ("已通过".equals(p.optString("PROGRAMSTATUSDESC"))) {
						ids.add(p.optString("PROGRAMID"));
						names.add(p.optString("PROGRAMNAME"));
					}
				}
			} catch (JSONException e) {
				// A parse failure keeps whatever was collected before it, so the chooser may show
				// a partial list or the no-project toast.
				e.printStackTrace();
			}
			if (ids.isEmpty()) {
				Toast.makeText(mContext, "您还没有通过审核的项目", Toast.LENGTH_SHORT).show();
				return;
			}
			new AlertDialog.Builder(mContext).setTitle("选择要投递的项目")
					.setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which indexes names in the dialog, so the same index picks the
							// matching id.
							new DeliverTask(ids.get(which)).execute();
						}
					}).show();
		}
	}

	/** 投递项目 G130 类型3 */
	private class DeliverTask extends AsyncTask<Void, Void, String> {
		private String projectId;

		DeliverTask(String projectId) {
			this.projectId = projectId;
		}

		@Override
		protected String doInBackground(Void... params) {
			JSONObject json = new JSONObject();
			try {
				json.put("USERIMEI", MainActivity.PhoneIMEI);
				json.put("PROGRAMID", projectId);
				json.put("USERID", userId);
				// TYPEID "3" together with INVESTORID marks this as a delivery to an investor.
				// ProjectDetailActivity sends TYPEID "1" or "2" to the same "G130" code.
				json.put("TYPEID", "3");
				json.put("INVESTORID", investorId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return ConnectUtils.Post_Myparams(json.toString(), "G130");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jData = new JSONObject(result);
				// getInt throws if Recode is missing, which falls through to the generic failure
				// toast.
				Toast.makeText(mContext, jData.getInt("Recode") == 1 ? "投递成功" : jData.optString("Remsg"), Toast.LENGTH_SHORT)
						.show();
			} catch (JSONException e) {
				Toast.makeText(mContext, "投递失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
