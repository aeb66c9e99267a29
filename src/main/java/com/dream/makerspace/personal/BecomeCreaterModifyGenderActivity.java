/*
 * Lets the user pick a gender and hands the choice back to the calling screen as an activity
 * result. The incoming "gender" extra (0, 1 or 2) seeds the sex field and decides which of the two
 * marker labels shows. Tapping a row updates both the field and the markers, and Save returns sex
 * under "sex" with result code 3. sendGender posts sex, the stored user id and the device IMEI
 * with request code U025, stores sex in the userInfo preferences, and returns the same result when
 * the reply's Recode is 1.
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

public class BecomeCreaterModifyGenderActivity extends BaseActivity implements
		View.OnClickListener {

	String gender;
	// UI对象
	private ImageView btn_modify_gender_back;
	private LinearLayout btn_modify_gender_back_ll;
	private TextView btn_modify_gender_save;
	private RadioGroup rg_gender;
	private RadioButton radioButton_boy;
	private RadioButton radioButton_girl;
	private RelativeLayout rl_gender_boy;
	private RelativeLayout rl_gender_girl;
	private TextView gender_is_boy;
	private TextView gender_is_gril;
	// SharedPreference工具类对象
	SharedPreferenceUtil mPreferenceUtil;
	String userId;
	/**
	 * 0 means unset, 1 the boy row, 2 the girl row; this is the value returned on save and
	 * uploaded by sendGender.
	 */
	int sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perinfo_modify_gender2);
		// The userInfo preference store supplies userId here and receives the new gender in
		// sendGender.
		mPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mPreferenceUtil.getId();
		initView();
		initEvent();
		// This runs after initView because the switch needs the marker labels already found. A
		// missing extra gives 0, so both markers hide; any value outside 0 to 2 leaves the
		// layout's own visibility.
		sex = getIntent().getIntExtra("gender", 0);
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
		// onPageStart here pairs with onPageEnd in onPause under the same page name.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("PerInfoModifyGenderActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("PerInfoModifyGenderActivity");
	}

	/**
	 * 初始化视图
	 */
	private void initView() {

		btn_modify_gender_back = (ImageView) findViewById(R.id.btn_modify_gender_back);
		btn_modify_gender_back_ll = (LinearLayout) findViewById(R.id.btn_modify_gender_back_ll);
		btn_modify_gender_save = (TextView) findViewById(R.id.btn_modify_gender_save);
		rl_gender_boy = (RelativeLayout) findViewById(R.id.rl_gender_boy);
		rl_gender_girl = (RelativeLayout) findViewById(R.id.rl_gender_girl);
		gender_is_boy = (TextView) findViewById(R.id.gender_is_boy);
		gender_is_gril = (TextView) findViewById(R.id.gender_is_gril);

	}

	/**
	 * 初始化监听事件
	 */
	private void initEvent() {
		btn_modify_gender_back.setOnClickListener(this);
		btn_modify_gender_save.setOnClickListener(this);
		// Both the back icon and its enclosing layout are listened to, so a tap on either closes
		// the screen.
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
			
			// Sex goes back exactly as held, so 0 if no row was tapped; opened with gender 2, a
			// tap on the boy row then Save returns 1.
			Intent intent = new Intent();
			intent.putExtra("sex", sex);
			setResult(3, intent);
			finish();
			break;
		case R.id.rl_gender_boy:
			gender_is_boy.setVisibility(View.VISIBLE);
			gender_is_gril.setVisibility(View.INVISIBLE);
			sex = 1;
			break;
		case R.id.rl_gender_girl:
			gender_is_boy.setVisibility(View.INVISIBLE);
			gender_is_gril.setVisibility(View.VISIBLE);
			sex = 2;
			break;
		default:
			break;
		}
	}

	/**
	 * 上传性别信息
	 */
	private void sendGender() {
		putAsyncTask(new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				JSONObject mJsonObject = new JSONObject();// json数据
				// A JSONException skips the remaining puts and the preference write, and the
				// partial object is still posted.
				try {
					mJsonObject.put("USERID", userId);
					mJsonObject.put("USERIMEI", MainActivity.PhoneIMEI);
					mJsonObject.put("USERSEX", sex);
					// The preference is written before the request is sent, so it changes even
					// when the server rejects it or no reply comes back.
					mPreferenceUtil.setGender(sex);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String data_params = mJsonObject.toString();
				String code_params = "U025";
				String myData = ConnectUtils.Post_Myparams(data_params,
						code_params);
				// A null reply does nothing, Recode 0 does nothing, and only Recode 1 returns the
				// result, the same way Save does.
				if (myData != null) {
					try {
						JSONObject json = new JSONObject(myData);
						int reco = json.getInt("Recode");
						switch (reco) {

						case 0:

							break;
						case 1:
							Intent intent = new Intent();
							intent.putExtra("sex", sex);
							setResult(3, intent);
							finish();
							break;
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
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The back key closes without setResult, so the caller gets no sex extra.
			finish();
		}
		return false;
	}
}
