/*
 * Drives the project screens end to end against a test back end. It covers the public project list
 * with its filters and search, and a project's detail tabs, attachment, follow button and message
 * board. It also covers the owner's side under 我的 → 项目管理, where investment and join requests are
 * agreed, rejected or deleted. Each test opens screens through inherited helpers, acts on them,
 * and then checks both the rows on screen and the rows in the back end's store. The list screens
 * keep their filters in static fields, so a @Before step resets them before every test.
 */
package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import android.app.Fragment;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.makerspace.home.HomeActivity;
import com.dream.makerspace.personal.InvestIntentRejectReasonActivity;
import com.dream.makerspace.personal.PersonCenterInvestIntentActivity;
import com.dream.makerspace.personal.PersonCenterJoinNoteActivity;
import com.dream.makerspace.personal.PersonCenterProjectInfoActivity;
import com.dream.makerspace.personal.PersonCenterTestActivity;
import com.dream.makerspace.personal.ProjectInfoPostNoteActivity;
import com.dream.makerspace.personal.ProjectManageActivity;
import com.dream.makerspace.personal.WantinvestConnActivity;
import com.dream.makerspace.ui.LeaveMessageActivity;
import com.dream.makerspace.ui.ProjectActivity;
import com.dream.makerspace.ui.ProjectDetailActivity;
import com.dream.makerspace.ui.ProjectMessageActivity;
import com.dream.makerspace.ui.ProjectSearchResultActivity;
import com.dream.makerspace.ui.SearchActivity;

/** Projects, their detail and boards, my projects and the requests they get. */
public class ProjectsTest extends ListScreensTest {

	/**
	 * Runs before every test so that a filter picked in one test does not reach the first request
	 * of the next. The search result screen holds its own copies of four of these filters and is
	 * reset as well.
	 */
	@Before
	public void clearFilters() {
		// the list screens keep their filters in static fields
		ProjectActivity.swheres = "";
		// The chained assignment gives each of these filter fields the same start value "0";
		// swheres alone starts empty.
		ProjectActivity.slingid = ProjectActivity.saddress = ProjectActivity.sstage = ProjectActivity.ssort = "0";
		ProjectSearchResultActivity.slingid = ProjectSearchResultActivity.saddress = "0";
		ProjectSearchResultActivity.sstage = ProjectSearchResultActivity.ssort = "0";
	}

	// ---- jobs ----

