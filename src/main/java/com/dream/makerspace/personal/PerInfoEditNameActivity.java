/*
 * Edits a real name for one of several account kinds and sends it to the server. onCreate reads
 * "name" and an integer "type" (default 0) from the Intent, plus the user id from the "userInfo"
 * preferences, before setting up the views. On save, type chooses both the JSON keys and the
 * interface code: 1 uses the user keys with "U025", and 2 uses the creator keys with "U025_2". On
 * Recode 1 the trimmed name goes back under "name" with a result code that also depends on type,
 * and the screen closes.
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

public class PerInfoEditNameActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText modify_name_et;
	private LinearLayout ll_modify_name_back;
	private TextView btn_modify_name_save;
	SharedPreferenceUtil mPreferenceUtil;
	String userId;
	String name;
	/**
	 * Selects the request layout and the result code. It is 0 when the extra is absent, and 0
	 * matches none of the branches.
	 */
	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perinfo_editnameactivity);
		mPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mPreferenceUtil.getId();
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		type = intent.getIntExtra("type", 0);

		initViews();
		initEvent();
		modify_name_et.setText(name);

	}

	public void initViews() {
		modify_name_et = (EditText) findViewById(R.id.modify_name_et);
		ll_modify_name_back = (LinearLayout) findViewById(R.id.ll_modify_name_back);
		btn_modify_name_save = (TextView) findViewById(R.id.btn_modify_name_save);

	}

	public void initEvent() {
		ll_modify_name_back.setOnClickListener(this);
		btn_modify_name_save.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("PerInfoEditnameActivity"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("PerInfoEditnameActivity");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_modify_name_back:
			finish();
			break;
		case R.id.btn_modify_name_save:
			sendModifyMsg();
			break;
		}

	}

	private void sendModifyMsg() {
		/*
		 * 向服务器发送要访问的json数据
		 */
		putAsyncTask(new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				JSONObject mJsonObject = new JSONObject();
				// Read inside the task so the request and the returned extra both carry the
				// trimmed text, e.g. "  Li " becomes "Li".
				name = modify_name_et.getText().toString().trim();
				// Stays null unless type is 1 or 2, so for type 3 or any other value an empty JSON
				// object "{}" is posted with a null code.
				String code_params = null;
				if (type == 1) {// 个人姓名修改
					try {
						mJsonObject.put("USERID", userId);
						mJsonObject.put("USERIMEI", MainActivity.PhoneIMEI);
						mJsonObject.put("USERREALNAME", name);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 接口时必传参数
					code_params = "U025";
				} else if (type == 2) {// 创建者姓名修改
					try {
						mJsonObject.put("CREATERID", userId);
						mJsonObject.put("CREATERREALNAME", name);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 接口时必传参数
					code_params = "U025_2";
				} else if (type == 3) {// 投资人姓名修改

				}
				// 上传的参数
				String data_params = mJsonObject.toString();

				// 传递接口code和参数，调用Post_Myparams上传数据，返回解析结果
				String myData = ConnectUtils.Post_Myparams(data_params,
						code_params);

				// If the reply is null, the reply handling is skipped. If it is not valid JSON or
				// lacks an integer Recode, the exception is printed; either way nothing is shown
				// and the screen stays open.
				if (myData != null) {
					try {
						JSONObject json = new JSONObject(myData);
						int reco = json.getInt("Recode");
						System.out.println("reco----->" + reco);
						switch (reco) {

						case 1:
							Intent intent = new Intent();
							intent.putExtra("name", name);
							if (type == 1) {
								// Type 1 answers with result code 1 and type 2 with 37, so the
								// caller can tell the cases apart. Type 3 sets no result and still
								// finishes, which reaches the caller as a cancelled result.
								setResult(1, intent);
							} else if (type == 2) {
								setResult(37, intent);
							} else if (type == 3) {

							}

							finish();
							break;
						// Any Recode besides 1 does nothing, leaving the user on this screen.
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
