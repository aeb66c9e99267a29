/*
 * Collects a name, contact details and cooperation text, and sends them as an invitation to the
 * user whose id arrives as the "toID" intent extra. onCreate and onResume prefill the name and
 * contact fields from the "userInfo" preferences. The top bar's right button opens LoginActivity
 * for a user who is not logged in. Otherwise it runs validata and, if that passes,
 * confirmInvatation, which posts the stored values in the background and closes the screen on
 * success.
 */
package com.dream.makerspace.maker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.personal.LoginActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.TopBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class InvitationStartBusinessActivity extends Activity implements View.OnClickListener{

	Context mContext = this;
	private TopBar mTopbar;
	@ViewInject(R.id.invitation_your_name_edittext)
	private EditText nametEditText;
	@ViewInject(R.id.invitation_contact_information_edittext)
	private EditText contactInformationEditText;
	@ViewInject(R.id.invitation_cooperative_content_edittext)
	private EditText cooperativeContextEditText;
	private String mName;
	private String mPhone;
	SharedPreferenceUtil mSharedPreferenceUtil;
	private String userID;
	private String toID;
	private String contactinformation;
	private String cooperativecontent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitation_start_businessl_activity);

		ViewUtils.inject(this);
		initTopBar();
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userID = mSharedPreferenceUtil.getId();
		mName = mSharedPreferenceUtil.getUserName();
		mPhone = mSharedPreferenceUtil.getUserPhone();	
		// Empty values and the literal text "null" are skipped, so the field keeps its current
		// content instead of showing "null".
		if(!TextUtils.isEmpty(mName)&& !"null".equals(mName)	){
			nametEditText.setText(mName);
		}
		if(!TextUtils.isEmpty(mPhone)&&!"null".equals(mPhone)){
			contactInformationEditText.setText(mPhone);
		}
		
		Bundle mBundle = getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with a "toID" extra.
		toID = mBundle.getString("toID");

	}
	/**
	 * Repeats the prefill so that values saved while another screen was open, such as after
	 * logging in, show on return. A non-empty stored value overwrites what the user typed in these
	 * two fields.
	 */
	public void onResume() {
		super.onResume();
	    MobclickAgent.onResume(this);  
	    MobclickAgent.onPageStart("InvitationStartBusinessActivity"); 
		mName = mSharedPreferenceUtil.getUserName();
		mPhone = mSharedPreferenceUtil.getUserPhone();	
		if(!TextUtils.isEmpty(mName)&& !"null".equals(mName)	){
			nametEditText.setText(mName);
		}
		if(!TextUtils.isEmpty(mPhone)&&!"null".equals(mPhone)){
			contactInformationEditText.setText(mPhone);
		}
	    }
	
	public void onPause() {
		super.onPause();
	    MobclickAgent.onPause(this);
	    MobclickAgent.onPageEnd("InvitationStartBusinessActivity"); 
	    }
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("创业邀请");
		mTopbar.setRigheText("完成");

		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {
				// A user who is not logged in is sent to the login screen, and nothing is sent
				// until they come back and press the button again.
				if (mSharedPreferenceUtil.getIsLogin()) {
					if (validata()) {
						confirmInvatation();
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(InvitationStartBusinessActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			}

			@Override
			public void leftClick() {
				finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, true);
	}


	private boolean isNull(EditText editText) {

		String text = editText.getText().toString().trim();
		if (text == null || text.length() <= 0) {

			return true;
		} else {

			return false;
		}

	}
	/**
	 * Checks content, then contact, then name, and stops at the first blank field with a toast and
	 * focus on it. Each field that passes is copied into its member, and confirmInvatation reads
	 * those members, so it must run only after this returns true.
	 */
	private boolean validata() {

		boolean isVaildata = false;

		if (isNull(cooperativeContextEditText)) {
			Toast.makeText(this, "请输入您的合作内容", Toast.LENGTH_LONG).show();
			cooperativeContextEditText.requestFocus();
		} else {
			cooperativecontent = cooperativeContextEditText.getText().toString();
			if (isNull(contactInformationEditText)) {
				Toast.makeText(this, "请输入您的联系方式", Toast.LENGTH_LONG).show();
				contactInformationEditText.requestFocus();
			} else {
				contactinformation = contactInformationEditText.getText().toString();
				if (isNull(nametEditText)) {
					Toast.makeText(this, "请输入您的称呼", Toast.LENGTH_LONG).show();
					nametEditText.requestFocus();
				} else {
					mName = nametEditText.getText().toString();
					isVaildata = true;
				}
			}
		}

		return isVaildata;

	}

  /**
   * The contact text goes into both INVITATIONTEL and INVITATIONNOTE, and the target is the toID
   * from the intent.
   */
  private void confirmInvatation() {
		new AsyncTask<Void, Void, String>() {
			// 放在线程池实现的方法doInBackground 这里是最重要的地方，
			// 是一个抽象方法，子类必须实现。这里的所有代码都会放在线程池中运行。
			@Override
			protected String doInBackground(Void... parms) {
				JSONObject json = new JSONObject();
				try {
					json.put("USERIMEI", MainActivity.PhoneIMEI);
					json.put("INVITATIONPEOPLE", mName);
					json.put("INVITATIONTEL", contactinformation);
					json.put("INVITATIONDESC", cooperativecontent);
					json.put("TYPEID", "1");
					json.put("INVITATIONNOTE", contactinformation);
					json.put("ToID", toID);
					json.put("USERID", userID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String data_params = json.toString(); // 传参数.
				String code_params = "G066";
				String myData = ConnectUtils.Post_Myparams(data_params,
						code_params);
				return myData;
			}

			// onPostExecute方法用于在执行完后台任务后更新UI,显示结果
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// An empty response is ignored. Recode 1 finishes the activity, Recode 2 keeps the
				// form open for another try, and any other code shows nothing.
				if (result != "" && result.length() > 0) {
					try {
						int reco = new JSONObject(result).getInt("Recode");
						if (reco == 1) {
							Toast.makeText(InvitationStartBusinessActivity.this,"邀请成功", Toast.LENGTH_SHORT).show();
							InvitationStartBusinessActivity.this.finish();
						}
						if (reco == 2) {
							Toast.makeText(InvitationStartBusinessActivity.this,"邀请失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}.execute();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
