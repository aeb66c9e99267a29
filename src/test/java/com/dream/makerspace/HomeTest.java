/*
 * Drives the home screen against the in-process backend. seedLists adds one newest row to each
 * table the feed reads, and keeps the shop, investor and project ids that the assertions later
 * compare. openHome starts MainActivity, takes its embedded HomeActivity, and returns once the
 * error layout is hidden. The first test checks each section and the screen each row opens. The
 * second swaps the G049_2 handler for a failing reply, then restores the saved handler and clicks
 * retry. seedLists must run before openHome so that the first load already sees the added rows.
 */
package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import backend.BackendServer;

import com.dream.makerspace.home.HomeActivity;
import com.dream.makerspace.shops.ShopDetailActivity;
import com.dream.makerspace.shops.ShopsListActivity;
import com.dream.makerspace.ui.InvestorDetailActivity;
import com.dream.makerspace.ui.ProjectDetailActivity;

/** The home feed (G049_2) and its error path. */
public class HomeTest extends AppTestBase {

	/**
	 * Appends the parsed row as given, with no id filled in, so the JSON must carry its own id, as
	 * the news row does.
	 */
	static void add(List<JSONObject> table, String json) throws Exception {
		table.add(new JSONObject(json));
	}

	/** Adds the row under the table's next id, so that it is the table's newest; returns that id. */
	static String addNewest(backend.Store st, String table, String idField, String json) throws Exception {
		// The id is taken before the row is added, so nextId only sees the rows already there. It
		// is stored as a string under idField and replaces any id written in the JSON.
		String id = String.valueOf(st.nextId(table, idField));
		st.table(table).add(new JSONObject(json).put(idField, id));
		return id;
	}

	/** A newest row of each list's table (beside the seeded ones), in the field names of api.md. */
	void seedLists() throws Exception {
		backend.Store st = server.store();
		// Only the shop, investor and project ids are kept, because those are the rows the test
		// clicks and checks through the extras of the started screens.
		shop = addNewest(st, "shop", "SHOPID", "{SHOPNAME:'中关村创客空间', SHOPDESC:'开放工位', SHOPIMG:'/img/s7.png', SHOPTYPEID:'5'}");
		addNewest(st, "activity", "ACTIVITYID", "{ACTIVITYTITTLE:'硬件沙龙', ACTIVITYDESC:'动手', ACTIVITYIMG:'/img/a3.png', ACTIVITYSTARTTIME:'2015-10-01 14:00'}");
		addNewest(st, "creator", "CREATERID", "{CREATERNAME:'王创', CREATERIMG:'/img/c1.png'}");
		investor = addNewest(st, "investor", "INVESTORID", "{INVESTORNAME:'李投', INVESTORORGNAME:'天使基金'}");
		addNewest(st, "tutor", "TEACHID", "{TEACHNAME:'张导', TEACHTYPENAME:'技术导师'}");
		project = addNewest(st, "project", "PROGRAMID", "{PROGRAMNAME:'智能花盆', PROGRAMDESCJIAN:'自动浇水', PROGRAMSTAGENAME:'天使轮'}");
		// The test asserts this row sorts first by NewsTime, so its time must stay later than
		// every seeded news row.
		add(st.table("news"), "{NewsID:2, NewsName:'创客大赛开赛', NewsTime:'2015-09-01'}");
	}

	/**
	 * Filled by seedLists, so they are null if a test calls openHome without seeding.
	 */
	String shop, investor, project;

	HomeActivity openHome() {
		MainActivity main = open(MainActivity.class);
		// HomeActivity runs inside MainActivity's LocalActivityManager, so it is read as the
		// current child activity rather than opened on its own.
		final HomeActivity home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
		// A hidden error layout is the sign that the feed loaded; the failure test uses its own
		// wait instead, because there the layout stays visible.
		waitUntil(() -> home.findViewById(R.id.error_layout).getVisibility() == View.GONE);
		return home;
	}

