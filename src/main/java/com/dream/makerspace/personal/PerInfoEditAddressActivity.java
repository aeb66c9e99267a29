/*
 * Lets the user change one address string and save it to the server. onCreate takes the current
 * value from the launching Intent's "address" extra and the user id from the "userInfo"
 * preferences. It then looks up the views, attaches click handling and fills the edit box, in that
 * order, because initEvent and setText both need the views that initViews finds. Tapping save
 * sends a JSON request from a background task. Only when the server answers with Recode 1 does the
 * screen return the trimmed text to the caller under "address" with result code 1 and close.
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

public class PerInfoEditAddressActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText modify_address_et;
	private LinearLayout ll_modify_address_back;
	private TextView btn_modify_address_save;
	SharedPreferenceUtil mPreferenceUtil;
	String userId;
	/**
	 * Starts as the value passed in, then is replaced by the trimmed edit-box text on each save
	 * attempt, so the extra returned on success is exactly what was sent.
	 */
	String address;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perinfo_editaddressactivity);
		mPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mPreferenceUtil.getId();
		address = getIntent().getStringExtra("address");
		initViews();
		initEvent();
		// Needs the edit box found by initViews above; calling it earlier would dereference a null
		// field.
		modify_address_et.setText(address);
		
	}
	
	public void initViews(){
		modify_address_et = (EditText) findViewById(R.id.modify_address_et);
		ll_modify_address_back = (LinearLayout) findViewById(R.id.ll_modify_address_back);
		btn_modify_address_save = (TextView) findViewById(R.id.btn_modify_address_save);
		
	}

	public void initEvent(){
		ll_modify_address_back.setOnClickListener(this);
		btn_modify_address_save.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("PerInfoEditaddressActivity"); // 统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("PerInfoEditaddressActivity");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_modify_address_back:
			finish();
			break;
		case R.id.btn_modify_address_save:
			sendModifyMsg();
			break;
		}
		
	}
	


	/**
	 * Hands the request to putAsyncTask from BaseActivity; no arguments go in, and the task reads
	 * the edit box and fields when it runs.
	 */
	private void sendModifyMsg() {
		/*
		 * 向服务器发送要访问的json数据
		 */
		putAsyncTask(new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				JSONObject mJsonObject = new JSONObject();
				// Trimming drops outer spaces before sending and returning, so "  Road 5 " is
				// stored as "Road 5".
				address = modify_address_et.getText().toString().trim();			
				try {
					mJsonObject.put("USERID", userId);
					mJsonObject.put("USERIMEI", MainActivity.PhoneIMEI);
					mJsonObject.put("USERMAIL", address);				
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

				// A null reply skips parsing, and a reply that is not JSON or has no integer
				// Recode falls into the catch; in every such case the screen stays open and the
				// user sees nothing.
				if (myData != null) {
					try {
						JSONObject json = new JSONObject(myData);
						int reco = json.getInt("Recode");
						switch (reco) {

						case 1:
							Intent intent = new Intent();
							System.out.println("address----->"+address);
							intent.putExtra("address", address);
							setResult(1, intent);
							finish();
							break;
						// Any Recode other than 1 is ignored, so the screen stays open with the
						// edited text still in place.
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

	/**
	 * Back finishes the screen without calling setResult, so the caller gets a cancelled result;
	 * returning false without calling super reports every key as unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
		}
		return false;
	}
}
