/*
 * Shows one of four profile kinds (general user, entrepreneur, teacher, investor), chosen by the
 * integer "UserId" intent extra, and lets the user edit most of its fields. On create, on restart
 * or on an error-layout tap, prepareAndInitEvent looks up every view, hides the three other
 * sections, registers the activity as the click listener and starts GetDataList. GetDataList posts
 * a JSON request through ConnectUtils.Post_Myparams in the background, parses the reply into
 * fields and fills the text views. Row clicks in onClick either start editor activities, whose
 * replies come back through onActivityResult, or open dialogs and popups that start small
 * AsyncTasks, and those tasks update the view when the reply's Recode is 1. Avatar changes run
 * camera or gallery, then crop, then a PNG file on external storage, then upload; userId2, userId3
 * and userType are the state that every path reads.
 */
package com.dream.makerspace.personal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.base.BaseActivity;
import com.dream.makerspace.bean.Area;
import com.dream.makerspace.db.DBhelper;
import com.dream.makerspace.interf.CascadingMenuViewOnSelectListener;
import com.dream.makerspace.ui.SearchActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.Constants;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.PhotoUtil;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.utils.StringUtils;
import com.dream.makerspace.utils.UpLoadImg;
import com.dream.makerspace.views.CascadingMenuFragment;
import com.dream.makerspace.views.CascadingMenuPopWindow;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.RoundImageView;
import com.dream.makerspace.views.TopBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心编辑用户资料
 *
 */
