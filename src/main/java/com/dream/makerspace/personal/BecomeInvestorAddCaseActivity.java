/*
 * Lets an applicant investor list, add, edit and delete investment cases, attach a cropped picture
 * to a case, and then submit the whole application. onCreate binds the views, reads the user id
 * from the "userInfo" preferences, loads provinces from DBhelper and starts GetDataTask, which
 * posts code I126 and fills the case list through ParseData. List edit and delete callbacks copy a
 * case into the static INVESTORCASE* fields and set OPERID. validate then OperateCaseTask (I127)
 * save the case, and on success the form is reset to add mode and the list is reloaded. The
 * picture path runs camera or gallery, then crop (request 9), saveCropPhoto and upLoadImage, whose
 * reply can move the pending case into edit mode. bt_next posts profile fields held as statics on
 * BecomeInvestorActivity with code C125_2 and opens the success screen, whose result is passed
 * back before this screen finishes.
 */
package com.dream.makerspace.personal;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import com.dream.makerspace.adapter.InvestmentCaseAdapter;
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
import com.dream.makerspace.views.NoScrollListView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成为投资人
 * 添加投资案例
 */
public class BecomeInvestorAddCaseActivity extends BaseInsideActivity implements View.OnClickListener{
	/**
	 * Context used for every toast, dialog and adapter here; it is this activity, so dialogs
	 * attach to this window.
	 */
	Context mContext = this;
	List<Map<String, Object>> datalist;
	InvestmentCaseAdapter adapter;
	private DisplayImageOptions options;
	private String userId;
	private ProgressDialog progressDialog;
	SharedPreferenceUtil mPreferenceUtil;
	String MyImagePath;
	/**
	 * Static, so its value is shared by all instances; ParseData writes Recode and
	 * GetDataTask.onPostExecute reads it back after parsing.
	 */
	public static String Remsg;
	public static int Recode;
	
	/******** 投资人基本信息 ********/
	public static String INVESTORID;
	/**
	 * Static applicant fields shared across instances. In this class only INVESTORPROVINCE,
	 * INVESTORCITY and INVESTORCOUNTRY are written, by the third-level area listener;
	 * BecomeInvestorTask reads the same-named fields of BecomeInvestorActivity instead.
	 */
	public static String INVESTORJINGLIID;
	public static String INVESTORJINGLINAME;
	public static String INVESTORIMG;
	public static String INVESTORORGID;
	public static String INVESTORORGNAME;
	public static String INVESTORPROVINCE;
	public static String INVESTORCITY;
	public static String INVESTORCOUNTRY;
	public static String INVESTORLINGID;
	public static String INVESTORLINGNAME;
	public static String INVESTORTOUCITYID;
	public static String INVESTORTOUCITYNAME;
	public static String INVESTORDESC;
	public static String INVESTORJIHUA;
	public static String INVESTORYOUSHI;
	public static String INVESTORSHENFENLISTCOUNT;
	
	/******** 控件 ********/
	private TopBar mTopbar;
	private EmptyLayout error_layout;
	private NoScrollListView lv_investment_case;
	private TextView tv_saveandadd;
	private RelativeLayout rl_case_picture;
	private ImageView iv_case_picture;
	private RelativeLayout rl_investment_time;
	private TextView tv_investment_time;
	private EditText et_case_name;
	private EditText et_role;
	private EditText et_introduction;
	private Button bt_next;
	
	/******** 案例信息 ********/
	public static String INVESTORCASEID = "0";
	/**
	 * Form state for the case being saved. validate fills name, post and description, onDateSet
	 * fills the time, and the list callbacks overwrite all of them. OperateCaseTask sends these
	 * fields and clears them after a successful save.
	 */
	public static String INVESTORCASENAME;
	public static String INVESTORCASEPOST;
	public static String INVESTORCASEDESC;
	public static String INVESTORCASETIME;
	
