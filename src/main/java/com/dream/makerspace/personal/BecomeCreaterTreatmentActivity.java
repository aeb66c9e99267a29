/*
 * Loads the signed-in user's creator profile from the server into a form and lets the user edit
 * birthday, gender, education and stage before moving on to the submit screen. onCreate finds the
 * views, wires the listeners, reads the user id and the saved birthday from preferences, and then
 * starts GetDataTask. The task's background step GetData posts a JSON request, ParseData copies
 * the reply into the static CREATER* fields, and onPostExecute pushes those fields into the views.
 * validate and the dialog handlers also write public static fields (nickName, birthday,
 * introduction, education, stage), which can be read without an instance of this activity.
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

/**
 * 申请成为创业者第一步
 */
public class BecomeCreaterTreatmentActivity extends Activity implements View.OnClickListener {
	
	private EditText et_nickname;
	private EditText et_name;
	private RelativeLayout rl_birthd;
	private TextView tv_birthday;
	private RelativeLayout rl_sex;
	private TextView tv_sex;
	private RelativeLayout rl_education;
	private TextView tv_education;
	private RelativeLayout rl_stage;
	private TextView tv_stage;
	private RelativeLayout rl_city;
	private TextView tv_city;
	private EditText et_introduction;
	private EditText et_detail_address;
	private Button bt_next;
	
	/**
	 * Shows a loading state from prepareView, switches to a network error when the load fails, and
	 * is dismissed only after a successful fill.
	 */
	private EmptyLayout error_layout;
	
	// 昵称
	public static String nickName;
	// 生日
	public static String  birthday;
	// 性别
	public static String gender;
	// 学历
	public static String education;
	// 阶段
	public static String stage;
	// 所在城市
	public static String city;
	// 个人介绍
	public static String introduction;
	// 详细地址
	public static String detailAddress;
	// 姓名
	public static String name;
	
	/**
	 * Read from the "userInfo" preferences in onCreate before the task starts, and sent as
	 * CREATERID in the request.
	 */
	private String userId;
	// 返回码和返回信息
	public static int Recode;
	public static String Remsg;
	/**
	 * The CREATER* fields are assigned only when Recode is 1. optString turns a missing key into
	 * an empty string, not null.
	 */
	public static String CREATERID;//创业者ID
	public static String CREATERIMG;//头像
	public static String CREATERNICK;//昵称
	public static String CREATERREALNAME;//真实姓名
	public static String CREATERSEX;//性别 1男 2女 
	public static String CREATERBIRTH;//生日
	public static String CREATERXUELIID;//学历编号
	public static String CREATERXUELINAME;//学历名称
	public static String CREATERXIANSTATUSDESC;//创业状态
	public static String CREATERPROVINCE;//省
	public static String CREATERCITY;//市
	public static String CREATERCOUNTRY;//国家
	public static String CREATERDESC;//描述
	public static String CREATEREMAIL;//邮箱
	public static String CREATERTEL;//电话
	public static String CREATERJINGYANID;//行业编号
	public static String CREATERJINGYANNAME;//行业名称
	public static String CREATERGANGWEIID;//岗位编号
	public static String CREATERGANGWEINAME;//岗位名称
	public static String CREATERLINGYUID;//领域编号
	public static String CREATERLINGYUNAME;//领域名称
	public static String CREATERDAIYUID;//带域编号
	public static String CREATERDAIYUNAME;//带域名称
	public static String CREATERBIAOQIANID;//标签编号
	public static String CREATERBIAOQIANNAME;//标签名称
	public static String CREATERYOUSHI;//优势
	public static String CREATERPROGRAM;//自我规划
	public static String CREATERCANYU;//实体店
	public static String CREATERPUBLIC;//公众号
	public static String CREATERZUOJI;//座机
	public static String CREATERQQ;//QQ
	public static String CREATERSINA;//新浪微博
	public static String CREATERXIANSTATUS;//创业者状态编号
	
