/*
 * Shows a project's header and three tabbed sub-pages, and lets the user follow it, open its
 * message board, or send a join or investment request. onCreate reads the project id, builds the
 * tab fragments with it and starts GetDetailTask, which fills the header views and stores
 * messageNum for the message board. Join and invest share one popup: showRequest records
 * requestType and builds the form, and the confirm button, handled in onClick, starts RequestTask,
 * which reads the form and requestType. userId is re-read on every onResume, so a login made
 * elsewhere is used by later requests.
 */
package com.dream.makerspace.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.fragment.ProjectEventChronicle;
import com.dream.makerspace.fragment.ProjectInformation;
import com.dream.makerspace.fragment.ProjectTeamInformation;
import com.dream.makerspace.personal.BecomeInvestorActivity;
import com.dream.makerspace.personal.LoginActivity;
import com.dream.makerspace.utils.CollectionUtil;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目详情：项目头部(G065)，标签页项目信息(ProjectInformation)、团队信息(ProjectTeamInformation)、
 * 大记事(ProjectEventChronicle)；关注(U018 类型5)、留言板(ProjectMessageActivity 类型2)、
 * 我想加入 / 我要投资(G130 类型1 / 2，填写联系人、电话、留言)。打开时 extras 带 "id"。
 */
public class ProjectDetailActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Tab titles, looked up by page position in the same order as the fragments array below.
	 */
	private static final String[] TITLES = { "项目信息", "团队信息", "大记事" };

	private TopBar mTopbar;
	private EmptyLayout error_layout;
	private ImageView iv_project_img;
	private TextView tv_project_name, tv_project_stage, tv_project_ling, tv_project_location, tv_project_desc,
			tv_project_money;
	private TextView tv_project_attention, tv_project_message, tv_project_join, tv_project_invest;
	private ViewPager project_viewpager;
	private TabPageIndicator project_indicator;
	private PopupWindow popupWindow;
	private EditText et_name, et_tel, et_desc;
	private SharedPreferenceUtil mSharedPreferenceUtil;
	private String projectId;
	private String userId;
	private int messageNum;
	/** G130 的 TYPEID：1 加入，2 投资 */
	private String requestType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_detail_activity);
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		// Read before initView, because the detail request and the fragments are built with these
		// ids.
		userId = mSharedPreferenceUtil.getId();
		Bundle bundle = getIntent().getExtras();
		// If the extras bundle is missing, projectId stays null and is passed on to the fragments
		// and to every request.
		projectId = bundle == null ? null : bundle.getString("id");
		initTopBar();
		initView();
		new GetDetailTask().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Refreshed on every resume, including the return from LoginActivity, so later tasks send
		// the new id. The header is not reloaded here, so its labels keep their old state.
		userId = mSharedPreferenceUtil.getId();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("项目详情");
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
	}

	private void initView() {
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
		iv_project_img = (ImageView) findViewById(R.id.iv_project_img);
		tv_project_name = (TextView) findViewById(R.id.tv_project_name);
		tv_project_stage = (TextView) findViewById(R.id.tv_project_stage);
		tv_project_ling = (TextView) findViewById(R.id.tv_project_ling);
		tv_project_location = (TextView) findViewById(R.id.tv_project_location);
		tv_project_desc = (TextView) findViewById(R.id.tv_project_desc);
		tv_project_money = (TextView) findViewById(R.id.tv_project_money);
		tv_project_attention = (TextView) findViewById(R.id.tv_project_attention);
		tv_project_message = (TextView) findViewById(R.id.tv_project_message);
		tv_project_join = (TextView) findViewById(R.id.tv_project_join);
		tv_project_invest = (TextView) findViewById(R.id.tv_project_invest);
		tv_project_attention.setOnClickListener(this);
		tv_project_message.setOnClickListener(this);
		tv_project_join.setOnClickListener(this);
		tv_project_invest.setOnClickListener(this);

		project_viewpager = (ViewPager) findViewById(R.id.project_viewpager);
		project_indicator = (TabPageIndicator) findViewById(R.id.project_indicator);
		// All three fragments are built up front with the project id, and the pager adapter hands
		// out these same instances by index.
		final Fragment[] fragments = { new ProjectInformation(this, projectId), new ProjectTeamInformation(this, projectId),
				new ProjectEventChronicle(this, projectId) };
		// With three pages, a limit of 2 keeps every page alive, so switching tabs does not
		// rebuild them.
		project_viewpager.setOffscreenPageLimit(2);
		project_viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}
		});
		// The indicator takes its titles from getPageTitle and starts on the first tab.
		project_indicator.setViewPager(project_viewpager, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_project_attention:// 关注
			if (mSharedPreferenceUtil.getIsLogin()) {
				new AttentionTask().execute();
			} else {
				toLogin();
			}
			break;
		case R.id.tv_project_message:// 留言板
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("guanID", projectId);
			bundle.putString("type", "2");
			bundle.putInt("messageNum", messageNum);
			intent.putExtras(bundle);
			intent.setClass(this, ProjectMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_project_join:// 我想加入
			showRequest("1", "我想加入");
			break;
		case R.id.tv_project_invest:// 我要投资：只有投资人可以
			// A logged-in user without tag "4" is sent to BecomeInvestorActivity. A logged-out
			// user falls through to showRequest, which shows the login prompt instead. A logged-in
			// user with the tag gets the form with type "2".
			if (mSharedPreferenceUtil.getIsLogin() && !mSharedPreferenceUtil.getUserTags().contains("4")) {
				Toast.makeText(this, "认证为投资人后才能投资", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this, BecomeInvestorActivity.class));
			} else {
				showRequest("2", "我要投资");
			}
			break;
		// The close and confirm ids belong to the popup view, which reuses this click handler.
		case R.id.want_invest_pop_close:
			popupWindow.dismiss();
			break;
		case R.id.want_invest_pop_tv_confirm:
			// Name and phone must be non-empty after trimming; the message may be left empty.
			if (et_name.getText().toString().trim().length() == 0 || et_tel.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "请填写联系人和电话", Toast.LENGTH_SHORT).show();
			} else {
				new RequestTask().execute();
			}
			break;
		default:
			break;
		}
	}

	private void toLogin() {
		Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
		startActivity(new Intent(this, LoginActivity.class));
	}

	/** 填写联系人、电话、留言的弹窗（与修改申请用同一布局） */
	private void showRequest(String type, String title) {
		// This check covers both the join button and the logged-out path of the invest button.
		if (!mSharedPreferenceUtil.getIsLogin()) {
			toLogin();
			return;
		}
		// Stored in a field because RequestTask reads it later. Opening the popup again before
		// submitting replaces the value.
		requestType = type;
		View popView = LayoutInflater.from(this).inflate(R.layout.want_invest_popwindow_edit, null);
		// Each call builds a new window and new edit fields, replacing the references that
		// RequestTask and the close button use.
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background, focusability and outside touch together let a tap outside or
		// Back close the popup while the fields stay editable.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		((TextView) popView.findViewById(R.id.want_invest_pop_title)).setText(title);
		et_name = (EditText) popView.findViewById(R.id.want_invest_pop_tv_name);
		et_tel = (EditText) popView.findViewById(R.id.want_invest_pop_tv_telephone);
		et_desc = (EditText) popView.findViewById(R.id.want_invest_pop_tv_desc);
		// The phone is prefilled from the stored user phone; the name and message start empty.
		et_tel.setText(mSharedPreferenceUtil.getUserPhone());
		popView.findViewById(R.id.want_invest_pop_close).setOnClickListener(this);
		popView.findViewById(R.id.want_invest_pop_tv_confirm).setOnClickListener(this);
		// Shown centred on the screen; the top bar only supplies the window to attach to.
		popupWindow.showAtLocation(mTopbar, Gravity.CENTER, 0, 0);
	}

	/** 项目头部 G065 */
	private class GetDetailTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			JSONObject json = new JSONObject();
			try {
				json.put("USERIMEI", MainActivity.PhoneIMEI);
				// This key is spelled differently from the PROGRAMID that RequestTask sends; each
				// key is sent exactly as written.
				json.put("ProGramID", projectId);
				json.put("USERID", userId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return ConnectUtils.Post_Myparams(json.toString(), "G065");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jData = new JSONObject(result);
				if (jData.optInt("Recode") != 1) {
					Toast.makeText(ProjectDetailActivity.this, jData.optString("Remsg"), Toast.LENGTH_SHORT).show();
					error_layout.setErrorType(EmptyLayout.NODATA);
					return;
				}
				tv_project_name.setText(jData.optString("PROGRAMNAME"));
				tv_project_stage.setText(jData.optString("PROGRAMSTAGENAME"));
				tv_project_ling.setText(jData.optString("PROGRAMLING"));
				// City and the second field are joined with no separator.
				tv_project_location.setText(jData.optString("PROGRAMCITY") + jData.optString("PROGRAMCONTRY"));
				tv_project_desc.setText(jData.optString("PROGRAMDESC"));
				// Shows the target and the hit count in one line, for example "融资目标：500万  浏览：120".
				tv_project_money.setText("融资目标：" + jData.optString("PROGRAMMONEY") + "万  浏览：" + jData.optString("PROGRAMHITS"));
				ImageLoader.getInstance().displayImage(jData.optString("PROGRAMIMG"), iv_project_img);
				messageNum = jData.optInt("MESSAGENUM");
				tv_project_message.setText("留言(" + messageNum + ")");
				// The label only ever switches to followed; any other value leaves the view's
				// current text as it is.
				if (jData.optInt("IS_SHOU") == 1) {
					tv_project_attention.setText("已关注");
				}
				// 自己的项目不能申请加入或投资
				if (userId.equals(jData.optString("OWNERID"))) {
					// Both buttons stay hidden for the rest of this screen, because nothing here
					// shows them again.
					tv_project_join.setVisibility(View.GONE);
					tv_project_invest.setVisibility(View.GONE);
				}
				// The overlay is removed only after every header view has been filled.
				error_layout.dismiss();
			} catch (JSONException e) {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}
	}

	/** 关注项目：收藏类型5 */
	private class AttentionTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			// Sends type "5" with projectId; only a return value of 1 is treated as success below.
			return CollectionUtil.getResult(userId, "5", projectId);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Only the label changes on success. Nothing else records the follow, so a later
			// load's IS_SHOU decides it again.
			if (result == 1) {
				tv_project_attention.setText("已关注");
				Toast.makeText(ProjectDetailActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ProjectDetailActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 提交加入 / 投资申请 G130 */
	private class RequestTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			JSONObject json = new JSONObject();
			try {
				json.put("USERIMEI", MainActivity.PhoneIMEI);
				json.put("PROGRAMID", projectId);
				json.put("USERID", userId);
				// Holds whichever type the most recent showRequest set: "1" to join, "2" to
				// invest.
				json.put("TYPEID", requestType);
				json.put("LIANXIPEOPLE", et_name.getText().toString().trim());
				json.put("LIANXITEL", et_tel.getText().toString().trim());
				json.put("LIANXIMESSAGE", et_desc.getText().toString().trim());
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
				int code = jData.getInt("Recode");
				if (code == 1) {
					popupWindow.dismiss();
					Toast.makeText(ProjectDetailActivity.this, "提交成功，请等待项目方处理", Toast.LENGTH_SHORT).show();
				} else if (code == 0) {
					popupWindow.dismiss();
					toLogin();
				} else {
					// For any other code the popup stays open with the server's message, so the
					// user can edit the form and submit again.
					Toast.makeText(ProjectDetailActivity.this, jData.optString("Remsg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(ProjectDetailActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
