/*
 * Hosts two invitation tabs in a ViewPager driven by a TabPageIndicator. Received invitations are
 * on the first page and sent ones on the second. onCreate builds the views, wires the back button
 * and starts Task, which posts one U060 request on a background thread. onResume and onPause
 * report the screen to MobclickAgent analytics.
 */
package com.dream.makerspace.personal;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.dream.makerspace.R;
import com.dream.makerspace.adapter.InvitationTabAdapter;
import com.dream.makerspace.fragment.ReceiveInvitationTabFragment;
import com.dream.makerspace.fragment.SendInvitationTabFragment;
import com.dream.makerspace.utils.ConnectUtils;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationBusinessActivity extends FragmentActivity implements
		View.OnClickListener {
	private ViewPager invitationViewPager;
	// 适配器
	private InvitationTabAdapter mAdapter;
	// 内存中实体 fragment的集合
	private List<Fragment> invitationFragments = new ArrayList<Fragment>();
	private TabPageIndicator mTabPageIndicator;
	private LinearLayout ll_invitation_business_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invitation_business_activity);

		initView();
		initEvents();
		
		new Task().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below so each visible period of this screen is reported.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	private void initView() {
		ll_invitation_business_back = (LinearLayout) findViewById(R.id.ll_invitation_business_back);
		invitationViewPager = (ViewPager) findViewById(R.id.invitation_viewpager);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.invitation_indicator);

		SendInvitationTabFragment sendFragment = new SendInvitationTabFragment();
		ReceiveInvitationTabFragment receiveFragment = new ReceiveInvitationTabFragment();

		// The order of adding sets the page order: index 0, the received tab, is the page that
		// setViewPager below selects first.
		invitationFragments.add(receiveFragment);
		invitationFragments.add(sendFragment);

		mAdapter = new InvitationTabAdapter(getSupportFragmentManager(),
				invitationFragments);
		invitationViewPager.setAdapter(mAdapter);
		mTabPageIndicator.setViewPager(invitationViewPager, 0);
	}

	private void initEvents() {
		ll_invitation_business_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_invitation_business_back:
			finish();
			break;

		default:
			break;
		}
	}

	class Task extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// Progress goes to 1 before the request and 2 after it, and 2 is returned to
			// onPostExecute, which only calls super.
			int p = 1;
			publishProgress(p);
			JSONObject json = new JSONObject();
			// Only the device model is read from the device. Every other field is a literal,
			// asking for page 1 with a page size of 1 and message type 3.
			String device_model = Build.MODEL;
			try {
				// 用户IMEI码
				json.put("USERIMEI", "23423423");
				//用户ID
				json.put("USERID", "1");
				// 消息ID
				json.put("XIAOXIID", 0);
				// 消息类型ID
				json.put("XIAOXITYPEID", 3);
				// 手机型号
				json.put("XIAOXIEQ_JIE", device_model);
				// 每页显示数量(用于分页)
				json.put("PAGESIZE", 1);
				// 当前页(用于分页)
				json.put("CURRENTPAGE", 1);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// 获得post参数
			String data_params = json.toString();
			String code_params = "U060";
			// The reply returned here is not stored; nothing in this class reads it.
			ConnectUtils.Post_Myparams(data_params, code_params);

			p++;
			publishProgress(p);

			return p;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

		}

	}

}
