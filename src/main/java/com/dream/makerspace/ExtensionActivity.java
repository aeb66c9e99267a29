/*
 * Launch screen that either sends a first run straight to Splash, or loads a promotional image
 * with the U130 request and, after three seconds, moves on to MainActivity or Splash. GetSplash
 * runs the request in the background and then sets resultCode and the promotion fields; the
 * delayed runnable reads resultCode, and onClick and send2service read the promotion fields.
 * Tapping the image opens a detail screen chosen by the promotion's type id, and tapping the text
 * skips to MainActivity. Both taps cancel the timer, finish this screen and report the action
 * through the U131 request.
 */
package com.dream.makerspace;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dream.makerspace.base.BaseActivity;
import com.dream.makerspace.base.BaseApplication;
import com.dream.makerspace.maker.MakerDetailActivity;
import com.dream.makerspace.party.PartyDetailActivity;
import com.dream.makerspace.shops.ShopDetailActivity;
import com.dream.makerspace.ui.InvestorDetailActivity;
import com.dream.makerspace.ui.ProjectDetailActivity;
import com.dream.makerspace.ui.TutorDetailActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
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

public class ExtensionActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext = this;
	private ImageView imageView;
	private TextView iv_extension_img;
	private Runnable runnable;
	private Handler handler = new Handler();
	private SharedPreferenceUtil sharedpreutil;
	private boolean isFirstIn = false;
	private Intent intent;
	private Intent intent2Activity;
	private String userId;
	/**
	 * Stays 0 until a U130 response is parsed, so a request that hasn't finished within the three
	 * seconds counts as failure and leads to Splash.
	 */
	private int resultCode = 0;
	private DisplayImageOptions options;
	private List<Map<String, Object>> listInfo;
	/** =====id============ */
	private String EXTENSIONINFOID;
	/** ================据type分为1,2,3,4,5,6,==4为项目，5为投资方，6为导师 （非必须）=============== */
	private String EXTENSIONINFOGUANTYPEID;
	/** ============根据type显示指定ID的详情==================== */
	private String EXTENSIONINFOGUANID;
	/** ============显示的图片地址==================== */
	private String EXTENSIONINFOIMGNAME;
	/** ============显示图片的推送时间==================== */
	private String EXTENSIONINFOPUSHITIME;

	private String MAC_ADDRESS;
	private String device_model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extension_activity);
		// Turns off the analytics SDK's automatic activity tracking, so this screen is reported
		// only through the page calls in onPause and onResume.
		MobclickAgent.openActivityDurationTrack(false);

		// A corner radius of 0 keeps the image square; it is cached in memory and on disk.
		options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(0, false)).cacheInMemory()
				.cacheOnDisc().build();

		// The "is_first" preferences supply both the first-run flag and the stored user id that is
		// sent with both requests.
		sharedpreutil = new SharedPreferenceUtil(ExtensionActivity.this, "is_first");
		isFirstIn = sharedpreutil.getIsFirst();
		userId = sharedpreutil.getId();

		// Device model and address are only used in the U131 report.
		device_model = Build.MODEL;
		MAC_ADDRESS = SharedPreferenceUtil.getLocalMacAddressFromIp(mContext);

		imageView = (ImageView) findViewById(R.id.iv_extension_activity_img);
		iv_extension_img = (TextView) findViewById(R.id.iv_extension_img);
		// The first-run branch finishes at once without starting the request or the timer, so
		// runnable stays null.
		if (isFirstIn) {
			/**
			 * 第一次启动
			 */
			intent = new Intent(ExtensionActivity.this, Splash.class);
			startActivity(intent);
			ExtensionActivity.this.finish();
		} else {
			// The request and the three-second timer run independently, with no ordering between
			// them.
			new GetSplash().execute();

			imageView.setOnClickListener(this);
			iv_extension_img.setOnClickListener(this);
			
			runnable = new Runnable() {
				@Override
				public void run() {
					// Connectivity is checked when the timer fires, not at launch.
					if (!isNetWorkAvaliable()) {
						intent = new Intent(ExtensionActivity.this, Splash.class);
						startActivity(intent);
						ExtensionActivity.this.finish();
					} else {
						// Only a parse that returned Recode 1 leads to MainActivity; for example
						// Recode 0, an empty response (still 0) or a JSON error (2) all lead to
						// Splash.
						if (resultCode == 1) {
							/**
							 * 非第一次启动
							 */
							intent = new Intent(ExtensionActivity.this, MainActivity.class);
							startActivity(intent);
							ExtensionActivity.this.finish();
						} else {
							intent = new Intent(ExtensionActivity.this, Splash.class);
							startActivity(intent);
							ExtensionActivity.this.finish();
						}
					}
				}
			};
			handler.postDelayed(runnable, 3000);

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
		MobclickAgent.onPageStart("ExtensionActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
		MobclickAgent.onPageEnd("ExtensionActivity");
	}

	@Override
	protected void onDestroy() {
		// Drops the pending runnable so it can't start another screen after this one is destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * Fetches on a background thread, then parses and shows the first promotion on the UI thread.
	 */
	public class GetSplash extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return getImgInfo();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty response leaves resultCode at 0.
			if (result != null && result.length() > 0) {
				resultCode = parseData(result);
				// 没有可显示的推广数据时不取第一条
				if (resultCode == 1 && listInfo != null && !listInfo.isEmpty()) {
					EXTENSIONINFOID = listInfo.get(0).get("EXTENSIONINFOID").toString().trim();
					EXTENSIONINFOGUANTYPEID = listInfo.get(0).get("EXTENSIONINFOGUANTYPEID").toString().trim();
					EXTENSIONINFOGUANID = listInfo.get(0).get("EXTENSIONINFOGUANID").toString().trim();
					EXTENSIONINFOIMGNAME = listInfo.get(0).get("EXTENSIONINFOIMGNAME").toString().trim();
					EXTENSIONINFOPUSHITIME = listInfo.get(0).get("EXTENSIONINFOPUSHITIME").toString().trim();
					// The promotion's image name is passed to ImageLoader as the address to load.
					ImageLoader.getInstance().displayImage(EXTENSIONINFOIMGNAME, imageView, options);
					// The skip text appears only once a promotion has been found.
					iv_extension_img.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	/**
	 * Runs a blocking request, so it is called only from GetSplash's background thread; the raw
	 * response string is returned unparsed.
	 */
	private String getImgInfo() {
		JSONObject json = new JSONObject();
		try {
			json.put("USERIMEI", BaseApplication.PhoneIMEI);
			json.put("USERID", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "U130";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		System.out.println("myData================>" + myData);
		return myData;
	}

	/**
	 * Kept as a field and overwritten by every parse.
	 */
	private int recode = 0;

	/**
	 * Returns the response's Recode (optInt gives 0 when it is missing), or 2 for a null or empty
	 * string or any JSON error. For example {"Recode":1,"TotalNum":1,"List":[{...}]} returns 1 and
	 * leaves one map in listInfo. If an entry lacks one of the five keys, getString throws and 2
	 * is returned, while entries read before it stay in listInfo.
	 */
	private int parseData(String result) {
		if (result != null && result.length() > 0) {
			JSONObject jData = null;
			JSONArray jsList = null;
			try {
				jData = new JSONObject(result);

				recode = jData.optInt("Recode");
				int totalNum = jData.optInt("TotalNum");
				// listInfo is replaced before the check, so a Recode other than 1 or a TotalNum of
				// 0 or less leaves it empty rather than null.
				listInfo = new ArrayList<Map<String, Object>>();
				if (recode == 1 && totalNum > 0) {// 请求成功，并且有数据
					jsList = jData.getJSONArray("List");
					for (int i = 0; i < jsList.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jb = jsList.getJSONObject(i);
						map.put("EXTENSIONINFOID", jb.getString("EXTENSIONINFOID"));
						map.put("EXTENSIONINFOGUANTYPEID", jb.getString("EXTENSIONINFOGUANTYPEID"));
						map.put("EXTENSIONINFOGUANID", jb.getString("EXTENSIONINFOGUANID"));
						map.put("EXTENSIONINFOIMGNAME", jb.getString("EXTENSIONINFOIMGNAME"));
						map.put("EXTENSIONINFOPUSHITIME", jb.getString("EXTENSIONINFOPUSHITIME"));
						listInfo.add(map);
					}
					System.out.println("listInfo==================>" + listInfo.toString());
				}

			} catch (JSONException e) {
				recode = 2;
				e.printStackTrace();
			}
		} else {
			recode = 2;
		}
		return recode;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_extension_activity_img:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Type ids "1" to "6" choose the target screen. Type "2" puts the id directly on the
			// intent, and the others put it in the bundle; putExtras below merges both into the
			// intent's extras.
			if ("1".equals(EXTENSIONINFOGUANTYPEID)) {
				bundle.putString("shopid", EXTENSIONINFOGUANID);
				intent.setClass(mContext, ShopDetailActivity.class);
			}

			if ("2".equals(EXTENSIONINFOGUANTYPEID)) {// 活动
				intent.putExtra("shopid", EXTENSIONINFOGUANID);
				intent.setClass(mContext, PartyDetailActivity.class);
			}

			if ("3".equals(EXTENSIONINFOGUANTYPEID)) {// 创客
				bundle.putString("createid", EXTENSIONINFOGUANID);
				intent.setClass(mContext, MakerDetailActivity.class);
			}

			if ("4".equals(EXTENSIONINFOGUANTYPEID)) {// 项目

				bundle.putString("id", EXTENSIONINFOGUANID);
				intent.setClass(mContext, ProjectDetailActivity.class);
			}

			if ("5".equals(EXTENSIONINFOGUANTYPEID)) {// 投资方

				bundle.putString("id", EXTENSIONINFOGUANID);
				intent.setClass(mContext, InvestorDetailActivity.class);
			}

			if ("6".equals(EXTENSIONINFOGUANTYPEID)) {// 导师

				bundle.putString("id", EXTENSIONINFOGUANID);
				intent.setClass(mContext, TutorDetailActivity.class);
			}

			// Type "7" selects no target, so it falls through to MainActivity.
			if ("7".equals(EXTENSIONINFOGUANTYPEID)) {

			}

			// No component is set when the type id matched nothing or is still null because the
			// image was tapped before GetSplash finished; in both cases MainActivity opens.
			if (intent.getComponent() == null) {
				intent.setClass(mContext, MainActivity.class);
			}

			// Every target receives "from" = 1.
			bundle.putInt("from", 1);
			intent.putExtras(bundle);
			startActivity(intent);
			// Cancels the timer so it doesn't start a second screen after this tap.
			handler.removeCallbacks(runnable);
			// Reports the image tap as operation type "1".
			new ExtensionInfo("1").execute();
			ExtensionActivity.this.finish();
			break;

		// The skip text always leads to MainActivity and is reported as operation type "2".
		case R.id.iv_extension_img:
			intent2Activity = new Intent(mContext, MainActivity.class);
			startActivity(intent2Activity);
			handler.removeCallbacks(runnable);
			new ExtensionInfo("2").execute();
			ExtensionActivity.this.finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Fire-and-forget: it has no onPostExecute, so the U131 response is ignored.
	 */
	public class ExtensionInfo extends AsyncTask<Void, Void, String> {

		private String type;

		public ExtensionInfo(String type) {
			this.type = type;
		}

		@Override
		protected String doInBackground(Void... params) {
			return send2service(type);
		}
	}

	/**
	 * U131接口，同步扩展记录
	 */
	private String send2service(String type) {
		JSONObject json = new JSONObject();
		try {
			// EXTENSIONINFOID is still null when the tap came before any promotion loaded.
			json.put("EXTENSIONID", EXTENSIONINFOID);
			json.put("EXTENSIONRECORDID", 0);
			json.put("OPERATETYPEID", type);
			json.put("USERID", userId);
			json.put("EXTENSIONRECORDSHEBEI", device_model);
			json.put("EXTENSIONRECORDBIAOSHI", MAC_ADDRESS);
			json.put("OPERID", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "U131";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}

}
