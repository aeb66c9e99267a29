/*
 * Loads the current user's creator profile from the server, fills an editable form with it, lets
 * the user pick birthday, sex, education and stage, and opens the submit screen once the required
 * fields are filled. onCreate binds the views, wires the clicks, reads the user id and stored
 * birthday parts from the "userInfo" preferences, and then starts GetDataTask. The task posts the
 * request in the background. ParseData copies the JSON reply into public static fields, and
 * onPostExecute writes those fields into the views. validate and the pickers also write static
 * fields, so those values outlive this instance and can be read by name from any class.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请成为创业者标签信息
 */
public class BecomeCreaterLabelActivity extends Activity implements View.OnClickListener {

	/**
	 * This activity itself; it is used as the context for toasts, dialogs and intents, including
	 * inside the anonymous listeners.
	 */
	Context mContext = this;

	/**
	 * Created in onCreate under the "userInfo" name; it supplies the user id and keeps the chosen
	 * birthday's year, month and day.
	 */
	SharedPreferenceUtil mPreferenceUtil;

	/**
	 * Result code of the last reply; optInt yields 0 when the key is absent, so a reply without it
	 * counts as failure in ParseData.
	 */
	public static int Recode;
	public static String Remsg; // 提示

	/**
	 * Filled by ParseData only after a reply with Recode 1; a missing key becomes an empty string,
	 * and a failed reply leaves the previous values in place.
	 */
	public static String CREATERID;// 创客ID
	public static String CREATERIMG;// 创客头像
	public static String CREATERNICK;// 创客昵称
	public static String CREATERREALNAME;// 创客姓名
	public static String CREATERSEX;// 创客性别
	public static String CREATERBIRTH;// 创客生日
	public static String CREATERXUELIID;// 创客学历ID
	public static String CREATERXUELINAME;// 创客学历名称
	public static String CREATERXIANSTATUS;// 创客现状
	public static String CREATERXIANSTATUSDESC;// 创客现状说明
	public static String CREATERPROVINCE;// 创客省
	public static String CREATERCITY;// 创客市
	public static String CREATERCOUNTRY;// 创客区
	public static String CREATERDESC;// 创客简介
	public static String CREATEREMAIL;// 创客邮箱
	public static String CREATERTEL;// 创客电话
	public static String CREATERJINGYANID;// 创客经验行业id
	public static String CREATERJINGYANNAME;// 创客经验行业name
	public static String CREATERGANGWEIID;// 创客专业岗位id
	public static String CREATERGANGWEINAME;// 创客专业岗位name
	public static String CREATERLINGYUID;// 创客专业领域id
	public static String CREATERLINGYUNAME;// 创客专业领域name
	public static String CREATERDAIYUID;// 创客技能id
	public static String CREATERDAIYUNAME;// 创客技能name
	public static String CREATERBIAOQIANID;// 创客标签ID
	public static String CREATERBIAOQIANNAME;// 创客标签名称
	public static String CREATERYOUSHI;
	public static String CREATERPROGRAM;
	public static String CREATERCANYU;
	public static String CREATERPUBLIC;
	public static String CREATERZUOJI;
	public static String CREATERQQ;
	public static String CREATERSINA;

	/**
	 * nickName, birthday and introduction are written by validate, and birthday also by the date
	 * picker; education and stage are written by their choice dialogs.
	 */
	public static String nickName;
	public static String name;
	public static String birthday;// 生日
	public static String gender;// 性别
	
	/**
	 * Zero-based index into educationData, taken from the server's education id minus one, or -1
	 * when that id is not a number.
	 */
	public int eduId = 0;
	public static String education;// 教育
	public static String stage;// 创业阶段
	public static String city;// 地址
	public static String detailAddress;// 详细地址
	public static String introduction;// 自我介绍

	private EmptyLayout error_layout;
	private EditText et_nickname;
	private EditText et_name;
	private TextView tv_birthday;
	private TextView tv_sex;
	private TextView tv_education;
	private TextView tv_stage;
	private TextView tv_city;
	private EditText et_detail_address;
	private EditText et_introduction;
	private RelativeLayout rl_birthd;
	private RelativeLayout rl_sex;
	private RelativeLayout rl_education;
	private RelativeLayout rl_stage;
	private RelativeLayout rl_city;
	
	/**
	 * Order matters: server education id n is shown as entry n-1, so id "3" shows the third entry.
	 */
	private String[] educationData = { "高中及以下", "大专及同等学历", "本科及同等学历",
			"硕士及同等学历", "博士及以上" };
	/**
	 * Choices for the stage dialog; the picked entry goes to stage and tv_stage.
	 */
	private String[] stageData = { "全职创业中", "兼职创业中", "计划创业中", "关注创业中" };

