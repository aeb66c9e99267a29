/*
 * Runs the second step of a demand form. It posts the contact details and description that arrived
 * in the extras to the server, and the reply carries a demand id and twelve option lists.
 * GetDataTask fetches the reply on a worker thread; on the UI thread, ParseData fills the list
 * fields, then each non-empty list gets an adapter and an item listener on its grid. Only the
 * sections flagged in the incoming boolean array are shown. Each grid is single-choice, and its
 * listener stores the chosen item's id in a matching string field. The next button forwards the
 * demand id and all twelve ids to DemandResultActivity, and when the reply asks for it a
 * background login writes the returned user data to shared preferences.
 */
package com.dream.makerspace.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.DemandActivityRadioAdapter;
import com.dream.makerspace.adapter.DemandCreaterRadioAdapter;
import com.dream.makerspace.adapter.DemandInvestmentRadioAdapter;
import com.dream.makerspace.adapter.DemandProjectRadioAdapter;
import com.dream.makerspace.adapter.DemandSpaceRadioAdapter;
import com.dream.makerspace.adapter.DemandTutorRadioAdapter;
import com.dream.makerspace.base.BaseApplication;
import com.dream.makerspace.bean.CreaterSelectType;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.NoScrollGridView;
import com.dream.makerspace.views.TopBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for the next button only; every grid has its own inner
 * listener class because each one writes a different selection field and adapter.
 */
public class DemandConditionActivity  extends Activity implements View.OnClickListener{
	/**
	 * Kept as a field so the anonymous and inner listener classes can pass this activity as a
	 * Context without qualifying it.
	 */
	Context mContext=this;
	private TopBar mTopbar;
	private EmptyLayout error_layout;
	private LinearLayout ll_space,ll_activity,ll_creater,ll_project,ll_investment,ll_tutor;
	private NoScrollGridView gv_space_service,gv_space_shoptype,
	gv_activity_theme,gv_activity_time,gv_activity_people_num,gv_creater_specialty,gv_creater_field,
	gv_project_stage,gv_project_field,gv_investment_classify,gv_tutor_type,gv_tutor_field;
	
	private Button bt_next;
	/**
	 * Adapters are only created in onPostExecute for non-empty lists, so any of them can stay
	 * null. Each grid's item listener is attached in the same step as its adapter, so a click
	 * never reaches a null adapter.
	 */
	DemandSpaceRadioAdapter ShopSheListAdapter,ShopTypeListAdapter;
	DemandActivityRadioAdapter ActivityTypeListAdapter,ActivityTimeListAdapter,ActivityRenListAdapter;
	DemandCreaterRadioAdapter CreaterTypeListAdapter,CreaterLingListAdapter;
	DemandProjectRadioAdapter ProGramStageListAdapter,ProGramLingListAdapter;
	DemandInvestmentRadioAdapter InvestorLingListAdapter;
	DemandTutorRadioAdapter TeacherLingListAdapter,TeacherTypeListAdapter;
	/**
	 * Extras of the starting intent. onCreate reads them without a null check, so this screen must
	 * always be started with extras.
	 */
	Bundle bundle;
	
	SharedPreferenceUtil mSharedPreferenceUtil;
	
	/**
	 * Replaced in onCreate by the id stored in the "userInfo" preferences and sent as USERID. The
	 * login task writes a new id to preferences but never to this field.
	 */
	private String userId = "0";
	/**
	 * mRemandID comes from the server reply and is forwarded by onClick; the other values are
	 * copied from the extras and sent unchanged in the request.
	 */
	private String mRemandID,mName,mPhone,mProjectProfile,mLingIds,mCityname;
	/**
	 * One chosen list id per option group, written by the item listeners below. A group the user
	 * never taps stays null and is forwarded as null.
	 */
	private String mShopShe,mShopType,mActivityType,mActivityTime,mActivityRen,
	mCreaterType,mCreaterLing,mProGramStage,mProGramLing,mInvestorLing,
	mTeacherLing,mTeacherType;
	
