/*
 * Loads a maker's contact details (email, phone, second phone, QQ, Sina) from the server and lets
 * the user open an edit screen for each one. onCreate shows a loading state and then runs
 * GetEntreInfo off the UI thread. Its result is parsed by paseData into the string fields, which
 * are then copied into the TextViews. Row click listeners are attached only after a successful
 * load. Each edit screen is started with its own request code, 25 to 29, and onActivityResult
 * writes the returned value into the matching TextView.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;
import com.dream.makerspace.views.TopBar.topbarClickListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 创客的联系方式页面
 * 
 */
public class PersonCenterEntrepreneurTelActivity extends Activity implements OnClickListener {

	private TopBar mTopbar;
	private Context mContext = this;
	private SharedPreferenceUtil mSharedPreferenceUtil;
	private String userId;
	/**
	 * Last Recode read by paseData. It stays 0 until a response is parsed, and onPostExecute uses
	 * it to choose between the no-data and network-error states.
	 */
	private int code;
	private EmptyLayout error_layout;

	private String email;
	private String phone;
	private String phone2;
	private String QQ;
	private String sina;
	private TextView tv_pcut_emaildesc;
	private TextView tv_pcut_phonedesc;
	private TextView tv_pcut_phone2desc;
	private TextView tv_pcut_QQdesc;
	private TextView tv_pcut_sinadesc;
	private RelativeLayout rl_pcut_email;
	private RelativeLayout rl_pcut_phone;
	private RelativeLayout rl_pcut_phone2;
	private RelativeLayout rl_pcut_QQ;
	private RelativeLayout rl_pcut_sina;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_user_tel);
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		// The user id is read from the "userInfo" preferences and is sent as CREATERID in the
		// request.
		mSharedPreferenceUtil = new SharedPreferenceUtil(mContext, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		initTopBar();
		prepareView();
		// With no network the request is skipped and the error layout is shown; tapping it later
		// retries through the listener below.
		if (!NetWorkUtils.isNetWorkAvaliable(mContext)) {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			new GetEntreInfo().execute();
		}

		// Each tap starts a fresh GetEntreInfo, so the load can be retried from any error state.
		error_layout.setOnLayoutClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new GetEntreInfo().execute();
			}
		});
	}

	/**
	 * 连接网络请求创客数据
	 */
	private String getEntreInfoFromServer() {

		// Builds a JSON body holding the device IMEI and the user id, then posts it with request
		// code "C113" through ConnectUtils. It returns the raw response string and runs on the
		// background thread.
		JSONObject json = new JSONObject();
		try {

			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("CREATERID", userId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "C113";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}

	/**
	 * Returns true only when the response parses as JSON and Recode is 1. In that case the five
	 * contact fields are filled with optString, which gives an empty string for a missing key. A
	 * parse failure or any other Recode returns false.
	 */
	private boolean paseData(String result) {

		boolean flag = true;
		try {
			JSONObject jData = new JSONObject(result);
			// getInt throws if Recode is absent or not numeric. The catch then returns false, and
			// code keeps whatever value it held before.
			code = jData.getInt("Recode");
			if (code == 1) {
				email = jData.optString("CREATEREMAIL");
				phone = jData.optString("CREATERTEL");
				phone2 = jData.optString("CREATERZUOJI");
				QQ = jData.optString("CREATERQQ");
				sina = jData.optString("CREATERSINA");

			} else {
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}

		return flag;
	}

	private void prepareView() {

		tv_pcut_emaildesc = (TextView) findViewById(R.id.tv_pcut_emaildesc);
		tv_pcut_phonedesc = (TextView) findViewById(R.id.tv_pcut_phonedesc);
		tv_pcut_phone2desc = (TextView) findViewById(R.id.tv_pcut_phone2desc);
		tv_pcut_QQdesc = (TextView) findViewById(R.id.tv_pcut_QQdesc);
		tv_pcut_sinadesc = (TextView) findViewById(R.id.tv_pcut_sinadesc);
		rl_pcut_email = (RelativeLayout) findViewById(R.id.rl_pcut_email);
		rl_pcut_phone = (RelativeLayout) findViewById(R.id.rl_pcut_phone);
		rl_pcut_phone2 = (RelativeLayout) findViewById(R.id.rl_pcut_phone2);
		rl_pcut_QQ = (RelativeLayout) findViewById(R.id.rl_pcut_QQ);
		rl_pcut_sina = (RelativeLayout) findViewById(R.id.rl_pcut_sina);

	}

	/**
	 * Called from onPostExecute only after a successful load, so the rows cannot open an edit
	 * screen while loading or after an error.
	 */
	private void initEvent() {

		rl_pcut_email.setOnClickListener(this);
		rl_pcut_phone.setOnClickListener(this);
		rl_pcut_phone2.setOnClickListener(this);
		rl_pcut_QQ.setOnClickListener(this);
		rl_pcut_sina.setOnClickListener(this);

	}

	/**
	 * topbar
	 */
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("联系方式");
		mTopbar.setOnTopbarClickListener(new topbarClickListener() {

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_pcut_email:
			// Each case reads the row's current TextView text rather than the field. This means a
			// value already returned through onActivityResult is the one passed on. The extra key
			// matches the key read back in onActivityResult.
			email = tv_pcut_emaildesc.getText().toString();
			Intent intentEmail = new Intent();
			intentEmail.putExtra("email", email);
			intentEmail.setClass(mContext, PersonCenterEntreEditEmailActivity.class);
			startActivityForResult(intentEmail, 25);
			break;
		case R.id.rl_pcut_phone:
			phone = tv_pcut_phonedesc.getText().toString();
			Intent intentPhone = new Intent();
			intentPhone.putExtra("phone", phone);
			intentPhone.setClass(mContext, PersonCenterEntreEditPhoneActivity.class);
			startActivityForResult(intentPhone, 26);
			break;
		case R.id.rl_pcut_phone2:
			phone2 = tv_pcut_phone2desc.getText().toString();
			Intent intentPhone2 = new Intent();
			intentPhone2.putExtra("phone2", phone2);
			intentPhone2.setClass(mContext, PersonCenterEntreEditPhone2Activity.class);
			startActivityForResult(intentPhone2, 27);
			break;
		case R.id.rl_pcut_QQ:
			QQ = tv_pcut_QQdesc.getText().toString();
			Intent intentqq = new Intent();
			intentqq.putExtra("qq", QQ);
			intentqq.setClass(mContext, PersonCenterEntreEditQQActivity.class);
			startActivityForResult(intentqq, 28);
			break;
		case R.id.rl_pcut_sina:
			sina = tv_pcut_sinadesc.getText().toString();
			Intent intentsina = new Intent();
			intentsina.putExtra("sina", sina);
			intentsina.setClass(mContext, PersonCenterEntreEditSinaActivity.class);
			startActivityForResult(intentsina, 29);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent leaves the text unchanged, for example when the edit screen finishes
		// without setting a result. resultCode is not checked.
		if (data != null) {
			// Request codes pair with the cases in onClick: 25 is email, 26 phone, 27 phone2, 28
			// qq and 29 sina.
			switch (requestCode) {
			case 25:
				String emaildesc = data.getStringExtra("email");
				tv_pcut_emaildesc.setText(emaildesc);
				break;
			case 26:
				String phonedesc = data.getStringExtra("phone");
				tv_pcut_phonedesc.setText(phonedesc);
				break;
			case 27:
				String phone2desc = data.getStringExtra("phone2");
				tv_pcut_phone2desc.setText(phone2desc);
				break;
			case 28:
				String QQdesc = data.getStringExtra("qq");
				tv_pcut_QQdesc.setText(QQdesc);
				break;
			case 29:
				String sinadesc = data.getStringExtra("sina");
				tv_pcut_sinadesc.setText(sinadesc);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 加载用户信息
	 * 
	 */
	private class GetEntreInfo extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Runs the blocking POST on the worker thread; onPostExecute then runs on the UI
			// thread with its return value.
			return getEntreInfoFromServer();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty response shows the network error. Otherwise, a parsed Recode of 0
			// shows NODATA, and any other failure, such as a Recode of 2, shows NETWORK_ERROR.
			if (result != null && result.length() > 0) {
				// 解析数据
				if (paseData(result)) {
					tv_pcut_emaildesc.setText(email);
					tv_pcut_phonedesc.setText(phone);
					tv_pcut_phone2desc.setText(phone2);
					tv_pcut_QQdesc.setText(QQ);
					tv_pcut_sinadesc.setText(sina);
					initEvent();
					error_layout.dismiss();
				} else {
					if (code == 0) {
						error_layout.setErrorType(EmptyLayout.NODATA);
					} else {
						error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
					}
				}

			} else {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}

		}
	}

}
