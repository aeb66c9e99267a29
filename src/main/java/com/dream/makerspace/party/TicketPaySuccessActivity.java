/*
 * Shows a confirmation screen after a ticket payment, filling its labels from string extras passed
 * in the launching intent. onCreate copies the extras into fields before initViews writes them to
 * the views, so that order is required. The on-screen back control and the hardware back key both
 * finish with RESULT_OK, while the other link opens the registered-activities list. onResume and
 * onPause report the page's start and end to the Umeng analytics agent under one fixed page name.
 */
package com.dream.makerspace.party;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.personal.RegistrationActivitiesNewListActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TicketPaySuccessActivity extends Activity implements View.OnClickListener {
	private TextView toRegistedPartyList,payTicketPrice;
	String returndata,tickettype;
	private TextView paySuccessPartyName,paySuccessTicketName,partyAddress,partyTime;
	private LinearLayout paySuccessBack;
	Bundle bundle;
	String activityName,activityaddress,activityendtime,yingfuprice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paysuccess_ticket_activity);
		// Extras are read only when the bundle exists; otherwise every field stays null when the
		// labels are filled.
		bundle = this.getIntent().getExtras();
		if(null != bundle){
		activityName = bundle.getString("activityName");
		activityaddress = bundle.getString("activityaddress");
		activityendtime = bundle.getString("activityendtime");
		tickettype = bundle.getString("tickettype");
		yingfuprice = bundle.getString("yingfuprice");
		}
		initViews();
		initEvents();
	}
	@Override
	public void onResume() {
		super.onResume();
		// 页面统计-启动
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("TicketPaySuccessActivity");
	}
		
	@Override
	public void onPause() {
		super.onPause();
		// 页面统计-终止
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("TicketPaySuccessActivity");
	}
	private void initViews(){
		paySuccessBack = (LinearLayout)findViewById(R.id.ll_paysuccess_back);
		paySuccessPartyName = (TextView)findViewById(R.id.tv_ac_partyname);
		paySuccessTicketName = (TextView)findViewById(R.id.tv_ac_ticketname);
		payTicketPrice = (TextView)findViewById(R.id.tv_ac_price);
		partyAddress = (TextView)findViewById(R.id.tv_ac_address);
		partyTime = (TextView)findViewById(R.id.tv_ac_time);
		toRegistedPartyList = (TextView)findViewById(R.id.to_registed_party_list);
		paySuccessPartyName.setText(activityName);
		paySuccessTicketName.setText(tickettype);
		// The price is joined to a yuan sign by string concatenation, so a missing price extra
		// shows as "null" after the sign.
		payTicketPrice.setText("¥"+yingfuprice);
		partyAddress.setText(activityaddress);
		partyTime.setText(activityendtime);
	}
	private void initEvents(){
		paySuccessBack.setOnClickListener(this);
		toRegistedPartyList.setOnClickListener(this);
	}
	private String getCurrentTime(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
        String  date = formatter.format(new Date());
		return date;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key gives the caller RESULT_OK, the same result as the on-screen back control,
		// before finishing.
		if(keyCode == android.view.KeyEvent.KEYCODE_BACK){
			setResult(Activity.RESULT_OK);    
			finish();
		}
		// False is returned for every key, the back key included, so no key event is reported as
		// handled here.
		return false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_paysuccess_back:
			this.setResult(Activity.RESULT_OK);
			finish();
			break;
		// The list is started on top of this screen without finishing it or setting a result.
		case R.id.to_registed_party_list:
			Intent intent = new Intent();
			intent.setClass(this, RegistrationActivitiesNewListActivity.class);
			this.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