	@Test
	public void homeFeedShowsTheServerListsAndOpensTheirScreens() throws Exception {
		seedLists();
		HomeActivity home = openHome();

		TextSwitcher news = (TextSwitcher) home.findViewById(R.id.tv_news);
		// Robolectric's ViewAnimator keeps its own displayed child, so look at the switcher's texts
		// the newest news first; the ticker's timer moves on to the next one at once
		List<JSONObject> newest = backend.Store.sorted(server.store().table("news"), "NewsTime", true);
		assertEquals("创客大赛开赛", newest.get(0).getString("NewsName"));
		// Either of the two newest texts passes, because the ticker may already have switched to
		// the next one.
		assertTrue(hasText(news, "创客大赛开赛") || hasText(news, newest.get(1).getString("NewsName")));
		ListView buying = (ListView) home.findViewById(R.id.listview_buying);
		// seedLists adds no buying rows, so this count and the first row's name come from the
		// seeded data alone.
		assertEquals(2, buying.getAdapter().getCount());
		View row = buying.getAdapter().getView(0, null, buying);
		assertEquals("开放工位日租", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_activity).getVisibility());

		LinearLayout gallery = (LinearLayout) home.findViewById(R.id.ll_gallery);
		// the newest spaces, at most 6
		assertEquals(Math.min(6, server.store().table("shop").size()), gallery.getChildCount());
		gallery.getChildAt(0).performClick();
		assertEquals(shop, awaitStarted(ShopDetailActivity.class).getStringExtra("shopid"));

		GridView people = (GridView) home.findViewById(R.id.gridview_create);
		// maker, investor, tutor, newest first, in at most 2 rounds that end where one kind runs out
		int fewest = Math.min(server.store().table("creator").size(),
				Math.min(server.store().table("investor").size(), server.store().table("tutor").size()));
		// Example: 3 creators, 2 investors and 4 tutors give fewest = 2, hence 3 × 2 = 6 items.
		assertEquals(3 * Math.min(2, fewest), people.getAdapter().getCount());
		// Position 1 in the maker, investor, tutor order is the newest investor, the one seedLists
		// added.
		people.performItemClick(null, 1, 1);
		assertEquals(investor, awaitStarted(InvestorDetailActivity.class).getStringExtra("id"));
		ListView projects = (ListView) home.findViewById(R.id.listview_project);
		projects.performItemClick(null, 0, 0);
		assertEquals(project, awaitStarted(ProjectDetailActivity.class).getStringExtra("id"));

		click(home, R.id.tv_find_space);
		awaitStarted(ShopsListActivity.class);
		click(home, R.id.tv_find_policy);
		// The policy entry only shows a toast, and the null check confirms that clicking it
		// started no further activity.
		assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
		assertNull(org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void failedLoadShowsRetryThatLoadsAgain() {
		// The working handler is saved so that it can be put back before the retry.
		BackendServer.Handler home = server.handlers.get("G049_2");
		// A reply built from 0 makes the load fail, which the next wait confirms through the
		// hidden buying section and the retry text.
		server.on("G049_2", r -> BackendServer.reply(0));
		MainActivity main = open(MainActivity.class);
		final HomeActivity page = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
		View error = page.findViewById(R.id.error_layout);
		waitUntil(() -> !page.findViewById(R.id.ll_buying).isShown() && hasText(error, "加载失败，点击重试"));
		// Restored before the click, so the retry reaches the working handler and the error layout
		// can hide.
		server.on("G049_2", home);
		error.performClick();
		waitUntil(() -> error.getVisibility() == View.GONE);
		assertTrue(page.findViewById(R.id.ll_buying).isShown());
	}

	/** Whether the view or one of its descendants is a TextView showing the text. */
	static boolean hasText(View v, String text) {
		// Depth-first search that stops at the first TextView whose text matches exactly. A view
		// that is neither a TextView nor a ViewGroup gives false.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (hasText(g.getChildAt(i), text)) return true;
			}
		}
		return false;
	}
}
