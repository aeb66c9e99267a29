/*
 * Shows an order from the "returndata" JSON, either as returned when the order was placed or as
 * rebuilt by the order list, and lets the user pick store or WeChat payment. Every field is read
 * with optString, and the product lines may arrive as a JSON array or as its string form with
 * lowercase keys. Store payment opens the result screen at once; WeChat payment goes through
 * WXPayEntryActivity first and reaches the result screen only on RESULT_OK. Unlike PayActivity,
 * any return from the result screen closes this one with RESULT_OK.
 */
package com.dream.makerspace.shops;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dream.makerspace.Constants;
import com.dream.makerspace.R;
import com.dream.makerspace.views.TopBar;
import com.dream.makerspace.wxapi.WXPayEntryActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付订单：显示订单（"returndata"，即 O012_2 的返回或订单列表重组的订单）、优惠和应付金额，
 * 选微信支付或到店支付。微信的支付结果由 WXPayEntryActivity 接收（Constants.payStyle 998），
 * 付款成功后与到店支付一样进入 PaySuccessStoreNewActivity（O137 取券码）。
 * "from" 原样交给结果页：1 来自填写订单，0 来自订单列表。
 */
public class PayNewActivity extends Activity implements View.OnClickListener {

	/**
	 * Request codes that let onActivityResult tell the payment screen's answer from the result
	 * screen's.
	 */
	private static final int REQUEST_WXPAY = 1;
	private static final int REQUEST_RESULT = 2;

	Context mContext = this;
	private TopBar mTopbar;
	private TextView tv_pn_shopname, tv_pn_product, tv_pn_time, tv_pn_price, tv_pn_discount, tv_pn_pay, tv_pn_confirm;
	private RadioButton rb_pn_shop;

	private String returndata, orderpricePay, discountDesc;
	private int from;
	/**
	 * product defaults to empty, so its label shows nothing when the order has no lines or parsing
	 * fails.
	 */
	private String shopname, shopdesc, shopimg, product = "", orderprice, time, orderid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_new_activity);
		Bundle bundle = getIntent().getExtras();
		returndata = bundle.getString("returndata");
		orderpricePay = bundle.getString("orderprice_pay");
		discountDesc = bundle.getString("discountDesc");
		from = bundle.getInt("from");
		try {
			JSONObject order = new JSONObject(returndata);
			shopname = order.optString("SHOPNAME");
			shopdesc = order.optString("SHOPDESC");
			shopimg = order.optString("SHOPIMG");
			orderprice = order.optString("ORDERPRICE");
			orderid = order.optString("ORDERID");
			// Missing times give " ~ " with empty sides, because optString returns an empty
			// string.
			time = order.optString("ORDERSTARTTIME") + " ~ " + order.optString("ORDERENDTIME");
			// 订单列表交来的商品是字符串形式、键为小写
			Object lines = order.opt("OrderDetailList");
			// A JSONArray is used as is; anything else is turned into text and parsed, so an
			// absent key (the text null) makes JSONArray throw and the product stays empty.
			JSONArray ja = lines instanceof JSONArray ? (JSONArray) lines : new JSONArray(String.valueOf(lines));
			if (ja.length() > 0) {
				JSONObject first = ja.getJSONObject(0);
				// Only the first line's name is shown; uppercase PRODUCTNAME is preferred, with
				// lowercase productname as the fallback.
				product = first.has("PRODUCTNAME") ? first.optString("PRODUCTNAME") : first.optString("productname");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		initTopBar();
		initViews();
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

	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("支付订单");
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

	private void initViews() {
		tv_pn_shopname = (TextView) findViewById(R.id.tv_pn_shopname);
		tv_pn_product = (TextView) findViewById(R.id.tv_pn_product);
		tv_pn_time = (TextView) findViewById(R.id.tv_pn_time);
		tv_pn_price = (TextView) findViewById(R.id.tv_pn_price);
		tv_pn_discount = (TextView) findViewById(R.id.tv_pn_discount);
		tv_pn_pay = (TextView) findViewById(R.id.tv_pn_pay);
		tv_pn_confirm = (TextView) findViewById(R.id.tv_pn_confirm);
		rb_pn_shop = (RadioButton) findViewById(R.id.rb_pn_shop);
		tv_pn_shopname.setText(shopname);
		tv_pn_product.setText(product);
		tv_pn_time.setText(time);
		tv_pn_price.setText("¥" + orderprice);
		tv_pn_discount.setText(discountDesc);
		tv_pn_pay.setText("¥" + orderpricePay);
		tv_pn_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_pn_confirm) {
			// The checked store radio button means pay in store; otherwise payment goes to WeChat.
			if (rb_pn_shop.isChecked()) {
				showResult(0);
			} else {
				// 结果页按 998 显示空间订单
				Constants.payStyle = 998;
				Constants.shopname = shopname;
				Constants.shopdesc = shopdesc;
				Constants.shopimg = shopimg;
				Constants.orderprice = orderpricePay;
				Constants.orderId = orderid;
				// WeChat answers through the app's WXPayEntryActivity; the WeChat stand-in (stubs/)
				// has no WeChat app to open it, so the payment request opens it here.
				startActivityForResult(new Intent(mContext, WXPayEntryActivity.class), REQUEST_WXPAY);
			}
		}
	}

	/** 支付结果页：payway 0 到店支付，2 微信 */
	private void showResult(int payway) {
		Bundle bundle = new Bundle();
		bundle.putString("returndata", returndata);
		bundle.putInt("payway", payway);
		// from goes to the result screen unchanged.
		bundle.putInt("from", from);
		Intent intent = new Intent(mContext, PaySuccessStoreNewActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_RESULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_WXPAY && resultCode == RESULT_OK) {
			// Only RESULT_OK from payment moves on; any other result leaves this screen open for
			// another try.
			showResult(2);
		} else if (requestCode == REQUEST_RESULT) {
			// 已付款或已预约：告诉订单列表
			setResult(RESULT_OK);
			finish();
		}
	}
}
