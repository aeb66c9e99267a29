/*
 * Renders the personal-center screen as a Fragment. It reads the stored user id and tags from the
 * "userInfo" preferences, switches the header between logged-out and logged-in views, and hides
 * the "become" rows by tag. A background request with code "U026" then fills the header and saves
 * nickname and phone back to preferences. Clicks route by id: with an id of "0", most rows open
 * login for result 0 while settings opens directly. A result of -1 on request 0 reruns the status
 * check and the fetch.
 */
package com.dream.makerspace.personal;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.ui.CollectNewsActivity;
import com.dream.makerspace.ui.MyAttentionNewsActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心用户类
 */
public class PersonCenterUserActivity extends Fragment implements
		View.OnClickListener {
	/** 个人信息布局 */
	private RelativeLayout               rl_pcuser_head;
	/** 订单管理布局 */
	private RelativeLayout               rl_pcuser_order;
	/** 订单点评布局 */
	private RelativeLayout		         rl_pcuser_order_comment;
	/** 活动报名布局 */
	private RelativeLayout               rl_pcuser_activity;
	/** 课程预约布局 */
	private RelativeLayout               rl_pcuser_order_lesson;
	/** 项目管理*/
	private RelativeLayout               rl_pcentrepreneur_manage;
	/**需求管理*/
	private RelativeLayout               rl_pcuser_need;
	/** 我关注的人布局 */
	private RelativeLayout               rl_pcuser_attention;
	/** 我的收藏布局 */
	private RelativeLayout               rl_pcuser_collect;
	/** 成为创客*/
	private RelativeLayout               rl_pcuser_become_maker;

	/**
	 * Header views that ParseData fills from the server response. loadingToStatus shows or hides
	 * them depending on login state.
	 */
	private RoundImageView               rv_pcuser_img;
	private TextView                     tv_pcuser_name;
	private TextView                     tv_pcuser_brief;
	
	/** 成为投资者*/
	private RelativeLayout               rl_pcuser_become_investor;
	/** 设置布局 */
	private RelativeLayout               rl_pcuser_setting;

	/**跳转标志*/
	private ImageView                    iv_pcuser_goto;
	/**成为图标*/
	private ImageView                       iv_pcuser_become;
	/**成为和设置的分割线*/
	private View                         div_bacome;
	/**请登录字样*/
	private TextView                     tv_pcuser_login;
	/** 用户ID*/
	private String  userId;
	/**
	 * Taken from the profile response and written back to preferences in ParseData.
	 */
	private String  userName;
	private String  userPhone;
	/**用户标签*/
	private String  userTags;
	/**共享首选项*/
	private SharedPreferenceUtil         mSharedPreferenceUtil;
	/**
	 * Built in onCreateView before any fetch starts, so ParseData can pass it to ImageLoader. It
	 * uses a rounded displayer with radius 0 and caches images in memory and on disk.
	 */
	DisplayImageOptions  options;
	/** 返回结果码：成功*/
	public static final int RESULT_OK = -1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the container's layout parameters are not applied to the
		// root view.
		View view = inflater.inflate(R.layout.person_center_user, null);
		mSharedPreferenceUtil=new SharedPreferenceUtil(getActivity(), "userInfo");
		userId = mSharedPreferenceUtil.getId();
		userTags = mSharedPreferenceUtil.getUserTags();
		options = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(0, false))
		.cacheInMemory()
		.cacheOnDisc().build();
		// Order matters: prepareView binds every view field that loadingToStatus and initEvent
		// dereference, so running either one first would throw a NullPointerException. The network
		// fetch starts last.
		prepareView(view);
		loadingToStatus();
		initEvent();
		new GetDataList().execute();
		return view;

	}
		
	/**
	 * Runs on the AsyncTask worker thread. It posts {"USERID": userId} under request code "U026"
	 * and returns the raw response string, which is null or JSON. A logged-out id of "0" is sent
	 * unchanged.
	 */
	private String GetData() {
		// 发起网络请求获取用户信息（在后台线程中调用）
		JSONObject json=new JSONObject();
		try {
			json.put("USERID", userId);
	    } catch (JSONException e) {
	      e.printStackTrace();
	    }
	    String data_params = json.toString();
		String code_params="U026";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}
	/**
	 * Runs on the main thread from onPostExecute, so touching views is allowed. A null result does
	 * nothing. Because get throws JSONException on a missing key, a response without USERSIGNATURE
	 * leaves the nickname set but skips the image and both preference writes.
	 */
	private Void ParseData(String result) {
		
		if (result != null) {
			try {
				JSONObject jData = new JSONObject(result);
				tv_pcuser_name.setText(jData.get("USERNICK").toString().trim());
				tv_pcuser_brief.setText(jData.get("USERSIGNATURE").toString().trim());
				ImageLoader.getInstance().displayImage(jData.get("USERIMG").toString().trim(),rv_pcuser_img,options);
				// The nickname is read again with optString, which yields "" for a missing key.
				// This value, not the displayed one, goes to preferences.
				userName = jData.optString("USERNICK").toString().trim(); 	
				userPhone = jData.optString("USERTEL").toString().trim();
				mSharedPreferenceUtil.setUserName(userName);
				mSharedPreferenceUtil.setUserPhone(userPhone);
				} catch (JSONException e) {	
				e.printStackTrace();
			}
		}
		return null;
		
	}
	/** 
	 * 异步加载用户信息
	 */
	public class GetDataList extends AsyncTask<Void, Void, String> {
		
		/**
		 * Runs off the main thread, which is why the blocking network call in GetData lives here.
		 */
		@Override
		protected String doInBackground(Void... params) {
			return GetData();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		    // onPostExecute is called on the main thread with whatever GetData returned, including
		    // null.
		    ParseData(result);
		}

	}
	/**
	 * 未登录显示第一个，已登录显示第二个；按用户标签隐藏“成为”入口
	 */
	public void loadingToStatus() {
		// Rereads preferences instead of trusting the fields, so a login finished in another
		// screen takes effect when onActivityResult calls this.
		mSharedPreferenceUtil=new SharedPreferenceUtil(getActivity(), "userInfo");
		userId = mSharedPreferenceUtil.getId();
		userTags = mSharedPreferenceUtil.getUserTags();
		// An id of "0" means logged out. The name, signature and arrow are hidden, a placeholder
		// photo is set, and the login prompt is shown.
		if ("0".equals(userId)) {
			tv_pcuser_name.setVisibility(View.GONE);
			tv_pcuser_brief.setVisibility(View.GONE);
			iv_pcuser_goto.setVisibility(View.GONE);
			rv_pcuser_img.setImageResource(R.drawable.empty_photo);
			tv_pcuser_login.setVisibility(View.VISIBLE);
		} else {
			// The logged-in views are made visible again because an earlier logged-out pass may
			// have hidden them.
			tv_pcuser_login.setVisibility(View.GONE);
			tv_pcuser_name.setVisibility(View.VISIBLE);
			tv_pcuser_brief.setVisibility(View.VISIBLE);
			iv_pcuser_goto.setVisibility(View.VISIBLE);
		}
		// Tags are matched by substring: "2" hides the become-maker row and "4" hides the
		// become-investor row. Either one hides the shared icon. For example, tags "2,4" hide both
		// rows, the icon and the divider, while "2" alone keeps the investor row and the divider.
		if(userTags.contains("2")){
			rl_pcuser_become_maker.setVisibility(View.GONE);
			iv_pcuser_become.setVisibility(View.GONE);
		}
		if(userTags.contains("4")){
			rl_pcuser_become_investor.setVisibility(View.GONE);
			iv_pcuser_become.setVisibility(View.GONE);
		}
		if(userTags.contains("2")&&userTags.contains("4")){
			div_bacome.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds the view fields from the inflated layout. It must run before loadingToStatus or
	 * initEvent.
	 */
	public void prepareView(View view) {
		rv_pcuser_img = (RoundImageView) view.findViewById(R.id.rv_pcuser_img);
		tv_pcuser_name=(TextView) view.findViewById(R.id.tv_pcuser_name);
		tv_pcuser_brief=(TextView) view.findViewById(R.id.tv_pcuser_brief);
		tv_pcuser_login=(TextView) view.findViewById(R.id.tv_pcuser_login);
		iv_pcuser_goto=(ImageView) view.findViewById(R.id.iv_pcuser_goto);
		rl_pcentrepreneur_manage = (RelativeLayout) view.findViewById(R.id.rl_pcentrepreneur_manage);
		rl_pcuser_head=(RelativeLayout) view.findViewById(R.id.rl_pcuser_head);
		rl_pcuser_order = (RelativeLayout) view.findViewById(R.id.rl_pcuser_order);
		rl_pcuser_order_comment = (RelativeLayout) view.findViewById(R.id.rl_pcuser_order_comment);
		rl_pcuser_activity = (RelativeLayout) view.findViewById(R.id.rl_pcuser_activity);
		rl_pcuser_order_lesson = (RelativeLayout) view.findViewById(R.id.rl_pcuser_order_lesson);
		rl_pcuser_attention = (RelativeLayout) view.findViewById(R.id.rl_pcuser_attention);
		rl_pcuser_collect = (RelativeLayout) view.findViewById(R.id.rl_pcuser_collect);
		rl_pcuser_setting= (RelativeLayout) view.findViewById(R.id.rl_pcuser_setting);
		rl_pcuser_need= (RelativeLayout) view.findViewById(R.id.rl_pcuser_need);
		rl_pcuser_become_maker=(RelativeLayout)view.findViewById(R.id.rl_pcuser_become_maker);
		rl_pcuser_become_investor=(RelativeLayout)view.findViewById(R.id.rl_pcuser_become_investor);
		iv_pcuser_become=(ImageView) view.findViewById(R.id.iv_pcuser_become);
		div_bacome=(View) view.findViewById(R.id.div_bacome);
	}

	/**
	 * Registers this fragment as the single listener for every row. onClick then chooses the
	 * target by view id and login state.
	 */
	public void initEvent() {
        //项目管理
		rl_pcentrepreneur_manage.setOnClickListener(this);
		//个人资料
		rl_pcuser_head.setOnClickListener(this);
		//订单管理
		rl_pcuser_order.setOnClickListener(this);
		//订单点评
				rl_pcuser_order_comment.setOnClickListener(this);
		//活动管理
		rl_pcuser_activity.setOnClickListener(this);
		//课程管理
		rl_pcuser_order_lesson.setOnClickListener(this);
		//我关注的人
		rl_pcuser_attention.setOnClickListener(this);
		//需求管理
		rl_pcuser_need.setOnClickListener(this);
		
		// 我的收藏
		rl_pcuser_collect.setOnClickListener(this);

		//设置
		rl_pcuser_setting.setOnClickListener(this);
		//成为创客
		rl_pcuser_become_maker.setOnClickListener(this);
		//成为投资者
		rl_pcuser_become_investor.setOnClickListener(this);
	}
	/**
	 * Request 0 is used both by the login screen and by the collection screen. A result of -1
	 * refreshes the header state and starts a new GetDataList, since an AsyncTask instance can
	 * execute only once.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				loadingToStatus();
				new GetDataList().execute();
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		
		// Uses the userId most recently read in onCreateView or loadingToStatus.
		if ("0".equals(userId)) {
			switch (v.getId()) {
			case R.id.rl_pcuser_head:
			case R.id.rl_pcuser_order:
			case R.id.rl_pcuser_order_comment:
			case R.id.rl_pcuser_activity:
			case R.id.rl_pcuser_order_lesson:
			case R.id.rl_pcentrepreneur_manage:
			case R.id.rl_pcuser_need:
			case R.id.rl_pcuser_attention:
			case R.id.rl_pcuser_collect:
			case R.id.rl_pcuser_become_maker:
			case R.id.rl_pcuser_become_investor:
				// Started for result with request 0, so a successful login comes back through
				// onActivityResult and refreshes the header.
				Intent intent = new Intent(this.getActivity(), LoginActivity.class);
				startActivityForResult(intent, 0);
				break;
			
			// Settings is the only row that opens its screen without requiring login.
			case R.id.rl_pcuser_setting:
			{
				Intent intentSetting = new Intent(this.getActivity(), SettingActivity.class);
				startActivity(intentSetting);
				break;
			}

			default:
				break;
			}
		} else{
			switch (v.getId()) {
			//个人资料
			case R.id.rl_pcuser_head:
			{
				Intent intentEditInfo=new Intent();
				Bundle bundle=new Bundle();
				// Passes a fixed value of 1 under the "UserId" key to the edit screen, not the
				// stored userId.
				bundle.putInt("UserId", 1);
				intentEditInfo.putExtras(bundle);
				intentEditInfo.setClass(getActivity(), PersonCenterUserEditActivity.class);
				startActivity(intentEditInfo);
				break;
			}
			//订单
			case R.id.rl_pcuser_order:	{
				Intent intentOrder = new Intent(this.getActivity(),OrderListNewActivity.class);
				startActivity(intentOrder);
				break;
			}
		
		   //订单点评
			case R.id.rl_pcuser_order_comment:
				Intent intentOrderComm = new Intent(this.getActivity(),CommentListActivity.class);
				startActivity(intentOrderComm);
				break;
				
		   //活动报名
			case R.id.rl_pcuser_activity:
				 Intent intentactivity=new Intent();
				 intentactivity.setClass(getActivity(), RegistrationActivitiesNewListActivity.class);
				 startActivity(intentactivity);
				break;
		   //课程预约
			case R.id.rl_pcuser_order_lesson:
				Intent intentActivity = new Intent(getActivity(),
						SignLessonActivity.class);
				startActivity(intentActivity);
				break;
		   //项目管理
			case R.id.rl_pcentrepreneur_manage:
			{
				Intent intentProjectManage = new Intent(this.getActivity(),ProjectManageActivity.class);
				startActivity(intentProjectManage);
				break;
			}
		   //需求管理
			case R.id.rl_pcuser_need:
			{
				Intent intentMyNeed = new Intent(getActivity(),MyRequirement.class);
				startActivity(intentMyNeed);
				break;
			}
		   //我关注的
			case R.id.rl_pcuser_attention:
			{
				Intent intentAttention = new Intent(getActivity(),
						MyAttentionNewsActivity.class);
				startActivity(intentAttention);
				break;
			}
			// 我的收藏
			case R.id.rl_pcuser_collect:
			{
				Intent intentCollect = new Intent(this.getActivity(),CollectNewsActivity.class);
				// Unlike the other rows, the collection screen is started for result with request
				// 0. Returning with -1 therefore also reloads the profile.
				startActivityForResult(intentCollect,0);
				break;
			}
			
			case R.id.rl_pcuser_become_maker:
			{
				Intent intentBcMaker=new Intent(getActivity(),BecomeCreaterActivity.class);
				startActivity(intentBcMaker);
				break;
			}
			case R.id.rl_pcuser_become_investor:
			{
				Intent intentBcInvestor=new Intent(getActivity(),BecomeInvestorActivity.class);
				startActivity(intentBcInvestor);
				break;
			}

			//设置
			case R.id.rl_pcuser_setting:
			{
				Intent intentSetting = new Intent(this.getActivity(), SettingActivity.class);
				startActivity(intentSetting);
				break;
			}
			

			default:
				break;
			}
		}
	}

}
