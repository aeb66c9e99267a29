/*
 * Shows one tutor's profile fetched from the server and lets the user open the tutor's lessons or
 * message board, or follow the tutor. onCreate binds the views, then GetDataTask runs GetData off
 * the main thread and ParseData on it. The reply decides whether the EmptyLayout shows a network
 * error or no data, or is dismissed. The same task reruns when the error layout is tapped and each
 * time the activity restarts, so counts and follow state refresh after the user comes back.
 * FollowTask only changes the follow label and never reloads the page.
 */
package com.dream.makerspace.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.personal.LoginActivity;
import com.dream.makerspace.utils.CollectionUtil;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;
import com.dream.makerspace.views.TopBar.topbarClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导师详情: the tutor whose TEACHID arrives in the extra "id", loaded with H084. 公开课 opens
 * TeacherPublicLessonActivity, 留言 opens ProjectMessageActivity (type 3), 关注 follows the tutor
 * (U018 type 6) and sends a logged-out user to LoginActivity.
 */
public class TutorDetailActivity extends Activity implements OnClickListener {
	/**
	 * Assigned at construction, so it is the activity itself; the listeners and tasks use it for
	 * intents and toasts.
	 */
	Context mContext = this;

	private TopBar mTopbar;
	private EmptyLayout error_layout;
	private ImageView iv_tutor_img;
	private TextView tv_tutor_name;
	private TextView tv_tutor_org;
	private TextView tv_tutor_info;
	private TextView tv_tutor_address;
	private TextView tv_tutor_ling;
	private TextView tv_tutor_lable;
	private TextView tv_tutor_desc;
	private TextView tv_tutor_lesson;
	private TextView tv_tutor_message;
	private TextView tv_tutor_follow;

