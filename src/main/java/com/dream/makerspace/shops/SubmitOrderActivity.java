/*
 * Collects booking details for a shop order, sends them to the server, and then hands off to
 * payment. onCreate reads the user's saved id, name and phone from the userInfo preferences, and
 * the shop, product list and prices from the launching intent's extras, then fills the form.
 * Tapping a time field opens a wheel picker dialog whose chosen text goes into that field. Tapping
 * confirm runs the name, phone and time checks in that order and, if all pass, disables the button
 * and posts the order in submitOrderTask. A successful reply starts PayActivity for a result, and
 * an OK result from it closes this screen with OK too.
 */
package com.dream.makerspace.shops;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.R;
import com.dream.makerspace.time.ScreenInfo;
import com.dream.makerspace.time.WheelMain;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.PhoneUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.TopBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrderActivity extends Activity implements View.OnClickListener {
	Context mContext = SubmitOrderActivity.this;
	private TopBar mTopbar; // 顶部栏
	private ImageView shopImg;
	private TextView shopName;
	private TextView shopDesc;
	private EditText bookName;
	private EditText bookPhone;
	private EditText leaveword;// 留言
	private TextView beginTime; // 开始时间
	private TextView endTime; // 结束时间
	private TextView tvtotalprice; // 总价
	private TextView confirmorder; // 确认订单
	/**
	 * These come straight from the intent extras and go back out in the order payload;
	 * Bundle.getString gives null for any missing key.
	 */
	String shopid, shopname, shopimg, shopdesc, prolist, totalprice,
			totalprice_yuan;
	String userid;
	String productid;
	String productnum;
	/**
	 * The picker dialogs set these, and validataTime sets them again from the field text;
	 * validataTime clears begintime first, so a failed time check leaves it null.
	 */
	String begintime;
	String endtime;
	/**
	 * These start as the saved profile values. The validators overwrite them with the checked
	 * input or set them to null when a check fails, and the payload reads them.
	 */
	String mName; // 姓名
	String mPhone; // 电话
	String mleaveword; // 留言

	SharedPreferenceUtil mSharedPreferenceUtil;

	Bundle bundle;
	/**
	 * The current date and time, captured once in onCreate and used as the start position of every
	 * picker. month is the zero-based Calendar value, so March gives 2.
	 */
	int year; // 年
	int month; // 月
	int day; // 日
	int hour; // 时
	int min; // 分
	/**
	 * onPostExecute passes the literal 60 to startActivityForResult, which equals this value, so
	 * onActivityResult recognises PayActivity's return.
	 */
	private final int RequestCode3 = 60;
	WheelMain wheelMain;
	LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submitorder_activity);

		// 打开时隐藏软键盘，输入时调整布局大小
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userid = mSharedPreferenceUtil.getId();
		mName = mSharedPreferenceUtil.getUserName();
		mPhone = mSharedPreferenceUtil.getUserPhone();

		inflater = LayoutInflater.from(this);
		Calendar cal=Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		min = cal.get(Calendar.MINUTE);
		// options must be built before initView, because initView passes it to displayImage. A
		// corner radius of 0 keeps the image square, and results are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory().cacheOnDisc().build();
		Intent intent = getIntent();
		// getExtras returns null when the intent carries no extras, and the getString calls below
		// would then throw, so callers must always supply the shop extras.
		bundle = intent.getExtras();
		shopid = bundle.getString("shopid");
		shopname = bundle.getString("shopname");
		shopimg = bundle.getString("shopimg");
		shopdesc = bundle.getString("shopdesc");
		prolist = bundle.getString("jsonarray");
		totalprice = bundle.getString("totalprice");
		totalprice_yuan = bundle.getString("totalprice_yuan");
		// initView needs the extras fields read above, and initEvents needs the views that
		// initView finds, so this order matters.
		initTopBar();
		initView();
		initEvents();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("SubmitOrderActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("SubmitOrderActivity");
	}

	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("填写订单");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(
				R.drawable.invitation_confirm));
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			@Override
			public void rightClick() {

			}

			@Override
			public void leftClick() {
				// The left button closes the form without setting a result.
				finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}

	private void initView() {
		shopImg = (ImageView) findViewById(R.id.shop_bg_img);
		shopName = (TextView) findViewById(R.id.submit_shop_title);
		shopDesc = (TextView) findViewById(R.id.submit_shop_desc);
		bookName = (EditText) findViewById(R.id.et_bookname);
		bookPhone = (EditText) findViewById(R.id.et_bookphone);
		leaveword = (EditText) findViewById(R.id.et_leaveword);
		beginTime = (TextView) findViewById(R.id.tv_begintime);
		endTime = (TextView) findViewById(R.id.tv_endtime);
		tvtotalprice = (TextView) findViewById(R.id.total_price);
		confirmorder = (TextView) findViewById(R.id.submit_confirm_order);

		ImageLoader.getInstance().displayImage(shopimg, shopImg, options);
		shopName.setText(shopname);
		shopDesc.setText(shopdesc);

		// A stored name that is null or the literal text "null" leaves the name field blank, so
		// the user types it.
		if (mName == null || "null".equals(mName)) {

		} else {
			bookName.setText(mName);
		}

		// The saved phone is shown as is; it is only checked on confirm.
		bookPhone.setText(mPhone);
		tvtotalprice.setText("￥" + totalprice);

	}

	private void initEvents() {
		beginTime.setOnClickListener(this);
		endTime.setOnClickListener(this);

		confirmorder.setOnClickListener(this);

	}

	private boolean matchPhone(String phone) {
		Pattern pattern = Pattern.compile("(\\d{11})|(\\+\\d{3,})");
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}

	/**
	 * A field holding only spaces counts as empty, because the text is trimmed first; for example
	 * "   " gives true.
	 */
	private boolean isNull(EditText et) {
		boolean result = false;
		String text = et.getText().toString().trim();
		if (text == null || text.length() <= 0) {
			result = true;
		}
		return result;
	}

	/**
	 * This overload is used for the two time fields, which are TextViews filled by the picker.
	 */
	private boolean isNull(TextView tv) {
		boolean result = false;
		String text = tv.getText().toString().trim();
		if (text == null || text.length() <= 0) {
			result = true;
		}
		return result;
	}

	/**
	 * Returns true only when both times are set and the end is not before the start. The first
	 * failing case shows its own toast.
	 */
	private boolean validataTime() {
		boolean flag = false;
		begintime = null;
		if (isNull(beginTime)) {
			Toast.makeText(this, "请输入开始时间", Toast.LENGTH_SHORT).show();
		} else if (isNull(endTime)) {
			Toast.makeText(this, "请输入结束时间", Toast.LENGTH_SHORT).show();
		}
		else {
			begintime = beginTime.getText().toString();
			endtime = endTime.getText().toString();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				Date dEndTime = sdf.parse(endtime);
				Date dBeginTime = sdf.parse(begintime);
				// after is strict, so equal start and end times pass. A start of 10:00 and an end
				// of 09:30 on the same day fails.
				if (dBeginTime.after(dEndTime)) {
					Toast.makeText(this, "结束时间不得早于开始时间",
							Toast.LENGTH_SHORT).show();
				} else {
					flag = true;
				}

			} catch (ParseException e) {
				e.printStackTrace();
				// Text that does not parse as yyyy-MM-dd HH:mm still lets the check pass.
				flag = true;
			}

		}
		return flag;
	}

	private boolean validataName() {
		boolean flag = false;
		mName = null;
		if (isNull(bookName)) {
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			bookName.requestFocus();
		} else {
			mName = bookName.getText().toString().trim();
			// The name is saved to preferences as soon as it is valid, even if the phone or time
			// check later fails.
			mSharedPreferenceUtil.setUserName(mName);
			flag = true;
		}
		return flag;
	}

	private boolean validatePhone() {
		boolean flag = false;
		mPhone = null;
		if (isNull(bookPhone)) {
			Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
			bookPhone.requestFocus();
		} else {
			String phone = bookPhone.getText().toString().trim();
			// Whether the phone is accepted depends only on PhoneUtils.isNumeric; matchPhone is
			// not called here.
			boolean flag2 = PhoneUtils.isNumeric(phone);
			if (flag2) {
				mPhone = phone;
				flag = true;
			} else {
				Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
				bookPhone.requestFocus();
			}
		}
		return flag;
	}

	// 发布订单
	class submitOrderTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// The message is sent untrimmed and may be empty.
			mleaveword = leaveword.getText().toString();

			JSONObject allData = new JSONObject();
			try {
				allData.put("USERID", userid); // 用户id
				allData.put("SHOPID", shopid); // 店铺id
				// The order count is always "1"; the quantities travel in ProList.
				allData.put("ORDERNUM", "1"); // 下单数量
				allData.put("ORDERPEOPLE", mName); // 预订人姓名
				allData.put("ORDERPHONE", mPhone); // 电话
				allData.put("ORDERMESSAGE", mleaveword); // 留言
				allData.put("ORDERSTARTTIME", begintime); // 开始时间
				allData.put("ORDERENDTIME", endtime); // 结束时间
				allData.put("ORDERPRICE", totalprice); // 总价
				allData.put("ORDERPRICE_YUAN", totalprice_yuan);
				JSONArray temp = null;
				// When prolist is null, temp stays null, and org.json's put with a null value
				// drops the ProList key from the payload.
				if (prolist != null) {
					temp = new JSONArray(prolist);
				}

				allData.put("ProList", temp);// 产品列表
			} catch (JSONException e) {
				// Fields put before a JSON failure remain, and the partial object is still sent.
				e.printStackTrace();
			}

			String data_params = allData.toString();
			String code_params = "O012";

			// The response string, or null, goes to onPostExecute on the UI thread.
			String myData = ConnectUtils.Post_Myparams(data_params,
					code_params);
			return myData;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result, like any failure below, re-enables the confirm button with a toast.
			if (result != null) {
				try {
					JSONObject myDataObj = new JSONObject(result);
					// getInt throws when "Recode" is absent, and the catch below handles that.
					// Only 1 leads to payment; any other code counts as a failure.
					int recode = myDataObj.getInt("Recode");
					if (recode == 1) {
						// getString throws if either key is missing, which sends a Recode of 1
						// down the failure path as well.
						String orderprice_pay = myDataObj
								.getString("ORDERPRICE_PAY");
						String discountDesc = myDataObj
								.getString("ORDERACOUNT");
						Bundle bundle = new Bundle();
						bundle.putString("returndata", result);
						bundle.putString("orderprice_pay", orderprice_pay);
						bundle.putString("discountDesc", discountDesc);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(SubmitOrderActivity.this,
								PayActivity.class);
						startActivityForResult(intent,60);
						// The button stays disabled for 5000 ms after PayActivity starts, then
						// becomes tappable again.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								confirmorder.setClickable(true);
							}
						}, 5 * 1000);
						return;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			confirmorder.setClickable(true);
			Toast.makeText(SubmitOrderActivity.this, "提交订单失败",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_begintime: {
			View timepickerview = inflater.inflate(R.layout.timepicker, null);
			ScreenInfo screenInfo = new ScreenInfo(this);
			// Each tap replaces wheelMain, and the dialog's confirm handler reads the field, so it
			// takes the time from the picker created by that same tap.
			wheelMain = new WheelMain(timepickerview, 0);
			wheelMain.screenheight = screenInfo.getHeight();
			// The picker always opens at the time captured in onCreate, not at the field's current
			// value.
			wheelMain.initDateTimePicker(year, month, day, hour, min);
			new AlertDialog.Builder(this)
					.setTitle("选择时间")
					.setView(timepickerview)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									beginTime.setText(wheelMain.getTime());
									beginTime
											.setBackgroundResource(R.drawable.profile_signature_bg);
									// Also stored in begintime, although validataTime reads the
									// field text again on confirm.
									begintime = beginTime.getText().toString();
									Log.v("begintime", begintime);
								}
							}).setNegativeButton("取消", null).show();
		}
			break;

		case R.id.tv_endtime: {
			View timepickerview = inflater.inflate(R.layout.timepicker, null);
			ScreenInfo screenInfo = new ScreenInfo(this);
			wheelMain = new WheelMain(timepickerview, 0);
			wheelMain.screenheight = screenInfo.getHeight();

			wheelMain.initDateTimePicker(year, month, day, hour, min);
			new AlertDialog.Builder(this)
					.setTitle("选择时间")
					.setView(timepickerview)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									endTime.setText(wheelMain.getTime());
									endTime.setBackgroundResource(R.drawable.profile_signature_bg);
									endtime = endTime.getText().toString();
								}
							}).setNegativeButton("取消", null).show();
		}
			break;
		case R.id.submit_confirm_order:
			// && stops at the first failed check, so only one toast appears and later checks do
			// not run; for example, a blank name skips the phone check.
			boolean flag = validataName() && validatePhone()
					&& validataTime();
			if (flag) {
				// Disabling the button before execute keeps repeated taps from starting a second
				// submission while the first is in flight.
				confirmorder.setClickable(false);
				submitOrderTask mSubmitOrderTask = new submitOrderTask();
				mSubmitOrderTask.execute();
			}
			break;

		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RequestCode3:
			// Only RESULT_OK from PayActivity closes this form and passes OK to its own caller; a
			// cancel leaves the filled form open.
			if (resultCode ==RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * Set in onCreate and read by initView when loading the shop image.
	 */
	DisplayImageOptions options;

}
