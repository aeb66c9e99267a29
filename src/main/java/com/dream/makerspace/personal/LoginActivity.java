/*
 * A login form. It checks that phone and password are not empty after trimming, then posts both
 * with the device IMEI and the last known location as U007. The reply's Recode decides what
 * happens. Recode 1 stores the session in the "userInfo" preferences and finishes with RESULT_OK,
 * so a caller waiting for a result can refresh. Other codes, or a reply that cannot be read, only
 * show a toast and keep the form open.
 */
package com.dream.makerspace.personal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.base.BaseActivity;
import com.dream.makerspace.base.BaseApplication;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.TopBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：手机号 + 密码（U007），成功后保存用户ID、标签、手机号和登录状态，返回RESULT_OK
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private TopBar mTopbar;
	private EditText et_login_phone;
	private EditText et_login_pwd;
	private Button btn_login;
	private TextView tv_login_register;
	private TextView tv_login_findpwd;
	private SharedPreferenceUtil mSharedPreferenceUtil;
	/**
	 * Trimmed copies of the inputs, read by the background request and, for the phone, saved after
	 * success.
	 */
	private String mPhone;
	private String mPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("登录");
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
		et_login_phone = (EditText) findViewById(R.id.et_login_phone);
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_login_register = (TextView) findViewById(R.id.tv_login_register);
		tv_login_findpwd = (TextView) findViewById(R.id.tv_login_findpwd);
		// 上次注册或找回密码时保存的手机号
		et_login_phone.setText(mSharedPreferenceUtil.getUserName().matches("\\d+") ? mSharedPreferenceUtil.getUserName() : "");
		btn_login.setOnClickListener(this);
		tv_login_register.setOnClickListener(this);
		tv_login_findpwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_login_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.tv_login_findpwd:
			startActivity(new Intent(this, FindPwdActivity.class));
			break;
		default:
			break;
		}
	}

	private void login() {
		mPhone = et_login_phone.getText().toString().trim();
		mPwd = et_login_pwd.getText().toString().trim();
		// The phone is checked before the password. Each failure focuses the field at fault and
		// sends no request.
		if (mPhone.length() == 0) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			et_login_phone.requestFocus();
			return;
		}
		if (mPwd.length() == 0) {
			Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
			et_login_pwd.requestFocus();
			return;
		}
		putAsyncTask(new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				JSONObject json = new JSONObject();
				try {
					json.put("UserName", mPhone);
					json.put("UserPwd", mPwd);
					// Longitude and latitude are sent as strings, joined with "" from the values
					// currently held by BaseApplication.
					json.put("USERIMIE", MainActivity.PhoneIMEI);
					json.put("jingdu", BaseApplication.lontitude + "");
					json.put("weidu", BaseApplication.latitude + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return ConnectUtils.Post_Myparams(json.toString(), "U007");
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					// Any failure reading the reply lands in the catch below as the network toast,
					// for example a missing or non-JSON reply, or a missing Recode, USERID or
					// STAGS.
					JSONObject obj = new JSONObject(result);
					int reco = obj.getInt("Recode");
					if (reco == 1) {
						// USERID and STAGS are read before anything is stored. If either is
						// missing, the catch runs, but any setter that already ran stays stored.
						mSharedPreferenceUtil.setId(obj.getString("USERID"));
						mSharedPreferenceUtil.setUserTags(obj.getString("STAGS"));
						mSharedPreferenceUtil.setUserPhone(mPhone);
						// The login flag is set last. Other screens check it before using the id
						// saved above.
						mSharedPreferenceUtil.setIsLogin(true);
						Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
						// RESULT_OK is only set on success. Backing out leaves the caller with the
						// default cancelled result.
						setResult(RESULT_OK);
						finish();
					} else if (reco == 2) {
						Toast.makeText(LoginActivity.this, "手机号或密码错误！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(LoginActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(LoginActivity.this, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
