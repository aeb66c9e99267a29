/*
 * Resets a forgotten password in two server calls. The verify-code button checks the phone number
 * and asks the server for a code (request U008). The confirm button then sends the phone number,
 * the new password and the typed code (request U009). A successful code request starts a countdown
 * through handler that disables the code button for about a minute. On a successful reset the
 * phone number is saved as the user name in the "userInfo" preferences and the screen closes.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.TopBar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends Activity implements View.OnClickListener{
	/**
	 * Phone number that passed validatePhone. It is set to null at the start of each check and is
	 * the number the code request sends.
	 */
	String mPhone;
	private TopBar mTopbar;
	private EditText et_findpwd_phone;
	private TextView findpwd_get_verifycode;
	private EditText et_findpwd_verifycode;
	private EditText et_newpwd;
	private EditText et_newsecpwd;
	private Button findpwd_btn_confirm;
	String newpwd;
	String newsecpwd;
	/**
	 * Phone number read from the field at reset time; it is saved as the user name when the reset
	 * succeeds.
	 */
	String phoneNum;
	private Context mContext;
	SharedPreferenceUtil mSharedPreferenceUtil;

	//异步
	protected List<AsyncTask<Void, Void, String>> mAsyncTasks = new ArrayList<AsyncTask<Void, Void, String>>();
	/**
	 * Starts the task at once. execute returns the task itself, so mAsyncTasks holds every task
	 * this screen has started.
	 */
	protected void putAsyncTask(AsyncTask<Void, Void, String> asyncTask) {
		mAsyncTasks.add(asyncTask.execute());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd_activity);
		mSharedPreferenceUtil = new SharedPreferenceUtil(FindPwdActivity.this, "userInfo");

		initViews();
		initTopBar();
		initEvents();
	}
	
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("密码找回");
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
	
	private void initViews() {
		et_findpwd_phone=(EditText) findViewById(R.id.et_findpwd_phone);
		findpwd_get_verifycode=(TextView) findViewById(R.id.findpwd_get_verifycode);
		et_findpwd_verifycode=(EditText) findViewById(R.id.et_findpwd_verifycode);
		et_newpwd=(EditText) findViewById(R.id.et_newpwd);
		et_newsecpwd=(EditText) findViewById(R.id.et_newsecpwd);
		findpwd_btn_confirm=(Button) findViewById(R.id.findpwd_btn_confirm);
	}
	
	private void initEvents() {
		findpwd_get_verifycode.setOnClickListener(this);
		findpwd_btn_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findpwd_get_verifycode:
			getbackpwdverifycode();
			break;
		case R.id.findpwd_btn_confirm:
			setMsgToServer();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 匹配是否是手机号
	 */
	private boolean matchPhone(String phone) {
		// Accepts exactly 11 digits, or '+' followed by 3 or more digits. matches() needs the
		// whole string to fit, so 12 digits or an inner space fails.
		Pattern p = Pattern.compile("(\\d{11})|(\\+\\d{3,})");
		Matcher m = p.matcher(phone);
		return m.matches();
	}
	/**
	 * 是否输入值
	 */
	private boolean isNull(EditText editText) {
		String str = editText.getText().toString().trim();
		if (str == null || str.length() <= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 验证手机号是否非空且符合格式
	 */
	private boolean validatePhone() {
		mPhone = null;
		if (isNull(et_findpwd_phone)) {
			Toast.makeText(FindPwdActivity.this, "请输入手机号码",
					Toast.LENGTH_SHORT).show();
			et_findpwd_phone.requestFocus();
		} else {
			String phone = et_findpwd_phone.getText().toString().trim();
			// In effect a number passes when matchPhone accepts it. For example, "12345678901" is
			// stored in mPhone and returns true, while a 10-digit number falls through to the
			// format toast below.
			if (matchPhone(phone)) {
				if (phone.length() < 3) {
					Toast.makeText(FindPwdActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
					et_findpwd_phone.requestFocus();
					return false;
				} else if (Pattern.compile("(\\d{3,})|(\\+\\d{3,})").matcher(phone).matches()) {
					mPhone = phone;
					return true;
				}
			}

			// Reached when the number fails the pattern checks; the method then returns false and
			// mPhone stays null.
			Toast.makeText(FindPwdActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
			et_findpwd_phone.requestFocus();
		}
		return false;
	}

	/**
	 * 验证两次输入的密码是否相同
	 */
	private boolean valipwd() {
		// Both values are trimmed before comparing, so "abc " and "abc" count as the same
		// password, and the trimmed value is the one sent.
		newpwd = et_newpwd.getText().toString().trim();
		newsecpwd = et_newsecpwd.getText().toString().trim();
		if (isNull(et_newpwd)) {
			Toast.makeText(this, "密码不能为空！",
					Toast.LENGTH_SHORT).show();
			et_newpwd.requestFocus();
		} else if (isNull(et_newsecpwd)) {
			Toast.makeText(this, "密码不能为空！",
					Toast.LENGTH_SHORT).show();
			et_newsecpwd.requestFocus();
		} else if(!newpwd.equals(newsecpwd)) {
			Toast.makeText(this, "两次输入的密码不相同！", Toast.LENGTH_SHORT)
					.show();
		} else {
			return true;
		}
		return false;
	}
	
	// 防止重复点击发送验证码
	private int mReSendTime = 60;
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				// Each what==0 message counts down one second and posts the next one a second
				// later. Starting at 60, the button shows 重发(59) down to 重发(1); the message after
				// that resets the count and re-enables the button, about 59 seconds in all.
				if(mReSendTime > 1){
					--mReSendTime;
					findpwd_get_verifycode.setEnabled(false);
					findpwd_get_verifycode.setText("重发(" + mReSendTime + ")");
					handler.sendEmptyMessageDelayed(0, 1000);
				}else{
					mReSendTime = 60;
					findpwd_get_verifycode.setEnabled(true);
					findpwd_get_verifycode.setText("重    发");
				}
			}
		}
	};
	
	/**
	 * 找回密码时获取验证码
	 */
	private void getbackpwdverifycode(){
		if (validatePhone()) {
			putAsyncTask(new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					JSONObject json=new JSONObject();
					try {
						json.put("USERTEL", mPhone);
						// Password and code are sent as empty strings in this request for a code.
						json.put("USERPWD", "");
						json.put("USERIMEI", MainActivity.PhoneIMEI);
						json.put("USERYANZHENG", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String data_params = json.toString();
					String code_params = "U008";
					String myData = ConnectUtils.Post_Myparams(data_params,code_params);
					return myData;
				}
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// Only null is checked here, so an empty reply makes new JSONObject throw, and
					// the exception is only printed.
					if (result != null) {
						try {
							JSONObject obj = new JSONObject(result);
							int reco = obj.getInt("Recode");
							if (reco == 0) {
								Toast.makeText( FindPwdActivity.this,
										"手机号格式不正确！", Toast.LENGTH_SHORT).show();
						
							}else if (reco == 1) {
								et_findpwd_verifycode.requestFocus();
								// Starts the resend countdown on handler, which was created with
								// the activity on the main thread.
								handler.sendEmptyMessage(0);
								
							}else if (reco == 2) {
								Toast.makeText(FindPwdActivity.this, "手机号码未注册！",Toast.LENGTH_SHORT).show();
								
							}else if (reco == 3) {
								Toast.makeText(FindPwdActivity.this, "短信发送错误！", Toast.LENGTH_SHORT).show();
								
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * 提交验证码和新密码，重置密码
	 */
	private void setMsgToServer(){
		// The code is checked before the passwords; the phone field is not validated again on this
		// path.
		if (isNull(et_findpwd_verifycode)) {
			Toast.makeText(FindPwdActivity.this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
			et_findpwd_verifycode.requestFocus();
		} else if (valipwd()) {
			putAsyncTask(new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					String validate = et_findpwd_verifycode.getText().toString().trim();
					// Reads the phone field again rather than mPhone, so the number sent is
					// whatever the field holds when the reset runs.
					phoneNum = et_findpwd_phone.getText().toString().trim();
					JSONObject json=new JSONObject();
					try {
						json.put("USERTEL", phoneNum);
						json.put("USERPWD", newpwd);
						json.put("USERIMIE", MainActivity.PhoneIMEI);
						json.put("USERYANZHENG", validate);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String data_params = json.toString();
					String code_params = "U009";
					String myData = ConnectUtils.Post_Myparams(data_params,code_params);
					return myData;
				}
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if (result != null) {
						try {
							JSONObject obj = new JSONObject(result);
							int reco = obj.getInt("Recode");
							// Recode 0 and 2 both report an unknown number and 3 a wrong code.
							// Only 1 saves the number and closes the screen; any other value shows
							// nothing.
							if (reco == 0) {
								Toast.makeText(FindPwdActivity.this, "手机号不存在！", Toast.LENGTH_SHORT).show();
						
							}else if (reco == 1) {
								mSharedPreferenceUtil.setUserName(phoneNum);
								Toast.makeText( FindPwdActivity.this, "密码重置成功！",
										Toast.LENGTH_SHORT).show();
								finish();
						
							}else if (reco == 2) {
								Toast.makeText(FindPwdActivity.this, "手机号码不存在！", Toast.LENGTH_SHORT).show();
								
							}else if (reco == 3) {
								Toast.makeText(FindPwdActivity.this, "验证码错误 ！",Toast.LENGTH_SHORT).show();
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
}
