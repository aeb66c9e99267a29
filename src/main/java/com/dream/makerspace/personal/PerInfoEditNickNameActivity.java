/*
 * Edits a nickname for a personal, creator or investor account and saves it to the server.
 * onCreate takes the current text from the "name" extra, along with "type" (default 0) and, for
 * investors, the organization values "jigou" and "jigouID". It reads the user id from the
 * "userInfo" preferences. On save, type selects the JSON keys and the interface code, and the
 * server's Recode decides what happens next: 1 returns the trimmed text under "nickname" with a
 * type-specific result code and closes, while 2 shows the server's Remsg in a toast. Three views
 * are wired to one click handler, so initViews must run before initEvent and setText.
 */
package com.dream.makerspace.personal;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.base.BaseActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称界面
 */
public class PerInfoEditNickNameActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText modify_nickname_et;
	private LinearLayout ll_modify_nickname_back;
	private TextView btn_modify_nickname_save;
	private ImageView btn_modify_nickname_back;
	SharedPreferenceUtil mPreferenceUtil;
	String userId;
	String nickname;
	/**
	 * 1, 2 and 3 pick the personal, creator and investor paths. The default of 0 matches none of
	 * them, so an empty object is posted with a null code and success finishes without setting a
	 * result.
	 */
	int type;
	private String jigou;
	private String jigouID;
	/**
	 * Kept so the anonymous Runnable below can build the toast with this activity as its Context.
	 */
	private Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perinfo_editnicknameactivity);
		mPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mPreferenceUtil.getId();
		Intent intent = getIntent();
		nickname = intent.getStringExtra("name");
		type = intent.getIntExtra("type", 0);
		jigou = intent.getStringExtra("jigou");
		jigouID = intent.getStringExtra("jigouID");
		initViews();
		initEvent();
		modify_nickname_et.setText(nickname);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("PerInfoEditNickNameActivity"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("PerInfoEditNickNameActivity");
	}

	private void initViews() {
		btn_modify_nickname_back = (ImageView) findViewById(R.id.btn_modify_nickname_back);
		btn_modify_nickname_save = (TextView) findViewById(R.id.btn_modify_nickname_save);
		ll_modify_nickname_back = (LinearLayout) findViewById(R.id.ll_modify_nickname_back);
		modify_nickname_et = (EditText) findViewById(R.id.modify_nickname_et);

	}

	private void initEvent() {
		btn_modify_nickname_back.setOnClickListener(this);
		btn_modify_nickname_save.setOnClickListener(this);
		ll_modify_nickname_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_modify_nickname_back:
			finish();
			break;
		case R.id.btn_modify_nickname_back:
			finish();
			break;
		case R.id.btn_modify_nickname_save:
			sendModifyMsg();
			break;
		}

	}

	/**
	 * 发送修改信息到服务器
	 */
	private void sendModifyMsg() {
		/*
		 * 向服务器发送要访问的json数据
		 */
		putAsyncTask(new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				JSONObject mJsonObject = new JSONObject();
				// Trimmed before sending, so "  Max " is saved and returned as "Max".
				nickname = modify_nickname_et.getText().toString().trim();
				String code_params = null;
				if (type == 1) {// 个人昵称修改
					try {
						mJsonObject.put("USERID", userId);
						mJsonObject.put("USERIMEI", MainActivity.PhoneIMEI);
						mJsonObject.put("USERNICK", nickname);
						// The personal update also sends the gender stored in preferences along
						// with the nickname, so that stored value goes to the server on every
						// nickname change.
						mJsonObject.put("USERSEX", mPreferenceUtil.getGender());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 接口时必传参数
					code_params = "U025";
				} else if (type == 2) {// 创建者昵称修改
					try {
						mJsonObject.put("CREATERID", userId);
						mJsonObject.put("CREATERNICK", nickname);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 接口时必传参数
					code_params = "U025_2";
				} else if (type == 3) {// 投资人昵称修改
					try {
						mJsonObject.put("INVESTORID", userId);
						mJsonObject.put("INVESTORNAME", nickname);
						// The organization id and name are passed through unchanged from the
						// launching Intent; if the caller did not supply them, the values put here
						// are null.
						mJsonObject.put("INVESTORORGID", jigouID);
						mJsonObject.put("INVESTORORGNAME", jigou);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 接口时必传参数
					code_params = "U025_4";
				}
				// 上传的参数
				String data_params = mJsonObject.toString();

				// 传递接口code和参数，调用Post_Myparams上传数据，返回解析结果
				String myData = ConnectUtils.Post_Myparams(data_params,
						code_params);

				if (myData != null) {
					try {
						JSONObject json = new JSONObject(myData);
						int reco = json.getInt("Recode");
						// optString yields an empty string when "Remsg" is missing, so the toast
						// below always has text to show, even if it is blank.
						final String Rms = json.optString("Remsg");
						switch (reco) {

						case 1:
							Intent intent = new Intent();
							// The extra key here is "nickname", while the screen is opened with
							// "name", so callers must read a different key than the one they send.
							intent.putExtra("nickname", nickname);
							if (type == 1) {
								// The result code tells the caller which kind of record changed: 1
								// for personal, 35 for creator and 53 for investor.
								setResult(1, intent);
							} else if (type == 2) {
								setResult(35, intent);
							} else if (type == 3) {
								setResult(53, intent);
							}

							finish();
							break;
						case 2:
							// Toast 只能在主线程显示
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(mContext, Rms, Toast.LENGTH_SHORT)
											.show();
								}
							});
							break;
						// Other Recode values are dropped without feedback and the screen stays
						// open.
						default:
							break;

						}
					} catch (JSONException e) {
						// A reply that is not JSON, or has no integer Recode, only prints the
						// trace. A null reply skips this block entirely.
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
