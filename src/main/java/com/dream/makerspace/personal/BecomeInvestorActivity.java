/*
 * Runs the form for applying as an investor. On start it posts the device IMEI and stored user id
 * to the server under code "C123_2", parses the reply into public static fields, and fills the
 * form from them. If the returned status is 0, 1, 2 or 10 it opens the submit-result screen
 * instead. Those static fields are the shared state with the picker screens launched here:
 * onActivityResult copies them back into the labels, and validate reads them before opening the
 * ID-upload step. The avatar path runs from a chooser dialog to camera (4) or gallery (5), then
 * crop (9), then a saved PNG, then a background upload.
 */
package com.dream.makerspace.personal;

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
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.base.BaseInsideActivity;
import com.dream.makerspace.bean.Area;
import com.dream.makerspace.bean.IDInfo;
import com.dream.makerspace.db.DBhelper;
import com.dream.makerspace.interf.CascadingMenuViewOnSelectListener;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.Constants;
import com.dream.makerspace.utils.IsNullUtils;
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
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every clickable row and the next button through the single onClick below, dispatching on
 * view id.
 */
public class BecomeInvestorActivity extends BaseInsideActivity implements View.OnClickListener
{

	/**
	 * Kept as a field so anonymous listeners and tasks can reach the activity as a Context for
	 * toasts and dialogs.
	 */
	Context mContext = this;
	// 头部标题栏
	private TopBar mTopbar;
	/**
	 * Shows the loading state from prepareView until the first fetch finishes; GetDataTask hides
	 * it on success or switches it to the network-error state.
	 */
	private EmptyLayout error_layout;
	// 上传头像控件
	private RoundImageView ri_pcedit_user_img;
	// 头像加载
	private DisplayImageOptions options;
	// 姓名
	private EditText et_nickname;
	// 我的邮箱
	private EditText et_email;
	// 详细地址
	private EditText et_detail_address;
	// 个人介绍
	private EditText et_introduction;
	// 上传头像的布局
	private RelativeLayout rl_user_head;
	// 出生日期布局
	private RelativeLayout rl_birthd;
	// 个人所在城市布局
	private RelativeLayout rl_city;
	// 投资所在城市布局
	private RelativeLayout rl_investment_city;
	// 领域布局
	private RelativeLayout rl_lingyu;
	// 所属机构布局
	private RelativeLayout rl_organization;
	// 投资阶段布局
	private RelativeLayout rl_investment_territory;
	// 投资经历布局
	private RelativeLayout rl_investment_experience;
	// 出生日期
	private TextView tv_birthday;
	// 个人所在城市
	private TextView tv_city;
	// 投资所在城市
	private TextView tv_investment_city;
	// 领域
	private TextView tv_lingyu;
	// 所属机构
	private TextView tv_organization;
	// 投资阶段
	private TextView tv_investment_territory;
	// 投资经历
	private TextView tv_investment_experience;
	// 联系人
	private EditText tv_investment_people;
	// 联系电话
	private EditText tv_investment_tel;

	/**
	 * Opens the ID-upload screen only after validate passes.
	 */
	private Button bt_next;

	// 出生日期
	public static String birthday;
	// 性别
	public static String gender;
	public static String city;
	// 个人介绍
	public static String introduction;
	// IDURL集合
	public static List<IDInfo> infos = new ArrayList<IDInfo>();
	// 姓名
	public static String INVESTORNAME;
	// id
	public static String INVESTORID;
	/**
	 * Filled from the server key INVESTORPEOPLETEL and overwritten by validate from the phone box;
	 * it is never required to be non-empty.
	 */
	public static String INVESTORTEL;
	// 头像地址
	public static String INVESTORIMG;
	// 邮箱
	public static String INVESTOREMAIL;

	/**
	 * One-based experience id kept as a string: "1" to "5" map to experienceData indexes 0 to 4.
	 * validate refuses to continue while it is empty.
	 */
	public static String INVESTORJINGLIID;

	/**
	 * Label matching INVESTORJINGLIID, taken from experienceData once the record is loaded or a
	 * choice is made.
	 */
	public static String INVESTORJINGLINAME;

	/**
	 * Within this class only ParseData assigns it; validate stops with a prompt while it is empty.
	 */
	public static String INVESTORORGID;

	// 所属机构名称
	public static String INVESTORORGNAME;
	// 所属省份
	public static String INVESTORPROVINCE;
	// 所属城市
	public static String INVESTORCITY;
	// 所属县区
	public static String INVESTORCOUNTRY;
	// 投资城市Id
	public static String INVESTORTOUCITYID;
	/**
	 * Within this class only ParseData assigns it; validate requires it to be non-empty.
	 */
	public static String INVESTORLINGID;

	// 投资城市名称
	public static String INVESTORTOUCITYNAME;
	// 投资领域名称
	public static String INVESTORLINGNAME;
	// 投资理念
	public static String INVESTORIDEA;

