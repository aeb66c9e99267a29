/*
 * Edits the user's e-mail address and submits it to the server. The starting text comes from the
 * launching Intent's "email" extra, and the user id comes from the "userInfo" preferences read in
 * onCreate. initViews has to run before initEvent and setText because both rely on the views it
 * looks up. Saving builds a JSON body from the trimmed text, posts it with interface code "U025"
 * in a background task, and on Recode 1 returns the text under the "email" extra with result code
 * 1 and finishes.
 */
package com.dream.makerspace.personal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.base.BaseActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class PerInfoEditEmailActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText modify_email_et;
	private LinearLayout ll_modify_email_back;
	private TextView btn_modify_email_save;
	SharedPreferenceUtil mPreferenceUtil;
	String userId;
	/**
	 * Overwritten inside the save task with the trimmed input, so the value put into the result
	 * Intent is the one just sent rather than the original extra.
	 */
	String email;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perinfo_editemailactivity);
		mPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mPreferenceUtil.getId();
		email = getIntent().getStringExtra("email");
		initViews();
		initEvent();
		modify_email_et.setText(email);
		
	}
	
	public void initViews(){
		modify_email_et = (EditText) findViewById(R.id.modify_email_et);
		ll_modify_email_back = (LinearLayout) findViewById(R.id.ll_modify_email_back);
		btn_modify_email_save = (TextView) findViewById(R.id.btn_modify_email_save);
		
	}

	public void initEvent(){
		ll_modify_email_back.setOnClickListener(this);
		btn_modify_email_save.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("PerInfoEditEmailActivity"); // 统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("PerInfoEditEmailActivity");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_modify_email_back:
			finish();
			break;
		case R.id.btn_modify_email_save:
			sendModifyMsg();
			break;
		}
		
	}
	


	/**
	 * The JSON building, the network call and the reply handling all run inside the task given to
	 * BaseActivity's putAsyncTask, not on the click itself.
	 */
	private void sendModifyMsg() {
		/*
		 * 向服务器发送要访问的json数据
		 */
		putAsyncTask(new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				JSONObject mJsonObject = new JSONObject();
				email = modify_email_et.getText().toString().trim();			
				try {
					mJsonObject.put("USERID", userId);
					mJsonObject.put("USERIMEI", MainActivity.PhoneIMEI);
					mJsonObject.put("USERMAIL", email);				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 上传的参数
				String data_params = mJsonObject.toString();
				// 接口时必传参数
				String code_params = "U025";
				// 传递接口code和参数，调用Post_Myparams上传数据，返回解析结果
				String myData = ConnectUtils.Post_Myparams(data_params,
						code_params);

				// When Post_Myparams yields null, nothing further happens. A body that fails to
				// parse or lacks an integer Recode only prints the stack trace, leaving the screen
				// open.
				if (myData != null) {
					try {
						JSONObject json = new JSONObject(myData);
						int reco = json.getInt("Recode");
						System.out.println("reco----->"+reco);
						switch (reco) {

						case 1:
							Intent intent = new Intent();
							System.out.println("email----->"+email);
							intent.putExtra("email", email);
							// Result code 1 together with the "email" extra is what the launching
							// screen receives, and finish follows at once so that result is
							// delivered.
							setResult(1, intent);
							finish();
							break;
						// Every other Recode is silently ignored and the activity remains open.
						default:

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				return null;
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
		}
		return false;
	}
}
