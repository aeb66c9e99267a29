/*
 * Runs the phone-number sign-up screen: the user enters a phone number, asks the server for a
 * verification code, then submits that code with a password entered twice. Both server calls go
 * through putAsyncTask, which builds a JSON body and posts it with ConnectUtils.Post_Myparams on a
 * background thread. Each call then maps the numeric Recode of the reply to a toast, a focus
 * change, a dialog or finishing the screen. validatePhone fills mPhone for the code request, and
 * valipwd fills firpwd just before the registration task starts. A Handler on the main thread
 * drives the resend countdown on the code button.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.dream.makerspace.utils.DialogUtils;
import com.dream.makerspace.utils.PhoneUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.TopBar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener{

	Context mContext = this;
	private TextView yeebeeAgreement;
	private TextView btn_get_verifycode;
	private EditText et_verifycode;
	private EditText et_firpwd;
	private EditText et_secpwd;
	private Button btn_register;
	private EditText et_phoneNum;
	SharedPreferenceUtil mSharedPreferenceUtil;
	String mPhone;
	String firpwd;
	String secpwd;
	String phoneNum;
	/**
	 * Every task started through putAsyncTask is appended here; nothing in this class removes
	 * entries.
	 */
	protected List<AsyncTask<Void, Void, String>> mAsyncTasks = new ArrayList<AsyncTask<Void,Void,String>>();
	private TopBar mTopbar;
	protected void putAsyncTask(AsyncTask<Void, Void, String> asyncTask){
		// execute returns the same task object, so the list holds the running task; the empty Void
		// array matches the Void params type.
		mAsyncTasks.add(asyncTask.execute(new Void[0]));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		// Preferences named userInfo; after a successful registration the phone number is stored
		// here through setUserName.
		mSharedPreferenceUtil= new SharedPreferenceUtil(this,"userInfo");
		// initViews must run before initEvents, which attaches listeners to the fields that
		// initViews assigns.
		initViews();   
		initTopBar();
		initEvents();
	}
	private void initTopBar() {
		mTopbar= (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("会员注册");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.search_new));
		// rightClick has an empty body, so only leftClick, which closes the screen, has any
		// effect.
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
		et_phoneNum = (EditText) findViewById(R.id.bindphone_et_phone);
		btn_get_verifycode = (TextView) findViewById(R.id.btn_get_verifycode);
		et_verifycode = (EditText) findViewById(R.id.et_verifycode);
		et_firpwd=(EditText) findViewById(R.id.et_firpwd);
		et_secpwd=(EditText) findViewById(R.id.et_secpwd);
		yeebeeAgreement=(TextView) findViewById(R.id.yeebeeagreement);
		btn_register=(Button) findViewById(R.id.btn_register_phone);
	}

	private void initEvents() {
		btn_get_verifycode.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		yeebeeAgreement.setOnClickListener(this);
	}
	//正则表达式验证手机号格式是否正确
	private boolean matchPhone(String phone) {
		// Accepts exactly 11 digits, a three-digit prefix from the listed groups followed by eight
		// digits; for example 13812345678 matches, 12012345678 fails on the prefix and 1381234567
		// fails on length.
		String regex = "^((1[358][0-9])|(14[57])|(17[0678]))\\d{8}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher m = pattern.matcher(phone);
		return m.matches();
	}
    //判断某输入框中输入的字符串是否为空
	private boolean isNull(EditText editText){
		// Trims first, so input made only of spaces counts as empty.
		String uName = editText.getText().toString().trim();
		if(uName == null ||uName.length()<=0){
			return true;
		}
		return false;
	}

	//验证手机号合法性
	private boolean validatePhone(){
		boolean satisfy = false;
		// Reset so that a failed check leaves mPhone null rather than holding an earlier number.
		mPhone=null;
		if(isNull(et_phoneNum)){
			Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			et_phoneNum.requestFocus();
		}else{
			String phoneNum = et_phoneNum.getText().toString().trim();
			// Validity is decided by PhoneUtils.isNumeric; on success the trimmed text becomes
			// mPhone, which the code request sends.
			if(PhoneUtils.isNumeric(phoneNum)){
				mPhone = phoneNum;
				satisfy=true;
			}else{
				Toast.makeText(RegisterActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
				et_phoneNum.requestFocus();
			}
		}
		return satisfy;
	}
	private boolean  valipwd(){
		// Checks run in order and stop at the first failure: first password empty, first password
		// under 6 characters after trimming (for example "abc12" has 5 and is rejected), second
		// password empty, then the two passwords differ.
		boolean valipwd=false;
		//首先获取输入的密码和确认密码
		firpwd=et_firpwd.getText().toString().trim();
		secpwd=et_secpwd.getText().toString().trim();
		if(isNull(et_firpwd)){
			Toast.makeText(RegisterActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
			et_firpwd.requestFocus();
		}else if(firpwd.length()<6){
			Toast.makeText(RegisterActivity.this, "密码长度不能小于6位！", Toast.LENGTH_SHORT).show();
			et_firpwd.requestFocus();
		}else if(isNull(et_secpwd)){
			Toast.makeText(RegisterActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
			et_secpwd.requestFocus();
		}else if(!firpwd.equals(secpwd)){
			Toast.makeText(RegisterActivity.this, "两次输入的密码不相同！", Toast.LENGTH_SHORT).show();
		}else{
			valipwd=true;
		}
		return valipwd;

	}
	/**
	 * Created as a field while the activity is built on the main thread, so its messages are
	 * handled there even when sent from doInBackground.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				// Each message 0 ticks once and, while time remains, schedules the next tick one
				// second later; starting from 60 the button shows 59 down to 1, then the tick that
				// finds 1 restores 60 and re-enables the button.
				if(mReSendTime > 1){
					mReSendTime --;
					btn_get_verifycode.setEnabled(false);
					btn_get_verifycode.setText("重发("+mReSendTime+")");
					handler.sendEmptyMessageDelayed(0,1000);
				}else{
					mReSendTime = 60;
					btn_get_verifycode.setEnabled(true);
					btn_get_verifycode.setText("重    发");
				}
			}
		}
	};
	/**
	 * Seconds left before another code may be requested; restored to 60 when the countdown ends.
	 */
	private int mReSendTime = 60;
	//获取验证码
	private void getverifycode() {
		// Nothing is sent when validatePhone fails, because it has already shown a toast.
		if(validatePhone()){
			putAsyncTask(new AsyncTask<Void, Void, String>(){

				@Override
				protected String doInBackground(Void... params) {
					// The countdown starts as soon as the request begins, whatever the server
					// later answers.
					handler.sendEmptyMessage(0);
					JSONObject json =new JSONObject();
					try {
						json.put("USERTEL", mPhone);
						// The code request sends the phone and the device identifier, with empty
						// password and verification fields.
						json.put("USERPWD","");
						json.put("USERIMIE", MainActivity.PhoneIMEI);
						json.put("USERYANZHENG", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String data_params =json.toString();
					String code_params="U001";
					String myData= ConnectUtils.Post_Myparams(data_params, code_params);
					return myData;
				}
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// A null reply gives no feedback; a reply without an integer Recode throws and
					// is only printed.
					if(result!=null){
						try {
							JSONObject obj = new JSONObject(result);
							int reco = obj.getInt("Recode");
							if(reco==0){
								Toast.makeText(RegisterActivity.this, "手机号格式不正确！", Toast.LENGTH_SHORT).show();
							}else if(reco==1){
								// Recode 1 is the only branch with no toast; it moves focus to the
								// code field so the received code can be typed.
								et_verifycode.requestFocus();
							}else if(reco==2){
								Toast.makeText(RegisterActivity.this, "发送失败！", Toast.LENGTH_SHORT).show();
							}else if(reco==3){
								Toast.makeText(RegisterActivity.this, "短信发送错误！", Toast.LENGTH_SHORT).show();
							}else if(reco==4){
								Toast.makeText(RegisterActivity.this, "该手机已注册，请直接登录!", Toast.LENGTH_SHORT).show();								
							}else{
								Toast.makeText(RegisterActivity.this, "绑定失败!", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}

	}
	//将数据提交给服务器
	private void setMsgToServer() {
		// The code field is checked before the passwords, so an empty code is reported even when
		// the passwords are also invalid.
		if(isNull(et_verifycode)){
			Toast.makeText(RegisterActivity.this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
			et_verifycode.requestFocus();
		}else{
			if(valipwd()){
				putAsyncTask(new AsyncTask<Void, Void, String>(){

					@Override
					protected String doInBackground(Void... params) {
						String validate = et_verifycode.getText().toString().trim();
						// The phone is read again from the field here rather than taken from
						// mPhone, and it is kept in phoneNum so onPostExecute can store it.
						phoneNum=et_phoneNum.getText().toString().trim();
						JSONObject json =new JSONObject();
						try {
							json.put("USERTEL", phoneNum);
							json.put("USERPWD",firpwd);
							json.put("USERIMIE", MainActivity.PhoneIMEI);
							json.put("USERYANZHENG", validate);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String data_params =json.toString();
						String code_params="U002";
						String myData= ConnectUtils.Post_Myparams(data_params, code_params);
						return myData;
					}
					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						if(result!=null){
					     	try {
							JSONObject obj = new JSONObject(result);
							// Recode 1 saves the phone in userInfo and closes the screen, 4 opens
							// a dialog instead of a toast, and values outside 0 to 4 give no
							// feedback.
							int reco = obj.getInt("Recode");
							if(reco==0){
								Toast.makeText(RegisterActivity.this, "请先获取验证码！", Toast.LENGTH_SHORT).show();
							}else if(reco==1){
								//缓存用户手机号
								mSharedPreferenceUtil.setUserName(phoneNum);
								finish();
								Toast.makeText(RegisterActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
							}else if(reco==2){
								Toast.makeText(RegisterActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
							}else if(reco==3){
								Toast.makeText(RegisterActivity.this, "验证码输入错误！", Toast.LENGTH_SHORT).show();
							}else if(reco==4){
								DialogUtils.showInfoDialog(RegisterActivity.this, "验证码已超时，请重新获取验证码！");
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

	@Override
	public void onClick(View v) {
		// Dispatches by view id to the three views registered in initEvents; the agreement text
		// opens AgreementActivity.
		switch(v.getId()){
		case R.id.btn_get_verifycode:
			getverifycode();
			break;
		case R.id.btn_register_phone:
			setMsgToServer();
			break;
		case R.id.yeebeeagreement:
			Intent intent = new Intent();
			intent.setClass(this, AgreementActivity.class);
			startActivity(intent);
			break;
		}
	}

}
