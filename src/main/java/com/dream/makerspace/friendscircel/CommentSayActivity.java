/*
 * Lets the signed-in user type a reply to one dynamic item and send it to the server. onCreate
 * reads the user id from the "userInfo" preferences and the "dynamicid" and "selection" extras,
 * and a timer raises the soft keyboard 300 ms later. The top bar's right button checks that the
 * text is not blank and starts MyPublishTask. That task posts a JSON body through
 * ConnectUtils.Post_Myparams with code "U010". On Recode 1 it returns RESULT_OK carrying the same
 * selection and closes the screen; on Recode 2 it shows a failure toast and stays open.
 */
package com.dream.makerspace.friendscircel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dream.makerspace.R;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.TopBar;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentSayActivity extends Activity{
	/**
	 * Set during construction, so it is already the activity when initTopBar uses it to load the
	 * drawable.
	 */
	Context mContext=this;
	private EditText commentSaycomment;  //输入评论内容
	SharedPreferenceUtil mSharedPreferenceUtil;
	private TopBar mTopbar;//TopBar组件
	/**
	 * Id of the item being replied to; it is taken from the extras and sent as HUIFUID.
	 */
	String dynamicid;
	String userId;
	String device_model;
	Bundle bundle;
	String replycontnet;
	Timer timer;
	/**
	 * Position handed in by the caller and returned unchanged in the result intent on success.
	 */
	int selection=0;
	int tempselection=0;
	int currentPage=1;
	int currentNum=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_shuoshuo_activity);
		mSharedPreferenceUtil=new SharedPreferenceUtil(this, "userInfo");
		userId=mSharedPreferenceUtil.getId();
		// getExtras returns null when the intent carries no extras, and the next line would then
		// throw, so the caller must always pass a bundle.
		bundle=getIntent().getExtras();
		dynamicid=bundle.getString("dynamicid");
		// getInt gives 0 when "selection" is missing.
		selection=bundle.getInt("selection");
		initTopBar();
		initViews();
		initEvents();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("CommentSayActivity");		
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("CommentSayActivity");	
	}
	//====================TopBar==========================================
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("留言信息");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.search_new));
		mTopbar.setRigheText("发送");
	
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {		
			@Override
			public void rightClick() {
				// isNull trims first, so input made only of spaces is refused the same way as
				// empty input.
				if(isNull(commentSaycomment)){
					Toast.makeText(CommentSayActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
					commentSaycomment.requestFocus();
				}else{
					// A new task is created on every tap because an AsyncTask instance can be
					// executed only once.
					new MyPublishTask().execute();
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

	//=======================================Views================================================
	private void initViews() {
		commentSaycomment=(EditText) findViewById(R.id.comment_content);
		// The TimerTask runs on the Timer's own background thread, not on the UI thread.
		timer = new Timer(); //延时器
		timer.schedule(new TimerTask()
		{ @Override
		public void run()
		{ InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(commentSaycomment, InputMethodManager.SHOW_FORCED);
		// SHOW_FORCED keeps the keyboard up until it is closed explicitly.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
		} }, 300); //延时300毫秒后弹出键盘
	}
	//=================================Events=================================================
	private void initEvents() {						
	}
	//=================================异步提交数据===================================================
	class MyPublishTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {			
			// Model and text are stored in activity fields before the request body is built from
			// them.
			device_model = Build.MODEL; //获取手机型号
			replycontnet=commentSaycomment.getText().toString();
			JSONObject json =new JSONObject();
			try {
				json.put("DYNAMICNAME",replycontnet);
				// If userId is null, org.json's put removes the key, so USERID is left out of the
				// body instead of being sent as null.
				json.put("USERID",userId); 
				json.put("HUIFUID",dynamicid);
				json.put("DYNAMICSOURCE",device_model);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String data_params=json.toString();
			String code_params="U010";
			// The raw reply string is passed to onPostExecute.
			return ConnectUtils.Post_Myparams(data_params, code_params);				
			}
		
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			
			// A null reply shows nothing, and the screen stays open for another try.
			if(result!=null){
				try {
					JSONObject json=new JSONObject(result);				
					// A reply without an integer "Recode" throws here; the catch below only logs
					// it, so the user sees no message.
					int reco=json.getInt("Recode");
					if(reco==1){		
						Toast.makeText(CommentSayActivity.this, "评论成功",Toast.LENGTH_LONG).show();
						// This bundle is empty, so putExtras adds nothing and only "selection"
						// reaches the caller.
						Bundle bundle=new Bundle();
						Intent intent=new Intent();
						intent.putExtra("selection",selection);
						intent.putExtras(bundle);
						setResult(RESULT_OK,intent);
						finish();	
					} else if(reco==2){
						Toast.makeText(CommentSayActivity.this, "评论失败",Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
		    		e.printStackTrace();
		    	}							
				
			}
		}
	}
	/**
	 * Returns true when the trimmed text has length 0; for example "  " trims to "" and counts as
	 * empty.
	 */
	private boolean isNull(EditText edit){
		  String text = edit.getText().toString().trim();
		  if(text == null  ||  text.length() <= 0){
		    return true;		   
		  }
		  return false;
		}
}
