/*
 * Collects the second page of a creator application, validates it, posts it to the server and
 * opens a result page. The form's values live in static fields on BecomeCreaterActivity, not in
 * this activity. prepareView fills the views from those fields, and the experience dialog, the
 * pickers and validate write back into them. GetData then serialises every one of them, plus the
 * stored user id, into one JSON request. The outcome comes back through onActivityResult: request
 * 201 for the pickers and 211 for the result page.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.R;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.utils.StringUtils;
import com.dream.makerspace.views.TopBar;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class BecomeCreaterSubmitActivity extends Activity implements View.OnClickListener {
	Context mContext = this;
	SharedPreferenceUtil mPreferenceUtil;
	private TopBar mTopbar; // 顶栏
	private EditText et_email, et_phone;
	private EditText et_advantage, et_project_demand, et_participate_demand;
	private RelativeLayout rl_experience,rl_gangwei,rl_lingyu,rl_treatment, rl_label;
	private TextView tv_experience, tv_gangwei, tv_lingyu,tv_treatment, tv_label;
	private Button bt_submit;
	private String userId;
	/**
	 * Zero-based index into experienceData, kept in step with the one-based static
	 * CREATERJINGYANID (index i pairs with ID i+1).
	 */
	private int experienceId = 0;
	private String[] experienceData = { "应届毕业生", "1-2年", "3-4年", "5-7年", "8-10年", "10年以上" };
	/**
	 * Set by ParseData and read right after it in onPostExecute to choose the message or next
	 * screen.
	 */
	private int Recode;
	private String Remsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_become_creater_submit);
		// The "userInfo" preferences supply the id that GetData sends as CREATERID.
		mPreferenceUtil = new SharedPreferenceUtil(BecomeCreaterSubmitActivity.this, "userInfo");
		userId = mPreferenceUtil.getId();
		// prepareView must run before initEvent, which sets listeners on the views it looks up.
		prepareView();
		initTopBar();
		initEvent();
	}

	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("申请成为创业者");
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {
			}

			@Override
			public void leftClick() {
				// Back closes the page without setting a result.
				finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Page tracking opened here is closed in onPause under the same page name.
		MobclickAgent.onPageStart("BecomeCreaterActivity"); 
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("BecomeCreaterActivity"); 
	}
	private void prepareView() {
		et_email = (EditText) findViewById(R.id.et_email);
		// Restores earlier input from the shared static fields, so coming back to this page shows
		// what was entered before.
		if (!StringUtils.isEmpty(BecomeCreaterActivity.CREATEREMAIL)) {
			et_email.setText(BecomeCreaterActivity.CREATEREMAIL);
		}
		et_phone = (EditText) findViewById(R.id.et_phone);
		if (!StringUtils.isEmpty(BecomeCreaterActivity.CREATERTEL)) {
			et_phone.setText(BecomeCreaterActivity.CREATERTEL);
		}

		et_advantage = (EditText) findViewById(R.id.et_advantage);
		et_project_demand = (EditText) findViewById(R.id.et_project_demand);
		et_participate_demand = (EditText) findViewById(R.id.et_participate_demand);

		rl_experience = (RelativeLayout) findViewById(R.id.rl_experience);
		tv_experience = (TextView) findViewById(R.id.tv_experience);

		// Example: a stored ID of "3" gives index 2, the third option; "" or null makes parseInt
		// throw, so the index becomes -1.
		try {
			experienceId = Integer.parseInt(BecomeCreaterActivity.CREATERJINGYANID) - 1;
		} catch (NumberFormatException e) {
			experienceId = -1;
		}
		// Any index outside 0..5 (for example an ID of "7", giving 6) falls back to the first
		// option.
		if (experienceId >= 0 && experienceId <= 5) {
			tv_experience.setText(experienceData[experienceId]);
		} else {
			tv_experience.setText(experienceData[0]);
			experienceId = 0;
			// Writes the default back so the ID that is sent matches the option shown.
			BecomeCreaterActivity.CREATERJINGYANID = "1";
		}

		
		rl_gangwei = (RelativeLayout) findViewById(R.id.rl_gangwei);
		tv_gangwei = (TextView) findViewById(R.id.tv_gangwei);
		rl_lingyu = (RelativeLayout) findViewById(R.id.rl_lingyu);
		tv_lingyu = (TextView) findViewById(R.id.tv_lingyu);
		rl_treatment = (RelativeLayout) findViewById(R.id.rl_treatment);
		tv_treatment = (TextView) findViewById(R.id.tv_treatment);
		rl_label = (RelativeLayout) findViewById(R.id.rl_label);
		tv_label = (TextView) findViewById(R.id.tv_label);

		bt_submit = (Button) findViewById(R.id.bt_submit);
		
		// Each label is overwritten only when a name is stored, otherwise the layout's own text
		// stays.
		if (!StringUtils.isEmpty(BecomeCreaterActivity.CREATERGANGWEINAME)) {
			tv_gangwei.setText(BecomeCreaterActivity.CREATERGANGWEINAME);
		}
		if (!StringUtils.isEmpty(BecomeCreaterActivity.CREATERLINGYUNAME)) {
			tv_lingyu.setText(BecomeCreaterActivity.CREATERLINGYUNAME);
		}
		if (!StringUtils.isEmpty(BecomeCreaterActivity.CREATERDAIYUNAME)) {
			tv_treatment.setText(BecomeCreaterActivity.CREATERDAIYUNAME);
		}
		if (!StringUtils.isEmpty(BecomeCreaterActivity.CREATERBIAOQIANNAME)) {
			tv_label.setText(BecomeCreaterActivity.CREATERBIAOQIANNAME);
		}
		if (!StringUtils.isEmpty(BecomeCreaterActivity.CREATERYOUSHI)) {
			et_advantage.setText(BecomeCreaterActivity.CREATERYOUSHI);
		}
		if (!StringUtils.isEmpty(BecomeCreaterActivity.CREATERPROGRAM)) {
			et_project_demand.setText(BecomeCreaterActivity.CREATERPROGRAM);
		}
		if (!StringUtils.isEmpty(BecomeCreaterActivity.CREATERCANYU)) {
			et_participate_demand.setText(BecomeCreaterActivity.CREATERCANYU);
		}

	}

	private void initEvent() {
		rl_experience.setOnClickListener(this);
		rl_gangwei.setOnClickListener(this);
		rl_lingyu.setOnClickListener(this);
		rl_treatment.setOnClickListener(this);
		rl_label.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
	}

	/**
	 * Trims first, so text made only of spaces counts as empty.
	 */
	private boolean isNull(EditText editText) {
		String temp = editText.getText().toString().trim();
		if (temp == null || temp.length() <= 0) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isNull(TextView textView) {
		String temp = textView.getText().toString().trim();
		if (temp == null || temp.length() <= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks email, phone, then the four picker IDs, and stops at the first gap with a toast.
	 * Returns true only when all six are filled; the three free-text fields may stay empty.
	 */
	private boolean validate() {
		boolean result = false;

		if (isNull(et_email)) {
			Toast.makeText(mContext, "请填写邮箱", Toast.LENGTH_SHORT).show();
			et_email.requestFocus();
		} else {
                // Email and phone are stored even if a later check fails, so they survive a failed
                // attempt.
                BecomeCreaterActivity.CREATEREMAIL = et_email.getText().toString().trim();
			if (isNull(et_phone)) {
			Toast.makeText(mContext, "请填写电话号码", Toast.LENGTH_SHORT).show();
			et_phone.requestFocus();
                } else {
                    BecomeCreaterActivity.CREATERTEL = et_phone.getText().toString().trim();
					// The stored IDs are tested, not the shown labels, so a picker must have saved
					// an ID.
					if (StringUtils.isEmpty(BecomeCreaterActivity.CREATERGANGWEIID)) {
						Toast.makeText(mContext, "请选择适应岗位", Toast.LENGTH_SHORT).show();
					} else if (StringUtils.isEmpty(BecomeCreaterActivity.CREATERLINGYUID)) {
						Toast.makeText(mContext, "请擅长领域", Toast.LENGTH_SHORT).show();
					} else if (StringUtils.isEmpty(BecomeCreaterActivity.CREATERDAIYUID)) {
						Toast.makeText(mContext, "请选择期望待遇", Toast.LENGTH_SHORT).show();
					} else if (StringUtils.isEmpty(BecomeCreaterActivity.CREATERBIAOQIANID)) {
						Toast.makeText(mContext, "请选择个人标签", Toast.LENGTH_SHORT).show();
					} else {
						// The optional texts are copied only once validation passes.
						BecomeCreaterActivity.CREATERYOUSHI = et_advantage.getText().toString().trim();
						BecomeCreaterActivity.CREATERPROGRAM = et_project_demand.getText().toString().trim();
						BecomeCreaterActivity.CREATERCANYU = et_participate_demand.getText().toString().trim();
		result = true;
					}
                }
            }
		return result;
	}

	/**
	 * Builds the request from all the static fields and posts it with ConnectUtils. The call runs
	 * in GetDataTask.doInBackground, off the UI thread, and returns the raw response text.
	 */
	private String GetData() {
		JSONObject json = new JSONObject();
		try {
			json.put("CREATERID", userId);
			json.put("CREATERNICK", BecomeCreaterActivity.CREATERNICK);
			json.put("CREATERREALNAME", BecomeCreaterActivity.CREATERREALNAME);
			json.put("CREATERBIRTH", BecomeCreaterActivity.CREATERBIRTH);
			json.put("CREATERSEX", BecomeCreaterActivity.CREATERSEX);
			json.put("CREATERXUELIID", BecomeCreaterActivity.CREATERXUELIID);
			json.put("CREATERXUELINAME", BecomeCreaterActivity.CREATERXUELINAME);
			json.put("CREATERXIANSTATUS", BecomeCreaterActivity.CREATERXIANSTATUS);
			json.put("CREATERXIANSTATUSDESC", BecomeCreaterActivity.CREATERXIANSTATUSDESC);
			json.put("CREATERPROVINCE", BecomeCreaterActivity.CREATERPROVINCE);
			json.put("CREATERCITY", BecomeCreaterActivity.CREATERCITY);
			json.put("CREATERCOUNTRY", BecomeCreaterActivity.CREATERCOUNTRY);
			json.put("CREATERDESC", BecomeCreaterActivity.CREATERDESC);
			
			json.put("CREATEREMAIL", BecomeCreaterActivity.CREATEREMAIL);
			json.put("CREATERTEL", BecomeCreaterActivity.CREATERTEL);
			json.put("CREATERJINGYANID", BecomeCreaterActivity.CREATERJINGYANID);
			json.put("CREATERJINGYANNAME", BecomeCreaterActivity.CREATERJINGYANNAME);
			json.put("CREATERGANGWEIID", BecomeCreaterActivity.CREATERGANGWEIID);
			json.put("CREATERLINGYUID", BecomeCreaterActivity.CREATERLINGYUID);
			json.put("CREATERDAIYUID", BecomeCreaterActivity.CREATERDAIYUID);
			json.put("CREATERBIAOQIANID", BecomeCreaterActivity.CREATERBIAOQIANID);
			json.put("CREATERYOUSHI", BecomeCreaterActivity.CREATERYOUSHI);
			json.put("CREATERPROGRAM", BecomeCreaterActivity.CREATERPROGRAM);
			json.put("CREATERCANYU", BecomeCreaterActivity.CREATERCANYU);
			json.put("CREATERPUBLIC", BecomeCreaterActivity.CREATERPUBLIC);
			json.put("CREATERZUOJI", BecomeCreaterActivity.CREATERZUOJI);
			json.put("CREATERQQ", BecomeCreaterActivity.CREATERQQ);
			json.put("CREATERSINA", BecomeCreaterActivity.CREATERSINA);
			json.put("CREATERADDRESS", BecomeCreaterActivity.CREATERADDRESS);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "C125";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}

	/**
	 * Returns true only for non-empty, parsable JSON whose Recode is 0, 1 or 2; it returns false
	 * for any other code, for bad JSON and for null or empty input.
	 */
	private boolean ParseData(String result) {
		boolean bRet = true;
		JSONObject jData;
		if (result != null && result.length() > 0) {
			try {
				jData = new JSONObject(result);
				// optInt gives 0 when the key is absent, so a reply without Recode takes the
				// Recode 0 branch.
				Recode = jData.optInt("Recode");
				Remsg = jData.optString("Remsg");
					if (Recode == 1 || Recode == 0 || Recode == 2) {
						bRet = true;
					} else {
						bRet = false;
					}
			} catch (JSONException e) {
				e.printStackTrace();
				bRet = false;
			}
		} else {
			bRet = false;
		}
		return bRet;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All four pickers share request code 201, so all four labels are refreshed whichever one
		// returned.
		if (requestCode == 201 && resultCode == RESULT_OK) {
			tv_gangwei.setText(BecomeCreaterActivity.CREATERGANGWEINAME);
			tv_lingyu.setText(BecomeCreaterActivity.CREATERLINGYUNAME);
			tv_treatment.setText(BecomeCreaterActivity.CREATERDAIYUNAME);
			tv_label.setText(BecomeCreaterActivity.CREATERBIAOQIANNAME);
		}
		// The result page closed with OK, so this page passes OK to its own caller and closes.
		if (requestCode == 211 && resultCode == RESULT_OK) { //提交成功
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
			finish();
		}
		// Code 212 comes from the result page's edit or re-audit actions; this page closes without
		// setting a result.
		if (requestCode == 211 && resultCode == 212) { //点击编辑
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
		 case R.id.rl_experience:
		     // The dialog opens with the current experienceId already selected.
		     new AlertDialog.Builder(mContext).setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)
		     .setSingleChoiceItems(experienceData, experienceId, new DialogInterface.OnClickListener() {
		
		     @Override
		     public void onClick(DialogInterface dialog, int which) {
                 BecomeCreaterActivity.CREATERJINGYANNAME = experienceData[which];
                 tv_experience.setText(BecomeCreaterActivity.CREATERJINGYANNAME);
		     experienceId = which;
                 // Stored one-based: picking index 3 saves "4", the inverse of the parse in
                 // prepareView.
                 BecomeCreaterActivity.CREATERJINGYANID = ""+(which + 1);
		     dialog.dismiss();
		     }
		     }).setNegativeButton("取消", null).show();
				break;
			case R.id.rl_gangwei:
				// Every picker row opens the same activity and differs only in the userClass extra
				// (1 to 4).
				intent=new Intent();
				intent.putExtra("userClass", 1);
				intent.setClass(mContext, BecomeCreaterGangWeiActivity.class);
				startActivityForResult(intent, 201);
				break;
			case R.id.rl_lingyu:
			    intent=new Intent();
				intent.putExtra("userClass", 2);
				intent.setClass(mContext, BecomeCreaterGangWeiActivity.class);
				startActivityForResult(intent, 201);
				break;
			case R.id.rl_treatment:
			    intent=new Intent();
				intent.putExtra("userClass", 3);
				intent.setClass(mContext, BecomeCreaterGangWeiActivity.class);
				startActivityForResult(intent, 201);
				break;
			case R.id.rl_label:
				intent=new Intent();
				intent.setClass(mContext, BecomeCreaterGangWeiActivity.class);
				intent.putExtra("userClass", 4);
				startActivityForResult(intent, 201);
				break;
		 case R.id.bt_submit:

		 // Nothing is sent unless validate passes, which also copies the field values into the
		 // static store.
		 if (validate()) {
		     new GetDataTask(true).execute();
		 }
		     break;
		 default:
		     break;
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog loadingDialog;
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			super();
			this.isDropDown = isDropDown;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The modal dialog covers the screen while the request runs and is closed at the end
			// of onPostExecute.
			loadingDialog = ProgressDialog.show(mContext, "提示", "正在努力提交数据！");
		}

		@Override
		protected String doInBackground(Void... params) {
			if (isDropDown) {
				return GetData();
			} else {
				return GetData();
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				if (ParseData(result)) {
					// 0 shows a login message, 1 opens the result page, and 2 shows the server's
					// own Remsg.
					if (Recode == 0) {
						Toast.makeText(mContext, "未登录", Toast.LENGTH_SHORT).show();
					} else if (1 == Recode) {
						Intent intent = new Intent();
                        intent.putExtra("state", 0);
                        intent.setClass(mContext, BecomeCreaterSubmitSuccessActivity.class);
                        // Request code 211 routes the result page's answer to onActivityResult
                        // above.
                        startActivityForResult(intent, 211);
					} else if (2 == Recode) {
						Toast.makeText(mContext, Remsg, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(mContext, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			// Dismissed after every branch, including the failure toasts.
			loadingDialog.dismiss();
		}
	}

}
