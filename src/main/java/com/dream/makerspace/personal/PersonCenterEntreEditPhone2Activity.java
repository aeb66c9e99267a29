/*
 * Lets the user edit the landline number. onCreate fills the EditText from the "phone2" intent
 * extra, and the top bar's right button calls sendModifyMsg. That method hands BaseActivity's
 * putAsyncTask a task that reads the trimmed input and posts through ConnectUtils. On a Recode of
 * 1 the task returns the input to the caller under result code 27 and finishes; other codes show a
 * failure Toast.
 */
package com.dream.makerspace.personal;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.dream.makerspace.R;
import com.dream.makerspace.base.BaseActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.TopBar;

import org.json.JSONObject;

/*
 * 创业中心-个人信息-保存座机
 */
public class PersonCenterEntreEditPhone2Activity extends BaseActivity {

	private TopBar mTopbar;
	private Context mContext = this;
	private EditText et_pcep2_desc;
	private SharedPreferenceUtil mSharedPreferenceUtil; 
	private String userId,phone2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_entrepreneur_phone2);
		mSharedPreferenceUtil = new SharedPreferenceUtil(mContext, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		// A missing extra yields null, which setText shows as empty text.
		phone2 = getIntent().getStringExtra("phone2");
		et_pcep2_desc = (EditText) findViewById(R.id.et_pcep2_desc);
		et_pcep2_desc.setText(phone2);
		initTopBar();
	}

	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("保存座机");
		mTopbar.setRigheText("保存");
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			@Override
			public void rightClick() {
				sendModifyMsg();
			}
			@Override
			public void leftClick() {
				finish();
				
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, true);
	}

	private void sendModifyMsg() {
		putAsyncTask(new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				
				JSONObject json = new JSONObject();
				// Overwrites the field with the trimmed input; this value is what goes into the
				// result extra.
				phone2 = et_pcep2_desc.getText().toString().trim();
				String data_params = json.toString();
				String code_params = "";
				String myData = ConnectUtils.Post_Myparams(data_params,
						code_params);
				
				// A null or empty reply, or one that fails to parse, does nothing: no Toast
				// appears and the screen stays open.
				if (myData != null && myData.length() > 0) {
					try {
						int recode = new JSONObject(myData).getInt("Recode");
						if (recode == 1) {
							Intent intent = new Intent();
							intent.putExtra("phone2", phone2);
							// The result must be set before finish so the caller receives code 27
							// with the "phone2" extra.
							setResult(27, intent);
							finish();
						} else {
							// Toast 需在主线程显示
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(mContext, "修改失败",
											Toast.LENGTH_LONG).show();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return null;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back on key-down finishes without setting a result, so the caller sees RESULT_CANCELED
		// and keeps the previous number.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return false;
	}
}