	/** 决定操作 */
	private int OPERID = 1;
	/** 决定上传图片 */
	private String OPERPICID = "3";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// prepareView must run before initTopBar and initEvent so the listeners attach to views
		// that are already bound; provinceList is loaded before any call to showPopMenu needs it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_become_investor_add_case);
		prepareView();
		initTopBar();
		initEvent();
		mPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mPreferenceUtil.getId();
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.person_bg)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		dBhelper = new DBhelper(this);
		provinceList = dBhelper.getProvince();
		// The error layout stays in its loading state from prepareView until this first load
		// either dismisses it or switches it to a network error.
		new GetDataTask(true).execute();
	}

	/**
	 * The left button closes the screen and the right-click handler is empty.
	 */
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("申请成为投资人");
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener(){
			@Override
			public void rightClick() {
				
			}

			@Override
			public void leftClick() {
				BecomeInvestorAddCaseActivity.this.finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}
	
	public void onResume(){
		super.onResume();
		// Umeng analytics session and page timing; onPause ends the same page name, so the two
		// names must stay equal.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("BecomeCreaterActivity");
	}
	
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("BecomeCreaterActivity");
	}

	private void prepareView() {
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// Shows the loading state until GetDataTask's result replaces it.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		lv_investment_case = (NoScrollListView) findViewById(R.id.lv_investment_case);
		tv_saveandadd = (TextView) findViewById(R.id.tv_saveandadd);
		// Draws the save-and-add label underlined so it reads as a link.
		tv_saveandadd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//设置下划线
		rl_case_picture = (RelativeLayout) findViewById(R.id.rl_case_picture);
		iv_case_picture = (ImageView) findViewById(R.id.iv_case_picture);
		rl_investment_time = (RelativeLayout) findViewById(R.id.rl_investment_time);
		tv_investment_time = (TextView) findViewById(R.id.tv_investment_time);
		et_case_name = (EditText) findViewById(R.id.et_case_name);
		et_role = (EditText) findViewById(R.id.et_role);
		et_introduction = (EditText) findViewById(R.id.et_introduction);
		bt_next = (Button) findViewById(R.id.bt_next);
	}
	
	private void initEvent() {
		// Routes clicks from the picture row, date row, save-and-add link and next button to this
		// activity's onClick.
		rl_case_picture.setOnClickListener(this);
		rl_investment_time.setOnClickListener(this);
		tv_saveandadd.setOnClickListener(this);
		bt_next.setOnClickListener(this);
	}
	
	/**
	 * 检测某个输入框是否为空
	 * 
	 * @param editText
	 * @return
	 */
	private boolean isNull(EditText editText) {
		// Because the text is trimmed first, input made only of spaces counts as empty.
		String content = editText.getText().toString().trim();
		if (content == null || content.length() <= 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 验证数据的有效性
	 * @return true表示有效，false表示无效
	 */
	private boolean validate(){
		// Checks name, role, time and description in that order. The first missing value shows a
		// toast, takes focus where there is a text field, and makes the method return false.
		// Values checked before the failure are already copied into the static fields. The picture
		// is not checked.
		if(isNull(et_case_name)){
			Toast.makeText(mContext, "请填案例名称", Toast.LENGTH_SHORT).show();
			et_case_name.requestFocus();
		}else{
			INVESTORCASENAME = et_case_name.getText().toString().trim();
		if(isNull(et_role)){
			Toast.makeText(mContext, "请填写担任角色", Toast.LENGTH_SHORT).show();
			et_role.requestFocus();
		}else{
			INVESTORCASEPOST = et_role.getText().toString().trim();
		// The time has no text field; it is the static value set by the date picker, which is ""
		// after a successful save, so the picker must be used again for each new case.
		if(StringUtils.isEmpty(INVESTORCASETIME)){
			Toast.makeText(mContext, "请选择投资时间", Toast.LENGTH_SHORT).show();
		}else{
		if (isNull(et_introduction)) {
			Toast.makeText(mContext, "请填写案例简介", Toast.LENGTH_SHORT).show();
			et_introduction.requestFocus();
		}else {
			INVESTORCASEDESC = et_introduction.getText().toString().trim();
			return true;
		}
		}
		}
		}
		return false;
	}
	
	/**
	 * 访问网络获取数据
	 * @return
	 */
	private String GetData() {
		// Builds the I126 request from the device IMEI held by MainActivity and the user id, and
		// returns the raw reply. It blocks on the network, so it is only called from
		// GetDataTask.doInBackground.
		String myData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("INVESTORID", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "I126";
		myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}
	
	/**
	 * 解析数据
	 * @param result
	 * @return
	 */
	private boolean ParseData(String result) {
		// Returns false for an empty reply, unparsable JSON or a Recode other than 1. On success
		// it replaces datalist with a new list, so previously loaded cases are dropped. A missing
		// or empty "List" still counts as success, with an empty datalist. Null array entries are
		// skipped.
		boolean isSuccess = !StringUtils.isEmpty(result);
		try {
			if(isSuccess){
				JSONObject jData = new JSONObject(result);
				Recode = jData.optInt("Recode");
				if(Recode == 1){
					JSONArray JsList = jData.optJSONArray("List");
					datalist = new ArrayList<Map<String, Object>>();
					if (JsList != null && JsList.length() > 0) {
						for (int i = 0; i < JsList.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject jb = JsList.optJSONObject(i);
							if (null != jb) {
								// Stored as an int (optInt yields 0 when absent); the list
								// callbacks later turn it back into a String with toString.
								map.put("INVESTORCASEID", jb.optInt("INVESTORCASEID"));
								map.put("INVESTORCASEIMG", jb.optString("INVESTORCASEIMG"));
								map.put("INVESTORCASENAME", jb.optString("INVESTORCASENAME"));
								map.put("INVESTORCASEPOST", jb.optString("INVESTORCASEPOST"));
								map.put("INVESTORCASETIME", jb.optString("INVESTORCASETIME"));
								map.put("INVESTORCASEDESC", jb.optString("INVESTORCASEDESC"));
								datalist.add(map);
							}
						}
					}
				} else {
					isSuccess = false;
				}
			}
		} catch (JSONException e) {
			isSuccess = false;
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	public int sexId = 1;
	public int experienceId = 0;
	public int statusId = 0;
	/**
	 * Last date chosen in the picker, with the month kept 1-based. yearUser stays 0 until the
	 * first pick, which the date row uses to open the picker on today.
	 */
	public int yearUser;
	public int monthUser;
	public int dayUser;
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
		};
	};	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 3 && resultCode == 3){
			data.getIntExtra("sex", 1);
		}
		if (requestCode == 211 && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
		if (requestCode == 211 && resultCode == 212) {
			Intent intent = new Intent();
			setResult(212, intent);
			finish();
		}
		if(requestCode == 201 && resultCode == RESULT_OK){
			if(!StringUtils.isEmpty(BecomeInvestorActivity.INVESTORTOUCITYID))
			tv_investment_city.setText(BecomeInvestorActivity.INVESTORTOUCITYNAME);
			if(!StringUtils.isEmpty(BecomeInvestorActivity.INVESTORLINGID))
			tv_investment_city.setText(BecomeInvestorActivity.INVESTORLINGNAME);
		}
		switch (requestCode) {
		case 4:
			if (resultCode == RESULT_OK) {
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Toast.makeText(this, "SD卡不可用", Toast.LENGTH_SHORT).show();
					break;
				}
				// The camera was given EXTRA_OUTPUT, so the photo is in the file named before
				// launch rather than in the returned intent; that path is read back from
				// Constants.mUploadPhotoPath.
				File mTempFile = new File(Constants.mUploadPhotoPath);
				startPhotoZoom(Uri.fromFile(mTempFile));
			} else {
				Toast.makeText(this, "取消上传", Toast.LENGTH_SHORT).show();
			}
			break;
		case 5:
			// Backing out of the gallery can return null data, so this is checked before
			// resultCode to avoid calling getData on null.
			if (data == null) {
				Toast.makeText(this, "取消上传", Toast.LENGTH_SHORT).show();
				break;
			}
			if (resultCode == RESULT_OK) {
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
					break;
				}
				Uri photoUri = data.getData();
				startPhotoZoom(photoUri);
			} else {
				Toast.makeText(this, "照片获取失败", Toast.LENGTH_SHORT).show();
			}
			break;
		// The crop activity returns the bitmap inline because return-data was set to true.
		case 9:
			if (data == null) {
				Toast.makeText(this, "取消上传", Toast.LENGTH_SHORT).show();
				break;
			}
			saveCropPhoto(data);
			break;
		}
	}
	
	/**
	 * 调用系统的裁剪功能
	 * @param uri 上传图片的Uri
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks for a square crop scaled to 200 by 200 pixels and returns the bitmap in the extras
		// under "data", which saveCropPhoto reads. The reply arrives as request code 9.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高（与上面的比例是一一对应的）
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 9);
	}
	
	/**
	 * 上传新照片
	 */
	private void saveCropPhoto(Intent data) {
		// Rounds the cropped bitmap's corners with radius 15, shows it in the picture slot, writes
		// it as a PNG under the external storage folder yeebee, and uploads that file. If the crop
		// returned no extras, a toast is shown and nothing is uploaded.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			photo = PhotoUtil.toRoundCorner(photo, 15);
			if (photo != null) {
				iv_case_picture.setImageBitmap(photo);
				iv_case_picture.setScaleType(ImageView.ScaleType.FIT_XY);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.PNG, 30, baos);
				String sd = Environment.getExternalStorageDirectory() + "/yeebee/";
				File destDir = new File(sd);
				if (!destDir.isDirectory()) {// 目录不存在
					destDir.mkdir();// 建目录
				}
				Calendar myc = Calendar.getInstance();
				String dateYear = new StringBuilder().append(myc.get(Calendar.YEAR)).toString();
				String dateMonth = new StringBuilder().append(
						myc.get(Calendar.MONTH) + 1).toString();
				String mDay = new StringBuilder().append(myc.get(Calendar.DAY_OF_MONTH)).toString();
				String mHour = new StringBuilder().append(myc.get(Calendar.HOUR_OF_DAY)).toString();
				String mMinute = new StringBuilder().append(myc.get(Calendar.MINUTE)).toString();
				String mSecond = new StringBuilder().append(myc.get(Calendar.SECOND)).toString();
				// The name joins year, month, day, hour, minute and second with no zero padding.
				// For example, month 3 and day 7 at 9:05:04 append "37954" after the year.
				String userName = new StringBuilder().append(dateYear).append(dateMonth).append(mDay)
						.append(mHour).append(mMinute).append(mSecond).toString();
				MyImagePath = new StringBuilder(android.os.Environment.getExternalStorageDirectory()
						.toString()).append("/yeebee/").append(userName).append(".png").toString();
				File myimage = new File(MyImagePath);
				try {
					myimage.createNewFile();
					FileOutputStream out = new FileOutputStream(myimage);
					// PNG is lossless, so Bitmap.compress ignores the quality value here.
					photo.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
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
	 * 上传图片到服务器
	 * @param context 上下文对象
	 * @param fileName 要上传的文件的路径
	 */
	private void upLoadImage(final Context context, final String fileName) {
		// Sends the file through putAsyncTask under code U024_3 with a modal progress dialog that
		// cannot be cancelled. A case id of "0" means the case is not saved yet and sends
		// OPERPICID "3"; any other id sends "4". An empty or null reply only dismisses the dialog.
		putAsyncTask(new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = ProgressDialog.show(mContext, "", "正在上传图片...",
						true, false);
			}
			@Override
			protected String doInBackground(Void... paramVarArgs) {
				String userId = mPreferenceUtil.getId();
				if ("0".equals(INVESTORCASEID)) {
					OPERPICID = "3";
				} else {
					OPERPICID = "4";
				}
				String Url = UpLoadImg.SocketMyPic(fileName, userId,
						INVESTORCASEID, OPERPICID, "U024_3");
				return Url;
			}
			@Override
			protected void onPostExecute(String Url) {
				super.onPostExecute(Url);
				progressDialog.dismiss();
				if (Url != null && Url.length() > 0) {
					try {
						JSONObject jData = new JSONObject(Url);
						int Recode = jData.optInt("Recode");
						if (Recode == 1) {
							// The server's INVESTORFILEID replaces the case id, so the following
							// save refers to the record the picture was attached to, and goes out
							// with OPERID 2 (edit) instead of 1 (add).
							INVESTORCASEID = jData.optString("INVESTORFILEID");
							OPERID = 2;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The parsed reply is also sent to mHandler as message what 1 with the raw
					// text as obj.
					Message msg = new Message();
					if (Url.equals("")) {
						msg.what = 0;
					} else {
						msg.what = 1;
						msg.obj = Url;
					}
					mHandler.sendMessage(msg);
				}
			}
		});
	}
	

	
	
	/** 省市区三级联动 */
	private CascadingMenuFragment cascadingMenuFragment = null;
	/**
	 * State for the province, city and county pop-up menu.
	 */
	private CascadingMenuPopWindow cascadingMenuPopWindow = null;
	ArrayList<Area> provinceList;
	private DBhelper dBhelper;
	private RelativeLayout rl_investment_city;
	private TextView tv_investment_city;
	/**
	 * The in-progress choice starts at 北京市, 北京市, 东城区. It is copied into INVESTORPROVINCE,
	 * INVESTORCITY and INVESTORCOUNTRY only when a third-level area is picked, so any level the
	 * user does not change keeps its previous value.
	 */
	private String tempProvince = "北京市";
	private String tempCity = "北京市";
	private String tempCounty = "东城区";
	public String tempAddress; // 省市区
    private TextView tv_city;
    private RelativeLayout rl_city;
	
	
	private void showPopMenu() {
		// Builds the window on first use, with its three level listeners and a transparent
		// background, and anchors it to the bottom through tv_city. Later calls toggle it: a
		// showing window is dismissed, and a hidden one is shown again.
		if (cascadingMenuPopWindow == null) {
			cascadingMenuPopWindow = new CascadingMenuPopWindow(getApplicationContext(), provinceList);
			cascadingMenuPopWindow.setMenuViewOnFirstSelectListener(new NMCascadingMenuViewOnFirstSelectListener());
			cascadingMenuPopWindow.setMenuViewOnSecondSelectListener(new NMCascadingMenuViewOnSecondSelectListener());
			cascadingMenuPopWindow.setMenuViewOnThirdSelectListener(new NMCascadingMenuViewOnThirdSelectListener());
			cascadingMenuPopWindow.setBackgroundDrawable(new ColorDrawable(0));
			cascadingMenuPopWindow.showAtLocation(tv_city, Gravity.BOTTOM, 0, 0);
			cascadingMenuPopWindow.setFocusable(true);
			cascadingMenuPopWindow.setOutsideTouchable(true);
		} else if (cascadingMenuPopWindow != null && cascadingMenuPopWindow.isShowing()) {
			cascadingMenuPopWindow.dismiss();
		} else {
			cascadingMenuPopWindow.setFocusable(true);
			cascadingMenuPopWindow.showAtLocation(tv_city, Gravity.BOTTOM, 0, 0);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_city:// 选择城市
			showPopMenu();
			break;
		// Submits the applicant profile. It does not call validate, so unsaved text in the case
		// form is not sent.
		case R.id.bt_next:// 下一步
			new BecomeInvestorTask(true).execute();
			break;
		case R.id.rl_lingyu:// 投资领域
			// Both selection rows open the same picker screen, with userClass 50 or 7, under
			// request 201; onActivityResult tells them apart only through the
			// BecomeInvestorActivity statics the picker leaves set.
			Intent intent1 = new Intent();
			intent1.putExtra("userClass", 50);
			intent1.setClass(mContext, BecomeCreaterGangWeiActivity.class);
			startActivityForResult(intent1, 201);
			break;
		case R.id.rl_investment_city:// 投资城市
			Intent intent2 = new Intent();
			intent2.putExtra("userClass", 7);
			intent2.setClass(mContext, BecomeCreaterGangWeiActivity.class);
			startActivityForResult(intent2, 201);
			break;
		case R.id.rl_case_picture: // 案例图片
			// Item 0 launches the camera under request 4 and item 1 the gallery under request 5;
			// cancel only closes the dialog.
			new AlertDialog.Builder(mContext)
			.setTitle("上传图片")
			.setItems(new String[] { "拍照上传", "上传手机中的照片" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						switch (which) {
						case 0:
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							File dir = new File(
									"/sdcard/yeebee/Camera/");
							if (!dir.exists()) {
								dir.mkdirs();
							}
							// A random UUID name under /sdcard/yeebee/Camera/ gives each capture
							// its own file. It is stored in Constants.mUploadPhotoPath so
							// onActivityResult case 4 can find the photo after the camera returns.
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
							intentFromCapture.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(file));
							startActivityForResult(
									intentFromCapture,
									4);
							break;

						case 1:
							Intent intentFromGallery = new Intent(
									Intent.ACTION_PICK, null);
							intentFromGallery.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(
									intentFromGallery,
									5);
							break;
						}
					}
				})
			.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create().show();
			break;
		case R.id.rl_investment_time: // 投资时间
				// The first pick opens on today. Later picks reopen on the saved date, converting
				// monthUser back to the 0-based month that DatePickerDialog expects.
				if(yearUser==0){
		            Calendar c = Calendar.getInstance();  
					new DatePickerDialog(mContext,new DatePickerDialog.OnDateSetListener() {   
		                @Override
		                public void onDateSet(DatePicker view, int year,  
		                        int monthOfYear, int dayOfMonth) {  
		                	yearUser = year;
		                	monthUser = monthOfYear + 1;
		                	dayUser = dayOfMonth;
		                	// Builds the date without zero padding; for example, month index 2 and
		                	// day 5 give "-3-5" after the year, which the "yyyy-MM-dd" parser
		                	// still accepts. The parsed value is midnight, so today is before the
		                	// current time and is accepted, while any later day is refused.
		                	String birthday1 = new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth).toString();
		                	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
							Date dEndTime;
							try {
								dEndTime = sdf.parse(birthday1);
								Date curDate = new Date(System.currentTimeMillis());//获取当前的系统时间
								if(dEndTime.after(curDate) == true) {
									Toast.makeText(mContext, "投资时间不能大于当前日期", Toast.LENGTH_SHORT).show();
								} else {
									INVESTORCASETIME = birthday1;
									tv_investment_time.setText(INVESTORCASETIME);
								}
							} catch (ParseException e) {
								e.printStackTrace();
							} 
		               } 
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();  
				}else{
		            new DatePickerDialog(mContext,new DatePickerDialog.OnDateSetListener() {   
		                @Override
		                public void onDateSet(DatePicker view, int year,  
		                        int monthOfYear, int dayOfMonth) {  
		                	// The picked values are kept even when the date is refused as a future
		                	// date, so the next open starts from the refused date while
		                	// INVESTORCASETIME keeps its earlier value.
		                	yearUser = year;
		                	monthUser = monthOfYear + 1;
		                	dayUser = dayOfMonth;
		                	String birthday1 = new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth).toString();
		                	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
							Date dEndTime;
							try {
								dEndTime = sdf.parse(birthday1);
								Date curDate = new Date(System.currentTimeMillis());//获取当前的系统时间
								if(dEndTime.after(curDate) == true) {
									Toast.makeText(mContext, "投资日期不能大于当前日期", Toast.LENGTH_SHORT).show();
								} else {
									INVESTORCASETIME = birthday1;
									tv_investment_time.setText(INVESTORCASETIME);
								}
							} catch (ParseException e) {
								e.printStackTrace();
							} 
		               } 
					}, yearUser,monthUser -1,dayUser).show();  
				}
			break;
		case R.id.tv_saveandadd:// 保存并添加
			// Only a fully filled form is saved; validate has already copied the field text into
			// the statics that OperateCaseTask sends.
			if(validate()){
				new OperateCaseTask(true).execute();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 0 = 删除，2 = 编辑，1 = 添加
	 */
	private class OperateCaseTask extends AsyncTask<Void, Void, String> {
		private boolean isDropDown;

		public OperateCaseTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}
		@Override
		protected String doInBackground(Void... params) {
			String myData = null;
			JSONObject json = new JSONObject();
			try {
				json.put("INVESTORCASEID", INVESTORCASEID);
				json.put("INVESTORCASENAME", INVESTORCASENAME);
				json.put("INVESTORCASEPOST", INVESTORCASEPOST);
				json.put("INVESTORCASEDESC", INVESTORCASEDESC);
				json.put("INVESTORCASETIME", INVESTORCASETIME);
				json.put("INVESTORID", userId);
				json.put("INVESTORNAME", BecomeInvestorActivity.INVESTORNAME);
				json.put("OPERID", OPERID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String data_params = json.toString();
			String code_params = "I127";
			myData = ConnectUtils.Post_Myparams(data_params, code_params);
			return myData;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			boolean isSuccess = !StringUtils.isEmpty(result);
			if (isSuccess) {
				try {
					JSONObject jData = new JSONObject(result);
					int recode = jData.optInt("Recode");
					String remsg = jData.optString("Remsg");
					if (recode == 1) {
						Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show();
						// Back to add mode: OPERID 1 with case id "0". This also means the next
						// picture upload sends OPERPICID "3".
						OPERID = 1;
						INVESTORCASEID = "0";
						INVESTORCASENAME = "";
						INVESTORCASEPOST = "";
						INVESTORCASEDESC = "";
						INVESTORCASETIME = "";
						iv_case_picture.setImageResource(R.drawable.activity_new_bitmap03);
						tv_investment_time.setText(INVESTORCASETIME);
						et_case_name.setText(INVESTORCASENAME);
						et_role.setText(INVESTORCASEPOST);
						et_introduction.setText(INVESTORCASEDESC);
						// Reloads so the list shows the added, edited or deleted case; the loading
						// layout is not shown again for this reload.
						new GetDataTask(true).execute();
					} else if (recode == 2) {
						Toast.makeText(mContext, remsg, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(mContext, "保存失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 提交更改到服务器
	 */
	private class BecomeInvestorTask extends AsyncTask<Void, Void, String> {
		private boolean isDropDown;
		private ProgressDialog loadingDialog;
		public BecomeInvestorTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = ProgressDialog.show(mContext, "提示", "正在努力提交数据！");
		}
		@Override
		protected String doInBackground(Void... params) {
			String myData = null;
			JSONObject json = new JSONObject();
			try {
				json.put("INVESTORID", userId);
				json.put("INVESTORNAME", BecomeInvestorActivity.INVESTORNAME);
				json.put("INVESTOREMAIL", BecomeInvestorActivity.INVESTOREMAIL);
				json.put("INVESTORJINGLI", BecomeInvestorActivity.INVESTORJINGLINAME);
				json.put("INVESTORORGID", BecomeInvestorActivity.INVESTORORGID);
				json.put("INVESTORORGNAME", BecomeInvestorActivity.INVESTORORGNAME);
				json.put("INVESTORPROVINCE", BecomeInvestorActivity.INVESTORPROVINCE);
				json.put("INVESTORCITY", BecomeInvestorActivity.INVESTORCITY);
				json.put("INVESTORCOUNTRY", BecomeInvestorActivity.INVESTORCOUNTRY);
				json.put("INVESTORLINGID", BecomeInvestorActivity.INVESTORLINGID);
				json.put("INVESTORTOUCITYID", BecomeInvestorActivity.INVESTORTOUCITYID);
				json.put("INVESTORDESC", BecomeInvestorActivity.INVESTORDESC);
				json.put("INVESTORJIHUA", BecomeInvestorActivity.INVESTORJIHUA);
				json.put("INVESTORLINIAN", BecomeInvestorActivity.INVESTORIDEA);
				json.put("INVESTORYOUSHI", BecomeInvestorActivity.INVESTORYOUSHI);
				json.put("INVESTORYSTAGEID", BecomeInvestorActivity.INVESTORTERRITORYID);
				json.put("INVESTORYSTAGENAME", BecomeInvestorActivity.INVESTORTERRITORY);
				json.put("INVESTORYPEOPLE", BecomeInvestorActivity.INVESTORPEOPLE);
				json.put("INVESTORYPPEOPLETEL", BecomeInvestorActivity.INVESTORTEL);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String data_params = json.toString();
			String code_params = "C125_2";
			myData = ConnectUtils.Post_Myparams(data_params, code_params);
			return myData;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			boolean isSuccess = result != null && result.length() > 0;
			if (isSuccess) {
				try {
					JSONObject jData = new JSONObject(result);
					int recode = jData.optInt("Recode");
					String remsg = jData.optString("Remsg");
					if (recode == 1) {
						// 跳转成功界面
						Intent intent = new Intent();
						intent.putExtra("state", 0);
						intent.setClass(mContext, BecomeCreaterSubmitSuccessActivity.class);
						startActivityForResult(intent, 211);
					} else if (recode == 2) {
						Toast.makeText(mContext, remsg, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(mContext, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			loadingDialog.dismiss();
		}
	}

	/**
	 * 数据加载
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
	private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}
		@Override
		protected String doInBackground(Void... params) {
			String myData = null;
			if (isDropDown) {
				myData = GetData();
			} else {
				myData = GetData();
			}
			return myData;
		}
	
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null reply, or a failed parse, switches the layout to the network error state. A
			// successful parse always has Recode 1, because ParseData returns false otherwise.
			if (result != null) {
				boolean isSuccess = ParseData(result);
				if (isSuccess) {
					if (Recode == 1) {
						if (datalist != null && datalist.size() > 0) {
							lv_investment_case.setVisibility(View.VISIBLE);
							// A new adapter and callback are set on each successful load, so
							// positions always index the datalist that was just parsed.
							adapter = new InvestmentCaseAdapter(mContext, datalist);
							lv_investment_case.setAdapter(adapter);
							adapter.setMyClickListener(new InvestmentCaseAdapter.Callback() {
								// Edit copies the row into the form statics and fields, loads its
								// picture with the stub options, and sets OPERID 2, so the next
								// save updates this case id.
								@Override
								public void editClick(View v, int position) {
									// 详情
									OPERID = 2;
									INVESTORCASEID = datalist.get(position).get("INVESTORCASEID").toString();
									INVESTORCASENAME = datalist.get(position).get("INVESTORCASENAME").toString();
									INVESTORCASEPOST = datalist.get(position).get("INVESTORCASEPOST").toString();
									INVESTORCASEDESC = datalist.get(position).get("INVESTORCASEDESC").toString();
									INVESTORCASETIME = datalist.get(position).get("INVESTORCASETIME").toString();
									String INVESTORCASEIMG = datalist.get(position).get("INVESTORCASEIMG").toString();
									ImageLoader.getInstance().displayImage(INVESTORCASEIMG, iv_case_picture, options);
									tv_investment_time.setText(INVESTORCASETIME);
									et_case_name.setText(INVESTORCASENAME);
									et_role.setText(INVESTORCASEPOST);
									et_introduction.setText(INVESTORCASEDESC);
								}
				
								@Override
								public void delClick(View v, int position) {
									// 删除
									OPERID = 0;
									INVESTORCASEID = datalist.get(position).get("INVESTORCASEID").toString();
									INVESTORCASENAME = datalist.get(position).get("INVESTORCASENAME").toString();
									INVESTORCASEPOST = datalist.get(position).get("INVESTORCASEPOST").toString();
									INVESTORCASEDESC = datalist.get(position).get("INVESTORCASEDESC").toString();
									INVESTORCASETIME = datalist.get(position).get("INVESTORCASETIME").toString();
									new OperateCaseTask(true).execute();
								}
							});
						} else {
							lv_investment_case.setVisibility(View.GONE);
						}
					}
					error_layout.dismiss();
				} else {
					error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			} else {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}
	}
	

	class NMCascadingMenuViewOnSelectListener implements CascadingMenuViewOnSelectListener{
		@Override
		public void getValue(Area area) {
			cascadingMenuFragment = null;
			// Shows the chosen area's name in a toast.
			Toast.makeText(getApplicationContext(), ""+area.getName(), 1000).show();
		}  
	}
	
	class NMCascadingMenuViewOnFirstSelectListener implements CascadingMenuViewOnSelectListener{
		@Override
		public void getValue(Area area) {
			cascadingMenuFragment = null;
			tempProvince = area.getName();
		}  
	}
	
	class NMCascadingMenuViewOnSecondSelectListener implements CascadingMenuViewOnSelectListener{
		@Override
		public void getValue(Area area) {
			cascadingMenuFragment = null;
			tempCity = area.getName();
		}  
	}
	
	class NMCascadingMenuViewOnThirdSelectListener implements CascadingMenuViewOnSelectListener{
		@Override
		public void getValue(Area area) {
			cascadingMenuFragment = null;
			tempCounty = area.getName();
			INVESTORPROVINCE = tempProvince;
			INVESTORCITY = tempCity;
			INVESTORCOUNTRY = tempCounty;
			tempAddress = INVESTORPROVINCE + " " + INVESTORCITY + " " + INVESTORCOUNTRY;
			tv_city.setText(INVESTORPROVINCE + " " + INVESTORCITY
					+ " " + INVESTORCOUNTRY);
		}  
	}
	
	
	
	
}
