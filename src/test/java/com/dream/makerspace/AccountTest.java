/*
 * Robolectric tests that drive the login, registration, password recovery and password change
 * screens by typing and clicking. They check both what the screens show and the rows in the test
 * server's store. Most flows start from MainActivity's personal tab, where a login-gated row opens
 * LoginActivity, and each screen the app starts is opened from its intent with open(...) before it
 * is driven. SMS codes are read back from the store's sms_code table, and results are checked in
 * the user table and in the userInfo preferences.
 */
package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dream.makerspace.personal.AgreementActivity;
import com.dream.makerspace.personal.FindPwdActivity;
import com.dream.makerspace.personal.LoginActivity;
import com.dream.makerspace.personal.PerInfoModifyGenderActivity;
import com.dream.makerspace.personal.PersonCenterActivity;
import com.dream.makerspace.personal.PersonCenterUserEditActivity;
import com.dream.makerspace.personal.RegisterActivity;
import com.dream.makerspace.personal.ResetPwdActivity;
import com.dream.makerspace.personal.SettingActivity;
import com.dream.makerspace.utils.SharedPreferenceUtil;

/** Register, log in, recover a password, change it, and their error paths. */
public class AccountTest extends AppTestBase {

	/**
	 * Kept so a test can later drive the host's lifecycle, as logInAndTheMeTabShowsTheUser does to
	 * bring the tab host back to the front.
	 */
	ActivityController<MainActivity> main;