	private Button bt_next;

	private TopBar mTopbar;

	/**
	 * Read from preferences and sent as CREATERID in the profile request.
	 */
	private String userId;
	/**
	 * Last picked birthday with a 1-based month; a yearUser of 0 means none was stored, and the
	 * picker then opens at today.
	 */
	public int yearUser;
	public int monthUser;
	public int dayUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_become_creater);

		// Views must be bound before initEvent attaches listeners and before the task's
		// onPostExecute writes into them.
		prepareView();
		initTopBar();
		initEvent();

		mPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mPreferenceUtil.getId();
		yearUser = mPreferenceUtil.getUserYear();
		monthUser = mPreferenceUtil.getUserMonth();
		dayUser = mPreferenceUtil.getUserDay();

		// The loading state set in prepareView stays until this task either dismisses it or
		// switches it to an error.
		new GetDataTask(true).execute();
	}

	/**
	 * The left button closes the screen; the right button is hidden and its handler does nothing.
	 */
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("申请成为创业者");
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			@Override
			public void rightClick() {
			}

			@Override
			public void leftClick() {
				finish();
			}
		});
		mTopbar.setButtonVisable(0, true); // left
		mTopbar.setButtonVisable(1, false); // right

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported under the same name, so each visit is paired between
		// onResume and onPause.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("BecomeCreaterActivity"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("BecomeCreaterActivity");
	}

	/**********************************************************
	 * @category 视图初始化
	 **********************************************************/
	private void prepareView() {

		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// Shows a loading state over the form until the fetch finishes.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);

		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_name = (EditText) findViewById(R.id.et_name);

		et_detail_address = (EditText) findViewById(R.id.et_detail_address);
		et_introduction = (EditText) findViewById(R.id.et_introduction);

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

	/**
	 * All four choice rows and the next button route to this activity's onClick, which switches on
	 * the view id.
	 */
	private void initEvent() {
		rl_birthd.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_education.setOnClickListener(this);
		rl_stage.setOnClickListener(this);
		bt_next.setOnClickListener(this);
	}

	/**
	 * Input made only of spaces counts as empty because the text is trimmed before the length
	 * check.
	 */
	private boolean isNull(EditText text) {
		String s = text.getText().toString().trim();
		return (s == null || s.length() <= 0);
	}
	/**
	 * Used for the birthday label, which is filled only by the picker or the server reply.
	 */
	private boolean isNull(TextView textView) {
		String s = textView.getText().toString().trim();
		return (s == null || s.length() <= 0);
	}

	/**
	 * Checks nickname, name, birthday and introduction in that order and stops at the first empty
	 * one with a toast and focus; fields that passed before the failing check have already been
	 * copied into the static fields.
	 */
	private boolean validate() {
		if (isNull(et_nickname)) {
			Toast.makeText(mContext, "请填写昵称", Toast.LENGTH_SHORT).show();
			et_nickname.requestFocus();
			return false;
		}
		nickName = et_nickname.getText().toString().trim();

		if (isNull(et_name)) {
			Toast.makeText(mContext, "请填写姓名", Toast.LENGTH_SHORT).show();
			et_name.requestFocus();
			return false;
		}

		if (isNull(tv_birthday)) {
			Toast.makeText(mContext, "请选择生日", Toast.LENGTH_SHORT).show();
			tv_birthday.requestFocus();
			return false;
		}
		birthday = tv_birthday.getText().toString().trim();

		if (isNull(et_introduction)) {
			Toast.makeText(mContext, "请填写自我介绍", Toast.LENGTH_SHORT).show();
			et_introduction.requestFocus();
			return false;
		}
		introduction = et_introduction.getText().toString().trim();

		return true;
	}

	/* 从服务器端获取数据 */
	private String GetData() {
		// Runs on the task's background thread; the body carries the device IMEI from MainActivity
		// and the user id, and it is sent with request code "C123".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("USERIMEI", MainActivity.PhoneIMEI);
			jsonObject.put("CREATERID", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = jsonObject.toString(); /* params 各种数据 */
		String code_params = "C123"; /* params code值 */

		// Returns the raw reply text, which may be null; onPostExecute treats null as a network
		// error.
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}

	/* 解析数据 */
	private boolean ParseData(String data) {

		// An empty reply is rejected before JSON parsing is tried.
		if (null == data || data.length() <= 0)
			return false;

		try {

			JSONObject jData = new JSONObject(data);
			Recode = jData.optInt("Recode");

			// Any code other than 1 stops here, so no profile field is overwritten.
			if (Recode != 1) {
				return false;
			}

			CREATERID = jData.optString("CREATERID");
			CREATERIMG = jData.optString("CREATERIMG");
			CREATERNICK = jData.optString("CREATERNICK");
			CREATERREALNAME = jData.optString("CREATERREALNAME");
			CREATERSEX = jData.optString("CREATERSEX");
			CREATERBIRTH = jData.optString("CREATERBIRTH");
			CREATERXUELIID = jData.optString("CREATERXUELIID");// 创客学历ID
			CREATERXUELINAME = jData.optString("CREATERXUELINAME");// 创客学历名称
			CREATERXIANSTATUS = jData.optString("CREATERXIANSTATUS");// 创客现状
			CREATERXIANSTATUSDESC = jData.optString("CREATERXIANSTATUSDESC");// 创客现状说明
			CREATERPROVINCE = jData.optString("CREATERPROVINCE");// 创客省
			CREATERCITY = jData.optString("CREATERCITY");// 创客市
			CREATERCOUNTRY = jData.optString("CREATERCOUNTRY");// 创客区
			CREATERDESC = jData.optString("CREATERDESC");// 创客简介
			CREATEREMAIL = jData.optString("CREATEREMAIL");// 创客邮箱
			CREATERTEL = jData.optString("CREATERTEL");// 创客电话
			CREATERJINGYANID = jData.optString("CREATERJINGYANID");// 创客经验行业
			CREATERJINGYANNAME = jData.optString("CREATERJINGYANNAME");// 创客经验行业
			CREATERGANGWEIID = jData.optString("CREATERGANGWEIID");// 创客专业岗位
			CREATERGANGWEINAME = jData.optString("CREATERGANGWEINAME");// 创客专业岗位
			CREATERLINGYUID = jData.optString("CREATERLINGYUID");// 创客专业领域
			CREATERLINGYUNAME = jData.optString("CREATERLINGYUNAME");// 创客专业领域
			CREATERDAIYUID = jData.optString("CREATERDAIYUID");// 创客技能
			CREATERDAIYUNAME = jData.optString("CREATERDAIYUNAME");// 创客技能
			CREATERBIAOQIANID = jData.optString("CREATERBIAOQIANID");// 创客标签ID
			CREATERBIAOQIANNAME = jData.optString("CREATERBIAOQIANNAME");// 创客标签名称
			CREATERYOUSHI = jData.optString("CREATERYOUSHI");
			CREATERPROGRAM = jData.optString("CREATERPROGRAM");
			CREATERCANYU = jData.optString("CREATERCANYU");
			CREATERPUBLIC = jData.optString("CREATERPUBLIC");
			CREATERZUOJI = jData.optString("CREATERZUOJI");
			CREATERQQ = jData.optString("CREATERQQ");
			CREATERSINA = jData.optString("CREATERSINA");

		} catch (JSONException e) {

			e.printStackTrace();
			return false;
		}

		return true;
	}

	/* 刷新数据 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Either value of isDropDown leads to the same GetData call.
			return isDropDown ? GetData() : GetData();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Null input and a failed parse both end in the same network error state.
			if (result != null) { // 成功获取数据
				if (ParseData(result)) {

					et_nickname.setText(CREATERNICK);
					et_name.setText(CREATERREALNAME);
					tv_birthday.setText(CREATERBIRTH);
					
					// "1" shows male and "2" shows female; "0" or any other value leaves the sex
					// label as the layout set it.
					if("0".equals(CREATERSEX)){
						
					} else if("1".equals(CREATERSEX)){
						tv_sex.setText("男");
					} else if("2".equals(CREATERSEX)){
						tv_sex.setText("女");
					}
					
					// Example: id "3" gives eduId 2, the bachelor entry; "" throws, so eduId
					// becomes -1 and the first entry is shown; "9" gives 8, which is out of range,
					// so the first entry is shown as well.
					try {
						eduId = Integer.parseInt(CREATERXUELIID) - 1;
					} catch (NumberFormatException e) {
						eduId = -1;
					}
					if(eduId >= 0 && eduId <= 4){
						tv_education.setText(educationData[eduId]);
					} else {
						tv_education.setText(educationData[0]);
					}
					tv_stage.setText(CREATERXIANSTATUSDESC);
					// Province, city and district are joined with single spaces, so empty parts
					// leave stray spaces.
					tv_city.setText(CREATERPROVINCE + " " + CREATERCITY + " " + CREATERCOUNTRY);
					et_introduction.setText(CREATERDESC);

					// Hiding the loading layer reveals the filled form.
					error_layout.dismiss();

				} else { // 数据失败
					error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			} else {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 matches the sex row's startActivityForResult, and the gender screen is
		// expected to answer with result code 3; a missing "sex" extra defaults to 1 (male), and
		// values other than 1 or 2 leave the label unchanged.
		if (requestCode == 3 && resultCode == 3) {
			int sex = data.getIntExtra("sex", 1);
			switch (sex) {
			case 1:
				tv_sex.setText("男");
				break;
			case 2:
				tv_sex.setText("女");
				break;

			}
		}
	}

	/**********************************************************
	 * @category 事件监听
	 **********************************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_birthd: // 生日
			
			// With no stored year, the picker starts at today; otherwise it starts at the stored
			// date, with the month turned back to the 0-based form the picker uses.
			if(yearUser == 0){

				Calendar c = Calendar.getInstance();
				new DatePickerDialog(mContext,
						new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// The picked date is stored in the fields and preferences before
								// the future-date check, so a rejected date still becomes the
								// picker's next starting point.
								yearUser = year;
								monthUser = monthOfYear + 1;
								dayUser = dayOfMonth;
								
								mPreferenceUtil.setUserYear(yearUser);
								mPreferenceUtil.setUserMonth(monthUser);
								mPreferenceUtil.setUserDay(dayUser);
								
								// The month is not zero-padded, e.g. 1990-3-5; the parse still
								// accepts it because SimpleDateFormat is lenient by default.
								String birthday = year + "-" + (monthOfYear + 1)
										+ "-" + dayOfMonth;
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd");
								try {
									java.util.Date dEndTime = sdf
											.parse(birthday);
									java.util.Date curDate = new java.util.Date(
											System.currentTimeMillis());
									// The parsed date falls at midnight, so today's date is before
									// the current time and is accepted; only dates after today are
									// refused.
									if (dEndTime.after(curDate)) {
										Toast.makeText(mContext, "您的生日不能大于当前日期",
												Toast.LENGTH_SHORT).show();
									} else {
										// The local variable hides the static birthday field, so
										// the field is written through the class name.
										BecomeCreaterLabelActivity.birthday = birthday;
										tv_birthday
												.setText(BecomeCreaterLabelActivity.birthday);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DATE)).show();
			} else {
				
				// Same handling as the first branch, but the picker opens at the stored birthday
				// instead of today.
				new DatePickerDialog(mContext,
						new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								
								yearUser = year;
								monthUser = monthOfYear + 1;
								dayUser = dayOfMonth;
								
								mPreferenceUtil.setUserYear(yearUser);
								mPreferenceUtil.setUserMonth(monthUser);
								mPreferenceUtil.setUserDay(dayUser);
								
								String birthday = year + "-" + (monthOfYear + 1)
										+ "-" + dayOfMonth;
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd");
								try {
									java.util.Date dEndTime = sdf
											.parse(birthday);
									java.util.Date curDate = new java.util.Date(
											System.currentTimeMillis());
									if (dEndTime.after(curDate)) {
										Toast.makeText(mContext, "您的生日不能大于当前日期",
												Toast.LENGTH_SHORT).show();
									} else {
										BecomeCreaterLabelActivity.birthday = birthday;
										tv_birthday
												.setText(BecomeCreaterLabelActivity.birthday);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						}, yearUser, monthUser-1,
						dayUser).show();
			}

			break;
		case R.id.rl_sex: // 性别
			Intent intent3 = new Intent(mContext,
					BecomeCreaterModifyGenderActivity.class);
			Bundle bundle3 = new Bundle();
			// The gender screen always receives 0 here, whatever sex is currently shown.
			bundle3.putInt("gender", 0);
			intent3.putExtras(bundle3);
			// Request code 3 is what onActivityResult checks for.
			startActivityForResult(intent3, 3);
			break;
		case R.id.rl_education: // 教育
			// The dialog always preselects the first entry, not the current value; a choice stores
			// it and closes the dialog, while Cancel leaves education unchanged.
			new AlertDialog.Builder(mContext)
					.setTitle("请选择")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(educationData, 0,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

									education = educationData[which];
									tv_education.setText(education);

									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).show();
			break;
		case R.id.rl_stage: // 创业阶段
			// Works like the education dialog: it preselects the first stage, and a choice updates
			// stage and tv_stage.
			new AlertDialog.Builder(mContext)
					.setTitle("请选择")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(stageData, 0,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

									stage = stageData[which];
									tv_stage.setText(stage);

									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).show();
			break;
		case R.id.bt_next: // 点击下一步

			// The submit screen opens only after every required field passes; the intent carries
			// no extras, only the target class.
			if (validate()) {
				Intent intent = new Intent();
				intent.setClass(mContext, BecomeCreaterSubmitActivity.class);
				startActivity(intent);
			}

			break;
		}

	}
}