	/**
	 * Contact person, loaded from the server and overwritten from its text box by validate without
	 * any emptiness check.
	 */
	public static String INVESTORPEOPLE;
	// 描述
	public static String INVESTORDESC;

	/**
	 * Read from the server reply but not shown in any field of this form.
	 */
	public static String INVESTORJIHUA;

	/**
	 * Read from the server reply but not shown in any field of this form.
	 */
	public static String INVESTORYOUSHI;

	// 身份认证数量
	public static int INVESTORSHENFENLISTCOUNT;

	// 投资阶段
	public static String INVESTORTERRITORY;

	/**
	 * Filled from the server key INVESTORSTAGEID; validate checks the stage name
	 * INVESTORTERRITORY, not this id.
	 */
	public static String INVESTORTERRITORYID;

	// 接口返回码，1为成功
	public static int Recode;

	// 投资人审核状态
	public int INVESTORSTATUS;

	/**
	 * Preferences file "userInfo", the source of the user id and of the stored birth date.
	 */
	SharedPreferenceUtil mPreferenceUtil;

	/**
	 * Read once in onCreate and sent as INVESTORID in the fetch request.
	 */
	private String userId;

	/**
	 * Local database used only to load the province list for the area picker.
	 */
	private DBhelper dBhelper;

	/**
	 * Modal, non-cancelable dialog shown while the avatar uploads; dismissed in the upload task's
	 * onPostExecute.
	 */
	private ProgressDialog progressDialog;

	public static String detailAddress;

	/**
	 * Path of the most recently saved cropped avatar PNG, the file handed to the upload task.
	 */
	String MyImagePath;

	/**
	 * A stored year of 0 means no birth date is saved, and the date dialog then starts on today.
	 */
	public int yearUser;

	/**
	 * Held one-based (1 to 12); the date dialog receives monthUser - 1 because it expects a
	 * zero-based month.
	 */
	public int monthUser;

	public int dayUser;

	/**
	 * Address as "province city county" joined by single spaces; validate requires it to be
	 * non-empty.
	 */
	public String tempAddress;

	/**
	 * Top-level areas passed to the cascading pop-up when it is first built.
	 */
	ArrayList<Area> provinceList;

	private CascadingMenuFragment cascadingMenuFragment = null;
	/**
	 * Built lazily on the first showPopMenu call and reused afterwards.
	 */
	private CascadingMenuPopWindow cascadingMenuPopWindow = null;

	/**
	 * Defaults used by the third-level listener when the first or second level has not reported a
	 * pick, e.g. choosing only a county yields "北京市 北京市 <county>".
	 */
	private String tempProvince = "北京市";
	private String tempCity = "北京市";
	private String tempCounty = "东城区";
	public static String Remsg;

	/**
	 * Index i of this array is the label for experience id i + 1, so id "3" shows "3-5年".
	 */
	private String[] experienceData =
	{ "1年以下", "1-3年", "3-5年", "5-10年", "10年以上" };
	private String[] stageData =
	{ "全职创业中", "兼职创业中", "计划创业中", "关注创业中", };
	public int sexId = 1;
	/**
	 * Zero-based index into experienceData, used as the preselected row of the experience dialog;
	 * GetDataTask keeps it within 0 to 4.
	 */
	public int experienceId = 0;
	public int statusId = 0;
	public static String stage;

	/**
	 * Label of the last experience chosen in the dialog.
	 */
	public static String investment_experience;

