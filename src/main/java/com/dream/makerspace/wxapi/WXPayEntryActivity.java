/*
 * Shows the outcome of a WeChat payment in one of two layouts, chosen by the static
 * Constants.payStyle (998 for a store order, 999 for an activity ticket). onCreate binds the views
 * for that layout and then hands the launching intent to the WeChat API, and onNewIntent does the
 * same for later intents. The SDK reports the result through onResp. On success, onResp reveals
 * the hidden result panel and starts PaidTask, which posts the user and order ids to the server.
 * On failure or cancellation, it shows a toast and finishes. All displayed details come from
 * static Constants fields, so those fields must be set before this screen opens.
 */
package com.dream.makerspace.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.Constants;
import com.dream.makerspace.R;
import com.dream.makerspace.personal.RegistrationActivitiesNewListActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.TopBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler,View.OnClickListener{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    /**
     * Created at the end of onCreate, and onNewIntent uses it too, so it relies on onCreate having
     * run first.
     */
    private IWXAPI api;
    
	/**
	 * ll_space_pay_result belongs to the 998 layout and ll_pay_result to the 999 layout, so only
	 * one of them is bound in any instance.
	 */
	private LinearLayout ll_pay_result,ll_space_pay_result,ll_back;
	private TextView tv_ac_partyname,tv_ac_ticketname,tv_ac_price,tv_ac_address,tv_ac_time;
	private TextView to_registed_party_list,pay_price1,pay_time1;
	
	private TopBar mTopbar;
	private TextView payTime;
	private LinearLayout paySuccessBack;
	private TextView  paySuccessTitle, paySuccessDes,paytype,payPrice;
	DisplayImageOptions options; 
	private String ordertime;
    private ImageView paySuccessImg;
    
     /**
      * Field initializer holding this activity, used by the top bar, PaidTask and its toast.
      */
     Context mContext = WXPayEntryActivity.this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//支付存储场馆,显示一个新界面，请勿删除
		if(998==Constants.payStyle)
		{
		  // For 998 the order is views, then click handlers, then the top bar; if payStyle is
		  // neither 998 nor 999, no branch runs and no layout is set.
		  setContentView(R.layout.paysuccess_store_activity);
		  initViews2();
		  initEvents2();
		  initTopBar();
		}else if(999==Constants.payStyle){
		  //支付活动,显示原来的界面,请勿删除
          setContentView(R.layout.wxpayresultactivity);
		  // initEvents needs initViews to have found ll_back and to_registed_party_list first, or
		  // its calls throw NullPointerException.
		  initViews();
		  initEvents();
		}
		
     // Created after the views are bound, so any response delivered to onResp finds them in place.
     api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
     api.handleIntent(getIntent(), this);
    }



	private void initTopBar()
	{
		mTopbar=(TopBar)findViewById(R.id.topBar);
		mTopbar.setTitleText("支付结果");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.search_new));
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
		
		@Override
		public void rightClick() {
		}
		
		@Override
		public void leftClick() {
			finish();
		}
		  });
		// Shows button 0 and hides button 1; leftClick finishes the activity while rightClick does
		// nothing.
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
   }
	
	private void initViews2(){
		
		//布局设置后，需要隐藏起来
		ll_space_pay_result = (LinearLayout) findViewById(R.id.ll_space_pay_result);
		// An alpha of 1 out of 255 leaves the panel nearly transparent, and onResp switches it to
		// alpha 255 when it shows the panel.
		ll_space_pay_result.setBackgroundColor(Color.argb(1, 243, 243, 243));
		ll_space_pay_result.setVisibility(View.GONE);
		
		paySuccessBack=(LinearLayout) findViewById(R.id.ll_paysuccess_back);
		paySuccessImg=(ImageView) findViewById(R.id.pay_success_img);
	    paySuccessTitle=(TextView) findViewById(R.id.pay_success_title);
		paySuccessDes=(TextView) findViewById(R.id.pay_success_desc);
		payTime=(TextView) findViewById(R.id.pay_time);
		
		paytype=(TextView) findViewById(R.id.pay_type);
		payPrice=(TextView) findViewById(R.id.pay_price);
		// The time shown is when this screen was built, not when WeChat reported the result.
		ordertime = getCurrentTime();

		// A corner radius of 0 gives square corners, and images are cached both in memory and on
		// disc.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory().cacheOnDisc().build();
		  ImageLoader.getInstance().displayImage(Constants.shopimg,paySuccessImg,options);
		  paySuccessTitle.setText(Constants.shopname);
		  paySuccessDes.setText(Constants.shopdesc);
		  // The yuan sign is prefixed to the raw value, so an orderprice of 25 shows as ¥25.
		  payPrice.setText("¥"+Constants.orderprice);
		  payTime.setText(ordertime);
		  paytype.setText("微信支付");
	}
	
	
	private void initViews3(){

		paySuccessImg=(ImageView) findViewById(R.id.pay_success_img);
	    paySuccessTitle=(TextView) findViewById(R.id.pay_success_title);
		payPrice=(TextView) findViewById(R.id.pay_price);
		payTime=(TextView) findViewById(R.id.pay_time);
		paytype=(TextView) findViewById(R.id.pay_type);
		
		ordertime = getCurrentTime();
		
		pay_price1 = (TextView) findViewById(R.id.pay_price1);
		pay_time1 = (TextView) findViewById(R.id.pay_time1);
		
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory().cacheOnDisc().build();
		ImageLoader.getInstance().displayImage(Constants.shopimg, paySuccessImg,
				options);
		paySuccessTitle.setText(Constants.shopname);
		paySuccessDes.setText(Constants.shopdesc);
		payPrice.setText("¥" + Constants.orderprice);
		payTime.setText(ordertime);
		paytype.setText("微信支付");
	}
	private void initEvents2()
	  {
    	// Guarded because findViewById returns null when the layout lacks that id.
    	if(paySuccessBack!=null)
    		paySuccessBack.setOnClickListener(this);
	  }
	
	private void initViews( ){
		
		//布局设置后，需要隐藏起来
		ll_pay_result = (LinearLayout) findViewById(R.id.ll_pay_result);
		ll_pay_result.setVisibility(View.GONE);
		tv_ac_partyname = (TextView) findViewById(R.id.tv_ac_partyname);
		tv_ac_ticketname = (TextView) findViewById(R.id.tv_ac_ticketname);
		tv_ac_price = (TextView) findViewById(R.id.tv_ac_price);
		tv_ac_address = (TextView) findViewById(R.id.tv_ac_address);
		tv_ac_time = (TextView) findViewById(R.id.tv_ac_time);
		
		to_registed_party_list = (TextView) findViewById(R.id.to_registed_party_list);	
		ll_back = (LinearLayout) findViewById(R.id.ll_back);

	}
	private void initEvents( ){
		ll_back.setOnClickListener(this);
		to_registed_party_list.setOnClickListener(this);
	}

	/**
	 * Uses the default locale and time zone, giving a value like 2000-01-31 08:05:09 in 24-hour
	 * form.
	 */
	private String getCurrentTime() {
		 SimpleDateFormat  formatter = new SimpleDateFormat  ("yyyy-MM-dd HH:mm:ss");      
		 Date curDate =  new Date(System.currentTimeMillis());//获取当前时间       
		 String str = formatter.format(curDate); 
		 return str;
	}
	/**
	 * When WeChat returns to an already running instance, the new intent replaces the stored one
	 * and is passed to the API, so its response reaches onResp.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	/**
	 * Requests from WeChat are ignored; only payment responses are handled.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 5: 微信支付的回调类型
		if (resp.getType() == 5) {
			// Follows the same payStyle split as onCreate, so each branch touches only the views
			// that its layout bound.
			if (998 == Constants.payStyle) {
				// errCode 0 shows the panel and confirms the order, while -1 and -2 show a toast
				// and close; any other code matches no branch, leaving the panel hidden and the
				// activity open.
				if (resp.errCode == 0) {
					// 布局设置后，需要显示起来
					ll_space_pay_result.setVisibility(View.VISIBLE);
					// 设置背景颜色
					ll_space_pay_result.setBackgroundColor(Color.argb(255, 243,
							243, 243));
					// The server is told about the order only on errCode 0.
					new PaidTask().execute();
				} else if (-1 == resp.errCode) {
					Toast.makeText(WXPayEntryActivity.this, "交易错误",
							Toast.LENGTH_SHORT).show();
					// Finishes 2000 ms later through a Handler on the calling thread, so the toast
					// appears over this screen first.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							finish();
						}
					}, 2000);

				} else if (-2 == resp.errCode) {
					Toast.makeText(WXPayEntryActivity.this, "支付取消",
							Toast.LENGTH_SHORT).show();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							finish();
						}
					}, 2000);
				}
			} else if (999 == Constants.payStyle) {

				if (resp.errCode == 0) {

					ll_pay_result.setBackgroundColor(R.color.divide_background);
					// 布局设置后，需要显示起来
					ll_pay_result.setVisibility(View.VISIBLE);

					// 设置背景颜色
					ll_pay_result.setBackgroundColor(Color.argb(255, 243, 243,
							243));
					// Ticket details are copied from static Constants fields, so they show
					// whatever the previous screen stored there.
					tv_ac_partyname.setText(Constants.activityName);
					tv_ac_ticketname.setText(Constants.ticketName);
					tv_ac_price.setText(Constants.ticketPrice);
					tv_ac_address.setText(Constants.ticketAddress);
					tv_ac_time.setText(Constants.ticketTime);
					new PaidTask().execute();

				} else if (-1 == resp.errCode) {
					Toast.makeText(WXPayEntryActivity.this, "交易错误",
							Toast.LENGTH_SHORT).show();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							finish();
						}
					}, 2000);

				} else if (-2 == resp.errCode) {
					Toast.makeText(WXPayEntryActivity.this, "支付取消",
							Toast.LENGTH_SHORT).show();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							finish();
						}
					}, 2000);
				}
			}
		}
	}

	/**
	 * 微信答复已付款：告诉后台（998 空间订单 O138，999 门票订单 A139，订单是 Constants.orderId），
	 * 记下后才返回 RESULT_OK，付款的页面接着显示结果（O137 取券码）。
	 */
	class PaidTask extends AsyncTask<Void, Void, String> {
		/**
		 * Runs on a worker thread. Both the order key and the request code follow payStyle, so 998
		 * sends ORDERID and any other value, including 999, sends ACTIVITYORDERID.
		 */
		@Override
		protected String doInBackground(Void... params) {
			JSONObject json = new JSONObject();
			try {
				json.put("USERID", new SharedPreferenceUtil(mContext, "userInfo").getId());
				json.put(998 == Constants.payStyle ? "ORDERID" : "ACTIVITYORDERID", Constants.orderId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return ConnectUtils.Post_Myparams(json.toString(), 998 == Constants.payStyle ? "O138" : "A139");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Only a Recode of 1 sets RESULT_OK. Any other code, a missing Recode key or an
				// unparsable body falls through to the network toast.
				if (new JSONObject(result).getInt("Recode") == 1) {
					// The activity is not finished here, so the result panel stays on screen.
					setResult(RESULT_OK);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Toast.makeText(mContext, "请检查网络设置", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// One listener serves both layouts. ll_back and ll_paysuccess_back both finish, while
		// to_registed_party_list opens the registration list on top of this screen.
		switch (v.getId()) {
		case R.id.to_registed_party_list:
			Intent intent = new Intent();
			intent.setClass(WXPayEntryActivity.this, RegistrationActivitiesNewListActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_paysuccess_back:
			finish();
			break;
		default:
			break;
		}
	}
}
