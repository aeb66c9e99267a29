/*
 * Shows a confirmation screen after a store order is paid or booked. onCreate reads a JSON string
 * and a payment-way int from the launching intent's extras and copies the order fields into member
 * strings. It then builds the top bar, fills the views from those strings and wires the back
 * control. The views are filled only once, in initViews, so the parsing has to finish first. The
 * hardware back key and the back layout both finish with RESULT_OK, while the top bar's left
 * button finishes without setting a result.
 */
package com.dream.makerspace.shops;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.views.TopBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySuccessStoreActivity extends Activity implements View.OnClickListener{
	
	private TopBar mTopbar;
	Context mContext=this;
	private ImageView paySuccessImg;
	private TextView paySuccessTitle,pay_price1,pay_time1,
					paySuccessDes,payTime,payPrice,paytype;
	Bundle bundle;
	DisplayImageOptions options;
	String returndata,ordertime;
	String shopid,shopname,shopimg,shopdesc,
	userid,orderid,ordercode,orderstatus,
	orderpeople,orderphone,ordermessage,orderstartime,orderprice;
	private TextView tv_pay_arrive;
	int payway;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paysuccess_store_activity);
		// Without extras every string field stays null and payway keeps 0, so the screen takes the
		// pay-at-store branch.
		bundle=getIntent().getExtras();
		if(bundle!=null){
			returndata = bundle.getString("returndata");
			payway = bundle.getInt("payway");
			// getString throws on the first missing key. Fields read before it keep their values,
			// the rest stay null, and the exception is only logged.
			try {
				JSONObject myDataObj = new JSONObject(returndata);
				shopid = myDataObj.getString("SHOPID");
				shopname = myDataObj.getString("SHOPNAME");
				shopdesc = myDataObj.getString("SHOPDESC");
				shopimg = myDataObj.getString("SHOPIMG");
				userid = myDataObj.getString("USERID");
				orderid = myDataObj.getString("ORDERID");
				ordercode = myDataObj.getString("ORDERCODE");
				orderstatus = myDataObj.getString("ORDERSTATUS");
				orderpeople = myDataObj.getString("ORDERPEOPLE");
				orderphone = myDataObj.getString("ORDERPHONE");
				ordermessage = myDataObj.getString("ORDERMESSAGE");
				orderstartime = myDataObj.getString("ORDERSTARTTIME");
				orderprice = myDataObj.getString("ORDERPRICE");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		// Order matters here: initViews reads the fields parsed above.
		initTopBar();
		initViews();
		initEvents();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics session and page timing are paired with onPause, and the page name must be the
		// same in both calls.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("PaySuccessStoreActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("PaySuccessStoreActivity");
	}
	
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("支付结果");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(
				R.drawable.search_new));

		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {

			}

			@Override
			public void leftClick() {
				// Finishes without setResult, so the caller receives the default RESULT_CANCELED
				// instead of the RESULT_OK that the back key and back layout send.
				finish();
			}

		});
		
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}
	
	private void initViews() {
		paySuccessImg=(ImageView) findViewById(R.id.pay_success_img);
		paySuccessTitle=(TextView) findViewById(R.id.pay_success_title);
		paySuccessDes=(TextView) findViewById(R.id.pay_success_desc);
		payTime=(TextView) findViewById(R.id.pay_time);
		paytype=(TextView) findViewById(R.id.pay_type);
		payPrice=(TextView) findViewById(R.id.pay_price);
		
		// The time shown is the device clock when the screen is built, formatted by
		// getCurrentTime; it is not a time taken from returndata.
		ordertime=getCurrentTime();
		
		pay_price1=(TextView) findViewById(R.id.pay_price1);
		pay_time1=(TextView) findViewById(R.id.pay_time1);
		// The shop image is cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(0, false))
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		ImageLoader.getInstance().displayImage(shopimg, paySuccessImg, options);
		paySuccessTitle.setText(shopname);
		paySuccessDes.setText(shopdesc);
		payPrice.setText("¥"+orderprice);
		payTime.setText(ordertime);
		// payway 0 also relabels the price and time captions, 1 only sets the payment-type text,
		// and any other value hides the payment-type view.
		if(payway==0){
			pay_price1.setText("应付金额");
			pay_time1.setText("下单时间");
			paytype.setText("到店支付");
		}else if(payway==1){
			paytype.setText("支付宝支付");	
		}else{
			paytype.setVisibility(View.GONE);
		}
		
	}

	private void initEvents() {
		findViewById(R.id.ll_paysuccess_back).setOnClickListener(this);
	}
	
	private String getCurrentTime() {
		// A new formatter is made on each call and gives the date followed by 24-hour time, for
		// example 14:05:09.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date currentTime = new Date();
		String time = format.format(currentTime);
		return time;
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any other key also falls through to return false, so this handler never reports the
		// event as consumed.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.setResult(RESULT_OK);
			finish();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
				case R.id.ll_paysuccess_back:
					// Sends the same result as the back key, so the caller sees RESULT_OK from
					// either control.
					this.setResult(RESULT_OK);
					finish();
					break;
			default:
				break;
		}
	}

}
