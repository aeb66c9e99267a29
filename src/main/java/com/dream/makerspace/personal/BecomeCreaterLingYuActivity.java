/*
 * Shows a form for applying as an entrepreneur and fills it with the user's existing profile from
 * the server. onCreate binds the views, wires the top bar and click listeners, reads the user id
 * and any stored birth date from the "userInfo" preferences, and then starts GetDataTask.
 * GetDataTask posts a request in the background, ParseData copies the JSON reply into static
 * fields, and onPostExecute writes those fields into the form. The user edits the form through a
 * date picker, a gender screen (request code 3) and single-choice dialogs. When validate passes,
 * BecomeCreaterSubmitActivity is started. The form values and the parsed profile are public static
 * fields, so they outlive this instance and are visible to other classes.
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
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BecomeCreaterLingYuActivity extends Activity implements View.OnClickListener {
	/**
	 * The activity itself, used as the context for toasts, dialogs and intents.
	 */
	Context mContext = this;
	private EditText et_nickname, et_name, et_introduction, et_detail_address;
	private TextView tv_birthday, tv_sex, tv_education, tv_stage, tv_city;
	private Button bt_next;

	private RelativeLayout rl_birthd, rl_sex, rl_education, rl_stage, rl_city;

	private String userId;

	private TopBar mTopbar;
	private EmptyLayout error_layout;
	
	SharedPreferenceUtil mPreferenceUtil;
	
	/**
	 * Birth date parts, with the month 1-based. A yearUser of 0 means no stored birthday, so the
	 * picker opens at today's date.
	 */
	public int yearUser,monthUser,dayUser;
	/**
	 * Index into educationData, computed in onPostExecute as the server's education id minus 1.
	 */
	public int eduId = 0;
	/**
	 * Static form values that validate and the pickers set as the user works, so they keep their
	 * last values after the activity closes.
	 */
	public static String nickName, name, birthday, detailAddress, gender, education, stage, city, introduction;

	/**
	 * The order matters: the server's education id N is shown as educationData[N - 1].
	 */
	private String educationData[] = { "高中及以下", "大专及同等学历", "本科及同等学历", "硕士及同等学历",
			"博士及以上" };
	/**
	 * Options for the stage dialog only. The prefilled stage text comes from CREATERXIANSTATUSDESC
	 * instead.
	 */
	private String stageData[] = { "全职创业中", "兼职创业中", "计划创业中", "关注创业中" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_become_creater);
		// prepareView must run first because initTopBar and initEvent use the views it finds. The
		// task starts last, after userId is read, because GetData sends userId.
		prepareView();
		initTopBar();
		initEvent();
		
		mPreferenceUtil = new SharedPreferenceUtil(this,"userInfo");
		userId = mPreferenceUtil.getId();
		yearUser=mPreferenceUtil.getUserYear();
		monthUser=mPreferenceUtil.getUserMonth();
		dayUser=mPreferenceUtil.getUserDay();
		new GetDataTask(true).execute();
	}

	/**
	 * 初始化头部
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
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("BecomeCreaterActivity");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("BecomeCreaterActivity");
	}

	private void prepareView() {
		error_layout=(EmptyLayout) findViewById(R.id.error_layout);
		// Shows the loading state until onPostExecute either dismisses it or switches it to an
		// error.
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

	private void initEvent() {
		rl_birthd.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_education.setOnClickListener(this);
		rl_stage.setOnClickListener(this);
		bt_next.setOnClickListener(this);
	}

	/**
	 * Trims before checking, so text that is only whitespace counts as empty.
	 */
	private boolean isNull(EditText editText) {
		String getString = editText.getText().toString().trim();

		return (getString == null || getString.length() <= 0);
	}

	/**
	 * Same check for a TextView, used for the birthday, which is set only by the date picker.
	 */
	private boolean isNull(TextView textView) {
		String getString = textView.getText().toString().trim();

		return (getString == null || getString.length() <= 0);
	}

	/**
	 * Checks nickname, name, birthday and introduction in that order and stops at the first empty
	 * one, showing a toast and focusing it. Each static value is stored as soon as its check
	 * passes. For example, nickname "Tom" with an empty name sets nickName to "Tom" and still
	 * returns false.
	 */
	private boolean validate() {
		boolean isValidate = false;
		if (isNull(et_nickname)) {
			Toast.makeText(mContext, "请填写昵称", Toast.LENGTH_SHORT).show();
			et_nickname.requestFocus();
		} else {
			nickName = et_nickname.getText().toString().trim();

			if (isNull(et_name)) {
				Toast.makeText(mContext, "请填写姓名", Toast.LENGTH_SHORT).show();
				et_name.requestFocus();
			} else {
				if (isNull(tv_birthday)) {
					Toast.makeText(mContext, "请选择生日", Toast.LENGTH_SHORT)
							.show();
					tv_birthday.requestFocus();
				} else {
					birthday = tv_birthday.getText().toString().trim();

					if (isNull(et_introduction)) {
						Toast.makeText(mContext, "请填写自我介绍",
								Toast.LENGTH_SHORT).show();
						et_introduction.requestFocus();
					} else {
						introduction = et_introduction
								.getText().toString().trim();

						isValidate = true;
					}
				}
			}
		}

		return isValidate;
	}
	
	/**
	 * Builds {USERIMEI, CREATERID} and posts it with request code "C123". It runs on the task's
	 * background thread. If put throws, the stack trace is printed and whatever JSON was built so
	 * far is sent.
	 */
	private String GetData(){
		JSONObject json = new JSONObject();
		try {
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("CREATERID", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "C123";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}
	/**
	 * Server status from the reply. Only 1 counts as success in ParseData.
	 */
	public static int Recode;
	public static String Remsg;
	public static String CREATERID;//：创业者ID
	public static String CREATERIMG;//：创业者头像
	public static String CREATERNICK;//：创业者昵称
	public static String CREATERREALNAME;//：创业者真实姓名
	public static String CREATERSEX;//：创业者性别
	public static String CREATERBIRTH;//：创业者出生日期
	public static String CREATERXUELIID;//：创业者学历ID
	public static String CREATERXUELINAME;//：创业者学历名称
	public static String CREATERXIANSTATUS;
	public static String CREATERXIANSTATUSDESC;
	public static String CREATERPROVINCE;//：创业者常驻省市
	public static String CREATERCITY;//：创业者常驻城市
	public static String CREATERCOUNTRY;//：创业者常驻县
	public static String CREATERDESC;//：创业者描述
	public static String CREATEREMAIL;//：创业者邮箱
	public static String CREATERTEL;//：创业者电话
	public static String CREATERJINGYANID;//：创业者经验ID
	public static String CREATERJINGYANNAME;//：创业者经验
	public static String CREATERGANGWEIID;//：创业者岗位ID
	public static String CREATERGANGWEINAME;//：创业者岗位名字
	public static String CREATERLINGYUID;//：创业者领域id
	public static String CREATERLINGYUNAME;//：创业者领域名字
	public static String CREATERDAIYUID;
	public static String CREATERDAIYUNAME;
	public static String CREATERBIAOQIANID;//：人脉资源标签ID
	public static String CREATERBIAOQIANNAME;//：人脉资源标签名字
	public static String CREATERYOUSHI;//：创业者优势
	public static String CREATERPROGRAM;
	public static String CREATERCANYU;
	public static String CREATERPUBLIC;
	public static String CREATERZUOJI;
	public static String CREATERQQ;//：QQ号码
	public static String CREATERSINA;//：新浪微博账号
	
	/**
	 * Returns true only for a non-empty string that parses as JSON and has Recode 1. optString
	 * yields "" for any missing key. On failure the static fields keep their earlier values.
	 */
	private boolean ParseData(String getData){
		boolean flag = true;
		
		if (getData != null && getData.length() > 0) {
			JSONObject jData = null;

			try {
				jData = new JSONObject(getData);
				// optInt returns 0 when the key is missing, which is then treated as failure.
				Recode = jData.optInt("Recode");
				
				if(Recode == 1){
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
				}else{
					flag = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				flag = false;
			}
		} else {
			flag = false;
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only request code 3, from the gender screen, is handled, and only when its result code
		// is also 3.
		switch (requestCode) {

		case 3:
			if (resultCode == 3) {
				// A missing "sex" extra defaults to 1, which shows "男". This local variable
				// shadows the static gender field, so that field is not changed here.
				int gender = intent.getIntExtra("sex", 1);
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
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_birthd:
			// With no stored year, the picker opens at today. Otherwise it opens at the stored
			// date, with monthUser - 1 because DatePicker months are 0-based.
			if(yearUser==0){
				Calendar c = Calendar.getInstance();
				new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
						yearUser=year;
						// The picked date is saved to preferences before the future-date check, so
						// a rejected future date is still stored and the picker reopens there next
						// time.
						monthUser=month+1;
						dayUser=dayOfMonth;
						mPreferenceUtil.setUserYear(yearUser);
						mPreferenceUtil.setUserMonth(monthUser);
						mPreferenceUtil.setUserDay(dayUser);
						// The date parts are not zero-padded. For example, month index 2 and day 7
						// produce "...-3-7", which the default lenient parse of "yyyy-MM-dd"
						// accepts.
						String calenderTime = year + "-" + (month + 1) + "-" + dayOfMonth;
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						try {
							Date dEndTime = sdf.parse(calenderTime);
							Date curDate = new Date(System.currentTimeMillis());
							// The parsed date is midnight of the chosen day, so picking today is
							// not after now and is accepted.
							if (dEndTime.after(curDate)) {
								Toast.makeText(mContext, "您的生日不能大于当前日期", Toast.LENGTH_SHORT).show();
							} else {
								birthday = calenderTime;
								tv_birthday.setText(birthday);
							}
							} catch (ParseException e) {
							e.printStackTrace();
							}
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			}else{
			// Same handling as above, but the picker opens at the stored birth date.
			new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
					yearUser=year;
					monthUser=month+1;
					dayUser=dayOfMonth;
					mPreferenceUtil.setUserYear(yearUser);
					mPreferenceUtil.setUserMonth(monthUser);
					mPreferenceUtil.setUserDay(dayUser);
					String calenderTime = year + "-" + (month + 1) + "-" + dayOfMonth;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					try {
						Date dEndTime = sdf.parse(calenderTime);
						Date curDate = new Date(System.currentTimeMillis());
						if (dEndTime.after(curDate)) {
							Toast.makeText(mContext, "您的生日不能大于当前日期", Toast.LENGTH_SHORT).show();
						} else {
							birthday = calenderTime;
							tv_birthday.setText(birthday);
						}
						} catch (ParseException e) {
						e.printStackTrace();
						}
				}
			}, yearUser, monthUser - 1, dayUser).show();
			}
			break;

		case R.id.rl_sex:
			Intent i3 = new Intent(mContext,
					BecomeCreaterModifyGenderActivity.class);
			Bundle b3 = new Bundle();
			// The result comes back in onActivityResult under request code 3.
			b3.putInt("gender", 0);
			i3.putExtras(b3);
			startActivityForResult(i3,3);
			break;

		case R.id.rl_education:
			// The list always preselects the first option, whatever is currently shown. A choice
			// stores its text in the static education field and closes the dialog.
			new AlertDialog.Builder(mContext)
					.setTitle("请选择")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(
							educationData,
							0,
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									education = educationData[which];
									tv_education.setText(education);
									dialog.dismiss();

								}
							}).setNegativeButton("取消", null).show();
			break;

		case R.id.rl_stage:
			// Works the same way as the education dialog, storing the chosen text in the static
			// stage field.
			new AlertDialog.Builder(mContext)
					.setTitle("请选择")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(
							stageData,
							0,
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									stage = stageData[which];
									tv_stage.setText(stage);
									dialog.dismiss();

								}
							}).setNegativeButton("取消", null).show();
			break;

		case R.id.bt_next:
			// The submit screen opens only after all required fields pass. This activity stays on
			// the back stack.
			if (validate()) {
				Intent intent = new Intent();
				intent.setClass(mContext, BecomeCreaterSubmitActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	/******************************* 内部类 *******************************/
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		// 是否是下拉
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		// 后台处理部分
		@Override
		protected String doInBackground(Void... params) {
			// Both branches call GetData, so the request is the same whatever value was passed in.
			return isDropDown ? GetData() : GetData();
		}

		// 根据AsyncTask的原理，onPostExecute里的result的值就是doInBackground()的返回值
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result and a failed parse both end in the network error state.
			if (result != null) {
				if(ParseData(result)){
					et_nickname.setText(CREATERNICK);
					et_name.setText(CREATERREALNAME);
					tv_birthday.setText(CREATERBIRTH);
					// A value of "0", or anything other than "1" or "2", leaves the sex text as it
					// is.
					if(!"0".equals(CREATERSEX)){
						if("1".equals(CREATERSEX)){
							tv_sex.setText("男");
						}else if("2".equals(CREATERSEX)){
							tv_sex.setText("女");
						}
					}
					try {
						// For example, "3" gives eduId 2, shown as "本科及同等学历". An empty or
						// non-numeric id gives -1, and "0" also gives -1; both fall back to the
						// first option.
						eduId = Integer.parseInt(CREATERXUELIID)-1;
					} catch (NumberFormatException e) {
						eduId = -1;
					}
					if(eduId >=0 && eduId <= 4){
					tv_education.setText(educationData[eduId]);
					}else{
					tv_education.setText(educationData[0]);	
					}
					// Shows the server's description text as is, so it may differ from every entry
					// in stageData.
					tv_stage.setText(CREATERXIANSTATUSDESC);
					// The city text is set only here. Missing parts are empty strings, so the
					// result can be just spaces.
					tv_city.setText(CREATERPROVINCE+" "+CREATERCITY+" "+CREATERCOUNTRY);
					et_introduction.setText(CREATERDESC);
					
					// The form becomes visible only after a successful parse has filled it.
					error_layout.dismiss();
				}else{
					error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			} else {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}
	}
}
