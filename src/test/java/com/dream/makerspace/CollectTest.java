/*
 * Tests for user "1"'s collection and follow screens, using rows written straight into the
 * backend's "collection" table. collected seeds a row with the next free USERCOLLECTID, row finds
 * one by type and target id, and shows waits until a list's items carry the given names in order.
 * The tests open screens through the 我的 tab, tap or long-press rows, and confirm dialogs. They
 * then compare what the screen lists with what the store holds. touch sends real touch events, so
 * a tap reaches whatever view lies at that point on screen.
 */
package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.makerspace.maker.MakerActivity;
import com.dream.makerspace.maker.MakerDetailActivity;
import com.dream.makerspace.party.PartyDetailActivity;
import com.dream.makerspace.personal.PersonCenterActivity;
import com.dream.makerspace.shops.ShopsDetailNewActivity;
import com.dream.makerspace.ui.CollectNewsActivity;
import com.dream.makerspace.ui.MyAttentionNewsActivity;
import com.dream.makerspace.ui.TutorDetailActivity;

import backend.Store;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

/** My collections, collect or follow, my follows, the WeChat share entry. */
public class CollectTest extends AppTestBase {

	/**
	 * Set by meTab; the follow test keeps its own local MainActivity instead.
	 */
	MainActivity main;

