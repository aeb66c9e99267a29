/*
 * Shows the details of one activity ticket order. onCreate takes the order id and activity id from
 * the launching intent and the user id from the "userInfo" preferences. Task posts the user id and
 * order id to endpoint "A054", and when the response's Recode is 1 it fills every text view from
 * the response fields. Tapping the activity name opens PartyDetailActivity with the intent's
 * activity id unless the loaded GUANID is "0". The back row closes the screen.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.party.PartyDetailActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 票订单详情
 */
public class TicketOrderDetailActivity extends Activity implements OnClickListener{
	private LinearLayout ll_back;
	private EmptyLayout error_layout;
	private TextView activity_name;
	private TextView registration_ticket_order;
	private TextView registration_contact_name;
	
	private TextView activity_time;
	private TextView activity_address;
	
	private TextView registration_phone_number;
	private TextView registration_personal_email;
	
	private TextView ticket_name;
	private TextView ticket_price;
	
	private TextView registration_industry;
	private TextView registration_company;
	
	private TextView registration_present_position;
	private TextView registration_message_information;
	
	SharedPreferenceUtil mSharedPreferenceUtil;
	String userId;
	/**
	 * Order id from the intent extra "ACTIVITYORDERID", sent with the request; null if the extra
	 * is absent.
	 */
	String ACTIVITYORDERID;
	/**
	 * Activity id from the intent extra "activityID"; passed on as "shopid" when the detail screen
	 * opens.
	 */
	String activityID;
	
	private String activityname;
	private String registrationticketorder;
	private String registrationcontactname;
	
	private String activitytime;
	private String activityaddress;

	private String registrationphonenumber;
	private String registrationpersonalemail;
	
	private String ticketname;
	private String ticketprice;
	
	private String registrationindustry;
	private String registrationcompany;
	
	private String registrationpresentposition;
	private String registrationmessageinformation;
	/**
	 * GUANID from the last successful response. It stays null until one arrives, and any value
	 * other than "0", null included, lets a name tap open the detail screen.
	 */
	private String guanId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_order_detail_activity);
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo"); // 登录后获取用户的信息
		userId = mSharedPreferenceUtil.getId();
		Intent intent = getIntent();
		ACTIVITYORDERID = intent.getStringExtra("ACTIVITYORDERID");
		activityID = intent.getStringExtra("activityID");
		initView();
		initEvents();
		// The load starts only after initView, because onPostExecute writes into the views found
		// there.
		new Task().execute();
	}
	
	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// Type 2 shows until a response with Recode 1 is read completely; a null response,
		// another Recode or a parse failure shows type 1, and a tap on it asks again.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a fresh Task, and that Task alone decides the next state.
				error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
				new Task().execute();
			}
		});
		
		activity_name = (TextView) findViewById(R.id.activity_name);
		registration_ticket_order = (TextView) findViewById(R.id.registration_ticket_order);
		registration_contact_name = (TextView) findViewById(R.id.registration_contact_name);
		
		activity_time = (TextView) findViewById(R.id.activity_time);
		activity_address = (TextView) findViewById(R.id.activity_address);
		
		registration_phone_number = (TextView) findViewById(R.id.registration_phone_number);
		registration_personal_email = (TextView) findViewById(R.id.registration_personal_email);
	
		ticket_name = (TextView) findViewById(R.id.ticket_name);
		ticket_price = (TextView) findViewById(R.id.ticket_price);
	
		registration_industry = (TextView) findViewById(R.id.registration_industry);
		registration_company = (TextView) findViewById(R.id.registration_company);
		
		registration_present_position = (TextView) findViewById(R.id.registration_present_position);
		registration_message_information = (TextView) findViewById(R.id.registration_message_information);
	}
	
	private void initEvents() {
		ll_back.setOnClickListener(this);
		activity_name.setOnClickListener(this);
	}
	
	class Task extends AsyncTask<Void,Void,String>{
		@Override
		protected String doInBackground(Void... arg0) {
			// The request carries only the user id and the order id.
			JSONObject json = new JSONObject();
			try {
				json.put("USERID", userId);
				json.put("ACTIVITYORDERID", ACTIVITYORDERID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String data_params = json.toString();
			String code_params = "A054";  // 接口编号
			String myData = ConnectUtils.Post_Myparams(data_params, code_params);
			return myData;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Setting the error state before parsing means any path that does not reach the final
			// dismiss leaves it showing, so no failure branch has to set it.
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			if (result!= null) {
				try {
					JSONObject myDataObj = new JSONObject(result);
					int Recode = myDataObj.getInt("Recode");
					if (Recode == 1) {
						// getString throws on any missing key, which jumps to the catch before a
						// single view is set, so the views are filled only after every field has
						// been read.
						activityname = myDataObj.getString("ACTIVITYNAME");
						registrationticketorder = myDataObj.getString("ACTIVITYORDERCODE");
						registrationcontactname = myDataObj.getString("USERPEOPLE");
						
						// Start and end are joined with "至", so a start of 09:00 and an end of
						// 17:00 show as "09:00至17:00".
						activitytime = myDataObj.getString("ACTIVITYTIME")+"至"+myDataObj.getString("ACTIVITYENDTIME");
						activityaddress = myDataObj.getString("ACTIVITYADDRESS");
						
						registrationphonenumber = myDataObj.getString("USERTEL");
						registrationpersonalemail = myDataObj.getString("USEREMAIL");
						
						ticketname = myDataObj.getString("TICKETNAME");
						ticketprice = myDataObj.getString("TICKETPRICE");
						
						registrationindustry = myDataObj.getString("ACTIVITYREPORTHANGYE");
						registrationcompany = myDataObj.getString("ACTIVITYREPORTCOMPANY");
						
						registrationpresentposition = myDataObj.getString("ACTIVITYREPORTZHIWEI");
						registrationmessageinformation = myDataObj.getString("ACTIVITYREPORTMESSAGE");
						guanId = myDataObj.getString("GUANID");
						
						activity_name.setText(activityname);
						registration_ticket_order.setText(registrationticketorder);
						registration_contact_name.setText(registrationcontactname);
						
						activity_time.setText(activitytime);
						activity_address.setText(activityaddress);
						
						registration_phone_number.setText(registrationphonenumber);
						registration_personal_email.setText(registrationpersonalemail);
					
						ticket_name.setText(ticketname);
						ticket_price.setText(ticketprice);
					
						registration_industry.setText(registrationindustry);
						registration_company.setText(registrationcompany);
						
						registration_present_position.setText(registrationpresentposition);
						registration_message_information.setText(registrationmessageinformation);
						error_layout.dismiss();
					}
				} catch (Exception e) {
					// Any failure here is only printed; the error layout stays up for a retry tap.
					e.printStackTrace();
				}
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
			case R.id.activity_name:
				// The extra comes from the launching intent, not from the response; only a GUANID
				// of "0" keeps the tap from doing anything.
				if (!"0".equals(guanId)) {
					Intent intent = new Intent();
					intent.putExtra("shopid", activityID);
					intent.setClass(TicketOrderDetailActivity.this, PartyDetailActivity.class);
					startActivity(intent);
				}
				
				break;
		}
	}
}
