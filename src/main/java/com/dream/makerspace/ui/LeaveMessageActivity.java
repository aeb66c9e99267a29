/*
 * Lets the user write a message and posts it with request code C044, addressed by the toId and
 * typeId intent extras and sent with the stored user id. The send button on the top bar checks for
 * non-blank text, disables itself and calls leaveMessage. The background task in leaveMessage
 * builds the JSON request, and its result handler shows the outcome, finishes the screen on Recode
 * 1 and re-enables the button in every case. A timer asks for the soft keyboard shortly after the
 * views are set up.
 */
package com.dream.makerspace.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dream.makerspace.R;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.TopBar;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LeaveMessageActivity extends Activity {

	Context mContext = this;

	private  TopBar mTopbar;            // Topbar
	private  Button mRightButton;       // 按钮
	private EditText commentSaycomment;
	SharedPreferenceUtil mSharedPreferenceUtil;
	String userId; // 用户id

	int selection = 0;
	int tempselection = 0;
	int currentPage = 1;
	int currentNum = 1;

	Intent intent;
	String dynamicid;
	String device_model;
	String replycontnet;
	Bundle bundle;
	Timer timer;
	private String toId; // 被评论者id
	private String typeId = "-1"; // 留言类型id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_message);
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		// userId comes from the userInfo preferences and is sent as USERID.
		userId = mSharedPreferenceUtil.getId();
		System.out.println("userId----->"+userId);
		intent = getIntent();
		toId = intent.getStringExtra("toId");
		// Replaces the "-1" default; if the extra is absent, getStringExtra gives null.
		typeId = intent.getStringExtra("typeId");
		initTopBar();
		initViews();
		initEvents();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("CommentSayActivity");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("CommentSayActivity");
	}

	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("留言信息");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.img_plane));
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener()
		{
			@Override
			public void rightClick() {
				if (isNull(commentSaycomment)) {
					Toast.makeText(LeaveMessageActivity.this, "请输入内容",
							Toast.LENGTH_SHORT).show();
					commentSaycomment.requestFocus();
				} else {
					// Disabling first blocks a second send while the request runs; onPostExecute
					// turns the button back on.
					mTopbar.setRightButtonClickable(false);
					leaveMessage();
				}
			}

			@Override
			public void leftClick() {
				finish();
			}
		});

		mTopbar.setButtonVisable( 0, true);               
		mTopbar.setButtonVisable( 1, true);
		
	}

	private void initViews() {
		
		commentSaycomment = (EditText) findViewById(R.id.comment_content);

		// Asks for the keyboard 300 ms later, from the Timer's own thread rather than the UI
		// thread.
		timer = new Timer();
		// 弹出软键盘
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(commentSaycomment, 2);
				imm.toggleSoftInput(2, 1);
			}
		}, 300);
	}

	private void initEvents() {
	}

	/**
	 * 判断输入是否为空
	 */
	private boolean isNull(EditText editText) {
		boolean b = false;
		// trim makes input of only whitespace count as empty.
		String string = editText.getText().toString().trim();
		if (string == null || string.length() <= 0) {
			b = true;
		}
		return b;
	}

	private void leaveMessage() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {

				JSONObject json = new JSONObject();

				// The text is read inside doInBackground, so the message sent is what the field
				// holds when the task runs.
				replycontnet = commentSaycomment.getText().toString();
				device_model = Build.MODEL;
				try {
					json.put("DYNAMICNAME", replycontnet);
					json.put("USERID", userId);
					json.put("TYPEID", typeId);
					json.put("TOID", toId);
					// Any exception while filling the JSON is only printed, and the request is
					// sent with whatever fields were set.
					json.put("HUIID", 0);
					json.put("DYNAMICSOURCE", device_model);
					System.out.println("DYNAMICNAME----->"+replycontnet);
					System.out.println("USERID----->"+userId);
					System.out.println("TYPEID----->"+typeId);
					System.out.println("TOID----->"+toId);
					System.out.println("HUIID----->"+0);
					System.out.println("DYNAMICSOURCE----->"+device_model);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String data_params = json.toString();
				String code_params = "C044";
				String myData = ConnectUtils.Post_Myparams(data_params, code_params);
				System.out.println("myData----->"+myData);
				return myData;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Only Recode 1 closes the screen. An empty or null response shows no message, and
				// unparsable JSON is only printed; in every case the button is enabled again
				// below.
				if (result != null && result.length() > 0) {
					try {
						JSONObject jo = new JSONObject(result);
						int reco = jo.optInt("Recode");
						if (reco == 1) {
							Toast.makeText(mContext, "留言成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							
							Toast.makeText(mContext, "留言失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mTopbar.setRightButtonClickable(true);
			}
		}.execute();
	}
}
