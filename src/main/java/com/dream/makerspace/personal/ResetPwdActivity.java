/*
 * Lets a logged-in user change their password: three fields collect the old password and the new
 * one twice, and the submit button runs local checks before posting to the server. validate copies
 * the trimmed texts into the pwdOld, pwdNew and pwdNewTwo fields, and the background task reads
 * those fields, so the request carries the values from the click that passed validation. The id
 * stored in the "userInfo" preferences, the device IMEI held by MainActivity and both passwords
 * are sent as JSON through ConnectUtils. The numeric Recode in the reply picks the toast, and only
 * the success code closes the screen.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.TopBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码页面，提供修改密码功能
 * 
 */

public class ResetPwdActivity extends Activity implements View.OnClickListener {
	Context mContext = this;
	private TopBar mTopbar;
	private EditText resetpwd_et_oldpwd;
	private EditText resetpwd_et_newpwd;
	private EditText resetpwd_et_newpwd_two;
	private Button resetpwd_btn_newpwd;
	String pwdOld;
	String pwdNew;
	String pwdNewTwo;
	SharedPreferenceUtil mSharedPreferenceUtil;

	/**
	 * Every task started through putAsyncTask is kept here; AsyncTask.execute returns the same
	 * task object, so the list holds the running instances.
	 */
	protected List<AsyncTask<Void, Void, String>> mAsyncTasks = new ArrayList<AsyncTask<Void, Void, String>>();

	protected void putAsyncTask(AsyncTask<Void, Void, String> asyncTask) {
		mAsyncTasks.add(asyncTask.execute());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpwd_activity);
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		initViews();
		initTopBar();
		initEvents();
	}

	private void initTopBar() {

		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("修改密码");

		mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.select_new));

		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {

				
			}

			@Override
			public void leftClick() {

				ResetPwdActivity.this.finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);

	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics session and page start recorded here are paired with the end calls in
		// onPause under the same page name.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("ResetPwdActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("ResetPwdActivity");
	}

	private void initViews() {
		resetpwd_et_oldpwd = (EditText) findViewById(R.id.resetpwd_et_oldpwd);
		resetpwd_et_newpwd = (EditText) findViewById(R.id.resetpwd_et_newpwd);
		resetpwd_et_newpwd_two = (EditText) findViewById(R.id.resetpwd_et_newpwd_two);
		resetpwd_btn_newpwd = (Button) findViewById(R.id.resetpwd_btn_newpwd);
	}

	private void initEvents() {
		resetpwd_btn_newpwd.setOnClickListener(this);
	}

	/**
	 * Checks the trimmed text, so input made only of spaces counts as empty.
	 */
	private boolean isNull(EditText editText) {
		String et = editText.getText().toString().trim();
		return (et == null || et.length() <= 0) ? true : false;

	}

	/**
	 * 检查密码
	 * */
	private boolean validate() {

		// The checks run in a fixed order and stop at the first failure with one toast: old empty,
		// new empty, new shorter than 6, new equal to old, confirmation differing. For example,
		// old "abc123" and new "abc12" fail the length check before any comparison is made.
		boolean validate = false;
		pwdOld = resetpwd_et_oldpwd.getText().toString().trim();
		pwdNew = resetpwd_et_newpwd.getText().toString().trim();
		pwdNewTwo = resetpwd_et_newpwd_two.getText().toString().trim();
		if (isNull(resetpwd_et_oldpwd)) {
			Toast.makeText(this, "旧密码不能为空！", Toast.LENGTH_SHORT).show();
			resetpwd_et_oldpwd.requestFocus();
		} else if (isNull(resetpwd_et_newpwd)) {
			Toast.makeText(this, "新密码不能为空！", Toast.LENGTH_SHORT).show();
			resetpwd_et_newpwd.requestFocus();
		} else if (pwdNew.length() < 6) {
			Toast.makeText(this, "密码长度不能小于6位！", Toast.LENGTH_SHORT).show();
			resetpwd_et_newpwd.requestFocus();
		} else if (pwdNew.equals(pwdOld)) {
			Toast.makeText(this, "新旧密码不能相同！", Toast.LENGTH_SHORT).show();
		} else if (!pwdNewTwo.equals(pwdNew)) {
			Toast.makeText(this, "两次输入的新密码不相同！", Toast.LENGTH_SHORT).show();
		} else {
			validate = true;
		}
		return validate;
	}

	/**
	 * 将信息发送到服务器
	 * 
	 * */

	private void sendToServer() {
		if (validate())
			putAsyncTask(new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					// Runs on a background thread; getId supplies the value sent as USERTEL, the
					// same stored id that SettingActivity resets to "0" on logout.
					String USERTEL = mSharedPreferenceUtil.getId();
					JSONObject json = new JSONObject();
					try {

						json.put("USERTEL", USERTEL);
						json.put("USERPWD", pwdNew);
						json.put("USERIMIE", MainActivity.PhoneIMEI);
						json.put("USERYANZHENG", pwdOld);
					} catch (JSONException e) {

						e.printStackTrace();
					}

					String data_params = json.toString();
					String code_params = "U017";
					String myData = ConnectUtils.Post_Myparams(data_params, code_params);
					return myData;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// A null reply shows nothing and leaves the screen open, so the user can tap
					// again.
					if (result != null) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// getInt throws if Recode is absent or not numeric; the catch below
							// swallows that, and no toast appears. Codes 0, 2 and 3 keep the
							// screen open for another try, and codes outside 0 to 3 show nothing.
							int reco = jsonObject.getInt("Recode");
							if (reco == 0) {
								Toast.makeText(ResetPwdActivity.this, "新密码设置失败", Toast.LENGTH_SHORT).show();
							}
							if (reco == 1) {
								Toast.makeText(ResetPwdActivity.this, "新密码设置成功", Toast.LENGTH_SHORT).show();
								ResetPwdActivity.this.finish();
							}
							if (reco == 2) {
								Toast.makeText(ResetPwdActivity.this, "密码修改失败，原密码输入错误！", Toast.LENGTH_SHORT).show();
							}
							if (reco == 3) {
								Toast.makeText(ResetPwdActivity.this, "密码修改失败，用户不存在！", Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}
			});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 提交新密码给服务器
		case R.id.resetpwd_btn_newpwd:
			sendToServer();
			break;
		default:
			break;
		}

	}

}
