/*
 * Settings screen for the user session: it offers log in or log out, password change, help, about
 * and an update check, all routed through one onClick switch. onCreate reads the login flag from
 * the "userInfo" preferences to label the button, while onClick rereads the flag at tap time. The
 * update check posts the device IMEI and stores the server's version string and download address
 * in fields. It then compares that version with the installed versionName and either confirms the
 * app is current or offers a dialog whose confirm button downloads through DownloadInstall.
 */
package com.dream.makerspace.personal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.base.BaseActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.DownloadInstall;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.TopBar;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 * 
 * */

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	SharedPreferenceUtil mPreferenceUtil;
	private RelativeLayout ll_change_password;// 修改密码的布局

	private LinearLayout ll_setting_back;// 返回

	private RelativeLayout about_ours_rl;// 关于我们的布局

	private RelativeLayout ll_user_assistance;// 用户帮助

	private RelativeLayout check_update_rl;// 检查更新的布局

	private TopBar mTopbar;

	Button isLoginbtn;

	private boolean isLogin;
	Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		mPreferenceUtil = new SharedPreferenceUtil(mContext, "userInfo");
		isLogin = mPreferenceUtil.getIsLogin();
		prepareView();
		initTopBar();
		initEvent();
		if (isLogin) {

			isLoginbtn.setText("退出登录");
		}
		if (!isLogin) {
			isLoginbtn.setText("登录");
		}
	}

	private void initTopBar() {

		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("设置");

		mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.select_new));

		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {

				
			}

			@Override
			public void leftClick() {
				SettingActivity.this.finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("SettingActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("SettingActivity");
	}

	private void prepareView() {
		this.ll_change_password = (RelativeLayout) findViewById(R.id.ll_change_password);
		this.ll_user_assistance = (RelativeLayout) findViewById(R.id.ll_user_assistance);
		this.about_ours_rl = (RelativeLayout) findViewById(R.id.about_ours_rl);
		this.check_update_rl = (RelativeLayout) findViewById(R.id.check_update_rl);
		this.isLoginbtn = (Button) findViewById(R.id.exit_login_btn);

	}

	private void initEvent() {
		ll_change_password.setOnClickListener(this);
		ll_user_assistance.setOnClickListener(this);
		about_ours_rl.setOnClickListener(this);
		check_update_rl.setOnClickListener(this);
		isLoginbtn.setOnClickListener(this);

	}

	String version;
	String downLoadAddrsee;

	/**
	 * 从服务器获取最新的版本号
	 * 
	 * */
	private void getVersionFromServer() {

		putAsyncTask(new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				JSONObject mJsonObject = new JSONObject();
				try {

					mJsonObject.put("USERIMEI", MainActivity.PhoneIMEI);

				} catch (JSONException e) {

					e.printStackTrace();

				}

				String data_params = mJsonObject.toString();
				String code_params = "Z019";
				// 访问网络接口，获取数据
				String myData = ConnectUtils.Post_Myparams(data_params, code_params);

				return myData;

			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					if (result != null) {
						JSONObject json = new JSONObject(result);

						// version and downLoadAddrsee are set before either dialog is built, so
						// the upgrade button's listener reads the address from this response.
						// getString throws if either key is missing, and the outer catch then ends
						// the check with no dialog.
						version = json.getString("VersionCode");
						downLoadAddrsee = json.getString("VersionFile");

						try {
							String versionLoc = getVersionName().trim();
							String Tile = "检查提示";
							// A result of zero or below means the server version is not newer, so
							// equal versions also count as current.
							if (compareVersion(version, versionLoc) <= 0) {
								String Meage = "当前为最新的版本!" + "版本号:" + versionLoc;
								showTip(Tile, Meage);

							} else {

								String Meage = "有最新的版本" + version + ",是否更新？";

								showAPKTip(Tile, Meage);

							}

						} catch (Exception e) {
							e.printStackTrace();

						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	// 获取版本号后的弹出显示自身版本号
	private void showTip(String Tile, String M_Message) {

		AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle(Tile).setMessage(M_Message)

				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		alertDialog.show();

	}

	private void showAPKTip(String Tile, String M_Message) {
		AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle(Tile).setMessage(M_Message)
				.setPositiveButton("马上升级", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String Url = downLoadAddrsee;

						DownloadInstall di = new DownloadInstall(mContext);
						di.execute(Url);
					}
				}).setNegativeButton("下次再说", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		alertDialog.show();

	}

	/**
	 * Compares the first three dot-separated numbers and returns the first nonzero difference. For
	 * example, "1.2.10" against "1.2.9" gives 10 − 9 = 1, and "2.0.0" against "1.9.9" gives 1.
	 * Parts beyond the third are ignored. Both strings need at least three numeric parts;
	 * otherwise an index or number-format exception reaches the caller's catch, which prints it
	 * and shows no dialog.
	 */
	static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < 3; i++) {
			int d = Integer.parseInt(x[i]) - Integer.parseInt(y[i]);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/**
	 * 获取当前程序的版本号
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前程序的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		// versionName is the manifest's display version, not the integer versionCode, so it has to
		// use the same dotted format as the server's VersionCode field for compareVersion to work.
		String version = packInfo.versionName;
		return version;
	}

	// 返回键监控
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen on its key-down event, the same effect as the top bar's left
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	

		case R.id.exit_login_btn:
			// Reads the flag again rather than using isLogin from onCreate, so the branch reflects
			// the current stored state.
			if (mPreferenceUtil.getIsLogin()) {
				// Logging out overwrites the stored session with defaults: id "0", tags "0", and
				// empty name and phone. PersonCenterActivity.stage is set to 0 and the button is
				// relabelled, while this screen stays open.
				mPreferenceUtil.setIsLogin(false);
				mPreferenceUtil.setId("0");
				mPreferenceUtil.setUserName("");
				mPreferenceUtil.setUserTags("0");
				mPreferenceUtil.setUserPhone("");
				Toast.makeText(mContext, "您已经退出登录", Toast.LENGTH_SHORT).show();

				PersonCenterActivity.stage=0;
				isLoginbtn.setText("登录");
			} else {
				// When logged out, the button opens the login screen and finishes this one, so
				// leaving login does not return here.
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
				this.finish();
				}
			break;
		case R.id.ll_change_password: // 修改密码
			// Password change requires a session; without one, the login screen opens on top of
			// settings, which stays open.
			if(!mPreferenceUtil.getIsLogin()){
				Toast.makeText(this, "您还没有登录，请您先登录！", Toast.LENGTH_SHORT).show();
				Intent toLogin = new Intent(SettingActivity.this, LoginActivity.class);
				startActivity(toLogin);
			}else{
				Intent resetpwdactivity = new Intent(SettingActivity.this,ResetPwdActivity.class);
				startActivity(resetpwdactivity);
			}
			break;
		case R.id.ll_user_assistance: // 用户帮助
			Intent intent0 = new Intent(SettingActivity.this,HelpActivity.class);
			startActivity(intent0);
			break;

		case R.id.about_ours_rl: // 关于我们的布局按钮
			Intent toAbout = new Intent(mContext, AboutActivity.class);
			startActivity(toAbout);
			break;

		case R.id.check_update_rl: // 检查更新的布局按钮
			getVersionFromServer();
			break;

		default:
			break;
		}

	}

}