	private TopBar mTopbar;
	
	Context mContext = this;
	
	/**
	 * A value of 0 means no birthday has been saved, so the picker opens on today. monthUser is
	 * 1-based (7 for July), and 1 is subtracted when it is passed to the picker.
	 */
	public int yearUser; //用户选择的 生日 年
	public int monthUser; // 月
	public int dayUser; // 日
	SharedPreferenceUtil mPreferenceUtil;
	
	/**
	 * The position in this array is the education id minus 1. For example, id "3" maps to index 2,
	 * "本科及同等学历".
	 */
	private String[] educationData = {"高中及以下", "大专及同等学历", "本科及同等学历", "硕士及同等学历", "博士及以上"};
	
	private String[] stageData = {"全职创业中", "兼职创业中", "计划创业中", "关注创业中"};
	
	// 选中的学历的 下标
	public int eduId = 0;

	/**
	 * prepareView must run before initTopBar and initEvent, because initEvent attaches listeners
	 * to the views it finds. userId is read before execute so the background request can use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_become_creater);
		prepareView(); //声明
		initTopBar();
		initEvent();
		
		mPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");       
		userId = mPreferenceUtil.getId();
		
		yearUser = mPreferenceUtil.getUserYear();
		monthUser = mPreferenceUtil.getUserMonth();
		dayUser = mPreferenceUtil.getUserDay();
		new GetDataTask(true).execute();
	}
	
	/**
	 * The left button closes the screen and the right button does nothing. Button 0 is shown and
	 * button 1 is hidden.
	 */
	private void initTopBar(){
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("申请成为创业者");
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener()
		{
			@Override
			public void rightClick()
			{

			}

			@Override
			public void leftClick()
			{
				finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}
	
	/**
	 * 开始与结束页面统计时间
	 */
	@Override
	public void onResume() {
		// The page name must be the same here and in onPause so the analytics page start and end
		// pair up.
		super.onResume();
		//友盟页面统计，含有Fragment的不用加，不然重复
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("BecomeCreaterActivity");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("BecomeCreaterActivity");
	}
	
	/**
	 * 初始化控件
	 */
	private void prepareView() {
				
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		
		
		et_nickname = (EditText) this.findViewById(R.id.et_nickname);
		et_name = (EditText) this.findViewById(R.id.et_name);
		et_detail_address = (EditText) this.findViewById(R.id.et_detail_address);
		et_introduction = (EditText) this.findViewById(R.id.et_introduction);
	
		rl_birthd = (RelativeLayout) this.findViewById(R.id.rl_birthd);
		tv_birthday = (TextView) this.findViewById(R.id.tv_birthday);
		
		rl_sex = (RelativeLayout) this.findViewById(R.id.rl_sex);
		tv_sex = (TextView) this.findViewById(R.id.tv_sex);
		rl_education = (RelativeLayout) this.findViewById(R.id.rl_education);
		tv_education = (TextView) this.findViewById(R.id.tv_education);
		rl_stage = (RelativeLayout) this.findViewById(R.id.rl_stage);
		tv_stage = (TextView) this.findViewById(R.id.tv_stage);
		rl_city = (RelativeLayout) this.findViewById(R.id.rl_city);
		tv_city = (TextView) this.findViewById(R.id.tv_city);
		
		bt_next = (Button) this.findViewById(R.id.bt_next);
	}
	
	/**
	 * 点击事件监听
	 */
	private void initEvent(){
			
		// rl_city gets no listener, so the city row only shows what the server returned.
		rl_birthd.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_education.setOnClickListener(this);
		rl_stage.setOnClickListener(this);
		bt_next.setOnClickListener(this);
	}
	
	
	/**
	 * Trims the text first, so text made only of spaces counts as empty.
	 */
	private boolean isNull(EditText editText) {
		String str= editText.getText().toString().trim();
		if ((str == null) || (str.length() <= 0)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Overload for the TextView birthday label, which is filled only by the picker or the server.
	 */
	private boolean isNull(TextView textView) {
		String str= textView.getText().toString().trim();
		if ((str == null) || (str.length() <= 0)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 验证输入信息
	 * @return
	 */
	private boolean validate() {
		// Checks nickname, name, birthday and introduction in that order and stops at the first
		// empty one, showing a toast and requesting focus there. Trimmed values go into the static
		// nickName, birthday and introduction fields. The name field is only checked for being
		// non-empty.
		boolean valid=false;
		if (isNull(et_nickname)) {
			Toast.makeText(mContext, "请填写昵称", Toast.LENGTH_SHORT).show();
			et_nickname.requestFocus();
		}else {
			valid=true;
			nickName = et_nickname.getText().toString().trim();
		}
		if (!valid) {
			return valid;
		}
		
		valid = false;
		if (isNull(et_name)) {
			Toast.makeText(mContext, "请填写姓名", Toast.LENGTH_SHORT).show();
			et_name.requestFocus();
		}else {
			valid=true;
			
		}
		if (!valid) {
			return valid;
		}
		
		valid = false;
		if (isNull(tv_birthday)) {
			Toast.makeText(mContext, "请选择生日", Toast.LENGTH_SHORT).show();
			tv_birthday.requestFocus();
		}else {
			valid=true;
			birthday = tv_birthday.getText().toString().trim();
		}
		if (!valid) {
			return valid;
		}
		
		valid = false;
		if (isNull(et_introduction)) {
			Toast.makeText(mContext, "请填写自我介绍", Toast.LENGTH_SHORT).show();
			et_introduction.requestFocus();
		}else {
			valid=true;
			introduction = et_introduction.getText().toString().trim();
		}
		if (!valid) {
			return valid;
		}
		return valid;
	}
	
	/**
	 * Builds a JSON object from the device IMEI and the user id and posts it with request code
	 * "C123" through ConnectUtils. This is called from doInBackground, so the post runs off the UI
	 * thread. If put throws, the partially built JSON is still sent.
	 */
	private String GetData() {
		String data_params = null;
		// 创建json数据对象，并为其添加内容       
		JSONObject json = new JSONObject();
		try {
			json.put("USERIMEI", MainActivity.PhoneIMEI);//手机串号
			json.put("CREATERID", userId);//创业者ID
		} catch (JSONException e) {
		    e.printStackTrace();
		}    
		data_params = json.toString();                         
	    String code_params = "C123";
		String myData = ConnectUtils.Post_Myparams(data_params,code_params);
		return myData;
	}
	
	/**
	 * Returns false for a null or empty reply, for JSON that fails to parse, or when Recode is not
	 * 1. For example, {"Recode":0} sets Recode to 0, leaves the CREATER* fields untouched and
	 * returns false, and the caller then shows the network error.
	 */
	private boolean ParseData(String result) {
		boolean valid = true;
		if (result != null && result.length() > 0) {
			try {
				JSONObject jData = new JSONObject(result);
				if (jData != null) {
					
					Recode  = jData.optInt("Recode");
					if (Recode == 1) {
						CREATERID  = jData.optString("CREATERID");//创业者ID
						CREATERIMG = jData.optString("CREATERIMG");//头像
						CREATERNICK = jData.optString("CREATERNICK");//昵称
						CREATERREALNAME = jData.optString("CREATERREALNAME");//真实姓名
						CREATERSEX = jData.optString("CREATERSEX");//性别 1男 2女 
						CREATERBIRTH = jData.optString("CREATERBIRTH");//生日
						CREATERXUELIID = jData.optString("CREATERXUELIID");//学历编号
						CREATERXUELINAME = jData.optString("CREATERXUELINAME");//学历名称
						CREATERXIANSTATUS = jData.optString("CREATERXIANSTATUS");//创业者状态
						CREATERXIANSTATUSDESC = jData.optString("CREATERXIANSTATUSDESC");//创业状态描述
						CREATERPROVINCE = jData.optString("CREATERPROVINCE");//省
						CREATERCITY = jData.optString("CREATERCITY");//市
						CREATERCOUNTRY = jData.optString("CREATERCOUNTRY");//国家
						CREATERDESC = jData.optString("CREATERDESC");//描述
						CREATEREMAIL = jData.optString("CREATEREMAIL");//邮箱
						CREATERTEL = jData.optString("CREATERTEL");//电话
						CREATERJINGYANID = jData.optString("CREATERJINGYANID");//行业编号
						CREATERJINGYANNAME = jData.optString("CREATERJINGYANNAME");//行业名称
						CREATERGANGWEIID = jData.optString("CREATERGANGWEIID");//岗位编号
						CREATERGANGWEINAME = jData.optString("CREATERGANGWEINAME");//岗位名称
						CREATERLINGYUID = jData.optString("CREATERLINGYUID");//领域编号
						CREATERLINGYUNAME = jData.optString("CREATERLINGYUNAME");//领域名称
						CREATERDAIYUID = jData.optString("CREATERDAIYUID");//带域编号
						CREATERDAIYUNAME = jData.optString("CREATERDAIYUNAME");//带域名称
						CREATERBIAOQIANID = jData.optString("CREATERBIAOQIANID");//标签编号
						CREATERBIAOQIANNAME = jData.optString("CREATERBIAOQIANNAME");//标签名称
						CREATERYOUSHI = jData.optString("CREATERYOUSHI");//优势
						CREATERPROGRAM = jData.optString("CREATERPROGRAM");//自我规划
						CREATERCANYU = jData.optString("CREATERCANYU");//实体店
						CREATERPUBLIC = jData.optString("CREATERPUBLIC");//公众号
						CREATERZUOJI = jData.optString("CREATERZUOJI");//座机
						CREATERQQ = jData.optString("CREATERQQ");//QQ
						CREATERSINA = jData.optString("CREATERSINA");//新浪微博
					} else {
						valid = false;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				valid=false;
			}
		}else {
			valid = false;
		}
		return valid;
	}
	
	/**
	 * 异步获取创业者信息任务
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		
		/**
		 * Both branches of doInBackground call GetData, so this flag does not change the request.
		 */
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected String doInBackground(Void... params){
			return isDropDown ? GetData() : GetData();
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				if (ParseData(result)) {
					
					et_nickname.setText(CREATERNICK);
					et_name.setText(CREATERREALNAME);
					tv_birthday.setText(CREATERBIRTH);
					// Sex "1" shows 男 and "2" shows 女. Any other value, including "0" or an empty
					// string, leaves the label as it was.
					if (!"0".equals(CREATERSEX)) {
						if ("1".equals(CREATERSEX)) {
							tv_sex.setText("男");
						}else if ("2".equals(CREATERSEX)) {
							tv_sex.setText("女");
						}
					}
					
					// 设置学历
					try {
						// Examples: id "5" gives index 4, "博士及以上". Id "6" gives 5, which is out of
						// range, and "abc" gives -1; both fall back to educationData[0].
						eduId = Integer.parseInt(CREATERXUELIID) -1;
					} catch (NumberFormatException e) {
						// 学历编号缺失或无效时使用默认学历
						eduId = -1;
					}
					if (eduId >=0 && eduId <= 4) {
						tv_education.setText(educationData[eduId]);
					}else {
						tv_education.setText(educationData[0]);
					}
					tv_stage.setText(CREATERXIANSTATUSDESC);// 创业状态   需要默认或者服务器返回
					// The three parts are joined with single spaces, so any empty part leaves an
					// extra space in the label.
					tv_city.setText(CREATERPROVINCE +" "+CREATERCITY +" "+CREATERCOUNTRY);
					et_introduction.setText(CREATERDESC);// 自我简介
					
					error_layout.dismiss();
				} else {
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
		if (requestCode == 3 && resultCode == 3) {
			int sex = data.getIntExtra("sex", 1);
			switch (sex) {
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
	}
     
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_birthd:
			// With no saved birthday the picker starts on today's date. Otherwise it starts on the
			// saved date: for example, monthUser 3 opens at picker month 2, which is March.
			if (yearUser == 0) {
				Calendar c = Calendar.getInstance();
				new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The chosen date is saved to preferences before the future-date check. A
						// rejected future date still becomes the picker's starting point next
						// time.
						yearUser = year;
						monthUser = monthOfYear + 1;
						dayUser = dayOfMonth;
						//保存用户选择的生日
						mPreferenceUtil.setUserYear(yearUser);
						mPreferenceUtil.setUserMonth(monthUser);
						mPreferenceUtil.setUserDay(dayUser);
						
						// The string is not zero-padded (for example "1990-3-5"), and
						// SimpleDateFormat's default lenient parsing still reads it. The parsed
						// date is midnight of that day, so today passes the after check.
						String birthday1 = new StringBuilder().append(year).append("-")
								.append(monthOfYear + 1).append("-").append(dayOfMonth).toString();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						try {
							Date dEndTime = sdf.parse(birthday1);
							//比较选择的某一天是否再今天之后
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
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH)).show();
			} else {// 第一次选择完生日后，调出的是刚才的日期
				// Same handling as the first listener; only the picker's starting date differs.
				new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						yearUser = year;
						monthUser = monthOfYear + 1;
						dayUser = dayOfMonth;
						//保存用户选择的生日
						mPreferenceUtil.setUserYear(yearUser);
						mPreferenceUtil.setUserMonth(monthUser);
						mPreferenceUtil.setUserDay(dayUser);
						
						String birthday1 = new StringBuilder().append(year).append("-")
								.append(monthOfYear + 1).append("-").append(dayOfMonth).toString();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						try {
							Date dEndTime = sdf.parse(birthday1);
							//比较选择的某一天是否再今天之后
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
				}, yearUser, monthUser - 1, dayUser).show();
			}

			break;
		case R.id.rl_sex:
			Intent intent3 = new Intent(mContext,
					BecomeCreaterModifyGenderActivity.class);
			Bundle bundle3 = new Bundle();
			// Always passes gender 0 to the gender screen. The choice comes back through
			// onActivityResult with request code 3.
			bundle3.putInt("gender", 0);
			intent3.putExtras(bundle3);
			startActivityForResult(intent3, 3);
			break;
		case R.id.rl_education://弹出dialog选择
			// The dialog always preselects index 0, whatever the label currently shows. Picking an
			// item sets the static education field and the label, but eduId is not updated.
			new AlertDialog.Builder(mContext)
				.setTitle("请选择")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(
						educationData, 0,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								education = educationData[which];
                         		tv_education.setText(education);
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
			break;
		case R.id.rl_stage:
			// Same pattern as the education dialog. The chosen text is stored in the static stage
			// field, replacing the server's status description on screen.
			new AlertDialog.Builder(mContext)
			.setTitle("请选择")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setSingleChoiceItems(
					stageData, 0,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							stage = stageData[which];
                     		tv_stage.setText(stage);
							dialog.dismiss();
						}
					}).setNegativeButton("取消", null).show();
			break;
		case R.id.bt_next:
			
			// Moves to the submit screen only when every required field is filled. That screen has
			// no extras and relies on the static fields set by validate and the dialogs.
			if (validate()) {
				Intent intent = new Intent();
				intent.setClass(mContext,
						BecomeCreaterSubmitActivity.class);
				startActivity(intent);
			}

			break;

		default:
			break;
		}
	}
	
	
	
}
