/*
 * Collects a project request: six project-field toggles, one city, a name, a phone number and a
 * project summary, then passes them to DemandConditionActivity. onCreate reads the stored user
 * info, binds views and listeners, and starts GetDataTask. That task posts a request off the main
 * thread and, back on the UI thread, parses the reply into TypeList, cityType and CityList. The
 * first four cities fill an inline grid and the rest fill a popup grid built by initPopWindow;
 * both grids write the single choice into mCityname. Each toggle or city pick rebuilds the summary
 * through setProjectProfile, and the next button runs validate before moving on.
 */
package com.dream.makerspace.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.ProjectLocationRadioAdapter;
import com.dream.makerspace.adapter.ProjectPopLocationRadioAdapter;
import com.dream.makerspace.base.BaseActivity;
import com.dream.makerspace.bean.CreaterSelectType;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.NoScrollGridView;
import com.dream.makerspace.views.TopBar;
import com.dream.makerspace.views.TopBar.topbarClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemandActivity extends BaseActivity implements OnClickListener {

	Context mContext = this;
	private TopBar mTopbar;
	private Button bt_next;
	/**
	 * Starts at "0" and is replaced in onCreate by the stored id; it is sent as USERID in every
	 * data request.
	 */
	private String userId = "0";
	SharedPreferenceUtil mSharedPreferenceUtil;
	/**
	 * All cities in reply order. Indexes 0 to 3 appear in the inline grid and indexes 4 and up in
	 * the popup grid, which is why the popup listener adds 4 to its position.
	 */
	private ArrayList<CreaterSelectType> cityType = new ArrayList<CreaterSelectType>();
	LayoutInflater inflater = null;
	private PopupWindow popupWindow;
	private NoScrollGridView cityGridView;
    ProjectLocationRadioAdapter cityAdapter;
    ProjectPopLocationRadioAdapter popCityAdapter;
    /**
     * Project fields from the reply. Index i labels the view tv_type(i+1) and pairs with
     * isTypeSelected[i].
     */
    List<Map<String, Object>> TypeList;
    List<Map<String, Object>> CityList;
    private EmptyLayout error_layout;
    
    /**
     * One flag per type view, in the same order as TypeList. It is also passed whole to the next
     * screen.
     */
    private boolean[] isTypeSelected;
    private TextView tv_type1;
    private TextView tv_type2;
    private TextView tv_type3;
    private TextView tv_type4;
    private TextView tv_type5;
    private TextView tv_type6;
    private LinearLayout ll_city_expend;
    private NoScrollGridView gv_pop_city_gridview;  //pop更多城市
    private LinearLayout ll_dismiss;

    private EditText et_name;
    private EditText et_phone;
    private EditText et_project_profile;
    
    /**
     * Comma-joined ListIDs of the selected fields, filled in by validate.
     */
    private String mLingIds;
    /**
     * An empty string means no city has been chosen yet. Either grid listener overwrites it with
     * the picked city's name.
     */
    private String mCityname = "";
    private String mName;
    private String mPhone;
    private String mProjectProfile;
    
    /**
     * Stays false until initPopWindow runs after a successful load. Until then popupWindow is
     * null, so clicks on the expand row must be ignored.
     */
    private boolean initpopfinish = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demand);
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		mName = mSharedPreferenceUtil.getUserName();
		mPhone = mSharedPreferenceUtil.getUserPhone();
		initTopBar();
		initView();
		initEvent();
		
		// onClick indexes this array for every type tap, so it must hold six entries; every flag
		// starts unselected.
		isTypeSelected = new boolean[6];
		for(int i=0;i<6;i++) {
			isTypeSelected[i] = false;
		}
		
		/* 请求数据 */
        new GetDataTask(true).execute();
	}
	
	/**
	 * The right button opens SearchActivity with gotoType 192, the left button closes this screen,
	 * and buttons 0 and 1 are hidden.
	 */
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("一键体验");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(
				R.drawable.search_new));
		mTopbar.setOnTopbarClickListener(new topbarClickListener() {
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
		mTopbar.setButtonVisable(0, false);
		mTopbar.setButtonVisable(1, false);
	}
	
	private void initView() {
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// The loading state stays on screen until GetDataTask either hides it or switches it to an
		// error.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
        
		tv_type1 = (TextView) findViewById(R.id.tv_type1);
		tv_type2 = (TextView) findViewById(R.id.tv_type2);
		tv_type3 = (TextView) findViewById(R.id.tv_type3);
		tv_type4 = (TextView) findViewById(R.id.tv_type4);
		tv_type5 = (TextView) findViewById(R.id.tv_type5);
		tv_type6 = (TextView) findViewById(R.id.tv_type6);
		
		ll_city_expend = (LinearLayout) findViewById(R.id.ll_city_expend);
		
		cityGridView = (NoScrollGridView) findViewById(R.id.gv_project_location);
		
		et_name = (EditText) findViewById(R.id.et_name);
		// The stored name and phone can be empty or the literal text "null"; neither is put into
		// the form.
		if(!TextUtils.isEmpty(mName) && !"null".equals(mName)) {
			et_name.setText(mName);
		}
		et_phone = (EditText) findViewById(R.id.et_phone);
		if(!TextUtils.isEmpty(mPhone) && !"null".equals(mPhone)) {
			et_phone.setText(mPhone);
		}
		et_project_profile = (EditText) findViewById(R.id.et_project_profile);
		
		bt_next = (Button) findViewById(R.id.bt_next);
	}
	
	private void initEvent() {

		tv_type1.setOnClickListener(this);
		tv_type2.setOnClickListener(this);
		tv_type3.setOnClickListener(this);
		tv_type4.setOnClickListener(this);
		tv_type5.setOnClickListener(this);
		tv_type6.setOnClickListener(this);
		
		bt_next.setOnClickListener(this);
		ll_city_expend.setOnClickListener(this);
		// Tapping the error layout shows loading again and repeats the whole data request.
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
                new GetDataTask(true).execute();
            }
        });
	}
	
	/**
	 *  初始化popwindow
	 */
	private void initPopWindow() {
	    // Called only after a successful parse, so cityType already holds the reply's cities. Each
	    // successful load builds a new popup.
	    inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);        
		View popView = inflater.inflate(R.layout.pop_window_demand_city, null);
		popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		// Gives the popup a transparent background.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		popupWindow.update();
		gv_pop_city_gridview = (NoScrollGridView) popView.findViewById(R.id.gv_pop_city_gridview);
        ll_dismiss = (LinearLayout) popView.findViewById(R.id.ll_dismiss);
		// If the reply had no cities, the popup grid gets no adapter; the popup still builds and
		// the dismiss row still works.
		if (cityType != null && cityType.size() > 0) {
			ArrayList<CreaterSelectType> tempPopCity = new ArrayList<CreaterSelectType>();
			// Only cities past the first four go into the popup. For example, 7 cities put indexes
			// 4, 5 and 6 at popup positions 0, 1 and 2. With 4 or fewer cities the popup list is
			// empty.
			if (cityType.size() > 4) {
			    for(int i = 4; i < cityType.size(); i++){
			        tempPopCity.add(cityType.get(i));
			    }
            }
			
            popCityAdapter = new ProjectPopLocationRadioAdapter(mContext,
                    tempPopCity);
            gv_pop_city_gridview.setAdapter(popCityAdapter);
            gv_pop_city_gridview.setOnItemClickListener(new PopCityItemClickListener());	    
        }
		
		ll_dismiss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// From here on, tapping ll_city_expend opens the popup.
		initpopfinish = true;
	}
	
	/**
	 * Places the popup's top-left corner at the parent's right edge, level with its top. For
	 * example, a parent at screen (20, 300) that is 100 wide puts the popup at (120, 300). Focus
	 * and outside-touch are set after showing, and update() applies them.
	 */
	private void showPopupWindow(View parent) {
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
				location[0] + parent.getWidth(), location[1]);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.isShowing();
	}

	/* 
     * 获取项目领域字符
     */
    private String getProjectField(){
    	// Appends ",id" for each selected field, then drops the leading comma. For example, flags
    	// 0 and 2 set with IDs "3" and "5" give ",3,5" and then "3,5". With no flag set, temp is
    	// still the starting literal and is returned empty.
    	String temp = "";
    	for(int i=0;i<isTypeSelected.length;i++) {
    		if(isTypeSelected[i]) {
    			temp = temp + "," + TypeList.get(i).get("ListID").toString();
    		}
    	}
    	if(temp != ""){
    		temp = temp.substring(1,temp.length());
    	}
    	return temp;
    }
    
    /* 
     * 获取项目领域名字
     */
    private String getProjectFieName(){
    	// Same walk as getProjectField, but it joins ListName values, so two picked names A and B
    	// give "A,B". It feeds the summary text.
    	String temp = "";
    	for(int i=0;i<isTypeSelected.length;i++) {
    		if(isTypeSelected[i]) {
    			temp = temp + "," + TypeList.get(i).get("ListName").toString();
    		}
    	}
    	if(temp != ""){
    		temp = temp.substring(1,temp.length());
    	}
    	return temp;
    }
    

	
	/*
	 * 非空验证 || true 未选择，false 已选择
	 */
	private boolean isTypeNull(boolean[] type){
		// Returns true when no flag is set, which includes an empty array.
		for(int i=0;i<type.length;i++) {
			if(type[i]) {
				return false;
			}
		}
		return true;
	}
	
	/*
	 * 非空验证 || true null，false not null
	 */
	private boolean isNull(EditText editText){
		// The text is trimmed first, so a field holding only spaces counts as empty.
		String text = editText.getText().toString().trim();
		if(text == null || text.length() <= 0){
			return true;
		}
		return false;
	}
	
	/*
	 * 非空验证 || true null，false not null
	 */
	private boolean isNullString(String city){
		if(city == null || city.length() <= 0){
			return true;
		}
		return false;
	}
	
	private boolean matchPhone(String text) {
		// Needs exactly 11 digits: a prefix of 13x, 15x, 18x, 145, 147, 170, 176, 177 or 178, then
		// eight more digits. For example, "13812345678" passes and "12812345678" fails.
		Pattern p = Pattern.compile("^((1[358][0-9])|(14[57])|(17[0678]))\\d{8}$"); // 验证手机号
		Matcher m = p.matcher(text);
		return m.matches();
	}
	
	private boolean validate(){
		// Checks run in a fixed order: field, city, name, phone present, phone format, summary.
		// The first failure shows a toast, focuses its field where there is one, and returns
		// false. mLingIds, mName and mPhone are stored as each earlier step passes, so a later
		// failure leaves them updated.
		if(isTypeNull(isTypeSelected)){
			Toast.makeText(mContext, "请选择项目领域",Toast.LENGTH_SHORT).show();
		}else{
			mLingIds = getProjectField();
			if(isNullString(mCityname)){
				Toast.makeText(mContext, "请选择项目位置",Toast.LENGTH_SHORT).show();
			}else{
				if(isNull(et_name)){
					Toast.makeText(mContext, "请输入姓名",Toast.LENGTH_SHORT).show();
					et_name.requestFocus();
				}else{
					mName = et_name.getText().toString().trim();
					if(isNull(et_phone)){
						Toast.makeText(mContext, "请输入手机号",Toast.LENGTH_SHORT).show();
						et_phone.requestFocus();
					}else{
						// The phone is trimmed before matching, so surrounding spaces don't cause
						// a rejection.
						String phoneNum = et_phone.getText().toString().trim();
						//true 验证通过
						if(!matchPhone(phoneNum)){
							Toast.makeText(mContext, "请输入正确的手机号码",Toast.LENGTH_SHORT).show();
							et_phone.requestFocus();
						}else{
							mPhone = et_phone.getText().toString().trim();
							if(isNull(et_project_profile)){
								Toast.makeText(mContext, "请输入项目简介",Toast.LENGTH_SHORT).show();
								et_project_profile.requestFocus();
							}else{
								mProjectProfile = et_project_profile.getText().toString().trim();
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}
    
    private String GetData() {
		// Builds the request body from the device IMEI held by MainActivity, the device model and
		// the user id. It is sent with request code "Y100", and the raw reply is returned for
		// ParseData.
		JSONObject json = new JSONObject();
		String model = Build.MODEL;

		try {
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("PHONETYPE", model);
			json.put("USERID", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		/* 发送请求，接收返回数据 */
		String data_params = json.toString();
		String code_params = "Y100";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}
    
    /* 解析返回数据 */
	private boolean ParseData(String result) {
		// A null or empty reply, a Recode other than 1, or malformed JSON all return false. When
		// Recode is 1 it returns true even if either array is missing, and a missing or empty
		// array leaves the earlier list as it was.
		if (result != null && result.length() > 0) {
			try {
				JSONObject jData = new JSONObject(result);
				int recode = jData.optInt("Recode");
				if (recode == 1) {
					/* 项目领域数据 TypeList */
					JSONArray jsTypeList = jData.optJSONArray("TypeList");
					/* 城市数据 AreaList */
					JSONArray jsAreaList = jData.optJSONArray("AreaList");
					if (jsTypeList != null && jsTypeList.length() > 0) {
						TypeList = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < jsTypeList.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject jb = jsTypeList.optJSONObject(i);
							// Null entries are skipped, so list indexes can fall behind array
							// indexes. If entry 1 is null, entry 2 becomes TypeList index 1 and
							// then labels tv_type2.
							if (jb != null) {
								map.put("ListID", jb.optString("ListID"));
								map.put("ListName", jb.optString("ListName"));
								map.put("ListImg", jb.optString("ListImg"));
								map.put("ListBai", jb.optString("ListBai"));

								TypeList.add(map);
							}

						}
					}
					if (jsAreaList != null && jsAreaList.length() > 0) {
						// A fresh list replaces the old one on every successful parse, so a retry
						// doesn't add the same cities twice.
						cityType = new ArrayList<CreaterSelectType>();
						for(int i=0;i<jsAreaList.length();i++){
							CreaterSelectType classify = new CreaterSelectType();
							JSONObject jb = jsAreaList.optJSONObject(i);
							if (jb != null) {
								// ListImg is stored as listnum and ListBai as is_biao in each city
								// object.
								classify.setListid(jb.optString("ListID"));
								classify.setListname(jb
										.optString("ListName"));
								classify
										.setListnum(jb.optString("ListImg"));
								classify
								.setIs_biao(jb.optString("ListBai"));
								cityType.add(classify);
							}
						}
						// A second pass over the same array builds map-based copies that use the
						// same four keys as TypeList.
						CityList = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < jsAreaList.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject jb = jsAreaList.optJSONObject(i);
							if (jb != null) {
								map.put("ListID", jb.optString("ListID"));
								map.put("ListName", jb.optString("ListName"));
								map.put("ListImg", jb.optString("ListImg"));
								map.put("ListBai", jb.optString("ListBai"));
								CityList.add(map);
							}
						}
					}

					return true;
				} else {
					return false;
				}

			} catch (JSONException e) {
				// A parse error falls through to the return false below, which puts the screen
				// into the error state.
				e.printStackTrace();
			}
		}
		return false;
	}
	
	
	private void setProjectProfile(){
		// Fills the summary only when at least one field and a city are chosen, for example city X
		// with fields A and B gives "我要在XA,B". Otherwise it clears the summary. Either way, text
		// the user typed is replaced on every toggle or city pick.
		if(!isTypeNull(isTypeSelected)
				&& !isNullString(mCityname)){
			String types = getProjectFieName();
			mProjectProfile = "我要在"+ mCityname + types;
			et_project_profile.setText(mProjectProfile);
		}else{
			et_project_profile.setText("");
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_next:
			if(validate()){
				// Passes the validated values and the flag array on under these keys; nothing
				// happens if validate failed.
				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				bundle.putString("name", mName);
				bundle.putString("phone", mPhone);
				bundle.putString("projectprofile", mProjectProfile);
				bundle.putString("lingids", mLingIds);
				bundle.putString("cityname", mCityname);
				bundle.putBooleanArray("isTypeSelected", isTypeSelected);
				intent.putExtras(bundle);
				intent.setClass(mContext, DemandConditionActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_type1:
			// Each type view flips its flag and swaps between the selected and normal drawables
			// and colours, then rebuilds the summary.
			if(!isTypeSelected[0]){
				tv_type1.setBackgroundResource(R.drawable.project_type_selected);
				tv_type1.setTextColor(getResources().getColor(R.color.white));
				isTypeSelected[0] = true;
			}else{
				tv_type1.setBackgroundResource(R.drawable.project_type_select_nor);
				tv_type1.setTextColor(getResources().getColor(R.color.home_color2));
				isTypeSelected[0] = false;
			}
			setProjectProfile();
			break;
		case R.id.tv_type2:
			if(!isTypeSelected[1]){
				tv_type2.setBackgroundResource(R.drawable.project_type_selected);
				tv_type2.setTextColor(getResources().getColor(R.color.white));
				isTypeSelected[1] = true;
			}else{
				tv_type2.setBackgroundResource(R.drawable.project_type_select_nor);
				tv_type2.setTextColor(getResources().getColor(R.color.home_color2));
				isTypeSelected[1] = false;
			}
			setProjectProfile();
			break;
		case R.id.tv_type3:
			if(!isTypeSelected[2]){
				// The third view uses right-top corner drawables, while the other five share one
				// pair.
				tv_type3.setBackgroundResource(R.drawable.project_type_righttop_selected);
				tv_type3.setTextColor(getResources().getColor(R.color.white));
				isTypeSelected[2] = true;
			}else{
				tv_type3.setBackgroundResource(R.drawable.project_type_select_right_top_fillet_nor);
				tv_type3.setTextColor(getResources().getColor(R.color.home_color2));
				isTypeSelected[2] = false;
			}
			setProjectProfile();
			break;
		case R.id.tv_type4:
			if(!isTypeSelected[3]){
				tv_type4.setBackgroundResource(R.drawable.project_type_selected);
				tv_type4.setTextColor(getResources().getColor(R.color.white));
				isTypeSelected[3] = true;
			}else{
				tv_type4.setBackgroundResource(R.drawable.project_type_select_nor);
				tv_type4.setTextColor(getResources().getColor(R.color.home_color2));
				isTypeSelected[3] = false;
			}
			setProjectProfile();
			break;
		case R.id.tv_type5:
			if(!isTypeSelected[4]){
				tv_type5.setBackgroundResource(R.drawable.project_type_selected);
				tv_type5.setTextColor(getResources().getColor(R.color.white));
				isTypeSelected[4] = true;
			}else{
				tv_type5.setBackgroundResource(R.drawable.project_type_select_nor);
				tv_type5.setTextColor(getResources().getColor(R.color.home_color2));
				isTypeSelected[4] = false;
			}
			setProjectProfile();
			break;
		case R.id.tv_type6:
			if(!isTypeSelected[5]){
				tv_type6.setBackgroundResource(R.drawable.project_type_selected);
				tv_type6.setTextColor(getResources().getColor(R.color.white));
				isTypeSelected[5] = true;
			}else{
				tv_type6.setBackgroundResource(R.drawable.project_type_select_nor);
				tv_type6.setTextColor(getResources().getColor(R.color.home_color2));
				isTypeSelected[5] = false;
			}
			setProjectProfile();
			break;
		case R.id.ll_city_expend:
			// Taps before the popup exists are ignored.
			if(initpopfinish){
				showPopupWindow(ll_city_expend);
			}
			break;
		}
	}
	
	/**
	 * 城市网格选中事件
	 * 
	 */
	class CityItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		    // The inline grid shows cityType 0 to 3, so its position is used as the index
		    // directly. Clearing the popup selection means only one grid shows a pick at a time.
		    mCityname = cityType.get(position).getListname();
		    popCityAdapter.setSeclection(-1);
		    popCityAdapter.notifyDataSetChanged();
		    cityAdapter.setSeclection(position);
		    cityAdapter.notifyDataSetChanged();	
		    setProjectProfile();

		}
	}
	
	/**
	 * 城市网格选中事件 popwindow
	 * 
	 */
	class PopCityItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Popup position 0 is cityType index 4, so the offset matches the split made in
			// initPopWindow.
			mCityname = cityType.get(position + 4).getListname();
			cityAdapter.setSeclection(-1);
			cityAdapter.notifyDataSetChanged();
			popCityAdapter.setSeclection(position);
			popCityAdapter.notifyDataSetChanged();
			// The popup closes on a pick, before the summary is rebuilt.
			popupWindow.dismiss();
			setProjectProfile();
		}
	}
	
	 /* 异步任务执行体 */
    private class GetDataTask extends AsyncTask<Void, Void, String> {

        /**
         * Every call in this activity passes true.
         */
        private boolean isDropDown;

        public GetDataTask(boolean isDropDown) {
            this.isDropDown = isDropDown;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs the blocking request on the background thread; onPostExecute then gets the
            // reply on the UI thread.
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
                // On success the six type views are labelled with ListName followed by ListBai for
                // TypeList indexes 0 to 5, so this step reads six field entries from the reply.
                if (ParseData(result)) {
                	// 项目领域
                	tv_type1.setText(TypeList.get(0).get("ListName").toString() + TypeList.get(0).get("ListBai").toString());
                	tv_type2.setText(TypeList.get(1).get("ListName").toString() + TypeList.get(1).get("ListBai").toString());
                	tv_type3.setText(TypeList.get(2).get("ListName").toString() + TypeList.get(2).get("ListBai").toString());
                	tv_type4.setText(TypeList.get(3).get("ListName").toString() + TypeList.get(3).get("ListBai").toString());
                	tv_type5.setText(TypeList.get(4).get("ListName").toString() + TypeList.get(4).get("ListBai").toString());
                	tv_type6.setText(TypeList.get(5).get("ListName").toString() + TypeList.get(5).get("ListBai").toString());
                	
                	if (cityType != null && cityType.size() > 0) {
                		ArrayList<CreaterSelectType> tempPopCity = new ArrayList<CreaterSelectType>();
                		if (cityType.size() > 0) {
                		    // The inline grid takes at most the first four cities. For example, 3
                		    // cities all appear inline and the popup list stays empty.
                		    for(int i = 0; i < Math.min(4, cityType.size()); i++){
                		        tempPopCity.add(cityType.get(i));
                		    }
                        }
                		cityAdapter = new ProjectLocationRadioAdapter(mContext,
                				tempPopCity);
                		cityGridView.setAdapter(cityAdapter);
                		cityGridView.setOnItemClickListener(new CityItemClickListener());	    
            	    }
                	// The popup is built only now that cityType is filled, which enables the
                	// expand row, and then the loading layout is hidden.
                	initPopWindow();
                    error_layout.dismiss();
                } else {
                    // Both a rejected reply and a null reply leave the error layout showing, and
                    // tapping it retries.
                    error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            } else {
                error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }

        }

    }
}
