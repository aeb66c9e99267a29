/*
 * Shows the contact details of a creator tied to an invitation: a head image plus name, phone, QQ,
 * email and Sina text. onCreate reads the stored user id, binds the views and top bar, reads the
 * invitation id from the intent, then starts getPartDetailTask. That task runs getData in the
 * background to fill the six to* fields, and its onPostExecute copies them into the views on the
 * UI thread. The fields start empty, so a skipped or failed request leaves blank text.
 */
package com.dream.makerspace.maker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.RoundImageView;
import com.dream.makerspace.views.TopBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MakerDetailContactActivity extends Activity implements
		View.OnClickListener {
	private RoundImageView createrContactHeadImg;
	private TextView createrContactName;
	private TextView createrContactPhone;
	private TextView createrContactQQ;
	private TextView createrContactEmail;
	private TextView createrContactSina;

	Context mContext = this;
	Bundle bundle;
	private TopBar mTopbar;
	SharedPreferenceUtil mSharedPreferenceUtil;
	/**
	 * Placeholder until onCreate replaces it with the id stored in the userInfo preferences; it is
	 * sent as USERID.
	 */
	private String userId = "0";
	private String invitationid;

	/**
	 * Written by getData inside doInBackground and read only in onPostExecute, which runs after
	 * it.
	 */
	private String toimg = "";
	private String toname = "";
	private String tophone = "";
	private String toQQ = "";
	private String toemail = "";
	private String tosina = "";

	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makerdetail_contact_activity);
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		// Views must be bound before the task starts, since onPostExecute writes into them.
		prepareView();
		initTopBar();
		initEvents();
		// The launching intent must carry extras holding an invitationid string; it is read before
		// the task starts so getData can send it.
		bundle = this.getIntent().getExtras();
		invitationid = bundle.getString("invitationid");
		new getPartDetailTask().execute();
	}

	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("联系方式");
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {
			}

			@Override
			public void leftClick() {
				finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the page end and pause in onPause, so the analytics page time covers only
		// the visible period.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MakerDetailContactActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MakerDetailContactActivity");
	}

	private void prepareView() {
		createrContactHeadImg = (RoundImageView) findViewById(R.id.create_contact_head_img);
		createrContactName = (TextView) findViewById(R.id.create_contact_name);
		createrContactPhone = (TextView) findViewById(R.id.create_contact_phone);
		createrContactQQ = (TextView) findViewById(R.id.create_contact_QQ);
		createrContactEmail = (TextView) findViewById(R.id.create_contact_email);
		createrContactSina = (TextView) findViewById(R.id.create_contact_sina);

	}

	private void initEvents() {

	}

	class getPartDetailTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Without a network getData is skipped and the empty fields are shown; onPostExecute
			// ignores the null return.
			if (NetWorkUtils.isNetWorkAvaliable(mContext)) {
				getData();
			}
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ImageLoader.getInstance().displayImage(toimg, createrContactHeadImg,
					options);
			createrContactName.setText(toname);
			createrContactPhone.setText(tophone);
			createrContactQQ.setText(toQQ);
			createrContactEmail.setText(toemail);
			createrContactSina.setText(tosina);
		}
	}

	/**
	 * Posts INVITATIONID, USERID and OPERID 0 with the request code and, only when Recode is 1,
	 * copies six strings from the reply. Keys are read one by one, so a missing key stops the copy
	 * there: if TOQQ is absent, name and phone are set while QQ, email, Sina and image keep their
	 * earlier values.
	 */
	private void getData() {
		JSONObject json = new JSONObject();
		try {
			json.put("INVITATIONID", invitationid);
			json.put("USERID", userId);
			json.put("OPERID", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String data_params = json.toString();
		String code_params = "C048";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		// A null reply leaves all fields unchanged.
		if (myData != null) {
			try {
				JSONObject myDataObj = new JSONObject(myData);
				int Recode = myDataObj.getInt("Recode");
				if (Recode == 1) {
					toname = myDataObj.getString("TONAME");
					tophone = myDataObj.getString("TOPHONE");
					toQQ = myDataObj.getString("TOQQ");
					toemail = myDataObj.getString("TOEMAIL");
					tosina = myDataObj.getString("TOSINA");
					toimg = myDataObj.getString("TOIMG");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

}
