/*
 * Shows a multi-select grid for one category, chosen by the "userClass" extra, and hands the picks
 * back through static fields of other activities. onCreate reads the extras, sets up the views and
 * top bar, then starts GetDataTask, which posts request U124 and fills selectType with
 * KEYID/KEYNAME pairs. It then builds isChoice, one flag per option, pre-ticked from IDs already
 * held in the caller's statics. The top bar buttons join the ticked entries into comma-separated
 * ID and name strings, store them and finish with RESULT_OK. For categories 7 and 50 opened with
 * from == 1, confirm instead posts U025_4 and finishes only when the server answers Recode 1.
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
import android.widget.Button;
import android.widget.Toast;

import com.dream.makerspace.R;
import com.dream.makerspace.adapter.BecomeCreaterMultiAdapter;
import com.dream.makerspace.bean.BecomeCreaterSelectType;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.utils.StringUtils;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.NoScrollGridView;
import com.dream.makerspace.views.TopBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**秀创客认证 --适应岗位、擅长领域、期望待遇、个人标签、投资城市、投资领域的多选页
*/
public class BecomeCreaterGangWeiActivity extends Activity implements View.OnClickListener{
	/**
	 * The activity itself, used for toasts and the adapter, including from the async tasks'
	 * onPostExecute, which runs on the UI thread.
	 */
	Context mContext = BecomeCreaterGangWeiActivity.this;
	/**未知:-1; 适应岗位:1; 擅长领域:2; 期望待遇:3; 个人标签:4; 投资城市:7; 投资领域:50
	*/
	private int userClass = -1;

