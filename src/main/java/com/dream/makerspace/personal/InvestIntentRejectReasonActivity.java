/*
 * Lets the user enter a reason for rejecting an invitation and sends it to the server. onCreate
 * reads the projectId, actionId and userClass extras and the stored user ID. The top bar's right
 * button checks the text and starts Action2Project, which posts the request on a background thread
 * and then parses the reply code on the UI thread. Code 1 closes the screen; code 2 or an empty
 * reply shows the error layout, and clicking that layout resends.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dream.makerspace.R;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestIntentRejectReasonActivity extends Activity {
	
	private Context mContext=this;
	private EditText et_iirr_content;
	private EmptyLayout error_layout;
	private SharedPreferenceUtil mSharedPreferenceUtil;
	
	//创业项目收到的邀请编号
	private String projectId;
	//操作类型
	private String actionId;
	private TopBar mTopbar;
	//用户ID
	private String userId;
	private String content;
	/**
	 * Holds the code from the last parsed reply and keeps it between calls, so a reply that fails
	 * to parse returns the earlier value, which is 0 before any successful parse.
	 */
	private int code;
	//用户类别
	private String userClass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invest_intent_reject_reason);
		
		error_layout=(EmptyLayout)findViewById(R.id.error_layout);
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		
		Intent intent=getIntent();
		projectId=intent.getStringExtra("projectId");
		actionId=intent.getStringExtra("actionId");
		userClass=intent.getStringExtra("userClass");
		
		mSharedPreferenceUtil=new SharedPreferenceUtil(mContext, "userInfo");
		userId=mSharedPreferenceUtil.getId();
		
		et_iirr_content=(EditText)findViewById(R.id.et_iirr_content);
		
		initTopBar();
		// Nothing is fetched on entry, so the loading state set above is cleared once the views
		// are ready.
		error_layout.dismiss();
	}
	
	/**
	 * Runs on the task's background thread: it posts the JSON with request code C047_2 and returns
	 * the raw reply. The projectId argument is sent as INVITATIONID.
	 */
	private String getActionData(String projectId,String actionId,String content){
		
		JSONObject json = new JSONObject();
		try {
			json.put("INVITATIONID", projectId);
			json.put("USERID", userId);
			json.put("OPERID", actionId);	
			json.put("JUJUEREASON", content);
			//用户类别
			json.put("USERCLASS", userClass);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 获得post参数
		String data_params = json.toString();
		//获取请求码
		String code_params = "C047_2";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	
	}
	
	private int parseActionData(String result){
		
		JSONObject json;
		try {
			json = new JSONObject(result);
			code=json.getInt("Recode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}
	
	private void initTopBar(){
		mTopbar=(TopBar)findViewById(R.id.topBar);
		mTopbar.setTitleText("拒绝原因");
		mTopbar.setRigheText("发送");
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			
			@Override
			public void rightClick() {
				
				// Because of the trim, text made only of spaces counts as empty and shows the
				// toast below.
				content=et_iirr_content.getText().toString().trim();
				if(content!=null && content.length()>0){
					if(!NetWorkUtils.isNetWorkAvaliable(mContext)){
						error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
					}else{
						new Action2Project(projectId,actionId,content).execute();
					}
				
					//设置view的点击事件
					error_layout.setOnLayoutClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							new Action2Project(projectId,actionId,content).execute();
						}
					});
				}else{
					Toast.makeText(mContext, "内容不能为空", Toast.LENGTH_LONG).show();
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
	
	private class Action2Project extends AsyncTask<Void, Void, String>{
		
		private String projectId;
		private String actionId;
		private String content;
		
		public Action2Project(String projectId, String actionId,String content) {
			super();
			this.projectId = projectId;
			this.actionId = actionId;
			this.content = content;
		}

		@Override
		protected String doInBackground(Void... params) {
			return getActionData(projectId,actionId,content);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null&&result.length()>0){
				int code=parseActionData(result);
				//操作成功
				if(code==1){
					Toast.makeText(mContext, "拒绝成功",Toast.LENGTH_LONG).show();
					finish();
				//操作失败
				}else if(code==2){
					Toast.makeText(mContext, "拒绝失败",Toast.LENGTH_LONG).show();
					error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			}else{
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}
	}
}
