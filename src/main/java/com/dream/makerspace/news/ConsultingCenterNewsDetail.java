/*
 * A screen showing one news item. onCreate checks the network and then runs GetDataTask. Its reply
 * fills the views through ParseData, and its outcome decides which state the EmptyLayout shows.
 * The data is fetched again each time the screen restarts, and whenever the error layout is
 * tapped. The comment and collect buttons either open other screens or run CollectTask, which
 * marks the button as collected on success.
 */
package com.dream.makerspace.news;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情: the news item whose NewsID arrives in the extra "NewsID", loaded with N086. 评论 opens
 * ConsultingCenterNewsWordsActivity (GuanID), 收藏 collects the item (U018 type 8) and sends a
 * logged-out user to LoginActivity.
 */
public class ConsultingCenterNewsDetail extends Activity implements OnClickListener {
	/**
	 * The Activity itself, kept as a field and used as the context for toasts, intents and the
	 * network check.
	 */
	Context mContext = this;

	private TopBar mTopbar;
	private EmptyLayout error_layout;
	private TextView tv_news_title;
	private TextView tv_news_time;
	private ImageView iv_news_img;
	private TextView tv_news_content;
	private TextView tv_news_comment;
	private TextView tv_news_collect;

	/**
	 * The news id from the "NewsID" extra. It is used in the N086 request, as the collected item
	 * id, and as GuanID for the comments screen.
	 */
	private String newsId;
	private SharedPreferenceUtil mSharedPreferenceUtil;
	/**
	 * Cache options for the header image, shared by every reload.
	 */
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consulting_center_news_detail);
		newsId = getIntent().getStringExtra("NewsID");
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		initTopBar();
		prepareView();

		// Without a network no request is started, but the error layout is already clickable. A
		// tap on it runs the first load.
		if (!NetWorkUtils.isNetWorkAvaliable(mContext)) {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			new GetDataTask().execute();
		}
		error_layout.setOnLayoutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry first shows the loading state, so the user sees it is working before the
				// task finishes.
				error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
				new GetDataTask().execute();
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from the comments or login: the comment count and the collected state may have changed.
		new GetDataTask().execute();
	}

	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("资讯详情");
		mTopbar.setOnTopbarClickListener(new topbarClickListener() {
			@Override
			public void rightClick() {
			}

			@Override
			public void leftClick() {
				finish();
			}
		});
		// Shows button 0 and hides button 1. Only leftClick acts, closing the screen.
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}

	private void prepareView() {
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		tv_news_title = (TextView) findViewById(R.id.tv_news_title);
		tv_news_time = (TextView) findViewById(R.id.tv_news_time);
		iv_news_img = (ImageView) findViewById(R.id.iv_news_img);
		tv_news_content = (TextView) findViewById(R.id.tv_news_content);
		tv_news_comment = (TextView) findViewById(R.id.tv_news_comment);
		tv_news_collect = (TextView) findViewById(R.id.tv_news_collect);
		tv_news_comment.setOnClickListener(this);
		tv_news_collect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 评论
		case R.id.tv_news_comment:
			Intent intent = new Intent();
			// The comments screen takes the news id under the key GuanID.
			intent.putExtra("GuanID", newsId);
			intent.setClass(mContext, ConsultingCenterNewsWordsActivity.class);
			startActivity(intent);
			break;
		// 收藏
		case R.id.tv_news_collect:
			if (mSharedPreferenceUtil.getIsLogin()) {
				// The user id is read at click time, so a login done since the screen opened is
				// used.
				new CollectTask(mSharedPreferenceUtil.getId()).execute();
			} else {
				Toast.makeText(mContext, "登录后才能收藏", Toast.LENGTH_SHORT).show();
				Intent intentLogin = new Intent();
				intentLogin.setClass(mContext, LoginActivity.class);
				startActivity(intentLogin);
			}
			break;
		}
	}

	/**
	 * Runs on the background thread. USERID is sent with the request so the reply's IS_SHOU
	 * reflects this user's collected state.
	 */
	private String GetData() {
		JSONObject json = new JSONObject();
		try {
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("NewsID", newsId);
			json.put("USERID", mSharedPreferenceUtil.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ConnectUtils.Post_Myparams(json.toString(), "N086");
	}

	/** Fills the screen from an N086 reply; false when the reply is empty, not JSON or not Recode 1. */
	private boolean ParseData(String result) {
		// An empty reply fails before parsing. GetDataTask already reports an empty result on its
		// own branch, so this check only guards callers other than GetDataTask.
		if (result == null || result.length() == 0) {
			return false;
		}
		try {
			JSONObject jData = new JSONObject(result);
			// optInt returns 0 when Recode is missing, so a reply without it counts as a failure.
			if (jData.optInt("Recode") != 1) {
				return false;
			}
			tv_news_title.setText(jData.optString("NewsName"));
			tv_news_time.setText(jData.optString("NewsTime"));
			tv_news_content.setText(jData.optString("NewsContent"));
			// An example: MESSAGENUM 7 gives the label "评论(7)". A missing count shows 0.
			tv_news_comment.setText("评论(" + jData.optInt("MESSAGENUM") + ")");
			// Only IS_SHOU exactly 1 shows 已收藏. Any other value, or a missing one, sets the label
			// back to 收藏 on each reload.
			tv_news_collect.setText(jData.optInt("IS_SHOU") == 1 ? "已收藏" : "收藏");
			ImageLoader.getInstance().displayImage(jData.optString("NewsImg"), iv_news_img, options);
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
			// Three outcomes are separated here. No reply means a network error. A reply that
			// parses with Recode 1 hides the layout. Any other reply shows no data.
			if (result == null || result.length() == 0) {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			} else if (ParseData(result)) {
				error_layout.dismiss();
			} else {
				error_layout.setErrorType(EmptyLayout.NODATA);
			}
		}
	}

	/** 收藏: U018 with type 8 (news). */
	private class CollectTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * The id captured when the task was created, which is the logged-in user at click time.
		 */
		private String userId;

		public CollectTask(String userId) {
			this.userId = userId;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Type "8" marks the collected item as news.
			return CollectionUtil.getResult(userId, "8", newsId);
		}

		@Override
		protected void onPostExecute(Integer recode) {
			super.onPostExecute(recode);
			// On success only the label changes. A later reload can set it again from IS_SHOU.
			if (recode == 1) {
				tv_news_collect.setText("已收藏");
				Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "收藏失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