	/**
	 * Visibility flags from the previous screen. onPostExecute reads indexes 0 to 5 in the order
	 * space, activity, creater, project, investment, tutor, so the array must hold at least six
	 * entries.
	 */
	private boolean[] isTypeSelected;
	/**
	 * These lists start empty so the null and size checks in onPostExecute pass before any reply.
	 * ParseData swaps in a new list only when the reply carries a non-empty array; otherwise the
	 * previous contents stay, including after a retry.
	 */
	private ArrayList<CreaterSelectType> ShopSheList=new ArrayList<CreaterSelectType>();
	private ArrayList<CreaterSelectType> ShopTypeList=new ArrayList<CreaterSelectType>();
	private ArrayList<CreaterSelectType> ActivityTypeList=new ArrayList<CreaterSelectType>();
	private ArrayList<CreaterSelectType> ActivityTimeList=new ArrayList<CreaterSelectType>();
	private ArrayList<CreaterSelectType> ActivityRenList=new ArrayList<CreaterSelectType>();
	private ArrayList<CreaterSelectType> CreaterTypeList=new ArrayList<CreaterSelectType>();
	private ArrayList<CreaterSelectType> CreaterLingList=new ArrayList<CreaterSelectType>();
	private ArrayList<CreaterSelectType> ProGramStageList=new ArrayList<CreaterSelectType>();
	private ArrayList<CreaterSelectType> ProGramLingList=new ArrayList<CreaterSelectType>();
	private ArrayList<CreaterSelectType> InvestorLingList=new ArrayList<CreaterSelectType>();
	private ArrayList<CreaterSelectType> TeacherLingList=new ArrayList<CreaterSelectType>();
	private ArrayList<CreaterSelectType> TeacherTypeList=new ArrayList<CreaterSelectType>();
	
