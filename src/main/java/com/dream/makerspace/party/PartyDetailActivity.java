/*
 * A screen showing one activity, identified by the "shopid" extra. DetailTask posts A036 and fills
 * the views from the reply. It also turns TICKETLIST into maps for TicketListViewAdapter and keeps
 * the activity's name, address and times in fields. When a ticket row is tapped, the adapter calls
 * click with the row index as the view's tag. click combines that ticket with the saved fields and
 * opens TicketOrderPayActivity. CollectTask collects the activity as type "3".
 */
package com.dream.makerspace.party;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.R;
import com.dream.makerspace.adapter.TicketListViewAdapter;
import com.dream.makerspace.personal.TicketOrderPayActivity;
import com.dream.makerspace.utils.CollectionUtil;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情（extra "shopid" 为活动ID）：活动信息与门票（接口A036），收藏（U018 类型3），
 * 点门票的“在线报名”进入 TicketOrderPayActivity 填写报名信息并支付。
 */
public class PartyDetailActivity extends Activity implements View.OnClickListener, TicketListViewAdapter.TicketCallback {

	private EmptyLayout error_layout;
	private ImageView iv_partydetail_img;
	private TextView tv_partydetail_title, tv_partydetail_type, tv_partydetail_time, tv_partydetail_address,
			tv_partydetail_shop, tv_partydetail_scan, tv_partydetail_desc, tv_partydetail_collect;
	private ListView lv_partydetail_tickets;
	SharedPreferenceUtil mSharedPreferenceUtil;
	/**
	 * userId is refreshed in onResume, so a login made elsewhere is used by later requests from
	 * this screen.
	 */
	String activityId, userId;
	/**
	 * Set only by DetailTask and read by click. Before the first successful load they are null,
	 * but no ticket rows exist then either.
	 */
	String activityName, activityAddress, startTime, endTime;
	/**
	 * Replaced with a new list on every successful load. The adapter is rebuilt with that new
	 * list, so row tags and this list always match.
	 */
	List<Map<String, Object>> ticketList = new ArrayList<Map<String, Object>>();
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.party_detail_activity);
		activityId = getIntent().getStringExtra("shopid");
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		// A corner radius of 0 draws the image unrounded, with memory and disk caching.
		options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory().cacheOnDisc().build();
		initViews();
		new DetailTask().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("PartyDetailActivity");
		// Reads the id again here because login happens in another activity. onCreate's value may
		// be stale after returning.
		userId = mSharedPreferenceUtil.getId();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("PartyDetailActivity");
	}

	private void initViews() {
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		iv_partydetail_img = (ImageView) findViewById(R.id.iv_partydetail_img);
		tv_partydetail_title = (TextView) findViewById(R.id.tv_partydetail_title);
		tv_partydetail_type = (TextView) findViewById(R.id.tv_partydetail_type);
		tv_partydetail_time = (TextView) findViewById(R.id.tv_partydetail_time);
		tv_partydetail_address = (TextView) findViewById(R.id.tv_partydetail_address);
		tv_partydetail_shop = (TextView) findViewById(R.id.tv_partydetail_shop);
		tv_partydetail_scan = (TextView) findViewById(R.id.tv_partydetail_scan);
		tv_partydetail_desc = (TextView) findViewById(R.id.tv_partydetail_desc);
		tv_partydetail_collect = (TextView) findViewById(R.id.tv_partydetail_collect);
		lv_partydetail_tickets = (ListView) findViewById(R.id.lv_partydetail_tickets);
		findViewById(R.id.ll_back).setOnClickListener(this);
		tv_partydetail_collect.setOnClickListener(this);
		// A tap on the error layout shows loading and runs the whole request again, which rebuilds
		// the ticket list too.
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
				new DetailTask().execute();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_partydetail_collect:
			if (mSharedPreferenceUtil.getIsLogin()) {
				new CollectTask().execute();
			} else {
				// A logged-out user only gets a toast and is not sent to the login screen.
				Toast.makeText(this, "请登录后收藏", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/** 门票行的“在线报名”：按钮的tag是行号 */
	@Override
	public void click(View v) {
		// Signing up needs a logged-in user. The login check happens before the ticket is looked
		// up.
		if (!mSharedPreferenceUtil.getIsLogin()) {
			Toast.makeText(this, "请登录后报名", Toast.LENGTH_SHORT).show();
			return;
		}
		// The tag must be the Integer row index set by TicketListViewAdapter, for example 1 for
		// the second ticket. The cast and get depend on that.
		Map<String, Object> ticket = ticketList.get((Integer) v.getTag());
		Intent intent = new Intent(this, TicketOrderPayActivity.class);
		intent.putExtra("activityID", activityId);
		intent.putExtra("TICKETID", ticket.get("TICKETID").toString());
		intent.putExtra("TICKETNAME", ticket.get("TICKETNAME").toString());
		// TICKETPRICE is passed on as the raw field. TICKETPRICE_YUAN is stored in the map but not
		// passed.
		intent.putExtra("TICKETPRICE", ticket.get("TICKETPRICE").toString());
		intent.putExtra("activityName", activityName);
		intent.putExtra("activityaddress", activityAddress);
		intent.putExtra("activitytime", startTime);
		intent.putExtra("activityendtime", endTime);
		startActivity(intent);
	}

	class DetailTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			JSONObject json = new JSONObject();
			try {
				// userId is sent so the reply's IS_SHOU describes this user.
				json.put("USERID", userId);
				json.put("ACTIVITYID", activityId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return ConnectUtils.Post_Myparams(json.toString(), "A036");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jData = new JSONObject(result);
				// getInt throws when Recode is missing, so such a reply ends in the catch below as
				// a network error, not as no data.
				if (jData.getInt("Recode") != 1) {
					error_layout.setErrorType(EmptyLayout.NODATA);
					return;
				}
				// These four values are kept in fields because click forwards them to the payment
				// screen.
				activityName = jData.optString("ACTIVITYTITTLE");
				activityAddress = jData.optString("ACTIVITYADDRESS");
				startTime = jData.optString("ACTIVITYSTARTTIME");
				endTime = jData.optString("ACTIVITYENDTIME");
				tv_partydetail_title.setText(activityName);
				tv_partydetail_type.setText(jData.optString("ACTIVITYTYPENAME"));
				// An example: start 10:00 and end 12:00 show as "10:00至12:00".
				tv_partydetail_time.setText(startTime + "至" + endTime);
				// City, county, a single space, then the street address. The first two parts are
				// joined with no separator.
				tv_partydetail_address.setText(jData.optString("ACTIVITYCITY") + jData.optString("ACTIVITYCOUNTRY") + " "
						+ activityAddress);
				tv_partydetail_shop.setText(jData.optString("SHOPNAME"));
				tv_partydetail_scan.setText("浏览 " + jData.optString("ACTIVITYSCANCOUNT"));
				tv_partydetail_desc.setText(jData.optString("ACTIVITYDESC"));
				// The label is only ever changed to 已收藏, never back to 收藏, because there is no
				// else branch.
				if ("1".equals(jData.optString("IS_SHOU"))) {
					tv_partydetail_collect.setText("已收藏");
				}
				ImageLoader.getInstance().displayImage(jData.optString("ACTIVITYIMG"), iv_partydetail_img, options);
				ticketList = new ArrayList<Map<String, Object>>();
				// getJSONArray throws when TICKETLIST is missing. The catch then shows a network
				// error even though the fields above were already filled.
				JSONArray tickets = jData.getJSONArray("TICKETLIST");
				for (int i = 0; i < tickets.length(); i++) {
					JSONObject jb = tickets.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("TICKETID", jb.optString("TICKETID"));
					map.put("TICKETNAME", jb.optString("TICKETNAME"));
					map.put("TICKETPRICE", jb.optString("TICKETPRICE"));
					map.put("TICKETPRICE_YUAN", jb.optString("TICKETPRICE_YUAN"));
					// The remaining count is shown inside the description. For example, "早鸟票" with
					// 5 left becomes "早鸟票  余票 5".
					map.put("TICKETDESC", jb.optString("TICKETDESC") + "  余票 " + jb.optInt("TICKETYUCOUNT"));
					ticketList.add(map);
				}
				// A new adapter is set on each load. The activity is passed as the TicketCallback,
				// which is how ticket taps reach click.
				lv_partydetail_tickets.setAdapter(new TicketListViewAdapter(PartyDetailActivity.this, ticketList,
						PartyDetailActivity.this));
				error_layout.dismiss();
			} catch (JSONException e) {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}
	}

	class CollectTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			// Type "3" marks the collected item as an activity.
			return CollectionUtil.getResult(userId, "3", activityId);
		}

		@Override
		protected void onPostExecute(Integer recode) {
			super.onPostExecute(recode);
			if (recode == 1) {
				tv_partydetail_collect.setText("已收藏");
				Toast.makeText(PartyDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(PartyDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
