/*
 * Shows the investor's own profile page as a Fragment. When the view is created it reads the
 * stored user id from the userInfo preferences, binds the header views and row click handlers, and
 * then fetches the profile in the background. GetDataList runs GetData off the main thread,
 * posting the investor id and device IMEI under request code U026_2. Its onPostExecute passes the
 * raw reply to ParseData, which fills in the name, brief and avatar only when Recode is 1. Each
 * tappable row opens its own screen through onClick.
 */
package com.dream.makerspace.personal;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.PersonCenterTeacherAdapter;
import com.dream.makerspace.ui.CollectNewsActivity;
import com.dream.makerspace.ui.MyAttentionNewsActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonCenterInvestorActivity extends Fragment implements View.OnClickListener
{
	
	/**
	 * These are the rows that prepareView looks up and initEvents registers with this fragment;
	 * onClick tells them apart by view id.
	 */
	private RelativeLayout ll_pcinvestor_gotoEdit, rl_pcinvestor_look, rl_pcinvestor_attention,
			rl_pcinvestor_collect, rl_pcinvestor_setting, rl_pcinvestor_wantinvest,rl_pcinvestor_receiveproject,rl_pcinvestor_receiveProject;
	
	
	/**
	 * Read from preferences in onCreateView and sent as INVESTORID; GetData reads it on the worker
	 * thread.
	 */
	private String investorId;
	private TextView tv_pcinvestor_name, tv_pcinvestor_brief;
	private SharedPreferenceUtil mSharedPreferenceUtil; 
	RoundImageView rv_pcinvestor_img;
	private List<Map<String, Object>> interestList = null;
	
	private PersonCenterTeacherAdapter mPersonCenterTeacherAdapter;
	private RelativeLayout rl_pcinvestor_interest;
	private RelativeLayout rl_pcinvestor_caseInfo;
	private RelativeLayout rl_pcinvestor_statusInfo;
	private RelativeLayout rl_pcinvestor_investInfo;
	
	
	// 显示头像的相关设置
	DisplayImageOptions options;
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.person_center_investor, null);
		
		// Kept in a field because ParseData hands these options to ImageLoader later; the avatar
		// is cached in memory and on disc.
		options = new DisplayImageOptions.Builder()  
				.displayer(new RoundedBitmapDisplayer(0,false)) //设置成圆角图片  
				.cacheInMemory().cacheOnDisc().build(); 
		
		// investorId has to be set here, before GetDataList is executed, because the background
		// request reads it.
		mSharedPreferenceUtil = new SharedPreferenceUtil(getActivity(),
				"userInfo");
		investorId = mSharedPreferenceUtil.getId();
		
		// prepareView must come before initEvents, which calls setOnClickListener on the fields
		// prepareView assigns; in the other order those fields would still be null.
		prepareView(view);
		initEvents();
		
		// The view is returned at once and filled in later, when onPostExecute runs on the main
		// thread.
		new GetDataList().execute();
		return view;
	}
	
	/**
	 * Keeps the network call on a worker thread while all view updates in ParseData happen on the
	 * main thread.
	 */
	public class GetDataList extends AsyncTask<Void, Void, String> {
		
		@Override
		protected String doInBackground(Void... params) {
			return GetData();
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ParseData(result);
		}
		
	}
	
	/**
	 * Builds a JSON body holding USERIMEI and INVESTORID, posts it with code U026_2 and returns
	 * the raw reply string; a JSONException while building is only printed.
	 */
	private String GetData() {
		JSONObject json = new JSONObject();
		try
		{
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("INVESTORID", investorId);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		String data_params = json.toString();

		String code_params = "U026_2";

		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		System.out.println("investor----->"+myData);
		return myData;
    }
	
	/**
	 * Always returns null. A null reply or a Recode other than 1 leaves the views untouched. A
	 * missing key or malformed JSON throws JSONException, which is printed; any view already set
	 * before the failing key keeps its new text.
	 */
	private Void ParseData(String result)
	{
		try
		{
			if (result != null)
			{
				JSONObject jData = new JSONObject(result);
                if (jData.getInt("Recode") == 1) {
                  tv_pcinvestor_name.setText(jData.get("INVESTORNICK").toString().trim());
                   // A description that is empty after trimming clears the brief; otherwise the
                   // trimmed text is shown.
                   if(jData.get("INVESTORDESC").toString().trim().isEmpty()||jData.get("INVESTORDESC").toString().trim()==null)
                  {
                 	 tv_pcinvestor_brief.setText("");
                  }else
                  {
                	  tv_pcinvestor_brief.setText(jData.get("INVESTORDESC").toString().trim());
                  }
                   
                   System.out.println("img--->"+jData.get("INVESTORIMG").toString().trim());
                   // Loads the avatar asynchronously from the trimmed INVESTORIMG value into the
                   // round image view, using the cached options.
                   ImageLoader.getInstance().displayImage(jData.get("INVESTORIMG").toString().trim(),rv_pcinvestor_img,options);
                }
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public void prepareView(View view)
	{
		ll_pcinvestor_gotoEdit = (RelativeLayout) view
				.findViewById(R.id.ll_pcinvestor_gotoEdit);
		rl_pcinvestor_look = (RelativeLayout) view
				.findViewById(R.id.rl_pcinvestor_look);
		rl_pcinvestor_attention = (RelativeLayout) view
				.findViewById(R.id.rl_pcinvestor_attention);
		rl_pcinvestor_collect = (RelativeLayout) view
				.findViewById(R.id.rl_pcinvestor_collect);
		rl_pcinvestor_setting = (RelativeLayout) view
				.findViewById(R.id.rl_pcinvestor_setting);
		tv_pcinvestor_name = (TextView) view
				.findViewById(R.id.tv_pcinvestor_name);
		tv_pcinvestor_brief = (TextView) view
				.findViewById(R.id.tv_pcinvestor_brief);
		rv_pcinvestor_img = (RoundImageView) view
				.findViewById(R.id.rv_pcinvestor_img);
		rl_pcinvestor_wantinvest = (RelativeLayout) view
				.findViewById(R.id.rl_pcinvestor_wantinvest);
		rl_pcinvestor_receiveproject = (RelativeLayout) view.findViewById(R.id.rl_pcinvestor_receiveproject);
	}
	
	public void initEvents()
	{
		ll_pcinvestor_gotoEdit.setOnClickListener(this);
		rl_pcinvestor_look.setOnClickListener(this);
		rl_pcinvestor_attention.setOnClickListener(this);
		rl_pcinvestor_collect.setOnClickListener(this);
		rl_pcinvestor_setting.setOnClickListener(this);
		rl_pcinvestor_wantinvest.setOnClickListener(this);
		rl_pcinvestor_receiveproject.setOnClickListener(this);
	}
	
	/**
	 * Dispatches on the clicked view's id; each case builds an explicit Intent for one screen.
	 */
	public void onClick(View v)
	{

		switch (v.getId())
		{
			case R.id.ll_pcinvestor_gotoEdit:
				Intent intentEditInfo = new Intent();
				Bundle bundle = new Bundle();
				// The edit screen receives the fixed int 4 under the key UserId.
				bundle.putInt("UserId", 4);
				intentEditInfo.putExtras(bundle);
				intentEditInfo.setClass(getActivity(),
						PersonCenterUserEditActivity.class);
				startActivity(intentEditInfo);
				break;
			case R.id.rl_pcinvestor_look:
				Intent intentLookProject = new Intent();
				intentLookProject.setClass(getActivity(),
						PersonCenterLookProjectActivity.class);
				startActivity(intentLookProject);
				break;
				
			case R.id.rl_pcinvestor_wantinvest:
				Intent intentToWantToInvest = new Intent();
				intentToWantToInvest.setClass(getActivity(), WantToInvestActivity.class);
				startActivity(intentToWantToInvest);
				break;
			case R.id.rl_pcinvestor_receiveproject:
				Intent intentReceiveProject = new Intent(getActivity(), ReceiveProjectActivity.class);
				startActivity(intentReceiveProject);
				break;
			case R.id.rl_pcinvestor_attention:
				Intent intentAttention = new Intent(getActivity(),
						MyAttentionNewsActivity.class);
				startActivity(intentAttention);
				break;
			case R.id.rl_pcinvestor_collect:
				Intent intentCollect = new Intent(getActivity(),
						CollectNewsActivity.class);
				// Unlike the other rows, this one is started for a result, with request code 0;
				// this class does not override onActivityResult.
				startActivityForResult(intentCollect, 0);
				break;
			case R.id.rl_pcinvestor_setting:
				Intent intentSetting = new Intent(getActivity(),
						SettingActivity.class);
				startActivity(intentSetting);
				break;
			
			default:
				break;
		}
	}
	
	
	
}
