/*
 * Lets the user edit a Sina Weibo value and save it. onCreate fills the field from the "sina"
 * Intent extra. The top bar's right button calls sendModifyMsg, whose background task posts via
 * ConnectUtils and reads "Recode" from the reply. A code of 1 sends the trimmed text back under
 * result code 29 with the "sina" key and closes the screen. Otherwise a failure toast is posted to
 * the UI thread, and the left button or back key simply finishes.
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

public class PersonCenterEntreEditSinaActivity extends BaseActivity {
	private Context mContext = this;
	private TopBar mTopbar;
	private EditText et_pces_desc;
	private SharedPreferenceUtil mSharedPreferenceUtil;
	private String  userId,sina;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_entrepreneur_sina);
		// 初始化用户信息
		mSharedPreferenceUtil = new SharedPreferenceUtil(mContext,
				"userInfo");
		userId = mSharedPreferenceUtil.getId();
		// Null when the caller passes no "sina" extra, which shows an empty field.
		sina = getIntent().getStringExtra("sina");
		et_pces_desc = (EditText) findViewById(R.id.et_pces_desc);
		et_pces_desc.setText(sina);
		initTopBar();
	}
	
	/**
	 * 初始化顶部栏
	 */
	private void initTopBar() {

		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("保存微博");
		mTopbar.setRigheText("保存");

		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {
				sendModifyMsg();
			}

			@Override
			public void leftClick() {
				PersonCenterEntreEditSinaActivity.this.finish();
			}
		});
		// Turns on both top bar buttons used by the listener set above.
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, true);
	}
	
	private void sendModifyMsg() {
		AsyncTask<Void, Void, String> modifyTask = new AsyncTask<Void, Void, String>() {
			
			@Override
			protected String doInBackground(Void... params) {
				JSONObject json = new JSONObject();
				// Stored trimmed, so the value sent back has no leading or trailing spaces.
				sina = et_pces_desc
						.getText().toString().trim();
				String data_params = json.toString();
				String code_params = "";
				String myData = ConnectUtils.Post_Myparams(data_params,
						code_params);
				// With no reply text, nothing is parsed or shown and the screen remains.
				if (myData != null && myData.length() > 0) {
					try {
						JSONObject jData = new JSONObject(myData);
						int code = jData.getInt("Recode");
						if (code == 1) {
							Intent intent = new Intent();
							intent.putExtra("sina", sina);
							// Result code 29 with the "sina" extra is set only when "Recode"
							// equals 1.
							setResult(29, intent);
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
						// Parse errors are printed only; no toast appears and no result is set.
						e.printStackTrace();
					}
				}
				
				
				return null;
			}
		};
		
		// Passed to BaseActivity's putAsyncTask instead of being executed directly.
		putAsyncTask(modifyTask);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // Finishes on the down event of the back key only.
		  if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			  finish();
		   }		
		return false;
	}
}
