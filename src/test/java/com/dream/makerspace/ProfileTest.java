/*
 * Drives the personal-centre editors through Robolectric against an in-process BackendServer, then
 * checks both what the screens show and what server.store() holds. Each test logs in and reaches
 * an editor through the 我的 tab. Child screens are played by taking the Intent the editor started,
 * opening it, typing and clicking, and then handing the child's result back to the editor with
 * answer. Loads and saves run on background tasks, so every check that depends on a response polls
 * with waitUntil instead of assuming the answer has arrived. pick and pickAvatar are static, and
 * pick takes the test base as a parameter for its wait.
 */
package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.Test;

import backend.BackendServer;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.GridView;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.dream.makerspace.personal.BecomeCreaterGangWeiActivity;
import com.dream.makerspace.personal.BecomeCreaterOrganizationActivity;
import com.dream.makerspace.personal.PerInfoEditEmailActivity;
import com.dream.makerspace.personal.PerInfoEditNickNameActivity;
import com.dream.makerspace.personal.PerInfoModifyGenderActivity;
import com.dream.makerspace.personal.PersonCenterActivity;
import com.dream.makerspace.personal.PersonCenterUserEditActivity;

/** Edit my profile field by field (user, maker and investor editors, the avatar), and the editors' rules. */
public class ProfileTest extends AppTestBase {

