/*
 * Robolectric tests for the maker and investor application flows. Each seeds a plain user in the
 * backend store, logs in, opens the 我的 tab and fills the multi-screen forms through helpers. List
 * screens are opened from their start intent, picked in, and their result is handed back to the
 * form by hand with receiveResult; dates go through the date dialog and addresses through the
 * three-level popup menu. Assertions then read the records the backend stored, showing how picked
 * positions map to stored names and ids.
 */
package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.dream.makerspace.personal.BecomeCreaterActivity;
import com.dream.makerspace.personal.BecomeCreaterGangWeiActivity;
import com.dream.makerspace.personal.BecomeCreaterOrganizationActivity;
import com.dream.makerspace.personal.BecomeCreaterSubmitActivity;
import com.dream.makerspace.personal.BecomeCreaterSubmitSuccessActivity;
import com.dream.makerspace.personal.BecomeInvestorActivity;
import com.dream.makerspace.personal.BecomeInvestorAddCaseActivity;
import com.dream.makerspace.personal.BecomeInvestorUploadIDActivity;
import com.dream.makerspace.personal.PersonCenterActivity;

/** Become a maker, become an investor, and the application's state and rules. */
public class ApplyTest extends AppTestBase {

	/** A plain user (tags "1") logged in, on the 我的 tab. */
	PersonCenterActivity meAsNewUser(String id) throws Exception {
		// The id is appended to the phone and nickname to keep them distinct per user; id "5"
		// gives phone 13900000005.
		server.store().table("user").add(new JSONObject().put("USERID", id).put("USERTEL", "1390000000" + id).put("USERNICK", "新人" + id)
				.put("STAGS", "1"));
		loginAs(id, "1", "1390000000" + id);
		MainActivity main = open(MainActivity.class);
		main.setCurrentTab(MainActivity.TAB_PERSON);
		// Idling lets the person tab's hosted activity finish starting before the caller uses it.
		shadowOf(Looper.getMainLooper()).idle();
		return (PersonCenterActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	<T extends Activity> T next(Class<T> screen) {
		// Waits for the start because the screen may be started after background work.
		return open(awaitStarted(screen));
	}

	void waitToast(final String text) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the U124 list a row starts, taps the options, confirms, and hands the answer back. */
	void choose(Activity form, int row, Class<? extends Activity> list, int... positions) {
		click(form, row);
		// nextStarted checks at once, so the list screen must start synchronously on the row
		// click.
		Activity a = open(nextStarted(list));
		ProfileTest.pick(this, a, positions);
		// The list screen finishes itself after the pick.
		assertEquals(true, a.isFinishing());
		// The list's own start intent serves as the request, and its result and data go back to
		// the form.
		shadowOf(form).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	/** Picks a date in the date dialog a row opens. */
	static void date(Activity form, int row, int year, int month, int day) {
		form.findViewById(row).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 1995, 6, 1 is stored as "1995-7-1".
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the dialog's button posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Province, city and district in the cascading menu of the address row (the area list that ships with the app). */
	static void address(Activity form, int row, int... positions) {
		form.findViewById(row).performClick();
		ViewGroup menu = (ViewGroup) shadowOf(form.getApplication()).getLatestPopupWindow().getContentView();
		// Child 1 of the menu holds the three level lists; positions needs at least three entries,
		// clicked in order from province to district.
		ViewGroup lists = (ViewGroup) menu.getChildAt(1);
		for (int i = 0; i < 3; i++) {
			ListView l = (ListView) lists.getChildAt(i);
			l.getAdapter().getView(positions[i], null, l).performClick();
		}
	}

	/** 我的 → 成为创客 → the form (C123 finds no application). */
	BecomeCreaterActivity makerForm(PersonCenterActivity me) throws Exception {
		click(me, R.id.rl_pcuser_become_maker);
		final BecomeCreaterActivity form = next(BecomeCreaterActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The default education text appears only after the form's initial load, so
				// filling starts after that.
				return "高中及以下".equals(text(form, R.id.tv_education));
			}
		});
		type(form, R.id.et_nickname, "阿新");
		type(form, R.id.et_name, "李新");
		date(form, R.id.rl_birthd, 1995, 6, 1);
		click(form, R.id.rl_sex);
		// Item 1 is stored as CREATERSEX "2".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Positions 1, 0, 1 show as 上海市 上海市 徐汇区.
		address(form, R.id.rl_city, 1, 0, 1);
		type(form, R.id.et_introduction, "做硬件的");
		return form;
	}

	/** Step 2 with the four lists chosen and the contacts typed. */
	BecomeCreaterSubmitActivity makerStep2(BecomeCreaterActivity form, String phone) {
		click(form, R.id.bt_next);
		BecomeCreaterSubmitActivity step2 = open(nextStarted(BecomeCreaterSubmitActivity.class));
		type(step2, R.id.et_email, "xin@example.com");
		type(step2, R.id.et_phone, phone);
		choose(step2, R.id.rl_gangwei, BecomeCreaterGangWeiActivity.class, 0);
		// Positions 1 and 2 are shown as two comma-joined names and stored as ids "2,3", each id
		// one above its position.
		choose(step2, R.id.rl_lingyu, BecomeCreaterGangWeiActivity.class, 1, 2);
		choose(step2, R.id.rl_treatment, BecomeCreaterGangWeiActivity.class, 3);
		choose(step2, R.id.rl_label, BecomeCreaterGangWeiActivity.class, 0);
		assertEquals("智能硬件,电子商务", text(step2, R.id.tv_lingyu));
		click(step2, R.id.bt_submit);
		return step2;
	}

	@Test
	public void becomeAMaker() throws Exception {
		BecomeCreaterActivity form = makerForm(meAsNewUser("5"));
		ProfileTest.pickAvatar(form, R.id.rl_user_head);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The avatar upload is recorded under U024_1, and its URL later becomes
				// CREATERIMG.
				return server.store().find("upload", "CODE", "U024_1") != null;
			}
		});
		assertEquals("上海市 上海市 徐汇区", text(form, R.id.tv_city));
		makerStep2(form, "13900000005");
		BecomeCreaterSubmitSuccessActivity done = next(BecomeCreaterSubmitSuccessActivity.class);
		// State 0 means submitted and waiting for audit.
		assertEquals(0, done.getIntent().getIntExtra("state", -1));
		JSONObject c = server.store().find("creator", "CREATERID", "5");
		assertEquals("0", c.getString("CREATERSHENSTATUS"));
		assertEquals("李新", c.getString("CREATERREALNAME"));
		assertEquals("2", c.getString("CREATERSEX"));
		assertEquals("1995-7-1", c.getString("CREATERBIRTH"));
		assertEquals("徐汇区", c.getString("CREATERCOUNTRY"));
		assertEquals("2,3", c.getString("CREATERLINGYUID"));
		assertEquals("技术开发", c.getString("CREATERGANGWEINAME"));
		assertEquals("8000-12000", c.getString("CREATERDAIYUNAME"));
		assertEquals(server.store().find("upload", "CODE", "U024_1").getString("PICTUREURL"), c.getString("CREATERIMG"));
	}

	/** The form checks its fields in order, the server refuses a malformed phone, and a filed application opens on its audit state. */
	@Test
	public void anApplicationShowsItsStateAfterSubmit() throws Exception {
		PersonCenterActivity me = meAsNewUser("7");
		BecomeCreaterActivity form = makerForm(me);
		// A name of one space counts as empty.
		type(form, R.id.et_name, " ");
		click(form, R.id.bt_next);
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		// The failed check starts no screen.
		assertNull(shadowOf(app()).getNextStartedActivity());
		type(form, R.id.et_name, "李新");
		// The malformed phone passes the form and reaches the backend.
		BecomeCreaterSubmitActivity step2 = makerStep2(form, "12ab");
		waitToast("电话号码格式不正确");
		// The refused submit stores no application.
		assertNull(server.store().find("creator", "CREATERID", "7"));
		type(step2, R.id.et_phone, "13900000007");
		click(step2, R.id.bt_submit);
		next(BecomeCreaterSubmitSuccessActivity.class);

		// Hint text indexed by audit state 0, 1 and 2.
		String[] hints = { "提交成功，请等待审核", "审核通过，请重新登录", "审核失败，请重新审核" };
		for (int state = 0; state < 3; state++) {
			// The stored state is changed directly; reopening then goes from the form straight to
			// the state screen.
			server.store().find("creator", "CREATERID", "7").put("CREATERSHENSTATUS", String.valueOf(state));
			click(me, R.id.rl_pcuser_become_maker);
			next(BecomeCreaterActivity.class);
			BecomeCreaterSubmitSuccessActivity shown = next(BecomeCreaterSubmitSuccessActivity.class);
			assertEquals(state, shown.getIntent().getIntExtra("state", -1));
			assertEquals(hints[state], text(shown, R.id.tv_hint));
		}
	}

	@Test
	public void becomeAnInvestor() throws Exception {
		click(meAsNewUser("6"), R.id.rl_pcuser_become_investor);
		final BecomeInvestorActivity form = next(BecomeInvestorActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "1年以下".equals(text(form, R.id.tv_investment_experience));
			}
		});
		type(form, R.id.et_nickname, "钱多多");
		type(form, R.id.et_email, "qian@example.com");
		click(form, R.id.rl_investment_experience);
		// Item 2 is stored as INVESTORJINGLINAME "3-5年".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		click(form, R.id.rl_investment_territory);
		// This list is picked by hand rather than through choose because its result goes back
		// without a data intent.
		Activity stages = open(nextStarted(BecomeCreaterOrganizationActivity.class));
		ProfileTest.pick(this, stages, 1);
		// No data intent is passed, yet the form still shows A轮.
		shadowOf(form).receiveResult(stages.getIntent(), shadowOf(stages).getResultCode(), null);
		choose(form, R.id.rl_organization, BecomeCreaterOrganizationActivity.class, 2);
		// Position 1 is stored as INVESTORTOUCITYNAME 上海.
		choose(form, R.id.rl_investment_city, BecomeCreaterGangWeiActivity.class, 1);
		// Positions 0 and 4 are stored as two comma-joined field names.
		choose(form, R.id.rl_lingyu, BecomeCreaterGangWeiActivity.class, 0, 4);
		assertEquals("A轮", text(form, R.id.tv_investment_territory));
		assertEquals("真格基金", text(form, R.id.tv_organization));
		// Positions 0, 0, 3 store INVESTORCOUNTRY as 海淀区.
		address(form, R.id.rl_city, 0, 0, 3);
		type(form, R.id.et_introduction, "专注早期项目");
		click(form, R.id.bt_next);

		BecomeInvestorUploadIDActivity ids = open(nextStarted(BecomeInvestorUploadIDActivity.class));
		ProfileTest.pickAvatar(ids, R.id.iv_add_id_1);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The ID photo upload is recorded under U024_3.
				return server.store().find("upload", "CODE", "U024_3") != null;
			}
		});
		type(ids, R.id.et_investment_plan, "每年投五个");
		click(ids, R.id.bt_next);

		final BecomeInvestorAddCaseActivity cases = open(nextStarted(BecomeInvestorAddCaseActivity.class));
		ProfileTest.pickAvatar(cases, R.id.rl_case_picture);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Picking the case picture already creates a case row for the investor, before any
				// save.
				return server.store().find("investor_case", "INVESTORID", "6") != null;
			}
		});
		type(cases, R.id.et_case_name, "智能手环");
		type(cases, R.id.et_role, "领投");
		date(cases, R.id.rl_investment_time, 2014, 4, 20);
		type(cases, R.id.et_introduction, "天使轮领投");
		// The save adds one case row to the screen's list, which the next wait checks.
		click(cases, R.id.tv_saveandadd);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) cases.findViewById(R.id.lv_investment_case);
				return list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}
		});
		click(cases, R.id.bt_next);
		// Submitting the cases ends on the state screen with state 0.
		assertEquals(0, next(BecomeCreaterSubmitSuccessActivity.class).getIntent().getIntExtra("state", -1));

		JSONObject i = server.store().find("investor", "INVESTORID", "6");
		assertEquals("0", i.getString("INVESTORSTATUS"));
		assertEquals("3-5年", i.getString("INVESTORJINGLINAME"));
		assertEquals("A轮", i.getString("INVESTORSTAGENAME"));
		assertEquals("真格基金", i.getString("INVESTORORGNAME"));
		assertEquals("移动互联网,医疗健康", i.getString("INVESTORLINGNAME"));
		assertEquals("上海", i.getString("INVESTORTOUCITYNAME"));
		assertEquals("海淀区", i.getString("INVESTORCOUNTRY"));
		assertEquals("每年投五个", i.getString("INVESTORJIHUA"));
		JSONObject kase = server.store().find("investor_case", "INVESTORID", "6");
		assertEquals("智能手环", kase.getString("INVESTORCASENAME"));
		// Month 4 was picked, so the stored month is 5.
		assertEquals("2014-5-20", kase.getString("INVESTORCASETIME"));
		// The case image is the path the backend returned for the upload.
		assertEquals(true, kase.getString("INVESTORCASEIMG").startsWith("/img/upload"));
	}

	@Test
	public void aCasePictureThatFailsToUploadLeavesTheNextSaveAnAdd() throws Exception {
		loginAs("1", "1234", "13800000000");
		// Every U024_3 upload gets reply 2 here, so the case picture fails.
		server.on("U024_3", r -> BackendServer.reply(2));
		final BecomeInvestorAddCaseActivity cases = open(BecomeInvestorAddCaseActivity.class);
		ProfileTest.pickAvatar(cases, R.id.rl_case_picture);
		// Waits until no dialog is showing, that is, until the failed upload has finished.
		waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		type(cases, R.id.et_case_name, "智能手环");
		type(cases, R.id.et_role, "领投");
		date(cases, R.id.rl_investment_time, 2014, 4, 20);
		type(cases, R.id.et_introduction, "天使轮领投");
		// After the failed picture, this save inserts a new case.
		click(cases, R.id.tv_saveandadd);
		waitUntil(() -> server.store().find("investor_case", "INVESTORCASENAME", "智能手环") != null);
		// The case belongs to the logged-in user 1.
		assertEquals("1", server.store().find("investor_case", "INVESTORCASENAME", "智能手环").getString("INVESTORID"));
	}
}
