/*
 * Loads one category of choices from the server with request U124, shows them in a grid and
 * records the user's pick in static fields of other screens. onCreate reads userClass and from,
 * then GetDataTask fetches and parses the list, highlights the stored entry and restores earlier
 * marks into isChoice. Taps then update isChoice or the static fields directly, and the top bar's
 * right button copies the result out and finishes. When from is 1 and userClass is 6, the right
 * button instead posts the chosen organization with ChangeJiGou and finishes only on a success
 * code. selectType and isChoice are parallel: index i in one matches index i in the other.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.dream.makerspace.R;
import com.dream.makerspace.adapter.BecomeCreaterRadioAdapter;
import com.dream.makerspace.bean.BecomeCreaterSelectType;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.utils.StringUtils;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pick-list screen whose userClass extra sets the title, the list requested and which static field
 * of BecomeCreaterActivity or BecomeInvestorActivity gets the chosen ids and names. Results travel
 * through those static fields; setResult(RESULT_OK) only reports success.
 */
public class BecomeCreaterOrganizationActivity extends Activity implements
		View.OnClickListener {
	Context mContext = this;
	/**
	 * Category code from the userClass extra; -1 when the extra is absent, which leaves the title
	 * empty and makes the right button do nothing because no case in rightClick matches it.
	 */
	private int	userClass = -1;
	Intent intent;
	private TopBar mTopbar;
	private GridView gridView;
	private EmptyLayout error_layout;
	private BecomeCreaterRadioAdapter adapter;
	/**
	 * Entries parsed from the server reply, appended in reply order; ParseData never clears it,
	 * and onCreate starts the only load.
	 */
	private ArrayList<BecomeCreaterSelectType> selectType = new ArrayList<BecomeCreaterSelectType>();
	public int eduId = 0;
	/**
	 * Static, so the last reply code is shared by every instance; onPostExecute reads it right
	 * after ParseData sets it.
	 */
	public static int Recode;
	/**
	 * One flag per selectType index marking chosen entries; null until a load returns Recode 1
	 * with at least one entry, which is why getClassifyID and getClassifyName check for null.
	 */
	private boolean[] isChoice;
	SharedPreferenceUtil mPreferenceUtil;
	private String userId,Rms;
	List<Map<String, Object>> datalist, tempdatalist;
	/**
	 * 1 makes the screen edit the organization held in PersonCenterUserEditActivity; any other
	 * value takes the BecomeInvestorActivity or BecomeCreaterActivity paths.
	 */
	public int from = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_become_creater_organization);
		intent = getIntent();
		userClass = intent.getIntExtra("userClass", -1);
		from = intent.getIntExtra("from", 0);
		prepareView();
		initTopBar();
		initEvent();
		mPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		// userId has to be read before the task starts, because GetData sends it from the
		// background thread.
		userId = mPreferenceUtil.getId();
		new GetDataTask(true).execute();
	}

	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		// A userClass not listed here leaves the title from the layout unchanged.
		switch(userClass){
		case -1:
			mTopbar.setTitleText("");
			break;
		case 1:
			mTopbar.setTitleText("适应岗位");
			break;
		case 2:
			mTopbar.setTitleText("擅长领域");
			break;
		case 3:
			mTopbar.setTitleText("期望待遇");
			break;
		case 4:
			mTopbar.setTitleText("个人标签");
			break;
		case 6:
			mTopbar.setTitleText("投资机构");
			break;
		case 7:
			mTopbar.setTitleText("投资城市");
			break;
		case 8:
			mTopbar.setTitleText("投资阶段");
			break;
		case 50:
			mTopbar.setTitleText("投资领域");
			break;
		}
		mTopbar.setRigheText("确定");
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {
				// Before the list loads isChoice is null, so classes 1 to 4, 7 and 50 overwrite
				// their static id and name with empty strings and show the toast. After a load the
				// id string holds every flagged id in list order, so ids 7 and 3 restored by
				// parseSelectData on a list ordered 3, 7 give "3,7" if nothing is tapped; a tap
				// narrows it to one id.
				switch(userClass){
				case 1:
					BecomeCreaterActivity.CREATERGANGWEIID = getClassifyID();
					BecomeCreaterActivity.CREATERGANGWEINAME = getClassifyName();
					if(!TextUtils.isEmpty(BecomeCreaterActivity.CREATERGANGWEIID)){
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					}else{
						Toast.makeText(mContext, "请选择岗位", Toast.LENGTH_SHORT).show();
					}
					break;
				case 2:
					BecomeCreaterActivity.CREATERLINGYUID = getClassifyID();
					BecomeCreaterActivity.CREATERLINGYUNAME = getClassifyName();
					if(!TextUtils.isEmpty(BecomeCreaterActivity.CREATERLINGYUID)){
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					}else{
						Toast.makeText(mContext, "请选择领域", Toast.LENGTH_SHORT).show();
					}
					break;
				case 3:
					BecomeCreaterActivity.CREATERDAIYUID = getClassifyID();
					BecomeCreaterActivity.CREATERDAIYUNAME = getClassifyName();
					if(!TextUtils.isEmpty(BecomeCreaterActivity.CREATERDAIYUID)){
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					}else{
						Toast.makeText(mContext, "请选择期望待遇", Toast.LENGTH_SHORT).show();
					}
					break;
				case 4:
					BecomeCreaterActivity.CREATERBIAOQIANID = getClassifyID();
					BecomeCreaterActivity.CREATERBIAOQIANNAME = getClassifyName();
					if(!TextUtils.isEmpty(BecomeCreaterActivity.CREATERBIAOQIANID)){
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					}else{
						Toast.makeText(mContext, "请选择个性标签", Toast.LENGTH_SHORT).show();
					}
					break;
				case 6:
					// Case 6 copies nothing here; the tap handler has already written the
					// organization id and name, so the button only checks them.
					if(from == 1){
						if(!TextUtils.isEmpty(PersonCenterUserEditActivity.investor_jigouID)){
							// The change goes to the server first; the screen closes only when
							// ChangeJiGou receives Recode 1.
							new ChangeJiGou(PersonCenterUserEditActivity.investor_jigouID, 
									PersonCenterUserEditActivity.investor_jigou).execute();
						}else{
							Toast.makeText(mContext, "请选择投资机构", Toast.LENGTH_SHORT).show();
						}
					}else{
						if(!TextUtils.isEmpty(BecomeInvestorActivity.INVESTORORGID)){
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
							finish();
						}else{
							Toast.makeText(mContext, "请选择投资机构", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 7:
					BecomeInvestorActivity.INVESTORTOUCITYID = getClassifyID();
					BecomeInvestorActivity.INVESTORTOUCITYNAME = getClassifyName();
					if(!TextUtils.isEmpty(BecomeInvestorActivity.INVESTORTOUCITYID)){
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					}else{
						Toast.makeText(mContext, "请选择投资城市", Toast.LENGTH_SHORT).show();
					}
					break;
				case 8:
					// Because a load sets INVESTORTERRITORYID to the highlighted entry, this check
					// passes whenever the list has loaded.
					if(!TextUtils.isEmpty(BecomeInvestorActivity.INVESTORTERRITORYID)){
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					}else{
						Toast.makeText(mContext, "请选择投资阶段", Toast.LENGTH_SHORT).show();
					}
					break;
				case 50:
					BecomeInvestorActivity.INVESTORLINGID = getClassifyID();
					BecomeInvestorActivity.INVESTORLINGNAME = getClassifyName();
					if(!TextUtils.isEmpty(BecomeInvestorActivity.INVESTORLINGID)){
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					}else{
						Toast.makeText(mContext, "请选择投资领域", Toast.LENGTH_SHORT).show();
					}
					break;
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

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The page name given to onPageStart and onPageEnd must match so the analytics library
		// pairs the two calls.
		MobclickAgent.onPageStart("BecomeCreaterGangWeiActivity"); // 手动统计页面
	}

	// 统计
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("BecomeCreaterGangWeiActivity"); // 手动统计页面
	}

	private void prepareView() {
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// The loading state stays until onPostExecute either dismisses it or switches it to the
		// network error state.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		gridView = (GridView) findViewById(R.id.noScrollGridView);
	}

	private void initEvent() {

	}
	/**
	 * Splits a comma-separated id list and flags every entry whose id equals one of the parts, so
	 * "3,7" flags the entries with ids 3 and 7; parts with no matching entry are ignored and an
	 * empty input flags nothing. isChoice must already be sized to selectType.
	 */
	private void parseString(String data){
		if(!StringUtils.isEmpty(data)){
			String[] tempData = data.split(",");
			for (int i = 0; i < tempData.length; i++) {
				String sData = tempData[i];
				for (int j = 0; j < isChoice.length; j++) {
					if(sData.equals(selectType.get(j).getListid().toString())){
						isChoice[j] = true;
					}		
				}
			}
		}
	}
	/**
	 * Restores earlier multi-choice marks for classes 1 to 4, 7 and 50; classes 6 and 8 rely on
	 * the highlighted position instead.
	 */
	private void parseSelectData(){
		switch(userClass){
		case 1:
			String Gangwei = BecomeCreaterActivity.CREATERGANGWEIID;
			parseString(Gangwei);
			break;
		case 2:
			String Lingyu = BecomeCreaterActivity.CREATERLINGYUID;
			parseString(Lingyu);
			break;
		case 3:
			String Daiyu = BecomeCreaterActivity.CREATERDAIYUID;
			parseString(Daiyu);
			break;
		case 4:
			String Biaoqian = BecomeCreaterActivity.CREATERBIAOQIANID;
			parseString(Biaoqian);
			break;
		case 7:
			String Touci = BecomeInvestorActivity.INVESTORTOUCITYID;
			parseString(Touci);
			break;
		case 50:
			String Lingyu2 = BecomeInvestorActivity.INVESTORLINGID;
			parseString(Lingyu2);
			break;
		}
	}
	private String GetData() {
		String myData;
		JSONObject json=new JSONObject();
		// Class 50 asks the server for the same list as class 2.
		if(userClass == 50){
			try {
				json.put("USERID", userId);
	          	json.put("USERCLASS", 2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			try {
				json.put("USERID", userId);
	          	json.put("USERCLASS", userClass);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
        String data_params = json.toString();
        String code_params="U124";
        myData=ConnectUtils.Post_Myparams(data_params,code_params);      
		return myData;
	}

	/**
	 * Returns true for Recode 1, whose List entries are appended to selectType, and for Recode 2,
	 * which adds nothing; any other code, a JSON error, or a null or empty reply returns false. An
	 * entry without KEYID or KEYNAME gets an empty string from optString instead of failing.
	 */
	private boolean ParseData(String result) {
		boolean data = true;
		if (result != null && result.length() > 0) {
			JSONObject jData;
			try {
				jData = new JSONObject(result);
				Recode = jData.optInt("Recode");
				if (Recode == 1) {
					JSONArray jsList = jData.optJSONArray("List");
					if (jsList != null && jsList.length() > 0) {
						for (int i = 0; i < jsList.length(); i++) {
							BecomeCreaterSelectType classify = new BecomeCreaterSelectType();
							JSONObject jb = jsList.getJSONObject(i);
							if (jb != null) {
								classify.setListid(jb.optString("KEYID"));
								classify.setListname(jb.optString("KEYNAME"));
								selectType.add(classify);
							}
						}
					}
				} else if (Recode != 2) {
					data = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				data = false;
			}
		} else {
			data = false;
		}
		return data;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
				
		}
	}

	/**
	 * Fetches the list on a background thread and builds the grid in onPostExecute on the UI
	 * thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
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
			// Only Recode 1 dismisses the loading view; Recode 2 passes ParseData but still ends
			// in the network error state. Recode 1 with an empty list dismisses it and leaves the
			// grid without an adapter.
			if (result != null) {
				if (ParseData(result)) {
					if (Recode == 1) {
						if (selectType != null && selectType.size() > 0) {
							// Stays 0 when no stored id matches, so the first entry is highlighted
							// by default; if several entries share the stored id, the loop keeps
							// the last one.
							int position = 0;
						    isChoice = new boolean[selectType.size()];
						    
						    // With from equal to 1, the stored organization id picks the highlight
						    // whatever userClass is.
						    if(from == 1){
						    	if(!StringUtils.isEmpty(PersonCenterUserEditActivity.investor_jigouID)){
								    for (int i = 0; i < selectType.size(); i++) {
								    	if(PersonCenterUserEditActivity.investor_jigouID.equals(selectType.get(i).getListid())){
						        			position = i;
						        		}
								    }
							    }
						    }else{
						    	if(userClass == 6){
						    		if(!StringUtils.isEmpty(BecomeInvestorActivity.INVESTORORGID)){
									    for (int i = 0; i < selectType.size(); i++) {
									    	if(BecomeInvestorActivity.INVESTORORGID.equals(selectType.get(i).getListid())){
							        			position = i;
							        		}
									    }
								    }
						    	}else{
						    		if(userClass == 8){
							    		if(!StringUtils.isEmpty(BecomeInvestorActivity.INVESTORTERRITORYID)){
										    for (int i = 0; i < selectType.size(); i++) {
										    	if(BecomeInvestorActivity.INVESTORTERRITORYID.equals(selectType.get(i).getListid())){
								        			position = i;
								        		}
										    }
									    }
							    	}
						    	}
						    	
						    }
						    
						        	// isChoice has to exist before parseSelectData runs, since
						        	// parseString indexes it by list position.
						        	parseSelectData();
						        	adapter = new BecomeCreaterRadioAdapter(mContext,selectType);  
						        	gridView.setAdapter(adapter); 
							        adapter.setSeclection(position);
							        adapter.notifyDataSetChanged(); 
							        // A stage list keeps the highlighted entry as the stage.
							        if (userClass == 8) { BecomeInvestorActivity.INVESTORTERRITORYID = selectType.get(position).getListid();
							        BecomeInvestorActivity.INVESTORTERRITORY = selectType.get(position).getListname(); }
								    // The listener is attached only after a non-empty list has
								    // loaded, so a tap never meets a null isChoice.
								    gridView.setOnItemClickListener(new ItemClickListener());
								}
							
						error_layout.dismiss();
					} else {
						error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
					}
				} else {
					error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			} else {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}

	}
	class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			 // When from is 1, a tap writes into PersonCenterUserEditActivity for every userClass.
			 // Otherwise classes 6 and 8 store a single choice; the other classes mark only the
			 // tapped entry in isChoice.
			 if(from == 1){
				 	PersonCenterUserEditActivity.investor_jigouID = selectType.get(position).getListid();
				 	PersonCenterUserEditActivity.investor_jigou = selectType.get(position).getListname();
			 }else{
				 if(userClass == 6){
					 BecomeInvestorActivity.INVESTORORGID = selectType.get(position).getListid();
					 BecomeInvestorActivity.INVESTORORGNAME = selectType.get(position).getListname();
				 }else{
					 if(userClass == 8){
						 BecomeInvestorActivity.INVESTORTERRITORYID = selectType.get(position).getListid();
						 BecomeInvestorActivity.INVESTORTERRITORY = selectType.get(position).getListname();
					 }else{
						 for (int i = 0; i < isChoice.length; i++) {
							 isChoice[i] = (i == position);
						 }
					 }
				 }
			 } 
		     // The grid highlight follows the tap in every branch, including classes 6 and 8 and
		     // the from 1 case, where isChoice is left untouched.
		     adapter.setSeclection(position);
		     adapter.notifyDataSetChanged();
		}
		
	}
	/**
	 * Joins the ids of flagged entries with commas in list order, returning an empty string when
	 * isChoice is null or nothing is flagged. temp is only rebound by concatenation, so while
	 * nothing is appended it is still the same literal and the reference comparison with ""
	 * detects that case. Flags on ids 3 and 7 build ",3,7", and substring(1) drops the leading
	 * comma to give "3,7".
	 */
	private String getClassifyID() {
		String temp = "";
		if(isChoice != null){
			for (int i = 0; i < isChoice.length; i++) {
				if (isChoice[i]) {
					temp = temp + "," + selectType.get(i).getListid().toString();
				}
			}
			if(temp!=""){
				temp = temp.substring(1, temp.length());
			}
			return temp;
		}else{
			return temp;
		}
	}
	/**
	 * Same joining as getClassifyID but with names, so the two strings line up entry for entry.
	 */
	private String getClassifyName() {
		String temp = "";
		if(isChoice != null){
			for (int i = 0; i < isChoice.length; i++) {
				if (isChoice[i]) {
					temp = temp + "," + selectType.get(i).getListname().toString();
				}
			}
			if(temp!=""){
				temp = temp.substring(1, temp.length());
			}
			return temp;
		}else{
			return temp;
		}
	}
	/**
	 * Posts the chosen investor organization for the current user with request code U025_4 and, on
	 * Recode 1, returns its name to the caller in the name extra.
	 */
	public class ChangeJiGou extends AsyncTask<Void, Void, String> {

		private String id;
		private String name;

		public ChangeJiGou(String id, String name) {
			this.id = id;
			this.name = name;
		}

		@Override
		protected String doInBackground(Void... params) {
			String code_params = "";
			String data_params = "";
			String myData = "";
			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("INVESTORID", userId);
				mJsonObject.put("INVESTORORGID", id);
				mJsonObject.put("INVESTORORGNAME", name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			code_params = "U025_4";

			data_params = mJsonObject.toString();
			myData = ConnectUtils.Post_Myparams(data_params, code_params);
			return myData;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && result.length() > 0) {
				try {
					JSONObject json = new JSONObject(result);
					// getInt throws if Recode is missing or not a number; the catch below swallows
					// that and the screen stays open.
					int reco = json.getInt("Recode");
					Rms = json.optString("Remsg");
					// Codes 0 and 2 only show the server message; any other code does nothing
					// visible.
					switch(reco){
					case 0:
						Toast.makeText(mContext, Rms, Toast.LENGTH_SHORT).show();
						break;
					case 1:
						Toast.makeText(mContext, Rms, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						// The name is read from the static field when the reply arrives, not from
						// this task's name field.
						intent.putExtra("name", PersonCenterUserEditActivity.investor_jigou);
						setResult(RESULT_OK, intent);
						finish();
						break;
					case 2:
						Toast.makeText(mContext, Rms, Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}

}
