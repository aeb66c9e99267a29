/*
 * Confirms a ticket order and sends it on to payment in one of two modes, chosen by whether an
 * order id arrived in the Intent. Without one, the form stays editable and the pay button first
 * submits the sign-up through SignUpTask, whose reply either opens the success screen or continues
 * to payWithWeChat. With one, OrderTask loads the pending order, fills and locks the form, and the
 * button goes straight to payment. The display fields are shared state: they come from the extras,
 * may be replaced by OrderTask's reply, and are copied into static Constants fields by
 * payWithWeChat.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.Constants;
import com.dream.makerspace.R;
import com.dream.makerspace.party.TicketPaySuccessActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.wxapi.WXPayEntryActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动门票订单的确认与支付（微信支付，Constants.payStyle 999）。
 * 从活动详情来（extras activityID、TICKETID 及门票、活动的显示信息）：填写报名信息，提交报名（接口A037），
 * 免费票直接进入 TicketPaySuccessActivity，其余去微信支付；
 * 从报名的活动来（extras ACTIVITYORDERID、activityID）：显示待付款订单（接口A054）再去微信支付。
 * 微信支付的结果由 wxapi.WXPayEntryActivity 向微信SDK取得并显示，付款成功时由它告诉后台（接口A139）。
 */
public class TicketOrderPayActivity extends Activity implements View.OnClickListener {

