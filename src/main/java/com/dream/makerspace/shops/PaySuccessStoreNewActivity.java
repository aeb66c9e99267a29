/*
 * Shows the result of a paid or booked store order, confirmed by a server lookup. onCreate reads
 * the order JSON, a payment-way int and a from flag from the intent, and loads the user id from
 * the userInfo preferences. It then sets up the views and starts GetCodeTask. That task posts the
 * order id and user id in the background through getCodeInfo. Only when the reply's Recode is 1
 * does it fill in the image, title, price, times and the returned order number; on any other code
 * a toast shows Remsg, and the order views stay as the layout defines them.
 */
package com.dream.makerspace.shops;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.R;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.NoScrollListView;
import com.dream.makerspace.views.TopBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaySuccessStoreNewActivity extends Activity implements
		View.OnClickListener {

	private TopBar mTopbar;
	Context mContext = this;
	private ImageView paySuccessImg;
	private TextView paySuccessTitle, pay_price1, pay_time1,
			payTime, payPrice, paytype;
	Bundle bundle;
	DisplayImageOptions options;
	String returndata, ordertime;
	String shopid, shopname, shopimg, shopdesc,
			userid, orderid, ordercode, orderstatus, orderpeople, orderphone,
			ordermessage, orderstartime, orderprice, productId;
	int payway;
	private SharedPreferenceUtil mSharedPreferenceUtil;
	private String userId;

	private NoScrollListView nlv_listview;

	private TextView tv_pay_arrive;
	private TextView tv_pay_code;
	private TextView revert_to_info;
	private TextView tv_foward;
	private TextView textView_success;
	private int from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_success_new_activity);
		
		// The server request sends this preference userId. The USERID parsed from returndata is
		// kept separately in userid.
		mSharedPreferenceUtil = new SharedPreferenceUtil(mContext, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		bundle = getIntent().getExtras();
		
		if (bundle != null) {
			returndata = bundle.getString("returndata");
			payway = bundle.getInt("payway");
			// from defaults to 0 when absent. It chooses both the product-id key below and which
			// exit control is shown.
			from = bundle.getInt("from");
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
				// Both branches read the first element of OrderDetailList and differ only in key
				// spelling: PRODCUTID when from is 1, productid otherwise. An empty array makes
				// getJSONObject(0) throw, which leaves productId null while the fields above are
				// already set.
				if(from == 1) {
					JSONArray ja = myDataObj.getJSONArray("OrderDetailList");
					JSONObject optJSONObject = ja.getJSONObject(0);
					productId = optJSONObject.optString("PRODCUTID");
				} else {
					JSONArray ja = myDataObj.getJSONArray("OrderDetailList");
					JSONObject optJSONObject = ja.getJSONObject(0);
					productId = optJSONObject.optString("productid");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		initTopBar();
		initViews();
		initEvents();
		// Started last so that every view the task's onPostExecute writes to has already been
		// found by initViews.
		new GetCodeTask().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("PaySuccessStoreNewActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("PaySuccessStoreNewActivity");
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
				// Finishes without setResult, unlike the back key, so the caller gets
				// RESULT_CANCELED.
				finish();
			}

		});

		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}

	private void initViews() {
		paySuccessImg = (ImageView) findViewById(R.id.pay_success_img);
		paySuccessTitle = (TextView) findViewById(R.id.pay_success_title);
		payTime = (TextView) findViewById(R.id.pay_time);
		paytype = (TextView) findViewById(R.id.pay_type);
		payPrice = (TextView) findViewById(R.id.pay_price);

		// Computed now but shown only once the server confirms; it is the device time at screen
		// setup, not the order time.
		ordertime = getCurrentTime();

		pay_price1 = (TextView) findViewById(R.id.pay_price1);
		pay_time1 = (TextView) findViewById(R.id.pay_time1);
		revert_to_info = (TextView) findViewById(R.id.revert_to_info);
		tv_pay_arrive = (TextView) findViewById(R.id.tv_pay_arrive);
		tv_pay_code = (TextView) findViewById(R.id.tv_pay_code);
		textView_success = (TextView) findViewById(R.id.textView_success);
		tv_foward = (TextView) findViewById(R.id.tv_foward);
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory().cacheOnDisc().build();
		
		// Any payway other than 0 and 1 hides the payment-type view.
		if (payway == 0) {
			paytype.setText("到店支付");
		} else if (payway == 1) {
			paytype.setText("支付宝支付");
		} else {
			paytype.setVisibility(View.GONE);
		}
		// from 1 keeps revert_to_info and hides tv_foward. Any other value shows tv_foward and
		// hides revert_to_info, so exactly one exit control is visible.
		if(from == 1) {
			tv_foward.setVisibility(View.GONE);
		}else {
			tv_foward.setVisibility(View.VISIBLE);
			revert_to_info.setVisibility(View.GONE);
		}
	}

	private void initEvents() {
		revert_to_info.setOnClickListener(this);
		tv_foward.setOnClickListener(this);
	}

	private String getCurrentTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date currentTime = new Date();
		String time = format.format(currentTime);
		return time;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false even after finishing, so the key event is not reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(RESULT_OK);
			finish();
		}
		return false;
	}

	/**
	 * Runs on the background thread from GetCodeTask. The request body holds ORDERID from
	 * returndata and the preference user id, and is posted with the code O137 through
	 * ConnectUtils. The reply string is returned unparsed.
	 */
	private String getCodeInfo() {
		JSONObject json = new JSONObject();
		try {
			json.put("ORDERID", orderid);
			json.put("USERID", userId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "O137";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both exit controls finish without setting a result.
		case R.id.revert_to_info:
		case R.id.tv_foward:
			finish();
			break;
		default:
			break;
		}
	}
	class GetCodeTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return getCodeInfo();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null reply leaves the screen unchanged and shows no message.
			if (result != null) {
				JSONObject jb;
				try {
					jb = new JSONObject(result);
					// optInt gives 0 when Recode is missing, which takes the failure branch. The
					// toast then shows Remsg, which is an empty string if that key is also absent.
					int code = jb.optInt("Recode");
					String rmg = jb.optString("Remsg");
					if(code == 1) {
						String orderNum = jb.optString("ORDERNUM");
						ImageLoader.getInstance().displayImage(shopimg,
								paySuccessImg, options);
						paySuccessTitle.setText(shopname);
						payPrice.setText("¥" + orderprice);
						payTime.setText(ordertime);
						tv_pay_arrive.setText(orderstartime);
						tv_pay_code.setText(orderNum);
						// Only payway 0 gets the booking-success text; 1 and every other value get
						// the purchase-success text.
						if (payway == 0) {
							textView_success.setText("预约成功");
						} else {
							textView_success.setText("购买成功");
						}
					} else {
						Toast.makeText(mContext, rmg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
	}
}
