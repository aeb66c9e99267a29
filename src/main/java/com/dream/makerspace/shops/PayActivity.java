/*
 * Shows a store order parsed from the JSON in the "returndata" extra and chains up to two screens
 * by request code. Paying in store opens the result screen directly; WeChat payment first fills
 * static Constants fields and opens WXPayEntryActivity, and only its RESULT_OK leads on to the
 * result screen. A RESULT_OK from the result screen is passed back to this screen's caller before
 * it closes, so each step reports success upward.
 */
package com.dream.makerspace.shops;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.makerspace.Constants;
import com.dream.makerspace.R;
import com.dream.makerspace.views.TopBar;
import com.dream.makerspace.wxapi.WXPayEntryActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺订单支付：订单("returndata")、应付金额(orderprice_pay)、优惠(discountDesc)；
 * 到店支付 -> PaySuccessStoreActivity(payway 0)，微信支付 -> 微信(结果回到WXPayEntryActivity)，
 * 付款成功后同样进入 PaySuccessStoreActivity(payway 2)
 */
public class PayActivity extends Activity implements View.OnClickListener {
	Context mContext = this;
	private TopBar mTopbar;
	/**
	 * Request code for the result screen; REQUEST_WXPAY tells the payment screen's answer apart in
	 * onActivityResult.
	 */
	private final int RequestCode = 61;
	private static final int REQUEST_WXPAY = 62;
	String returndata, orderprice_pay, discountDesc;
	String shopname, shopdesc, shopimg, ordercode, orderprice, orderid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_activity);
		Bundle bundle = getIntent().getExtras();
		returndata = bundle.getString("returndata");
		orderprice_pay = bundle.getString("orderprice_pay");
		discountDesc = bundle.getString("discountDesc");
		// A parse failure keeps the fields read before it and leaves the rest null; the screen
		// still shows, and labels built by concatenation then read null.
		try {
			JSONObject order = new JSONObject(returndata);
			shopname = order.getString("SHOPNAME");
			shopdesc = order.getString("SHOPDESC");
			shopimg = order.getString("SHOPIMG");
			ordercode = order.getString("ORDERCODE");
			orderprice = order.getString("ORDERPRICE");
			orderid = order.getString("ORDERID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("支付订单");
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			public void rightClick() {
			}

			public void leftClick() {
				finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);

		// Radius 0 keeps the shop image square; it is cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false)).cacheInMemory().cacheOnDisc().build();
		ImageLoader.getInstance().displayImage(shopimg, (ImageView) findViewById(R.id.pay_shop_img), options);
		((TextView) findViewById(R.id.pay_shop_name)).setText(shopname);
		((TextView) findViewById(R.id.pay_shop_desc)).setText(shopdesc);
		((TextView) findViewById(R.id.pay_order_code)).setText("订单号：" + ordercode);
		((TextView) findViewById(R.id.pay_order_price)).setText("订单金额：￥" + orderprice);
		((TextView) findViewById(R.id.pay_discount)).setText("优惠：" + discountDesc);
		((TextView) findViewById(R.id.pay_price_pay)).setText("应付金额：￥" + orderprice_pay);
		findViewById(R.id.pay_store).setOnClickListener(this);
		findViewById(R.id.pay_weixin).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.pay_store:
			showResult(0);
			break;
		case R.id.pay_weixin:
			// WXPayEntryActivity (998: 空间订单) 显示微信返回的支付结果
			Constants.payStyle = 998;
			Constants.shopname = shopname;
			Constants.shopdesc = shopdesc;
			Constants.shopimg = shopimg;
			// The payable amount after discount, not ORDERPRICE, is what goes to payment.
			Constants.orderprice = orderprice_pay;
			Constants.orderId = orderid;
			intent.setClass(this, WXPayEntryActivity.class);
			// Started for a result so onActivityResult can move on once payment reports RESULT_OK;
			// any other result leaves this screen open for another attempt.
			startActivityForResult(intent, REQUEST_WXPAY);
			break;
		default:
			break;
		}
	}

	/** 支付结果页：payway 0 到店支付，2 微信 */
	private void showResult(int payway) {
		Intent intent = new Intent(this, PaySuccessStoreActivity.class);
		intent.putExtra("returndata", returndata);
		intent.putExtra("payway", payway);
		// Started for a result under RequestCode, so a successful result screen can also close
		// this one.
		startActivityForResult(intent, RequestCode);
	}

	/** 微信付款成功后进入结果页；结果页返回RESULT_OK时(订单完成)，同样返回给提交订单页并关闭 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed payment, or Back from the result screen without RESULT_OK, leaves
		// this screen open.
		if (requestCode == REQUEST_WXPAY && resultCode == RESULT_OK) {
			showResult(2);
		} else if (requestCode == RequestCode && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
