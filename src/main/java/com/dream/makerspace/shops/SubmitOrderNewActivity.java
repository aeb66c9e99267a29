/*
 * Collects the booking details for a shop order, checks them and posts the order to the server,
 * then moves on to the payment screen. onCreate reads the shop, product list, price and optional
 * fixed times from the launching intent's extras, and the saved name and phone from the "userInfo"
 * preferences, then fills in the form. Tapping a time field opens a wheel date-time picker dialog
 * unless the times arrived fixed. Tapping confirm runs the name, phone and time checks in that
 * order; if all pass, it disables the button and starts submitOrderTask. The task builds a JSON
 * body from the values those checks stored, posts it, and on a success code opens PayNewActivity
 * with the response and closes this screen.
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
import android.widget.LinearLayout;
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

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息界面
 */
@SuppressWarnings("deprecation")
public class SubmitOrderNewActivity extends Activity implements View.OnClickListener
{

	/**
	 * 布局引用
	 */
	Context mContext = this;
	private TopBar mTopbar;
	private ImageView shopImg;
	private TextView shopName, tvtotalprice;
	private TextView shopDesc, confirmorder;
	private EditText bookName, bookPhone, leaveword;
	private TextView beginTime;
	private TextView endTime;
	LayoutInflater inflater;
	private LinearLayout ll_sa_1, ll_sa_2;

	DisplayImageOptions options;

	/**
	 * 接收传递来的值
	 */
	Bundle bundle;
	/**
	 * Filled from the launching intent's extras in onCreate; prolist is a JSON array string of
	 * products and may be null.
	 */
	String shopid, shopname, shopimg, shopdesc, prolist;
	Double totalprice;
	String totalprice_yuan;
	String userid;

	/**
	 * Start as the saved name and phone; each check clears its value first and stores the trimmed
	 * input only on success, so the task sends what the last passing checks stored.
	 */
	String mName, mPhone;
	String mleaveword;
	String begintime, endtime;
	/**
	 * "1" locks both time fields to the passed times, "0" enables the pickers; any other value
	 * leaves the fields neither filled nor pickable.
	 */
	String isShowTime;

	/**
	 * 获取当前时间
	 */
	int year;
	int month;
	int day;
	int hour;
	int min;
	/**
	 * Shared by both pickers; each tap replaces it, and the dialog's confirm button reads the one
	 * built last.
	 */
	WheelMain wheelMain;

	String productid, productnum;