public class PersonCenterUserEditActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Views for the four sections. prepareView assigns all of them, so it has to run before
	 * initEvent, before the visibility calls and before any GetDataList result touches them.
	 */
	private RelativeLayout rl_pcdeit_user_head;
	private RoundImageView ri_pcedit_user_img;
	private RelativeLayout rl_pcedit_user_nick;
	private TextView tv_pcedit_user_nickName;
	private RelativeLayout rl_pcedit_user_email;
	private TextView tv_pcedit_user_emailDesc;
	private TextView tv_pcedit_user_telDesc; // 手机号码
	private RelativeLayout rl_pcedit_user_name; // 真实姓名
	private TextView tv_pcedit_user_nameDesc;
	private RelativeLayout rl_pcedit_user_sex; // 性别
	private TextView tv_pcedit_user_sexDesc;
	private RelativeLayout rl_pcedit_user_bir; // 生日
	private TextView tv_pcedit_user_birDesc;
	private RelativeLayout rl_pcedit_user_address; // 地址
	private TextView tv_pcedit_user_addressDesc;
	private TextView tv_pcedit_user_addressDesc2;
	private TextView tv_pcedit_user_addressDesc3;
	private RelativeLayout rl_pcedit_user_sign; // 签名
	private TextView tv_pcedit_user_signDesc;
	private RelativeLayout rl_pcdeit_entrepreneur_head;
	private RoundImageView ri_pcedit_entrepreneur_img;
	private RelativeLayout rl_pcedit_entrepreneur_nick;
	private TextView tv_pcedit_entrepreneur_nickName;
	private RelativeLayout rl_pcedit_entrepreneur_name;
	private TextView tv_pcedit_entrepreneur_nameDesc;
	private RelativeLayout rl_pcedit_entrepreneur_sex;
	private TextView tv_pcedit_entrepreneur_sexDesc;
	private RelativeLayout rl_pcedit_entrepreneur_bir;
	private TextView tv_pcedit_entrepreneur_birDesc;
	private RelativeLayout rl_pcedit_entrepreneur_degree; // 学历
	private TextView tv_pcedit_entrepreneur_degreeDesc;
	private RelativeLayout rl_pcedit_entrepreneur_state; // 当前阶段
	private TextView tv_pcedit_entrepreneur_stateDesc;
	private RelativeLayout rl_pcedit_entrepreneur_address;
	private TextView tv_pcedit_entrepreneur_addressDesc;
	private TextView tv_pcedit_entrepreneur_addressDesc2;
	private TextView tv_pcedit_entrepreneur_addressDesc3;
	private RelativeLayout rl_pcedit_entrepreneur_brief;
	private TextView tv_pcedit_entrepreneur_briefDesc;
	private LinearLayout ll_pcedit_teacher;
	private RoundImageView ri_pcedit_teacher_img;
	private TextView tv_pcedit_teacher_nameDesc;
	private TextView tv_pcedit_teacher_sexDesc;
	private TextView tv_pcedit_teacher_birDesc;
	private TextView tv_pcedit_teacher_telDesc;
	private TextView tv_pcedit_teacher_emailDesc;
	private TextView tv_pcedit_teacher_styleDesc;
	private TextView tv_pcedit_teacher_yearDesc;
	private TextView tv_pcedit_teacher_institutionDesc;
	private TextView tv_pcedit_teacher_addressDesc;
	private TextView tv_pcedit_teacher_addressDesc2;
	private TextView tv_pcedit_teacher_addressDesc3;
	private TextView tv_pcedit_teacher_briefDesc;
	private LinearLayout ll_pcedit_investor;
	private TextView tv_pcedit_nickName;
	private TextView tv_pcedit_timeDesc;
	private TextView tv_pcedit_institutionDesc;
	private TextView tv_pcedit_territoryDesc;
	private TextView tv_pcedit_cityDesc;
	private TextView tv_pcedit_briefDesc;
	private RelativeLayout rl_pcedit_nick;
	private RelativeLayout rl_pcedit_time;
	private RelativeLayout rl_pcedit_institution;
	private RelativeLayout rl_pcedit_territory;
	private RelativeLayout rl_pcedit_city;
	private RelativeLayout rl_pcedit_brief;
	private RelativeLayout rl_pcdeit_img;
	private RoundImageView ri_pcedit_img;
	private TopBar mTopbar;

	/**
	 * Container of the general-user section; it is hidden whenever userId2 selects another kind.
	 */
	private LinearLayout ll_pcedit_user;
	// 获取用户信息的字段
	private String user_nickName;
	/**
	 * Strings copied from the U026 reply by ParseData and then shown by GetDataList. user_sexDesc
	 * keeps the server's code, such as "1", rather than a label, because the sex row parses it as
	 * an int.
	 */
	private String user_emailDesc;
	private String user_sexDesc;
	private String user_birDesc;
	private String user_addressDesc;
	private String user_addressDesc2;
	private String user_addressDesc3;
	private String user_signDesc;
	private String user_img;
	private String user_tel;
	private String user_name;

	private LinearLayout ll_pcedit_entrepreneur;
	// 获取创客资料
	private String entre_img;
	/**
	 * Strings copied from the entrepreneur reply by ParseEntreData. entre_sex keeps the raw code,
	 * and entre_sexDesc holds the label derived from it.
	 */
	private String entre_nickName;
	private String entre_name;
	private String entre_sex;
	private String entre_sexDesc;
	private String entre_birDesc;
	private String entre_state;
	/**
	 * One-based stage code as a string. It is set from the reply and again by the stage dialog as
	 * which + 1.
	 */
	public String entre_stateCode;
	private String entre_xueli;
	private String entre_addressDesc;
	private String entre_addressDesc2;
	private String entre_addressDesc3;
	private String entre_brief;

	// 获取导师资料
	private String teacher_img;
	/**
	 * Teacher fields filled by ParseTeacherData. The teacher section only displays them, because
	 * no teacher row gets a click listener.
	 */
	private String teacher_nickName;
	private String teacher_sexDesc;
	private String teacher_birDesc;
	private String teacher_age;
	private String teacher_tel;
	private String teacher_email;
	private String teacher_type;
	private String teacher_xian;
	private String teacher_shi;
	private String teacher_sheng;
	private String teacher_jigou;
	private String teacher_address;
	private String teacher_brief;

	// 获取投资人资料
	private String investor_nickName;
	/**
	 * The investor's experience text lives in investor_jingli; ParseInvestData turns it into the
	 * index held in experience.
	 */
	private String investor_jingli;
	private String investor_brief;
	private String investor_img;
	/**
	 * Static organization, field and city names with their ids. They are written by
	 * ParseInvestData and passed to the nickname and brief editors, and ChangeExperience sends the
	 * organization pair along with every experience change.
	 */
	public static String investor_jigou;
	public static String investor_jigouID;
	public static String investor_lingyu;
	public static String investor_lingyuID;
	public static String investor_city;
	public static String investor_cityID;

	/**
	 * Profile kind from the intent; it defaults to 1 when the extra is missing. Values 1 to 4 pick
	 * a section, and any other value sets no section and starts no load.
	 */
	int userId2;
	/**
	 * Stored account id from preferences. It is sent as USERID, CREATERID, TEACHERID or INVESTORID
	 * depending on the request.
	 */
	private String userId3;

	private Context mContext;
	/**
	 * Scratch copies of the text shown when an editor or dialog is opened. bir holds the last
	 * birthday that passed the future-date check; sendBirthday sends it and mHandler shows it.
	 */
	private String nickname;
	private String sex;
	private String email;
	private String bir;
	private String name;
	private String tel;
	private String sign;
	private String address;
	/**
	 * Created by upLoadImage and dismissed when the upload finishes and in onPause.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Image address that the mHandler branch for message 291 loads into the user avatar.
	 */
	private String avatarpath; // 头像路径
	private LayoutInflater inflater = null;

	private PopupWindow popupWindow;
	private TextView tv_eeepw_0;
	private TextView tv_eeepw_1;
	private TextView tv_eeepw_2;
	private TextView tv_eeepw_3;
	private TextView tv_eeepw_4;
	private TextView tv_eeepw_cancel;
	/**
	 * Stored birthday parts with a one-based month, because onDateSet adds 1. A yearUser of 0
	 * means nothing is stored, and the picker then opens on today.
	 */
	private int yearUser;
	private int monthUser;
	private int dayUser;

	SharedPreferenceUtil mPreferenceUtil;
	/**
	 * Stage labels, indexed by the server stage id minus one. Choosing index 1 sends code "2".
	 */
	private String[] stageData = { "全职创业中", "兼职创业中", "计划创业中", "关注创业中" };
	/**
	 * Checked item for the stage dialog; -1 leaves no item checked.
	 */
	public int entre_stateID;
	public int statusId = 0;

	/**
	 * The cascading address popup is built once on first use and reused after that.
	 */
	private CascadingMenuFragment cascadingMenuFragment = null;
	private CascadingMenuPopWindow cascadingMenuPopWindow = null;

	/**
	 * Province and city defaults used when the user picks the third level without picking the
	 * earlier ones. The third-level listener sends all three values.
	 */
	private String tempProvince = "北京市";
	private String tempCity = "北京市";
	private String tempCounty = "东城区";

	/**
	 * Read and reset only by the mHandler branch for message 291.
	 */
	private int gender;

	private DBhelper dBhelper;
	ArrayList<Area> provinceList;
	/**
	 * Experience labels. Their indexes 0 to 4 match the experience field that the dialog
	 * preselects.
	 */
	private String[] experienceData = { "1年以下", "1-3年", "3-5年", "5-10年", "10年以上" };
	private int experience;
	/**
	 * Upload type: "U024" for the general user, "U024_1" for the entrepreneur, "U024_2" for the
	 * investor. saveCropPhoto uses it to choose the image view, and upLoadImage sends it to the
	 * server.
	 */
	private String userType = "U024";
	/**
	 * Set in onClick just before showPopMenu. ChangeCity reads it when sending and again when the
	 * reply arrives, so it decides both the request keys and which address views change.
	 */
	private int editAddress = 0; // 1 用户、2创客

	/**
	 * Image loader options: a stub drawable is shown while loading, and images are cached in
	 * memory and on disk.
	 */
	private DisplayImageOptions options;
	private EmptyLayout error_layout;
	/**
	 * Path of the last cropped avatar PNG written by saveCropPhoto.
	 */
	String MyImagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_edit_user);
		mContext = this;
		// Profile kind 1 is used when the caller passes no "UserId".
		userId2 = getIntent().getIntExtra("UserId", 1);
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// The loading state stays until GetDataList either dismisses the layout or switches it to
		// the error state.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.person_bg).cacheInMemory()
				.cacheOnDisc().build();

		// Reads the "userInfo" preferences: the account id and any saved birthday parts that seed
		// the date picker.
		mPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId3 = mPreferenceUtil.getId();
		
		yearUser = mPreferenceUtil.getUserYear() ;
		monthUser = mPreferenceUtil.getUserMonth();
		dayUser = mPreferenceUtil.getUserDay(); 

		dBhelper = new DBhelper(this);
		// Provinces are read once from the local database and handed to the cascading address
		// popup when it is first built.
		provinceList = dBhelper.getProvince();

		// The title depends only on userId2, so the top bar is set up before the network check and
		// appears even when offline.
		initTopBar();
		// Offline start shows the network error. Tapping the layout calls prepareAndInitEvent
		// again without checking the network a second time.
		if (!NetWorkUtils.isNetWorkAvaliable(mContext)) {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);

		} else {

			prepareAndInitEvent(userId2);

		}

		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prepareAndInitEvent(userId2);
			}
		});

	}

	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);

		// Kinds 0 and 1 share the general-user title. The right button opens SearchActivity with a
		// fixed "gotoType" extra, and the left button closes this screen.
		if (userId2 == 1 || userId2 == 0) {
			mTopbar.setTitleText("用户资料");
		} else if (userId2 == 2) {
			mTopbar.setTitleText("创客资料");
		} else if (userId2 == 3) {
			mTopbar.setTitleText("导师资料");
		} else if (userId2 == 4) {
			mTopbar.setTitleText("投资资料");
		}
		mTopbar.setRightBackground(mContext.getResources().getDrawable(
				R.drawable.select_new));
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {
				Intent intent = new Intent();
				intent.putExtra("gotoType", 193);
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

	@Override
	protected void onRestart() {
		// Reloads the whole profile each time the activity comes back into view, for example after
		// an editor activity finishes, so the views show the server's current values.
		super.onRestart();
		prepareAndInitEvent(userId2);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("PersonCenterUserEditActivity");
	}

	@Override
	public void onPause() {
		// Dismissing here keeps the upload dialog from outliving the paused window when the
		// activity leaves mid-upload.
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("PersonCenterUserEditActivity");
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 根据不同类别准备参数以及初始化监听事件
	 * 
	 * @param userId2
	 *            创客、用户.......
	 */
	public void prepareAndInitEvent(int userId2) {
		// Every branch calls prepareView first, because the visibility calls and initEvent use the
		// fields it assigns. Each branch then starts a fresh GetDataList for the same kind. The
		// teacher branch leaves userType unchanged.
		if (userId2 == 1) {// 用户资料

			prepareView();
			ll_pcedit_entrepreneur.setVisibility(View.GONE);
			ll_pcedit_teacher.setVisibility(View.GONE);
			ll_pcedit_investor.setVisibility(View.GONE);
			userType = "U024";
			initEvent();

			new GetDataList(1).execute();
		} else if (userId2 == 2) {// 创客资料
			prepareView();
			ll_pcedit_user.setVisibility(View.GONE);
			ll_pcedit_teacher.setVisibility(View.GONE);
			ll_pcedit_investor.setVisibility(View.GONE);

			userType = "U024_1";
			initEvent();

			new GetDataList(2).execute();
		} else if (userId2 == 3) {// 导师资料
			prepareView();
			ll_pcedit_user.setVisibility(View.GONE);
			ll_pcedit_investor.setVisibility(View.GONE);
			ll_pcedit_entrepreneur.setVisibility(View.GONE);
			initEvent();

			new GetDataList(3).execute();

		} else if (userId2 == 4) {// 投资人资料
			prepareView();
			ll_pcedit_user.setVisibility(View.GONE);
			ll_pcedit_entrepreneur.setVisibility(View.GONE);
			ll_pcedit_teacher.setVisibility(View.GONE);

			userType = "U024_2";
			initEvent();

			new GetDataList(4).execute();

		}

	}

	/**
	 * 获取用户信息请求入参构造
	 * 
	 * @return 用户信息
	 */
	private String GetData() {
		// Builds {"USERID": userId3} and posts it with code "U026". The raw reply string goes back
		// to GetDataList, which treats null or empty as a failure.
		JSONObject json = new JSONObject();
		try {
			json.put("USERID", userId3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "U026";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}

	/**
	 * 获取用户信息请求结果解析
	 * 
	 * @param result
	 * @return
	 */
	private Void ParseData(String result) {

		// Copies fields only when Recode is 1. JSONObject.get throws on a missing key; the
		// exception is caught, so fields before that key are updated and the rest keep their
		// earlier values. The method runs only for its side effects and always returns null.
		if (result != null) {
			try {
				JSONObject jData = new JSONObject(result);
				if (jData.getInt("Recode") == 1) {
					// A JSON null value becomes the text "null" through toString.
					user_img = jData.get("USERIMG").toString().trim();
					user_nickName = jData.get("USERNICK").toString().trim();
					user_emailDesc = jData.get("USERMAIL").toString().trim();
					user_sexDesc = jData.get("USERSEX").toString().trim();
					user_birDesc = jData.get("USERBIRTH").toString().trim();
					user_addressDesc = jData.get("USERPROVINCE").toString()
							.trim();
					user_addressDesc2 = jData.get("USERCITY").toString().trim();
					user_addressDesc3 = jData.get("USERCONTRY").toString()
							.trim();
					user_signDesc = jData.get("USERSIGNATURE").toString().trim();
					user_tel = jData.get("USERTEL").toString().trim();
					user_name = jData.get("USERREALNAME").toString().trim();

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * 获取创客信息请求入参构造
	 * 
	 * @return 创客信息
	 */
	private String GetEntreData() {
		// Same request shape as GetData, but it also carries MainActivity.PhoneIMEI and uses code
		// "U026_1".
		JSONObject json = new JSONObject();
		try {
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("CREATERID", userId3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "U026_1";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}

	/**
	 * 获取创客信息请求结果解析
	 * 
	 * @param result
	 * @return
	 */
	private Void ParseEntreData(String result) {
		try {
			if (result != null) {
				JSONObject jData = new JSONObject(result);
				if (jData.getInt("Recode") == 1) {

					entre_img = jData.get("CREATERIMG").toString().trim();
					entre_nickName = jData.get("CREATERNICK").toString().trim();
					entre_name = jData.get("CREATERREALNAME").toString().trim();
					entre_sex = jData.get("CREATERSEX").toString().trim();
					// Only the code "1" gets the male label; any other value, including an empty
					// one, gets the female label.
					if ("1".equals(entre_sex)) {
						entre_sexDesc = "男";
					} else {
						entre_sexDesc = "女";
					}
					entre_birDesc = jData.get("CREATERBIRTH").toString().trim();
					entre_xueli = jData.get("EDUCATIONNAME").toString().trim();
					entre_state = jData.get("CREATERXIANNAME").toString().trim();
					entre_stateCode = jData.get("CREATERXIANID").toString()
							.trim();
					// Server state ids 1 to 4 become stageData indexes 0 to 3, so "3" becomes 2,
					// which is "计划创业中". An id that is not a decimal integer, such as an
					// empty one, leaves no stage preselected.
					try {
						entre_stateID = Integer.parseInt(entre_stateCode) - 1;
					} catch (NumberFormatException e) {
						entre_stateID = -1;
					}

					// Writes the parsed stage code and index to standard output.
					System.out.println("entre_stateCode--------------->"
							+ entre_stateCode);
					System.out.println("entre_stateID--------------->"
							+ entre_stateID);
					// Province, city and county, in that order, are held in the three address
					// fields.
					entre_addressDesc = jData.get("CREATERPROVINCE").toString()
							.trim();
					entre_addressDesc2 = jData.get("CREATERCITY").toString()
							.trim();
					entre_addressDesc3 = jData.get("CREATERCOUNTRY").toString()
							.trim();
					entre_brief = jData.get("CREATERDESC").toString().trim();

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取导师信息请求入参构造
	 * 
	 * @return 导师信息
	 */
	private String GetTeacherData() {
		// Teacher request: IMEI plus TEACHERID, posted with code "U026_3".
		JSONObject json = new JSONObject();
		try {
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("TEACHERID", userId3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "U026_3";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}

	/**
	 * 获取导师信息请求结果解析
	 * 
	 * @param result
	 * @return
	 */
	private Void ParseTeacherData(String result) {
		try {
			if (result != null) {
				JSONObject jData = new JSONObject(result);
				if (jData.getInt("Recode") == 1) {
					teacher_img = jData.get("TEACHERIMG").toString().trim();
					teacher_nickName = jData.get("TEACHERNAME").toString()
							.trim();

					// The teacher sex label follows the same rule as the entrepreneur's: "1" means
					// male and anything else means female.
					if (jData.get("TEACHERSEX").toString().trim().equals("1")) {
						teacher_sexDesc = "男";
					} else {
						teacher_sexDesc = "女";
					}
					teacher_birDesc = jData.get("TEACHERBIRTH").toString()
							.trim();
					teacher_tel = jData.get("TEACHERTEL").toString().trim();
					teacher_email = jData.get("TEACHEREMAIL").toString().trim();
					teacher_type = jData.get("TEACHERTYPENAME").toString()
							.trim();
					teacher_age = jData.get("TEACHERAGE").toString().trim();
					teacher_jigou = jData.get("TEACHERORGNAME").toString()
							.trim();
					// teacher_address is parsed here but not shown; the view uses only the three
					// region fields.
					teacher_address = jData.get("TEACHERADDRESS").toString()
							.trim();
					teacher_sheng = jData.get("TEACHERPROVINCE").toString()
							.trim();
					teacher_shi = jData.get("TEACHERCITY").toString().trim();
					teacher_xian = jData.get("TEACHERCOUNTRY").toString().trim();
					teacher_brief = jData.get("TEACHERDESC").toString().trim();

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取投资人信息请求入参构造
	 * 
	 * @return 投资人信息
	 */
	private String GetInvestData() {
		// Investor request: IMEI plus INVESTORID, posted with code "U026_2".
		JSONObject json = new JSONObject();
		try {
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("INVESTORID", userId3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "U026_2";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}

	/**
	 * 获取投资人信息请求结果解析
	 * 
	 * @param result
	 * @return
	 */
	private Void ParseInvestData(String result) {
		try {
			if (result != null) {
				JSONObject jData = new JSONObject(result);
				int recode = jData.getInt("Recode");
				if (recode == 1) {
					investor_img = jData.get("INVESTORIMG").toString().trim();
					investor_nickName = jData.get("INVESTORNICK").toString()
							.trim();
					investor_jingli = jData.get("INVESTORJINGLINAME")
							.toString().trim();

					// Turns the experience text into the index that the experience dialog
					// preselects; "1-3年", for example, gives 1. Text that matches no label leaves
					// experience at its earlier value, which is 0 at first.
					if ("一年以下".equals(investor_jingli)) {
						experience = 0;
					} else if ("1-3年".equals(investor_jingli)) {
						experience = 1;
					} else if ("3-5年".equals(investor_jingli)) {
						experience = 2;
					} else if ("5-10年".equals(investor_jingli)) {
						experience = 3;
					} else if ("10年以上".equals(investor_jingli)) {
						experience = 4;
					}

					// Writes the static organization, field and city values, which the editor
					// launches in onClick pass on.
					investor_jigou = jData.get("INVESTORORGNAME").toString()
							.trim();
					investor_jigouID = jData.get("INVESTORORGID").toString()
							.trim();
					investor_lingyu = jData.get("INVESTORLINGNAME").toString()
							.trim();
					investor_lingyuID = jData.get("INVESTORLINGID").toString()
							.trim();
					investor_city = jData.get("INVESTORCHENGSHINAME")
							.toString().trim();
					investor_cityID = jData.get("INVESTORCHENGSHIID")
							.toString().trim();
					investor_brief = jData.get("INVESTORDESC").toString()
							.trim();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 初始化页面控件
	 */

	public void prepareView() {
		// Looks up the views of all four sections no matter which kind is shown. Hidden sections
		// therefore also have non-null fields, and initEvent can register every row without
		// checking the kind.
		ll_pcedit_user = (LinearLayout) findViewById(R.id.ll_pcedit_user);
		rl_pcdeit_user_head = (RelativeLayout) findViewById(R.id.rl_pcdeit_user_head);
		ri_pcedit_user_img = (RoundImageView) findViewById(R.id.ri_pcedit_user_img);
		rl_pcedit_user_nick = (RelativeLayout) findViewById(R.id.rl_pcedit_user_nick);
		tv_pcedit_user_nickName = (TextView) findViewById(R.id.tv_pcedit_user_nickName);
		rl_pcedit_user_email = (RelativeLayout) findViewById(R.id.rl_pcedit_user_email);
		tv_pcedit_user_emailDesc = (TextView) findViewById(R.id.tv_pcedit_user_emailDesc);
		tv_pcedit_user_telDesc = (TextView) findViewById(R.id.tv_pcedit_user_telDesc);
		rl_pcedit_user_name = (RelativeLayout) findViewById(R.id.rl_pcedit_user_name);
		tv_pcedit_user_nameDesc = (TextView) findViewById(R.id.tv_pcedit_user_nameDesc);
		rl_pcedit_user_sex = (RelativeLayout) findViewById(R.id.rl_pcedit_user_sex);
		tv_pcedit_user_sexDesc = (TextView) findViewById(R.id.tv_pcedit_user_sexDesc);
		rl_pcedit_user_bir = (RelativeLayout) findViewById(R.id.rl_pcedit_user_bir);
		tv_pcedit_user_birDesc = (TextView) findViewById(R.id.tv_pcedit_user_birDesc);
		rl_pcedit_user_address = (RelativeLayout) findViewById(R.id.rl_pcedit_user_address);
		tv_pcedit_user_addressDesc = (TextView) findViewById(R.id.tv_pcedit_user_addressDesc);
		tv_pcedit_user_addressDesc2 = (TextView) findViewById(R.id.tv_pcedit_user_addressDesc2);
		tv_pcedit_user_addressDesc3 = (TextView) findViewById(R.id.tv_pcedit_user_addressDesc3);
		rl_pcedit_user_sign = (RelativeLayout) findViewById(R.id.rl_pcedit_user_sign);
		tv_pcedit_user_signDesc = (TextView) findViewById(R.id.tv_pcedit_user_signDesc);

		ll_pcedit_entrepreneur = (LinearLayout) findViewById(R.id.ll_pcedit_entrepreneur);
		rl_pcdeit_entrepreneur_head = (RelativeLayout) findViewById(R.id.rl_pcdeit_entrepreneur_head);
		ri_pcedit_entrepreneur_img = (RoundImageView) findViewById(R.id.ri_pcedit_entrepreneur_img);
		rl_pcedit_entrepreneur_nick = (RelativeLayout) findViewById(R.id.rl_pcedit_entrepreneur_nick);
		tv_pcedit_entrepreneur_nickName = (TextView) findViewById(R.id.tv_pcedit_entrepreneur_nickName);
		rl_pcedit_entrepreneur_name = (RelativeLayout) findViewById(R.id.rl_pcedit_entrepreneur_name);
		tv_pcedit_entrepreneur_nameDesc = (TextView) findViewById(R.id.tv_pcedit_entrepreneur_nameDesc);
		rl_pcedit_entrepreneur_sex = (RelativeLayout) findViewById(R.id.rl_pcedit_entrepreneur_sex);
		tv_pcedit_entrepreneur_sexDesc = (TextView) findViewById(R.id.tv_pcedit_entrepreneur_sexDesc);
		rl_pcedit_entrepreneur_bir = (RelativeLayout) findViewById(R.id.rl_pcedit_entrepreneur_bir);
		tv_pcedit_entrepreneur_birDesc = (TextView) findViewById(R.id.tv_pcedit_entrepreneur_birDesc);
		rl_pcedit_entrepreneur_degree = (RelativeLayout) findViewById(R.id.rl_pcedit_entrepreneur_degree);
		tv_pcedit_entrepreneur_degreeDesc = (TextView) findViewById(R.id.tv_pcedit_entrepreneur_degreeDesc);
		rl_pcedit_entrepreneur_state = (RelativeLayout) findViewById(R.id.rl_pcedit_entrepreneur_state);
		
		tv_pcedit_entrepreneur_stateDesc = (TextView) findViewById(R.id.tv_pcedit_entrepreneur_stateDesc);
		rl_pcedit_entrepreneur_address = (RelativeLayout) findViewById(R.id.rl_pcedit_entrepreneur_address);
		tv_pcedit_entrepreneur_addressDesc = (TextView) findViewById(R.id.tv_pcedit_entrepreneur_addressDesc);
		tv_pcedit_entrepreneur_addressDesc2 = (TextView) findViewById(R.id.tv_pcedit_entrepreneur_addressDesc2);
		tv_pcedit_entrepreneur_addressDesc3 = (TextView) findViewById(R.id.tv_pcedit_entrepreneur_addressDesc3);
		rl_pcedit_entrepreneur_brief = (RelativeLayout) findViewById(R.id.rl_pcedit_entrepreneur_brief);
		tv_pcedit_entrepreneur_briefDesc = (TextView) findViewById(R.id.tv_pcedit_entrepreneur_briefDesc);

		ll_pcedit_teacher = (LinearLayout) findViewById(R.id.ll_pcedit_teacher);
		ri_pcedit_teacher_img = (RoundImageView) findViewById(R.id.ri_pcedit_teacher_img);
		tv_pcedit_teacher_nameDesc = (TextView) findViewById(R.id.tv_pcedit_teacher_nameDesc);
		tv_pcedit_teacher_sexDesc = (TextView) findViewById(R.id.tv_pcedit_teacher_sexDesc);
		tv_pcedit_teacher_birDesc = (TextView) findViewById(R.id.tv_pcedit_teacher_birDesc);
		tv_pcedit_teacher_telDesc = (TextView) findViewById(R.id.tv_pcedit_teacher_telDesc);
		tv_pcedit_teacher_emailDesc = (TextView) findViewById(R.id.tv_pcedit_teacher_emailDesc);
		tv_pcedit_teacher_styleDesc = (TextView) findViewById(R.id.tv_pcedit_teacher_styleDesc);
		tv_pcedit_teacher_yearDesc = (TextView) findViewById(R.id.tv_pcedit_teacher_yearDesc);
		tv_pcedit_teacher_institutionDesc = (TextView) findViewById(R.id.tv_pcedit_teacher_institutionDesc);
		tv_pcedit_teacher_addressDesc = (TextView) findViewById(R.id.tv_pcedit_teacher_addressDesc);
		tv_pcedit_teacher_addressDesc2 = (TextView) findViewById(R.id.tv_pcedit_teacher_addressDesc2);
		tv_pcedit_teacher_addressDesc3 = (TextView) findViewById(R.id.tv_pcedit_teacher_addressDesc3);
		tv_pcedit_teacher_briefDesc = (TextView) findViewById(R.id.tv_pcedit_teacher_briefDesc);

		ll_pcedit_investor = (LinearLayout) findViewById(R.id.ll_pcedit_investor);
		tv_pcedit_nickName = (TextView) findViewById(R.id.tv_pcedit_nickName);
		tv_pcedit_timeDesc = (TextView) findViewById(R.id.tv_pcedit_timeDesc);
		tv_pcedit_institutionDesc = (TextView) findViewById(R.id.tv_pcedit_institutionDesc);
		tv_pcedit_territoryDesc = (TextView) findViewById(R.id.tv_pcedit_territoryDesc);
		tv_pcedit_cityDesc = (TextView) findViewById(R.id.tv_pcedit_cityDesc);
		tv_pcedit_briefDesc = (TextView) findViewById(R.id.tv_pcedit_briefDesc);

		rl_pcedit_nick = (RelativeLayout) findViewById(R.id.rl_pcedit_nick);
		rl_pcedit_time = (RelativeLayout) findViewById(R.id.rl_pcedit_time);
		rl_pcedit_institution = (RelativeLayout) findViewById(R.id.rl_pcedit_institution);
		rl_pcedit_territory = (RelativeLayout) findViewById(R.id.rl_pcedit_territory);
		rl_pcedit_city = (RelativeLayout) findViewById(R.id.rl_pcedit_city);
		rl_pcedit_brief = (RelativeLayout) findViewById(R.id.rl_pcedit_brief);
		rl_pcdeit_img = (RelativeLayout) findViewById(R.id.rl_pcdeit_img);
		ri_pcedit_img = (RoundImageView) findViewById(R.id.ri_pcedit_img);
	}

	/**
	 * 初始化监听事件
	 */
	public void initEvent() {
		// One listener, the activity itself, serves every row, and onClick dispatches on the view
		// id. Rows in GONE sections cannot be clicked, so only the visible section reacts.
		rl_pcdeit_user_head.setOnClickListener(this);
		rl_pcedit_user_nick.setOnClickListener(this);
		rl_pcedit_user_email.setOnClickListener(this);
		rl_pcedit_user_name.setOnClickListener(this);
		rl_pcedit_user_sex.setOnClickListener(this);
		rl_pcedit_user_bir.setOnClickListener(this);
		rl_pcedit_user_sign.setOnClickListener(this);
		rl_pcedit_user_address.setOnClickListener(this);

		rl_pcedit_entrepreneur_nick.setOnClickListener(this);
		rl_pcedit_entrepreneur_name.setOnClickListener(this);
		rl_pcedit_entrepreneur_sex.setOnClickListener(this);
		rl_pcedit_entrepreneur_bir.setOnClickListener(this);
		rl_pcdeit_entrepreneur_head.setOnClickListener(this);
		rl_pcedit_entrepreneur_address.setOnClickListener(this);
		rl_pcedit_entrepreneur_brief.setOnClickListener(this);
		rl_pcedit_entrepreneur_degree.setOnClickListener(this);
		rl_pcedit_entrepreneur_state.setOnClickListener(this);

		rl_pcedit_nick.setOnClickListener(this);
		rl_pcedit_time.setOnClickListener(this);
		rl_pcedit_institution.setOnClickListener(this);
		rl_pcedit_territory.setOnClickListener(this);
		rl_pcedit_city.setOnClickListener(this);
		rl_pcedit_brief.setOnClickListener(this);
		rl_pcdeit_img.setOnClickListener(this);

	}

	/**
	 * 发送用户生日请求构造
	 */
	private void sendBirthday() {

		// Builds the birthday update from userId2: kind 1 sends USERID and USERBIRTH with code
		// "U025", and kind 2 sends CREATERID and CREATERBIRTH with "U025_2". Only those two
		// sections have a birthday row.
		putAsyncTask(new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				JSONObject mJsonObject = new JSONObject();
				String code_params = null;
				String data_params = null;
				if (userId2 == 1) {

					try {
						mJsonObject.put("USERID", userId3);
						mJsonObject.put("USERIMEI", MainActivity.PhoneIMEI);
						mJsonObject.put("USERBIRTH", bir);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					code_params = "U025";
				} else if (userId2 == 2) {

					try {
						mJsonObject.put("CREATERID", userId3);
						mJsonObject.put("USERIMEI", MainActivity.PhoneIMEI);
						mJsonObject.put("CREATERBIRTH", bir);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					code_params = "U025_2";
				}

				data_params = mJsonObject.toString();

				String myData = ConnectUtils.Post_Myparams(data_params,
						code_params);
				return myData;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Recode 1 becomes message 288 for the user or 304 for the entrepreneur, and
				// Recode 2 becomes 289 or 305. Any other Recode, or a null reply, sends nothing.
				int reco = 0;
				try {
					if (result != null) {
						JSONObject json = new JSONObject(result);
						reco = json.getInt("Recode");
						// The message comes from the handler's pool; its what field stays 0 unless
						// userId2 is 1 or 2.
						Message msg = mHandler.obtainMessage();
						switch (reco) {
						case 1:
							if (userId2 == 1) {
								msg.what = 288;
							} else if (userId2 == 2) {
								msg.what = 304;
							}
							mHandler.sendMessage(msg);
							break;
						case 2:
							if (userId2 == 1) {
								msg.what = 289;
							} else if (userId2 == 2) {
								msg.what = 305;
							}
							mHandler.sendMessage(msg);
							break;
						default:
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 请求结果处理
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// The handler is created in a field initializer on the main thread, so handleMessage runs
		// there and may touch views. Each what value picks one branch, and values it does not list
		// do nothing.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 291) {
				ImageLoader.getInstance().displayImage(avatarpath,
						ri_pcedit_user_img, options);
				ri_pcedit_user_img.setScaleType(ImageView.ScaleType.FIT_XY);
				ri_pcedit_entrepreneur_img.setScaleType(ImageView.ScaleType.FIT_XY);
				tv_pcedit_user_nickName.setText(nickname);
				tv_pcedit_user_birDesc.setText(bir);
				// Gender 1 updates only the user label, gender 2 updates both sections, and any
				// other value clears both labels and resets gender to 0.
				switch (gender) {
				case 1:

					tv_pcedit_user_sexDesc.setText("男");
					gender = 1;
					break;
				case 2:
					tv_pcedit_user_sexDesc.setText("女");
					tv_pcedit_entrepreneur_sexDesc.setText("女");
					gender = 2;
					break;
				default:
					tv_pcedit_user_sexDesc.setText("");
					tv_pcedit_entrepreneur_sexDesc.setText("");
					gender = 0;
					break;
				}
			} else if (msg.what == 288) {
				// A successful birthday save shows bir, the string that was sent, rather than a
				// value echoed back by the server.
				tv_pcedit_user_birDesc.setText(bir);
				Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();

			} else if (msg.what == 289) {
				Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();

			} else if (msg.what == 304) {

				tv_pcedit_entrepreneur_birDesc.setText(bir);
				Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();

			} else if (msg.what == 305) {
				Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();

			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch needs both the request code and the result code to match. The nickname,
		// email and real-name editors for the user all use request 1, so one reply overwrites all
		// five user text views from its extras.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 1) {

			if (resultCode == 1 && resultCode == 1 && resultCode == 1
					&& resultCode == 1 && resultCode == 1 && resultCode == 1) {
				String name = data.getStringExtra("nickname");
				tv_pcedit_user_nickName.setText(name);
				String email = data.getStringExtra("email");
				tv_pcedit_user_emailDesc.setText(email);
				String tel = data.getStringExtra("tel");
				tv_pcedit_user_telDesc.setText(tel);
				String name2 = data.getStringExtra("name");
				tv_pcedit_user_nameDesc.setText(name2);
				String address = data.getStringExtra("address");
				tv_pcedit_user_addressDesc.setText(address);
			}
		} else if (requestCode == 2 && resultCode == 2) {

			// Signature editor for the general user: request 2, result 2.
			String signature = data.getStringExtra("signature");
			tv_pcedit_user_signDesc.setText(signature);
		} else if (requestCode == 3 && resultCode == 3) {

			// When the "sex" extra is missing, gender 1 is assumed; values other than 1 and 2
			// leave the label as it was.
			int gender = data.getIntExtra("sex", 1);
			switch (gender) {
			case 1:
				tv_pcedit_user_sexDesc.setText("男");
				break;
			case 2:
				tv_pcedit_user_sexDesc.setText("女");
				break;
			default:
				break;
			}
		} else if (requestCode == 35 && resultCode == 36) {

			// Entrepreneur editors return their own pairs: nickname 35/36, real name 37/37, sex
			// 38/3 and brief 51/50.
			String name = data.getStringExtra("nickname");
			tv_pcedit_entrepreneur_nickName.setText(name);
		} else if (requestCode == 37 && resultCode == 37) {

			String name = data.getStringExtra("name");
			tv_pcedit_entrepreneur_nameDesc.setText(name);
		} else if (requestCode == 38 && resultCode == 3) {

			int gender = data.getIntExtra("sex", 1);
			switch (gender) {
			case 1:
				tv_pcedit_entrepreneur_sexDesc.setText("男");
				break;
			case 2:
				tv_pcedit_entrepreneur_sexDesc.setText("女");
				break;
			default:
				break;
			}
		} else if (requestCode == 51 && resultCode == 50) {
			String signature = data.getStringExtra("signature");
			tv_pcedit_entrepreneur_briefDesc.setText(signature);
		} else if (requestCode == 52 && resultCode == 53) {
			// Investor nickname 52/53 and brief 54/55.
			String name = data.getStringExtra("nickname");
			tv_pcedit_nickName.setText(name);
		} else if (requestCode == 54 && resultCode == 55) {
			String signature = data.getStringExtra("signature");
			tv_pcedit_briefDesc.setText(signature);
		} else if (requestCode == 201 && resultCode == RESULT_OK) {
			if (!StringUtils.isEmpty(BecomeInvestorActivity.INVESTORTOUCITYID)) {
				String name = data.getStringExtra("name");
				tv_pcedit_cityDesc.setText(name);
			}
			if (!StringUtils.isEmpty(BecomeInvestorActivity.INVESTORLINGID)) {
				String name = data.getStringExtra("name");
				tv_pcedit_territoryDesc.setText(name);
			}
			if (!StringUtils.isEmpty(BecomeInvestorActivity.INVESTORORGNAME)) {
				String name = data.getStringExtra("name");
				tv_pcedit_institutionDesc.setText(name);
			}
		}
		// This switch runs after the chain above for every result, and it handles the avatar flow:
		// 4 camera, 5 gallery, 9 crop.
		switch (requestCode) {

		case 4:
			if (resultCode == RESULT_OK) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// The camera wrote to the path saved in Constants.mUploadPhotoPath before it
					// was launched, so that file is what gets cropped.
					File file = new File(Constants.mUploadPhotoPath);
					startPhotoZoom(Uri.fromFile(file));// 裁剪图片
				} else {
					Toast.makeText(this, "SD不可用", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "取消上传", Toast.LENGTH_SHORT).show();
			}
			break;

		case 5:
			if (data == null) {
				Toast.makeText(this, "取消上传", Toast.LENGTH_SHORT).show();
			} else {
				if (resultCode == RESULT_OK) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						// A gallery pick returns the image's content address in the intent data,
						// and that address is passed straight to the cropper.
						Uri uri = data.getData();
						startPhotoZoom(uri);// 裁剪图片
					} else {
						Toast.makeText(this, "SD不可用", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "照片获取失败", Toast.LENGTH_SHORT).show();
				}

			}
			break;
		// A null intent from the cropper counts as a cancel; otherwise the bitmap is read from its
		// extras.
		case 9:
			if (data == null) {
				Toast.makeText(this, "取消上传", Toast.LENGTH_SHORT).show();
			} else {
				saveCropPhoto(data);
			}
			break;
		}

	}

	private void startPhotoZoom(Uri uri) {
		// Asks a camera crop activity for a 1:1 crop scaled to 200 by 200. With "return-data" the
		// bitmap comes back in the "data" extra that saveCropPhoto reads, and the result arrives
		// under request 9.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);

		intent.putExtra("return-data", true);
		startActivityForResult(intent, 9);
	}

	private void saveCropPhoto(Intent data) {
		// Extras are null when the cropper returned no bitmap; that case only shows a toast.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap bt = extras.getParcelable("data");
			bt = PhotoUtil.toRoundCorner(bt, 15);

			if (bt != null) {
				// userType decides which avatar view shows the new bitmap; a teacher screen gets
				// no view update.
				if ("U024".equals(userType)) {
					ri_pcedit_user_img.setImageBitmap(bt);
					ri_pcedit_user_img.setScaleType(ImageView.ScaleType.FIT_XY);
				} else if ("U024_1".equals(userType)) {
					ri_pcedit_entrepreneur_img.setImageBitmap(bt);
					ri_pcedit_entrepreneur_img.setScaleType(ImageView.ScaleType.FIT_XY);
				} else if ("U024_2".equals(userType)) {
					ri_pcedit_img.setImageBitmap(bt);
					ri_pcedit_img.setScaleType(ImageView.ScaleType.FIT_XY);
				}

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so Bitmap.compress ignores the quality argument for this
				// format.
				bt.compress(Bitmap.CompressFormat.PNG, 30, baos);
				String path = Environment.getExternalStorageDirectory()
						+ "/yeebee/";
				File dirname = new File(path);
				// Creates the single directory level under external storage when it is missing.
				if (!dirname.isDirectory())
					dirname.mkdir();
				// The file name joins year, month, day, hour, minute and second without zero
				// padding. For example, month 1, day 12 and 3:04:05 add "112345" after the year
				// digits.
				Calendar myc = Calendar.getInstance();
				String dateYear = new StringBuilder(String.valueOf(myc
						.get(Calendar.YEAR))).toString();
				String dateMonth = new StringBuilder(String.valueOf(myc
						.get(Calendar.MONTH) + 1)).toString();
				String mDay = new StringBuilder(String.valueOf(myc
						.get(Calendar.DAY_OF_MONTH))).toString();
				String mHour = new StringBuilder(String.valueOf(myc
						.get(Calendar.HOUR_OF_DAY))).toString();
				String mMinute = new StringBuilder(String.valueOf(myc
						.get(Calendar.MINUTE))).toString();
				String mSecond = new StringBuilder(String.valueOf(myc
						.get(Calendar.SECOND))).toString();

				String userName = new StringBuilder(String.valueOf(dateYear))
						.append(dateMonth).append(mDay).append(mHour)
						.append(mMinute).append(mSecond).toString();
				MyImagePath = Environment.getExternalStorageDirectory()
						+ "/yeebee/" + userName + ".png";
				File myimage = new File(MyImagePath);

				// An IOException here is printed only, and the upload is still attempted with the
				// same path.
				try {
					myimage.createNewFile();
					FileOutputStream fOut = new FileOutputStream(myimage);
					bt.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					fOut.flush();
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();

				}
				upLoadImage(mContext, MyImagePath);

			}
		} else {
			Toast.makeText(this, "获取裁剪照片错误", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 上传图片
	 * 
	 * @param context
	 * @param fileName
	 */

	private void upLoadImage(final Context context1, final String fileName) {

		putAsyncTask(new AsyncTask<Void, Void, String>() {

			// Shows an indeterminate dialog that cannot be cancelled, so the user waits until
			// onPostExecute dismisses it.
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = ProgressDialog.show(
						PersonCenterUserEditActivity.this, "", "正在上传图片...",
						true, false);
			}

			@Override
			protected String doInBackground(Void... params) {
				// The account id is read from preferences again on the worker thread, not from
				// userId3, and then sent with the file path and userType.
				String userId = mPreferenceUtil.getId();

				String Url = UpLoadImg.SocketMyPic(fileName, userId, userType);
				return Url;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				String avatar = result;
				// A null result sends nothing. An empty string sends what 0, and any other string
				// sends what 1 with the returned value as obj.
				if (avatar != null) {
					Message msg = new Message();
					if (avatar.equals("")) {
						msg.what = 0;

					} else {
						msg.what = 1;
						msg.obj = avatar;
					}
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rl_pcedit_user_nick:
			// The nickname editor receives the current text and type 1, and its reply returns
			// under request 1.
			nickname = tv_pcedit_user_nickName.getText().toString();
			Intent intent = new Intent(mContext,
					PerInfoEditNickNameActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("name", nickname);
			bundle.putInt("type", 1);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);

			break;

		// Each education item sends its own text. The degree view changes only after the server
		// answers Recode 1, and the popup is closed at once.
		case R.id.tv_eeepw_0:
			String educational = tv_eeepw_0.getText().toString().trim();
			new ChangeEducationalTask(educational).execute();
			popupWindow.dismiss();
			break;
		case R.id.tv_eeepw_1:
			String educational1 = tv_eeepw_1.getText().toString().trim();
			new ChangeEducationalTask(educational1).execute();

			popupWindow.dismiss();
			break;
		case R.id.tv_eeepw_2:
			String educational2 = tv_eeepw_2.getText().toString().trim();
			new ChangeEducationalTask(educational2).execute();

			popupWindow.dismiss();
			break;
		case R.id.tv_eeepw_3:
			String educational3 = tv_eeepw_3.getText().toString().trim();
			new ChangeEducationalTask(educational3).execute();

			popupWindow.dismiss();
			break;
		case R.id.tv_eeepw_4:
			String educational4 = tv_eeepw_4.getText().toString().trim();
			new ChangeEducationalTask(educational4).execute();

			popupWindow.dismiss();
			break;
		case R.id.tv_eeepw_cancel:
			popupWindow.dismiss();
			break;

		case R.id.rl_pcedit_entrepreneur_nick:
			// Entrepreneur nickname: type 2 and request 36.
			nickname = tv_pcedit_entrepreneur_nickName.getText().toString();
			Intent intententrepreneur = new Intent(mContext,
					PerInfoEditNickNameActivity.class);
			Bundle bundleentrepreneur = new Bundle();
			bundleentrepreneur.putString("name", nickname);
			bundleentrepreneur.putInt("type", 2);
			intententrepreneur.putExtras(bundleentrepreneur);
			startActivityForResult(intententrepreneur, 36);

			break;
		case R.id.rl_pcedit_entrepreneur_name:

			// Entrepreneur real name: type 2 and request 37.
			name = tv_pcedit_entrepreneur_nameDesc.getText().toString();
			Intent intentEntreName = new Intent(mContext,
					PerInfoEditNameActivity.class);
			Bundle bundleEntrename = new Bundle();
			bundleEntrename.putString("name", name);
			bundleEntrename.putInt("type", 2);
			intentEntreName.putExtras(bundleEntrename);
			startActivityForResult(intentEntreName, 37);
			break;

		case R.id.rl_pcedit_entrepreneur_sex:
			Intent intentEntreGender = new Intent(mContext,
					PerInfoModifyGenderActivity.class);
			Bundle bundleEntreGender = new Bundle();
			// The entrepreneur's raw sex code from the server is passed as the editor's starting
			// gender, and the reply comes back under request 3.
			int gender = Integer.parseInt(entre_sex);
			bundleEntreGender.putInt("gender", gender);
			bundleEntreGender.putInt("type", 2);

			intentEntreGender.putExtras(bundleEntreGender);
			startActivityForResult(intentEntreGender, 3);
			break;
		// Both birthday rows share this code; sendBirthday uses userId2 to tell them apart.
		case R.id.rl_pcedit_entrepreneur_bir:
		case R.id.rl_pcedit_user_bir:
			// With no stored year the picker opens on today's date; otherwise it opens on the
			// stored birthday.
			if ( 0 ==  yearUser) {
				Calendar c = Calendar.getInstance();
				new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						yearUser = year;
						monthUser = monthOfYear + 1;
						dayUser = dayOfMonth ;
						// Only the general user's birthday is written to preferences; the
						// entrepreneur's stays in memory.
						if (userId2 == 1) {
							mPreferenceUtil.setUserYear(yearUser);
							mPreferenceUtil.setUserMonth(monthUser);
							mPreferenceUtil.setUserDay(dayUser);
							
						}
						// The date is built without zero padding, so monthOfYear 2 and day 7 give
						// "…-3-7". SimpleDateFormat's default lenient parsing still reads it.
						String birthday = new StringBuilder().append(year)
								.append("-").append((monthOfYear + 1))
								.append("-").append(dayOfMonth).toString();

						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						try {
							Date dEndTime = sdf.parse(birthday);
							Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
							// A future date is refused with a toast; only a date up to now goes
							// into bir and is sent.
							if (dEndTime.after(curDate)) {
								Toast.makeText(PersonCenterUserEditActivity.this, "您的生日不能大于当前日期", Toast.LENGTH_SHORT).show();
							} else {
								bir = birthday;
								sendBirthday();
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}

					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
						.get(Calendar.DAY_OF_MONTH)).show();

			} else {
				new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						yearUser = year;
						monthUser = monthOfYear + 1;
						dayUser = dayOfMonth ;
						if (userId2 == 1) {
							mPreferenceUtil.setUserYear(yearUser);
							mPreferenceUtil.setUserMonth(monthUser);
							mPreferenceUtil.setUserDay(dayUser);
						}
						String birthday = new StringBuilder().append(year)
								.append("-").append((monthOfYear + 1))
								.append("-").append(dayOfMonth).toString();

						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						try {
							Date dEndTime = sdf.parse(birthday);
							Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
							if (dEndTime.after(curDate)) {
								Toast.makeText(PersonCenterUserEditActivity.this, "您的生日不能大于当前日期", Toast.LENGTH_SHORT).show();
							} else {
								bir = birthday;
								sendBirthday();
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}

					}
				}, yearUser, monthUser - 1, dayUser).show();
			}

			break;
		case R.id.rl_pcedit_entrepreneur_degree:
			// A new popup is inflated and wired on every click before it is shown.
			initPopWindow();
			showPopupWindow(v);
			break;
		case R.id.rl_pcedit_entrepreneur_state:
			// Preselects entre_stateID, where -1 checks nothing. Picking index 2 sets entre_state
			// to that label and the code to "3", then sends both through ChangeStates.
			new AlertDialog.Builder(mContext)
					.setTitle("请选择")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(stageData, entre_stateID,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									entre_state = stageData[which];
									entre_stateID = which;
									entre_stateCode = String.valueOf(which + 1);

									System.out
											.println("entre_state------------------>"
													+ entre_state);
									new ChangeStates(entre_stateCode,
											entre_state).execute();
									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).show();

			break;
		case R.id.rl_pcedit_entrepreneur_address:
			// Marks the next address pick as an entrepreneur change, which makes ChangeCity send
			// CREATER keys.
			editAddress = 2;
			showPopMenu();
			break;
		case R.id.rl_pcedit_entrepreneur_brief:
			// The brief editor gets the current text with userType 2, and its reply comes back
			// under request 51.
			sign = tv_pcedit_entrepreneur_briefDesc.getText().toString();
			Intent intentBrief = new Intent(mContext,
					PerInfoModifySignatureActivity.class);
			Bundle bundleBrief = new Bundle();
			bundleBrief.putString("signature", sign);
			bundleBrief.putInt("userType", 2);
			intentBrief.putExtras(bundleBrief);
			startActivityForResult(intentBrief, 51);
			break;
		// All three avatar rows open the same two-choice dialog. userType, set by
		// prepareAndInitEvent, later decides which image view shows the result.
		case R.id.rl_pcdeit_img:
		case R.id.rl_pcdeit_user_head:
		case R.id.rl_pcdeit_entrepreneur_head:
			new AlertDialog.Builder(mContext)
					.setTitle("修改头像")
					.setItems(new String[] { "拍照上传", "上传手机中的照片" },
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										// The camera writes to a new file with a random UUID name.
										// The path is kept in the shared Constants field so that
										// case 4 in onActivityResult can find it.
										Intent intent = new Intent(
												"android.media.action.IMAGE_CAPTURE");

										File dir = new File(
												"/sdcard/yeebee/Camera/");
										if (!dir.exists())
											dir.mkdirs();
										// 随机文件名，保证图片名称不重复
										Constants.mUploadPhotoPath = "/sdcard/yeebee/Camera/"
												+ UUID.randomUUID()
														.toString();
										File file = new File(
												Constants.mUploadPhotoPath);
										if (!file.exists()) {
											try {
												file.createNewFile();
											} catch (IOException e) {
											}
										}
										intent.putExtra(MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(file));
										startActivityForResult(
												intent,
												4);
										break;
									case 1:
										// Opens the gallery for images; the reply arrives under
										// request 5.
										Intent intent2 = new Intent(
												Intent.ACTION_PICK, null);
										intent2.setDataAndType(
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												"image/*");
										startActivityForResult(intent2,
												5);
										break;
									}
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create().show();
			break;
		case R.id.rl_pcedit_user_email:
			// The email editor also replies under request 1, so the combined user branch in
			// onActivityResult handles it.
			email = tv_pcedit_user_emailDesc.getText().toString();
			Intent intentemail = new Intent(mContext,
					PerInfoEditEmailActivity.class);
			Bundle bundleemail = new Bundle();
			bundleemail.putString("email", email);
			intentemail.putExtras(bundleemail);
			startActivityForResult(intentemail, 1);
			break;
		case R.id.rl_pcedit_user_name:
			name = tv_pcedit_user_nameDesc.getText().toString();
			Intent intentname = new Intent(mContext,
					PerInfoEditNameActivity.class);
			Bundle bundlename = new Bundle();
			bundlename.putString("name", name);
			bundlename.putInt("type", 1);
			intentname.putExtras(bundlename);
			startActivityForResult(intentname, 1);
			break;
		case R.id.rl_pcedit_user_sex:
			Intent intent3 = new Intent(mContext,
					PerInfoModifyGenderActivity.class);
			Bundle bundle3 = new Bundle();
			// user_sexDesc still holds the server's numeric code, which is parsed into the
			// editor's starting gender.
			bundle3.putInt("gender", Integer.parseInt(user_sexDesc));
			bundle3.putInt("type", 1);
			intent3.putExtras(bundle3);
			startActivityForResult(intent3, 3);

			break;
		case R.id.rl_pcedit_user_address:
			// Marks the next address pick as a general-user change, which makes ChangeCity send
			// USER keys with code "U025".
			editAddress = 1;
			showPopMenu();
			break;
		case R.id.rl_pcedit_user_sign:
			sign = tv_pcedit_user_signDesc.getText().toString();
			Intent intent1 = new Intent(mContext,
					PerInfoModifySignatureActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("signature", sign);
			bundle1.putInt("userType", 1);
			intent1.putExtras(bundle1);
			startActivityForResult(intent1, 2);
			break;

		case R.id.rl_pcedit_nick:
			// The investor nickname editor also receives the organization id and name, and its
			// reply comes back under request 52.
			nickname = tv_pcedit_nickName.getText().toString();
			Intent intentInvest = new Intent(mContext,
					PerInfoEditNickNameActivity.class);
			Bundle bundleInvest = new Bundle();
			bundleInvest.putString("name", nickname);
			bundleInvest.putInt("type", 3);
			bundleInvest.putString("jigouID", investor_jigouID);
			bundleInvest.putString("jigou", investor_jigou);
			intentInvest.putExtras(bundleInvest);
			startActivityForResult(intentInvest, 52);
			break;
		case R.id.rl_pcedit_time:
			// Preselects experience. A pick updates the label and the index at once, and
			// ChangeExperience sets the label again on Recode 1.
			new AlertDialog.Builder(mContext)
					.setTitle("请选择")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(experienceData, experience,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									investor_jingli = experienceData[which];
									tv_pcedit_timeDesc.setText(investor_jingli);
									experience = which;
									new ChangeExperience(investor_jingli)
											.execute();
									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).show();
			break;
		case R.id.rl_pcedit_institution:
			// Organization, field and city pickers differ only in the "userClass" extra and target
			// class, and all return under request 201.
			Intent intent2 = new Intent();
			intent2.putExtra("userClass", 6);
			intent2.putExtra("from", 1);
			intent2.setClass(mContext, BecomeCreaterOrganizationActivity.class);
			startActivityForResult(intent2, 201);

			break;
		case R.id.rl_pcedit_territory:
			Intent intent2Hangye = new Intent();
			intent2Hangye.putExtra("userClass", 50);
			intent2Hangye.putExtra("from", 1);
			intent2Hangye.setClass(mContext, BecomeCreaterGangWeiActivity.class);
			startActivityForResult(intent2Hangye, 201);

			break;
		case R.id.rl_pcedit_city:
			Intent intent2City = new Intent();
			intent2City.putExtra("userClass", 7);
			intent2City.putExtra("from", 1);
			intent2City.setClass(mContext, BecomeCreaterGangWeiActivity.class);
			startActivityForResult(intent2City, 201);
			break;
		case R.id.rl_pcedit_brief:
			// Investor brief: userType 3 plus the organization pair, with request 54.
			sign = tv_pcedit_briefDesc.getText().toString();
			Intent intent2Modify = new Intent(mContext,
					PerInfoModifySignatureActivity.class);
			Bundle bundle2Modify = new Bundle();
			bundle2Modify.putString("signature", sign);
			bundle2Modify.putInt("userType", 3);
			bundle2Modify.putString("jigouID", investor_jigouID);
			bundle2Modify.putString("jigou", investor_jigou);
			intent2Modify.putExtras(bundle2Modify);
			startActivityForResult(intent2Modify, 54);
			break;

		default:
			break;
		}

	}

	private void initPopWindow() {
		// Inflates the education popup and sends its five choices and its cancel item to the
		// activity's onClick.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popView = inflater.inflate(
				R.layout.entre_edite_educational_pop_window, null);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		popupWindow.update();

		tv_eeepw_0 = (TextView) popView.findViewById(R.id.tv_eeepw_0);
		tv_eeepw_1 = (TextView) popView.findViewById(R.id.tv_eeepw_1);
		tv_eeepw_2 = (TextView) popView.findViewById(R.id.tv_eeepw_2);
		tv_eeepw_3 = (TextView) popView.findViewById(R.id.tv_eeepw_3);
		tv_eeepw_4 = (TextView) popView.findViewById(R.id.tv_eeepw_4);
		tv_eeepw_cancel = (TextView) popView.findViewById(R.id.tv_eeepw_cancel);

		tv_eeepw_0.setOnClickListener(PersonCenterUserEditActivity.this);
		tv_eeepw_1.setOnClickListener(PersonCenterUserEditActivity.this);
		tv_eeepw_2.setOnClickListener(PersonCenterUserEditActivity.this);
		tv_eeepw_3.setOnClickListener(PersonCenterUserEditActivity.this);
		tv_eeepw_4.setOnClickListener(PersonCenterUserEditActivity.this);
		tv_eeepw_cancel.setOnClickListener(PersonCenterUserEditActivity.this);
	}

	private void showPopupWindow(View parent) {
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity window to 40% while the popup is open; the dismiss listener sets it
		// back to full opacity.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();

		popupWindow.isShowing();

		// 在dismiss中恢复透明度
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	// 菜单按钮弹出菜单
	private void showPopMenu() {
		// The first call builds the popup, wires the three level listeners and shows it. Later
		// calls close it when it is showing and reopen it otherwise.
		if (cascadingMenuPopWindow == null) {
			cascadingMenuPopWindow = new CascadingMenuPopWindow(
					getApplicationContext(), provinceList);
			cascadingMenuPopWindow
					.setMenuViewOnFirstSelectListener(new NMCascadingMenuViewOnFirstSelectListener());
			cascadingMenuPopWindow
					.setMenuViewOnSecondSelectListener(new NMCascadingMenuViewOnSecondSelectListener());
			cascadingMenuPopWindow
					.setMenuViewOnThirdSelectListener(new NMCascadingMenuViewOnThirdSelectListener());
			// A background drawable is set so that outside touches can close the popup.
			cascadingMenuPopWindow.setBackgroundDrawable(new ColorDrawable(0));
			// showAtLocation uses the anchor view only for its window token, so Gravity.BOTTOM
			// places the popup at the bottom of the window for both sections.
			cascadingMenuPopWindow.showAtLocation(
					tv_pcedit_entrepreneur_addressDesc, Gravity.BOTTOM, 0, 0);
			cascadingMenuPopWindow.setFocusable(true);
			cascadingMenuPopWindow.setOutsideTouchable(true);

		} else if (cascadingMenuPopWindow != null
				&& cascadingMenuPopWindow.isShowing()) {
			cascadingMenuPopWindow.dismiss();
		} else {
			cascadingMenuPopWindow.setFocusable(true);
			cascadingMenuPopWindow.showAtLocation(
					tv_pcedit_entrepreneur_addressDesc, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Shows the picked area's name in a toast.
	 */
	class NMCascadingMenuViewOnSelectListener implements
			CascadingMenuViewOnSelectListener {

		@Override
		public void getValue(Area area) {
			cascadingMenuFragment = null;
			Toast.makeText(getApplicationContext(), "" + area.getName(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Remembers the picked province until the third level commits it.
	 */
	class NMCascadingMenuViewOnFirstSelectListener implements
			CascadingMenuViewOnSelectListener {

		@Override
		public void getValue(Area area) {
			cascadingMenuFragment = null;

			tempProvince = area.getName();
		}
	}

	/**
	 * Remembers the picked city until the third level commits it.
	 */
	class NMCascadingMenuViewOnSecondSelectListener implements
			CascadingMenuViewOnSelectListener {

		@Override
		public void getValue(Area area) {
			cascadingMenuFragment = null;

			tempCity = area.getName();
		}
	}

	class NMCascadingMenuViewOnThirdSelectListener implements
			CascadingMenuViewOnSelectListener {

		@Override
		public void getValue(Area area) {
			// Choosing a county commits all three levels, copies them into the entrepreneur
			// address fields and starts ChangeCity. ChangeCity then uses editAddress to pick the
			// request keys.
			cascadingMenuFragment = null;

			tempCounty = area.getName();
			entre_addressDesc = tempProvince;
			entre_addressDesc2 = tempCity;
			entre_addressDesc3 = tempCounty;

			new ChangeCity(entre_addressDesc, entre_addressDesc2,
					entre_addressDesc3).execute();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if ((event.getAction() == KeyEvent.ACTION_DOWN)) {

			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				this.finish();

				b = true;
				break;

			default:

				break;
			}

		}

		return b;
	}

	// 获取资料
	public class GetDataList extends AsyncTask<Void, Void, String> {
		/**
		 * id selects which request and parser run, using the same 1 to 4 numbering as userId2.
		 */
		private int id;

		public GetDataList(int id) {
			this.id = id;
		}

		@Override
		protected String doInBackground(Void... params) {
			// An id outside 1 to 4 gives null, which onPostExecute treats as a network error.
			return id == 1 ? GetData() : id == 2 ? GetEntreData() : id == 3 ? GetTeacherData() : id == 4 ? GetInvestData() : null;
                 
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty reply switches the layout to the error state. Any other reply fills
			// the section and dismisses the layout, even when parsing kept the old field values.
			if (result != null && result.length() > 0) {
				if (id == 1) {
					ParseData(result);
					tv_pcedit_user_nickName.setText(user_nickName);
					tv_pcedit_user_emailDesc.setText(user_emailDesc);

					// Codes "1" and "2" get labels; any other code leaves the sex view as it was.
					if ("1".equals(user_sexDesc)) {
						tv_pcedit_user_sexDesc.setText("男");
					} else if ("2".equals(user_sexDesc)) {
						tv_pcedit_user_sexDesc.setText("女");
					}

					tv_pcedit_user_birDesc.setText(user_birDesc);
					tv_pcedit_user_addressDesc.setText(user_addressDesc);
					tv_pcedit_user_addressDesc2.setText(user_addressDesc2);
					tv_pcedit_user_addressDesc3.setText(user_addressDesc3);
					tv_pcedit_user_signDesc.setText(user_signDesc);
					tv_pcedit_user_telDesc.setText(user_tel);
					tv_pcedit_user_nameDesc.setText(user_name);
					ImageLoader.getInstance().displayImage(user_img,
							ri_pcedit_user_img, options);

				} else if (id == 2) {
					ParseEntreData(result);
					tv_pcedit_entrepreneur_nickName.setText(entre_nickName);
					tv_pcedit_entrepreneur_nameDesc.setText(entre_name);
					tv_pcedit_entrepreneur_sexDesc.setText(entre_sexDesc);
					tv_pcedit_entrepreneur_birDesc.setText(entre_birDesc);
					tv_pcedit_entrepreneur_degreeDesc.setText(entre_xueli);
					tv_pcedit_entrepreneur_stateDesc.setText(entre_state);
					tv_pcedit_entrepreneur_addressDesc.setText(entre_addressDesc);
					tv_pcedit_entrepreneur_addressDesc2.setText(entre_addressDesc2);
					tv_pcedit_entrepreneur_addressDesc3.setText(entre_addressDesc3);
					tv_pcedit_entrepreneur_briefDesc.setText(entre_brief);
					ImageLoader.getInstance().displayImage(
							entre_img, ri_pcedit_entrepreneur_img, options);

				} else if (id == 3) {
					ParseTeacherData(result);
					tv_pcedit_teacher_nameDesc.setText(teacher_nickName);
					tv_pcedit_teacher_sexDesc.setText(teacher_sexDesc);
					tv_pcedit_teacher_birDesc.setText(teacher_birDesc);
					tv_pcedit_teacher_telDesc.setText(teacher_tel);
					tv_pcedit_teacher_emailDesc.setText(teacher_email);
					tv_pcedit_teacher_styleDesc.setText(teacher_type);
					tv_pcedit_teacher_yearDesc.setText(teacher_age);
					tv_pcedit_teacher_institutionDesc.setText(teacher_jigou);
					// The teacher section shows province, city and county in three views.
					tv_pcedit_teacher_addressDesc.setText(teacher_sheng);
					tv_pcedit_teacher_addressDesc2.setText(teacher_shi);
					tv_pcedit_teacher_addressDesc3.setText(teacher_xian);
					tv_pcedit_teacher_briefDesc.setText(teacher_brief);

					ImageLoader.getInstance().displayImage(teacher_img,
							ri_pcedit_teacher_img, options);

				} else if (id == 4) {
					ParseInvestData(result);
					tv_pcedit_nickName.setText(investor_nickName);
					tv_pcedit_timeDesc.setText(investor_jingli);
					tv_pcedit_institutionDesc.setText(investor_jigou);
					tv_pcedit_territoryDesc.setText(investor_lingyu);
					tv_pcedit_cityDesc.setText(investor_city);
					tv_pcedit_briefDesc.setText(investor_brief);

					ImageLoader.getInstance().displayImage(
							investor_img, ri_pcedit_img, options);
				}
				// 移除refreshing
				error_layout.dismiss();
			} else {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}
	}

	/**
	 * Posts the education name with CREATERID under code "U025_2", the same code the entrepreneur
	 * birthday, address and stage updates use.
	 */
	public class ChangeEducationalTask extends AsyncTask<Void, Void, String> {

		String educational;

		public ChangeEducationalTask(String educational) {
			this.educational = educational;
		}

		@Override
		protected String doInBackground(Void... params) {
			JSONObject mJsonObject = new JSONObject();
			String code_params = null;
			String data_params = null;
			try {
				mJsonObject.put("CREATERID", userId3);
				mJsonObject.put("EDUCATIONNAME", educational);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			code_params = "U025_2";
			data_params = mJsonObject.toString();

			String myData = ConnectUtils
					.Post_Myparams(data_params, code_params);
			return myData;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			int reco = 0;
			if (result != null && result.length() > 0) {

				try {
					JSONObject json = new JSONObject(result);
					reco = json.getInt("Recode");

					// Recode 1 shows the chosen education, 2 reports failure and 3 reports a
					// system error. Other codes do nothing.
					switch (reco) {
					case 1:
						tv_pcedit_entrepreneur_degreeDesc.setText(educational);
						break;
					case 2:
						Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT)
								.show();

						break;
					case 3:
						Toast.makeText(mContext, "系统错误", Toast.LENGTH_SHORT)
								.show();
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
	 * Holds the three address levels captured when the task was built; editAddress is read when
	 * the task runs.
	 */
	public class ChangeCity extends AsyncTask<Void, Void, String> {

		private String sheng;
		private String city;
		private String xian;

		public ChangeCity(String sheng, String city, String xian) {

			this.city = city;
			this.sheng = sheng;
			this.xian = xian;
		}

		@Override
		protected String doInBackground(Void... params) {
			JSONObject mJsonObject = new JSONObject();
			String code_params = null;
			String data_params = null;
			// editAddress 1 sends USERID with the USER address keys under "U025", and 2 sends
			// CREATERID with the CREATER keys under "U025_2". Any other value posts an empty
			// object with a null code.
			if (editAddress == 1) {
				try {
					mJsonObject.put("USERID", userId3);
					mJsonObject.put("USERPROVINCE", sheng);
					mJsonObject.put("USERCITY", city);
					mJsonObject.put("USERCONTRY", xian);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				code_params = "U025";
			} else if (editAddress == 2) {
				try {
					mJsonObject.put("CREATERID", userId3);
					mJsonObject.put("CREATERPROVINCE", sheng);
					mJsonObject.put("CREATERCITY", city);
					mJsonObject.put("CREATERCOUNTRY", xian);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				code_params = "U025_2";
			}

			data_params = mJsonObject.toString();

			String myData = ConnectUtils
					.Post_Myparams(data_params, code_params);
			System.out.println("myData----------------->" + myData);
			return myData;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			int reco = 0;
			if (result != null && result.length() > 0) {

				try {
					JSONObject json = new JSONObject(result);
					reco = json.getInt("Recode");

					// Recode 0 reports a system error, 1 reports success and writes the three
					// levels into the section chosen by editAddress, and 2 reports failure.
					switch (reco) {
					case 0:
						Toast.makeText(mContext, "系统错误", Toast.LENGTH_SHORT)
								.show();
						break;
					case 1:
						Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT)
								.show();
						if (editAddress == 1) {
							tv_pcedit_user_addressDesc.setText(sheng);
							tv_pcedit_user_addressDesc2.setText(city);
							tv_pcedit_user_addressDesc3.setText(xian);

						} else if (editAddress == 2) {
							tv_pcedit_entrepreneur_addressDesc.setText(sheng);
							tv_pcedit_entrepreneur_addressDesc2.setText(city);
							tv_pcedit_entrepreneur_addressDesc3.setText(xian);
						}
						break;
					case 2:
						Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT)
								.show();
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
	 * Sends the stage code and its label together under "U025_2".
	 */
	public class ChangeStates extends AsyncTask<Void, Void, String> {

		private String state;
		private String stateDesc;

		public ChangeStates(String state, String stateDesc) {
			this.state = state;
			this.stateDesc = stateDesc;
		}

		@Override
		protected String doInBackground(Void... params) {
			JSONObject mJsonObject = new JSONObject();
			String code_params = null;
			String data_params = null;

			try {
				mJsonObject.put("CREATERID", userId3);
				mJsonObject.put("CREATERPSTATUS", state);
				mJsonObject.put("CREATERPSTATUSDESC", stateDesc);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			code_params = "U025_2";
			data_params = mJsonObject.toString();

			String myData = ConnectUtils
					.Post_Myparams(data_params, code_params);
			System.out.println("myData----------------->" + myData);
			return myData;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			int reco = 0;
			if (result != null && result.length() > 0) {
				try {
					JSONObject json = new JSONObject(result);
					reco = json.getInt("Recode");

					switch (reco) {
					case 0:
						Toast.makeText(mContext, "系统错误", Toast.LENGTH_SHORT)
								.show();
						break;
					case 1:
						Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT)
								.show();
						// On success it shows entre_state, the field the stage dialog set before
						// starting this task, rather than the stateDesc stored here.
						tv_pcedit_entrepreneur_stateDesc.setText(entre_state);
						break;
					case 2:
						Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT)
								.show();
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
	 * The String field experience hides the activity's int experience inside this task, so every
	 * use here refers to the label text.
	 */
	public class ChangeExperience extends AsyncTask<Void, Void, String> {

		private String experience;
		private String Rms;

		public ChangeExperience(String experience) {

			this.experience = experience;

		}

		@Override
		protected String doInBackground(Void... params) {
			JSONObject mJsonObject = new JSONObject();
			String code_params = null;
			String data_params = null;

			try {
				mJsonObject.put("INVESTORID", userId3);
				// Along with the new label, it sends the investor id and the static organization
				// id and name, under code "U025_4".
				mJsonObject.put("INVESTORJINGLI", experience);
				mJsonObject.put("INVESTORORGID", investor_jigouID);
				mJsonObject.put("INVESTORORGNAME", investor_jigou);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			code_params = "U025_4";
			data_params = mJsonObject.toString();

			String myData = ConnectUtils
					.Post_Myparams(data_params, code_params);
			System.out.println("myData----------------->" + myData);
			return myData;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			int reco = 0;
			if (result != null && result.length() > 0) {
				try {
					JSONObject json = new JSONObject(result);

					reco = json.getInt("Recode");
					// optString gives an empty string when "Remsg" is missing, so the toasts for
					// Recode 0, 1 and 2 can be blank. Only Recode 1 changes the label.
					Rms = json.optString("Remsg");
					switch (reco) {
					case 0:
						Toast.makeText(mContext, Rms, Toast.LENGTH_SHORT)
								.show();
						break;
					case 1:
						Toast.makeText(mContext, Rms, Toast.LENGTH_SHORT)
								.show();

						tv_pcedit_timeDesc.setText(experience);
						break;
					case 2:
						Toast.makeText(mContext, Rms, Toast.LENGTH_SHORT)
								.show();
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
}
