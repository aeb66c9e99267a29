/*
 * A tab fragment that inflates a profile layout, binds its TextViews through xUtils injection and
 * fills them from one network call. onCreateView starts getPartTask each time the view is built.
 * Its background step calls getDataNew, which writes eight string fields, and onPostExecute then
 * copies those fields into the views on the main thread. The fields are the only hand-off between
 * the two threads. Page start and end are reported to the analytics agent in onResume and onPause.
 */
package com.dream.makerspace.maker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a creator's basic profile from request C042. When the system recreates the fragment it
 * uses the no-argument constructor, so createrid is then restored from the saved state.
 */
@SuppressLint("ValidFragment") 
public class DetailBasicTabFragment extends Fragment {
	Context					mContext = getActivity();
	PullToRefreshGridView	makerGridView;
	int						PageSize=20,CurrentPage=1,SSort=0,TotalNum,currentNum = 1;
	String					Swheres,SDui,SAddress,SLint;
	List<Map<String, Object>> lista,tempdatalist,newdataList,listfromnet;
	public final static int	PAGE_SIZE	= 21;
	List<Map<String, Object>> dataList;
	List<Map<String, Object>> newlista;
	private static int		COUNT		= 210;
	private int				page		= 1;
	private boolean			isLoadFinished;
	private List<String>	list		= new ArrayList<String>();
	private DataLoader		loader;
	private HashMap<String, String>	loaderMap	= new HashMap<String, String>();
	private boolean			pullup		= false;
	SharedPreferenceUtil mSharedPreferenceUtil;
	View view;
	@ViewInject(R.id.makerdetail_professional_experience)
    private TextView makerDetailProfessionalExperience;
	@ViewInject(R.id.makerdetail_expected_treatment)
    private TextView makerDetailExpectedTreatment;
	@ViewInject(R.id.makerdetail_last_login)
    private TextView makerDetailLastLogin;
	@ViewInject(R.id.makerdetail_experience)
    private TextView makerDetailExperience;
	@ViewInject(R.id.makerdetail_personal_profile)
    private TextView makerDetailPersonalProfile;
	@ViewInject(R.id.makerdetail_real_name)
    private TextView makerDetailRealName;
	@ViewInject(R.id.makerdetail_email)
    private TextView makerDetailEmail;
	@ViewInject(R.id.makerdetail_phone)
    private TextView makerDetailPhone;
	TextView test;
	/**
	 * userID is never changed in this class, so USERID is always sent as "0". The other strings
	 * stay null until a response with Recode 1 fills them.
	 */
	String	userID="0",professionalexperience,lastlogin,
			expectedtreatment,experience,personalPrefile,realName,email,phone;
	private int pos;
	/**
	 * Used when the system recreates the fragment. pos is not saved anywhere, so after recreation
	 * it is 0.
	 */
	public DetailBasicTabFragment(){
	}
	public DetailBasicTabFragment(int pos){
		this.pos = pos;
	}
	String createrid;
	/**
	 * Stores the id only in a field, so it survives recreation only through onSaveInstanceState
	 * and onCreate.
	 */
	public DetailBasicTabFragment(int pos,String createid){
		this.pos = pos;
		this.createrid=createid;
	}
	public DetailBasicTabFragment(String createid){
		this.createrid=createid;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.makerdetail_basic_information, container, false);
		ViewUtils.inject(this, view);
		// Runs after injection, so onPostExecute can set text on views that are already bound. A
		// new request is sent every time the view is recreated.
		new getPartTask().execute();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An id passed to a constructor wins. The saved value is used only when the field is still
		// null.
		if (createrid == null && savedInstanceState != null) {
			createrid = savedInstanceState.getString("createrid");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("createrid", createrid);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DetailBasicTabFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DetailBasicTabFragment");
	}

	/**
	 * The returned list is always a fresh empty list; the profile data goes into the string fields
	 * instead. A null response returns before any field changes, so they keep their previous
	 * values.
	 */
	private List getDataNew(String createrid) {
		JSONObject json = new JSONObject();
		listfromnet=new ArrayList<Map<String,Object>>();
		try {
			json.put("CREATERID", createrid);
			json.put("USERID", userID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "C042";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		if (myData == null) {
			return listfromnet;
		}
		try {
			JSONObject myDataObj = new JSONObject(myData);
			int reco = myDataObj.getInt("Recode");
			// Fields are assigned one by one. If a later key is missing, JSONException stops the
			// sequence, and earlier fields hold new values while later ones keep old ones.
			if (reco == 1) {
				listfromnet=new ArrayList<Map<String, Object>>();
				experience = myDataObj.getString("EXPERIENCENAME");
				professionalexperience = myDataObj.getString("CREATERTE");
				lastlogin = myDataObj.getString("LastLoginTime");
				expectedtreatment = myDataObj.getString("CREATERDAI");
				realName = myDataObj.getString("CREATERREALNAME");
				email = myDataObj.getString("CREATEREMAIL");
				phone = myDataObj.getString("CREATERPHONE");
				personalPrefile = myDataObj.getString("CREATERDESC");
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return listfromnet;
	}
	/** 连接网络请求数据 */
	class getPartTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// The returned list is not used. The text comes from the fields that getDataNew set on
			// this background thread.
			tempdatalist = getDataNew(createrid);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			makerDetailExperience.setText(experience);
			makerDetailProfessionalExperience.setText(professionalexperience);
			makerDetailLastLogin.setText(lastlogin);
			makerDetailExpectedTreatment.setText(expectedtreatment);
			makerDetailPersonalProfile.setText(personalPrefile);
			makerDetailRealName.setText(realName);
			makerDetailEmail.setText(email);
			makerDetailPhone.setText(phone);
			makerDetailPersonalProfile.setText(personalPrefile);
		}
	}
}