	/**
	 * 共享參數
	 */
	SharedPreferenceUtil mSharedPreferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submitorder_activity);
		// The keyboard starts hidden, and the window resizes so the form stays reachable above it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Supplies the user id, name and phone; validataName writes an edited name back, so the
		// next order opens prefilled.
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userid = mSharedPreferenceUtil.getId();

		mName = mSharedPreferenceUtil.getUserName();
		mPhone = mSharedPreferenceUtil.getUserPhone();

		inflater = LayoutInflater.from(this);

		/**
		 * 获取当前时间
		 */
		final Calendar cal_1 = Calendar.getInstance();
		// Clock snapshot taken once; both pickers always open at this moment, and MONTH is
		// zero-based as Calendar returns it.
		year = cal_1.get(Calendar.YEAR);
		month = cal_1.get(Calendar.MONTH);
		day = cal_1.get(Calendar.DAY_OF_MONTH);
		hour = cal_1.get(Calendar.HOUR_OF_DAY);
		min = cal_1.get(Calendar.MINUTE);
		// 初始化图片
		options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(0, false)).cacheInMemory().cacheOnDisc().build();

		/**
		 * 初始化传递值
		 */
		bundle = getIntent().getExtras();
		// The launching intent must carry extras; getDouble yields 0.0 when "totalprice" is
		// absent.
		shopid = bundle.getString("shopid");
		shopname = bundle.getString("shopname");
		shopimg = bundle.getString("shopimg");
		shopdesc = bundle.getString("shopdesc");
		prolist = bundle.getString("jsonarray");
		totalprice = bundle.getDouble("totalprice");
		totalprice_yuan = bundle.getString("totalprice_yuan");
		begintime = bundle.getString("start");
		endtime = bundle.getString("end");
		isShowTime = bundle.getString("show");

		// Runs after the extras are read, because initView displays them and initEvents needs the
		// views initView finds.
		initTopBar();
		initView();
		initEvents();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Page statistics are recorded under the name "SubmitOrderActivity" and closed in onPause.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("SubmitOrderActivity");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("SubmitOrderActivity");
	}


	/**
	 * 初始化标题栏
	 */
	private void initTopBar()
	{
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("填写订单");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.invitation_confirm));
		// Only the left button acts, closing the screen; the right handler is empty and that
		// button is hidden below.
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
		/**
		 * 显示左右边按钮
		 */
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}

	/**
	 * 初始化控件
	 */
	private void initView()
	{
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
		ll_sa_1 = (LinearLayout) findViewById(R.id.ll_sa_1);
		ll_sa_2 = (LinearLayout) findViewById(R.id.ll_sa_2);
		

		ImageLoader.getInstance().displayImage(shopimg, shopImg, options);// 第一个表示从哪里获取图片的URI,第二个是一个ImageView
		shopName.setText(shopname);
		shopDesc.setText(shopdesc);
		// Skips both a null name and the literal text "null", leaving the field empty for the
		// user.
		if (mName != null&& !("null").equals(mName))
		{
			bookName.setText(mName);
		}
		bookPhone.setText(mPhone);
		// Always two decimals with at least one integer digit, e.g. 0.5 shows as "0.50".
		DecimalFormat df = new DecimalFormat("######0.00"); //$NON-NLS-1$
		tvtotalprice.setText("￥" + df.format(totalprice));
		// Fixed times are shown as plain text and cannot be tapped, so onClick never opens a
		// picker for them.
		if ("1".equals(isShowTime))
		{

			ll_sa_1.setClickable(false);
			beginTime.setClickable(false);
			beginTime.setText(begintime);
			beginTime.setBackgroundResource(R.drawable.profile_signature_bg);
			ll_sa_2.setClickable(false);
			endTime.setText(endtime);
			endTime.setClickable(false);
			endTime.setBackgroundResource(R.drawable.profile_signature_bg);
			
		}
	}

	/**
	 * 初始化事件监听
	 */
	private void initEvents()
	{

		beginTime.setOnClickListener(this);
		endTime.setOnClickListener(this);
		confirmorder.setOnClickListener(this);
	}

	/**
	 * 判断电话号码是否正确
	 * 
	 * @param phone
	 *            电话号码
	 * @return
	 */
	private boolean matchPhone(String phone)
	{
		String regex = "(\\d{11})|(\\+\\d{3,})";
		return Pattern.compile(regex).matcher(phone).matches();
	}

	/**
	 * 判断输入框内容是否为空
	 * 
	 * @param mEditText
	 * @return
	 */
	private boolean isNull(EditText mEditText)
	{
		// 取出内容，去除空格，校验长度
		String phone = mEditText.getText().toString().trim();
		// Whitespace-only input counts as empty, e.g. "  " trims to length 0.
		if (phone == null || phone.length() <= 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * 判断textview内容是否为空
	 * 
	 * @return
	 */
	private boolean isNull(TextView mTextView)
	{
		// 取出内容，去除空格，校验长度
		String str = mTextView.getText().toString().trim();
		if (str == null || str.length() <= 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * 判断时间是否有效
	 * @return
	 */
	private boolean validataTime()
	{
		// Cleared first, so a missing time leaves begintime null.
		begintime = null;
		if (isNull(beginTime))
		{
			Toast.makeText(this, "请输入开始时间", Toast.LENGTH_SHORT).show();
			return false;
		}else if (isNull(endTime))
		{
			Toast.makeText(this, "请输入结束时间", Toast.LENGTH_SHORT).show();
			return false;
		}else{
			begintime = beginTime.getText().toString();
			endtime = endTime.getText().toString();
			// Both texts are parsed in the picker's "yyyy-MM-dd HH:mm" form.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
			Date dendtime;
			Date dbegintime;
			try
			{
				dendtime = sDateFormat.parse(endtime);
				dbegintime = sDateFormat.parse(begintime);
				// Only a start strictly after the end fails; equal times pass.
				if(dbegintime.after(dendtime)){
					Toast.makeText(this, "结束时间不得早于开始时间", Toast.LENGTH_SHORT).show();
					return false;
				}
				else{
					return true;
				}
			} catch (ParseException e)
			{
				e.printStackTrace();
				return true;
			}
			
		}
	}
	
	/**
	 * 判断用户名是否有效
	 * 
	 * @return
	 */
	private boolean validataName()
	{
		mName = null;
		if (isNull(bookName))
		{
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			bookName.requestFocus();
			return false;
		} else
		{
			mName = bookName.getText().toString().trim();
			mSharedPreferenceUtil.setUserName(mName);

		}
		return true;
	}

	/**
	 * 判断手机号是否有效
	 * 
	 * @return
	 */
	private boolean validatePhone()
	{
		// Accepted only when PhoneUtils.isNumeric accepts the trimmed text.
		mPhone = null;
		if (isNull(bookPhone))
		{
			Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
			bookPhone.requestFocus();
			return false;
		} else
		{
			// 取出手机号，去除空格，校验长度
			// 判断手机号是否有效
			String username = bookPhone.getText().toString().trim();
			if (PhoneUtils.isNumeric(username))
			{
				mPhone = username;
			} else
			{
				Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
				bookPhone.requestFocus();
				return false;
			}
		}
		return true;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_begintime:
			if ("0".equals(isShowTime))
			{
				/**
				 * 选择开始时间
				 */
				View timepickerview = inflater.inflate(R.layout.timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(this);
				// Each tap builds a fresh picker reset to the onCreate snapshot, not to the time
				// already shown.
				wheelMain = new WheelMain(timepickerview, 0);
				wheelMain.screenheight = screenInfo.getHeight();
				wheelMain.initDateTimePicker(year, month, day, hour, min);
				new AlertDialog.Builder(this).setTitle("选择时间").setView(timepickerview).setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						beginTime.setText(wheelMain.getTime());
						beginTime.setBackgroundResource(R.drawable.profile_signature_bg);
						// Kept in step with the field so the task sends the picked text.
						begintime = beginTime.getText().toString();
						Log.v("begintime", begintime);
					}
				}).setNegativeButton("取消", null).show();
			}

			break;
		case R.id.tv_endtime:
			if ("0".equals(isShowTime))
			{
				/**
				 * 选择结束时间
				 */
				View endPickerView = inflater.inflate(R.layout.timepicker, null);
				ScreenInfo endScreenInfo = new ScreenInfo(this);
				wheelMain = new WheelMain(endPickerView, 0);
				wheelMain.screenheight = endScreenInfo.getHeight();
				wheelMain.initDateTimePicker(year, month, day, hour, min);
				new AlertDialog.Builder(this).setTitle("选择时间").setView(endPickerView).setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						endTime.setText(wheelMain.getTime());
						endTime.setBackgroundResource(R.drawable.profile_signature_bg);
						endtime = beginTime.getText().toString();
					}
				}).setNegativeButton("取消", null).show();
			}

			break;

		case R.id.submit_confirm_order:
			/**
			 * 提交订单
			 */
			if (validataName() && validatePhone()&&validataTime())
			{
				// Blocks repeat taps while the request runs; onPostExecute enables the button
				// again.
				confirmorder.setClickable(false);
				new submitOrderTask().execute();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 当其他activity返回的时候调用此方法
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		// When the activity started with this request code reports RESULT_OK, that result is
		// passed back and this screen closes too.
		case 60:// 如果處理成功則關閉該activity
			if (resultCode == RESULT_OK)
			{
				setResult(RESULT_OK);
				this.finish();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 提交订单异步加载
	 */
	class submitOrderTask extends AsyncTask<Void, Void, String>
	{
		@Override
		protected String doInBackground(Void... params)
		{
			mleaveword = leaveword.getText().toString();
			JSONObject allData = new JSONObject();
			try
			{
				// The order count is always "1"; the price goes out twice, as passed in
				// ORDERPRICE_YUAN and formatted to two decimals in ORDERPRICE.
				allData.put("USERID", userid);
				allData.put("SHOPID", shopid);
				allData.put("ORDERNUM", "1");
				allData.put("ORDERPEOPLE", mName);
				allData.put("ORDERPHONE", mPhone);
				allData.put("ORDERMESSAGE", mleaveword);
				allData.put("ORDERSTARTTIME", begintime);
				allData.put("ORDERENDTIME", endtime);
				allData.put("ORDERPRICE_YUAN", totalprice_yuan);
				DecimalFormat df = new DecimalFormat("######0.00"); //$NON-NLS-1$
				allData.put("ORDERPRICE", df.format(totalprice) + "");
				// With no product list, temp stays null, and putting a null value leaves ProList
				// out of the body.
				JSONArray temp=null;
				if(prolist!=null){
				 temp = new JSONArray(
						prolist);
				}
				allData.put("ProList", temp);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			String data_params = allData.toString();
			// Sent as the request code alongside the JSON body; the returned string is the raw
			// response, null meaning none.
			String code_params = "O012_2";
			String myData = ConnectUtils.Post_Myparams(data_params, code_params);
			return myData;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			confirmorder.setClickable(true);
			// A null result, meaning no response, changes nothing else on screen.
			if (result != null)
			{
				try
				{
					JSONObject myDataObj = new JSONObject(result);
					// Recode 1 proceeds to payment, 2 shows the server's Remsg, and any other
					// value does nothing; a missing Recode throws and is caught below.
					int reco = myDataObj.getInt("Recode");
					String Rmg = myDataObj.optString("Remsg");
					if (reco == 1)
					{

						/**
						 * 获取返回的订单附加信息
						 */
						String orderprice_pay =myDataObj.getString("ORDERPRICE_PAY");
						String discountDesc=myDataObj.getString("ORDERACOUNT");
						
						/**
						 * 获取返回的订单ID，进入支付页面
						 */
						
						Bundle bundle = new Bundle();
						// The whole response goes to the payment screen as "returndata", and
						// "from" is 1.
						bundle.putString("returndata", result);
						bundle.putString("orderprice_pay", orderprice_pay);
						bundle.putString("discountDesc", discountDesc);
						bundle.putInt("from", 1);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(SubmitOrderNewActivity.this, PayNewActivity.class);
						startActivity(intent);
						// Closes this screen after starting payment, so going back skips the form.
						finish();
						new Handler().postDelayed(new Runnable()
						{
							public void run()
							{
								confirmorder.setClickable(true);
							}
						}, 5000);

					} else if (reco == 2)
					{
						Toast.makeText(mContext, Rmg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

		}

	}
}