	public int eduId = 0;
	/**
	 * Holds the last Remsg from ChangeInvestCity or ChangeInvestLing, shown as a toast whatever
	 * the Recode.
	 */
	private String Rms;
	private TopBar mTopbar;
	private EmptyLayout error_layout;
	Intent intent;
	private String userId;
	/**
	 * Static, set by ParseData from the list response and read back in GetDataTask.onPostExecute;
	 * only 1 leads to the grid being built.
	 */
	public static int Recode;
	SharedPreferenceUtil mPreferenceUtil;
	private NoScrollGridView noScrollGridView;
	private BecomeCreaterMultiAdapter adapter;
	/**
	 * Options in server order. Index i here matches isChoice[i] and the grid position.
	 */
	private ArrayList<BecomeCreaterSelectType> selectType = new ArrayList<BecomeCreaterSelectType>();
	private Button bt_next;
	List<Map<String, Object>> datalist;
	List<Map<String, Object>> tempdatalist;
	/**
	 * Only changes behaviour for userClass 7 and 50. With 1 the picks go to
	 * PersonCenterUserEditActivity statics and are saved to the server; otherwise they go to
	 * BecomeInvestorActivity statics.
	 */
	private int from;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_become_creater_gangwei);
		intent = getIntent();
		// With the extra missing this stays -1: the title is empty, both button handlers skip
		// storing, and the list request is still sent with USERCLASS -1.
		userClass = intent.getIntExtra("userClass", -1);
		from = intent.getIntExtra("from", 0);// 0:默认　1：修改
		prepareView();
		initTopBar();
		initEvent();
		// userId must be read before GetDataTask starts, because GetData sends it. This line runs
		// before execute below, which keeps that order.
		mPreferenceUtil = new SharedPreferenceUtil(this,
				"userInfo");
		userId = mPreferenceUtil.getId();

		// Whatever flag is passed, doInBackground calls GetData.
		new GetDataTask(true).execute();// 加载选项列表
	}
	/**
	 * 初始化TopBar
	 */
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		// Any userClass not listed keeps the TopBar's existing title.
		switch (userClass) {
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
		case 7:
			mTopbar.setTitleText("投资城市");
			break;
		case 50:
			mTopbar.setTitleText("投资领域");
			break;
		default:
			break;
		}
		mTopbar.setRigheText("确定");
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			@Override
			public void rightClick() {
					// Each case writes the joined selection into the caller's statics before
					// checking for emptiness. So confirming with nothing ticked still overwrites
					// the stored ID and name with "" and only shows a toast, leaving the page
					// open.
					switch (userClass) {
					case -1:
						break;
					case 1://适应岗位
						BecomeCreaterActivity.CREATERGANGWEIID = getClassifyID();
						BecomeCreaterActivity.CREATERGANGWEINAME = getClassifyName();
						if(TextUtils.isEmpty(BecomeCreaterActivity.CREATERGANGWEIID)){
							Toast.makeText(mContext, "请选择岗位", Toast.LENGTH_SHORT).show();
						}else{
							Intent intent=new Intent();  
							setResult(RESULT_OK,intent);
							finish();
						}
						break;
					case 2://擅长领域
						BecomeCreaterActivity.CREATERLINGYUID = getClassifyID();
						BecomeCreaterActivity.CREATERLINGYUNAME = getClassifyName();
						if(TextUtils.isEmpty(BecomeCreaterActivity.CREATERLINGYUID)){
							Toast.makeText(mContext, "请选择领域", Toast.LENGTH_SHORT).show();
						}else{
							Intent intent=new Intent();  
							setResult(RESULT_OK,intent);
							finish();
						}
						break;
					case 3://待遇
						BecomeCreaterActivity.CREATERDAIYUID = getClassifyID();
						BecomeCreaterActivity.CREATERDAIYUNAME = getClassifyName();
						if(TextUtils.isEmpty(BecomeCreaterActivity.CREATERDAIYUID)){
							Toast.makeText(mContext, "请选择期望待遇", Toast.LENGTH_SHORT).show();
						}else{
							Intent intent=new Intent();  
							setResult(RESULT_OK,intent);
							finish();
						}
						break;
					case 4://标签
						BecomeCreaterActivity.CREATERBIAOQIANID = getClassifyID();
						BecomeCreaterActivity.CREATERBIAOQIANNAME = getClassifyName();
						if(TextUtils.isEmpty(BecomeCreaterActivity.CREATERBIAOQIANID)){
							Toast.makeText(mContext, "请选择个性标签", Toast.LENGTH_SHORT).show();
						}else{
							Intent intent=new Intent();  
							setResult(RESULT_OK,intent);
							finish();
						}
						break;
					case 7://投资城市
						// The investor org ID and name are passed through unchanged from
						// PersonCenterUserEditActivity. The page finishes only in
						// ChangeInvestCity.onPostExecute on Recode 1.
						if (from == 1) {
							PersonCenterUserEditActivity.investor_cityID = getClassifyID();
							PersonCenterUserEditActivity.investor_city = getClassifyName();
							if(TextUtils.isEmpty(PersonCenterUserEditActivity.investor_cityID)){
								Toast.makeText(mContext, "请选择投资城市", Toast.LENGTH_SHORT).show();
							}else{
								new ChangeInvestCity(PersonCenterUserEditActivity.investor_jigouID, PersonCenterUserEditActivity.investor_jigou, PersonCenterUserEditActivity.investor_cityID).execute();
							}
						} else {
							BecomeInvestorActivity.INVESTORTOUCITYID = getClassifyID();
							BecomeInvestorActivity.INVESTORTOUCITYNAME = getClassifyName();
							if(TextUtils.isEmpty(BecomeInvestorActivity.INVESTORTOUCITYID)){
								Toast.makeText(mContext, "请选择投资城市", Toast.LENGTH_SHORT).show();
							}else{
								Intent intent=new Intent();  
								setResult(RESULT_OK,intent);
								finish();
							}
						}
						break;
					case 50://投资领域
						if (from == 1) {
							PersonCenterUserEditActivity.investor_lingyuID = getClassifyID();
							PersonCenterUserEditActivity.investor_lingyu = getClassifyName();
							if(TextUtils.isEmpty(PersonCenterUserEditActivity.investor_lingyuID)){
								Toast.makeText(mContext, "请选择投资领域", Toast.LENGTH_SHORT).show();
							}else{
								new ChangeInvestLing(PersonCenterUserEditActivity.investor_jigouID, PersonCenterUserEditActivity.investor_jigou, PersonCenterUserEditActivity.investor_lingyuID).execute();
							}
						} else {
							BecomeInvestorActivity.INVESTORLINGID = getClassifyID();
							BecomeInvestorActivity.INVESTORLINGNAME = getClassifyName();
							if(TextUtils.isEmpty(BecomeInvestorActivity.INVESTORLINGID)){
								Toast.makeText(mContext, "请选择投资领域", Toast.LENGTH_SHORT).show();
							}else{
								Intent intent=new Intent();	
								setResult(RESULT_OK,intent);
								finish();
							}
						}
						break;
					default:
						break;
					}
			}

			@Override
			public void leftClick() {
				switch (userClass) {
				case -1:
					break;
				case 1://适应岗位
					BecomeCreaterActivity.CREATERGANGWEIID = getClassifyID();
					BecomeCreaterActivity.CREATERGANGWEINAME = getClassifyName();
					break;
				case 2://擅长领域
					BecomeCreaterActivity.CREATERLINGYUID = getClassifyID();
					BecomeCreaterActivity.CREATERLINGYUNAME = getClassifyName();
					break;
				case 3://待遇
					BecomeCreaterActivity.CREATERDAIYUID = getClassifyID();
					BecomeCreaterActivity.CREATERDAIYUNAME = getClassifyName();
					break;
				case 4://标签
					BecomeCreaterActivity.CREATERBIAOQIANID = getClassifyID();
					BecomeCreaterActivity.CREATERBIAOQIANNAME = getClassifyName();
					break;
				case 7://投资城市
					BecomeInvestorActivity.INVESTORTOUCITYID = getClassifyID();
					BecomeInvestorActivity.INVESTORTOUCITYNAME = getClassifyName();
					break;
				case 50://投资领域
					BecomeInvestorActivity.INVESTORLINGID = getClassifyID();
					BecomeInvestorActivity.INVESTORLINGNAME = getClassifyName();
					break;
				default:
					break;
				}
				Intent intent=new Intent();  
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		mTopbar.setButtonVisable(0, true);

		mTopbar.setButtonVisable(1, true);
	}
	/**
	 * Umeng page tracking. onPageStart here and onPageEnd in onPause use the same page name, so
	 * the two calls pair up.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("BecomeCreaterGangWeiActivity");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("BecomeCreaterGangWeiActivity");
	}
	/**
	 * 初始化控件
	 */
	private void prepareView() {
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// The loading state stays until GetDataTask dismisses the layout or switches it to the
		// error type.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		noScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollGridView);
	}
	/**
	 * 设置监听事件
	 */
	private void initEvent() {
		
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	/**
	 * Null until the list loads. While null, getClassifyID and getClassifyName return "", so
	 * pressing a button before loading ends writes empty strings.
	 */
	private boolean[] isChoice;

	/**
	 * Splits the stored comma-separated IDs and ticks each option whose listid equals one of them;
	 * IDs missing from the list are ignored. isChoice must already be sized to selectType.
	 * Example: "3,7" against option IDs 1,3,5,7 sets isChoice[1] and isChoice[3].
	 */
	private void parseString(String data) {
		if (!StringUtils.isEmpty(data)) {
			String[] tempData = data.split(",");
			for (int i = 0; i < tempData.length; i++) {
				String sData = tempData[i];
				for (int j = 0; j < isChoice.length; j++) {
					if (sData.equals(selectType.get(j).getListid()
							.toString())) {
						isChoice[j] = true;
					}
				}
			}
		}
	}
	/**
	 * Picks the stored ID string for the current category, so a reopened page shows the earlier
	 * picks. For 7 and 50 the source depends on from, matching where rightClick writes.
	 */
	private void parseSelectData() {
		switch (userClass) {
		case 1://适应岗位
			parseString(BecomeCreaterActivity.CREATERGANGWEIID);
			break;
		case 2://擅长领域
			parseString(BecomeCreaterActivity.CREATERLINGYUID);
			break;
		case 3://待遇
			parseString(BecomeCreaterActivity.CREATERDAIYUID);
			break;
		case 4://标签
			parseString(BecomeCreaterActivity.CREATERBIAOQIANID);
			break;
		case 7://投资城市
			if (from == 1) {
				parseString(PersonCenterUserEditActivity.investor_cityID);
			} else {
				parseString(BecomeInvestorActivity.INVESTORTOUCITYID);
			}
			
			break;
		case 50://投资领域
			if (from == 1) {
				parseString(PersonCenterUserEditActivity.investor_lingyuID);
			} else {
				parseString(BecomeInvestorActivity.INVESTORLINGID);
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the background thread. USERCLASS is userClass, except that 50 is sent as 2. It
	 * returns whatever Post_Myparams gives back.
	 */
	private String GetData() {
		JSONObject json = new JSONObject();
		if(userClass==50){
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
		String code_params = "U124";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}

	/**
	 * Returns false on null or empty input, on a JSON error, or on a Recode other than 1 or 2.
	 * Recode 2 returns true with nothing added, and onPostExecute then still shows the error
	 * layout because Recode is not 1. If a later array element is not an object, getJSONObject
	 * throws; options already appended stay in selectType.
	 */
	private boolean ParseData(String result) {
		boolean flag=true;
		if (result != null && result.length() > 0) {
			try {
				JSONObject jData = new JSONObject(result);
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
					flag = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				flag = false;
			}
		} else {
			flag = false;
		}
		return flag;
	}
	/**
	 * Prefixes each ticked ID with a comma, then drops the first character. Example: ticks at 0
	 * and 2 with IDs "4" and "9" give ",4,9", then "4,9". Order follows the list, not the order of
	 * taps.
	 */
	private String getClassifyID() {
		String temp="";
		if (isChoice != null) {
			for (int i = 0; i < isChoice.length; i++) {
				if (isChoice[i]) {
					temp = temp + ","
							+ selectType.get(i).getListid().toString();
				}
			}
			if (temp != "") {
				temp = temp.substring(1, temp.length());
			}
			return temp;
		}
		return temp;
	}
	/**
	 * Same walk as getClassifyID, so the Nth name lines up with the Nth ID.
	 */
	private String getClassifyName() {
		String temp = "";
		if (isChoice != null) {
			for (int i = 0; i < isChoice.length; i++) {
				if (isChoice[i]) {
					temp = temp + ","
							+ selectType.get(i).getListname().toString();
				}
			}
			if (temp != "") {
				temp = temp.substring(1, temp.length());
			}
			return temp;
		}
		return temp;
	}
	/**
	 * Saves the investor's fields. The constructor's third argument carries the joined field IDs
	 * and is sent as INVESTORLINGYU.
	 */
	public class ChangeInvestLing extends AsyncTask<Void, Void, String> {
		private String id;
		private String name;
		private String city;
		public ChangeInvestLing(String id, String name, String city) {
			this.id = id;
			this.name = name;
			this.city = city;
		}
		@Override
		protected String doInBackground(Void... params) {
			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("INVESTORID", userId);
				mJsonObject.put("INVESTORORGID", id);
				mJsonObject.put("INVESTORORGNAME", name);
				mJsonObject.put("INVESTORLINGYU", city);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String code_params = "U025_4";
			String data_params = mJsonObject.toString();
			String myData = ConnectUtils.Post_Myparams(data_params, code_params);
			return myData;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && result.length() > 0) {
				try {
					JSONObject json = new JSONObject(result);
					// getInt throws when Recode is missing. The catch below then leaves the page
					// open with no message.
					int reco = json.getInt("Recode");
					Rms = json.optString("Remsg");
					switch (reco) {
					case 1:
						Toast.makeText(mContext, Rms, Toast.LENGTH_SHORT).show();
						Intent intent=new Intent();
						intent.putExtra("name", PersonCenterUserEditActivity.investor_lingyu);
						setResult(RESULT_OK,intent);
						finish();
						break;
					case 2:
						Toast.makeText(mContext, Rms, Toast.LENGTH_SHORT).show();
						break;
					case 0:
						Toast.makeText(mContext, Rms, Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Saves the investor's cities with the same request code as ChangeInvestLing; the city IDs go
	 * under INVESTORTOUCITYID.
	 */
	public class ChangeInvestCity extends AsyncTask<Void, Void, String> {
		
		private String id;
		private String name;
		private String city;
		public ChangeInvestCity(String id, String name, String city) {
			this.id = id;
			this.name = name;
			this.city = city;
		}
		@Override
		protected String doInBackground(Void... params) {
			JSONObject mJsonObject = new JSONObject();
			try {
				mJsonObject.put("INVESTORID", userId);
				mJsonObject.put("INVESTORORGID", id);
				mJsonObject.put("INVESTORORGNAME", name);
				mJsonObject.put("INVESTORTOUCITYID", city);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String code_params = "U025_4";
			String data_params = mJsonObject.toString();
			String myData = ConnectUtils.Post_Myparams(data_params, code_params);
			return myData;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && result.length() > 0) {
				try {
					JSONObject json = new JSONObject(result);
					int reco = json.getInt("Recode");
					Rms = json.optString("Remsg");
					switch (reco) {
					case 1:
						Toast.makeText(mContext, Rms, Toast.LENGTH_SHORT).show();
						Intent intent=new Intent();
						// The names were stored by rightClick before this task started, so they
						// match the IDs just sent.
						intent.putExtra("name", PersonCenterUserEditActivity.investor_city);
						setResult(RESULT_OK,intent);
						finish();
						break;
					case 2:
						Toast.makeText(mContext, Rms, Toast.LENGTH_SHORT).show();
						break;
					case 0:
						Toast.makeText(mContext, Rms, Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 异步处理类
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		private boolean isDropDown;
		public GetDataTask(boolean isdropdown) {
			this.isDropDown = isdropdown;
		}
		@Override
		protected String doInBackground(Void... params) {
			// 下拉刷新　or 上拉刷新
			return isDropDown ? GetData() : GetData();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null response counts as no network and shows the error layout.
			if(result!=null){
				if(ParseData(result)){
					if(Recode==1){
						if(selectType!=null && selectType.size()>0){
							// A fresh all-false array sized to the list, then ticked from the
							// earlier picks. This must happen before the adapter is built so the
							// grid opens with them shown. The adapter is handed this array.
							isChoice = new boolean[selectType.size()];
							for (int i = 0; i < selectType.size(); i++) {
								isChoice[i] = false;
							}
							parseSelectData();
							adapter = new BecomeCreaterMultiAdapter(mContext,
									selectType, isChoice);
							noScrollGridView.setAdapter(adapter);
							noScrollGridView.setOnItemClickListener(new ItemClickListener());
						}
						// Also dismissed when Recode is 1 but the list is empty. That leaves an
						// empty grid, and isChoice stays null.
						error_layout.dismiss();
					}else{
						// 无数据
						error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
					}
				}else{
					// 无数据
					error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			}else{
				// 无网络
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
			
		}
	}
	class ItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only the position goes to the adapter's setSeclection. The buttons later build their
			// result from isChoice.
			adapter.setSeclection(position);
		}
			
	}
}