	/**
	 * Comes from the "id" extra and is sent on as TEACHID, TeacherID and guanID. It is null when
	 * the extra is missing.
	 */
	private String tutorId;
	/**
	 * Holds the last MESSAGENUM from ParseData and is forwarded to the message board. It stays 0
	 * until a load succeeds.
	 */
	private int messageNum;
	/**
	 * Backed by the "userInfo" preferences, it supplies the login flag and the user id.
	 */
	private SharedPreferenceUtil mSharedPreferenceUtil;
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutor_detail);
		tutorId = getIntent().getStringExtra("id");
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory().cacheOnDisc().build();
		initTopBar();
		// prepareView must run before the network check because it binds error_layout, which both
		// branches below use, and puts it in the loading state.
		prepareView();

		// With no network no task is started, and the error layout waits for a tap to retry.
		if (!NetWorkUtils.isNetWorkAvaliable(mContext)) {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			new GetDataTask().execute();
		}
		error_layout.setOnLayoutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap first switches back to the loading state, then starts a fresh task.
				error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
				new GetDataTask().execute();
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from the lessons, the message board or login: the counts and the follow state may
		// have changed.
		new GetDataTask().execute();
	}

	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("导师详情");
		mTopbar.setOnTopbarClickListener(new topbarClickListener() {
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

	private void prepareView() {
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		iv_tutor_img = (ImageView) findViewById(R.id.iv_tutor_img);
		tv_tutor_name = (TextView) findViewById(R.id.tv_tutor_name);
		tv_tutor_org = (TextView) findViewById(R.id.tv_tutor_org);
		tv_tutor_info = (TextView) findViewById(R.id.tv_tutor_info);
		tv_tutor_address = (TextView) findViewById(R.id.tv_tutor_address);
		tv_tutor_ling = (TextView) findViewById(R.id.tv_tutor_ling);
		tv_tutor_lable = (TextView) findViewById(R.id.tv_tutor_lable);
		tv_tutor_desc = (TextView) findViewById(R.id.tv_tutor_desc);
		tv_tutor_lesson = (TextView) findViewById(R.id.tv_tutor_lesson);
		tv_tutor_message = (TextView) findViewById(R.id.tv_tutor_message);
		tv_tutor_follow = (TextView) findViewById(R.id.tv_tutor_follow);
		tv_tutor_lesson.setOnClickListener(this);
		tv_tutor_message.setOnClickListener(this);
		tv_tutor_follow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 公开课
		case R.id.tv_tutor_lesson:
			Intent intentLesson = new Intent();
			intentLesson.putExtra("TeacherID", tutorId);
			// PageSize and CurrentPage are passed as strings, asking for the first page of ten
			// lessons.
			intentLesson.putExtra("PageSize", "10");
			intentLesson.putExtra("CurrentPage", "1");
			intentLesson.setClass(mContext, TeacherPublicLessonActivity.class);
			startActivity(intentLesson);
			break;
		// 留言
		case R.id.tv_tutor_message:
			Intent intentMessage = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("guanID", tutorId);
			bundle.putString("type", "3");// 3：导师
			bundle.putInt("messageNum", messageNum);
			intentMessage.putExtras(bundle);
			intentMessage.setClass(mContext, ProjectMessageActivity.class);
			startActivity(intentMessage);
			break;
		// 关注
		case R.id.tv_tutor_follow:
			// A logged-out user gets a toast and the login screen. The follow is not retried after
			// login, so the user has to tap again.
			if (mSharedPreferenceUtil.getIsLogin()) {
				new FollowTask(mSharedPreferenceUtil.getId()).execute();
			} else {
				Toast.makeText(mContext, "登录后才能关注", Toast.LENGTH_SHORT).show();
				Intent intentLogin = new Intent();
				intentLogin.setClass(mContext, LoginActivity.class);
				startActivity(intentLogin);
			}
			break;
		}
	}

	private String GetData() {
		// Runs on GetDataTask's background thread and blocks until ConnectUtils returns the reply
		// text, or an empty string on failure.
		JSONObject json = new JSONObject();
		try {
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("TEACHID", tutorId);
			json.put("USERID", mSharedPreferenceUtil.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ConnectUtils.Post_Myparams(json.toString(), "H084");
	}

	/** Fills the screen from an H084 reply; false when the reply is empty, not JSON or not Recode 1. */
	private boolean ParseData(String result) {
		if (result == null || result.length() == 0) {
			return false;
		}
		try {
			JSONObject jData = new JSONObject(result);
			// optInt returns 0 when Recode is missing, so such a reply counts as a failure and no
			// view is touched.
			if (jData.optInt("Recode") != 1) {
				return false;
			}
			// All view updates here rely on ParseData being called only from onPostExecute, which
			// runs on the main thread.
			tv_tutor_name.setText(jData.optString("TEACHNAME"));
			tv_tutor_org.setText(jData.optString("TEACHORGNAME"));
			// Sex, type and year are joined by single spaces. A missing field becomes an empty
			// string through optString, so its spaces remain.
			tv_tutor_info.setText(jData.optString("TEACHSEX") + " " + jData.optString("TEACHTYPENAME") + " "
					+ jData.optString("TEACHYEAR"));
			tv_tutor_address.setText(jData.optString("TEACHADDRESS"));
			tv_tutor_ling.setText(jData.optString("TEACHLING"));
			// Labels arrive comma-separated; for example, "AI,IoT" is shown as "AI IoT".
			tv_tutor_lable.setText(jData.optString("TEACHLABLE").replace(",", " "));
			tv_tutor_desc.setText(jData.optString("TEACHDESC"));
			messageNum = jData.optInt("MESSAGENUM");
			tv_tutor_lesson.setText("公开课(" + jData.optInt("CLASSNUM") + ")");
			tv_tutor_message.setText("留言(" + messageNum + ")");
			// IS_SHOU equal to 1 shows the followed label. Any other value, including a missing
			// field, shows the plain follow label.
			tv_tutor_follow.setText(jData.optInt("IS_SHOU") == 1 ? "已关注" : "关注");
			ImageLoader.getInstance().displayImage(jData.optString("TEACHIMG"), iv_tutor_img, options);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return GetData();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Empty text means ConnectUtils hit a network error, a timeout or a non-200 reply. A
			// reply that is not JSON or is not Recode 1 shows NODATA instead.
			if (result == null || result.length() == 0) {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			} else if (ParseData(result)) {
				error_layout.dismiss();
			} else {
				error_layout.setErrorType(EmptyLayout.NODATA);
			}
		}
	}

	/** 关注: U018 with type 6 (tutor). */
	private class FollowTask extends AsyncTask<Void, Void, Integer> {
		private String userId;

		public FollowTask(String userId) {
			this.userId = userId;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Runs off the main thread, and onPostExecute compares the returned code with 1.
			return CollectionUtil.getResult(userId, "6", tutorId);
		}

		@Override
		protected void onPostExecute(Integer recode) {
			super.onPostExecute(recode);
			// Success only changes the label locally. The counts are not reloaded, and on failure
			// the label is left as it was.
			if (recode == 1) {
				tv_tutor_follow.setText("已关注");
				Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