	/**
	 * Receives upload results as what 0 for an empty reply or what 1 with the returned string in
	 * obj; its body takes no action on them.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_become_investor);
		// prepareView must run before initEvent and initTopBar because both use the views it looks
		// up.
		prepareView();
		initTopBar();
		initEvent();

		mPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mPreferenceUtil.getId();
		yearUser = mPreferenceUtil.getUserYear();
		monthUser = mPreferenceUtil.getUserMonth();
		dayUser = mPreferenceUtil.getUserDay();

		// Shows a stub image while the avatar loads and caches it in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.person_bg).cacheInMemory().cacheOnDisc().build();
		dBhelper = new DBhelper(this);
		provinceList = dBhelper.getProvince();
		// true selects the full-load path: parse the whole record, maybe redirect by status, then
		// fill the form.
		new GetDataTask(true).execute();
	}

	private void initTopBar()
	{
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("申请成为投资人");
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener()
		{

			@Override
			public void rightClick()
			{
			}

			@Override
			public void leftClick()
			{
				// The left bar button closes the screen without saving anything.
				finish();
			}
		});
		// Only the left button is shown; rightClick has nothing to do.
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// The same page name is ended in onPause, so each start is paired with an end.
		MobclickAgent.onPageStart("BecomeCreaterActivity");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("BecomeCreaterActivity");
	}

	private void prepareView()
	{
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// 加载中
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		ri_pcedit_user_img = (RoundImageView) findViewById(R.id.ri_pcedit_user_img);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_email = (EditText) findViewById(R.id.et_email);
		et_detail_address = (EditText) findViewById(R.id.et_detail_address);
		et_introduction = (EditText) findViewById(R.id.et_introduction);
		rl_user_head = (RelativeLayout) findViewById(R.id.rl_user_head);
		rl_birthd = (RelativeLayout) findViewById(R.id.rl_birthd);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		rl_investment_experience = (RelativeLayout) findViewById(R.id.rl_investment_experience);
		tv_investment_experience = (TextView) findViewById(R.id.tv_investment_experience);
		rl_organization = (RelativeLayout) findViewById(R.id.rl_organization);
		tv_organization = (TextView) findViewById(R.id.tv_organization);

		rl_investment_city = (RelativeLayout) findViewById(R.id.rl_investment_city);
		tv_investment_city = (TextView) findViewById(R.id.tv_investment_city);
		rl_lingyu = (RelativeLayout) findViewById(R.id.rl_lingyu);
		tv_lingyu = (TextView) findViewById(R.id.tv_lingyu);
		rl_city = (RelativeLayout) findViewById(R.id.rl_city);
		tv_city = (TextView) findViewById(R.id.tv_city);

		bt_next = (Button) findViewById(R.id.bt_next);

		tv_investment_people = (EditText) findViewById(R.id.tv_investment_people);
		tv_investment_tel = (EditText) findViewById(R.id.tv_investment_tel);
		rl_investment_territory = (RelativeLayout) findViewById(R.id.rl_investment_territory);
		tv_investment_territory = (TextView) findViewById(R.id.tv_investment_territory);
	}

	private void initEvent()
	{
		// The birth-date row is not registered here, so the rl_birthd case in onClick runs only if
		// something else attaches this listener to it.
		rl_user_head.setOnClickListener(this);
		rl_investment_experience.setOnClickListener(this);
		rl_organization.setOnClickListener(this);
		rl_investment_city.setOnClickListener(this);
		rl_lingyu.setOnClickListener(this);
		rl_city.setOnClickListener(this);
		bt_next.setOnClickListener(this);
		tv_investment_people.setOnClickListener(this);
		tv_investment_tel.setOnClickListener(this);
		rl_investment_territory.setOnClickListener(this);
	}

	/**
	 * Checks the fields in a fixed order and stops at the first gap with a toast, also focusing
	 * the box when it is a text field. Values are copied to the statics as checks pass, so with a
	 * name but no email INVESTORNAME is updated, the email prompt shows, and the method returns
	 * false.
	 */
	private boolean validate()
	{
		boolean flag = false;
		if (IsNullUtils.isNull(et_nickname))
		{
			Toast.makeText(mContext, "请填写姓名", Toast.LENGTH_SHORT).show();
			et_nickname.requestFocus();
		}
		else
		{
			INVESTORNAME = et_nickname.getText().toString().trim();
			if (IsNullUtils.isNull(et_email))
			{
				Toast.makeText(mContext, "请填写邮箱", Toast.LENGTH_SHORT).show();
				et_email.requestFocus();
			}
			else
			{
				INVESTOREMAIL = et_email.getText().toString().trim();
				if (StringUtils.isEmpty(INVESTORJINGLIID))
				{
					Toast.makeText(mContext, "请选择投资经历", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if (StringUtils.isEmpty(INVESTORORGID))
					{
						Toast.makeText(mContext, "请选择所属机构", Toast.LENGTH_SHORT).show();
					}
					else
					{
						if (StringUtils.isEmpty(INVESTORTERRITORY))
						{
							Toast.makeText(mContext, "请选择投资阶段", Toast.LENGTH_SHORT).show();
						}
						else
						{
							if (StringUtils.isEmpty(INVESTORTOUCITYID))
							{
								Toast.makeText(mContext, "请选择投资城市", Toast.LENGTH_SHORT).show();
							}
							else
							{
								if (StringUtils.isEmpty(INVESTORLINGID))
								{
									Toast.makeText(mContext, "请选择投资领域", Toast.LENGTH_SHORT).show();
								}
								else
								{
									if (StringUtils.isEmpty(tempAddress))
									{
										Toast.makeText(mContext, "请选择您的地址", Toast.LENGTH_SHORT).show();
									}
									else
									{
										if (IsNullUtils.isNull(et_introduction))
										{
											Toast.makeText(mContext, "请填写自我介绍", Toast.LENGTH_SHORT).show();
											et_introduction.requestFocus();
										}
										else
										{
											// Contact person and phone are copied as they are;
											// only the introduction among these three is required.
											INVESTORDESC = et_introduction.getText().toString().trim();
											INVESTORPEOPLE = tv_investment_people.getText().toString().trim();
											INVESTORTEL = tv_investment_tel.getText().toString().trim();
											flag = true;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Blocking network call; it runs only from GetDataTask.doInBackground. A JSONException while
	 * putting is printed, and whatever was already put is still sent.
	 */
	private String GetData()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("INVESTORID", userId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "C123_2";
		// Returns the raw reply string, which callers treat as failed when it is null or empty.
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}

	/**
	 * Returns true only when the reply is non-empty, parses as JSON, and has Recode 1. Recode is
	 * stored even when it is not 1. Missing keys give "" through optString and 0 through optInt,
	 * overwriting any earlier values.
	 */
	private boolean ParseData(String result)
	{
		boolean ret = true;
		if ((null != result) && (result.length() > 0))
		{
			try
			{
				JSONObject jData = new JSONObject(result);
				// Recode is static and is later read by GetDataTask to pick its branch.
				Recode = jData.optInt("Recode");
				if (Recode == 1)
				{
					// 投资人资料保存到静态字段中
					INVESTORID = jData.optString("INVESTORID");
					INVESTORIMG = jData.optString("INVESTORIMG");
					INVESTORNAME = jData.optString("INVESTORNAME");
					INVESTOREMAIL = jData.optString("INVESTOREMAIL");
					INVESTORJINGLIID = jData.optString("INVESTORJINGLIID");
					INVESTORJINGLINAME = jData.optString("INVESTORJINGLINAME");
					INVESTORORGID = jData.optString("INVESTORORGID");
					INVESTORORGNAME = jData.optString("INVESTORORGNAME");
					INVESTORPROVINCE = jData.optString("INVESTORPROVINCE");
					INVESTORCITY = jData.optString("INVESTORCITY");
					INVESTORCOUNTRY = jData.optString("INVESTORCOUNTRY");
					INVESTORLINGID = jData.optString("INVESTORLINGID");
					INVESTORLINGNAME = jData.optString("INVESTORLINGNAME");
					INVESTORTOUCITYID = jData.optString("INVESTORTOUCITYID");
					INVESTORTOUCITYNAME = jData.optString("INVESTORTOUCITYNAME");
					INVESTORDESC = jData.optString("INVESTORDESC");
					INVESTORJIHUA = jData.optString("INVESTORJIHUA");
					// The idea field comes from the server key INVESTORLINIAN, and on the next
					// lines the stage id, stage name and phone come from INVESTORSTAGEID,
					// INVESTORSTAGENAME and INVESTORPEOPLETEL.
					INVESTORIDEA = jData.optString("INVESTORLINIAN");
					INVESTORYOUSHI = jData.optString("INVESTORYOUSHI");
					INVESTORSHENFENLISTCOUNT = jData.optInt("INVESTORSHENFENLISTCOUNT");
					// A reply without INVESTORSTATUS yields 0, which is one of the statuses that
					// open the submit-result screen.
					INVESTORSTATUS = jData.optInt("INVESTORSTATUS");
					INVESTORTERRITORYID = jData.optString("INVESTORSTAGEID");
					INVESTORTERRITORY = jData.optString("INVESTORSTAGENAME");
					INVESTORPEOPLE = jData.optString("INVESTORPEOPLE");
					INVESTORTEL = jData.optString("INVESTORPEOPLETEL");
					// 身份认证图片JSON数组
					JSONArray jsIDList = jData.optJSONArray("INVESTORSHENFENLIST");
					// The shared infos list is cleared and refilled only when the reply carries a
					// non-empty array; a missing or empty array leaves the previous entries in
					// place.
					if ((null != jsIDList) && (jsIDList.length() > 0))
					{
						infos.clear();
						for (int i = 0; i < jsIDList.length(); i++)
						{
							// Entries that are not JSON objects are skipped, so infos can end up
							// shorter than the array.
							JSONObject jb = jsIDList.optJSONObject(i);
							if (null != jb)
							{
								// 身份认证图片对象
								IDInfo info = new IDInfo();
								info.setId(jb.optString("PICTUREID"));
								info.setName(jb.optString("PICTURENAME"));
								info.setFilename(jb.optString("PICTUREFILENAME"));
								info.setUrl(jb.optString("PICTUREURL"));
								infos.add(info);
							}
						}
					}
				}
				else
				{
					ret = false;
				}
			}
			catch (JSONException e)
			{
				ret = false;
				e.printStackTrace();
			}
		}
		else
		{
			ret = false;
		}
		return ret;
	}

	/**
	 * Same checks and return rules as ParseData, but it refreshes only the ID-picture list in
	 * infos and leaves every other field untouched.
	 */
	private boolean ParseImgData(String result)
	{
		boolean ret = true;
		if ((null != result) && (result.length() > 0))
		{
			try
			{
				JSONObject jData = new JSONObject(result);
				Recode = jData.optInt("Recode");
				if (Recode == 1)
				{
					// 身份认证图片JSON数组
					JSONArray jsIDList = jData.optJSONArray("INVESTORSHENFENLIST");
					if ((null != jsIDList) && (jsIDList.length() > 0))
					{
						infos.clear();
						for (int i = 0; i < jsIDList.length(); i++)
						{
							JSONObject jb = jsIDList.optJSONObject(i);
							if (null != jb)
							{
								// 身份认证图片对象
								IDInfo info = new IDInfo();
								info.setId(jb.optString("PICTUREID"));
								info.setName(jb.optString("PICTURENAME"));
								info.setFilename(jb.optString("PICTUREFILENAME"));
								info.setUrl(jb.optString("PICTUREURL"));
								infos.add(info);
							}
						}
					}
				}
				else
				{
					ret = false;
				}
			}
			catch (JSONException e)
			{
				ret = false;
				e.printStackTrace();
			}
		}
		else
		{
			ret = false;
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3 && resultCode == 3)
		{
			// 返回的性别选择
			int sex = data.getIntExtra("sex", 1);
		}

		// 211 is the request code for both the ID-upload and submit-result screens; RESULT_OK from
		// either closes this form as well.
		if (requestCode == 211 && resultCode == RESULT_OK)
		{
			finish();
		}
		if (requestCode == 211 && resultCode == 213)
		{
			// false selects the refresh path, which refetches the record but only updates the
			// ID-picture list.
			new GetDataTask(false).execute();
		}

		// Request 201 is shared by the organization, field and investment-city pickers, so all
		// three labels are refreshed from the statics whichever one returned. The organization
		// label is skipped when its name is empty, so an empty name never blanks it.
		if (requestCode == 201 && resultCode == RESULT_OK)
		{
			tv_investment_city.setText(INVESTORTOUCITYNAME);
			tv_lingyu.setText(INVESTORLINGNAME);
			if (!StringUtils.isEmpty(INVESTORORGNAME))
			{
				tv_organization.setText(INVESTORORGNAME);
			}
		}
		if (requestCode == 220 && resultCode == RESULT_OK)
		{
			tv_investment_territory.setText(INVESTORTERRITORY);
		}

		switch (requestCode)
		{
			case 4:
				// 当选择拍照时调用
				if (resultCode == RESULT_OK)
				{
					// The camera wrote the image to Constants.mUploadPhotoPath, set just before
					// launch, so external storage has to be mounted to read it back.
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
					{
						Toast.makeText(this, "SD卡不可用", Toast.LENGTH_SHORT).show();
						return;
					}
					File file = new File(Constants.mUploadPhotoPath);
					startPhotoZoom(Uri.fromFile(file));
				}
				else
				{
					Toast.makeText(this, "取消上传", Toast.LENGTH_SHORT).show();
				}
				break;
			case 5:
				// 当选择从本地获取图片时
				// 做非空判断，当我们觉得不满意想重新剪裁的时候便不会报异常，下同
				if (data != null)
				{
					if (resultCode == RESULT_OK)
					{
						if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
						{
							Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
							return;
						}
						Uri uri = data.getData();
						startPhotoZoom(uri);
					}
					else
					{
						Toast.makeText(this, "照片获取失败", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(this, "取消上传", Toast.LENGTH_SHORT).show();
				}
				break;
			// The crop result carries the bitmap itself in its extras; without an intent nothing
			// can be saved.
			case 9:
				if (data != null)
				{
					saveCropPhoto(data);
					break;
				}
				else
				{
					Toast.makeText(this, "取消上传", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	// 开始系统裁剪
	private void startPhotoZoom(Uri uri)
	{
		// Requests a 1:1 crop scaled to 200 by 200 with return-data true, so the bitmap comes back
		// in the extras under "data", which is where saveCropPhoto reads it. The result arrives
		// with request code 9.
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

	private void saveCropPhoto(Intent data)
	{
		Bundle extras = data.getExtras();
		if (extras != null)
		{
			Bitmap bitmap = extras.getParcelable("data");// 得到裁切后的bitmap对像
			// Rounds the corners with radius 15; if no bitmap comes back, the method returns
			// without a message.
			bitmap = PhotoUtil.toRoundCorner(bitmap, 15);
			if (bitmap == null)
				return;
			// 将bitmap设置给imageview
			ri_pcedit_user_img.setImageBitmap(bitmap);
			ri_pcedit_user_img.setScaleType(ImageView.ScaleType.FIT_XY);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 30, stream);

			// 保存图片到自己新建的文件中
			String path = Environment.getExternalStorageDirectory() + "/yeebee/";
			File dirname = new File(path);
			if (!dirname.isDirectory()) // 检测是否有这个路径
			{
				dirname.mkdir();
			}

			Calendar myc = Calendar.getInstance();
			String dateYear = new StringBuilder().append(myc.get(Calendar.YEAR)).toString();
			String dateMonth = new StringBuilder().append(myc.get(Calendar.MONTH) + 1).toString();
			String mDay = new StringBuilder().append(myc.get(Calendar.DAY_OF_MONTH)).toString();
			String mHour = new StringBuilder().append(myc.get(Calendar.HOUR_OF_DAY)).toString();
			String mMinute = new StringBuilder().append(myc.get(Calendar.MINUTE)).toString();
			String mSecond = new StringBuilder().append(myc.get(Calendar.SECOND)).toString();

			// Fields are joined with no padding or separators; month 3, day 7, 14:05:09 gives
			// "371459" after the year digits.
			String userName = new StringBuilder(String.valueOf(dateYear)).append(dateMonth).append(mDay).append(mHour).append(mMinute)
					.append(mSecond).toString();

			MyImagePath = new StringBuilder().append(Environment.getExternalStorageDirectory()).append("/yeebee/").append(userName)
					.append(".png").toString();// 图片名字（时间）防止重复，这里
												// 使用系统时间最为图片名字

			File myimage = new File(MyImagePath);
			// A write failure is only printed; the upload below still runs with the same path.
			try
			{
				myimage.createNewFile();

				FileOutputStream fOut = new FileOutputStream(myimage);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.flush();
				fOut.close();

			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// Uploads the PNG written just above, not the in-memory bitmap.
			upLoadImage(mContext, MyImagePath);
		}
		else
		{
			Toast.makeText(this, "获取裁剪照片错误", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows a blocking progress dialog, sends the file with code "U024_2" on a background thread,
	 * then posts the outcome to mHandler.
	 */
	private void upLoadImage(final Context context, final String fileName)
	{
		putAsyncTask(new AsyncTask<Void, Void, String>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				progressDialog = ProgressDialog.show(mContext, "", "正在上传图片...", true, false);
			}

			@Override
			protected String doInBackground(Void... params)
			{
				// Rereads the user id from preferences rather than using the field set in
				// onCreate.
				String userId = mPreferenceUtil.getId();
				String Url = UpLoadImg.SocketMyPic(fileName, userId, "U024_2");
				return Url;
			}

			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				progressDialog.dismiss();
				// A null result sends no message; an empty string becomes what 0, and anything
				// else becomes what 1 with the string as obj.
				if (result != null)
				{
					Message msg = new Message();
					if (result.equals(""))
					{
						msg.what = 0;
					}
					else
					{
						msg.what = 1;
						msg.obj = result;
					}
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	// 异步获取数据
	private class GetDataTask extends AsyncTask<Void, Void, String>
	{

		/**
		 * true means the first full load that fills the form; false means a refresh after the
		 * ID-upload screen returns 213. Both paths run the same request.
		 */
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown)
		{
			this.isDropDown = isDropDown;
		}

		@Override
		protected String doInBackground(Void... params)
		{
			String result = isDropDown ? GetData() : GetData();

			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// A null or empty reply shows the network-error layout on either path.
			if ((null != result) && (result.length() > 0))
			{
				if (isDropDown)
				{
					if (ParseData(result))
					{
						switch (Recode)
					{
					case 1:
						// Statuses 0, 1, 2 and 10 open the submit-result screen with the status as
						// the "state" extra; the form below is still filled in underneath. Its
						// result comes back as request 211.
						switch (INVESTORSTATUS)
					{
						case 0:
						case 1:
						case 2:
						case 10:
							Intent intent = new Intent();
							intent.putExtra("state", INVESTORSTATUS);
							intent.setClass(mContext, BecomeCreaterSubmitSuccessActivity.class);
							startActivityForResult(intent, 211);
							break;
					}
						break;
					}

						ImageLoader.getInstance().displayImage(INVESTORIMG, ri_pcedit_user_img, options);
						et_nickname.setText(INVESTORNAME);
						et_email.setText(INVESTOREMAIL);
						tv_investment_experience.setText(INVESTORJINGLINAME);
						tv_organization.setText(INVESTORORGNAME);
						tv_investment_city.setText(INVESTORTOUCITYNAME);
						tv_lingyu.setText(INVESTORLINGNAME);
						// Rebuilt from the three loaded parts so validate sees the address the
						// server already holds.
						tempAddress = new StringBuilder().append(INVESTORPROVINCE).append(" ").append(INVESTORCITY).append(" ")
								.append(INVESTORCOUNTRY).toString();
						if (!StringUtils.isEmpty(tempAddress))
						{
							tv_city.setText(new StringBuilder().append(INVESTORPROVINCE).append(" ").append(INVESTORCITY).append(" ")
									.append(INVESTORCOUNTRY).toString());
						}

						try
						{
							// Turns the one-based id into an index: "3" becomes 2 and shows
							// "3-5年". A non-numeric id becomes -1, which takes the fallback below.
							experienceId = Integer.parseInt(INVESTORJINGLIID) - 1;
						}
						catch (NumberFormatException e)
						{
							experienceId = -1;
						}
						if (experienceId >= 0 && experienceId <= 4)
						{
							INVESTORJINGLINAME = experienceData[experienceId];
							tv_investment_experience.setText(INVESTORJINGLINAME);
						}
						else
						{
							// Out-of-range ids show the first label and reset the index to 0, but
							// INVESTORJINGLIID itself is left as the server sent it.
							tv_investment_experience.setText(experienceData[0]);
							experienceId = 0;
							INVESTORJINGLINAME = experienceData[experienceId];
						}
						et_introduction.setText(INVESTORDESC);
						tv_investment_people.setText(INVESTORPEOPLE);
						tv_investment_tel.setText(INVESTORTEL);
						tv_investment_territory.setText(INVESTORTERRITORY);
						error_layout.dismiss();
					}
					else
					{
						// 网络错误
						error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
					}
				}
				else
				{
					// The refresh path only replaces infos; it ignores the return value and leaves
					// the form and the error layout as they are.
					ParseImgData(result);
				}
			}
			else
			{
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}
	}

	class NMCascadingMenuViewOnSelectListener implements CascadingMenuViewOnSelectListener
	{
		@Override
		public void getValue(Area area)
		{
			cascadingMenuFragment = null;
			// Shows the picked area's name in a toast; this listener is not among those registered
			// in showPopMenu.
			Toast.makeText(getApplicationContext(), "" + area.getName(), 1000).show();
		}
	}

	class NMCascadingMenuViewOnFirstSelectListener implements CascadingMenuViewOnSelectListener
	{
		@Override
		public void getValue(Area area)
		{
			cascadingMenuFragment = null;
			// Remembers the province until a county is chosen at the third level.
			tempProvince = area.getName();
		}
	}

	class NMCascadingMenuViewOnSecondSelectListener implements CascadingMenuViewOnSelectListener
	{
		@Override
		public void getValue(Area area)
		{
			cascadingMenuFragment = null;
			// Remembers the city until a county is chosen at the third level.
			tempCity = area.getName();
		}
	}

	class NMCascadingMenuViewOnThirdSelectListener implements CascadingMenuViewOnSelectListener
	{
		@Override
		public void getValue(Area area)
		{
			cascadingMenuFragment = null;
			tempCounty = area.getName();
			// Choosing a county commits all three levels at once, e.g. "北京市", "北京市", "东城区" become
			// the address "北京市 北京市 东城区".
			INVESTORPROVINCE = tempProvince.trim();
			INVESTORCITY = tempCity.trim();
			INVESTORCOUNTRY = tempCounty.trim();
			tempAddress = new StringBuilder().append(INVESTORPROVINCE).append(" ").append(INVESTORCITY).append(" ").append(INVESTORCOUNTRY)
					.toString();
			tv_city.setText(new StringBuilder().append(INVESTORPROVINCE).append(" ").append(INVESTORCITY).append(" ").append(INVESTORCOUNTRY)
					.toString());
		}
	}

	/**
	 * Toggles the area pop-up. The first call builds it with the three level listeners and shows
	 * it at the bottom; later calls dismiss it when it is showing and re-show it when it is not.
	 */
	private void showPopMenu()
	{
		if (cascadingMenuPopWindow == null)
		{
			cascadingMenuPopWindow = new CascadingMenuPopWindow(getApplicationContext(), provinceList);
			cascadingMenuPopWindow.setMenuViewOnFirstSelectListener(new NMCascadingMenuViewOnFirstSelectListener());
			cascadingMenuPopWindow.setMenuViewOnSecondSelectListener(new NMCascadingMenuViewOnSecondSelectListener());
			cascadingMenuPopWindow.setMenuViewOnThirdSelectListener(new NMCascadingMenuViewOnThirdSelectListener());
			// Gives the pop-up a transparent background.
			cascadingMenuPopWindow.setBackgroundDrawable(new ColorDrawable(0));
			cascadingMenuPopWindow.showAtLocation(tv_city, Gravity.BOTTOM, 0, 0);
			cascadingMenuPopWindow.setFocusable(true);
			cascadingMenuPopWindow.setOutsideTouchable(true);
		}
		else if (cascadingMenuPopWindow != null && cascadingMenuPopWindow.isShowing())
		{
			cascadingMenuPopWindow.dismiss();
		}
		else
		{
			cascadingMenuPopWindow.setFocusable(true);
			cascadingMenuPopWindow.showAtLocation(tv_city, Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.rl_user_head:
				new AlertDialog.Builder(mContext).setTitle("上传头像")
						.setItems(new String[]
						{ "拍照上传", "上传手机中的照片" }, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{

								switch (which)
								{
									case 0:
										// 选择拍照
										Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										// The camera is told to write the full image into this
										// fixed folder under a random UUID name. That path is
										// stored in the static Constants.mUploadPhotoPath, where
										// case 4 of onActivityResult reads it back.
										File dir = new File("/sdcard/yeebee/Camera/");
										if (!dir.exists())
										{
											dir.mkdirs();
										}
										Constants.mUploadPhotoPath = "/sdcard/yeebee/Camera/" + UUID.randomUUID().toString();
										File file = new File(Constants.mUploadPhotoPath);
										if (!file.exists())
										{
											try
											{
												// A failure to pre-create the file is ignored, and
												// the camera is still launched with its URI.
												file.createNewFile();
											}
											catch (IOException e)
											{
											}
										}
										intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
										startActivityForResult(intent, 4);
										break;
									case 1:
										// 选择从手机中获取照片
										Intent intentPic = new Intent(Intent.ACTION_PICK, null);

										// 如果限制上传到服务器的图片类型时可以直接写如：image/jpeg
										// 或 image/png等的类型
										intentPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
										startActivityForResult(intentPic, 5);
										break;
								}
							}

						}).setNegativeButton("取消", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.cancel();
							}
						}).create().show();
				break;
			case R.id.rl_birthd:
				Calendar c = null;
				// With no stored year the dialog opens on today; otherwise it opens on the stored
				// date, converting monthUser back to zero-based.
				if (yearUser == 0)
				{
					c = Calendar.getInstance();
					new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener()
					{
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
						{
							yearUser = year;
							monthUser = monthOfYear + 1;
							dayUser = dayOfMonth;
							// Preferences are written before the future-date check, so a rejected
							// date is still stored there and becomes the dialog's next starting
							// date.
							mPreferenceUtil.setUserYear(yearUser);
							mPreferenceUtil.setUserMonth(monthUser);
							mPreferenceUtil.setUserDay(dayUser);

							// Builds an unpadded "year-month-day" string; month 3, day 7 gives
							// "...-3-7", which the yyyy-MM-dd pattern still parses as a numeric
							// date.
							String birthday1 = new StringBuilder().append(year).append("-").append((monthOfYear + 1)).append("-")
									.append(dayOfMonth).toString();
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							try
							{
								Date dEndTime = sdf.parse(birthday1);
								Date curDate = new Date(System.currentTimeMillis());
								// The parsed date is midnight of the chosen day, so picking today
								// is not after the current time and is accepted.
								if (dEndTime.after(curDate))
								{
									Toast.makeText(mContext, "您的生日不能大于当前日期", Toast.LENGTH_SHORT).show();
								}
								else
								{
									birthday = birthday1;
									tv_birthday.setText(birthday);
								}
							}
							catch (ParseException e)
							{
								e.printStackTrace();
							}
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
				}
				else
				{

					new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener()
					{
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
						{
							yearUser = year;
							monthUser = monthOfYear + 1;
							dayUser = dayOfMonth;
							// Same flow as the first branch; only the dialog's starting date
							// differs.
							mPreferenceUtil.setUserYear(yearUser);
							mPreferenceUtil.setUserMonth(monthUser);
							mPreferenceUtil.setUserDay(dayUser);
							String birthday1 = new StringBuilder().append(year).append("-").append((monthOfYear + 1)).append("-")
									.append(dayOfMonth).toString();
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							try
							{
								Date dEndTime = sdf.parse(birthday1);
								Date curDate = new Date(System.currentTimeMillis());
								if (dEndTime.after(curDate))
								{
									Toast.makeText(mContext, "您的生日不能大于当前日期", Toast.LENGTH_SHORT).show();
								}
								else
								{
									birthday = birthday1;
									tv_birthday.setText(birthday);
								}
							}
							catch (ParseException e)
							{
								e.printStackTrace();
							}
						}
					}, yearUser, monthUser - 1, dayUser).show();
				}

				break;
			case R.id.rl_city:
				showPopMenu();
				break;
			case R.id.bt_next:
				// Only a complete form moves on; the ID-upload screen reports back under request
				// 211.
				if (validate())
				{
					Intent intent = new Intent();
					intent.setClass(mContext, BecomeInvestorUploadIDActivity.class);
					startActivityForResult(intent, 211);
				}
				break;

			case R.id.rl_lingyu:
				Intent intent = new Intent();
				// The "userClass" extra tells the shared picker screen what to list; this value is
				// paired with request 201.
				intent.putExtra("userClass", 50);
				intent.setClass(mContext, BecomeCreaterGangWeiActivity.class);
				startActivityForResult(intent, 201);
				break;
			case R.id.rl_investment_territory:
				Intent intentTerr = new Intent();
				// Stage selection comes back under its own request code, 220, which refreshes only
				// the stage label.
				intentTerr.putExtra("userClass", 8);
				intentTerr.setClass(mContext, BecomeCreaterOrganizationActivity.class);
				startActivityForResult(intentTerr, 220);
				break;
			case R.id.rl_investment_experience:
				new AlertDialog.Builder(mContext).setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(experienceData, experienceId, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// The index maps to a one-based string id: choosing "5-10年" (index
								// 3) stores "4".
								investment_experience = INVESTORJINGLINAME = experienceData[which];
								INVESTORJINGLIID = String.valueOf(which + 1);
								tv_investment_experience.setText(investment_experience);
								experienceId = which;
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
				break;

			case R.id.rl_organization:
				Intent intent1 = new Intent();
				// Same picker screen as the stage selection, but with "userClass" 6 and request
				// 201.
				intent1.putExtra("userClass", 6);
				intent1.setClass(mContext, BecomeCreaterOrganizationActivity.class);
				startActivityForResult(intent1, 201);
				break;
			case R.id.rl_investment_city:
				Intent intent2 = new Intent();
				// Same picker screen as the field selection, but with "userClass" 7; its result
				// also arrives as 201.
				intent2.putExtra("userClass", 7);
				intent2.setClass(mContext, BecomeCreaterGangWeiActivity.class);
				startActivityForResult(intent2, 201);
				break;
		}
	}
}
