/*
 * Drives the space screens against a test back end. It covers the space list by type in list or
 * grid form, the search form and its sorted result tabs, and a space's detail with reviews,
 * collecting and map. It also covers ordering in-store products through to payment. Private
 * helpers open each screen from the one before and poll until its rows are laid out. names reads
 * only the rows currently laid out, while rows asks the adapter for every row. Some tests wrap a
 * back-end handler to count or hold its calls.
 */
package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.Request;

import com.baidu.mapapi.model.LatLng;
import com.dream.makerspace.fragment.SpaceFragment;
import com.dream.makerspace.home.HomeActivity;
import com.dream.makerspace.personal.LoginActivity;
import com.dream.makerspace.shops.BaiduMapActivity;
import com.dream.makerspace.shops.CommodityListActivity;
import com.dream.makerspace.shops.EvaluationListActivity;
import com.dream.makerspace.shops.PayActivity;
import com.dream.makerspace.shops.PaySuccessStoreActivity;
import com.dream.makerspace.shops.SearchDetailActivity;
import com.dream.makerspace.shops.SearchResultActivity;
import com.dream.makerspace.shops.ShopDetailActivity;
import com.dream.makerspace.shops.ShopsListActivity;
import com.dream.makerspace.shops.SubmitOrderActivity;
import com.dream.makerspace.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Browse spaces, search spaces, a space's detail, map, in-store products and the old cart. */
public class SpacesTest extends AppTestBase {

	/**
	 * Reaches the space list the way a user would: main screen, tab 0, then the home screen's
	 * find-space entry. The home screen is the activity that the local activity manager holds for
	 * the current tab.
	 */
	private ShopsListActivity spaceList() {
		MainActivity main = open(MainActivity.class);
		main.setCurrentTab(0);
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
		click(home, R.id.tv_find_space);
		return open(awaitStarted(ShopsListActivity.class));
	}

