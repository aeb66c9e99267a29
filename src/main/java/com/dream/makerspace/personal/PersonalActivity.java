/*
 * Shows the personal-center screen: a header with wallpaper, avatar and nickname, plus a set of
 * entries that open other screens. onCreate reads the saved wallpaper index and the login flag
 * from two SharedPreferenceUtil stores, binds the views, registers this activity as the one click
 * listener, and then sets what the header shows based on login state. When the user is logged in,
 * MTask loads the profile on a background thread through getAvatar, which posts a message so that
 * mHandler fills in the avatar and nickname on the UI thread. onRestart repeats the header refresh
 * and the profile load. Any screen started for result that returns RESULT_OK repaints the
 * wallpaper. The update check sends the device IMEI, compares the server's version with the
 * installed versionName and offers a download.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.base.BaseActivity;
import com.dream.makerspace.base.BaseApplication;
import com.dream.makerspace.lazylist.ImageLoader;
import com.dream.makerspace.ui.ProjectDetailActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.DownloadInstall;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so every bound view shares one onClick that dispatches
 * on the view id.
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Context used for the dialogs and the AboutActivity intent; it is the activity itself, not
	 * the application context.
	 */
	Context mContext = this;
	private LinearLayout ll_all_orders, ll_my_comment,ll_my_say,ll_invitation_business;
	private RoundImageView person_info_head_avatar;// 个人信息头像

	private RelativeLayout ll_my_activities, ll_my_attention,
			ll_collection_shops,
			ll_collection_goods,ll_information_feedback,ll_test_investor,ll_collection_party;
	
	private TextView setting;//设置btn
	
	private ImageView person_info_head_iv_wallpager;//个人信息头部壁纸
	private TextView person_info_avayat_name;//显示个人信息的用户名
	private Button personal_btn_register, personal_btn_login;// 登录和注册的button
	private LinearLayout ll_setting;//设置
	private TextView person_prompt_information;// 未登录时的提示信息
	/**
	 * userNick and userAvatar are written by getAvatar on a background thread and read by mHandler
	 * on the UI thread. version and downLoadAddrsee are written in onPostExecute and read later by
	 * the upgrade button.
	 */
	String userNick, userAvatar,version,downLoadAddrsee;
	public ImageLoader imageLoader;
	SharedPreferenceUtil mSharedPreferenceUtil;
	/**
	 * Separate store whose id string holds the chosen wallpaper index; an empty string means no
	 * choice was saved.
	 */
	SharedPreferenceUtil wallpagerPosition;
	BaseApplication myApplication;
	/**
	 * Taken from BaseApplication.getInstance() at construction; onCreate registers this activity
	 * with it through addActivity.
	 */
	BaseApplication ea = BaseApplication.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_activity);
		ea.addActivity(this);
		// The two stores are named "wallpagerPosition" and "userInfo". mSharedPreferenceUtil must
		// exist before initViews runs, because initViews reads the login flag from it.
		wallpagerPosition = new SharedPreferenceUtil(PersonalActivity.this, "wallpagerPosition");
		mSharedPreferenceUtil = new SharedPreferenceUtil(PersonalActivity.this, "userInfo");
		// Read before the views are bound; it is only used below to choose which wallpaper calls
		// run.
		String position = wallpagerPosition.getId();	
		myApplication = (BaseApplication) this.getApplication();
		// Built from the application context rather than from this activity.
		imageLoader = new ImageLoader(getApplicationContext());
		// initViews has to run before initEvent and setVisible, since both use the view fields it
		// fills. It also starts MTask when the user is logged in.
		initViews();
		initEvent();
		
		
		// A non-empty saved index must parse as an int, otherwise Integer.parseInt throws
		// NumberFormatException and onCreate fails.
		if (!position.equals("")) {
			person_info_head_iv_wallpager.setImageBitmap(myApplication.getTitleWallpager(Integer.parseInt(position)));	
			person_info_head_iv_wallpager.setImageBitmap(myApplication.getTitleWallpager(myApplication.mWallpagerPosition));
		}
		if (position.equals("")) {
			person_info_head_iv_wallpager.setImageBitmap(myApplication.getTitleWallpager(myApplication.mWallpagerPosition));	
		}
		// Runs after the wallpaper is set, so the header starts out in the state that matches the
		// stored login flag.
		setVisible();
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics session and page timing; each call here pairs with the one in onPause.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("PersonalActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("PersonalActivity");
	}
	
	private void initViews() {
		setting = (TextView) findViewById(R.id.setting);
		ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
		person_info_head_avatar = (RoundImageView) findViewById(R.id.person_info_head_avatar);
		person_info_head_iv_wallpager = (ImageView) findViewById(R.id.person_info_head_iv_wallpager);
		personal_btn_register = (Button) findViewById(R.id.personal_btn_register);
		personal_btn_login = (Button) findViewById(R.id.personal_btn_login);
		person_prompt_information = (TextView) findViewById(R.id.person_prompt_information);
		person_info_avayat_name = (TextView) findViewById(R.id.person_info_avayat_name);
		ll_all_orders = (LinearLayout) findViewById(R.id.ll_my_orders);
		ll_my_comment = (LinearLayout) findViewById(R.id.ll_my_comment);
		ll_my_activities = (RelativeLayout) findViewById(R.id.ll_my_activities);
		ll_my_attention = (RelativeLayout) findViewById(R.id.ll_my_attention);
		ll_invitation_business=(LinearLayout) findViewById(R.id.ll_invitation_business);
		ll_collection_shops = (RelativeLayout) findViewById(R.id.ll_collection_shops);
		ll_collection_party = (RelativeLayout) findViewById(R.id.ll_collection_party);
		ll_collection_goods = (RelativeLayout) findViewById(R.id.ll_collection_goods);
		ll_my_say= (LinearLayout) findViewById(R.id.ll_my_say);	
		ll_information_feedback= (RelativeLayout) findViewById(R.id.ll_information_feedback);
		ll_test_investor= (RelativeLayout) findViewById(R.id.ll_test_investor);	
		
		// The profile is only fetched when the stored login flag is true. Its results reach the
		// views later through mHandler, not directly from this call.
		if (mSharedPreferenceUtil.getIsLogin()) {
			new MTask().execute();
		}
	}

	private void initEvent() {
		setting.setOnClickListener(this);
		ll_setting.setOnClickListener(this);
		person_info_head_iv_wallpager.setOnClickListener(this);
		personal_btn_register.setOnClickListener(this);
		personal_btn_login.setOnClickListener(this);
		ll_all_orders.setOnClickListener(this);
		ll_my_comment.setOnClickListener(this);
		ll_my_activities.setOnClickListener(this);
		ll_my_attention.setOnClickListener(this);
		ll_invitation_business.setOnClickListener(this);
		ll_collection_shops.setOnClickListener(this);
		ll_collection_party.setOnClickListener(this);
		ll_collection_goods.setOnClickListener(this);
		ll_my_say.setOnClickListener(this);
		ll_information_feedback.setOnClickListener(this);
		ll_test_investor.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// With no network, setNetwork is called and nothing opens. When logged out, LoginActivity
		// opens without a result. When logged in, the profile editor opens with request code 0, so
		// a RESULT_OK return repaints the wallpaper.
		case R.id.person_info_head_iv_wallpager:
			if (!isNetWorkAvaliable()) {
				setNetwork();
				break;
			}
			if (!mSharedPreferenceUtil.getIsLogin()) {
				Intent toLogin = new Intent(this, LoginActivity.class);
				startActivity(toLogin);
			}else {
				Intent intent0 = new Intent(this, PersonInfoEditActivity.class);
				startActivityForResult(intent0, 0);
			}
			break;
		// Entries that need an account follow the same pattern: when logged out they show a toast,
		// open LoginActivity and break before reaching the target screen.
		case R.id.ll_my_orders:// 全部订单
			if (!mSharedPreferenceUtil.getIsLogin()) {
				Toast.makeText(PersonalActivity.this, "您还没有登录，请您先登录！", Toast.LENGTH_SHORT)
						.show();
				Intent toLogin = new Intent(this, LoginActivity.class);
				startActivity(toLogin);
				break;
			}else {
				Intent intent0 = new Intent(this, OrderListActivity.class);
				startActivity(intent0);
			}
			break;
		// Opens the wallpaper picker with request code 0; returning RESULT_OK triggers
		// setWallpager through onActivityResult.
		case R.id.ll_collection_goods:// 更换壁纸
			Intent intent0 = new Intent(this, ChangeWallpagerActivity.class);
			startActivityForResult(intent0, 0);
			break;
		case R.id.ll_setting:
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.setting:
			Intent intet = new Intent(this, SettingActivity.class);
			startActivity(intet);
			break;
		// This listener is only attached by setVisible when the user is logged in, so logged-out
		// users never reach this case.
		case R.id.person_info_head_avatar:
			if (!isNetWorkAvaliable()) {
				setNetwork();
				break;
			}
			if (!mSharedPreferenceUtil.getIsLogin()) {
				Intent toLogin = new Intent(this, LoginActivity.class);
				startActivity(toLogin);
			}else {
				Intent intent1 = new Intent(this, PersonInfoEditActivity.class);
				startActivityForResult(intent1, 0);
			}
			break;
		// Login and registration start for result, but a RESULT_OK here only repaints the
		// wallpaper. The header switches to the logged-in state later, in onRestart.
		case R.id.personal_btn_login:
			Intent intent02 = new Intent(this, LoginActivity.class);
			startActivityForResult(intent02, 0);
			break;
		case R.id.personal_btn_register:
			Intent intent03 = new Intent(this, RegisterActivity.class);
			startActivityForResult(intent03, 0);
			break;
		case R.id.ll_my_comment:
			if (!mSharedPreferenceUtil.getIsLogin()) {
				Toast.makeText(PersonalActivity.this, "您还没有登录，请您先登录！", Toast.LENGTH_SHORT)
						.show();
				Intent toLogin = new Intent(this, LoginActivity.class);
				startActivity(toLogin);
				break;
			}else {
				Intent intent05 = new Intent(this, CommentListActivity.class);
				startActivity(intent05);
			}	
			break;
		case R.id.ll_invitation_business:
			if (!mSharedPreferenceUtil.getIsLogin()) {
				Toast.makeText(PersonalActivity.this, "您还没有登录，请您先登录！", Toast.LENGTH_SHORT)
						.show();
				Intent toLogin = new Intent(this, LoginActivity.class);
				startActivity(toLogin);
				break;
			}else {
				Intent intent0_1 = new Intent(this, InvitationBusinessActivity.class);
				startActivity(intent0_1);
			}	
			break;
		case R.id.ll_my_say:
			if (!mSharedPreferenceUtil.getIsLogin()) {
				Toast.makeText(PersonalActivity.this, "您还没有登录，请您先登录！", Toast.LENGTH_SHORT)
						.show();
				Intent toLogin = new Intent(this, LoginActivity.class);
				startActivity(toLogin);
				break;
			}else {
				Intent intent0_2 = new Intent(this, MySayActivity.class);
				startActivity(intent0_2);
			}
			break;
		// Both branches end with their own break, so control never falls through into the next
		// case.
		case R.id.ll_my_activities://我的活动		
			if (!mSharedPreferenceUtil.getIsLogin()) {
				Toast.makeText(PersonalActivity.this, "您还没有登录，请您先登录！", Toast.LENGTH_SHORT)
						.show();
				Intent toLogin = new Intent(this, LoginActivity.class);
				startActivity(toLogin);
				break;
			}else {
				Intent intent06 = new Intent(this,RegistrationActivitiesNewListActivity.class);
				startActivity(intent06);
				break;
			}	
		case R.id.ll_my_attention:// 我的关注	
			if (!mSharedPreferenceUtil.getIsLogin()) {
				Toast.makeText(PersonalActivity.this, "您还没有登录，请您先登录！", Toast.LENGTH_SHORT)
						.show();
				Intent toLogin = new Intent(this, LoginActivity.class);
				startActivity(toLogin);
				break;
			}else {
				// The target screen receives a "collectiontype" label and an int "userclass". Each
				// collection entry below passes its own pair (10, 1 or 4).
				Bundle bundle = new Bundle();
				bundle.putString("collectiontype", "我的关注");
				bundle.putInt("userclass", 10);
				Intent intent07 = new Intent( this, MyAttentionActivity.class);
				intent07.putExtras(bundle);
				startActivity(intent07);
				break;
			}	
		case R.id.ll_collection_shops://收藏的店铺		
			if (!mSharedPreferenceUtil.getIsLogin()) {
				Toast.makeText(PersonalActivity.this, "您还没有登录，请您先登录！", Toast.LENGTH_SHORT)
						.show();
				Intent toLogin = new Intent(this, LoginActivity.class);
				startActivity(toLogin);
				break;
			}else {
				Bundle bundle = new Bundle();
				bundle.putString("collectiontype", "收藏的店铺");
				bundle.putInt("userclass", 1);
				Intent intent08 = new Intent( this, CollectionShopsActivity.class);
				intent08.putExtras(bundle);
				startActivity(intent08);
				break;
			}	
		// Unlike the shops entry, this one starts for result with code 0, so a RESULT_OK return
		// also repaints the wallpaper.
		case R.id.ll_collection_party://收藏的活动	
			if (!mSharedPreferenceUtil.getIsLogin()) {
				Toast.makeText(PersonalActivity.this, "您还没有登录，请您先登录！", Toast.LENGTH_SHORT)
						.show();
				Intent toLogin = new Intent(this, LoginActivity.class);
				startActivity(toLogin);
				break;
			}else {
				Bundle bundle = new Bundle();
				bundle.putString("collectiontype", "收藏的活动");
				bundle.putInt("userclass", 4);
				Intent intent08 = new Intent( this, CollectionShopsActivity.class);
				intent08.putExtras(bundle);
				intent08.putExtras(bundle);
				startActivityForResult(intent08, 0);
				break;
			}	
		case R.id.ll_information_feedback:
			Intent intent2 = new Intent(this, ChangeWallpagerActivity.class);
			startActivityForResult(intent2, 0);
			break;
			
		case R.id.ll_test_investor://投资者测试
			Intent intent_3 = new Intent(PersonalActivity.this, ProjectDetailActivity.class);
			startActivity(intent_3);
			break;
		case R.id.ll_change_password://修改密码		
			if (!mSharedPreferenceUtil.getIsLogin()) {
				Toast.makeText(PersonalActivity.this, "您还没有登录，请您先登录！", Toast.LENGTH_SHORT)
						.show();
				Intent toLogin = new Intent(this, LoginActivity.class);
				startActivity(toLogin);
				break;
			}else {				
				Intent resetpwdactivity = new Intent(this, ResetPwdActivity.class);			
		  		
				startActivity(resetpwdactivity);			
			}	
			break;
		case R.id.ll_user_assistance://用户帮助
			Intent intent3 = new Intent(this, HelpActivity.class);
			startActivity(intent3);
			break;
		case R.id.about_ours_rl:// 关于我们
			Intent toAbout = new Intent(mContext, AboutActivity.class);
			startActivity(toAbout);
			break;
		// Only starts the asynchronous check; any dialog appears later from onPostExecute.
		case R.id.check_update_rl:// 检查更新
			getVersionFromServer();
			break;
		default:
			break;
		}
	}

	// 设置显示
	private void setVisible() {
		// Logged in: the login and register buttons and the prompt are hidden, the avatar and name
		// are shown, and the avatar becomes clickable. Logged out: a placeholder photo and the
		// prompt are shown, and the name is set to INVISIBLE, which still keeps its layout space.
		if (mSharedPreferenceUtil.getIsLogin()) {
			personal_btn_login.setVisibility(View.GONE);
			personal_btn_register.setVisibility(View.GONE);
			person_prompt_information.setVisibility(View.GONE);
			person_info_head_avatar.setVisibility(View.VISIBLE);
			person_info_avayat_name.setVisibility(View.VISIBLE);
			person_info_head_avatar.setOnClickListener(this);
		} else {
			person_info_head_avatar.setImageResource(R.drawable.empty_photo);
			person_prompt_information.setVisibility(View.VISIBLE);
			person_info_avayat_name.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Created at field initialisation on the main thread, so handleMessage runs on the UI thread.
	 * It reads userAvatar and userNick from the fields; the "userPic" bundle entry that is sent
	 * along is never read here.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 291 is the what code that getAvatar sets on every message it sends.
			case 291:
				imageLoader.DisplayImage(userAvatar, person_info_head_avatar);
				person_info_avayat_name.setText(userNick);
				// Saves the nickname locally as the user name each time the profile is shown.
				mSharedPreferenceUtil.setUserName(userNick);
				break;
			}
		};
	};

	/**
	 * Runs on MTask's worker thread. It posts {"USERID": id} with code U026 through ConnectUtils.
	 * A non-empty reply is cached as the user JSON string; otherwise the previously cached string
	 * is parsed instead. If USERIMG or USERNICK is missing, JSONException is caught, no message is
	 * sent and the header keeps its old content.
	 */
	private void getAvatar() {
	    JSONObject  mJsonObject = new JSONObject ();
		String userId = mSharedPreferenceUtil.getId();
		try {
			mJsonObject.put("USERID", userId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		String data_params = mJsonObject.toString();
		String code_params = "U026";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		
		if (myData != null && !myData.equals("")) {
			// Caching the raw reply lets the else branch still show the profile after a later
			// failed or empty request.
			mSharedPreferenceUtil.setUserJsonString(myData);
			try {
				JSONObject json = new JSONObject(myData);
				userAvatar = json.getString("USERIMG");
				userNick = json.getString("USERNICK");
				Message message = mHandler.obtainMessage();
				message.what = 291;

				Bundle mBundle = new Bundle();
				mBundle.putString("userPic", userAvatar);
				message.setData(mBundle);
				mHandler.sendMessage(message);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			// Fallback path: the same two fields are parsed from the JSON string saved by an
			// earlier successful call.
			String  myData1 = mSharedPreferenceUtil.getUserJsonString();
			try {
				JSONObject json = new JSONObject(myData1);
				userAvatar = json.getString("USERIMG");
				userNick = json.getString("USERNICK");
				Message message = mHandler.obtainMessage();
				message.what = 291;

				Bundle mBundle = new Bundle();
				mBundle.putString("userPic", userAvatar);
				message.setData(mBundle);
				mHandler.sendMessage(message);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
	}

	/**
	 * A new MTask is created for every load because an AsyncTask instance can be executed only
	 * once.
	 */
	class MTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			getAvatar();
			return null;
		}
	}

	/**
	 * Always uses the index held in myApplication.mWallpagerPosition, not the value in the
	 * wallpagerPosition store.
	 */
	public void setWallpager() {
		person_info_head_iv_wallpager.setImageBitmap(myApplication
				.getTitleWallpager(myApplication.mWallpagerPosition));
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every startActivityForResult in this class uses request code 0, so any RESULT_OK return
		// from those screens lands here.
		switch (requestCode) {

		case 0:
			if (resultCode == Activity.RESULT_OK) {
				setWallpager();
			}
			break;
		}

	}
	
	/**
	 * 检查软件更新
	 */
	private void getVersionFromServer() {
		// The task is passed to putAsyncTask instead of being executed here; the network call runs
		// in doInBackground and the dialogs are built in onPostExecute.
		putAsyncTask(new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				JSONObject mJsonObject = new JSONObject();
				try {
					// The device IMEI is taken from a static field on MainActivity, so it depends
					// on MainActivity having set it.
					mJsonObject.put("USERIMEI", MainActivity.PhoneIMEI);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String data_params = mJsonObject.toString();
				String code_params = "Z019";

				String myData = ConnectUtils.Post_Myparams(data_params,
						code_params);
				return myData;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					// A null reply shows nothing. A reply without VersionCode or VersionFile
					// throws JSONException, which is caught below, so no dialog appears.
					if (result != null) {
						JSONObject json = new JSONObject(result);
						version = json.getString("VersionCode");
						downLoadAddrsee = json.getString("VersionFile");
						String versionLoc;
						try {

							String versionLoc1 = getVersionName();
							versionLoc = versionLoc1.trim();

							String Tile = "检查提示";
							String Meage = null;
							// compareVersion(server, local) at or below zero shows a "latest
							// version" tip with the local version; a positive result shows the
							// upgrade prompt.
							if (SettingActivity.compareVersion(version, versionLoc) <= 0) {
								Meage = "当前为最新的版本!版本号:" + versionLoc;
								showTip(Tile, Meage);

							} else {
								Meage = "有最新的版本" + version + ",是否更新？";
								showAPKTip(Tile, Meage);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e1) {

					e1.printStackTrace();
				}
			}

		});
	}
	
	private void showTip(String Tile, String M_Message) {
		AlertDialog alertDialog = new AlertDialog.Builder(mContext)
				.setTitle(Tile).setMessage(M_Message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		alertDialog.show();
	}
	
	/**
	 * 版本号提示
	 */
	private void showAPKTip(String Tile, String M_Message) {
		AlertDialog alertDialog = new AlertDialog.Builder(mContext)
				.setTitle(Tile)
				.setMessage(M_Message)
				.setPositiveButton("马上升级",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Reads the address saved when the dialog was built;
								// DownloadInstall is given it as its single execute argument.
								String Url = downLoadAddrsee;
								DownloadInstall di = new DownloadInstall(mContext);
								di.execute(Url);
							}
						})
				.setNegativeButton("下次再说",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		alertDialog.show();
	}
	
	/**
	 * Returns the versionName of this app's own package. If the package cannot be found,
	 * PackageManager throws NameNotFoundException, and that propagates to the caller.
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();

		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		String version = packInfo.versionName;

		return version;
	}
	
	@Override
    protected void onRestart() {
		super.onRestart();
        // Coming back from login or registration re-runs setVisible and, when now logged in,
        // fetches the profile again. This is where the header actually switches to the logged-in
        // state.
        setVisible();
        if (mSharedPreferenceUtil.getIsLogin()) {
			new MTask().execute();
		}
    }
}
