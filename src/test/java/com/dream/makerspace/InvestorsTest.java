/*
 * Walks the investor screens and the investor and maker centres under Robolectric. For each screen
 * it checks both what the list shows and what each action writes to the test server's store. Lists
 * are read through the column and filter helpers and waited on, since the screens fill from
 * asynchronous server replies. Filter choices of the investor and project screens live in static
 * fields, so each test starts by resetting them. Tests that need a user log in as the demo user,
 * and one starts logged out to check the return from the login screen.
 */
package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import com.dream.makerspace.home.HomeActivity;
import com.dream.makerspace.personal.LoginActivity;
import com.dream.makerspace.personal.PersonCenterLookProjectActivity;
import com.dream.makerspace.personal.ReceiveProjectActivity;
import com.dream.makerspace.personal.RejectReasonActivity;
import com.dream.makerspace.personal.WantToInvestActivity;
import com.dream.makerspace.personal.WantToJoinActivity;
import com.dream.makerspace.personal.WantinvestConnActivity;
import com.dream.makerspace.ui.InvestorActivity;
import com.dream.makerspace.ui.InvestorCaseActivity;
import com.dream.makerspace.ui.InvestorDetailActivity;
import com.dream.makerspace.ui.InvestorSearchResultActivity;
import com.dream.makerspace.ui.ProjectDetailActivity;
import com.dream.makerspace.ui.ProjectMessageActivity;
import com.dream.makerspace.ui.SearchActivity;

/** Investors, their detail and cases, the investor and maker centres' project work. */
public class InvestorsTest extends ListScreensTest {

	@Before
	public void clearInvestorFilters() {
		// These filters are static, so a choice made in one test would otherwise still apply in
		// the next and change its lists.
		InvestorActivity.swheres = "";
		InvestorActivity.slingid = InvestorActivity.saddress = InvestorActivity.ssort = "0";
		InvestorSearchResultActivity.slingid = InvestorSearchResultActivity.saddress = InvestorSearchResultActivity.ssort = "0";
		PersonCenterLookProjectActivity.sstage = "";
	}

	/** A centre row opened as the demo user (tags 1234). */
	android.app.Activity fromCentre(String centre, int row, Class<? extends android.app.Activity> screen) {
		// Logging in first lets both the centre fragment and the screen it opens see a logged-in
		// user.
		loginAs("1", "1234", "13800000000");
		Fragment f = centre(centre);
		f.getView().findViewById(row).performClick();
		return open(awaitStarted(screen));
	}

