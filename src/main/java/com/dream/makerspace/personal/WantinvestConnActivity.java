/*
 * Loads and shows the name, phone and e-mail tied to one invitation. onCreate reads the invitation
 * id and user class from the Intent and the user id from the userInfo preferences, then runs
 * GetConnInfo if the network is available, or shows the network error state, whose click reruns
 * the task. GetConnInfo runs getConn off the main thread, and onPostExecute passes the reply to
 * parseConnInfo, which fills three fields and returns the result code that decides what is shown.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.R;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;

import org.json.JSONException;
import org.json.JSONObject;

public class WantinvestConnActivity extends Activity {
	private static final String TAG = "WantinvestConnActivity";
	private Context mContext=this;
	private TopBar mTopbar;
	private EmptyLayout error_layout;
	private SharedPreferenceUtil mSharedPreferenceUtil;
	private String userClass;
	private String connInvestId;
	private String userId;
	private TextView tv_wic_name,tv_wic_teldesc,tv_wic_emaildesc;
	private String name;
	private String tel;
	private String email;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.want_invest_conn);
		
		error_layout=(EmptyLayout) findViewById(R.id.error_layout);
		// The loading state stays until a result dismisses it or switches it to the error state.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		
		Intent intent=getIntent();
		connInvestId=intent.getStringExtra("connInvestId");
		userClass=intent.getStringExtra("userclass");
		
		mSharedPreferenceUtil=new SharedPreferenceUtil(mContext, "userInfo");
		// Read before any task starts because getConn sends it with the request.
		userId=mSharedPreferenceUtil.getId();
		
		// Must run before any GetConnInfo finishes, since onPostExecute writes into the TextViews
		// looked up here.
		prepareView();
		initTopBar();
		
		if(!NetWorkUtils.isNetWorkAvaliable(mContext)){
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}else{
			new GetConnInfo().execute();
		}
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A retry does not recheck the network.
				new GetConnInfo().execute();				
			}
		});	
		
	}

	private class GetConnInfo extends AsyncTask<Void, Void, String> {

		@Override 
		protected String doInBackground(Void... params) {
	
			return getConn();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// A null or empty reply gives no data, so only the error state is shown.
			if (null != result && result.length() > 0) {
				String code = parseConnInfo(result);				
				if ("1".equals(code)) {
					tv_wic_name.setText(name);
					tv_wic_teldesc.setText(tel);
					tv_wic_emaildesc.setText(email);
					error_layout.dismiss();
				}else if("0".equals(code)){
					Toast.makeText(mContext, "信息不存在", Toast.LENGTH_LONG).show(); 
				}else if("2".equals(code)){
					Toast.makeText(mContext, "查询失败", Toast.LENGTH_LONG).show();
					error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			} else {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}

	}
	private String getConn(){
		
		JSONObject json = new JSONObject();
		try {
			// A null extra drops its key from the body, because JSONObject.put with a null value
			// removes the key.
			json.put("INVITATIONID",connInvestId);
			json.put("USERID", userId);
			json.put("USERCLASS",userClass);	
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		// Selects the server operation for ConnectUtils.Post_Myparams, whose returned string is
		// the raw reply handed to onPostExecute.
		String code_params = "C048_2";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params); 
		
		System.out.println("INVITATIONID----->"+connInvestId);
		System.out.println("USERID----->"+userId);
		System.out.println("USERCLASS----->"+userClass);
		
		return myData;
		
	}
	private String parseConnInfo(String result){
		
		int code = 0;
		try {
			JSONObject jData = new JSONObject(result);		
				// getInt throws JSONException when Recode is missing or not numeric, leaving code
				// at 0; for {"Recode":1,"TONAME":"A"} name becomes "A", tel and email become ""
				// through optString, and "1" is returned.
				code =jData.getInt("Recode");
				if (code == 1) {		
					name=jData.optString("TONAME");
					tel=jData.optString("TOPHONE");
					email=jData.optString("TOEMAIL");				
				}
			} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("name----->"+name);
		System.out.println("tel----->"+tel);
		System.out.println("email----->"+email);
		// Returned as text so onPostExecute can compare it with the literals "0", "1" and "2".
		return code + "";
		
	}
	
	private void initTopBar(){
		mTopbar=(TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("联系方式");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.img_back));
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			
			@Override
			public void rightClick() {

				
			}
			
			@Override
			public void leftClick() {

				finish();
			}
		});		
		// Button 0 is shown and button 1 hidden; leftClick closes the screen and rightClick does
		// nothing.
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}
	private void prepareView() {
		
		tv_wic_name=(TextView) findViewById(R.id.tv_wic_name);
		tv_wic_teldesc=(TextView) findViewById(R.id.tv_wic_teldesc);
		tv_wic_emaildesc=(TextView) findViewById(R.id.tv_wic_emaildesc);
	}

}