	/**
	 * Set from the reply's LoginIS. Only the value 1 makes onPostExecute start login(); a missing
	 * key gives 0 through optInt and skips it.
	 */
	private int loginIS = 0;
	private String string_password = "123456";
	/**
	 * Filled from the phone extra in onCreate and sent as UserName by login().
	 */
	private String string_username;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demand_condition);
		
		// The preferences are opened before the task starts, so GetData (which sends userId) and
		// login (which writes back) use the same instance.
		mSharedPreferenceUtil=new SharedPreferenceUtil(this,"userInfo");
		userId=mSharedPreferenceUtil.getId();
		bundle = this.getIntent().getExtras();
		mName=bundle.getString("name");
		mPhone=bundle.getString("phone");
		string_username = mPhone;
		mProjectProfile=bundle.getString("projectprofile");
		mLingIds=bundle.getString("lingids");
		mCityname=bundle.getString("cityname");
		// getBooleanArray returns null when the key is absent, and onPostExecute indexes this
		// array without a check, so the caller must always supply it.
		isTypeSelected=bundle.getBooleanArray("isTypeSelected");
		
		// The order matters: initView must find the views before initEvent attaches listeners to
		// them and before GetDataTask's onPostExecute binds the grids.
		initTopBar();
		initView();
		initEvent();
		
		new GetDataTask(true).execute();
	}
	
	private void initTopBar() {
		mTopbar=(TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("一键体验");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(
				R.drawable.search_new));
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {
				Intent intent = new Intent();
				intent.putExtra("gotoType", 192);
				intent.setClass(mContext, SearchActivity.class);
				startActivity(intent);
			}

			@Override
			public void leftClick() {
				finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}
	
	private void initView() {

		error_layout=(EmptyLayout) findViewById(R.id.error_layout);
		// The loading state stays up until onPostExecute either dismisses the layout or switches
		// it to NETWORK_ERROR.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		ll_space = (LinearLayout) findViewById(R.id.ll_space);
		ll_activity= (LinearLayout) findViewById(R.id.ll_activity);
		ll_creater= (LinearLayout) findViewById(R.id.ll_creater);
		ll_project= (LinearLayout) findViewById(R.id.ll_project);
		ll_investment=(LinearLayout) findViewById(R.id.ll_investment);
		ll_tutor= (LinearLayout) findViewById(R.id.ll_tutor);
		gv_space_service= (NoScrollGridView) findViewById(R.id.gv_space_service);
		gv_space_shoptype= (NoScrollGridView) findViewById(R.id.gv_space_shoptype);
		gv_activity_theme= (NoScrollGridView) findViewById(R.id.gv_activity_theme);
		gv_activity_time=(NoScrollGridView) findViewById(R.id.gv_activity_time);
		gv_activity_people_num=(NoScrollGridView) findViewById(R.id.gv_activity_people_num);
		gv_creater_specialty=(NoScrollGridView) findViewById(R.id.gv_creater_specialty);
		gv_creater_field=(NoScrollGridView) findViewById(R.id.gv_creater_field);
		gv_project_stage= (NoScrollGridView) findViewById(R.id.gv_project_stage);
		gv_project_field=(NoScrollGridView) findViewById(R.id.gv_project_field);
		gv_investment_classify=(NoScrollGridView) findViewById(R.id.gv_investment_classify);
		gv_tutor_type=(NoScrollGridView) findViewById(R.id.gv_tutor_type);
		gv_tutor_field=(NoScrollGridView) findViewById(R.id.gv_tutor_field);
		bt_next = (Button) findViewById(R.id.bt_next);
		
	}
	
	private void initEvent() {

		bt_next.setOnClickListener(this);
		// Tapping the error layout shows the loading state again and runs a fresh GetDataTask.
		// ParseData then replaces only the lists that the new reply fills.
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
				new GetDataTask(true).execute();
			}
		});
	}
	
	/**
	 * Called on the GetDataTask worker thread because it does a blocking network post. It returns
	 * the raw reply text unparsed; onPostExecute treats a null reply as a network error.
	 */
	private String GetData(){
		String data_params;
		String code_params;
		// 填充参数
		JSONObject json = new JSONObject();
		String model = Build.MODEL;// 手机型号
		try {
			// With org.json, putting a null value removes the key, so any extra that was missing
			// (for example name or cityname) is simply left out of the payload.
			json.put("USERIMEI",MainActivity.PhoneIMEI);
			json.put("PHONETYPE",model);// 手机型号
			json.put("USERID",userId);
			json.put("LinkName", mName);
			json.put("LinkTel", mPhone);
			json.put("RemandDesc", mProjectProfile);
			json.put("LINGIDS", mLingIds);
			json.put("CITYNAME", mCityname);
		
		} catch (JSONException e) {
			// put only throws for values such as non-finite numbers. If it does, the keys already
			// added are still sent, because serialization and posting continue after the catch.
			e.printStackTrace();
		} 
		data_params = json.toString(); // 转化为string类型
		// Request code for the server operation. The same helper is used with U007_2 in login(),
		// so the code, not the URL, selects the operation.
		code_params = "Y101";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
		
	}
	
	/**
	 * Called on the UI thread from onPostExecute. It returns true only when the reply is a JSON
	 * object whose Recode is 1. The opt methods never throw, so a JSONException can only come from
	 * the constructor; a malformed body therefore returns false and leaves every field unchanged.
	 */
	private boolean ParseData(String result){
		boolean isSuccess=false;
		if(result!=null&&result.length()>0){
			try {
				JSONObject jData=new JSONObject(result);
				// optInt yields 0 for a missing or non-numeric Recode, so such a reply counts as a
				// failure.
				int recode=jData.optInt("Recode");
				if(recode==1){
					isSuccess=true;
					// optString yields an empty string when RemandID is absent, so after a
					// successful parse mRemandID is never null.
					mRemandID=jData.optString("RemandID");
					loginIS=jData.optInt("LoginIS");
					
					// optJSONArray returns null when a key is missing or not an array; the guards
					// below then keep the existing list.
					JSONArray jsShopSheList=jData.optJSONArray("ShopSheList");
					JSONArray jsShopTypeList=jData.optJSONArray("ShopTypeList");
					JSONArray jsActivityTypeList=jData.optJSONArray("ActivityTypeList");
					JSONArray jsActivityTimeList=jData.optJSONArray("ActivityTimeList");
					JSONArray jsActivityRenList=jData.optJSONArray("ActivityRenList");
					JSONArray jsCreaterTypeList=jData.optJSONArray("CreaterTypeList");
					JSONArray jsCreaterLingList=jData.optJSONArray("CreaterLingList");
					JSONArray jsProGramStageList=jData.optJSONArray("ProGramStageList");
					JSONArray jsProGramLingList=jData.optJSONArray("ProGramLingList");
					JSONArray jsInvestorLingList=jData.optJSONArray("InvestorLingList");
					JSONArray jsTeacherLingList=jData.optJSONArray("TeacherLingList");
					JSONArray jsTeacherTypeList=jData.optJSONArray("TeacherTypeList");
					
					// A null or empty array keeps the existing list. Non-object elements are
					// skipped, so list positions can differ from JSON indexes. For example, [objA,
					// 5, objB] yields a two-item list in which position 1 is objB.
					if(jsShopSheList!=null&&jsShopSheList.length()>0){
						ShopSheList = new ArrayList<CreaterSelectType>();
						for(int i=0;i<jsShopSheList.length();i++){
							CreaterSelectType classify = new CreaterSelectType();
							JSONObject jb = jsShopSheList.optJSONObject(i);
							if(jb!=null){
								classify.setListid(jb.optString("ListID"));
								classify.setListname(jb.optString("ListName"));
								// ListImg is stored through setListnum and ListBai through
								// setIs_biao; the reply keys do not match the setter names.
								classify.setListnum(jb.optString("ListImg"));
								classify.setIs_biao(jb.optString("ListBai"));
								ShopSheList.add(classify);
							}
						}
					}
					
					// The same rules apply to each remaining group: an absent or empty array keeps
					// the old list, and non-object entries are dropped.
					if(jsShopTypeList!=null&&jsShopTypeList.length()>0){
						ShopTypeList = new ArrayList<CreaterSelectType>();
						for(int i=0;i<jsShopTypeList.length();i++){
							CreaterSelectType classify = new CreaterSelectType();
							JSONObject jb = jsShopTypeList.optJSONObject(i);
							if(jb!=null){
								classify.setListid(jb.optString("ListID"));
								classify.setListname(jb.optString("ListName"));
								classify.setListnum(jb.optString("ListImg"));
								classify.setIs_biao(jb.optString("ListBai"));
								ShopTypeList.add(classify);
							}
						}
					}
					
					if(jsActivityTypeList!=null&&jsActivityTypeList.length()>0){
						ActivityTypeList = new ArrayList<CreaterSelectType>();
						for(int i=0;i<jsActivityTypeList.length();i++){
							CreaterSelectType classify = new CreaterSelectType();
							JSONObject jb = jsActivityTypeList.optJSONObject(i);
							if(jb!=null){
								classify.setListid(jb.optString("ListID"));
								classify.setListname(jb.optString("ListName"));
								classify.setListnum(jb.optString("ListImg"));
								classify.setIs_biao(jb.optString("ListBai"));
								ActivityTypeList.add(classify);
							}
						}
					}
					
					if(jsActivityTimeList!=null&&jsActivityTimeList.length()>0){
						ActivityTimeList = new ArrayList<CreaterSelectType>();
						for(int i=0;i<jsActivityTimeList.length();i++){
							CreaterSelectType classify = new CreaterSelectType();
							JSONObject jb = jsActivityTimeList.optJSONObject(i);
							if(jb!=null){
								classify.setListid(jb.optString("ListID"));
								classify.setListname(jb.optString("ListName"));
								classify.setListnum(jb.optString("ListImg"));
								classify.setIs_biao(jb.optString("ListBai"));
								ActivityTimeList.add(classify);
							}
						}
					}
					
					if(jsActivityRenList!=null&&jsActivityRenList.length()>0){
						ActivityRenList = new ArrayList<CreaterSelectType>();
						for(int i=0;i<jsActivityRenList.length();i++){
							CreaterSelectType classify = new CreaterSelectType();
							JSONObject jb = jsActivityRenList.optJSONObject(i);
							if(jb!=null){
								classify.setListid(jb.optString("ListID"));
								classify.setListname(jb.optString("ListName"));
								classify.setListnum(jb.optString("ListImg"));
								classify.setIs_biao(jb.optString("ListBai"));
								ActivityRenList.add(classify);
							}
						}
					}
					
					if(jsCreaterTypeList!=null&&jsCreaterTypeList.length()>0){
						CreaterTypeList = new ArrayList<CreaterSelectType>();
						for(int i=0;i<jsCreaterTypeList.length();i++){
							CreaterSelectType classify = new CreaterSelectType();
							JSONObject jb = jsCreaterTypeList.optJSONObject(i);
							if(jb!=null){
								classify.setListid(jb.optString("ListID"));
								classify.setListname(jb.optString("ListName"));
								classify.setListnum(jb.optString("ListImg"));
								classify.setIs_biao(jb.optString("ListBai"));
								CreaterTypeList.add(classify);
							}
						}
					}
					
					if(jsCreaterLingList!=null&&jsCreaterLingList.length()>0){
						CreaterLingList = new ArrayList<CreaterSelectType>();
						for(int i=0;i<jsCreaterLingList.length();i++){
							CreaterSelectType classify = new CreaterSelectType();
							JSONObject jb = jsCreaterLingList.optJSONObject(i);
							if(jb!=null){
								classify.setListid(jb.optString("ListID"));
								classify.setListname(jb.optString("ListName"));
								classify.setListnum(jb.optString("ListImg"));
								classify.setIs_biao(jb.optString("ListBai"));
								CreaterLingList.add(classify);
							}
						}
					}
					
					if(jsProGramStageList!=null&&jsProGramStageList.length()>0){
						ProGramStageList = new ArrayList<CreaterSelectType>();
						for(int i=0;i<jsProGramStageList.length();i++){
							CreaterSelectType classify = new CreaterSelectType();
							JSONObject jb = jsProGramStageList.optJSONObject(i);
							if(jb!=null){
								classify.setListid(jb.optString("ListID"));
								classify.setListname(jb.optString("ListName"));
								classify.setListnum(jb.optString("ListImg"));
								classify.setIs_biao(jb.optString("ListBai"));
								ProGramStageList.add(classify);
							}
						}
					}
					
					if(jsProGramLingList!=null&&jsProGramLingList.length()>0){
						ProGramLingList = new ArrayList<CreaterSelectType>();
						for(int i=0;i<jsProGramLingList.length();i++){
							CreaterSelectType classify = new CreaterSelectType();
							JSONObject jb = jsProGramLingList.optJSONObject(i);
							if(jb!=null){
								classify.setListid(jb.optString("ListID"));
								classify.setListname(jb.optString("ListName"));
								classify.setListnum(jb.optString("ListImg"));
								classify.setIs_biao(jb.optString("ListBai"));
								ProGramLingList.add(classify);
							}
						}
					}
					
					if(jsInvestorLingList!=null&&jsInvestorLingList.length()>0){
						InvestorLingList = new ArrayList<CreaterSelectType>();
						for(int i=0;i<jsInvestorLingList.length();i++){
							CreaterSelectType classify = new CreaterSelectType();
							JSONObject jb = jsInvestorLingList.optJSONObject(i);
							if(jb!=null){
								classify.setListid(jb.optString("ListID"));
								classify.setListname(jb.optString("ListName"));
								classify.setListnum(jb.optString("ListImg"));
								classify.setIs_biao(jb.optString("ListBai"));
								InvestorLingList.add(classify);
							}
						}
					}
					
					if(jsTeacherLingList!=null&&jsTeacherLingList.length()>0){
						TeacherLingList = new ArrayList<CreaterSelectType>();
						for(int i=0;i<jsTeacherLingList.length();i++){
							CreaterSelectType classify = new CreaterSelectType();
							JSONObject jb = jsTeacherLingList.optJSONObject(i);
							if(jb!=null){
								classify.setListid(jb.optString("ListID"));
								classify.setListname(jb.optString("ListName"));
								classify.setListnum(jb.optString("ListImg"));
								classify.setIs_biao(jb.optString("ListBai"));
								TeacherLingList.add(classify);
							}
						}
					}
					
					// This is the last group parsed. Because isSuccess and loginIS were set
					// earlier in the branch, parsing the lists cannot change the outcome.
					if(jsTeacherTypeList!=null&&jsTeacherTypeList.length()>0){
						TeacherTypeList = new ArrayList<CreaterSelectType>();
						for(int i=0;i<jsTeacherTypeList.length();i++){
							CreaterSelectType classify = new CreaterSelectType();
							JSONObject jb = jsTeacherTypeList.optJSONObject(i);
							if(jb!=null){
								classify.setListid(jb.optString("ListID"));
								classify.setListname(jb.optString("ListName"));
								classify.setListnum(jb.optString("ListImg"));
								classify.setIs_biao(jb.optString("ListBai"));
								TeacherTypeList.add(classify);
							}
						}
					}
				}
			} catch (JSONException e) {
				// Reached only when the constructor rejects the text, so isSuccess is still false
				// at this point.
				e.printStackTrace();
			}
			
		}
		return isSuccess;
	}
	//做用户登录信息认证
		private void login(){
			AsyncTask<Void, Void, Void> loginTask = new AsyncTask<Void, Void, Void>(){
				@Override
				protected Void doInBackground(Void... arg0) {
					// The static coordinates are read when the task runs, not when it is created.
					// String concatenation turns them into text, so 116.4 is sent as "116.4".
					double LASTLOGINLONGITUDE = BaseApplication.lontitude;
					double LASTLOGINLATITUDE = BaseApplication.latitude;
					JSONObject json = new JSONObject();
					try {
						json.put("UserName", string_username);
						json.put("UserPwd", string_password);
						json.put("USERIMIE", MainActivity.PhoneIMEI);
						json.put("jingdu", LASTLOGINLONGITUDE+"");
						json.put("weidu", LASTLOGINLATITUDE+"");
					} catch (Exception e) {
						e.printStackTrace();
					}
					String data_params = json.toString(); // 转化为string类型
					// Request code for the login operation on the same endpoint helper that
					// GetData uses.
					String code_params = "U007_2";
					String myData = ConnectUtils.Post_Myparams(data_params, code_params);
					
					// A null reply skips parsing entirely, so a failed post leaves the stored
					// login state untouched.
					if (myData!=null) {
						try {
							JSONObject myDataObj = new JSONObject(myData);
							// getInt and getString throw when a key is missing or has the wrong
							// type. The catch then skips all four preference writes, so a partial
							// login is never stored.
							int re = myDataObj.getInt("Recode");
							if (re==1) {
								String userId = myDataObj.getString("USERID");
								String tags = myDataObj.getString("STAGS");
								// The id, phone, tags and login flag are written in this order,
								// with setIsLogin last after the other values are in place.
								mSharedPreferenceUtil.setId(userId);
								mSharedPreferenceUtil.setUserPhone(mPhone);
								mSharedPreferenceUtil.setUserTags(tags);
								mSharedPreferenceUtil.setIsLogin(true);
							} 
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// There is no onPostExecute, so the login result never updates this screen.
					return null;
				}
			};
			loginTask.execute();
		}
	
	/**
	 * 下一步按钮，携带所选条件跳转到结果页
	 * **/
	@Override
	public void onClick(View v) {
		// Only bt_next is registered with this listener, so the default branch is never taken by
		// the shown code.
		switch (v.getId()) {
		case R.id.bt_next:
			Bundle bundle = new Bundle();
			Intent intent = new Intent();

			// These keys are what DemandResultActivity receives. A group the user never tapped is
			// put as null, and mRemandID is null if the data task has not succeeded yet.
			bundle.putString("remandID", mRemandID);
			bundle.putString("shopShe", mShopShe);
			bundle.putString("shopType", mShopType);
			bundle.putString("activityType", mActivityType);
			bundle.putString("activityTime", mActivityTime);
			bundle.putString("activityRen", mActivityRen);
			bundle.putString("createrType", mCreaterType);
			bundle.putString("createrLing", mCreaterLing);
			bundle.putString("proGramStage", mProGramStage);
			bundle.putString("proGramLing", mProGramLing);
			bundle.putString("investorLing", mInvestorLing);
			bundle.putString("teacherLing", mTeacherLing);
			bundle.putString("teacherType", mTeacherType);
			System.out.println(bundle.toString());
			intent.putExtras(bundle);
			intent.setClass(mContext, DemandResultActivity.class);
			startActivity(intent);	
			break;

		default:
			break;
		}
	}

	/**
	 * 数据获取线程
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, String> {
		/**
		 * Both branches of doInBackground call GetData, so this flag does not change the request.
		 */
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected String doInBackground(Void... params) {
			// http请求
			String result;
			if (isDropDown) {
				result = GetData();

			} else {
				result = GetData();
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				if (ParseData(result)) {
					// Each grid gets a fresh adapter over the current list, and its listener reads
					// that same list field, so a tapped position maps to the item the adapter
					// shows.
					if (ShopSheList != null && ShopSheList.size() > 0) {
						ShopSheListAdapter = new DemandSpaceRadioAdapter(mContext, ShopSheList);
						gv_space_service.setAdapter(ShopSheListAdapter);
						gv_space_service.setOnItemClickListener(new ShopSheListClickListener());
					}

					if (ShopTypeList != null && ShopTypeList.size() > 0) {
						ShopTypeListAdapter = new DemandSpaceRadioAdapter(mContext, ShopTypeList);
						gv_space_shoptype.setAdapter(ShopTypeListAdapter);
						gv_space_shoptype.setOnItemClickListener(new ShopTypeListClickListener());
					}
					
					if (ActivityTypeList != null && ActivityTypeList.size() > 0) {
						ActivityTypeListAdapter = new DemandActivityRadioAdapter(mContext, ActivityTypeList);
						gv_activity_theme.setAdapter(ActivityTypeListAdapter);
						gv_activity_theme.setOnItemClickListener(new ActivityTypeListListener());
					}
					
					if (ActivityTimeList != null && ActivityTimeList.size() > 0) {
						ActivityTimeListAdapter = new DemandActivityRadioAdapter(mContext, ActivityTimeList);
						gv_activity_time.setAdapter(ActivityTimeListAdapter);
						gv_activity_time.setOnItemClickListener(new ActivityTimeListListener());
					}
					
					if (ActivityRenList != null && ActivityRenList.size() > 0) {
						ActivityRenListAdapter = new DemandActivityRadioAdapter(mContext, ActivityRenList);
						gv_activity_people_num.setAdapter(ActivityRenListAdapter);
						gv_activity_people_num.setOnItemClickListener(new ActivityRenListClickListener());
					}
					
					if (CreaterTypeList != null && CreaterTypeList.size() > 0) {
						CreaterTypeListAdapter = new DemandCreaterRadioAdapter(mContext, CreaterTypeList);
						gv_creater_specialty.setAdapter(CreaterTypeListAdapter);
						gv_creater_specialty.setOnItemClickListener(new CreaterTypeListClickListener());
					}
					
					if (CreaterLingList != null && CreaterLingList.size() > 0) {
						CreaterLingListAdapter = new DemandCreaterRadioAdapter(mContext, CreaterLingList);
						gv_creater_field.setAdapter(CreaterLingListAdapter);
						gv_creater_field.setOnItemClickListener(new CreaterLingListClickListener());
					}
					
					if (ProGramStageList != null && ProGramStageList.size() > 0) {
						ProGramStageListAdapter = new DemandProjectRadioAdapter(mContext, ProGramStageList);
						gv_project_stage.setAdapter(ProGramStageListAdapter);
						gv_project_stage.setOnItemClickListener(new ProGramStageListClickListener());
					}
					
					if (ProGramLingList != null && ProGramLingList.size() > 0) {
						ProGramLingListAdapter = new DemandProjectRadioAdapter(mContext, ProGramLingList);
						gv_project_field.setAdapter(ProGramLingListAdapter);
						gv_project_field.setOnItemClickListener(new ProGramLingListClickListener());
					}
					
					if (InvestorLingList != null && InvestorLingList.size() > 0) {
						InvestorLingListAdapter = new DemandInvestmentRadioAdapter(mContext, InvestorLingList);
						gv_investment_classify.setAdapter(InvestorLingListAdapter);
						gv_investment_classify.setOnItemClickListener(new InvestorLingListClickListener());
					}
					
					if (TeacherLingList != null && TeacherLingList.size() > 0) {
						TeacherLingListAdapter = new DemandTutorRadioAdapter(mContext, TeacherLingList);
						// gv_tutor_type is bound to TeacherLingList and gv_tutor_field to
						// TeacherTypeList. The listeners follow the same pairing, so their stored
						// ids come from the lists shown in those grids.
						gv_tutor_type.setAdapter(TeacherLingListAdapter);
						gv_tutor_type.setOnItemClickListener(new TeacherLingListClickListener());
					}
					
					if (TeacherTypeList != null && TeacherTypeList.size() > 0) {
						TeacherTypeListAdapter = new DemandTutorRadioAdapter(mContext, TeacherTypeList);
						gv_tutor_field.setAdapter(TeacherTypeListAdapter);
						gv_tutor_field.setOnItemClickListener(new TeacherTypeListClickListener());
					}
					
					// This code only ever makes sections visible. A section whose flag is false
					// keeps whatever visibility it already has, even when its list was loaded.
					if(isTypeSelected[0]){
						ll_space.setVisibility(View.VISIBLE);
					}
					if(isTypeSelected[1]){
						ll_activity.setVisibility(View.VISIBLE);
					}
					if(isTypeSelected[2]){
						ll_creater.setVisibility(View.VISIBLE);
					}
					if(isTypeSelected[3]){
						ll_project.setVisibility(View.VISIBLE);
					}
					if(isTypeSelected[4]){
						ll_investment.setVisibility(View.VISIBLE);
					}
					if(isTypeSelected[5]){
						ll_tutor.setVisibility(View.VISIBLE);
					}
					
					// The loading overlay is hidden only on success; both failure paths keep it in
					// its error state.
					error_layout.dismiss();
					
					// login() starts after the grids are bound, so it runs while the user is
					// already making choices.
					if (loginIS == 1) {
						login();
					}
					
				}
				else {
					error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			} else {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}
	}
	
	/**
	 * Each listener makes its grid single-choice. A tap stores the item's id, tells the adapter
	 * the selected position, and asks it to redraw so only that item is highlighted.
	 */
	class ShopSheListClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// For example, tapping position 2 sets mShopShe to the id of the third list item; a
			// later tap elsewhere overwrites it, so one id per group is kept.
			mShopShe=ShopSheList.get(position).getListid();
			// setSeclection only records the position, and the highlight changes on screen only
			// after notifyDataSetChanged redraws the grid.
			ShopSheListAdapter.setSeclection(position);
			ShopSheListAdapter.notifyDataSetChanged();
		}
		
	}
	
	class ShopTypeListClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			mShopType=ShopTypeList.get(position).getListid();
			ShopTypeListAdapter.setSeclection(position);
			ShopTypeListAdapter.notifyDataSetChanged();
		}
		
	}
	
	class ActivityTypeListListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The activity themes use the same pattern; the chosen id goes to mActivityType for
			// the next button.
			mActivityType=ActivityTypeList.get(position).getListid();
			ActivityTypeListAdapter.setSeclection(position);
			ActivityTypeListAdapter.notifyDataSetChanged();
		}
		
	}
	
	class ActivityTimeListListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			mActivityTime=ActivityTimeList.get(position).getListid();
			ActivityTimeListAdapter.setSeclection(position);
			ActivityTimeListAdapter.notifyDataSetChanged();
		}
		
	}
	
	class ActivityRenListClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The people-count grid stores its choice in mActivityRen.
			mActivityRen=ActivityRenList.get(position).getListid();
			ActivityRenListAdapter.setSeclection(position);
			ActivityRenListAdapter.notifyDataSetChanged();
		}
		
	}
	
	class CreaterTypeListClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			mCreaterType=CreaterTypeList.get(position).getListid();
			CreaterTypeListAdapter.setSeclection(position);
			CreaterTypeListAdapter.notifyDataSetChanged();
		}
		
	}
	
	class CreaterLingListClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The creater field grid stores its choice in mCreaterLing, independently of the
			// specialty grid above.
			mCreaterLing=CreaterLingList.get(position).getListid();
			CreaterLingListAdapter.setSeclection(position);
			CreaterLingListAdapter.notifyDataSetChanged();
		}
		
	}
	
	class ProGramStageListClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			mProGramStage=ProGramStageList.get(position).getListid();
			ProGramStageListAdapter.setSeclection(position);
			ProGramStageListAdapter.notifyDataSetChanged();
		}
		
	}
	
	class ProGramLingListClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The project field grid stores its choice in mProGramLing.
			mProGramLing=ProGramLingList.get(position).getListid();
			ProGramLingListAdapter.setSeclection(position);
			ProGramLingListAdapter.notifyDataSetChanged();
		}
		
	}
	
	class InvestorLingListClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The investment grid has a single list, and its choice goes to mInvestorLing.
			mInvestorLing=InvestorLingList.get(position).getListid();
			InvestorLingListAdapter.setSeclection(position);
			InvestorLingListAdapter.notifyDataSetChanged();
		}
		
	}
	
	class TeacherLingListClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The tutor-type grid shows TeacherLingList, so its stored id goes to mTeacherLing.
			mTeacherLing=TeacherLingList.get(position).getListid();
			TeacherLingListAdapter.setSeclection(position);
			TeacherLingListAdapter.notifyDataSetChanged();
		}
		
	}
	
	class TeacherTypeListClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The tutor-field grid shows TeacherTypeList, so its stored id goes to mTeacherType,
			// the last value forwarded by the next button.
			mTeacherType=TeacherTypeList.get(position).getListid();
			TeacherTypeListAdapter.setSeclection(position);
			TeacherTypeListAdapter.notifyDataSetChanged();
		}
		
	}
	
	
}