	@Test
	public void browseInvestorsFilterAndOpen() {
		HomeActivity home = (HomeActivity) tab(0);
		click(home, R.id.tv_find_investment);
		InvestorActivity list = open(awaitStarted(InvestorActivity.class));
		ListView lv = pull(list, R.id.party_pulltorefreshlistView);
		// Unfiltered, all four seeded investors show. Picking 教育 in the first filter tab leaves
		// only 李投, whose detail opens with id 11.
		awaitColumn(lv, "INVESTORNAME", "王创", "李投", "张资", "赵天使");
		pickFilter(list, 0, "教育");
		awaitColumn(lv, "INVESTORNAME", "李投");
		tapRow(lv, 0);
		assertEquals("11", awaitStarted(InvestorDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void aRetryAfterAFailedStartBuildsTheFilterTabsToo() {
		// The working I080 handler is kept so it can be put back after forcing the first load to
		// fail.
		backend.BackendServer.Handler filters = server.handlers.get("I080");
		server.on("I080", r -> backend.BackendServer.reply(0));
		InvestorActivity list = open(InvestorActivity.class);
		View error = list.findViewById(R.id.error_layout);
		waitUntil(() -> HomeTest.hasText(error, "加载失败，点击重试"));
		// Restoring the handler before tapping the error view makes the retry succeed. The filter
		// pick after it shows that the retry built the filter tabs, not only the list.
		server.on("I080", filters);
		error.performClick();
		waitUntil(() -> error.getVisibility() == View.GONE);
		pickFilter(list, 0, "教育");
		awaitColumn(pull(list, R.id.party_pulltorefreshlistView), "INVESTORNAME", "李投");
	}

	@Test
	public void searchInvestorsByCaseName() {
		InvestorActivity list = open(InvestorActivity.class);
		topRight(list);
		Intent i = nextStarted(SearchActivity.class);
		// The list opens search with gotoType 192, and searching from there leads to the investor
		// result screen.
		assertEquals(192, i.getIntExtra("gotoType", 0));
		SearchActivity search = open(i);
		// 心率 is searched as a case name and finds 张资, whose detail opens with id 12.
		type(search, R.id.et_search, "心率");
		click(search, R.id.tv_search);
		InvestorSearchResultActivity result = open(nextStarted(InvestorSearchResultActivity.class));
		ListView lv = pull(result, R.id.party_pulltorefreshlistView);
		awaitColumn(lv, "INVESTORNAME", "张资");
		tapRow(lv, 0);
		assertEquals("12", nextStarted(InvestorDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void pullingUpPastTheFoundInvestorsAddsNoRepeats() throws Exception {
		Intent i = new Intent(app(), InvestorSearchResultActivity.class);
		// Opened straight with the search term, without going through the search screen.
		i.putExtra("searchcontent", "心率");
		InvestorSearchResultActivity result = open(i);
		ListView lv = pull(result, R.id.party_pulltorefreshlistView);
		awaitColumn(lv, "INVESTORNAME", "张资");
		// pulled up and let go: the next page is empty
		pullUp(lv);
		// 张资 must still be the only row: an empty next page must neither repeat the first page nor
		// add rows.
		assertEquals("[张资]", column(lv, "INVESTORNAME").toString());
	}

	@Test
	public void investorDetailCasesFollowBoardAndDeliver() {
		loginAs("1", "1234", "13800000000");
		Intent i = new Intent(app(), InvestorDetailActivity.class);
		i.putExtra("id", "11");
		InvestorDetailActivity d = open(i);
		final ListView detail = (ListView) d.findViewById(R.id.lv_investor_detail);
		awaitColumn(detail, "INVESTORORGNAME", "远山资本");
		// The first detail row carries the organisation's title and its description.
		View row = ((android.widget.ListAdapter) data(detail)).getView(0, null, detail);
		assertEquals("远山资本", ((TextView) row.findViewById(R.id.investor_title)).getText().toString());
		assertEquals("专注互联网与教育的天使投资", ((TextView) row.findViewById(R.id.investor_desc_content)).getText().toString());
		// The gallery holds two cases, and tv_investor_case_more opens their full list.
		assertEquals(2, ((android.widget.Gallery) d.findViewById(R.id.gallery_investor_case)).getAdapter().getCount());

		click(d, R.id.tv_investor_case_more);
		InvestorCaseActivity cases = open(nextStarted(InvestorCaseActivity.class));
		awaitColumn(pull(cases, R.id.investorCaseList), "INVESTORCASENAME", "快送校园", "题库宝");

		click(d, R.id.end_Attention);
		awaitText(d, R.id.tv_investor_attention, "已关注");
		// Following stores a collection row keyed by the investor id, with collect type "7".
		assertEquals("7", server.store().find("collection", "COLLECTID", "11").optString("USERCOLLECTTYPE"));

		click(d, R.id.end_Message);
		Intent board = nextStarted(ProjectMessageActivity.class);
		// The message board opens with type "4" and the investor's id as guanID.
		assertEquals("4", board.getStringExtra("type"));
		assertEquals("11", board.getStringExtra("guanID"));

		click(d, R.id.end_Project);
		// Delivering a project first lists the user's own projects in a dialog. Choosing one
		// stores a single request to investor 11 with invitation type "3".
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals("智能花盆", choices.getAdapter().getItem(0).toString());
		choices.performItemClick(null, 0, 0);
		waitUntil(() -> server.store().where("project_request", "INVESTORID", "11").size() == 1);
		assertEquals("3", server.store().where("project_request", "INVESTORID", "11").get(0).optString("INVITATIONTYPE"));
	}

	/** Logged out, 关注 on an investor asks for a login; back from logging in, 关注 follows as that user. */
	@Test
	public void followAfterLoggingInFromTheDetail() {
		// Built through a controller while logged out, so the same activity can be cycled back to
		// the front after login.
		ActivityController<InvestorDetailActivity> c = Robolectric
				.buildActivity(InvestorDetailActivity.class, new Intent(app(), InvestorDetailActivity.class).putExtra("id", "11")).setup();
		InvestorDetailActivity d = c.get();
		awaitText(d, R.id.tv_investor_attention, "关注");
		click(d, R.id.end_Attention);
		LoginActivity login = open(nextStarted(LoginActivity.class));
		type(login, R.id.et_login_phone, "13800000000");
		type(login, R.id.et_login_pwd, "123456");
		click(login, R.id.btn_login);
		// The login screen finishes on success, so waiting for that means the login went through
		// before the detail resumes.
		waitUntil(() -> login.isFinishing());
		// The pause-to-resume cycle stands for returning to the detail, and the second tap must
		// then follow without asking for login again.
		c.pause().stop().restart().start().resume();
		click(d, R.id.end_Attention);
		awaitText(d, R.id.tv_investor_attention, "已关注");
		// The new collection row carries USERID "1".
		assertEquals("1", server.store().find("collection", "COLLECTID", "11").optString("USERID"));
	}

	@Test
	public void lookForProjectsByStage() {
		PersonCenterLookProjectActivity look = (PersonCenterLookProjectActivity) fromCentre("4", R.id.rl_pcinvestor_look,
				PersonCenterLookProjectActivity.class);
		ListView lv = pull(look, R.id.sv_pclookproject_list);
		// Projects show in default order first. Tapping tv_pclookproject_goal re-sorts the same
		// four, and the 开发建设期 stage then leaves only 智能花盆, project id 1.
		awaitColumn(lv, "PROGRAMNAME", "校园二手平台", "医疗影像云", "在线编程课堂", "智能花盆");
		click(look, R.id.tv_pclookproject_goal);
		awaitColumn(lv, "PROGRAMNAME", "医疗影像云", "在线编程课堂", "智能花盆", "校园二手平台");
		pickFilter(look, R.id.etv_pclookproject_filter, 0, "开发建设期");
		awaitColumn(lv, "PROGRAMNAME", "智能花盆");
		tapRow(lv, 0);
		assertEquals("1", nextStarted(ProjectDetailActivity.class).getStringExtra("id"));
	}

	/** 看项目 → 筛选 opens the stage popup; the stage picked is marked when it opens again. */
	@Test
	public void filterRowOpensTheStages() {
		PersonCenterLookProjectActivity look = (PersonCenterLookProjectActivity) fromCentre("4", R.id.rl_pcinvestor_look,
				PersonCenterLookProjectActivity.class);
		click(look, R.id.rl_pclookproject_filter);
		android.widget.PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// Choosing a stage closes the popup.
		pop.getContentView().findViewById(R.id.rl_pclpp_develop).performClick();
		assertFalse(pop.isShowing());
		click(look, R.id.rl_pclookproject_filter);
		click(look, R.id.rl_pclookproject_filter);
		// The latest popup, after two more taps on the filter row, must show the stage chosen
		// before as marked.
		View again = shadowOf(app()).getLatestPopupWindow().getContentView();
		assertEquals(View.VISIBLE, again.findViewById(R.id.iv_pclpp_4).getVisibility());
	}

	@Test
	public void myInvestIntentsEditReasonDelete() {
		WantToInvestActivity mine = (WantToInvestActivity) fromCentre("4", R.id.rl_pcinvestor_wantinvest, WantToInvestActivity.class);
		ListView lv = pull(mine, R.id.ptrl_wtil_list);
		// There are two intents, 7 then 5: row 0 is edited and later deleted, and row 1 carries
		// the reject reason.
		awaitColumn(lv, "INVITATIONID", "7", "5");
		clickInRow(lv, 0, R.id.tv_wtiil_edite);
		View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
		((TextView) pop.findViewById(R.id.want_invest_pop_tv_desc)).setText("想投80万");
		pop.findViewById(R.id.want_invest_pop_tv_confirm).performClick();
		// The edit is sent on confirm, and stored request 7 takes the new text as INVITATIONNAME.
		waitUntil(() -> "想投80万".equals(request("7").optString("INVITATIONNAME")));

		clickInRow(lv, 1, R.id.tv_wtiil_reason);
		assertEquals("估值过低", nextStarted(RejectReasonActivity.class).getStringExtra("content"));

		clickInRow(lv, 0, R.id.tv_wtiil_del);
		// Confirming the delete removes request 7 from the store and then from the list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> request("7") == null);
		awaitColumn(lv, "INVITATIONID", "5");
	}

	@Test
	public void projectsSentToMeAgreeThenContact() {
		ReceiveProjectActivity got = (ReceiveProjectActivity) fromCentre("4", R.id.rl_pcinvestor_receiveproject, ReceiveProjectActivity.class);
		ListView lv = pull(got, R.id.ptrl_receive_project_list);
		awaitColumn(lv, "TONAME", "在线编程课堂");
		// Agreeing sets CHULISTATUS to "1" both in the row and in stored request 4.
		clickInRow(lv, 0, R.id.tv_rpal_agree);
		awaitColumn(lv, "CHULISTATUS", "1");
		assertEquals("1", request("4").optString("CHULISTATUS"));
		clickInRow(lv, 0, R.id.tv_rpal_connection);
		WantinvestConnActivity conn = open(nextStarted(WantinvestConnActivity.class));
		// The contact screen's name field must read 陈加.
		awaitText(conn, R.id.tv_wic_name, "陈加");
	}

	@Test
	public void myJoinRequestsEditAndContact() {
		WantToJoinActivity mine = (WantToJoinActivity) fromCentre("2", R.id.rl_pcentrepreneur_wantjoin, WantToJoinActivity.class);
		ListView lv = pull(mine, R.id.ptrl_wtjl_list);
		awaitColumn(lv, "INVITATIONID", "8", "6");
		// Editing a join request changes its contact name, which is stored as INVITATIONPEOPLE.
		clickInRow(lv, 0, R.id.tv_wtjil_edite);
		View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
		((TextView) pop.findViewById(R.id.want_invest_pop_tv_name)).setText("王小创");
		pop.findViewById(R.id.want_invest_pop_tv_confirm).performClick();
		waitUntil(() -> "王小创".equals(request("8").optString("INVITATIONPEOPLE")));
		// Contact on row 1, request 6, opens the same contact screen class as for investments.
		clickInRow(lv, 1, R.id.tv_wtjil_connection);
		WantinvestConnActivity conn = open(nextStarted(WantinvestConnActivity.class));
		awaitText(conn, R.id.tv_wic_name, "陈加");
	}

	@Test
	public void cityAndSortCombineAndAnEmptyResultShowsTheEmptyView() {
		InvestorActivity list = open(InvestorActivity.class);
		ListView lv = pull(list, R.id.party_pulltorefreshlistView);
		// Filters combine. Sorting by most cases puts 李投 first, the city 北京 keeps that order for
		// its two investors, and adding 医疗健康 leaves none.
		pickFilter(list, 2, "案例最多");
		awaitColumn(lv, "INVESTORNAME", "李投", "王创", "张资", "赵天使");
		pickFilter(list, 1, "北京");
		awaitColumn(lv, "INVESTORNAME", "李投", "王创");
		pickFilter(list, 0, "医疗健康");
		// An empty result sets the list's empty view and leaves the list with no data adapter.
		waitUntil(() -> lv.getEmptyView() != null);
		assertNull(data(lv));
	}
}