	/** The list of the space tab of the type. */
	private RecyclerView spaces(FragmentActivity a, String type) {
		// Each pager tab is a SpaceFragment keyed by its shoptypeid. Only fragments the pager has
		// already created are searched, so a tab not yet reached ends in the assertion error.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof SpaceFragment && type.equals(((SpaceFragment) f).shoptypeid)) {
				return (RecyclerView) f.getView().findViewById(R.id.id_receclerview);
			}
		}
		throw new AssertionError("no tab " + type);
	}

	private static List<String> names(ViewGroup list, int nameId) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(nameId);
			// Children without a view of nameId are skipped rather than counted.
			if (t != null) out.add(t.getText().toString());
		}
		return out;
	}

	/** The texts of nameId in every row the list's adapter has (shown or not). */
	private static List<String> rows(ListView list, int nameId) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built anew through getView with no view to reuse, so rows outside the
			// visible area are read too; rows lacking nameId are skipped.
			TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(nameId);
			if (t != null) out.add(t.getText().toString());
		}
		return out;
	}

	private void waitForRows(final ViewGroup list, final int n) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// requestLayout on each poll makes the list lay out rows its adapter gained since
				// the last check. The condition is at least n children, not exactly n.
				list.requestLayout();
				return list.getChildCount() >= n;
			}
		});
	}

	@Test
	public void browseSpacesByTypeListOrGridThenOpenOne() {
		ShopsListActivity a = spaceList();
		// The type "2" tab is shown as a grid and holds two spaces, one of them 车库咖啡.
		RecyclerView coffee = spaces(a, "2");
		waitForRows(coffee, 2);
		assertEquals(2, coffee.getAdapter().getItemCount());
		assertTrue(names(coffee, R.id.shopname).contains("车库咖啡"));
		assertTrue(coffee.getLayoutManager() instanceof GridLayoutManager);

		((ViewPager) a.findViewById(R.id.space_viewpager)).setCurrentItem(2);
		// Pager page 2 is the type "5" tab, and its two spaces are laid out in this order.
		RecyclerView makers = spaces(a, "5");
		waitForRows(makers, 2);
		assertEquals("[创客空间·望京, 海淀创客工场]", names(makers, R.id.shopname).toString());

		// ll_change swaps the layout manager away from the grid, so rows are awaited again before
		// tapping.
		click(a, R.id.ll_change);
		assertFalse(makers.getLayoutManager() instanceof GridLayoutManager);
		waitForRows(makers, 2);
		makers.getChildAt(1).performClick();
		// The second laid-out row is space 6 (海淀创客工场), passed on as the shopid extra.
		assertEquals("6", nextStarted(ShopDetailActivity.class).getStringExtra("shopid"));
	}

	@Test
	public void spaceListLoadsMorePagesUntilTotalNum() throws Exception {
		// Twelve type-5 spaces, ids 100 to 111, join the two already there, 14 in all.
		for (int i = 0; i < 12; i++) {
			server.store().table("shop").add(new JSONObject().put("SHOPID", String.valueOf(100 + i)).put("SHOPNAME", "空间" + i)
					.put("SHOPTYPEID", "5").put("SHOPDESC", "").put("SHOPIMG", "").put("SHOPADDRESS", "北京"));
		}
		ShopsListActivity a = spaceList();
		((ViewPager) a.findViewById(R.id.space_viewpager)).setCurrentItem(2);
		final RecyclerView makers = spaces(a, "5");
		waitForRows(makers, 2);
		// The first page stops at 10 of the 14.
		assertEquals(10, makers.getAdapter().getItemCount());
		makers.scrollBy(0, 10);
		// A small scroll is followed by one far past the end, which brings the list to its last
		// row so that page 2 is requested.
		makers.scrollBy(0, 100000);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// 10 + 4 = 14, so page 2 brings the rest.
				return makers.getAdapter().getItemCount() == 14;
			}
		});
		// page 2 ends at TotalNum 14: the end of the list asks for no page 3
		ShadowToast.reset();
		makers.scrollBy(0, 100000);
		assertEquals("已加载全部！", ShadowToast.getTextOfLatestToast());
	}

	/** The search form reached from the space list's search button. */
	private SearchDetailActivity searchForm() {
		ShopsListActivity a = spaceList();
		((ViewGroup) a.findViewById(R.id.topBar)).getChildAt(1).performClick();
		// Child 1 of the top bar is the button that opens the search form.
		SearchDetailActivity s = open(awaitStarted(SearchDetailActivity.class));
		GridView areas = (GridView) s.findViewById(R.id.area_gridView);
		// The four areas are listed in this order, which fixes the positions the tests tap: 0 for
		// 海淀区 and 1 for 朝阳区.
		waitForRows(areas, 4);
		assertEquals("[海淀区, 朝阳区, 东城区, 西城区]", names(areas, R.id.text).toString());
		return s;
	}

	/** The result list of the search tab (0 综合 .. 3 人气), once it shows rows (and its pull header). */
	private ListView results(SearchResultActivity res, int tab, final int rows) {
		((ViewPager) res.findViewById(R.id.space_viewpager)).setCurrentItem(tab);
		// Idling the main looper lets the pager attach the page just selected before its fragment
		// is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>",
		// which is how the tab's fragment is found.
		Fragment f = res.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.space_viewpager + ":" + tab);
		final ListView l = ((PullToRefreshListView) f.getView().findViewById(R.id.space_pulltorefreshlistView)).getRefreshableView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is null until the first load, and the wait ends when exactly rows
				// shop names can be read.
				return l.getAdapter() != null && rows(l, R.id.shopname).size() == rows;
			}
		});
		return l;
	}

	@Test
	public void searchSpacesByTypeAreaAndKeyword() {
		SearchDetailActivity s = searchForm();
		GridView areas = (GridView) s.findViewById(R.id.area_gridView);
		// Position 1 picks 朝阳区; with the coffee type and keyword 车库, the title shows the type
		// label and the area separated by two spaces.
		areas.performItemClick(areas.getChildAt(1), 1, 1);
		click(s, R.id.ll_coffeehouse);
		type(s, R.id.search_keywords, "车库");
		click(s, R.id.btn_searchshops);
		SearchResultActivity res = open(nextStarted(SearchResultActivity.class));
		assertEquals("创业咖啡  朝阳区", ((TextView) res.findViewById(R.id.search_result_name)).getText().toString());
		ListView l = results(res, 0, 1);
		assertEquals("[车库咖啡]", rows(l, R.id.shopname).toString());
		// Position 1 is the first shop row because position 0 is the pull header; 车库咖啡 is space 2.
		l.performItemClick(l.getChildAt(1), 1, 0);
		assertEquals("2", nextStarted(ShopDetailActivity.class).getStringExtra("shopid"));
	}

	@Test
	public void searchResultTabsSortByTheirOrder() {
		SearchDetailActivity s = searchForm();
		GridView areas = (GridView) s.findViewById(R.id.area_gridView);
		// Area 0 (海淀区), with no type or keyword, gives three spaces.
		areas.performItemClick(areas.getChildAt(0), 0, 0);
		click(s, R.id.btn_searchshops);
		SearchResultActivity res = open(nextStarted(SearchResultActivity.class));
		// Tab 0 and tab 3 list the same three spaces; only the last two change places.
		assertEquals("[创业咖啡·中关村店, 启航孵化器, 海淀创客工场]", rows(results(res, 0, 3), R.id.shopname).toString());
		// 人气: the views each shop has had
		assertEquals("[创业咖啡·中关村店, 海淀创客工场, 启航孵化器]", rows(results(res, 3, 3), R.id.shopname).toString());
	}

	@Test
	public void aSearchRefreshStartsAgainAtTheFirstPageAndKeepsNoOldRows() throws Exception {
		JSONObject one = server.store().find("shop", "SHOPID", "1");
		// Fourteen copies of space 1, ids 101 to 114, bring the unfiltered search to 20 rows,
		// which is two pages of 10.
		for (int id = 101; id <= 114; id++) server.store().table("shop").add(new JSONObject(one.toString()).put("SHOPID", String.valueOf(id)));
		SearchDetailActivity s = searchForm();
		click(s, R.id.btn_searchshops);
		ListView l = results(open(nextStarted(SearchResultActivity.class)), 0, 10);
		pullUp(l);
		pullUp(l); // past the last of the 20
		// Pulling down refreshes from page 1. The following pull-up must ask for page 2 again, so
		// the list ends at 20 rows rather than 10 (page 2 skipped) or 30 (old rows kept).
		pullDown(l);
		pullUp(l);
		assertEquals(20, rows(l, R.id.shopname).size());
		// With the shop table emptied, a refresh must drop the rows already shown, leaving 0.
		server.store().table("shop").clear();
		pullDown(l);
		assertEquals(0, rows(l, R.id.shopname).size());
	}

	@Test
	public void leavingTheResultsWhileTheyReloadShowsNothingAfterwards() throws Exception {
		SearchDetailActivity s = searchForm();
		GridView areas = (GridView) s.findViewById(R.id.area_gridView);
		areas.performItemClick(areas.getChildAt(0), 0, 0);
		click(s, R.id.btn_searchshops);
		// launch keeps the controller so that the screen can later be paused, stopped and
		// destroyed.
		ActivityController<SearchResultActivity> c = launch(nextStarted(SearchResultActivity.class));
		ListView l = results(c.get(), 0, 3);
		server.store().table("shop").clear();
		final java.util.concurrent.CountDownLatch asked = new java.util.concurrent.CountDownLatch(1), left = new java.util.concurrent.CountDownLatch(1);
		// The P004_2 handler is wrapped: it counts down asked when a request arrives, blocks until
		// left is released, and then gives the usual answer.
		final BackendServer.Handler shops = server.handlers.get("P004_2");
		server.on("P004_2", q -> {
			asked.countDown();
			left.await();
			return shops.handle(q);
		});
		startPull(l, false);
		// The screen is destroyed only once the reload's request has reached the server.
		waitUntil(() -> asked.getCount() == 0);
		c.pause().stop().destroy(); // back, while the reload waits for its answer
		// The held answer is released after the screen is gone.
		left.countDown();
		long until = System.currentTimeMillis() + 1500;
		// A 1.5 second window lets the late answer arrive, and no toast may come from the
		// destroyed screen.
		waitUntil(() -> System.currentTimeMillis() > until);
		assertEquals(null, ShadowToast.getLatestToast());
	}

	@Test
	public void searchResultTabsKeepTheirOrderWhenTheScreenIsMadeAgain() {
		SearchDetailActivity s = searchForm();
		GridView areas = (GridView) s.findViewById(R.id.area_gridView);
		areas.performItemClick(areas.getChildAt(0), 0, 0);
		click(s, R.id.btn_searchshops);
		ActivityController<SearchResultActivity> c = launch(nextStarted(SearchResultActivity.class));
		// Tab 3 is selected and loaded before the screen is made again.
		results(c.get(), 3, 3);
		// made again as on a rotation: the tabs come back from the saved state; 人气 keeps its order
		assertEquals("[创业咖啡·中关村店, 海淀创客工场, 启航孵化器]", rows(results(c.recreate().get(), 3, 3), R.id.shopname).toString());
	}

	/** Space 1 (创业咖啡·中关村店) opened from the first row of the 创业咖啡 tab, once its detail shows. */
	private ShopDetailActivity detail() {
		ShopsListActivity a = spaceList();
		RecyclerView coffee = spaces(a, "2");
		waitForRows(coffee, 2);
		// Child 0 of the type "2" tab is space 1.
		coffee.getChildAt(0).performClick();
		final ShopDetailActivity d = open(nextStarted(ShopDetailActivity.class));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The review count text stays empty until the detail has loaded, so a non-empty
				// count marks the detail as ready.
				return text(d, R.id.eval_num).length() > 0;
			}
		});
		return d;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void spaceDetailShowsShopReviewsAndCollects() throws Exception {
		loginAs("1", "1234", "13800000000");
		ShopDetailActivity d = detail();
		assertEquals("创业咖啡·中关村店", text(d, R.id.shop_name));
		assertEquals("北京市海淀区中关村大街1号", text(d, R.id.shopaddress));
		assertEquals("评分：4/5分", text(d, R.id.eval_advert));
		assertEquals("5条评论", text(d, R.id.eval_num));
		// The first discount line is the first child of ll_discountedesc.
		assertEquals("全场9折", ((TextView) ((ViewGroup) d.findViewById(R.id.ll_discountedesc)).getChildAt(0)).getText().toString());

		click(d, R.id.attention);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.store().where("collection", "USERID", "1").size() == 1;
			}
		});
		// Collecting as user 1 adds one row, and its COLLECTID is "1", the id of the space shown.
		assertEquals("1", server.store().where("collection", "USERID", "1").get(0).getString("COLLECTID"));

		click(d, R.id.rl_evalation);
		EvaluationListActivity e = open(nextStarted(EvaluationListActivity.class));
		final ListView reviews = ((PullToRefreshListView) e.findViewById(R.id.evaluation_listView)).getRefreshableView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Five reviews are awaited by counting the review texts across all adapter rows.
				return rows(reviews, R.id.tv_sndwi_words_content).size() == 5;
			}
		});
		// newest first; the demo user's review shows his nickname
		assertEquals("[小创, 老王, , 小美, 阿杰]", rows(reviews, R.id.tv_sndwi_words_name).toString());
		// Index 1 is the second newest review.
		assertEquals("周末人多", rows(reviews, R.id.tv_sndwi_words_content).get(1));
	}

	@Test
	public void collectingTwiceKeepsOneCollectionAndLoggedOutCannotCollect() throws Exception {
		// A one-slot array counts U018 calls from inside the wrapper, which passes every call on
		// to the original handler.
		final int[] calls = new int[1];
		final BackendServer.Handler collect = server.handlers.get("U018");
		server.on("U018", new BackendServer.Handler() {
			public JSONObject handle(Request r) throws Exception {
				calls[0]++;
				return collect.handle(r);
			}
		});
		ShopDetailActivity d = detail();
		click(d, R.id.attention);
		// While logged out, the click shows a toast asking to log in first.
		assertEquals("请登录后收藏", ShadowToast.getTextOfLatestToast());

		loginAs("1", "1234", "13800000000");
		// After login, detail() opens a fresh detail screen.
		d = detail();
		click(d, R.id.attention);
		click(d, R.id.attention);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return calls[0] == 2;
			}
		});
		// Two clicks reached the server, yet the store keeps one collection row for user 1.
		assertEquals(1, server.store().where("collection", "USERID", "1").size());
		// opened again, the space shows as collected and the button no longer answers
		assertFalse(detail().findViewById(R.id.attention).isClickable());
	}

	@Test
	public void mapShowsSpaceAndMeAndRouteNeedsAMapApp() {
		ShopDetailActivity d = detail();
		// The map icon on the detail opens the map screen for the same space.
		click(d, R.id.map_imageView);
		BaiduMapActivity m = open(nextStarted(BaiduMapActivity.class));
		assertEquals("创业咖啡·中关村店", text(m, R.id.map_tv_merchant_name));
		// shown flattens the map view's texts into lines, so coordinates are matched as text; both
		// 39.983, 116.316 and 39.915, 116.404 must appear.
		String map = shown(m.findViewById(R.id.bmapView));
		assertTrue(map, map.contains("39.983") && map.contains("116.316") && map.contains("39.915") && map.contains("116.404"));
		click(m, R.id.tv_set_loc_center);
		// Centering moves the map to 39.915, 116.404, so the first line starts with 地图中心 followed
		// by that LatLng's text.
		assertTrue(shown(m.findViewById(R.id.bmapView)).startsWith("地图中心 " + new LatLng(39.915, 116.404)));
		// neither Baidu Map nor AutoNavi is installed on this device
		click(m, R.id.ll_map_navigation);
		assertEquals("请安装百度或高德地图使用导航功能", ShadowToast.getTextOfLatestToast());
		// No navigation activity is started.
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
	}

	/** The texts a view shows, one line each. */
	private static String shown(View v) {
		// A TextView ends the recursion with its text and a newline. A group joins its children
		// depth first, and any other view gives an empty string.
		if (v instanceof TextView) return ((TextView) v).getText() + "\n";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(shown(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** The in-store products of space 1, from its detail, once they show. */
	private CommodityListActivity products() {
		ShopDetailActivity d = detail();
		click(d, R.id.arrive_commodity_List);
		CommodityListActivity c = open(nextStarted(CommodityListActivity.class));
		// Three product rows are awaited; the tall screen lets all three be laid out at once.
		waitForRows((ViewGroup) c.findViewById(R.id.commoditylist_listview), 3);
		return c;
	}

	/**
	 * row is a laid-out child index, so the row must be on screen to be tapped.
	 */
	private static void tap(CommodityListActivity c, int row, int button) {
		((ViewGroup) c.findViewById(R.id.commoditylist_listview)).getChildAt(row).findViewById(button).performClick();
	}

	/** Picks the time of the start or end field's wheel dialog (it opens at the time now). */
	private void pickTime(Activity a, int field) {
		click(a, field);
		// The dialog's positive button accepts the preset time, and idling the looper lets the
		// field update before the next step.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tall screen, so that the three products show at once. */
	@Test
	@Config(qualifiers = "h1000dp")
	public void orderInStoreProductsAndPay() throws Exception {
		loginAs("1", "1234", "13800000000");
		CommodityListActivity c = products();
		assertEquals("[美式咖啡, 工位日租, 会议室]", names((ViewGroup) c.findViewById(R.id.commoditylist_listview), R.id.product_title).toString());
		tap(c, 0, R.id.buy_btn);
		tap(c, 0, R.id.buy_btn);
		tap(c, 1, R.id.buy_btn);
		shadowOf(Looper.getMainLooper()).idle();
		// Two taps on row 0 and one on row 1 make three items, shown as a total of ￥100.00.
		assertEquals("￥100.00", text(c, R.id.total_price));
		click(c, R.id.confirm_order);

		SubmitOrderActivity o = open(nextStarted(SubmitOrderActivity.class));
		type(o, R.id.et_bookname, "王创");
		pickTime(o, R.id.tv_begintime);
		pickTime(o, R.id.tv_endtime);
		click(o, R.id.submit_confirm_order);
		PayActivity p = open(awaitStarted(PayActivity.class));
		// The pay screen asks 90.00, which is nine tenths of the 100.00 order price stored below.
		assertEquals("应付金额：￥90.00", text(p, R.id.pay_price_pay));
		List<JSONObject> mine = server.store().where("order", "USERID", "1");
		// The newest of user 1's orders is taken as the last one in the store's list.
		JSONObject order = mine.get(mine.size() - 1);
		assertEquals("100.00", order.getString("ORDERPRICE"));
		// The order phone is the logged-in user's number.
		assertEquals("13800000000", order.getString("ORDERPHONE"));
		// Two distinct products give two order lines, though three items were bought.
		assertEquals(2, server.store().where("order_line", "ORDERID", order.getString("ORDERID")).size());
		assertEquals(4, server.store().find("shop_product", "PRODUCTID", "2").getInt("PRODUCTCUCUN"));

		// WeChat answers unpaid
		click(p, R.id.pay_weixin);
		open(nextStarted(WXPayEntryActivity.class));
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

		// Paying in store leads straight to the success screen, with the full 100.00 and the 到店支付
		// type.
		click(p, R.id.pay_store);
		PaySuccessStoreActivity ok = open(nextStarted(PaySuccessStoreActivity.class));
		assertEquals("创业咖啡·中关村店", text(ok, R.id.pay_success_title));
		assertEquals("¥100.00", text(ok, R.id.pay_price));
		assertEquals("到店支付", text(ok, R.id.pay_type));

		// WeChat answers paid: the pay result, then the pay screen's own result screen; the order is paid
		WXAPIFactory.setNextPayResult(0);
		click(p, R.id.pay_weixin);
		Intent wx = nextStarted(WXPayEntryActivity.class);
		final WXPayEntryActivity paid = open(wx);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The entry screen reports RESULT_OK once the paid answer arrives.
				return shadowOf(paid).getResultCode() == Activity.RESULT_OK;
			}
		});
		// Robolectric does not deliver activity results by itself. The paid result is handed to
		// the pay screen with the same intent, and the pay screen then starts its own success
		// screen.
		shadowOf(p).receiveResult(wx, Activity.RESULT_OK, null);
		ok = open(nextStarted(PaySuccessStoreActivity.class));
		assertEquals("创业咖啡·中关村店", text(ok, R.id.pay_success_title));
		// 我的 → 订单: paid, and its booked time (picked as now) is over: to review
		assertEquals("立即评价", ((TextView) row(orders(), 0).findViewById(R.id.order_status)).getText());
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void noProductChosenOrLoggedOutStartsNoOrder() {
		CommodityListActivity c = products();
		click(c, R.id.confirm_order);
		// While logged out, confirming leads to the login screen.
		nextStarted(LoginActivity.class);

		loginAs("1", "1234", "13800000000");
		click(c, R.id.confirm_order);
		assertEquals("您未选购商品", ShadowToast.getTextOfLatestToast());
		tap(c, 2, R.id.buy_btn);
		// Buying and then removing the same item on row 2 brings the count back to zero, so
		// confirming still shows the no-product toast.
		tap(c, 2, R.id.reduction_btn);
		shadowOf(Looper.getMainLooper()).idle();
		// Toasts are reset so that the check below reads the toast from the second confirm.
		ShadowToast.reset();
		click(c, R.id.confirm_order);
		assertEquals("您未选购商品", ShadowToast.getTextOfLatestToast());
		// Neither confirm after login starts a screen.
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
	}
}