	/** Launch → 我的 tab. */
	PersonCenterActivity meTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().setCurrentTab(MainActivity.TAB_PERSON);
		// Runs pending main-thread work so the person tab's embedded activity exists before it is
		// fetched from the local activity manager.
		shadowOf(Looper.getMainLooper()).idle();
		return (PersonCenterActivity) main.get().getLocalActivityManager().getCurrentActivity();
	}

	/** 我的 (logged out) → a login-gated row → LoginActivity. */
	LoginActivity loginScreen() {
		// While logged out, this row asks for a login instead of opening orders, which makes it
		// the route to LoginActivity.
		click(meTab(), R.id.rl_pcuser_order);
		return open(awaitStarted(LoginActivity.class));
	}

	SharedPreferenceUtil info() {
		return new SharedPreferenceUtil(app(), "userInfo");
	}

	JSONObject user(String phone) {
		return server.store().find("user", "USERTEL", phone);
	}

	/** Waits for the SMS code the server printed for the phone. */
	String smsCode(final String phone) throws Exception {
		// The code row is written only once the server has handled the request, so it is read only
		// after it appears; reading earlier would get null from find.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.store().find("sms_code", "USERTEL", phone) != null;
			}
		});
		return server.store().find("sms_code", "USERTEL", phone).getString("CODE");
	}

	void waitFinished(final Activity a) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Used after a submit: the screens finish themselves on success, so finishing is
				// the success signal.
				return a.isFinishing();
			}
		});
	}

	void waitToast(final String text) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared, so a matching toast that was followed by
				// another one does not count.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The register screen's form: phone, the SMS code the server printed, the password twice. */
	private void signUp(RegisterActivity reg, String phone, String pwd) throws Exception {
		type(reg, R.id.bindphone_et_phone, phone);
		// The phone is typed first because requesting the code uses the typed number, and smsCode
		// then waits for that number's row.
		click(reg, R.id.btn_get_verifycode);
		type(reg, R.id.et_verifycode, smsCode(phone));
		type(reg, R.id.et_firpwd, pwd);
		type(reg, R.id.et_secpwd, pwd);
		click(reg, R.id.btn_register_phone);
		// Registration ends by closing the screen, so later steps run against whatever screen was
		// underneath.
		waitFinished(reg);
	}

	@Test
	public void registerWithSmsCode() throws Exception {
		LoginActivity login = loginScreen();
		click(login, R.id.tv_login_register);
		RegisterActivity reg = open(nextStarted(RegisterActivity.class));
		click(reg, R.id.yeebeeagreement);
		// Here the terms link only has to start AgreementActivity; the page content is checked in
		// its own test.
		nextStarted(AgreementActivity.class);
		signUp(reg, "13900000001", "secret1");
		JSONObject u = user("13900000001");
		assertEquals("secret1", u.getString("USERPWD"));
		// A fresh account is stored with the password as typed and STAGS "1", and its phone
		// becomes the stored user name.
		assertEquals("1", u.getString("STAGS"));
		assertEquals("13900000001", info().getUserName());
		// The used code is removed from the store, so it cannot be used twice.
		assertNull(server.store().find("sms_code", "USERTEL", "13900000001"));
	}

	/** As a new user: register, log in, 我的 → the profile editor → 性别 opens with none chosen, and the pick is stored. */
	@Test
	public void aNewUserPicksTheirGender() throws Exception {
		LoginActivity login = loginScreen();
		click(login, R.id.tv_login_register);
		RegisterActivity reg = open(nextStarted(RegisterActivity.class));
		signUp(reg, "13900000004", "secret4");
		// The login screen stayed open beneath the finished register screen, so the new account
		// logs in on it directly.
		type(login, R.id.et_login_phone, "13900000004");
		type(login, R.id.et_login_pwd, "secret4");
		click(login, R.id.btn_login);
		waitFinished(login);
		click(meTab(), R.id.rl_pcuser_head);
		final PersonCenterUserEditActivity edit = open(nextStarted(PersonCenterUserEditActivity.class));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The profile fills in asynchronously; a new user's nickname shows the phone
				// number, which marks the page as loaded.
				return "13900000004".equals(((TextView) edit.findViewById(R.id.tv_pcedit_user_nickName)).getText().toString());
			}
		});
		click(edit, R.id.rl_pcedit_user_sex);
		Intent picker = nextStarted(PerInfoModifyGenderActivity.class);
		// 0 means no gender is stored yet; the -1 default would show that the extra was never
		// sent.
		assertEquals(0, picker.getIntExtra("gender", -1));
		PerInfoModifyGenderActivity gender = open(picker);
		click(gender, R.id.rl_gender_girl);
		click(gender, R.id.btn_modify_gender_save);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Choosing girl and saving is stored as USERSEX "2".
				return "2".equals(user("13900000004").optString("USERSEX"));
			}
		});
	}

	@Test
	public void theTermsPageOfTheRegisterScreenShowsTheTerms() throws Exception {
		click(loginScreen(), R.id.tv_login_register);
		click(open(nextStarted(RegisterActivity.class)), R.id.yeebeeagreement);
		AgreementActivity terms = open(nextStarted(AgreementActivity.class));
		// the page as the web view fetches it (its outside address goes to the backend replacement)
		String url = shadowOf((WebView) terms.findViewById(R.id.agreement_webView)).getLastLoadedUrl();
		// The page is fetched outside the web view to check what is served: a 200 answer whose
		// body contains the agreement heading.
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<h3>用户协议</h3>"));
	}

	@Test
	public void logInAndTheMeTabShowsTheUser() {
		final PersonCenterActivity me = meTab();
		// While logged out, the tab shows its login prompt, which must be gone once the login
		// result arrives.
		assertEquals(View.VISIBLE, me.findViewById(R.id.tv_pcuser_login).getVisibility());
		click(me, R.id.rl_pcuser_order);
		Intent asked = awaitStarted(LoginActivity.class);
		LoginActivity login = open(asked);
		type(login, R.id.et_login_phone, "13800000000");
		type(login, R.id.et_login_pwd, "123456");
		click(login, R.id.btn_login);
		waitFinished(login);
		// LoginActivity reports success to its caller with RESULT_OK, and the seeded account (id
		// "1", tags "1234") is written to userInfo.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("1", info().getId());
		assertEquals("1234", info().getUserTags());
		assertEquals("13800000000", info().getUserPhone());
		assertTrue(info().getIsLogin());
		// back on the tab: the result reaches the centre, and the tab host comes back to the front
		shadowOf(me).receiveResult(asked, Activity.RESULT_OK, null);
		assertEquals(View.GONE, me.findViewById(R.id.tv_pcuser_login).getVisibility());
		// Cycling the host through pause, stop, restart and resume makes the centre rebuild its
		// page with the stored user's name.
		main.pause().stop().restart().resume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// the centre rebuilds its page on restart, so the name view may not be there yet
				TextView name = (TextView) me.findViewById(R.id.tv_pcuser_name);
				return name != null && "小创".equals(name.getText().toString());
			}
		});
	}

	@Test
	public void recoverAForgottenPassword() throws Exception {
		LoginActivity login = loginScreen();
		click(login, R.id.tv_login_findpwd);
		FindPwdActivity find = open(nextStarted(FindPwdActivity.class));
		type(find, R.id.et_findpwd_phone, "13800000000");
		click(find, R.id.findpwd_get_verifycode);
		type(find, R.id.et_findpwd_verifycode, smsCode("13800000000"));
		type(find, R.id.et_newpwd, "newpass");
		type(find, R.id.et_newsecpwd, "newpass");
		click(find, R.id.findpwd_btn_confirm);
		waitFinished(find);
		assertEquals("newpass", user("13800000000").getString("USERPWD"));
	}

	@Test
	public void changePasswordFromSettings() throws Exception {
		// loginAs, given the seeded account's id, tags and phone, replaces going through the login
		// form here.
		loginAs("1", "1234", "13800000000");
		click(meTab(), R.id.rl_pcuser_setting);
		SettingActivity setting = open(nextStarted(SettingActivity.class));
		click(setting, R.id.ll_change_password);
		ResetPwdActivity reset = open(nextStarted(ResetPwdActivity.class));
		type(reset, R.id.resetpwd_et_oldpwd, "123456");
		type(reset, R.id.resetpwd_et_newpwd, "654321");
		type(reset, R.id.resetpwd_et_newpwd_two, "654321");
		click(reset, R.id.resetpwd_btn_newpwd);
		waitFinished(reset);
		assertEquals("654321", user("13800000000").getString("USERPWD"));
	}

	@Test
	public void registerErrors() throws Exception {
		// Opened directly, without the login screen, to walk through the form's checks one at a
		// time.
		RegisterActivity reg = open(RegisterActivity.class);
		// a registered phone gets no code
		type(reg, R.id.bindphone_et_phone, "13800000000");
		click(reg, R.id.btn_get_verifycode);
		waitToast("该手机已注册，请直接登录!");
		// An empty sms_code table shows that no code was issued for the already registered phone.
		assertTrue(server.store().table("sms_code").isEmpty());

		type(reg, R.id.bindphone_et_phone, "13900000002");
		click(reg, R.id.btn_get_verifycode);
		String code = smsCode("13900000002");
		type(reg, R.id.et_firpwd, "secret1");
		type(reg, R.id.et_secpwd, "secret2");
		click(reg, R.id.btn_register_phone);
		// The toast is checked straight after the click, so this check happens on the screen
		// itself; an empty code is reported before unequal passwords are.
		assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_verifycode, code);
		click(reg, R.id.btn_register_phone);
		assertEquals("两次输入的密码不相同！", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.et_secpwd, "secret1");
		// Picks a code that cannot match the real one: if the server issued 000000 the test types
		// 111111, otherwise it types 000000.
		type(reg, R.id.et_verifycode, code.equals("000000") ? "111111" : "000000");
		click(reg, R.id.btn_register_phone);
		// A wrong code is only caught after a server round trip, hence waitToast instead of a
		// direct assert.
		waitToast("验证码输入错误！");

		// Backdating the stored code's ADDTIME makes the correct code stale, so the same code now
		// fails as timed out.
		server.store().find("sms_code", "USERTEL", "13900000002").put("ADDTIME", "2015-01-01 08:00:00");
		type(reg, R.id.et_verifycode, code);
		click(reg, R.id.btn_register_phone);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		// The timeout is reported in an alert dialog, not a toast, and no user row is created.
		assertEquals("验证码已超时，请重新获取验证码！",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(user("13900000002"));
	}

	@Test
	public void wrongPasswords() {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_login_phone, "13800000000");
		type(login, R.id.et_login_pwd, "1234567");
		click(login, R.id.btn_login);
		// A wrong password keeps the login screen open and leaves the stored state logged out.
		waitToast("手机号或密码错误！");
		assertFalse(login.isFinishing());
		assertFalse(info().getIsLogin());

		loginAs("1", "1234", "13800000000");
		ResetPwdActivity reset = open(ResetPwdActivity.class);
		type(reset, R.id.resetpwd_et_oldpwd, "1234567");
		type(reset, R.id.resetpwd_et_newpwd, "654321");
		type(reset, R.id.resetpwd_et_newpwd_two, "654321");
		click(reset, R.id.resetpwd_btn_newpwd);
		waitToast("密码修改失败，原密码输入错误！");
		// The failed change leaves the seeded password in the user row.
		assertEquals("123456", user("13800000000").optString("USERPWD"));
	}

	@Test
	public void recoveryNeedsARegisteredPhoneAndTheRightCode() throws Exception {
		FindPwdActivity find = open(FindPwdActivity.class);
		type(find, R.id.et_findpwd_phone, "13900000003");
		click(find, R.id.findpwd_get_verifycode);
		// Recovery refuses to send a code to a phone that has no account.
		waitToast("手机号码未注册！");
		type(find, R.id.et_findpwd_phone, "13800000000");
		click(find, R.id.findpwd_get_verifycode);
		String code = smsCode("13800000000");
		// Uses the same mismatching-code choice as registerErrors.
		type(find, R.id.et_findpwd_verifycode, code.equals("000000") ? "111111" : "000000");
		type(find, R.id.et_newpwd, "newpass");
		type(find, R.id.et_newsecpwd, "newpass");
		click(find, R.id.findpwd_btn_confirm);
		waitToast("验证码错误 ！");
		List<JSONObject> users = server.store().where("user", "USERPWD", "123456");
		// Exactly one user still has the seeded password, so the wrong code changed nothing.
		assertEquals(1, users.size());
	}
}
