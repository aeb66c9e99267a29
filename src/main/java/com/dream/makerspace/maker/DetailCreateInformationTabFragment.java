/*
 * A tab fragment that inflates the project-information layout, injects four TextViews and runs
 * getPartTask each time the view is created. The background step posts the creator id and writes
 * the response strings into fields. onPostExecute then copies four of them into the views on the
 * main thread. Those fields are the only hand-off between the two threads, and AsyncTask runs
 * onPostExecute only after doInBackground has returned. Page start and end are reported to the
 * analytics agent on resume and pause.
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a creator's project information from the same C042 request as the basic tab. createrid is
 * kept as a fragment argument too, so when the system recreates the fragment through the
 * no-argument constructor onCreate takes it back.
 */
@SuppressLint("ValidFragment") 
public class DetailCreateInformationTabFragment extends Fragment {
	Context					mContext = getActivity();
	SharedPreferenceUtil mSharedPreferenceUtil;
	View view;
	@ViewInject(R.id.makerdetail_project_requirements)
    private TextView makerDetailProjectRequirements;
	@ViewInject(R.id.makerdetail_interest_drection)
    private TextView makerDetailInterestDirection;
	@ViewInject(R.id.makerdetail_team_introduction)
    private TextView makerDetailTeamIntroduction;
	@ViewInject(R.id.makerdetail_resource_advantage)
    private TextView makerDetailResourceAdvantage;
	/**
	 * userID is always "0" here. The five response strings stay null until a response with Recode
	 * 1 arrives.
	 */
	String	userID="0",
			projectrequirements,interestdirection,teamintroduction,
			financingneeds,resourceadvantage;
	String createrid;
	public DetailCreateInformationTabFragment(){
	}
	/**
	 * Sets neither createrid nor arguments, so a fragment built this way requests with a null id.
	 */
	public DetailCreateInformationTabFragment(int pos){
	}
	public DetailCreateInformationTabFragment(int pos,String createid){
		// The field is set directly so the id is available at once. The arguments bundle carries
		// it across recreation, where only the no-argument constructor runs.
		this.createrid=createid;
		Bundle args = new Bundle();
		args.putString("createrid", createid);
		setArguments(args);
	}
	public DetailCreateInformationTabFragment(String createid){
		this.createrid=createid;
		Bundle args = new Bundle();
		args.putString("createrid", createid);
		setArguments(args);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.makerdetail_create_information, container, false);
		ViewUtils.inject(this, view);
		// A new request is sent every time the view is recreated, after injection has bound the
		// views the task will fill.
		new getPartTask().execute();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments replace the field's value whenever they exist. The int and no-argument
		// constructors set none, so the field keeps what it already had.
		if (getArguments() != null) {
			createrid = getArguments().getString("createrid");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DetailCreateInformationTabFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DetailCreateInformationTabFragment");
	}
	/**
	 * Writes results into fields instead of returning them, and the task reads those fields
	 * afterwards.
	 */
	private void getDataNew(String createrid) {
		JSONObject json = new JSONObject();
		try {
			json.put("CREATERID", createrid);
			json.put("USERID", userID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "C042";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		try {
			JSONObject myDataObj = new JSONObject(myData);
			int reco = myDataObj.getInt("Recode");
			// Only Recode 1 updates the fields. A missing key stops the assignments partway,
			// leaving the earlier fields new and the later ones unchanged.
			if (reco == 1) {
				projectrequirements = myDataObj.getString("CREATERPROGRAM");
				interestdirection = myDataObj.getString("CREATEREX");
				teamintroduction = myDataObj.getString("CREATERTEAM");
				financingneeds = myDataObj.getString("CREATERMONEY");
				resourceadvantage = myDataObj.getString("CREATERYOU");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/** 连接网络请求数据 */
	class getPartTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Blocks this background thread for the whole network call. The fields it sets are
			// read in onPostExecute.
			getDataNew(createrid);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread after the fetch. Fields still null at this point are passed
			// to setText unchanged.
			super.onPostExecute(result);
			makerDetailProjectRequirements.setText(projectrequirements);
			makerDetailInterestDirection.setText(interestdirection);
			makerDetailTeamIntroduction.setText(teamintroduction);
			makerDetailResourceAdvantage.setText(resourceadvantage);
		}
	}
}
