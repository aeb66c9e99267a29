/*
 * Shared helpers for the list-based screen tests. They read rows from a list's data adapter, wait
 * for lists, texts and filter popups to reach an expected state, and tap rows and views inside
 * rows. They also open MainActivity tabs and the person-centre fragment, and call the server
 * directly. data() unwraps the HeaderViewListAdapter of lists with headers. So row indices in
 * column and clickInRow are data indices, while tapRow converts them to list positions. Every wait
 * goes through waitUntil, polling a Callable until it returns true.
 */
package com.dream.makerspace;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dream.makerspace.expandtabviewutil.ExpandTabView;
import com.dream.makerspace.personal.PersonCenterActivity;
import com.dream.makerspace.ui.ProjectDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Helpers of the project and investor tests: lists, filters, centre rows, direct requests. */
public abstract class ListScreensTest extends AppTestBase {


	/** The data adapter of a list (headers and footers left out); null when none is set. */
	static Adapter data(AbsListView list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The rows' values of a field, as text. */
	static List<String> column(AbsListView list, String field) {
		List<String> out = new ArrayList<String>();
		Adapter a = data(list);
		// A null adapter gives an empty list, so a wait on a list that has no adapter yet keeps
		// polling instead of throwing.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Each item must be a Map. A missing field becomes the text "null" rather than an
			// error, so a wrong field name shows up as a mismatch.
			out.add(String.valueOf(((Map<?, ?>) a.getItem(i)).get(field)));
		}
		return out;
	}

	static ListView pull(Activity a, int id) {
		// Returns the inner ListView of the pull-to-refresh wrapper; its refresh header is counted
		// by getHeaderViewsCount, which tapRow adds.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Waits until the list shows exactly these values of the field. */
	void awaitColumn(final AbsListView list, final String field, final String... values) {
		final List<String> want = java.util.Arrays.asList(values);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// List equality compares both order and size: the same values in another order, or
				// an extra row, keep the wait going.
				return column(list, field).equals(want);
			}
		});
	}

	/** Taps data row i (the pull-to-refresh header counts as a row of the list). */
	static void tapRow(ListView list, int i) {
		// Example: with one header view, data row 0 is list position 1; the id passed is the same
		// as the position.
		int pos = i + list.getHeaderViewsCount();
		list.performItemClick(null, pos, pos);
	}

	/** Clicks the child view id of data row i as the adapter binds it. */
	static void clickInRow(AbsListView list, int i, int id) {
		// Binds a fresh row with no convertView instead of using the on-screen row, so the click
		// reaches whatever listener getView sets even when the row is not laid out.
		View row = ((ListAdapter) data(list)).getView(i, null, list);
		row.findViewById(id).performClick();
	}

	/** Opens filter tab `tab` of an ExpandTabView and picks the entry named `name`. */
	void pickFilter(Activity a, int tab, String name) {
		pickFilter(a, R.id.expandtab_view, tab, name);
	}

	void pickFilter(Activity a, int expandTabView, int tab, String name) {
		final ExpandTabView e = (ExpandTabView) a.findViewById(expandTabView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The tabs are added to the ExpandTabView after the screen opens; clicking
				// getChildAt(tab) before any exist would fail on null.
				return e.getChildCount() > 0;
			}
		});
		e.getChildAt(tab).performClick();
		// The tab click shows a PopupWindow, and the latest one the application shadow recorded is
		// taken as this filter's list.
		PopupWindow p = shadowOf(app()).getLatestPopupWindow();
		ListView lv = (ListView) p.getContentView().findViewById(R.id.listView);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each entry is bound fresh and cast to TextView, so the adapter's item view must
			// itself be a TextView; the first entry whose text equals name is clicked.
			View item = lv.getAdapter().getView(i, null, lv);
			if (name.equals(((TextView) item).getText().toString())) {
				item.performClick();
				return;
			}
		}
		// Reached only when no entry matches, so a misspelled filter name fails the test instead
		// of silently picking nothing.
		throw new AssertionError("no filter " + name);
	}

	/**
	 * Clicks the second child of the top bar, the right-hand button on the screens these tests
	 * open.
	 */
	static void topRight(Activity a) {
		((ViewGroup) a.findViewById(R.id.topBar)).getChildAt(1).performClick();
	}

	/** The tab page MainActivity shows at index i. */
	Activity tab(int i) {
		MainActivity main = open(MainActivity.class);
		// setCurrentTab makes MainActivity's LocalActivityManager host that tab's page, so the
		// current child activity afterwards is the page.
		main.setCurrentTab(i);
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** The centre fragment (user / maker / investor) the 我的 tab shows. */
	Fragment centre(String type) {
		PersonCenterActivity pc = (PersonCenterActivity) tab(4);
		pc.prepareFragment(type);
		// Runs any transaction prepareFragment committed right away, so findFragmentById sees the
		// fragment for type and not the one shown before.
		pc.getFragmentManager().executePendingTransactions();
		return pc.getFragmentManager().findFragmentById(R.id.fragment_person_center);
	}

	void awaitText(final Activity a, final int id, final String text) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) a.findViewById(id)).getText().toString());
			}
		});
	}

	JSONObject request(String id) {
		// Reads the fake server's project_request row whose INVITATIONID equals id; the result can
		// be checked after a screen action changes it.
		return server.store().find("project_request", "INVITATIONID", id);
	}

	/** A project detail with its header loaded. */
	ProjectDetailActivity detail(String id, String name) {
		Intent i = new Intent(app(), ProjectDetailActivity.class);
		i.putExtra("id", id);
		ProjectDetailActivity d = open(i);
		// The header loads after the activity opens; waiting for the project name keeps later
		// checks from reading empty fields.
		awaitText(d, R.id.tv_project_name, name);
		return d;
	}

	JSONObject post(String code, String data) throws Exception {
		// Sends data under code through the app's own ConnectUtils.Post_Myparams and parses the
		// reply as a JSONObject; a reply that is not JSON throws.
		return new JSONObject(com.dream.makerspace.utils.ConnectUtils.Post_Myparams(data, code));
	}
}
