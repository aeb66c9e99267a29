/*
 * Edits a profile signature and saves it to the server for one of three account kinds. onCreate
 * reads the starting text, userType and the organisation values from the intent, then fills the
 * edit box. Save calls sendModifyMsg, which reads the trimmed text and builds a JSON body with
 * keys and a request code chosen by userType. It posts that body and, on a Recode of 1, returns
 * the text with a per-type result code and finishes.
 */
package com.dream.makerspace.personal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.base.BaseActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class PerInfoModifySignatureActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView btn_modify_signature_back;
	private TextView btn_modify_signature_save;
	private EditText modify_signature_et;

	String signature;

	String userId;
	/**
	 * Selects the request: 1 gives USER keys with U025 and result 2, 2 gives CREATER keys with
	 * U025_2 and result 50, and 3 gives INVESTOR keys with U025_4 and result 55.
	 */
	int userType;
	/**
	 * jigou and jigouID are passed through unchanged and are sent only when userType is 3.
	 */
	private String jigou;
	private String jigouID;

	/**
	 * Set inside the background task just before the post, according to userType.
	 */
	private String code_params;

	SharedPreferenceUtil mPreferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perinfo_modify_signature);

		Intent intent = getIntent();
		signature = intent.getStringExtra("signature");
		userType = intent.getIntExtra("userType", 0);
		jigou = intent.getStringExtra("jigou");
		jigouID = intent.getStringExtra("jigouID");
		mPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mPreferenceUtil.getId();
		initViews();
		initEvent();
		// This must come after initViews, which is where modify_signature_et is assigned.
		modify_signature_et.setText(signature);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("PerInfoModifySignatureActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("PerInfoModifySignatureActivity");
	}

	private void initViews() {
		btn_modify_signature_back = (ImageView) findViewById(R.id.btn_modify_signature_back);
		btn_modify_signature_save = (TextView) findViewById(R.id.btn_modify_signature_save);
		modify_signature_et = (EditText) findViewById(R.id.modify_signature_et);
	}

	private void initEvent() {
		btn_modify_signature_back.setOnClickListener(this);
		btn_modify_signature_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modify_signature_back:
			finish();
			break;
		case R.id.btn_modify_signature_save:
			sendModifyMsg();
			break;
		default:
			break;
		}
	}

	private void sendModifyMsg() {
		putAsyncTask(new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				JSONObject mJsonObject = new JSONObject();
				// Trimming removes surrounding spaces, so "  hi " is sent and returned as "hi";
				// the field keeps the trimmed text for the result intent.
				signature = modify_signature_et.getText().toString().trim();
				if (userType == 1) {
					try {
						mJsonObject.put("USERID", userId);
						mJsonObject.put("USERIMEI", MainActivity.PhoneIMEI);
						mJsonObject.put("USERSIGNATURE", signature);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					code_params = "U025";
				} else if (userType == 2) {
					try {
						// The creator and investor bodies carry no USERIMEI key, unlike the
						// userType 1 body.
						mJsonObject.put("CREATERID", userId);
						mJsonObject.put("CREATERDESC", signature);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					code_params = "U025_2";
				} else if (userType == 3) {
					try {
						mJsonObject.put("INVESTORID", userId);
						mJsonObject.put("INVESTORDESC", signature);
						mJsonObject.put("INVESTORORGID", jigouID);
						mJsonObject.put("INVESTORORGNAME", jigou);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					code_params = "U025_4";
				}

				String data_params = mJsonObject.toString();
				String myData = ConnectUtils.Post_Myparams(data_params,
						code_params);
				if (myData != null) {
					try {
						JSONObject mJsonObject2 = new JSONObject(myData);
						// getInt throws a JSONException if Recode is missing; it is caught and
						// printed, and the activity stays open.
						int reco = mJsonObject2.getInt("Recode");
						if (reco == 1) {
							Intent intent = new Intent();
							// The caller reads the trimmed text from the "signature" extra and
							// uses the result code to tell the account kind.
							intent.putExtra("signature", signature);
							if (userType == 1) {
								setResult(2, intent);
							} else if (userType == 2) {
								setResult(50, intent);
							} else if (userType == 3) {
								setResult(55, intent);
							}
							finish();
						} else {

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
	 * A back key press finishes the activity; false is returned without calling the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return false;
	}
}
