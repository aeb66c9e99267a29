/*
 * Shows the entrepreneur's personal-center page as a Fragment. onCreateView inflates the layout,
 * binds views in prepareView, attaches click handling in initEvent, reads the stored user id and
 * starts GetDataList. That task runs GetData off the main thread to post the device IMEI and the
 * creator id with code "U026_1". It then runs ParseData on the main thread, which fills the
 * nickname, description and avatar when "Recode" is 1. onClick maps each bound row to the screen
 * it opens.
 */
package com.dream.makerspace.personal;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.PersonCenterEntrepreneurAdapter;
import com.dream.makerspace.ui.CollectNewsActivity;
import com.dream.makerspace.ui.MyAttentionNewsActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonCenterEntrepreneurActivity extends Fragment implements
		View.OnClickListener {

	private RelativeLayout rl_pcentrepreneur_head, rl_pcentrepreneur_invite,
			rl_pcentrepreneur_attention, rl_pcentrepreneur_collect,
			rl_pcentrepreneur_setting, rl_pcentrepreneur_wantjoin,rl_pcentrepreneur_interest,
			rl_pcentrepreneur_invetInfo,rl_pcentrepreneur_tel,
			rl_pcu_createinfo,rl_pcu_tel;

	private PersonCenterEntrepreneurAdapter mPersonCenterEntrepreneurAdapter;
	private TextView tv_pcentrepreneur_brief, tv_pcentrepreneur_name;
	RoundImageView rv_pcentrepreneur_img;
	DisplayImageOptions options;
	private List<Map<String, Object>> interestList = null;
	private SharedPreferenceUtil mSharedPreferenceUtil;
	private String createId;

	private PersonCenterEntrepreneurEditActivity mPersonCenterEntrepreneurEditActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.person_center_entrepreneur, null);
		// These display options are shared by the avatar load in ParseData; the displayer is given
		// a corner radius of 0.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory()// 设置下载的图片是否缓存在内存中
				.cacheOnDisc()// 设置下载的图片是否缓存在SD卡中
				.build();// 创建配置过得DisplayImageOption对象

		// prepareView must run before initEvent, because initEvent calls setOnClickListener on the
		// fields prepareView assigns; in reverse order those calls would hit null references.
		prepareView(view);
		initEvent();
		mSharedPreferenceUtil = new SharedPreferenceUtil(getActivity(),
				"userInfo");
		// createId is read before the task starts, because GetData reads it on the background
		// thread.
		createId = mSharedPreferenceUtil.getId();

		// A new task is started on every onCreateView, so each time the view is recreated the
		// profile is fetched again.
		new GetDataList().execute();

		return view;
	}

	/**
	 * doInBackground performs the network post off the main thread, and onPostExecute runs on the
	 * main thread, which is why ParseData may set text and images directly.
	 */
	public class GetDataList extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return GetData();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			ParseData(result);
		}

	}

	private String GetData() {
		JSONObject json = new JSONObject();
		try {
			// Sends whatever the static MainActivity.PhoneIMEI holds at call time.
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("CREATERID", createId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "U026_1";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		// Prints the raw reply, including null when nothing came back.
		System.out.println("entre----->" + myData);
		return myData;

	}

	/**
	 * Returns null in every case. A null or empty reply, or a "Recode" other than 1, leaves the
	 * views as inflated. A JSONException, for example a missing "CREATERDESC", is printed and
	 * stops filling at that key, so any view set before it keeps its new text.
	 */
	private Void ParseData(String result) {
		if (result != null && result.length() > 0) {
			try {
				JSONObject jData = new JSONObject(result);
				if (jData.getInt("Recode") == 1) {
					tv_pcentrepreneur_name.setText(jData.get("CREATERNICK")
							.toString().trim());
					// A description that is blank after trimming, such as "   ", sets the brief to
					// ""; otherwise the trimmed text is shown.
					if (jData.get("CREATERDESC").toString().trim().isEmpty()
							|| jData.get("CREATERDESC").toString().trim() == null) {
						tv_pcentrepreneur_brief.setText("");
					} else {
						tv_pcentrepreneur_brief.setText(jData.get("CREATERDESC")
								.toString().trim());
					}
					System.out.println("img--->"
							+ jData.get("CREATERIMG").toString().trim());
					
					// Loads the trimmed avatar URL into the round image view through the
					// ImageLoader singleton, using the cached options built in onCreateView.
					ImageLoader.getInstance().displayImage(jData.get("CREATERIMG").toString().trim(), rv_pcentrepreneur_img, options); 
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public void prepareView(View view) {
		rl_pcentrepreneur_head = (RelativeLayout) view
				.findViewById(R.id.rl_pcentrepreneur_head);
		rl_pcentrepreneur_invite = (RelativeLayout) view
				.findViewById(R.id.rl_pcentrepreneur_invite);
		rl_pcentrepreneur_attention = (RelativeLayout) view
				.findViewById(R.id.rl_pcentrepreneur_attention);
		rl_pcentrepreneur_collect = (RelativeLayout) view
				.findViewById(R.id.rl_pcentrepreneur_collect);
		rl_pcentrepreneur_setting = (RelativeLayout) view
				.findViewById(R.id.rl_pcentrepreneur_setting);
		tv_pcentrepreneur_name = (TextView) view
				.findViewById(R.id.tv_pcentrepreneur_name);
		tv_pcentrepreneur_brief = (TextView) view
				.findViewById(R.id.tv_pcentrepreneur_brief);
		rv_pcentrepreneur_img = (RoundImageView) view
				.findViewById(R.id.rv_pcentrepreneur_img);
		// Only six row layouts are looked up here, and initEvent registers exactly these six.
		rl_pcentrepreneur_wantjoin = (RelativeLayout) view
				.findViewById(R.id.rl_pcentrepreneur_wantjoin);
	}

	public void initEvent() {
		rl_pcentrepreneur_head.setOnClickListener(this);
		rl_pcentrepreneur_invite.setOnClickListener(this);
		rl_pcentrepreneur_attention.setOnClickListener(this);
		rl_pcentrepreneur_collect.setOnClickListener(this);
		rl_pcentrepreneur_setting.setOnClickListener(this);
		rl_pcentrepreneur_wantjoin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.rl_pcentrepreneur_head:
			Intent intentEditInfo = new Intent();
			Bundle bundle = new Bundle();
			// The edit screen receives the integer 2 under "UserId" through the bundle merged into
			// the Intent's extras.
			bundle.putInt("UserId", 2);// 用户身份
			intentEditInfo.putExtras(bundle);
			intentEditInfo.setClass(getActivity(),
					PersonCenterUserEditActivity.class);
			startActivity(intentEditInfo);
			break;

		case R.id.rl_pcentrepreneur_invite:
			Intent intentInvite = new Intent(getActivity(),
					InvitationBusinessActivity.class);
			startActivity(intentInvite);
			break;
			
		case R.id.rl_pcentrepreneur_wantjoin:
			Intent intentWantJoin = new Intent(getActivity(),
					WantToJoinActivity.class);
			startActivity(intentWantJoin);
			break;

		case R.id.rl_pcentrepreneur_attention:
			Intent intentAttention = new Intent(getActivity(),
					MyAttentionNewsActivity.class);
			startActivity(intentAttention);
			break;

		case R.id.rl_pcentrepreneur_collect:
			Intent intentCollect = new Intent(getActivity(),
					CollectNewsActivity.class);
			// This is the only row started for a result, with request code 0; the others use plain
			// startActivity.
			startActivityForResult(intentCollect, 0);
			break;

		case R.id.rl_pcentrepreneur_setting:
			Intent intentSetting = new Intent(getActivity(),
					SettingActivity.class);
			startActivity(intentSetting);

			break;

		// Clicks from views other than the six registered rows do nothing.
		default:
			break;
		}
	}
}
