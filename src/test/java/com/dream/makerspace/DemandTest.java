/*
 * Drives the requirement flow end to end under Robolectric, against the test server's in-memory
 * store. Step 1 on the demand tab picks types, a city, a name and a phone. Step 2 narrows the
 * request with grids for each type picked. The result screen lists matches, which the tests
 * compare with rows they seed or that are already in the store. The tests follow one pattern: seed
 * rows with row(), open a screen, then poll with waitUntil until the asynchronous load shows. They
 * then read the store back to check what each screen wrote, such as the demand row, its user and
 * its stage or shop-type lists.
 */
package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.dream.makerspace.personal.LoginActivity;
import com.dream.makerspace.personal.MyRequirement;
import com.dream.makerspace.personal.MyRequirementList;
import com.dream.makerspace.personal.PersonCenterActivity;
import com.dream.makerspace.shops.ShopDetailActivity;
import com.dream.makerspace.ui.DemandActivity;
import com.dream.makerspace.ui.DemandConditionActivity;
import com.dream.makerspace.ui.DemandResultActivity;
import com.dream.makerspace.ui.TutorDetailActivity;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** One-key requirement and its matches, my requirements; the rules of step 1 and the city match. */
public class DemandTest extends AppTestBase {

	/** Launch → 一键体验 tab, once its types and cities are loaded. */
	DemandActivity demandTab() {
		MainActivity main = open(MainActivity.class);
		main.setCurrentTab(MainActivity.TAB_DEMAND);
		// The cast works because MainActivity hosts its tabs through a LocalActivityManager, and
		// setCurrentTab has just made the demand page the current one.
		final DemandActivity page = (DemandActivity) main.getLocalActivityManager().getCurrentActivity();
		// The first type label is filled only once the types have loaded, so a non-empty tv_type1
		// means the page is ready to be clicked or read.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) page.findViewById(R.id.tv_type1)).length() > 0;
			}
		});
		return page;
	}

	void row(String table, String json) throws Exception {
		// Rows are added before the screen under test opens, so its first request already sees
		// them.
		server.store().table(table).add(new JSONObject(json));
	}

	/** Waits until the list shows n rows (header and footer rows of a pull-to-refresh list left out). */
	Adapter rows(final ListView list, final int n) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Adapter a = list.getAdapter();
				// A pull-to-refresh list wraps its adapter with header and footer rows. Counting
				// the wrapped adapter keeps n to data rows, so one demand counts as 1 and not 1
				// plus the extra rows.
				if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
				return a != null && a.getCount() == n;
			}
		});
		// The adapter is read again after the wait and returned unwrapped, so getView(0, ...) on
		// the result is the first data row.
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	void pick(Activity a, int gridId, int position) {
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(gridId);
		// Clicks by position with no item view, and the position also serves as the id.
		grid.performItemClick(null, position, position);
	}

	/** Fills step 1: the types (1..6), the city at the grid position, name and phone. */
	void fillStepOne(DemandActivity page, int[] types, int city, String name, String phone) {
		// Type t maps to ids[t - 1], so types {1, 6} click the first and the sixth label.
		int[] ids = { R.id.tv_type1, R.id.tv_type2, R.id.tv_type3, R.id.tv_type4, R.id.tv_type5, R.id.tv_type6 };
		for (int t : types) click(page, ids[t - 1]);
		// A negative city leaves the location unpicked, which the validation cases use to reach
		// the city rule.
		if (city >= 0) pick(page, R.id.gv_project_location, city);
		// Name and phone are typed even when empty, so each case sets both fields explicitly.
		type(page, R.id.et_name, name);
		type(page, R.id.et_phone, phone);
	}

	@Test
	public void submitRequirementGetMatchesAndAskForService() throws Exception {
		// The Shanghai space is seeded so that the result list can show the city filter drops it,
		// while the Beijing tutor must appear.
		row("shop", "{\"SHOPID\": 72, \"SHOPNAME\": \"浦东空间\", \"SHOPPROVICE\": \"上海市\", \"SHOPCITY\": \"浦东新区\"}");
		row("tutor", "{\"TEACHID\": 73, \"TEACHNAME\": \"京城导师\", \"TEACHDESC\": \"辅导早期团队\", \"TEACHERCITY\": \"北京\"}");
		DemandActivity page = demandTab();
		assertEquals("空间", text(page.getWindow().getDecorView(), R.id.tv_type1));
		// Types 1 and 6 with city position 0 give the profile text asserted next: the city
		// followed by the type labels, joined by a comma.
		fillStepOne(page, new int[] { 1, 6 }, 0, "张三", "13912345678");
		assertEquals("我要在北京空间,导师", text(page.getWindow().getDecorView(), R.id.et_project_profile));
		click(page, R.id.bt_next);

		final DemandConditionActivity cond = open(nextStarted(DemandConditionActivity.class));
		final SharedPreferenceUtil prefs = new SharedPreferenceUtil(app(), "userInfo");
		// Step 2 registers or logs in the contact phone, so the saved user id must leave "0". It
		// must then equal the USERID of the stored user with that phone.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return cond.findViewById(R.id.ll_space).getVisibility() == View.VISIBLE && !"0".equals(prefs.getId());
			}
		});
		// Step 2 shows a section for each type picked in step 1: space and tutor here, and not
		// activity.
		assertEquals(View.VISIBLE, cond.findViewById(R.id.ll_tutor).getVisibility());
		assertEquals(View.GONE, cond.findViewById(R.id.ll_activity).getVisibility());
		JSONObject user = server.store().find("user", "USERTEL", "13912345678");
		assertEquals(user.getString("USERID"), prefs.getId());
		// Grid position 2 is stored as shop type "5", as the ShopTypeList check at the end
		// confirms; the expected shop below is looked up by that same value.
		pick(cond, R.id.gv_space_shoptype, 2);
		click(cond, R.id.bt_next);

		DemandResultActivity result = open(nextStarted(DemandResultActivity.class));
		ListView list = (ListView) result.findViewById(R.id.listview);
		final ListView shown = list;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// At least two rows are awaited: the Beijing tutor plus at least one space of the
				// type picked.
				return shown.getAdapter() != null && shown.getAdapter().getCount() >= 2;
			}
		});
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list), R.id.name));
		}
		assertTrue(names.contains("京城导师"));
		assertTrue(!names.contains("浦东空间"));
		// the matches of a type go lowest ids first: the first space of Beijing of the type picked is among them
		JSONObject space = null;
		for (JSONObject s : Store.sorted(server.store().table("shop"), "SHOPID", false)) {
			// Only the first hit is kept, because space stays fixed once set, so the order of the
			// sorted list decides which shop is expected.
			if (space == null && s.optString("SHOPPROVICE").startsWith("北京") && "5".equals(s.optString("SHOPTYPEID"))) space = s;
		}
		int shop = names.indexOf(space.getString("SHOPNAME"));
		// Tapping that row must open the shop detail, with its SHOPID passed as the "shopid"
		// extra.
		list.performItemClick(null, shop, shop);
		assertEquals(space.getString("SHOPID"), nextStarted(ShopDetailActivity.class).getStringExtra("shopid"));

		// Asking for service opens my requirements, which must list the demand just made in the
		// waiting-for-contact state.
		click(result, R.id.tv_need_server);
		MyRequirement mine = open(awaitStarted(MyRequirement.class));
		ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.ptrlv_myrequirement_list)).getRefreshableView();
		View first = rows(rows, 1).getView(0, null, rows);
		assertEquals("我要在北京空间,导师", text(first, R.id.tv_myrequirement_title));
		assertEquals("等待客服联系", text(first, R.id.tv_myrequirement_state));
		// No demand is seeded in this test, so the row at index 0 is the one just submitted.
		JSONObject demand = server.store().table("demand").get(0);
		assertEquals(user.getString("USERID"), demand.getString("USERID"));
		assertEquals("5", demand.getString("ShopTypeList"));
	}

	/** 一键体验 for 活动 + 项目 in 北京, picking in step 2 the project stage at the grid position: the names matched. */
	List<String> matchesWithStage(int stage) {
		DemandActivity page = demandTab();
		fillStepOne(page, new int[] { 2, 4 }, 0, "小创", "13800000000");
		click(page, R.id.bt_next);
		final DemandConditionActivity cond = open(nextStarted(DemandConditionActivity.class));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return cond.findViewById(R.id.ll_project).getVisibility() == View.VISIBLE;
			}
		});
		// Stage positions are stored one higher: positions 1 and 2 are saved as ProGramStageList
		// "2" and "3", as the caller asserts.
		pick(cond, R.id.gv_project_stage, stage);
		click(cond, R.id.bt_next);
		final ListView list = (ListView) ((Activity) open(nextStarted(DemandResultActivity.class))).findViewById(R.id.listview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Only a non-null adapter is awaited, not a count, so an empty match list comes
				// back as an empty list of names.
				return list.getAdapter() != null;
			}
		});
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(text(list.getAdapter().getView(i, null, list), R.id.name));
		return names;
	}

	/** The names of the stored rows of the table in 北京 whose field is value, or any value when null. */
	List<String> stored(String table, String name, String city, String field, String value) {
		List<String> names = new ArrayList<String>();
		for (JSONObject o : server.store().table(table)) {
			// A row counts when its city field starts with 北京, so both 北京 and 北京市 match. A null
			// value skips the field test, and names come out in table order.
			if (o.optString(city).startsWith("北京") && (value == null || value.equals(o.optString(field)))) names.add(o.optString(name));
		}
		return names;
	}

	@Test
	public void stepTwoPicksNarrowTheMatches() throws Exception {
		// Logging in first makes both runs submit as the same user.
		loginAs("1", "1", "13800000000");
		// Each run stores one demand in call order: index 0 for stage position 1 and index 1 for
		// position 2.
		List<String> second = matchesWithStage(1), third = matchesWithStage(2);
		List<JSONObject> demands = server.store().table("demand");
		String[] stages = { demands.get(0).getString("ProGramStageList"), demands.get(1).getString("ProGramStageList") };
		assertEquals("[2, 3]", java.util.Arrays.toString(stages));
		List<String> activities = stored("activity", "ACTIVITYTITTLE", "ACTIVITYCITY", null, null);
		List<String> expected = new ArrayList<String>(activities);
		// The expected matches are every Beijing activity, with no stage applied, followed by the
		// Beijing projects of the stored stage, both in store order.
		expected.addAll(stored("project", "PROGRAMNAME", "PROGRAMCITY", "PROGRAMSTAGE", "2"));
		assertEquals(expected, second);
		expected = new ArrayList<String>(activities);
		expected.addAll(stored("project", "PROGRAMNAME", "PROGRAMCITY", "PROGRAMSTAGE", "3"));
		assertEquals(expected, third);
		// Checks that the stage pick really narrows the list; if both stages held the same
		// projects, the two equalities above would pass without showing it.
		assertTrue(!second.equals(third));
	}

	@Test
	public void myRequirementsOpenTheirResultsAndDelete() throws Exception {
		loginAs("1", "1234", "13800000000");
		// Two demands belong to user 1 and one to user 2. Only the first two may be listed, with
		// the newer ADDTIME first.
		row("demand", "{\"YREMANDID\": 1, \"USERID\": \"1\", \"USERLIANNAME\": \"小创\", \"USERLIANTEL\": \"13800000000\", \"YREMANDNAME\": \"我要在北京导师\", \"LINGIDS\": \"6\", \"CITYNAME\": \"北京\", \"YREMANDSTATUSDESC\": \"待处理\", \"ADDTIME\": \"2015-06-01 10:00:00\"}");
		row("demand", "{\"YREMANDID\": 2, \"USERID\": \"1\", \"USERLIANNAME\": \"小创\", \"USERLIANTEL\": \"13800000000\", \"YREMANDNAME\": \"我要在上海空间\", \"LINGIDS\": \"1\", \"CITYNAME\": \"上海\", \"YREMANDSTATUSDESC\": \"无需服务\", \"ADDTIME\": \"2015-06-02 10:00:00\"}");
		row("demand", "{\"YREMANDID\": 3, \"USERID\": \"2\", \"USERLIANNAME\": \"别人\", \"USERLIANTEL\": \"13900000000\", \"YREMANDNAME\": \"别人的需求\", \"LINGIDS\": \"1\", \"CITYNAME\": \"北京\", \"YREMANDSTATUSDESC\": \"待处理\", \"ADDTIME\": \"2015-06-03 10:00:00\"}");
		// This stored match of demand 1 is what its result list is expected to show.
		row("demand_result", "{\"REMANDCONTENTID\": 1, \"YREMANDID\": \"1\", \"REMANDTYPEID\": 6, \"REMANDTYPENAME\": \"导师\", \"LINKID\": \"73\", \"LINKNAME\": \"京城导师\", \"LINKDESC\": \"辅导早期团队\", \"LINKIMG\": \"/img/t73.png\"}");

		MainActivity main = open(MainActivity.class);
		main.setCurrentTab(MainActivity.TAB_PERSON);
		// Idling the main looper lets the person tab finish building before its row is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		click((PersonCenterActivity) main.getLocalActivityManager().getCurrentActivity(), R.id.rl_pcuser_need);
		MyRequirement mine = open(nextStarted(MyRequirement.class));
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.ptrlv_myrequirement_list)).getRefreshableView();
		// Two rows are awaited, because user 2's demand must be left out.
		Adapter a = rows(list, 2);
		assertEquals("我要在上海空间", text(a.getView(0, null, list), R.id.tv_myrequirement_title));
		View older = a.getView(1, null, list);
		assertEquals("我要在北京导师", text(older, R.id.tv_myrequirement_title));

		older.findViewById(R.id.tv_myrequirement_look).performClick();
		MyRequirementList results = open(nextStarted(MyRequirementList.class));
		ListView found = ((PullToRefreshListView) results.findViewById(R.id.lv_myrequirement_list)).getRefreshableView();
		Adapter r = rows(found, 1);
		assertEquals("京城导师", text(r.getView(0, null, found), R.id.requirement_item_layout_name));
		// Position 1 is used because the click goes to the ListView itself, whose positions count
		// the header row that rows() unwraps away.
		found.performItemClick(null, 1, 1);
		assertEquals("73", nextStarted(TutorDetailActivity.class).getStringExtra("id"));
		// a page past the end that comes back as Recode 1 with no rows adds none
		server.on("Y120", q -> backend.BackendServer.reply(1).put("TotalNum", 1).put("List", new org.json.JSONArray()));
		// pullUp asks for the next page, and the reply's empty List must leave the single row as
		// it is.
		pullUp(found);
		assertEquals(1, r.getCount());

		// Row 0 is demand 2, the newer one, and deleting it asks for confirmation first.
		a.getView(0, null, list).findViewById(R.id.tv_myrequirement_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waiting for one row shows that the list reloaded after the delete.
		rows(list, 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(server.store().find("demand", "YREMANDID", "2"));
		// Two demands remain: demand 1 and the other user's, which the delete must not touch.
		assertEquals(2, server.store().table("demand").size());
	}

	@Test
	public void stepOneNeedsTypeCityNameAndPhone() {
		// Each case fills every field checked before the one it breaks, so the toast shows the
		// first rule that fails. The rules run type, then city, then name, then a phone present,
		// then its format; case 3, for example, has a phone but no name and gets the name prompt.
		String[][] cases = { // types, city, name, phone → toast
				{ "", "-1", "", "", "请选择项目领域" },
				{ "2", "-1", "", "", "请选择项目位置" },
				{ "2", "1", "", "13912345678", "请输入姓名" },
				{ "2", "1", "李四", "", "请输入手机号" },
				{ "2", "1", "李四", "12345", "请输入正确的手机号码" } };
		for (String[] c : cases) {
			// A fresh tab for each case keeps one case's picks from carrying into the next.
			DemandActivity page = demandTab();
			fillStepOne(page, c[0].length() == 0 ? new int[0] : new int[] { Integer.parseInt(c[0]) }, Integer.parseInt(c[1]), c[2], c[3]);
			click(page, R.id.bt_next);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
			// No screen may start when a step is rejected.
			assertNull(shadowOf(app()).getNextStartedActivity());
		}
		// No demand may be stored by any of the rejected submissions either.
		assertTrue(server.store().table("demand").isEmpty());
	}

	@Test
	public void matchesAreOnlyOfTheCityAsked() throws Exception {
		// The stored demand is for Chengdu with types 1 and 4 in LINGIDS, while the only space and
		// project seeded are in Beijing.
		row("demand", "{\"YREMANDID\": 5, \"USERID\": \"1\", \"USERLIANNAME\": \"小创\", \"USERLIANTEL\": \"13800000000\", \"YREMANDNAME\": \"我要在成都空间,项目\", \"LINGIDS\": \"1,4\", \"CITYNAME\": \"成都\", \"YREMANDSTATUSDESC\": \"待处理\"}");
		row("shop", "{\"SHOPID\": 81, \"SHOPNAME\": \"海淀空间\", \"SHOPPROVICE\": \"北京市\", \"SHOPCITY\": \"海淀区\"}");
		row("project", "{\"PROGRAMID\": 82, \"PROGRAMNAME\": \"京城项目\", \"PROGRAMCITY\": \"北京市\"}");
		// Opening the result screen with an existing demand id runs the match for that demand
		// without going through the two steps.
		Intent intent = new Intent(app(), DemandResultActivity.class).putExtra("remandID", "5");
		final DemandResultActivity result = open(intent);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "暂无数据".equals(tipOf(result));
			}
		});
		// An empty match stores no result rows.
		assertTrue(server.store().table("demand_result").isEmpty());

		row("project", "{\"PROGRAMID\": 83, \"PROGRAMNAME\": \"蓉城项目\", \"PROGRAMDESCJIAN\": \"天府的项目\", \"PROGRAMCITY\": \"成都市\"}");
		// The same intent, reopened after a Chengdu project is added, now lists that project
		// alone.
		DemandResultActivity again = open(intent);
		ListView list = (ListView) again.findViewById(R.id.listview);
		assertEquals("蓉城项目", text(rows(list, 1).getView(0, null, list), R.id.name));
	}

	String tipOf(Activity a) {
		// Returns the text of the first TextView child of the error layout when it is visible, or
		// "" otherwise, so the caller's wait keeps polling until the tip appears.
		View empty = a.findViewById(R.id.error_layout);
		List<String> texts = new ArrayList<String>();
		if (empty.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((android.view.ViewGroup) empty).getChildCount(); i++) {
				View v = ((android.view.ViewGroup) empty).getChildAt(i);
				if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
			}
		}
		return texts.isEmpty() ? "" : texts.get(0);
	}

	@Test
	public void myRequirementsAskForLoginFirst() throws Exception {
		row("demand", "{\"YREMANDID\": 1, \"USERID\": \"1\", \"USERLIANNAME\": \"小创\", \"USERLIANTEL\": \"13800000000\", \"YREMANDNAME\": \"我要在北京导师\", \"YREMANDSTATUSDESC\": \"待处理\", \"ADDTIME\": \"2015-06-01 10:00:00\"}");
		// setup() runs the activity from create to resume while logged out, and it sends the user
		// to login instead of loading.
		ActivityController<MyRequirement> c = Robolectric.buildActivity(MyRequirement.class).setup();
		nextStarted(LoginActivity.class);
		loginAs("1", "1234", "13800000000");
		// The pause-to-resume cycle stands for coming back from login, and the list must load on
		// that return.
		c.pause().stop().restart().start().resume();
		// Runs the queued main-thread work so that the reload starts before the list is polled.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = ((PullToRefreshListView) c.get().findViewById(R.id.ptrlv_myrequirement_list)).getRefreshableView();
		assertEquals("我要在北京导师", text(rows(list, 1).getView(0, null, list), R.id.tv_myrequirement_title));
	}
}
