/*
 * Exercises the home search box end to end against the test backend: choosing a type, searching a
 * keyword, checking the result count, opening a result, and reusing saved history. It also covers
 * history beyond a hundred saved entries, paging past the last result, an empty keyword, and a
 * keyword with no matches. openSearchFromHome is the shared entry, going from MainActivity's home
 * tab to the search screen.
 */
package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dream.makerspace.home.HomeActivity;
import com.dream.makerspace.ui.HomeSearchActivity;
import com.dream.makerspace.ui.HomeSearchResultActivity;
import com.dream.makerspace.ui.ProjectDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Search everything from the home search box (U114_2), with the local history. */
public class SearchTest extends AppTestBase {

	HomeSearchActivity openSearchFromHome() {
		MainActivity main = open(MainActivity.class);
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
		click(home, R.id.tv_top_search);
		return open(awaitStarted(HomeSearchActivity.class));
	}

	@Test
	public void searchProjectsByKeywordOpensOneAndKeepsHistory() throws Exception {
		// Seeds two projects and one activity; the activity must not be counted among project
		// results.
		backend.Store st = server.store();
		HomeTest.addNewest(st, "project", "PROGRAMID", "{PROGRAMNAME:'智能花盆', PROGRAMDESCJIAN:'自动浇水'}");
		String lock = HomeTest.addNewest(st, "project", "PROGRAMID", "{PROGRAMNAME:'门锁', PROGRAMDESCJIAN:'智能门锁'}");
		HomeTest.addNewest(st, "activity", "ACTIVITYID", "{ACTIVITYTITTLE:'智能硬件沙龙'}");
		// The count covers the whole project table, including rows the backend already holds, so
		// the expectation follows the data rather than a fixed number.
		int matches = 0; // the projects whose name or (short, else long) description holds the keyword
		for (JSONObject p : st.table("project")) {
			// Falls back to PROGRAMDESC only when PROGRAMDESCJIAN is empty.
			String desc = p.optString("PROGRAMDESCJIAN").length() > 0 ? p.optString("PROGRAMDESCJIAN") : p.optString("PROGRAMDESC");
			// The newline between name and description keeps a keyword from matching across their
			// boundary.
			if ((p.optString("PROGRAMNAME") + "\n" + desc).contains("智能")) matches++;
		}
		HomeSearchActivity search = openSearchFromHome();
		click(search, R.id.tv_expand);
		PopupWindow types = shadowOf(app()).getLatestPopupWindow();
		((ListView) types.getContentView().findViewById(R.id.listView)).performItemClick(null, 4, 4);
		assertEquals("项目酷", ((TextView) search.findViewById(R.id.tv_expand)).getText().toString());
		type(search, R.id.et_keyworks, "智能");
		click(search, R.id.tv_search);

		Intent found = awaitStarted(HomeSearchResultActivity.class);
		assertEquals("4", found.getStringExtra("typeID"));
		final HomeSearchResultActivity result = open(found);
		// The error layout is hidden once results have loaded, so this waits for the data.
		waitUntil(() -> result.findViewById(R.id.error_layout).getVisibility() == View.GONE);
		ListView list = ((PullToRefreshListView) result.findViewById(R.id.pulltorefreshlistView)).getRefreshableView();
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter. Counting the
		// wrapped adapter leaves out the header.
		assertEquals(matches, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		// Position 0 is the pull header, so position 1 is the first result. The lock was added
		// last, so it is expected first.
		list.performItemClick(null, 1, 1); // after the pull header: the newest project first
		assertEquals(lock, awaitStarted(ProjectDetailActivity.class).getStringExtra("id"));

		// A freshly opened search screen reads the saved history, with the newest keyword at index
		// 0. Tapping it searches that keyword again.
		HomeSearchActivity again = open(HomeSearchActivity.class);
		ListView history = (ListView) again.findViewById(R.id.search_history_listview);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals("智能", history.getAdapter().getItem(0));
		history.performItemClick(null, 0, 0);
		assertEquals("智能", awaitStarted(HomeSearchResultActivity.class).getStringExtra("keyWords"));
	}

	@Test
	public void theNewestSearchLeadsTheHistoryPastAHundredSearches() {
		// Writes 100 older searches straight through the database helper before the screen opens,
		// so the new keyword must still lead a list already past a hundred entries.
		com.dream.makerspace.db.SearchHistorydbHelper saved = new com.dream.makerspace.db.SearchHistorydbHelper(app());
		saved.CreateTable_historytdb();
		for (int i = 1; i <= 100; i++) saved.Chatdb_save("旧搜索" + i, "searchhistory");
		HomeSearchActivity search = openSearchFromHome();
		type(search, R.id.et_keyworks, "智能");
		click(search, R.id.tv_search);
		awaitStarted(HomeSearchResultActivity.class);
		ListView history = (ListView) open(HomeSearchActivity.class).findViewById(R.id.search_history_listview);
		assertEquals("智能", history.getAdapter().getItem(0));
	}

	@Test
	public void pullingUpPastTheLastResultAddsNoRepeats() throws Exception {
		// Opens the result screen directly with the same extras the search screen sends.
		Intent i = new Intent(app(), HomeSearchResultActivity.class);
		i.putExtra("typeID", "4");
		i.putExtra("keyWords", "智能");
		final HomeSearchResultActivity result = open(i);
		waitUntil(() -> result.findViewById(R.id.error_layout).getVisibility() == View.GONE);
		final PullToRefreshListView ptr = (PullToRefreshListView) result.findViewById(R.id.pulltorefreshlistView);
		HeaderViewListAdapter rows = (HeaderViewListAdapter) ptr.getRefreshableView().getAdapter();
		// The count before pulling up; an empty next page must leave it unchanged.
		int shown = rows.getWrappedAdapter().getCount();
		// pulled up and let go: the next page is empty
		pullUp(ptr);
		assertEquals(shown, rows.getWrappedAdapter().getCount());
	}

	@Test
	public void noKeywordSearchesNothingAndNoMatchShowsEmpty() {
		HomeSearchActivity search = openSearchFromHome();
		// With no keyword typed, the screen only shows a toast and starts no activity, as the
		// assertNull checks.
		click(search, R.id.tv_search);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedActivity());

		type(search, R.id.et_keyworks, "没有这个");
		click(search, R.id.tv_search);
		final HomeSearchResultActivity result = open(awaitStarted(HomeSearchResultActivity.class));
		// Waits until the error layout shows the empty-data text, meaning the no-match answer has
		// been handled.
		waitUntil(() -> HomeTest.hasText(result.findViewById(R.id.error_layout), "暂无数据"));
		assertTrue(result.findViewById(R.id.error_layout).isShown());
	}
}