	@Test
	public void browseFromHomeFilterAndOpen() {
		// Tab 0 of the main screen is the home screen, and its find-project entry starts the
		// project list.
		HomeActivity home = (HomeActivity) tab(0);
		click(home, R.id.tv_find_project);
		ProjectActivity list = open(awaitStarted(ProjectActivity.class));
		ListView lv = pull(list, R.id.party_pulltorefreshlistView);
		awaitColumn(lv, "PROGRAMNAME", "校园二手平台", "医疗影像云", "在线编程课堂", "智能花盆");
		// Filter index 2 holds the choices that include 运营推广期; picking it narrows the four rows to
		// 在线编程课堂 alone.
		pickFilter(list, 2, "运营推广期");
		awaitColumn(lv, "PROGRAMNAME", "在线编程课堂");
		tapRow(lv, 0);
		// The detail screen is started with the row's project id as a string extra, and 在线编程课堂
		// carries id "3".
		assertEquals("3", awaitStarted(ProjectDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void pullingUpAListThatFitsOnePageKeepsItsRows() throws Exception {
		click(tab(0), R.id.tv_find_project);
		ProjectActivity list = open(awaitStarted(ProjectActivity.class));
		ListView lv = pull(list, R.id.party_pulltorefreshlistView);
		awaitColumn(lv, "PROGRAMNAME", "校园二手平台", "医疗影像云", "在线编程课堂", "智能花盆");
		// pulled up and let go: the list refreshes from its end (the next page, empty here)
		pullUp(lv);
		// The pull-up asks for a page past the four rows, and that page comes back empty. The
		// assertion compares the whole column in order, so the rows must be neither cleared nor
		// repeated.
		assertEquals(Arrays.asList("校园二手平台", "医疗影像云", "在线编程课堂", "智能花盆"), column(lv, "PROGRAMNAME"));
	}

	@Test
	public void aSearchOpenedAgainSendsNoFilterPickedBefore() {
		// An empty search text gives the unfiltered result, which is all four projects.
		Intent i = new Intent(app(), ProjectSearchResultActivity.class).putExtra("searchcontent", "");
		ProjectSearchResultActivity result = open(i);
		pickFilter(result, 2, "运营推广期");
		awaitColumn(pull(result, R.id.party_pulltorefreshlistView), "PROGRAMNAME", "在线编程课堂");
		// The same Intent is opened a second time, and clearFilters does not run between the two
		// opens. The full list on the second screen therefore shows that the stage picked on the
		// first screen was not sent again, although the filters live in static fields.
		awaitColumn(pull(open(i), R.id.party_pulltorefreshlistView), "PROGRAMNAME", "校园二手平台", "医疗影像云", "在线编程课堂", "智能花盆");
	}

	@Test
	public void searchProjects() {
		ProjectActivity list = open(ProjectActivity.class);
		// The list's top-right button opens the search screen; typing 花盆 and tapping search starts
		// the result screen.
		topRight(list);
		SearchActivity search = open(nextStarted(SearchActivity.class));
		type(search, R.id.et_search, "花盆");
		click(search, R.id.tv_search);
		ProjectSearchResultActivity result = open(nextStarted(ProjectSearchResultActivity.class));
		ListView lv = pull(result, R.id.party_pulltorefreshlistView);
		awaitColumn(lv, "PROGRAMNAME", "智能花盆");
		tapRow(lv, 0);
		// 智能花盆 is project "1", the same id that readProjectTabsFollowAndOpenAttachment opens
		// directly.
		assertEquals("1", nextStarted(ProjectDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void pullingUpPastTheLastFoundProjectSkipsNoLaterPage() throws Exception {
		// Project 1 (智能花盆) is the template. Each copy goes through toString and into a new
		// JSONObject, so only PROGRAMID differs and the stored row itself is not changed.
		JSONObject pot = server.store().find("project", "PROGRAMID", "1");
		for (int id = 201; id <= 209; id++) server.store().table("project").add(new JSONObject(pot.toString()).put("PROGRAMID", id));
		Intent i = new Intent(app(), ProjectSearchResultActivity.class);
		i.putExtra("searchcontent", "花盆");
		ListView lv = pull(open(i), R.id.party_pulltorefreshlistView);
		// The 1 original plus 9 copies give 10 matches for 花盆, which fill the first page exactly.
		waitUntil(() -> column(lv, "PROGRAMNAME").size() == 10);
		pullUp(lv);
		pullUp(lv); // both past the last of the 10
		// Five more matches, ids 210 to 214, now wait on the server as page 2.
		for (int id = 210; id <= 214; id++) server.store().table("project").add(new JSONObject(pot.toString()).put("PROGRAMID", id));
		pullUp(lv);
		// 15 = 10 + 5. The two empty pull-ups must not move the next request past page 2; if they
		// did, the third pull-up would find nothing and the count would stay at 10.
		assertEquals(15, column(lv, "PROGRAMNAME").size());
	}

	@Test
	public void readProjectTabsFollowAndOpenAttachment() throws Exception {
		// User 11 gets project 1's attachments, unlike user 21 in
		// othersGetNoAttachmentsButAWayToBecomeAnInvestor.
		loginAs("11", "14", "13900000011");
		// External storage is marked as mounted; the attachment opened below is then read back as
		// a file from the path in the VIEW intent.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ProjectDetailActivity d = detail("1", "智能花盆");
		// The detail's fragments are taken by position: 0 is the info view with contacts and
		// attachments, 1 is the team list and 2 is the growth record. Each list is looked up
		// inside its own fragment's view.
		final View info = ((FragmentActivity) d).getSupportFragmentManager().getFragments().get(0).getView();
		final ListView team = (ListView) d.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.listView);
		final ListView chronicle = (ListView) d.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.listView);
		awaitColumn(team, "PROGRAMTEAMNAME", "王创", "刘工");
		awaitColumn(chronicle, "PROGRAMGROWUPCONTENT", "第一台样机浇活了一盆绿萝", "完成小批量试产100台");
		final AbsListView files = (AbsListView) info.findViewById(R.id.gv_project_enclosure);
		awaitColumn(files, "PROGRAMFILENAME", "商业计划书.doc");
		assertEquals("王创", ((TextView) info.findViewById(R.id.tv_project_contacts)).getText().toString());

		files.performItemClick(null, 0, 0);
		// A one-slot array lets the lambda store the started intent, since a lambda can only
		// capture effectively final locals.
		final Intent[] seen = new Intent[1];
		// The viewer is not started at once, so the queue of started activities is polled until an
		// intent appears.
		waitUntil(() -> (seen[0] = shadowOf(app()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, seen[0].getAction());
		assertEquals("application/msword", seen[0].getType());
		// The file at the intent's data path is decoded as UTF-8 and must begin with the plan's
		// text. This is checked after the viewer was started, so the file exists by the time the
		// viewer starts.
		String saved = new String(Files.readAllBytes(new File(seen[0].getData().getPath()).toPath()), StandardCharsets.UTF_8);
		assertTrue(saved.startsWith("智能花盆商业计划书"));

		click(d, R.id.tv_project_attention);
		awaitText(d, R.id.tv_project_attention, "已关注");
		// Following writes a collection row for user 11 with USERCOLLECTTYPE "5". The button text
		// is awaited first, so the row exists by the time it is read.
		assertEquals("5", server.store().find("collection", "USERID", "11").getString("USERCOLLECTTYPE"));
	}

	@Test
	public void askToInvestShowsInTheOwnersList() throws Exception {
		loginAs("11", "14", "13900000011");
		ProjectDetailActivity d = detail("4", "医疗影像云");
		// The invest button on project 4 opens a popup, not a new screen; its name and description
		// fields are filled directly before confirming.
		click(d, R.id.tv_project_invest);
		View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
		((TextView) pop.findViewById(R.id.want_invest_pop_tv_name)).setText("李投");
		((TextView) pop.findViewById(R.id.want_invest_pop_tv_desc)).setText("可投300万");
		pop.findViewById(R.id.want_invest_pop_tv_confirm).performClick();
		// User 11 already had one request, so the wait is for a count of 2, and the new request is
		// taken at index 1.
		waitUntil(() -> server.store().where("project_request", "CREATEID", "11").size() == 2);
		JSONObject q = server.store().where("project_request", "CREATEID", "11").get(1);
		assertEquals("4", q.getString("PROGRAMID"));
		assertEquals("2", q.getString("INVITATIONTYPE"));
		assertEquals("11", q.getString("CREATEID"));
		assertEquals("13900000011", q.getString("INVITATIONTEL"));

		// the owner (user 22) finds it among the intents received for project 4
		loginAs("22", "12", "13900000022");
		// The owner's list is opened directly with ProgramID "4". Its INVITATIONNAME column shows
		// the new request's description ahead of the older "可投100万".
		Intent i = new Intent(app(), PersonCenterInvestIntentActivity.class);
		i.putExtra("ProgramID", "4");
		PersonCenterInvestIntentActivity list = open(i);
		awaitColumn(pull(list, R.id.ptrl_piii_list), "INVITATIONNAME", "可投300万", "可投100万");
	}

	@Test
	public void projectBoardPostAfterLogin() {
		// Nobody is logged in yet, so the board's top-right button leads to the login screen
		// instead of the post form.
		ProjectDetailActivity d = detail("3", "在线编程课堂");
		click(d, R.id.tv_project_message);
		ProjectMessageActivity board = open(nextStarted(ProjectMessageActivity.class));
		topRight(board);
		nextStarted(com.dream.makerspace.personal.LoginActivity.class);

		loginAs("1", "1234", "13800000000");
		topRight(board);
		LeaveMessageActivity leave = open(nextStarted(LeaveMessageActivity.class));
		type(leave, R.id.comment_content, "课程怎么报名？");
		topRight(leave);
		// Sending finishes the post screen, and the store is read only after that.
		waitUntil(() -> leave.isFinishing());
		JSONObject m = server.store().find("message_board", "TOID", "3");
		assertEquals("2", m.optString("TYPEID"));
		assertEquals("课程怎么报名？", m.optString("MESSAGEDESC"));
		// onRestart is protected, so it is called by reflection to make the board reload as it
		// would when the user comes back from the post screen.
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(board, "onRestart");
		awaitColumn(pull(board, R.id.pulltorefreshlistView), "MESSAGEDESC", "课程怎么报名？");
	}

	/** 我的 → 项目管理 → my project list. */
	ProjectManageActivity myProjects() {
		// Logs in user 1, whose list holds 社区咖啡众筹 then 智能花盆. Awaiting both names in that order
		// fixes the row positions that callers use.
		loginAs("1", "1234", "13800000000");
		Fragment user = centre("1");
		user.getView().findViewById(R.id.rl_pcentrepreneur_manage).performClick();
		ProjectManageActivity manage = open(awaitStarted(ProjectManageActivity.class));
		awaitColumn((AbsListView) manage.findViewById(R.id.lv_projectmanage_orderlist), "PROGRAMNAME", "社区咖啡众筹", "智能花盆");
		return manage;
	}

	/** 我的 → 项目管理 → 智能花盆 → 项目信息. */
	PersonCenterProjectInfoActivity myFlowerPot() {
		ProjectManageActivity manage = myProjects();
		ListView lv = (ListView) manage.findViewById(R.id.lv_projectmanage_orderlist);
		// Position 1 is 智能花盆, the second row in myProjects' order.
		lv.performItemClick(null, 1, 1);
		PersonCenterProjectInfoActivity info = open(awaitStarted(PersonCenterProjectInfoActivity.class));
		awaitText(info, R.id.tv_pcpi_projectname, "智能花盆");
		return info;
	}

	@Test
	public void myProjectsInfoAndTest() {
		PersonCenterProjectInfoActivity info = myFlowerPot();
		assertEquals("已通过", ((TextView) info.findViewById(R.id.tv_pcpi_status)).getText().toString());
		assertEquals("开发建设期", ((TextView) info.findViewById(R.id.tv_pcpi_stage)).getText().toString());
		// The test screen is reached from the info screen, and its ninth title is awaited as the
		// sign that the titles have loaded.
		click(info, R.id.rl_pcpi_test);
		PersonCenterTestActivity test = open(nextStarted(PersonCenterTestActivity.class));
		awaitText(test, R.id.tv_test_title9, "项目团队人员完善");
		assertEquals("项目信息完善度", ((TextView) test.findViewById(R.id.tv_test_title1)).getText().toString());
	}

	@Test
	public void longPressDeletesMyProject() {
		ProjectManageActivity manage = myProjects();
		ListView lv = (ListView) manage.findViewById(R.id.lv_projectmanage_orderlist);
		// The long-press listener is called directly on row 0 (社区咖啡众筹), and the confirm dialog's
		// positive button carries out the delete.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		awaitColumn(lv, "PROGRAMNAME", "智能花盆");
		// Only 智能花盆 remains and no project with PROGRAMID 2 is left, so the deleted row was
		// project 2.
		assertNull(server.store().find("project", "PROGRAMID", "2"));
	}

	@Test
	public void agreeAndRejectInvestIntents() throws Exception {
		PersonCenterProjectInfoActivity info = myFlowerPot();
		click(info, R.id.rl_pcpi_intention);
		PersonCenterInvestIntentActivity intents = open(nextStarted(PersonCenterInvestIntentActivity.class));
		ListView lv = pull(intents, R.id.ptrl_piii_list);
		// The single intent for 智能花盆 starts unhandled with CHULISTATUS "0". Agreeing turns the row
		// to "1", and stored request 1 then reads 已同意.
		awaitColumn(lv, "CHULISTATUS", "0");
		clickInRow(lv, 0, R.id.tv_piil_agree);
		awaitColumn(lv, "CHULISTATUS", "1");
		assertEquals("已同意", request("1").optString("CHULISTATUSDESC"));
		// The agreed row's contact button opens a screen that shows the phone of user 11,
		// 13900000011.
		clickInRow(lv, 0, R.id.tv_piil_connection);
		WantinvestConnActivity conn = open(nextStarted(WantinvestConnActivity.class));
		waitUntil(() -> ((TextView) conn.findViewById(R.id.tv_wic_teldesc)).getText().toString().equals("13900000011"));

		// a second investor's intent is rejected with a reason
		post("G130", "{\"PROGRAMID\":\"1\",\"USERID\":\"12\",\"TYPEID\":\"2\",\"LIANXIPEOPLE\":\"张资\",\"LIANXITEL\":\"139\"}");
		// onResume is protected, so it is called by reflection to make the list reload with the
		// request just posted through G130 for user 12.
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(intents, "onResume");
		// The new request gets id 9 and is listed before request 1, so row 0 is the one rejected.
		awaitColumn(lv, "INVITATIONID", "9", "1");
		clickInRow(lv, 0, R.id.tv_piil_reject);
		InvestIntentRejectReasonActivity reason = open(nextStarted(InvestIntentRejectReasonActivity.class));
		type(reason, R.id.et_iirr_content, "暂不融资");
		topRight(reason);
		waitUntil(() -> reason.isFinishing());
		// Rejecting sets request 9's CHULISTATUS to "2" and stores the typed reason; the screen's
		// finish is awaited before these checks.
		assertEquals("2", request("9").optString("CHULISTATUS"));
		assertEquals("暂不融资", request("9").optString("JUJUEREASON"));
	}

	@Test
	public void agreeJoinRequest() {
		PersonCenterProjectInfoActivity info = myFlowerPot();
		click(info, R.id.rl_pcpi_joinnotes);
		PersonCenterJoinNoteActivity joins = open(nextStarted(PersonCenterJoinNoteActivity.class));
		ListView lv = pull(joins, R.id.ptrl_pja_list);
		awaitColumn(lv, "INVITATIONNAME", "我会画电路板");
		clickInRow(lv, 0, R.id.tv_pj_agree);
		awaitColumn(lv, "CHULISTATUS", "1");
		// Agreeing on row 0 updates both the row and stored request 2 to CHULISTATUS "1".
		assertEquals("1", request("2").optString("CHULISTATUS"));
	}

	@Test
	public void sentRecordsAndDelete() {
		PersonCenterProjectInfoActivity info = myFlowerPot();
		click(info, R.id.rl_pcpi_postnotes);
		ProjectInfoPostNoteActivity sent = open(nextStarted(ProjectInfoPostNoteActivity.class));
		ListView lv = pull(sent, R.id.ptrl_pipn_list);
		awaitColumn(lv, "TONAME", "张资");
		clickInRow(lv, 0, R.id.tv_pipnl_del);
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// The row sent to 张资 is request 3, and the test ends once the confirmed delete has removed
		// it from the store.
		waitUntil(() -> request("3") == null);
	}

	// ---- rules ----

	@Test
	public void filtersCombineAndEmptyResultShowsEmptyView() {
		ProjectActivity list = open(ProjectActivity.class);
		ListView lv = pull(list, R.id.party_pulltorefreshlistView);
		// Filters combine: 北京 leaves two projects, adding 智能硬件 leaves one, and adding 成熟发展期 leaves
		// none.
		pickFilter(list, 1, "北京");
		awaitColumn(lv, "PROGRAMNAME", "在线编程课堂", "智能花盆");
		pickFilter(list, 0, "智能硬件");
		awaitColumn(lv, "PROGRAMNAME", "智能花盆");
		pickFilter(list, 2, "成熟发展期");
		// With no match the list gets an empty view, and its data is null rather than an empty
		// list.
		waitUntil(() -> lv.getEmptyView() != null);
		assertNull(data(lv));
		// opened again, the list shows no filter, and sends none
		ProjectActivity again = open(ProjectActivity.class);
		// The new screen shows all four projects while the filter fields are still static and
		// clearFilters has not run, so the screen itself starts without the earlier picks.
		awaitColumn(pull(again, R.id.party_pulltorefreshlistView), "PROGRAMNAME", "校园二手平台", "医疗影像云", "在线编程课堂", "智能花盆");
	}

	@Test
	public void requestRules() {
		loginAs("1", "1234", "13800000000");
		ProjectDetailActivity own = detail("1", "智能花盆");
		// On user 1's own project the join button is hidden.
		assertEquals(View.GONE, own.findViewById(R.id.tv_project_join).getVisibility());

		ProjectDetailActivity d = detail("5", "校园二手平台");
		click(d, R.id.tv_project_join);
		View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
		((TextView) pop.findViewById(R.id.want_invest_pop_tv_name)).setText("王创");
		pop.findViewById(R.id.want_invest_pop_tv_confirm).performClick();
		// user 1 already has a pending join request for project 5 (seed request 8)
		waitUntil(() -> "已提交，请等待处理".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		// Project 5 still has exactly one request row, so the second join added nothing.
		assertEquals(1, server.store().where("project_request", "PROGRAMID", "5").size());

		loginAs("21", "12", "13900000021");
		ProjectDetailActivity maker = detail("1", "智能花盆");
		// For user 21 the invest button starts the become-investor screen instead of the invest
		// popup that user 11 gets.
		click(maker, R.id.tv_project_invest);
		nextStarted(com.dream.makerspace.personal.BecomeInvestorActivity.class);
	}

	@Test
	public void othersGetNoAttachmentsButAWayToBecomeAnInvestor() {
		loginAs("21", "12", "13900000021");
		ProjectDetailActivity d = detail("1", "智能花盆");
		final View info = d.getSupportFragmentManager().getFragments().get(0).getView();
		waitUntil(() -> "王创".equals(((TextView) info.findViewById(R.id.tv_project_contacts)).getText().toString()));
		// The contacts text is awaited first so the info has loaded. For user 21 the attachment
		// grid is then given no data and the investor attachment area is hidden.
		assertNull(data((AbsListView) info.findViewById(R.id.gv_project_enclosure)));
		assertEquals(View.GONE, info.findViewById(R.id.ll_investor_enclosure).getVisibility());
		info.findViewById(R.id.tv_apply_investor).performClick();
		nextStarted(com.dream.makerspace.personal.BecomeInvestorActivity.class);
	}
}
