package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.dream.makerspace.domain.MyAppData;
import com.dream.makerspace.personal.OrderListNewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Starts the backend replacement for each test and drives the app's screens like a user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		RobolectricHost.prepare();
		// each test is a fresh start of the app: the centre it shows is kept in a static field
		com.dream.makerspace.personal.PersonCenterActivity.stage = 0;
		server = BackendServer.start(0);
		MyAppData.BaseUrl = server.baseUrl();
		RobolectricHost.keepHttpOnThisMachine(server.port());
	}

	@After
	public void stopServer() {
		server.stop();
		RobolectricHost.keepHttpOnThisMachine(0);
	}

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (background requests finish on their own threads). */
	protected void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("condition not met in time");
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The next screen the app started, checked against the expected class. */
	protected Intent nextStarted(Class<? extends Activity> expected) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Waits for the app to start the expected screen. */
	protected Intent awaitStarted(final Class<? extends Activity> expected) {
		final Intent[] found = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				found[0] = shadowOf(app()).getNextStartedActivity();
				return found[0] != null;
			}
		});
		assertEquals(expected.getName(), found[0].getComponent().getClassName());
		return found[0];
	}

	/** Creates, starts and resumes the screen an intent names. */
	protected <T extends Activity> T open(Intent intent) {
		return this.<T>launch(intent).get();
	}

	/** The same, keeping the controller (to make the screen again, as on a rotation). */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> ActivityController<T> launch(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected <T extends Activity> T open(Class<T> cls) {
		return open(new Intent(app(), cls));
	}

	/** The state a login leaves behind (personal.LoginActivity stores it in "userInfo"); user 1 is seeded. */
	protected void loginAs(String userId, String tags, String phone) {
		com.dream.makerspace.utils.SharedPreferenceUtil info = new com.dream.makerspace.utils.SharedPreferenceUtil(app(),
				"userInfo");
		info.setId(userId);
		info.setUserTags(tags);
		info.setUserPhone(phone);
		info.setIsLogin(true);
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + id, v);
		v.performClick();
	}

	protected void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Launch → 我的 (logged in as the demo user) → the row of the user centre. */
	protected void fromMe(int row) throws Exception {
		loginAs("1", "1234", "13800000000");
		MainActivity main = open(MainActivity.class);
		main.setCurrentTab(4);
		click(main.getLocalActivityManager().getCurrentActivity(), row);
	}

	/** 我的 → 订单: the order screen with its 全部 tab loaded. */
	protected OrderListNewActivity orders() throws Exception {
		fromMe(R.id.rl_pcuser_order);
		final OrderListNewActivity orders = open(awaitStarted(OrderListNewActivity.class));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(orders) != null;
			}
		});
		return orders;
	}

	/** Pulls the list up (the next page) as a release of the gesture does, and waits until the load is done. */
	protected void pullUp(View list) throws Exception {
		refresh(list, true);
	}

	/** Pulls the list down (a reload from the first page) the same way. */
	protected void pullDown(View list) throws Exception {
		refresh(list, false);
	}

	private void refresh(View list, boolean up) throws Exception {
		final PullToRefreshBase<View> ptr = startPull(list, up);
		waitUntil(() -> !ptr.isRefreshing());
	}

	/** Lets go of a pull (up: the next page; down: a reload) without waiting for its load. */
	@SuppressWarnings("unchecked")
	protected PullToRefreshBase<View> startPull(View list, boolean up) throws Exception {
		while (!(list instanceof PullToRefreshBase)) list = (View) list.getParent();
		final PullToRefreshBase<View> ptr = (PullToRefreshBase<View>) list;
		java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		ptr.setRefreshing(false);
		PullToRefreshBase.OnRefreshListener2<View> l = (PullToRefreshBase.OnRefreshListener2<View>) f.get(ptr);
		if (up) l.onPullUpToRefresh(ptr);
		else l.onPullDownToRefresh(ptr);
		return ptr;
	}

	/** The list of tab i (全部, 待消费, 待使用, 待评论, 已完成). */
	protected static ListView list(OrderListNewActivity orders, int i) {
		ViewPager pager = (ViewPager) orders.findViewById(R.id.viewpager);
		Fragment tab = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
		return ((PullToRefreshListView) tab.getView().findViewById(R.id.pulltorefreshlistView)).getRefreshableView();
	}

	protected static ListView list(OrderListNewActivity orders) {
		return list(orders, 0);
	}

	protected static BaseAdapter rows(OrderListNewActivity orders) {
		ListView l = list(orders);
		return l.getAdapter() == null ? null : (BaseAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
	}

	protected static View row(OrderListNewActivity orders, int i) {
		return rows(orders).getView(i, null, list(orders));
	}
}
