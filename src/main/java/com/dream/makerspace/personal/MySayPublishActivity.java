/*
 * Lets the user write a new post and send it. Submitting empty or whitespace-only text shows a
 * toast; otherwise MyPublishTask sends the text, user id, HUIFUID 0 and the device model with code
 * U010. On Recode 1 it hides the keyboard, sets RESULT_OK and finishes, which makes MySayActivity
 * reload its list. The keyboard is opened by a Timer 300 ms after the views are set up.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dream.makerspace.R;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MySayPublishActivity extends Activity implements View.OnClickListener {

	private LinearLayout mySayPublishBack;
	private EditText mySayContent;
	private Button mySaySubmit;
	private String mysay;
	String device_model;
	boolean isLogin;
	String userId;
	Timer timer;
	private SharedPreferenceUtil mSharedPreferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mysay_publish_activity);
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		initViews();
		initEvents();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MySayPublishActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MySayPublishActivity");
	}

	private void initViews() {
		mySayPublishBack = (LinearLayout)findViewById(R.id.ll_mysaypublish_back);
		mySayContent = (EditText)findViewById(R.id.mysay_content);
		mySaySubmit = (Button)findViewById(R.id.mysay_btn_tijiao);

		//延时弹出软键盘
		timer = new Timer();
		// Runs once on the Timer's own thread, 300 ms after initViews, and asks the input method
		// service to show the keyboard for mySayContent.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(mySayContent, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 300);
	}

	private void initEvents() {
		mySayPublishBack.setOnClickListener(this);
		mySayContent.setOnClickListener(this);
		mySaySubmit.setOnClickListener(this);
	}

	/**
	 * trim() never returns null, so the result depends only on length: "  " trims to "" and gives
	 * true, while " a " gives false.
	 */
	private boolean isNull(EditText txt) {
		String txtStr = txt.getText().toString().trim();
		if (txtStr != null && txtStr.length() > 0) {
			return false;
		} else
			return true;
	}

	/**
	 * Builds the same request as MyPublishTask but sends it on the calling thread and ignores the
	 * answer.
	 */
	private void submitMySay() {

		device_model = Build.MODEL;
		mysay = mySayContent.getText().toString();

		JSONObject json = new JSONObject();
		try {
			json.put("DYNAMICNAME", mysay);
			json.put("USERID", userId);
			json.put("HUIFUID", 0);
			json.put("DYNAMICSOURCE", device_model);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "U010";
		ConnectUtils.Post_Myparams(data_params, code_params);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_mysaypublish_back:
				this.finish();
				break;
			case R.id.mysay_btn_tijiao:
				// Empty input is refused before any network call, and focus goes back to the text
				// box.
				if (isNull(mySayContent)){
					Toast.makeText(this,"请输入内容",Toast.LENGTH_SHORT).show();
					mySayContent.requestFocus();
				}else {
					MyPublishTask  myPublishTask = new MyPublishTask();
					myPublishTask.execute();
				}
			break;
		}
	}
	class MyPublishTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			device_model= Build.MODEL;
			// The text is read again when the task runs, so the post contains whatever the box
			// holds at that moment.
			mysay = mySayContent.getText().toString();
			JSONObject json = new JSONObject();
			try {
				json.put("DYNAMICNAME", mysay);
				json.put("USERID", userId);
				json.put("HUIFUID", 0);
				json.put("DYNAMICSOURCE", device_model);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String data_params = json.toString();
			String code_params = "U010";
			String myData = ConnectUtils.Post_Myparams(data_params, code_params);
			return myData;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					int Recode = new JSONObject(result).getInt("Recode");
					if (Recode == 1) {
						Toast.makeText(MySayPublishActivity.this, "发表成功",Toast.LENGTH_LONG).show();
						// Hides the keyboard before leaving the screen.
						InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						// RESULT_OK is what MySayActivity's onActivityResult checks, along with
						// request code 91, before reloading.
						setResult(RESULT_OK);
						MySayPublishActivity.this.finish();
					}
					if (Recode == 2){
						Toast.makeText(MySayPublishActivity.this, "发表失败，请重试！",Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