	PersonCenterActivity meTab() {
		main = open(MainActivity.class);
		main.setCurrentTab(MainActivity.TAB_PERSON);
		shadowOf(Looper.getMainLooper()).idle();
		return (PersonCenterActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	void collected(String type, String id) throws Exception {
		Store st = server.store();
		// nextId supplies a USERCOLLECTID not yet used, so seeded rows never collide with each
		// other or with rows the app adds.
		st.table("collection").add(new JSONObject().put("USERCOLLECTID", String.valueOf(st.nextId("collection", "USERCOLLECTID")))
				.put("USERID", "1").put("USERCOLLECTTYPE", type).put("COLLECTID", id).put("ADDTIME", Store.now()));
	}

	JSONObject row(String type, String id) {
		// Filters USERID "1", then the type, then COLLECTID, and returns the first match or null.
		return Store.where(Store.where(server.store().where("collection", "USERID", "1"), "USERCOLLECTTYPE", type), "COLLECTID", id)
				.stream().findFirst().orElse(null);
	}

	/** Waits until the list shows these names, in order. */
	void shows(final AbsListView list, final String names) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				StringBuilder b = new StringBuilder();
				// Every item is read as a Map under the key "collectionshop_shopname", which both
				// the collection grids and the follow list use. A missing adapter yields "", which
				// never equals a non-empty list of names.
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
					b.append(i > 0 ? "," : "").append(((Map<?, ?>) list.getAdapter().getItem(i)).get("collectionshop_shopname"));
				return b.toString().equals(names);
			}
		});
	}

	/** Long-presses row 0, confirms, and waits for the server's answer. */
	void longPressAndConfirm(AdapterView<?> list, final String toast) {
		// Calls the long-click listener directly for position 0 with no view, as a long press on
		// the first row would.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void myCollections() throws Exception {
		// Two type "3" rows and one type "2" row; tab 1 lists the type "3" rows and tab 3 lists
		// the type "2" row.
		collected("3", "1");
		collected("3", "2");
		collected("2", "1");
		loginAs("1", "1234", "13800000000");
		click(meTab(), R.id.rl_pcuser_collect);
		CollectNewsActivity collect = open(nextStarted(CollectNewsActivity.class));
		ViewPager pager = (ViewPager) collect.findViewById(R.id.viewpager);
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so the
		// page is found only after the pager has created it, hence setCurrentItem and the idle
		// first.
		GridView activities = (GridView) collect.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1")
				.getView().findViewById(R.id.collectionshopsgridView);
		// Newest first: item 0 is id "2", which is the row the long press below deletes.
		shows(activities, "硬件创客马拉松,创业项目路演日");
		activities.performItemClick(null, 0, 0);
		assertEquals("2", nextStarted(PartyDetailActivity.class).getStringExtra("shopid"));
		longPressAndConfirm(activities, "取消成功");
		shows(activities, "创业项目路演日");
		assertNull(row("3", "2"));

		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		GridView products = (GridView) collect.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":3")
				.getView().findViewById(R.id.collectionshopsgridView);
		shows(products, "开放工位");
		products.performItemClick(null, 0, 0);
		// The product tab passes its id as "id", while the activity tab uses "shopid".
		assertEquals("1", nextStarted(ShopsDetailNewActivity.class).getStringExtra("id"));
	}

	/** 首页 → 创业者 → a maker → 关注: the follow is stored, and following again keeps one. */
	@Test
	public void followAMakerFromItsProfile() {
		loginAs("1", "1234", "13800000000");
		MainActivity main = open(MainActivity.class);
		// The launch tab is 首页, so the click goes to its hosted activity.
		click(main.getLocalActivityManager().getCurrentActivity(), R.id.tv_find_creater);
		MakerActivity makers = open(awaitStarted(MakerActivity.class));
		shadowOf(Looper.getMainLooper()).idle();
		// The makers fragment sits at pager position 0 and holds the grid inside a pull-to-refresh
		// wrapper.
		final GridView g = ((PullToRefreshGridView) makers.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.maker_viewpager + ":0").getView().findViewById(R.id.makergridView))
				.getRefreshableView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return g.getAdapter() != null && g.getAdapter().getCount() > 0;
			}
		});
		g.performItemClick(null, 0, 0);
		MakerDetailActivity maker = open(awaitStarted(MakerDetailActivity.class));
		String id = maker.getIntent().getStringExtra("createid");
		for (int i = 0; i < 2; i++) {
			// Resetting the toasts ensures the second pass waits for its own "关注成功" and not the
			// first pass's.
			ShadowToast.reset();
			click(maker, R.id.makerdetail_attention);
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return "关注成功".equals(ShadowToast.getTextOfLatestToast());
				}
			});
		}
		// Following twice leaves exactly one type "4" row for the maker.
		assertEquals(1, Store.where(server.store().where("collection", "USERCOLLECTTYPE", "4"), "COLLECTID", id).size());
		assertTrue(row("4", id) != null);
	}

	@Test
	public void myFollows() throws Exception {
		// Type "4" rows are makers and the type "6" row is a tutor, each listed on its own tab.
		collected("4", "21");
		collected("4", "22");
		collected("6", "31");
		loginAs("1", "1234", "13800000000");
		click(meTab(), R.id.rl_pcuser_attention);
		MyAttentionNewsActivity follows = open(nextStarted(MyAttentionNewsActivity.class));
		ListView list = (ListView) follows.findViewById(R.id.lv_attention_list);
		// Newest first: "Mia" is id 22 and "阿杰" is id 21, which is why position 1 opens "21" and
		// the long press removes "22".
		shows(list, "Mia,阿杰");
		list.performItemClick(null, 1, 1);
		assertEquals("21", nextStarted(MakerDetailActivity.class).getStringExtra("createid"));
		longPressAndConfirm(list, "取消成功");
		shows(list, "阿杰");
		assertNull(row("4", "22"));
		// Waits on AsyncTask's shared pool so that every request the screen started has ended
		// before the tab is switched.
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pool.getActiveCount() == 0; // the screen reloads the tab twice after a delete
			}
		});
		click(follows, R.id.tv_teacher);
		// After the switch the same list shows the tutor rows.
		shows(list, "李明");
		list.performItemClick(null, 0, 0);
		assertEquals("31", nextStarted(TutorDetailActivity.class).getStringExtra("id"));
	}

	/** A finger's tap at the middle of the view: it reaches whatever the screen shows there. */
	void touch(Activity a, View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The tap point is the view's centre in window coordinates, which is where
		// dispatchTouchEvent expects it.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// DOWN and UP at the same point 50 ms apart make a plain tap, sent to the whole activity
		// so hit-testing chooses the view.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// A second of looper time lets delayed tap handling run, including posted clicks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** 关注 → 投资人 with no investor followed: 暂无数据 covers the list, and a tap where a maker row was opens nothing. */
	@Test
	public void anEmptyFollowTabShowsItsEmptyState() throws Exception {
		collected("4", "21");
		collected("4", "22");
		loginAs("1", "1234", "13800000000");
		click(meTab(), R.id.rl_pcuser_attention);
		MyAttentionNewsActivity follows = open(nextStarted(MyAttentionNewsActivity.class));
		ListView list = (ListView) follows.findViewById(R.id.lv_attention_list);
		shows(list, "Mia,阿杰");
		// Row 0 is the first visible row, "Mia" (id 22); its position is reused for the tap after
		// the tab switch.
		View row = list.getChildAt(0);
		touch(follows, row);
		assertEquals("22", nextStarted(MakerDetailActivity.class).getStringExtra("createid"));
		click(follows, R.id.tv_investor);
		final View empty = follows.findViewById(R.id.error_layout);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The empty state counts only once error_layout is shown and its second child
				// reads "暂无数据".
				return empty.isShown() && ((TextView) ((ViewGroup) empty).getChildAt(1)).getText().toString().equals("暂无数据");
			}
		});
		// The same point is tapped again, and nothing starts because the empty state now covers
		// where the row was.
		touch(follows, row);
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

}
