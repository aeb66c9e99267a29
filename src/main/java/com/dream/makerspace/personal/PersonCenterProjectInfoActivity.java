/*
 * Shows one project's details. It takes the project id from the intent extra "id" and the user id
 * from the "userInfo" preferences, then sends both as JSON with request code G121 through
 * ConnectUtils on a background AsyncTask. The reply fills the text views and the image. An
 * EmptyLayout shows loading, then either hides or shows an error the user can tap to retry. Four
 * rows open related screens and pass the project id as ProgramID.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.R;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonCenterProjectInfoActivity extends Activity implements
		View.OnClickListener {

	private TextView tv_pcpi_projectname, tv_pcpi_status, tv_pcpi_stage,
			tv_pcpi_content, tv_pcpi_time, tv_pcpi_address, tv_pcpi_territory;
	private ImageView iv_pcpi_img;
	private TopBar mTopbar;
	/**
	 * title is filled only by a successful reply and is passed on as ProjectName. remsg holds the
	 * server message shown when Recode is 2.
	 */
	private String userId, projectId, title, remsg;
	/**
	 * Last Recode read by parseData, checked by onPostExecute.
	 */
	private int code, code_temp;
	private EmptyLayout error_layout;
	private SharedPreferenceUtil mSharedPreferenceUtil;
	private Context mContext = PersonCenterProjectInfoActivity.this;
	private RelativeLayout rl_pcpi_test, rl_pcpi_intention, rl_pcpi_postnotes,
			rl_pcpi_joinnotes;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.person_center_projectinfo);
		Intent intent = getIntent();
		// getExtras() must not be null, so the starting intent has to carry the "id" extra.
		projectId = intent.getExtras().getString("id");
		mSharedPreferenceUtil = new SharedPreferenceUtil(mContext, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory().cacheOnDisc().build();
		// prepareView must run before initEvent and before any request, since initEvent and
		// parseData use the views it looks up.
		initTopBar();
		prepareView();
		initEvent();
		// Looked up before the first task starts because onPostExecute writes to it.
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		if (!NetWorkUtils.isNetWorkAvaliable(mContext)) {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			new GetDataFromServer().execute();
		}
		// A tap on the error layout starts a fresh request without repeating the network check
		// above.
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new GetDataFromServer().execute();
			}
		});
	}

	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("项目信息");
		// The left button closes the screen. The right one does nothing.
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

	/**
	 * GetData runs off the main thread. onPostExecute runs on the UI thread, which is why
	 * parseData can set views there.
	 */
	private class GetDataFromServer extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			return GetData();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty reply shows the error layout, from which the user can retry.
			if (null == result || result.length() <= 0) {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			} else {
				parseData(result);
				// Recode 1 hides the layout and shows the content. Recode 2 shows the server's
				// message and keeps the error layout up for a retry.
				if (code == 1) {
					error_layout.dismiss();
				} else if (code == 2) {
					Toast.makeText(mContext, remsg, Toast.LENGTH_LONG).show();
					error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			}
		}
	}

	/**
	 * Builds a JSON body with PROGRAMID and USERID. It returns the raw reply from
	 * ConnectUtils.Post_Myparams, and onPostExecute treats a null or empty reply as a failure.
	 */
	private String GetData() {
		JSONObject json = new JSONObject();
		try {
			json.put("PROGRAMID", projectId);
			json.put("USERID", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "G121";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}

	/**
	 * getInt("Recode") throws if the key is missing, which the catch swallows. The optString calls
	 * give an empty string for missing fields instead. The result is also stored in the code
	 * field.
	 */
	private int parseData(String result) {
		try {
			JSONObject jData = new JSONObject(result);
			code = jData.getInt("Recode");
			if (code == 1) {
				title = jData.optString("PROGRAMNAME");
				tv_pcpi_projectname.setText(title);
				String state = jData.optString("STATUSDESC");
				tv_pcpi_status.setText(state);
				// The first and third status labels share one colour and the second uses another.
				// Any other label keeps the view's current colour.
				if("待审核".equals(state)) {
					tv_pcpi_status.setTextColor(0xFFFD9110);
				} else if("已拒绝".equals(state)) {
					tv_pcpi_status.setTextColor(0xFFDA0101);
				} else if("已通过".equals(state)) {
					tv_pcpi_status.setTextColor(0xFFFD9110);
				}
				tv_pcpi_stage.setText(jData.optString("PROGRAMSTAGE"));
				tv_pcpi_content.setText(jData.optString("PROGRAMDESC"));
				tv_pcpi_time.setText(jData.optString("ADDTIME"));
				tv_pcpi_address.setText(jData.optString("ADDRESS"));
				tv_pcpi_territory.setText(jData.optString("PROGRAMLING"));
				// The PROGRAMIMG URI is loaded asynchronously with the memory- and disc-cached
				// options built in onCreate.
				ImageLoader.getInstance().displayImage(
						jData.optString("PROGRAMIMG"), iv_pcpi_img, options);
			} else if (code == 2) {
				remsg = jData.optString("Remsg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	private void prepareView() {
		tv_pcpi_projectname = (TextView) findViewById(R.id.tv_pcpi_projectname);
		tv_pcpi_status = (TextView) findViewById(R.id.tv_pcpi_status);
		tv_pcpi_stage = (TextView) findViewById(R.id.tv_pcpi_stage);
		tv_pcpi_content = (TextView) findViewById(R.id.tv_pcpi_content);
		tv_pcpi_time = (TextView) findViewById(R.id.tv_pcpi_time);
		tv_pcpi_address = (TextView) findViewById(R.id.tv_pcpi_address);
		tv_pcpi_territory = (TextView) findViewById(R.id.tv_pcpi_territory);
		iv_pcpi_img = (ImageView) findViewById(R.id.iv_pcpi_img);
		rl_pcpi_test = (RelativeLayout) findViewById(R.id.rl_pcpi_test);
		rl_pcpi_intention = (RelativeLayout) findViewById(R.id.rl_pcpi_intention);
		rl_pcpi_postnotes = (RelativeLayout) findViewById(R.id.rl_pcpi_postnotes);
		rl_pcpi_joinnotes = (RelativeLayout) findViewById(R.id.rl_pcpi_joinnotes);
	}

	/**
	 * The activity itself handles all four row clicks, dispatched by view id in onClick.
	 */
	private void initEvent() {
		rl_pcpi_test.setOnClickListener(this);
		rl_pcpi_intention.setOnClickListener(this);
		rl_pcpi_postnotes.setOnClickListener(this);
		rl_pcpi_joinnotes.setOnClickListener(this);
	}

	/**
	 * Every row passes projectId as ProgramID. Only the test screen also gets ProjectName, which
	 * is null if tapped before the data has loaded.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_pcpi_test: // 测试
			Intent intentTest = new Intent();
			intentTest.putExtra("ProgramID", projectId);
			intentTest.putExtra("ProjectName", title);
			intentTest.setClass(mContext, PersonCenterTestActivity.class);
			startActivity(intentTest);
			break;
		case R.id.rl_pcpi_intention: // 投资意向
			Intent intentInvest = new Intent();
			intentInvest.putExtra("ProgramID", projectId);
			intentInvest.setClass(mContext,
					PersonCenterInvestIntentActivity.class);
			startActivity(intentInvest);
			break;
		case R.id.rl_pcpi_postnotes: // 发出
			Intent intentPostNote = new Intent();
			intentPostNote.putExtra("ProgramID", projectId);
			intentPostNote.setClass(mContext,
					ProjectInfoPostNoteActivity.class);
			startActivity(intentPostNote);
			break;
		case R.id.rl_pcpi_joinnotes: // 收到
			Intent intentJoinNote = new Intent();
			intentJoinNote.putExtra("ProgramID", projectId);
			intentJoinNote.setClass(mContext,
					PersonCenterJoinNoteActivity.class);
			startActivity(intentJoinNote);
			break;
		default:
			break;
		}
	}
}
