/*
 * Lets the user pick one of two gender rows and saves the choice to the server. onCreate reads the
 * current value (0, 1 or 2) and a type from the launching intent and shows the matching check
 * mark. Row clicks move the mark and update the shared sex field. Save sends a widget-update
 * broadcast, then sendGender posts a JSON body whose keys and request code depend on type. On a
 * Recode of 1 it returns the value to the caller with a result code and finishes.
 */
package com.dream.makerspace.personal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.base.BaseActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class PerInfoModifyGenderActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout rl_gender_boy;
	private RelativeLayout rl_gender_girl;

	private ImageView btn_modify_gender_back;
	private LinearLayout btn_modify_gender_back_ll;
	private TextView btn_modify_gender_save;
	
	private RadioButton radioButton_boy;
	private RadioButton radioButton_girl;
	private RadioGroup rg_gender;

	private TextView gender_is_boy;
	private TextView gender_is_gril;

	/**
	 * Chooses the request: 1 sends USER-prefixed keys with code U025 and result code 3; 2 sends
	 * CREATER-prefixed keys with code U025_2 and result code 38.
	 */
	private int type;

	String userId;
	/**
	 * 0 means neither row is marked, 1 the boy row and 2 the girl row; row clicks overwrite it and
	 * sendGender reads it when saving.
	 */
	int sex;
	String gender;

	SharedPreferenceUtil mPreferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perinfo_modify_gender2);
		// The user id comes from the userInfo preferences; initView must run before initEvent
		// because initEvent attaches listeners to the views it finds.
		mPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mPreferenceUtil.getId();
		initView();
		initEvent();

		Intent intent = getIntent();
		// When the extra is absent this defaults to 0, which hides both marks, so nothing appears
		// selected until a row is tapped.
		sex = intent.getIntExtra("gender", 0);
		type = intent.getIntExtra("type", 0);
		switch (sex) {
		case 0:
			gender_is_boy.setVisibility(View.INVISIBLE);
			gender_is_gril.setVisibility(View.INVISIBLE);
			break;
		case 1:
			gender_is_boy.setVisibility(View.VISIBLE);
			gender_is_gril.setVisibility(View.INVISIBLE);
			break;
		case 2:
			gender_is_boy.setVisibility(View.INVISIBLE);
			gender_is_gril.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("PerInfoModifyGenderActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("PerInfoModifyGenderActivity");
	}

	private void initView() {

		btn_modify_gender_back = (ImageView) findViewById(R.id.btn_modify_gender_back);
		btn_modify_gender_back_ll = (LinearLayout) findViewById(R.id.btn_modify_gender_back_ll);
		btn_modify_gender_save = (TextView) findViewById(R.id.btn_modify_gender_save);
		rl_gender_boy = (RelativeLayout) findViewById(R.id.rl_gender_boy);
		rl_gender_girl = (RelativeLayout) findViewById(R.id.rl_gender_girl);
		gender_is_boy = (TextView) findViewById(R.id.gender_is_boy);
		gender_is_gril = (TextView) findViewById(R.id.gender_is_gril);
		
	}

	private void initEvent() {
		btn_modify_gender_back.setOnClickListener(this);
		btn_modify_gender_save.setOnClickListener(this);
		btn_modify_gender_back_ll.setOnClickListener(this);
		rl_gender_boy.setOnClickListener(this);
		rl_gender_girl.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modify_gender_back_ll:
			finish();
			break;
		case R.id.btn_modify_gender_back:
			finish();
			break;
		case R.id.btn_modify_gender_save:
			// The broadcast goes out before the request is posted, whatever the server later
			// answers.
			Intent intent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
			getApplicationContext().sendBroadcast(intent);
			sendGender();
			break;
		case R.id.rl_gender_boy:
			gender_is_boy.setVisibility(View.VISIBLE);
			gender_is_gril.setVisibility(View.INVISIBLE);
			sex=1;
			break;
		case R.id.rl_gender_girl:
			gender_is_boy.setVisibility(View.INVISIBLE);
			gender_is_gril.setVisibility(View.VISIBLE);
			sex=2;
			break;

		default:
			break;
		}
	}

	private void sendGender() {
		putAsyncTask(new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				JSONObject mJsonObject = new JSONObject();
				String code_params = null;
				// With type 1 the preference is updated inside this branch, so the locally stored
				// gender changes before the server replies.
				if (type == 1) {
					try {
						mJsonObject.put("USERID", userId);
						mJsonObject.put("USERIMEI", MainActivity.PhoneIMEI);
						mJsonObject.put("USERSEX", sex);
						mPreferenceUtil.setGender(sex);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					code_params = "U025";
				} else if (type == 2) {
					try {
						mJsonObject.put("CREATERID", userId);
						mJsonObject.put("USERIMEI", MainActivity.PhoneIMEI);
						mJsonObject.put("CREATERSEX", sex);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					code_params = "U025_2";
				} else if (type == 3) {
				}
				String data_params = mJsonObject.toString();

				// The request code chosen above tells ConnectUtils which server operation the JSON
				// body is for.
				String myData = ConnectUtils.Post_Myparams(data_params,
						code_params);
				// On a null response, or a Recode other than 1, no result is set and the activity
				// stays open.
				if (myData != null) {
					try {
						JSONObject mJsonObject2 = new JSONObject(myData);
						int reco = mJsonObject2.getInt("Recode");
						if (reco == 1) {
							Intent intent = new Intent();
							// The caller reads the saved value from the "sex" extra and tells the
							// two types apart by the result code.
							intent.putExtra("sex", sex);
							if (type == 1) {
								setResult(3, intent);
							} else if (type == 2) {
								setResult(38, intent);
							} else if (type == 3) {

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
	 * A back key press finishes the activity; false is returned without passing the event to the
	 * superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return false;
	}
}
