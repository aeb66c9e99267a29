/*
 * Lets a signed-in user rate and review one order. onCreate reads the order id, shop image, name,
 * description and two prices from the launching Intent's extras, and initViews shows them. The top
 * bar's right button posts the typed text and the star rating to the server. The user id comes
 * from the "userInfo" preferences; when it is empty or "0" the login screen is opened, but setup
 * here still goes on. A reply with Recode 1 sets RESULT_OK and closes the screen; other replies
 * leave it open.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.R;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.utils.StringUtils;
import com.dream.makerspace.views.TopBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 
 * 订 单 评 价
 *
 */
public class CommentActivity extends Activity implements View.OnClickListener {
	Context mContext;
	private TopBar mTopbar;

	private ImageView commentShopImg;
	private TextView commentShopname;
	private TextView commentShopdesc;
	private EditText commentShopcomment;
	Bundle bundle;
	String orderId;
	String shopimgurl;
	String shopname;
	String shopdesc;
	String orderprice;
	String orderprice_yuan;
	
	private TextView tv_price;
	private TextView tv_price_yuan;
	private RatingBar commentBigRatingBar;
	private TextView tv_score;
	String userId;
	String comment;
	SharedPreferenceUtil mSharedPreferenceUtil;
	/**
	 * Star rating sent as EVALNUM1; it starts at 5 and is overwritten with the rating bar's
	 * whole-number value when the comment is posted.
	 */
	int startlevel = 5;
	DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.comment_activity);
		// Resizes the layout to sit above the soft keyboard and keeps the keyboard closed when the
		// screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
		 			| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		// An empty or "0" id means no user is stored. The login screen is started on top, but this
		// method does not return, so the order extras below are still read.
		if ("".equals(userId) || "0".equals(userId)) {
			Intent intent = new Intent();
			intent.setClass(CommentActivity.this, LoginActivity.class);
			startActivity(intent);
		}
		
		initTopBar();
		
		// getExtras() is used without a null check, so the launching Intent must carry extras; a
		// key missing from the bundle gives a null string, which the price labels would show as
		// "¥null".
		bundle = getIntent().getExtras();
		orderId = bundle.getString("ORDERID");
		shopimgurl = bundle.getString("SHOPIMG");
		shopname = bundle.getString("SHOPNAME");
		shopdesc = bundle.getString("SHOPDESC");
		orderprice = bundle.getString("ORDERPRICE");
		orderprice_yuan = bundle.getString("ORDERPRICE_YUAN");
		
		initViews();
		initEvents();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("CommentActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("CommentActivity");
	}
	

	/**
	 * 初始化头部按钮
	 */
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("评价");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.img_plane));
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			@Override
			public void rightClick() {
				// isNull trims, so a comment of only spaces counts as empty and the request is
				// posted only when some text remains.
				if (isNull(commentShopcomment)) {
					Toast.makeText(CommentActivity.this, "请输入评论信息", Toast.LENGTH_SHORT).show();
					commentShopcomment.requestFocus();
				} else {
					comment();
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
	/**
	 * 初始化控件
	 */
	private void initViews() {
		commentShopImg=(ImageView) findViewById(R.id.image);
		commentShopname=(TextView) findViewById(R.id.name);
		commentShopdesc=(TextView) findViewById(R.id.desc);
		commentShopcomment=(EditText) findViewById(R.id.et_comment);
		tv_price=(TextView) findViewById(R.id.tv_price);
		tv_price_yuan=(TextView) findViewById(R.id.tv_price_yuan);
		commentBigRatingBar=(RatingBar) findViewById(R.id.comment_big_ratingBar);
		tv_score=(TextView) findViewById(R.id.tv_score);
		
		// Images are cached in memory and on disk; a corner radius of 0 makes the rounded
		// displayer draw square corners.
		options = new DisplayImageOptions.Builder()
						.displayer(new RoundedBitmapDisplayer(0, false))
						.cacheInMemory().cacheOnDisc().build();
		commentShopname.setText(shopname);
		commentShopdesc.setText(shopdesc);
		tv_price.setText("¥"+orderprice);
		tv_price_yuan.setText("¥"+orderprice_yuan);
		tv_price_yuan.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线方法
		ImageLoader.getInstance().displayImage(shopimgurl, commentShopImg, options);
	}

	/**
	 * 初始化事件
	 */
	private void initEvents() {
		// 评分，最低1分
		commentBigRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
				// A rating below 1 is raised to 1. The label shows the rating cut to a whole
				// number, so 3.5 stars reads "3分".
				if (rating < 1) {
					commentBigRatingBar.setRating(1);
				}
				tv_score.setText(((int) rating) +"分");
			}
		});
	}

	@Override
	public void onClick(View v) {
	}
	
	
	/**
	 * Returns true when the field is empty or holds only whitespace, because the text is trimmed
	 * before its length is tested.
	 */
	private boolean isNull(EditText editText) {
		String str = editText.getText().toString().trim();
		if (str == null || str.length() <= 0) {
			return true;
		} else {
			return false;
		}
	}
	/** 评论信息 */
	private void comment() {
		// Re-reads the stored id at submit time, so an id saved after onCreate is the one sent.
		userId = mSharedPreferenceUtil.getId();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				comment = commentShopcomment.getText().toString();
				// The float rating is truncated, so 4.5 stars is sent as EVALNUM1 = 4.
				startlevel =(int)commentBigRatingBar.getRating();
				JSONObject json = new JSONObject();
				try {
					json.put("ORDERID", orderId);
					json.put("USERID", userId);
					json.put("EVALNUM1", startlevel);
					json.put("EVALNAME", comment);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String data_params = json.toString();
				// The request code selects the server operation; the String that Post_Myparams
				// returns is parsed as JSON in onPostExecute.
				String code_params = "O015_2";
				String myData = ConnectUtils.Post_Myparams(data_params,code_params);
				return myData;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// An empty reply, a reply with no integer Recode, or a Recode other than 0 or 1
				// shows nothing and keeps the screen open; parse errors are only printed.
				if (!StringUtils.isEmpty(result)) {
					try {
						JSONObject obj = new JSONObject(result);
						int reco = obj.getInt("Recode");
						if (reco == 0) {
							Toast.makeText(CommentActivity.this, "评论失败", Toast.LENGTH_LONG).show();
						} else if (reco == 1) {
							Toast.makeText(CommentActivity.this, "评论成功", Toast.LENGTH_LONG).show();
							// RESULT_OK reaches the starting activity only if it used
							// startActivityForResult, and finish() then closes this screen.
							setResult(RESULT_OK);
							finish();
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}.execute();
	}
	

}