	/**
	 * The main looper is idled after the tab switch so that pending tab work runs before the
	 * LocalActivityManager's current child is read and cast.
	 */
	PersonCenterActivity meTab() {
		MainActivity main = open(MainActivity.class);
		main.setCurrentTab(MainActivity.TAB_PERSON);
		shadowOf(Looper.getMainLooper()).idle();
		return (PersonCenterActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** Launch → 我的 → the header → 用户资料, loaded. */
	PersonCenterUserEditActivity userEditor() {
		// Logs in before the tab is opened, so 我的 is built for user 1. The closing waitText blocks
		// until that user's nickname from the server appears, so callers always start from a
		// loaded editor.
		loginAs("1", "1234", "13800000000");
		click(meTab(), R.id.rl_pcuser_head);
		PersonCenterUserEditActivity edit = open(nextStarted(PersonCenterUserEditActivity.class));
		waitText(edit, R.id.tv_pcedit_user_nickName, "小创");
		return edit;
	}

	/**
	 * The text is read again on every poll, so a view filled later by a background load is seen
	 * once it lands. The cast assumes id names a TextView.
	 */
	void waitText(final Activity a, final int id, final String text) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) a.findViewById(id)).getText().toString());
			}
		});
	}

	/**
	 * answer reads the child's result code and Intent only after this wait, so they are final when
	 * it reads them.
	 */
	void waitFinished(final Activity a) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/**
	 * Only the latest toast is compared, so an earlier toast with the wanted text no longer
	 * satisfies the wait once another toast has followed it.
	 */
	void waitToast(final String text) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Looks the row up again on each call, so polls inside waitUntil see values the server stored
	 * after the previous check.
	 */
	JSONObject user() {
		return server.store().find("user", "USERID", "1");
	}

	/** Opens the editor a row starts, types into its field, saves, and hands its answer back. */
	<T extends Activity> T editField(Activity editor, int row, Class<T> screen, int field, String text, int save) {
		// The row click makes the editor start the child screen. open builds the child from that
		// exact Intent, so the child gets the extras the editor sent.
		click(editor, row);
		Intent started = nextStarted(screen);
		T a = open(started);
		type(a, field, text);
		click(a, save);
		return a;
	}

	/**
	 * Delivers the child's result to the editor as if the system had returned it, pairing it with
	 * the child's own starting Intent. If the child never finishes, for example because its save
	 * was refused, the wait does not end.
	 */
	void answer(Activity editor, Activity field) {
		waitFinished(field);
		shadowOf(editor).receiveResult(field.getIntent(), shadowOf(field).getResultCode(), shadowOf(field).getResultIntent());
	}

	/** The camera, gallery and crop are other programs: answers the gallery with a JPEG and the crop with the cropped picture. */
	static void pickAvatar(Activity screen, int row) throws Exception {
		// Storage is reported as mounted before the row is tapped, so the avatar flow runs with
		// external storage available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		screen.findViewById(row).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choose).clickOnItem(1); // 上传手机中的照片
		// The gallery request is checked to be a pick of external images before it is answered.
		Intent pick = shadowOf(screen.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// The gallery's answer is the file Uri of a small temp .jpg. The screen must then start
		// the crop on exactly that Uri.
		File jpeg = File.createTempFile("gallery", ".jpg");
		FileOutputStream out = new FileOutputStream(jpeg);
		out.write(new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 });
		out.close();
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
		Intent crop = shadowOf(screen.getApplication()).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(jpeg), crop.getData());
		// The crop's answer is a 200×200 Bitmap in the "data" extra. Once the screen has handled
		// it, the tests watch USERIMG on the server for the result.
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xff3366cc);
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	/** The bytes the server serves for a stored image path. */
	byte[] served(String path) throws Exception {
		// Reads into a 65536-byte buffer (1 << 16). The loop ends at end of stream (-1), or once
		// the buffer is full, because a zero-length read returns 0. Only the bytes actually read
		// are returned.
		InputStream in = new URL(server.url(path)).openStream();
		byte[] b = new byte[1 << 16];
		int n = 0, r;
		while ((r = in.read(b, n, b.length - n)) > 0) n += r;
		in.close();
		return java.util.Arrays.copyOf(b, n);
	}

	@Test
	public void editMyProfileFieldByField() throws Exception {
		// userEditor has already waited for the load, so the stored email can be asserted
		// immediately.
		final PersonCenterUserEditActivity edit = userEditor();
		assertEquals("chuang@example.com", ((TextView) edit.findViewById(R.id.tv_pcedit_user_emailDesc)).getText().toString());

		Activity nick = editField(edit, R.id.rl_pcedit_user_nick, PerInfoEditNickNameActivity.class, R.id.modify_nickname_et, "老创",
				R.id.btn_modify_nickname_save);
		// Each child's answer reaches the editor before the next row is opened, and the editor's
		// label then shows the new value.
		answer(edit, nick);
		assertEquals("老创", ((TextView) edit.findViewById(R.id.tv_pcedit_user_nickName)).getText().toString());
		Activity mail = editField(edit, R.id.rl_pcedit_user_email, PerInfoEditEmailActivity.class, R.id.modify_email_et, "lao@example.com",
				R.id.btn_modify_email_save);
		answer(edit, mail);
		assertEquals("lao@example.com", ((TextView) edit.findViewById(R.id.tv_pcedit_user_emailDesc)).getText().toString());

		// DatePicker months are zero-based, so updateDate(1991, 2, 4) selects 4 March. The editor
		// writes it without zero padding, as 1991-3-4.
		click(edit, R.id.rl_pcedit_user_bir);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(1991, 2, 4);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitText(edit, R.id.tv_pcedit_user_birDesc, "1991-3-4");

		pickAvatar(edit, R.id.rl_pcdeit_user_head);
		// The upload finishes asynchronously, so the wait continues until USERIMG holds a path
		// under /img/upload.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return user().optString("USERIMG").startsWith("/img/upload");
			}
		});
		// The server row must hold all four edits, and the stored image path must serve a
		// non-empty body.
		JSONObject u = user();
		assertEquals("老创", u.getString("USERNICK"));
		assertEquals("lao@example.com", u.getString("USERMAIL"));
		assertEquals("1991-3-4", u.getString("USERBIRTH"));
		assertTrue(served(u.getString("USERIMG")).length > 0);
	}

	/** Counts the answers the server gives to the request code. */
	int[] count(String code) {
		// Wraps the handler already registered under code. The wrapper builds the real answer
		// first and only then increments calls[0], so a count of 1 means an answer exists. This
		// must be called before the request is sent, and code must already have a handler;
		// otherwise real is null and the wrapper throws when called.
		final BackendServer.Handler real = server.handlers.get(code);
		final int[] calls = { 0 };
		server.on(code, r -> {
			JSONObject o = real.handle(r);
			calls[0]++;
			return o;
		});
		return calls;
	}

	/** Waits until the server has answered and the app's background tasks have handled the answer. */
	void waitAnswered(final int[] calls) {
		// Counting server answers alone is not enough, because the app handles each answer in an
		// AsyncTask. The wait also needs the AsyncTask pool to be idle. For example, calls[0] == 1
		// with one active task keeps waiting.
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return calls[0] > 0 && pool.getActiveCount() == 0;
			}
		});
	}

	/** 我的 → the centre switcher → the centre of the row; returns the 我的 host. */
	PersonCenterActivity centre(int row) {
		// Each call logs in and opens a fresh main screen. The row is found in the latest popup
		// window, and the looper is idled so the switch applies before me is returned.
		loginAs("1", "1234", "13800000000");
		PersonCenterActivity me = meTab();
		click(me, R.id.iv_pc_change);
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return me;
	}

	/** Taps the options at the positions of a U124 pick list once it has loaded, then 确定. */
	static void pick(AppTestBase t, final Activity list, int... positions) {
		// The adapter is set once the options have loaded, so the taps wait for it. Each position
		// is clicked in the given order with a view built by the adapter. The top bar's second
		// child is then clicked to confirm.
		final GridView grid = (GridView) list.findViewById(R.id.noScrollGridView);
		t.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null;
			}
		});
		for (int p : positions) grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
		((ViewGroup) list.findViewById(R.id.topBar)).getChildAt(1).performClick();
	}

	@Test
	public void makerAndInvestorEditors() throws Exception {
		// The investor's name is read before any edit, so the investor editor's nickname field can
		// be compared with the stored value.
		String investorName = server.store().find("investor", "INVESTORID", "1").getString("INVESTORNAME");
		PersonCenterActivity me = centre(R.id.rl_pcpopmenu_entrepreneur);
		click(me, R.id.rl_pcentrepreneur_head);
		// The Intent is kept so the maker editor can be opened again later and show what the
		// server now holds, not what this screen has cached.
		Intent makerEditor = nextStarted(PersonCenterUserEditActivity.class);
		PersonCenterUserEditActivity maker = open(makerEditor);
		waitText(maker, R.id.tv_pcedit_entrepreneur_degreeDesc, "本科及同等学历");
		click(maker, R.id.rl_pcedit_entrepreneur_degree);
		// Choosing tv_eeepw_3 in the degree popup shows 硕士及同等学历, and the creator row is later
		// expected to hold CREATERXUELIID "4".
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_eeepw_3).performClick();
		waitText(maker, R.id.tv_pcedit_entrepreneur_degreeDesc, "硕士及同等学历");
		click(maker, R.id.rl_pcedit_entrepreneur_state);
		// The state is saved from the dialog pick itself, with no separate save button; the 修改成功
		// toast shows the save was answered.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitToast("修改成功");
		// A fresh editor from the same Intent reloads from the server, so both values must have
		// been stored.
		PersonCenterUserEditActivity again = open(makerEditor);
		waitText(again, R.id.tv_pcedit_entrepreneur_degreeDesc, "硕士及同等学历");
		assertEquals("兼职创业中", ((TextView) again.findViewById(R.id.tv_pcedit_entrepreneur_stateDesc)).getText().toString());
		assertEquals("4", server.store().find("creator", "CREATERID", "1").getString("CREATERXUELIID"));

		// centre logs in again and builds a new main screen, so nothing carries over from the
		// maker part.
		me = centre(R.id.rl_pcpopmenu_investor);
		click(me, R.id.ll_pcinvestor_gotoEdit);
		Intent investorEditor = nextStarted(PersonCenterUserEditActivity.class);
		PersonCenterUserEditActivity investor = open(investorEditor);
		waitText(investor, R.id.tv_pcedit_nickName, investorName);
		click(investor, R.id.rl_pcedit_institution);
		Activity orgs = open(nextStarted(BecomeCreaterOrganizationActivity.class));
		// Position 2 of the organization list is stored as INVESTORORGNAME 真格基金.
		pick(this, orgs, 2);
		answer(investor, orgs);
		click(investor, R.id.rl_pcedit_city);
		Activity cities = open(nextStarted(BecomeCreaterGangWeiActivity.class));
		// Positions 0 and 2 are picked together. The editor shows 北京,深圳 and the server stores the
		// ids joined by a comma, "1,3".
		pick(this, cities, 0, 2);
		answer(investor, cities);
		investor = open(investorEditor);
		waitText(investor, R.id.tv_pcedit_institutionDesc, "真格基金");
		assertEquals("北京,深圳", ((TextView) investor.findViewById(R.id.tv_pcedit_cityDesc)).getText().toString());
		JSONObject row = server.store().find("investor", "INVESTORID", "1");
		assertEquals("真格基金", row.getString("INVESTORORGNAME"));
		assertEquals("1,3", row.getString("INVESTORTOUCITYID"));
	}

	/** Each editor's save goes to the server, which refuses an empty or malformed value: the editor stays open and nothing is stored. */
	@Test
	public void editorsRefuseEmptyOrMalformedValues() throws Exception {
		PersonCenterUserEditActivity edit = userEditor();
		// A nickname of spaces only is refused before anything is stored, so the toast appears and
		// the screen stays open.
		Activity nick = editField(edit, R.id.rl_pcedit_user_nick, PerInfoEditNickNameActivity.class, R.id.modify_nickname_et, "  ",
				R.id.btn_modify_nickname_save);
		waitToast("昵称不能为空且不超过20个字");
		assertFalse(nick.isFinishing());
		// The counter is installed before the email save, so waitAnswered waits for this save's
		// answer and for the app's handling of it.
		int[] saves = count("U025");
		Activity mail = editField(edit, R.id.rl_pcedit_user_email, PerInfoEditEmailActivity.class, R.id.modify_email_et, "lao@",
				R.id.btn_modify_email_save);
		waitAnswered(saves);
		// The server has answered and all tasks are done, yet the email screen has not finished,
		// so the refusal kept it open.
		assertFalse(mail.isFinishing());
		// Both stored values remain those of the seed.
		assertEquals("小创", user().getString("USERNICK"));
		assertEquals("chuang@example.com", user().getString("USERMAIL"));
	}

	/** 性别: the sex picked and saved shows in 用户资料. */
	@Test
	public void theSexPickedShowsInTheEditor() throws Exception {
		PersonCenterUserEditActivity edit = userEditor();
		click(edit, R.id.rl_pcedit_user_sex);
		Activity sex = open(nextStarted(PerInfoModifyGenderActivity.class));
		// Picking the girl row and saving sends the result back, which the editor shows as 女.
		click(sex, R.id.rl_gender_girl);
		click(sex, R.id.btn_modify_gender_save);
		answer(edit, sex);
		assertEquals("女", ((TextView) edit.findViewById(R.id.tv_pcedit_user_sexDesc)).getText().toString());
	}

	/** A maker who never set a stage opens 创客资料: it loads, with no stage shown. */
	@Test
	public void aMakerWithNoStageOpensTheEditor() throws Exception {
		// Both stage keys are removed from the seeded creator row, so the maker editor loads a row
		// without them and must still fill its other fields.
		server.store().find("creator", "CREATERID", "1").remove("CREATERXIANSTATUS");
		server.store().find("creator", "CREATERID", "1").remove("CREATERXIANSTATUSDESC");
		click(centre(R.id.rl_pcpopmenu_entrepreneur), R.id.rl_pcentrepreneur_head);
		PersonCenterUserEditActivity maker = open(nextStarted(PersonCenterUserEditActivity.class));
		waitText(maker, R.id.tv_pcedit_entrepreneur_degreeDesc, "本科及同等学历");
		// With no stage stored, the stage label is left as an empty string.
		assertEquals("", ((TextView) maker.findViewById(R.id.tv_pcedit_entrepreneur_stateDesc)).getText().toString());
	}
}
