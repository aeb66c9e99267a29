/*
 * Covers the 我的 tab. This includes switching between the user, creator, tutor and investor centres
 * through a popup menu, and which entries that menu offers. It also covers logging out from
 * settings, the update check with its download and install intent, and the help and about pages.
 * meTab opens MainActivity, selects the person tab and idles the main looper so the hosted
 * activity exists before it is read; settings and checkForUpdate build on it. roleName makes sure
 * user 1 has a row in a role table before that centre opens, so the centre has a name to show.
 */
package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dream.makerspace.personal.AboutActivity;
import com.dream.makerspace.personal.HelpActivity;
import com.dream.makerspace.personal.LoginActivity;
import com.dream.makerspace.personal.PersonCenterActivity;
import com.dream.makerspace.personal.SettingActivity;
import com.dream.makerspace.utils.SharedPreferenceUtil;

/** The four centres, log out, update check, help and about. */
public class PersonCenterTest extends AppTestBase {

	/** Launch → 我的 tab. */
	PersonCenterActivity meTab() {
		MainActivity main = open(MainActivity.class);
		main.setCurrentTab(MainActivity.TAB_PERSON);
		// Idling runs the work the tab switch posted, so getCurrentActivity returns the person
		// activity.
		shadowOf(Looper.getMainLooper()).idle();
		return (PersonCenterActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	SettingActivity settings() {
		click(meTab(), R.id.rl_pcuser_setting);
		return open(nextStarted(SettingActivity.class));
	}

	void waitText(final View page, final int id, final String text) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A view not yet present counts as no match, so the wait also covers views added
				// after the page is shown.
				TextView v = (TextView) page.findViewById(id);
				return v != null && text.equals(v.getText().toString());
			}
		});
	}

	/** The role row of user 1 in the table, added when the seed has none. */
	String roleName(String table, String idField, String nameField, String name) throws Exception {
		// An existing row wins, and its stored name is returned. Only when user 1 has none is a
		// row with the given name added, so the expected name always matches the store.
		JSONObject row = server.store().find(table, idField, "1");
		if (row == null) {
			row = new JSONObject().put(idField, "1").put(nameField, name);
			server.store().table(table).add(row);
		}
		return row.getString(nameField);
	}

	PopupWindow openSwitcher(PersonCenterActivity me) {
		click(me, R.id.iv_pc_change);
		// The switcher is a popup window, read back as the latest one the application showed.
		return shadowOf(app()).getLatestPopupWindow();
	}

	@Test
	public void switchBetweenTheFourCentres() throws Exception {
		loginAs("1", "1234", "13800000000");
		PersonCenterActivity me = meTab();
		View page = me.getWindow().getDecorView();
		// The user centre is the default and shows the nickname once it has loaded.
		waitText(page, R.id.tv_pcuser_name, "小创");
		// Each roleName call runs before any centre opens, so every role table holds user 1 by
		// then.
		String[][] centres = {
				{ "创客中心", roleName("creator", "CREATERID", "CREATERNICK", "创客小创") },
				{ "导师中心", roleName("tutor", "TEACHID", "TEACHNAME", "王导师") },
				{ "投资中心", roleName("investor", "INVESTORID", "INVESTORNAME", "王投资") } };
		int[] rows = { R.id.rl_pcpopmenu_entrepreneur, R.id.rl_pcpopmenu_teacher, R.id.rl_pcpopmenu_investor };
		int[] names = { R.id.tv_pcentrepreneur_name, R.id.tv_pcteacher_name, R.id.tv_pcinvestor_name };
		// Each pass opens the popup again and picks row i. The title is checked at once, while the
		// centre's name is awaited because it loads later.
		for (int i = 0; i < 3; i++) {
			View menu = openSwitcher(me).getContentView();
			menu.findViewById(rows[i]).performClick();
			assertEquals(centres[i][0], ((TextView) me.findViewById(R.id.tv_pc_title)).getText().toString());
			waitText(page, names[i], centres[i][1]);
		}
		// Finally the user entry brings back the user centre with the nickname.
		openSwitcher(me).getContentView().findViewById(R.id.rl_pcpopmenu_user).performClick();
		waitText(page, R.id.tv_pcuser_name, "小创");
	}

	@Test
	public void theSwitcherOffersTheStoredRolesOnly() {
		// With 12 as loginAs's second argument, the menu shows the user and creator entries only;
		// with 1, below, the switch icon itself is hidden.
		loginAs("1", "12", "13800000000");
		PersonCenterActivity me = meTab();
		View menu = openSwitcher(me).getContentView();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.rl_pcpopmenu_user).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.rl_pcpopmenu_entrepreneur).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.rl_pcpopmenu_teacher).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.rl_pcpopmenu_investor).getVisibility());

		loginAs("2", "1", "13900000000");
		assertEquals(View.GONE, meTab().findViewById(R.id.iv_pc_change).getVisibility());
	}

	@Test
	public void logOut() {
		loginAs("1", "1234", "13800000000");
		// stage is set to a centre other than the user's, so the check below proves that logging
		// out resets it to 0.
		PersonCenterActivity.stage = 2;
		SettingActivity setting = settings();
		TextView button = (TextView) setting.findViewById(R.id.exit_login_btn);
		assertEquals("退出登录", button.getText().toString());
		button.performClick();
		// After logout, the same button becomes the login button.
		assertEquals("登录", button.getText().toString());
		// The stored user info is reset: id and tags to 0, and the login flag cleared.
		SharedPreferenceUtil info = new SharedPreferenceUtil(app(), "userInfo");
		assertEquals("0", info.getId());
		assertEquals("0", info.getUserTags());
		assertFalse(info.getIsLogin());
		assertEquals(0, PersonCenterActivity.stage);
		// Pressed again, the button now opens the login screen.
		button.performClick();
		nextStarted(LoginActivity.class);
	}

	AlertDialog checkForUpdate() {
		click(settings(), R.id.check_update_rl);
		// The version check is a server call, so its dialog appears later.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void updateDownloadsThePackageAndHandsItToTheInstaller() throws Exception {
		AlertDialog dialog = checkForUpdate();
		// The store offers 1.1.0, newer than the installed version, so the dialog asks whether to
		// update.
		assertEquals("有最新的版本1.1.0,是否更新？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final Intent[] install = new Intent[1];
		// The install intent starts only after the download finishes, so started activities are
		// polled until one appears.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				install[0] = shadowOf(app()).getNextStartedActivity();
				return install[0] != null;
			}
		});
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The downloaded file must open as a zip archive and hold version.txt.
		ZipFile apk = new ZipFile(new File(install[0].getData().getPath()));
		assertTrue(apk.getEntry("version.txt") != null);
		apk.close();
	}

	@Test
	public void noUpdateWhenTheLatestIsInstalled() {
		// With the 1.1.0 row removed, the check reports 1.0.0 as the latest version.
		server.store().table("app_version").remove(server.store().find("app_version", "VersionCode", "1.1.0"));
		assertEquals("当前为最新的版本!版本号:1.0.0", shadowOf(checkForUpdate()).getMessage().toString());
	}

	@Test
	public void helpAndAbout() {
		SettingActivity setting = settings();
		// Both pages open from the same settings screen; each check only looks for a known phrase
		// in the page's text.
		click(setting, R.id.ll_user_assistance);
		HelpActivity help = open(nextStarted(HelpActivity.class));
		assertTrue(((TextView) help.findViewById(R.id.tv_help_text)).getText().toString().contains("忘记密码"));
		click(setting, R.id.about_ours_rl);
		AboutActivity about = open(nextStarted(AboutActivity.class));
		assertTrue(((TextView) about.findViewById(R.id.tv_about_text)).getText().toString().startsWith("创客空间"));
	}
}
