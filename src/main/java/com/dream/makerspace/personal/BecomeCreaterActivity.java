/*
 * Loads the signed-in user's creator profile from the server, fills an application form with it,
 * and lets the user edit avatar, birthday, sex, education, current stage and region before moving
 * on to the submit screen. onCreate finds the views, registers listeners, reads the user id and
 * stored birth date from the "userInfo" preferences, loads province data through DBhelper and
 * starts GetDataTask. ParseData copies the response into the public static CREATER* fields, which
 * the form, the pickers and validate then read and overwrite; being static, they keep their values
 * for the whole process. Request code 211 opens either the success screen or the submit screen,
 * and a RESULT_OK from either finishes this activity. Codes 4 and 5 chain camera or gallery into a
 * crop (code 9), then save and upload.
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
import com.dream.makerspace.db.DBhelper;
import com.dream.makerspace.interf.CascadingMenuViewOnSelectListener;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.Constants;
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

/*
 * 申请成为创业者 main
 */
public class BecomeCreaterActivity extends BaseInsideActivity implements
		View.OnClickListener {

	/**
	 * The activity itself, used for dialogs and toasts inside anonymous listeners, where this
	 * would refer to the listener instead.
	 */
	Context mContext = this;
	
	
	private EmptyLayout error_layout;
	private ProgressDialog progressDialog;
	private TopBar mTopbar;

	private RoundImageView ri_pcedit_user_img;
	private EditText et_nickname, et_name, et_introduction, et_detail_address;
	private RelativeLayout rl_user_head, rl_birthd, rl_sex, rl_education,
			rl_stage, rl_city;
	private TextView tv_birthday, tv_sex, tv_education, tv_stage, tv_city;
	private Button bt_next;

	private CascadingMenuFragment cascadingMenuFragment = null;
	private CascadingMenuPopWindow cascadingMenuPopWindow = null;
	ArrayList<Area> provinceList;
	/**
	 * Defaults used when the user picks a county without first changing province or city in the
	 * menu; they reach the CREATER* region fields only when the third-level listener fires.
	 */
	private String tempProvince = "北京市";
	private String tempCity = "北京市";
	private String tempCounty = "东城区";

	/**
	 * A list position is the stored id minus one: choosing position 2 stores CREATERXUELIID "3",
	 * and onPostExecute reverses this by subtracting one.
	 */
	private String[] educationData = { "高中及以下", "大专及同等学历", "本科及同等学历", "硕士及同等学历",
			"博士及以上" };
	private String[] stageData = { "全职创业中", "兼职创业中", "计划创业中", "关注创业中" };
	private String[] sexData = { "男", "女" };
	/**
	 * Checked position in the sex dialog (0 male, 1 female); onPostExecute sets it to the server
	 * code minus one, so a code of "0" or non-numeric text gives -1, which leaves no item
	 * pre-checked.
	 */
	public int sexId = 1;
	public int eduId = 0;
	public int statusId = 0;

	SharedPreferenceUtil mPreferenceUtil;
	private DisplayImageOptions options;
	private String userId;
	/**
	 * Birth date from preferences, with a 1-based month; yearUser 0 means none is stored yet, and
	 * monthUser is decremented before it is handed to DatePickerDialog, which counts months from
	 * 0.
	 */
	public int yearUser;
	public int monthUser;
	public int dayUser;

	private DBhelper dBhelper;

	/**
	 * Profile fields filled by ParseData from the response keys of the same names and partly
	 * overwritten by the pickers and validate.
	 */
	public static String CREATERID;
	public static String CREATERJINGYANID;
	public static String CREATERJINGYANNAME;
	public static String CREATERGANGWEIID;
	public static String CREATERGANGWEINAME;
	public static String CREATERLINGYUID;
	public static String CREATERLINGYUNAME;
	public static String CREATERDAIYUID;
	public static String CREATERDAIYUNAME;
	public static String CREATERBIAOQIANID;
	public static String CREATERBIAOQIANNAME;
	public static String CREATERIMG;
	public static String CREATERTEL;
	public static String CREATERNICK;
	public static String CREATERREALNAME;
	public static String CREATERSEX;
	public static String CREATEREMAIL;
	public static String CREATERXUELIID;
	public static String CREATERXUELINAME;
	public static String CREATERXIANSTATUS;
	public static String CREATERXIANSTATUSDESC;
	public static String CREATERPROVINCE;
	public static String CREATERCITY;
	public static String CREATERCOUNTRY;
	public static String CREATERDESC;
	public static String CREATERQQ;
	public static String CREATERSINA;
	public static String CREATERADDRESS;
	public static String CREATERBIRTH;
	public static String CREATERYOUSHI;
	public static String CREATERPROGRAM;
	public static String CREATERCANYU;
	public static String CREATERPUBLIC;
	public static String CREATERZUOJI;
	/**
	 * onPostExecute opens the success screen when this is 0, 1, 2 or 10.
	 */
	public static int CREATERSHENSTATUS;
	/**
	 * Recode 1 carries a profile, 0 is accepted with nothing copied, and any other value makes
	 * ParseData return false.
	 */
	public static String Remsg;
	public static int Recode;
	/**
	 * Last accepted birthday text, built as year-month-day without zero padding.
	 */
	public static String birthday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_become_creater);
		// Must run before initEvent, which attaches listeners to the views found here.
		prepareView();
		initTopBar();
		initEvent();

		// The same preferences file receives the birth date chosen in the birthday picker, so the
		// next visit opens the picker on it.
		mPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mPreferenceUtil.getId();
		yearUser = mPreferenceUtil.getUserYear();
		monthUser = mPreferenceUtil.getUserMonth();
		dayUser = mPreferenceUtil.getUserDay();
		// Shows person_bg while the avatar loads and caches the image in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.person_bg).cacheInMemory().cacheOnDisc()
				.build();
		
		// 初始化地址三级联动数据list
		dBhelper = new DBhelper(this);
		// Loaded before the menu can be opened; showPopMenu hands this list to the popup when it
		// first builds it.
		provinceList = dBhelper.getProvince();
		
		// The loading state set in prepareView stays up until onPostExecute either dismisses it or
		// switches it to the network error state.
		new GetDataTask(true).execute();
		
	}

	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("申请成为创业者");
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {

			}

			@Override
			public void leftClick() {
				BecomeCreaterActivity.this.finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the calls in onPause so that each visit to this page is reported to
		// MobclickAgent as a start and an end.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("BecomeCreaterActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("BecomeCreaterActivity");
	}

	private void prepareView() {
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		
		ri_pcedit_user_img = (RoundImageView) findViewById(R.id.ri_pcedit_user_img);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_name = (EditText) findViewById(R.id.et_name);
		et_detail_address = (EditText) findViewById(R.id.et_detail_address);
		et_introduction = (EditText) findViewById(R.id.et_introduction);

		rl_user_head = (RelativeLayout) findViewById(R.id.rl_user_head);
		rl_birthd = (RelativeLayout) findViewById(R.id.rl_birthd);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		rl_education = (RelativeLayout) findViewById(R.id.rl_education);
		tv_education = (TextView) findViewById(R.id.tv_education);
		rl_stage = (RelativeLayout) findViewById(R.id.rl_stage);
		tv_stage = (TextView) findViewById(R.id.tv_stage);
		rl_city = (RelativeLayout) findViewById(R.id.rl_city);
		tv_city = (TextView) findViewById(R.id.tv_city);
		bt_next = (Button) findViewById(R.id.bt_next);
	}

	private void initEvent() {
		rl_user_head.setOnClickListener(this);
		rl_birthd.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_education.setOnClickListener(this);
		rl_stage.setOnClickListener(this);
		rl_city.setOnClickListener(this);
		bt_next.setOnClickListener(this);
	}

	/**
	 * Text made only of spaces counts as empty because it is trimmed first.
	 */
	private boolean isNull(EditText editText) {
		String string = editText.getText().toString().trim();
		return string == null || string.length() <= 0;
	}

	/**
	 * Same test for the picker-filled labels such as birthday and sex.
	 */
	private boolean isNull(TextView editText) {
		String string = editText.getText().toString().trim();
		return string == null || string.length() <= 0;
	}

	/**
	 * Checks nickname, name, birthday, sex, region and introduction in that order; the first
	 * missing one shows a toast and returns false, with text fields also taking focus. Accepted
	 * values are copied into the static fields along the way, so a failed call can still have
	 * updated CREATERNICK, CREATERREALNAME or CREATERBIRTH. The detail address is optional and is
	 * copied only on success.
	 */
	private boolean validate() {
		if (isNull(et_nickname)) {
			Toast.makeText(mContext, "请填写昵称", Toast.LENGTH_SHORT).show();
			et_nickname.requestFocus();
		} else {
			CREATERNICK = et_nickname.getText().toString().trim();
			if (isNull(et_name)) {
				Toast.makeText(mContext, "请填写姓名", Toast.LENGTH_SHORT).show();
				et_name.requestFocus();
			} else {
				CREATERREALNAME = et_name.getText().toString().trim();
				if (isNull(tv_birthday)) {
					Toast.makeText(mContext, "请选择生日", Toast.LENGTH_SHORT)
							.show();
				} else {
					birthday = tv_birthday.getText().toString().trim();
					CREATERBIRTH = birthday;
					if (isNull(tv_sex)) {
						Toast.makeText(mContext, "请选择性别", Toast.LENGTH_SHORT)
								.show();
					} else {
						// Fails only when all three region fields are empty; the third-level menu
						// listener and the server response each set all three together.
						if (StringUtils.isEmpty(CREATERPROVINCE) && StringUtils.isEmpty(CREATERCITY)
								&& StringUtils.isEmpty(CREATERCOUNTRY)) {
							Toast.makeText(mContext, "请选择所在城市",
									Toast.LENGTH_SHORT).show();
							
						}  else {
							if (isNull(et_introduction)) {
								Toast.makeText(mContext, "请填写自我介绍",
										Toast.LENGTH_SHORT).show();
								et_introduction.requestFocus();
							} else {
								CREATERADDRESS = et_detail_address.getText().toString()
										.trim();
								CREATERDESC = et_introduction.getText()
										.toString().trim();
								return true;
							}
						}
					}
				}
			}
		}
		return false;

	}
	
	/**
	 * Fetches the profile on a background thread, then parses it and fills the form on the UI
	 * thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String>{
		
		private boolean isDropDown;
		
		public GetDataTask(boolean isDropDown){
			this.isDropDown = isDropDown;
		}

		@Override
		protected String doInBackground(Void... params) {
			if(isDropDown){
				return GetData();
			}else{
				return GetData();
			}
			
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null response, a failed parse or an unexpected Recode all switch the overlay to
			// the network error state.
			if(result != null){
				if(ParseData(result)){
					// With Recode 1 and a status of 0, 1, 2 or 10, the success screen opens under
					// request 211; the form below is still filled, and a RESULT_OK from that
					// screen finishes this activity.
					switch(Recode){
					case 1:
						switch(CREATERSHENSTATUS){
						
						case 0:
						case 1:
						case 2:
						case 10:
							Intent intent = new Intent();
							intent.putExtra("state", CREATERSHENSTATUS);
							intent.setClass(mContext, BecomeCreaterSubmitSuccessActivity.class);
							startActivityForResult(intent, 211);
							break;
						}
						break;
					}
					// With Recode 0 ParseData copies nothing, so these show whatever the static
					// fields held before.
					ImageLoader.getInstance().displayImage(CREATERIMG, ri_pcedit_user_img, options);
					et_nickname.setText(CREATERNICK);
					et_name.setText(CREATERREALNAME);
					tv_birthday.setText(CREATERBIRTH);
					// Server sex code "2" gives sexId 1 and the label 女; "0", empty or non-numeric
					// text gives -1 and leaves the label unchanged.
					sexId = parseIdOrZero(CREATERSEX) - 1;
					if(!"0".equals(CREATERSEX)){
						if("1".equals(CREATERSEX)){
							tv_sex.setText("男");
						}else if("2".equals(CREATERSEX)){
							tv_sex.setText("女");
						}
					}
					// Code "3" gives eduId 2 and the third entry; a missing or out-of-range code
					// falls back to the first entry and stores "1", so the form holds a valid
					// education after loading.
					eduId = parseIdOrZero(CREATERXUELIID) - 1;
					if (eduId >= 0 && eduId <= 4) {
						tv_education.setText(educationData[eduId]);
					} else {
						tv_education.setText(educationData[0]);
						eduId = 0;
						CREATERXUELIID = "1";
					}
					// Same scheme for the current stage, with valid positions 0 to 3 and "1" as
					// the fallback code.
					statusId = parseIdOrZero(CREATERXIANSTATUS) - 1;
					if (statusId >= 0 && statusId <= 3) {
						tv_stage.setText(stageData[statusId]);
					} else {
						tv_stage.setText(stageData[0]);
						statusId = 0;
						CREATERXIANSTATUS = "1";
					}
					tv_city.setText(CREATERPROVINCE + " " + CREATERCITY + " " + CREATERCOUNTRY);
					et_introduction.setText(CREATERDESC);
					et_detail_address.setText(CREATERADDRESS);
					
					error_layout.dismiss();
				} else {
					error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			} else {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}
		
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, so each
	 * of those yields 0, which callers turn into -1 after subtracting one.
	 */
	private int parseIdOrZero(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/*
	 * 请求数据组装
	 */
	private String GetData(){
		// Builds the request body from the device IMEI held by MainActivity and the user id, then
		// posts it through ConnectUtils with the code "C123"; this runs on GetDataTask's
		// background thread.
		JSONObject json = new JSONObject();
		try {
			json.put("USERIMEI", MainActivity.PhoneIMEI);// USERIMEI
			json.put("CREATERID", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "C123";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		// Prints the raw response to standard output.
		System.out.println("myData----------->" + myData);
		return myData;
	}
	
	/*
	 * 数据解析
	 */
	private boolean ParseData(String result){
		// An empty response is treated the same as a failed request.
		if (result == null || result.length() <= 0) {
			return false;
		}
		try {
			JSONObject jData = new JSONObject(result);
			// optInt returns 0 when the key is missing or not a number, so a response without
			// Recode takes the 0 branch and still counts as success.
			Recode = jData.optInt("Recode");
			switch(Recode){
			case 1:
				// optString returns an empty string for a missing key, so these fields become
				// empty rather than null.
				CREATERID = jData.optString("CREATERID");
				CREATERIMG = jData.optString("CREATERIMG");
				CREATERNICK = jData.optString("CREATERNICK");
				CREATERREALNAME = jData.optString("CREATERREALNAME");
				CREATERSEX = jData.optString("CREATERSEX");
				CREATERBIRTH = jData.optString("CREATERBIRTH");
				CREATERXUELIID = jData.optString("CREATERXUELIID");
				CREATERXUELINAME = jData.optString("CREATERXUELINAME");
				CREATERXIANSTATUS = jData.optString("CREATERXIANSTATUS");
				CREATERXIANSTATUSDESC = jData.optString("CREATERXIANSTATUSDESC");
				CREATERPROVINCE = jData.optString("CREATERPROVINCE");
				CREATERCITY = jData.optString("CREATERCITY");
				CREATERCOUNTRY = jData.optString("CREATERCOUNTRY");
				CREATERDESC = jData.optString("CREATERDESC");
				CREATEREMAIL = jData.optString("CREATEREMAIL");
				CREATERTEL = jData.optString("CREATERTEL");
				CREATERJINGYANID = jData.optString("CREATERJINGYANID");
				CREATERJINGYANNAME = jData.optString("CREATERJINGYANNAME");
				CREATERGANGWEIID = jData.optString("CREATERGANGWEIID");
				CREATERGANGWEINAME = jData.optString("CREATERGANGWEINAME");
				CREATERLINGYUID = jData.optString("CREATERLINGYUID");
				CREATERLINGYUNAME = jData.optString("CREATERLINGYUNAME");
				CREATERDAIYUID = jData.optString("CREATERDAIYUID");
				CREATERDAIYUNAME = jData.optString("CREATERDAIYUNAME");
				CREATERBIAOQIANID = jData.optString("CREATERBIAOQIANID");
				CREATERBIAOQIANNAME = jData.optString("CREATERBIAOQIANNAME");
				CREATERYOUSHI = jData.optString("CREATERYOUSHI");
				CREATERPROGRAM = jData.optString("CREATERPROGRAM");
				CREATERCANYU = jData.optString("CREATERCANYU");
				CREATERPUBLIC = jData.optString("CREATERPUBLIC");
				CREATERZUOJI = jData.optString("CREATERZUOJI");
				CREATERQQ = jData.optString("CREATERQQ");
				CREATERSINA = jData.optString("CREATERSINA");
				CREATERADDRESS = jData.optString("CREATERADDRESS");
				CREATERSHENSTATUS = jData.optInt("CREATERSHENSTATUS");
				break;
			case 0:
				break;
			default:
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON makes the caller show the network error state.
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A result code of 3 on request 3 carries a sex extra, 1 or 2, defaulting to 1 when
		// absent; any other value leaves the label as it is.
		if(requestCode == 3 && resultCode == 3){
			int gender = data.getIntExtra("sex", 1);
			switch (gender) {
			case 1:
				tv_sex.setText("男");
				break;
			case 2:
				tv_sex.setText("女");
				break;
			default:
				break;
			}
		}
		
		// Both the success screen and the submit screen use request 211, so a RESULT_OK from
		// either closes this form too.
		if(requestCode == 211 && resultCode == RESULT_OK){
			BecomeCreaterActivity.this.finish();
		}
		
		switch (requestCode) {
		// The camera wrote its photo to Constants.mUploadPhotoPath, which was set just before
		// launching it, so the crop reads from that file.
		case 4:
			if (resultCode == RESULT_OK) {
				/* 判断存储卡是否可以用，可用进行存储 */
				if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
					File file = new File(Constants.mUploadPhotoPath);
					startPhotoZoom(Uri.fromFile(file));
				} else {
					Toast.makeText(this, "SD卡不可用", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "取消上传", Toast.LENGTH_SHORT).show();
			}
			break;
		case 5:
			// A null intent means the gallery pick was backed out of.
			if(data == null){
				Toast.makeText(this, "取消上传", Toast.LENGTH_SHORT).show();
				break;
			}
			if (resultCode == RESULT_OK) {
				if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
					Uri uri = data.getData();
					startPhotoZoom(uri);
				} else {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "照片获取失败", Toast.LENGTH_SHORT).show();
			}
			break;
		// 处理裁剪后的图像
		case 9:
			// Because the crop was asked for return-data, the cropped bitmap comes back inside
			// this intent's extras.
			if (data == null) {
				Toast.makeText(this, "取消上传", Toast.LENGTH_SHORT).show();
				break;
			}
			saveCropPhoto(data);
			break;
		default:
			break;
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a square 1:1 crop scaled to 200 by 200 pixels and returned
		// inline as the "data" extra, without face detection; its result arrives as request 9.
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 照片的Uri路径
		intent.setDataAndType(uri, "image/*");
		// 发送裁剪信号
		intent.putExtra("crop", "true");
		// X方向上的比例
		intent.putExtra("aspectX", 1);
		// Y方向上的比例
		intent.putExtra("aspectY", 1);
		// 裁剪区的宽
		intent.putExtra("outputX", 200);
		// 裁剪区的高
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 9);
	}

	/**
	 * Path of the last cropped image written to storage, handed to the upload.
	 */
	String MyImagePath;

	/**
	 * 保存裁剪的图片
	 */
	private void saveCropPhoto(Intent data) {
		Bundle extras = data.getExtras();
		Bitmap bitmap = null;

		if (extras != null) {
			bitmap = (Bitmap) extras.getParcelable("data");// 获取裁剪后的图片数据
			// Rounds the corners with a radius of 15 through PhotoUtil before the bitmap is shown
			// and saved.
			bitmap = PhotoUtil.toRoundCorner(bitmap, 15);
			if (bitmap != null) {
				ri_pcedit_user_img.setImageBitmap(bitmap);
				ri_pcedit_user_img.setScaleType(ImageView.ScaleType.FIT_XY);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 30, stream);

				// 保存到本地
				String path = Environment.getExternalStorageDirectory()
						+ "/yeebee/";
				File dirname = new File(path);
				// mkdir creates only the last directory, which works here because its parent is
				// the external storage root.
				if (!dirname.isDirectory()) {
					dirname.mkdir();
				}
				Calendar myc = Calendar.getInstance();
				String dateYear = new StringBuilder().append(myc.get(Calendar.YEAR))
						.toString();// 获取当前年份
				String dateMonth = new StringBuilder()
						.append((myc.get(Calendar.MONTH) + 1)).toString();// 获取当前月份
				String mDay = new StringBuilder().append(
						myc.get(Calendar.DAY_OF_MONTH)).toString();// 获取当前日份的日期号码
				String mHour = new StringBuilder().append(
						myc.get(Calendar.HOUR_OF_DAY)).toString(); // 获取小时
				String mMinute = new StringBuilder().append(
						myc.get(Calendar.MINUTE)).toString();// 获取分钟
				String mSecond = new StringBuilder().append(
						myc.get(Calendar.SECOND)).toString();
				// The file name is year, month, day, hour, minute and second appended without
				// padding, so month 3, day 4, hour 5, minute 6 and second 7 add "34567" after the
				// year.
				String userName = new StringBuilder().append(dateYear)
						.append(dateMonth).append(mDay).append(mHour)
						.append(mMinute).append(mSecond).toString();
				MyImagePath = Environment.getExternalStorageDirectory()
						+ "/yeebee/" + userName + ".png";
				File myimage = new File(MyImagePath);
				try {
					// createNewFile just returns false when the file already exists, and
					// FileOutputStream then overwrites it.
					myimage.createNewFile();
					FileOutputStream fOut;
					fOut = new FileOutputStream(myimage);
					// PNG is lossless, so Bitmap.compress ignores the quality value and the full
					// image is written.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					fOut.flush();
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
	 * 服务器上传图片操作
	 * 
	 * @param context
	 * @param fileName
	 */
	private void upLoadImage(Context context, final String fileName) {
		// onPreExecute shows a progress dialog that cannot be cancelled, doInBackground uploads
		// the file under the current user id with the code "U024_1", and onPostExecute dismisses
		// the dialog and posts what 0 for an empty result or what 1 with the returned text.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = ProgressDialog.show(mContext, "", "正在上传图片...",
						true, false);
			}

			@Override
			protected String doInBackground(Void... params) {
				String userId = mPreferenceUtil.getId();
				String Url = UpLoadImg.SocketMyPic(fileName, userId, "U024_1");
				return Url;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				if (result != null) {
					Message msg = new Message();
					if (result.equals("")) {
						msg.what = 0;
					} else {
						msg.what = 1;
						msg.obj = result;
					}
					mHandler.sendMessage(msg);
				}
			}
		};

		// Handed to putAsyncTask from the base activity rather than executed here.
		putAsyncTask(task);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * 显示地址选择菜单
	 */
	private void showPopMenu() {

		// The first call builds the popup from provinceList, attaches the three level listeners
		// and shows it at the bottom of the window; later calls hide it when it is showing and
		// show it again otherwise.
		if (cascadingMenuPopWindow == null) {
			// 创建窗口
			cascadingMenuPopWindow = new CascadingMenuPopWindow(
					getApplicationContext(), provinceList);

			// 设置窗口监听和显示位置
			cascadingMenuPopWindow
					.setMenuViewOnFirstSelectListener(new NMCascadingMenuViewOnFirstSelectListener());
			cascadingMenuPopWindow
					.setMenuViewOnSecondSelectListener(new NMCascadingMenuViewOnSecondSelectListener());
			cascadingMenuPopWindow
					.setMenuViewOnThirdSelectListener(new NMCascadingMenuViewOnThirdSelectListener());

			// 设置窗口背景透明
			cascadingMenuPopWindow.setBackgroundDrawable(new ColorDrawable(0));
			cascadingMenuPopWindow.showAtLocation(tv_city, Gravity.BOTTOM, 0,
					0);
			cascadingMenuPopWindow.setFocusable(true);
			cascadingMenuPopWindow.setOutsideTouchable(true);
		} else if (cascadingMenuPopWindow != null
				&& cascadingMenuPopWindow.isShowing()) {
			cascadingMenuPopWindow.dismiss();
		} else {
			cascadingMenuPopWindow.setFocusable(true);
			cascadingMenuPopWindow.showAtLocation(tv_city, Gravity.BOTTOM, 0,
					0);
		}
	}

	class NMCascadingMenuViewOnSelectListener implements
			CascadingMenuViewOnSelectListener {

		@Override
		public void getValue(Area area) {
			cascadingMenuFragment = null;
			Toast.makeText(getApplicationContext(), "" + area.getName(), 1000)
					.show();
		}
	}

	/**
	 * 回调菜单选项方法实现，在这里获取用户当前选择省份的信息
	 * 
	 */
	class NMCascadingMenuViewOnFirstSelectListener implements
			CascadingMenuViewOnSelectListener {

		@Override
		public void getValue(Area area) {
			cascadingMenuFragment = null;
			// Only remembers the province name; the static region fields change only once a county
			// is chosen.
			tempProvince = area.getName();
		}
	}

	/**
	 * 回调菜单选项方法实现，在这里获取用户当前选择城市的信息
	 * 
	 */
	class NMCascadingMenuViewOnSecondSelectListener implements
			CascadingMenuViewOnSelectListener {

		@Override
		public void getValue(Area area) {
			cascadingMenuFragment = null;
			// Only remembers the city name, as with the province.
			tempCity = area.getName();
		}

	}

	/**
	 * 回调菜单选项方法实现，在这里获取用户当前选择乡镇的信息,并在城市栏显示用户当前所选择的地区信息
	 * 
	 */
	class NMCascadingMenuViewOnThirdSelectListener implements
			CascadingMenuViewOnSelectListener {

		@Override
		public void getValue(Area area) {
			cascadingMenuFragment = null;
			tempCounty = area.getName();
			// All three region fields and the label are written together here, so validate's
			// region check passes from the first county chosen.
			CREATERPROVINCE = tempProvince.trim();
			CREATERCITY = tempCity.trim();
			CREATERCOUNTRY = tempCounty.trim();
			tv_city.setText(CREATERPROVINCE + " " + CREATERCITY + " " + CREATERCOUNTRY);
		}

	}

	@Override
	public void onClick(View v) {
		// Each tappable row opens its own picker; the next button validates and moves on.
		switch (v.getId()) {
		case R.id.rl_user_head:
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("上传头像");
			String[] option = new String[] { "拍照上传", "上传手机中的照片" };
			builder.setItems(option, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0: {
						// 使用intent调用系统提供的相机功能，使用隐式意图
						Intent intent = new Intent(
								"android.media.action.IMAGE_CAPTURE");
						// 创建文件夹
						File dir = new File("/sdcard/yeebee/Camera/");
						if (!dir.exists()) {
							dir.mkdirs();
						}

						// 用随机UUID设置图片的名字
						Constants.mUploadPhotoPath = "/sdcard/yeebee/Camera/"
								+ UUID.randomUUID().toString();
						// 创建文件
						File file = new File(Constants.mUploadPhotoPath);
						if (!file.exists()) {
							try {
								file.createNewFile();
							} catch (IOException e) {
							}
						}
						// 指定存储位置，将拍摄的图片存储在sd卡目录yeebee/Camera下
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(file));
						startActivityForResult(intent, 4);
						break;
					}
					case 1: {
						// 从相册中选择照片
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");

						startActivityForResult(intent, 5);
						break;
					}
					default:
						break;
					}

				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create().show();
			break;
		case R.id.rl_birthd:// 出生年月日
			// With no stored birth date the picker opens on today; otherwise it opens on the
			// stored date, with the month shifted back to the 0-based form the picker expects.
			if(yearUser == 0){
				Calendar c = Calendar.getInstance();
				DatePickerDialog dialog = new DatePickerDialog(mContext,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								yearUser = year;
								monthUser = monthOfYear + 1;
								dayUser = dayOfMonth;
								// The picked date is saved before the future-date check, so even a
								// rejected date becomes the picker's next starting point.
								mPreferenceUtil.setUserYear(yearUser);
								mPreferenceUtil.setUserMonth(monthUser);
								mPreferenceUtil.setUserDay(dayUser);
								// monthOfYear 0 and dayOfMonth 5 give text ending in "-1-5";
								// parsing with the "yyyy-MM-dd" pattern still accepts these
								// unpadded fields.
								String birthday1 = year + "-" + (monthOfYear + 1) + "-"	+ dayOfMonth;
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
								try {
									Date dEndTime = sdf.parse(birthday1);
									Date curDate = new Date(System.currentTimeMillis());
									// The parsed date is midnight of the chosen day, so today
									// itself is accepted and only later days are rejected.
									if (dEndTime.after(curDate)) {
										Toast.makeText(mContext, "您的生日不能大于当前日期", Toast.LENGTH_SHORT)
												.show();
									} else {
										birthday = birthday1;
										tv_birthday.setText(birthday);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			} else {
				// Same handling as the branch above, opening on the stored date instead of today.
				DatePickerDialog dialog = new DatePickerDialog(mContext,new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						yearUser = year;
						monthUser = monthOfYear + 1;
						dayUser = dayOfMonth;
						mPreferenceUtil.setUserYear(yearUser);
						mPreferenceUtil.setUserMonth(monthUser);
						mPreferenceUtil.setUserDay(dayUser);
						String birthday1 = year + "-"	+ (monthOfYear + 1) + "-"	+ dayOfMonth;
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						try {
							Date dEndTime = sdf.parse(birthday1);
							Date curDate = new Date(System.currentTimeMillis());
							if (dEndTime.after(curDate)) {
								Toast.makeText(mContext, "您的生日不能大于当前日期", Toast.LENGTH_SHORT).show();
							} else {
								birthday = birthday1;
								tv_birthday.setText(birthday);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				},yearUser, monthUser - 1, dayUser);
				dialog.show();
			}
			break;
		case R.id.rl_sex:// 性别
			// The dialog pre-checks sexId; a choice stores its position and sets CREATERSEX to the
			// position plus one, the same codes onPostExecute reads back.
			AlertDialog.Builder sexBuilder = new AlertDialog.Builder(mContext)
					.setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(sexData, sexId,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									tv_sex.setText(sexData[which]);
									sexId = which;
									CREATERSEX = (which + 1) + "";
									dialog.dismiss();
								}
							}).setNegativeButton("取消", null);
			sexBuilder.show();
			break;
		case R.id.rl_education:// 学历
			AlertDialog.Builder eduBuilder = new AlertDialog.Builder(mContext)
					.setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(educationData, eduId,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Stores both the chosen name and its code, the position plus
									// one.
									CREATERXUELINAME = educationData[which];
									tv_education.setText(CREATERXUELINAME);
									eduId = which;
									CREATERXUELIID = (which+1) + "";
									dialog.dismiss();
								}
							}).setNegativeButton("取消", null);
			eduBuilder.show();
			break;
		case R.id.rl_stage:// 现状
			AlertDialog.Builder stageBuilder = new AlertDialog.Builder(mContext)
					.setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(stageData, statusId,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Stores both the chosen description and its code, the
									// position plus one.
									CREATERXIANSTATUSDESC = stageData[which];
									tv_stage.setText(CREATERXIANSTATUSDESC);
									statusId = which;
									CREATERXIANSTATUS = (which + 1) + "";
									dialog.dismiss();
								}
							}).setNegativeButton("取消", null);
			stageBuilder.show();
			break;
		case R.id.rl_city:// 所在城市
			showPopMenu();
			break;
		case R.id.bt_next:
			// Moves on only when validate passes, which also copies the form into the static
			// fields; a RESULT_OK back on request 211 closes this form.
			if(validate()){
				Intent intent = new Intent();
				intent.setClass(mContext, BecomeCreaterSubmitActivity.class);
				startActivityForResult(intent, 211);
			}
			break;
		default:
			break;
		}
	}

}
