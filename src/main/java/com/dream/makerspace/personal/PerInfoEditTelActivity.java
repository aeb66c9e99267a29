/*
 * Edits the user's contact string and saves it to the server, using a TopBar instead of separate
 * back and save views. onCreate reads the user id from the "userInfo" preferences and the starting
 * text from the "tel" extra. It sets up the top bar, whose right action saves and left action
 * closes, then finds the edit box and fills it; the box must be found before setText is called.
 * Saving posts the trimmed text with interface code "U025" from a background task, and Recode 1
 * returns it under "tel" with result code 1 and finishes.
 */
package com.dream.makerspace.personal;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.base.BaseActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.TopBar;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class PerInfoEditTelActivity extends BaseActivity {	
	private EditText modify_tel_et;
	private LinearLayout ll_modify_tel_back;
	private TextView btn_modify_tel_save;
	SharedPreferenceUtil mPreferenceUtil;
	String userId;
	/**
	 * Replaced with the trimmed input when the save task runs, so the returned extra equals the
	 * sent value.
	 */
	String tel;
	private TopBar mTopbar;
	/**
	 * Used for the drawable lookup in initTopBar; it is the activity itself.
	 */
	Context mContext = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perinfo_edittelactivity);
		mPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mPreferenceUtil.getId();
		tel = getIntent().getStringExtra("tel");
		initTopBar();
		initViews();		
		modify_tel_et.setText(tel);
		
	}
	
	/**
	 * 初始化topbar
	 */
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("联系方式");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.search_new));
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			@Override
			public void rightClick() {// 保存
				// Each tap starts a new request through sendModifyMsg.
				sendModifyMsg();
			}
			@Override
			public void leftClick() {
				// Closes without setResult, so the caller receives a cancelled result.
				finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}
	
	public void initViews(){
		modify_tel_et = (EditText) findViewById(R.id.modify_tel_et);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("PerInfoEdittelActivity"); // 统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("PerInfoEdittelActivity");
	}
	
	/**
	 * 提交信息到服务器，修改
	 */
	private void sendModifyMsg() {
		/*
		 * 向服务器发送要访问的json数据
		 */
		putAsyncTask(new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				JSONObject mJsonObject = new JSONObject();
				// Outer whitespace is cut, so " 138 0000 " is sent as "138 0000".
				tel = modify_tel_et.getText().toString().trim();			
				try {
					mJsonObject.put("USERID", userId);
					mJsonObject.put("USERIMEI", MainActivity.PhoneIMEI);
					mJsonObject.put("USERMAIL", tel);				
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

				// A null reply, invalid JSON or a missing integer Recode all end without any user
				// feedback, and the screen stays open.
				if (myData != null) {
					try {
						JSONObject json = new JSONObject(myData);
						int reco = json.getInt("Recode");
						System.out.println("reco----->"+reco);
						switch (reco) {

						case 1:
							Intent intent = new Intent();
							System.out.println("tel----->"+tel);
							intent.putExtra("tel", tel);
							setResult(1, intent);
							finish();
							break;
						// Recode values other than 1 are ignored.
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