	private EmptyLayout error_layout;
	private TextView tv_pay_activity_name, tv_pay_activity_time, tv_pay_activity_address, tv_pay_ticket_name,
			tv_pay_ticket_price;
	/**
	 * The seven sign-up inputs, in FORM_KEYS order; index 0 is the name and index 1 the phone,
	 * which onClick requires and onCreate pre-fills.
	 */
	private EditText[] form;
	/** A037 / A054 的报名信息字段，与 form 一一对应 */
	private static final String[] FORM_KEYS = { "USERPEOPLE", "USERTEL", "USEREMAIL", "ACTIVITYREPORTHANGYE",
			"ACTIVITYREPORTCOMPANY", "ACTIVITYREPORTZHIWEI", "ACTIVITYREPORTMESSAGE" };
	SharedPreferenceUtil mSharedPreferenceUtil;
	/**
	 * orderId stays null for a new sign-up until SignUpTask succeeds; whether it is null decides
	 * both the startup path and what the pay button does.
	 */
	String userId, orderId, activityId, ticketId;
	String activityName, activityAddress, activityTime, activityEndTime, ticketName, ticketPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_order_pay_activity);
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		Intent intent = getIntent();
		orderId = intent.getStringExtra("ACTIVITYORDERID");
		activityId = intent.getStringExtra("activityID");
		ticketId = intent.getStringExtra("TICKETID");
		activityName = intent.getStringExtra("activityName");
		activityAddress = intent.getStringExtra("activityaddress");
		activityTime = intent.getStringExtra("activitytime");
		activityEndTime = intent.getStringExtra("activityendtime");
		ticketName = intent.getStringExtra("TICKETNAME");
		ticketPrice = intent.getStringExtra("TICKETPRICE");
		initViews();
		// No order id means a new sign-up: the ticket details from the extras are shown at once
		// and the loading overlay is dismissed without any network call.
		if (orderId == null) {
			form[1].setText(mSharedPreferenceUtil.getUserPhone());
			showOrder();
			error_layout.dismiss();
		} else {
			// An existing order is fetched; the overlay stays in its loading state until
			// OrderTask's reply dismisses it or switches it to an error state.
			new OrderTask().execute();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("TicketOrderPayActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("TicketOrderPayActivity");
	}

	private void initViews() {
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		tv_pay_activity_name = (TextView) findViewById(R.id.tv_pay_activity_name);
		tv_pay_activity_time = (TextView) findViewById(R.id.tv_pay_activity_time);
		tv_pay_activity_address = (TextView) findViewById(R.id.tv_pay_activity_address);
		tv_pay_ticket_name = (TextView) findViewById(R.id.tv_pay_ticket_name);
		tv_pay_ticket_price = (TextView) findViewById(R.id.tv_pay_ticket_price);
		// The id order must match FORM_KEYS, because both tasks pair form[i] with FORM_KEYS[i].
		int[] ids = { R.id.et_pay_people, R.id.et_pay_tel, R.id.et_pay_email, R.id.et_pay_hangye, R.id.et_pay_company,
				R.id.et_pay_zhiwei, R.id.et_pay_message };
		form = new EditText[ids.length];
		for (int i = 0; i < ids.length; i++) {
			form[i] = (EditText) findViewById(ids[i]);
		}
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.btn_ticket_pay).setOnClickListener(this);
	}

	private void showOrder() {
		tv_pay_activity_name.setText(activityName);
		// Start and end are joined with "至"; a missing extra shows as the text null.
		tv_pay_activity_time.setText(activityTime + "至" + activityEndTime);
		tv_pay_activity_address.setText(activityAddress);
		tv_pay_ticket_name.setText(ticketName);
		tv_pay_ticket_price.setText("¥" + ticketPrice);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_ticket_pay:
			// With an order already present the form is read-only, so no validation runs and
			// payment starts directly.
			if (orderId != null) {
				payWithWeChat();
			} else if (TextUtils.isEmpty(form[0].getText()) || TextUtils.isEmpty(form[1].getText())) {
				Toast.makeText(this, "请填写姓名和手机号", Toast.LENGTH_SHORT).show();
			} else {
				// The button stays disabled until SignUpTask's onPostExecute re-enables it, so
				// repeated taps cannot send a second sign-up meanwhile.
				v.setEnabled(false);
				new SignUpTask().execute();
			}
			break;
		}
	}

	/** 微信支付：支付结果页按 payStyle 999 显示门票信息 */
	private void payWithWeChat() {
		// The order and display values travel through static Constants fields; the Intent started
		// below carries no extras.
		Constants.payStyle = 999;
		Constants.activityName = activityName;
		Constants.ticketName = ticketName;
		Constants.ticketPrice = "¥" + ticketPrice;
		Constants.ticketAddress = activityAddress;
		Constants.ticketTime = activityTime + "至" + activityEndTime;
		Constants.orderId = orderId;
		Constants.refresh = true;
		startActivity(new Intent(this, WXPayEntryActivity.class));
		// RESULT_OK tells the caller an order was placed or sent to payment, and finishing means
		// Back from the payment screen does not return here.
		setResult(RESULT_OK);
		finish();
	}

	/** 提交报名（A037） */
	class SignUpTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			JSONObject json = new JSONObject();
			try {
				json.put("USERID", userId);
				json.put("ACTIVITYID", activityId);
				json.put("TICKETID", ticketId);
				for (int i = 0; i < FORM_KEYS.length; i++) {
					// Each value is sent trimmed under the matching FORM_KEYS entry.
					json.put(FORM_KEYS[i], form[i].getText().toString().trim());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return ConnectUtils.Post_Myparams(json.toString(), "A037");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The button is re-enabled before parsing, so every outcome, including a parse
			// failure, leaves it usable.
			findViewById(R.id.btn_ticket_pay).setEnabled(true);
			try {
				JSONObject jData = new JSONObject(result);
				int recode = jData.getInt("Recode");
				if (recode == 1) {
					// The new id is stored before branching because payWithWeChat copies it into
					// Constants.orderId.
					orderId = jData.getString("ACTIVITYORDERID");
					if ("1".equals(jData.getString("ACTIVITYORDERSTATUS"))) {
						// 免费票报名即完成
						Constants.refresh = true;
						// Unlike the payment path, the success screen gets its details as Intent
						// extras rather than through Constants.
						Intent intent = new Intent(TicketOrderPayActivity.this, TicketPaySuccessActivity.class);
						intent.putExtra("activityName", activityName);
						intent.putExtra("activityaddress", activityAddress);
						intent.putExtra("activityendtime", activityEndTime);
						intent.putExtra("tickettype", ticketName);
						intent.putExtra("yingfuprice", ticketPrice);
						startActivity(intent);
						setResult(RESULT_OK);
						finish();
					} else {
						payWithWeChat();
					}
				} else if (recode == 3) {
					Toast.makeText(TicketOrderPayActivity.this, "该门票已售完", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(TicketOrderPayActivity.this, "报名失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON, or lacks Recode or the order fields, lands here.
				Toast.makeText(TicketOrderPayActivity.this, "请检查网络设置", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 待付款订单（A054） */
	class OrderTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			JSONObject json = new JSONObject();
			try {
				json.put("USERID", userId);
				// Only the user and order ids are sent; all display data comes back in the reply.
				json.put("ACTIVITYORDERID", orderId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return ConnectUtils.Post_Myparams(json.toString(), "A054");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jData = new JSONObject(result);
				// A Recode other than 1 leaves the form empty and shows the no-data state instead
				// of the network error.
				if (jData.getInt("Recode") != 1) {
					error_layout.setErrorType(EmptyLayout.NODATA);
					return;
				}
				// These replace the values from the extras, so payWithWeChat later passes on what
				// the server returned.
				activityName = jData.getString("ACTIVITYNAME");
				activityAddress = jData.getString("ACTIVITYADDRESS");
				activityTime = jData.getString("ACTIVITYTIME");
				activityEndTime = jData.getString("ACTIVITYENDTIME");
				ticketName = jData.getString("TICKETNAME");
				ticketPrice = jData.getString("TICKETPRICE");
				showOrder();
				for (int i = 0; i < FORM_KEYS.length; i++) {
					// optString gives an empty string for absent keys, so missing sign-up fields
					// show blank instead of failing; each field is then disabled because an
					// existing order is not edited here.
					form[i].setText(jData.optString(FORM_KEYS[i]));
					form[i].setEnabled(false);
				}
				error_layout.dismiss();
			} catch (JSONException e) {
				// A missing key such as ACTIVITYNAME ends here, possibly after part of the order
				// was already shown.
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}
	}
}
