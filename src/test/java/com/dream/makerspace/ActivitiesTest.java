/*
 * Robolectric tests that drive the activity list, its search, the ticket purchase flow and the
 * user's sign-up list against the backend started by AppTestBase. Helpers open the list from the
 * home tab, wait for its four-tab filter bar, pick rows inside the latest filter popup and read
 * rows back as map fields from the list adapter. Filter values live in PartyActivity statics and
 * the location in BaseApplication statics, so each test resets them first, and the location
 * properties one test sets are cleared afterwards. Backend rows are read or edited through
 * server.store(), and single handlers are swapped with server.on.
 */
package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.makerspace.base.BaseApplication;
import com.dream.makerspace.expandtabviewutil.ExpandTabView;
import com.dream.makerspace.home.HomeActivity;
import com.dream.makerspace.party.PartyActivity;
import com.dream.makerspace.party.PartyDetailActivity;
import com.dream.makerspace.party.SearchPartyActivity;
import com.dream.makerspace.party.SearchResultActivity;
import com.dream.makerspace.party.TicketPaySuccessActivity;
import com.dream.makerspace.personal.RegistrationActivitiesNewListActivity;
import com.dream.makerspace.personal.TicketOrderDetailActivity;
import com.dream.makerspace.personal.TicketOrderPayActivity;
import com.dream.makerspace.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Browse activities, search them, buy a ticket, my sign-ups; filters, distance order, deleting. */
public class ActivitiesTest extends AppTestBase {

	@Before
	public void freshFilters() {
		// the list screens keep their filters in statics that outlive a screen
		PartyActivity.swheres = "";
		// Chained assignment: every filter field listed gets "0", the unfiltered value the list
		// starts from.
		PartyActivity.stypeID = PartyActivity.stypeID2 = PartyActivity.saddress = PartyActivity.scountry = "0";
		PartyActivity.speople = PartyActivity.stime = PartyActivity.is_free = PartyActivity.is_tui = "0";
		BaseApplication.latitude = BaseApplication.lontitude = 0;
	}

	@After
	public void clearLocation() {
		// Only the distance test sets these; clearing them keeps later tests from sorting by that
		// point.
		System.clearProperty("makerspace.latitude");
		System.clearProperty("makerspace.longitude");
	}

	/**
	 * The home screen is hosted in MainActivity's LocalActivityManager, so the current activity is
	 * the home tab; its find-activity link starts PartyActivity, which the test then builds
	 * itself.
	 */
	private PartyActivity partyFromHome() {
		MainActivity main = open(MainActivity.class);
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
		click(home, R.id.tv_find_activity);
		final PartyActivity party = open(awaitStarted(PartyActivity.class));
		awaitFilterBar(party);
		return party;
	}

	/** The filter bar is built once the list and every filter list have come. */
	private void awaitFilterBar(final Activity a) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// setValue adds one child per filter view, so four children means category, place,
				// time and people tabs are all in place.
				return ((ExpandTabView) a.findViewById(R.id.expandtab_view)).getChildCount() == 4;
			}
		});
	}

	private ListView list(Activity a) {
		// The pull-to-refresh wrapper holds the real ListView, whose adapter may include header
		// rows.
		return ((PullToRefreshListView) a.findViewById(R.id.party_pulltorefreshlistView)).getRefreshableView();
	}

	@SuppressWarnings("rawtypes")
	private List<String> rows(ListView lv, String field) {
		List<String> out = new ArrayList<String>();
		ListAdapter ad = lv.getAdapter();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			if (ad.getItem(i) instanceof Map) out.add(String.valueOf(((Map) ad.getItem(i)).get(field)));
		}
		return out;
	}

	/** Waits for the list to hold these activities, in any order. */
	private void awaitTitles(final Activity a, final String... titles) {
		// Both sides are sorted so the comparison ignores row order.
		final List<String> want = new ArrayList<String>(Arrays.asList(titles));
		Collections.sort(want);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				List<String> got = rows(list(a), "ACTIVITYTITTLE");
				Collections.sort(got);
				return got.equals(want);
			}
		});
	}

	private void clickRow(ListView lv, int row) {
		// ListView positions count header views, so a data row index is shifted by them; the view
		// argument is null because the app only uses the position.
		lv.performItemClick(null, row + lv.getHeaderViewsCount(), 0);
	}

	/** Opens filter tab `tab` (-1: the one open) and picks row `row` of the popup's list `listId`. */
	private void pick(Activity a, int tab, int listId, int row) {
		// With tab -1 no tab is clicked, so the second list in an already open two-level popup can
		// be picked.
		if (tab >= 0) ((ExpandTabView) a.findViewById(R.id.expandtab_view)).getChildAt(tab).performClick();
		ListView lv = (ListView) popupView(listId);
		// Clicks a row view built by the adapter, relying on the click listener each row gets in
		// getView rather than on the ListView item click.
		lv.getAdapter().getView(row, null, lv).performClick();
	}

	private View popupView(int id) {
		// Robolectric's shadow application remembers the last popup shown, which is the filter
		// popup just opened.
		return shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private void awaitText(final Activity a, final int id, final String text) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) a.findViewById(id)).getText().toString());
			}
		});
	}

	@Test
	public void browseByCategoryAndOpenAnActivity() {
		PartyActivity party = partyFromHome();
		// The seeded backend holds six activities, all shown when no filter is set.
		assertEquals(6, rows(list(party), "ACTIVITYTITTLE").size());
		pick(party, 0, R.id.listView, 2); // 技术交流
		pick(party, -1, R.id.listView2, 2); // 硬件
		awaitTitles(party, "硬件创客马拉松");
		clickRow(list(party), 0);
		PartyDetailActivity detail = open(awaitStarted(PartyDetailActivity.class));
		awaitText(detail, R.id.tv_partydetail_title, "硬件创客马拉松");
		assertEquals(1, ((ListView) detail.findViewById(R.id.lv_partydetail_tickets)).getAdapter().getCount());
	}

	@Test
	public void filtersByCityDistrictPeopleFreeAndTime() throws Exception {
		PartyActivity party = partyFromHome();
		// City then district yields two rows; the people filter with the place reset yields two
		// others, and the free checkbox narrows those to one.
		pick(party, 1, R.id.listView, 1); // 北京
		pick(party, -1, R.id.listView2, 1); // 海淀区
		awaitTitles(party, "创业项目路演日", "智能硬件产品讲座");
		pick(party, 3, R.id.listView, 1); // 50人以下
		// The people popup applies its choice only on the finish button.
		popupView(R.id.select_finish).performClick();
		pick(party, 1, R.id.listView, 0); // 全部 places
		awaitTitles(party, "天使投资分享会", "Python编程入门");
		pick(party, 3, R.id.listView, 1);
		popupView(R.id.checkBox_free).performClick();
		popupView(R.id.select_finish).performClick();
		awaitTitles(party, "Python编程入门");

		// a time range counts from today
		server.store().table("activity").add(new JSONObject().put("ACTIVITYID", "7").put("ACTIVITYTITTLE", "今晚的沙龙")
				.put("ACTIVITYSTARTTIME", LocalDate.now() + " 19:00"));
		// The row is dated LocalDate.now(), so the today filter matches it on any run day.
		pick(party, 2, R.id.listView, 1); // 今天
		awaitTitles(party, "今晚的沙龙");
	}

	@Test
	public void nearestFirstFromTheReportedLocation() {
		// Set before partyFromHome so they are in place before any screen opens; the @After method
		// clears them.
		System.setProperty("makerspace.latitude", "31.20");
		System.setProperty("makerspace.longitude", "121.58");
		PartyActivity party = partyFromHome();
		pick(party, 2, R.id.listView, 0); // 全部 times: a new request with the location fix
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				List<String> t = rows(list(party), "ACTIVITYTITTLE");
				// Nearest first: the first two rows are fixed in order, the farthest is last, and
				// all six remain.
				return t.size() == 6 && t.subList(0, 2).equals(Arrays.asList("天使投资分享会", "Python编程入门"))
						&& t.get(5).equals("创业公司财务培训");
			}
		});
	}

	@Test
	public void searchFromTheActivityList() {
		PartyActivity party = partyFromHome();
		((ViewGroup) party.findViewById(R.id.topBar)).getChildAt(1).performClick();
		// Child 1 of the top bar is the search entry; its start intent is kept so the result can
		// be handed back against it.
		Intent asked = awaitStarted(SearchPartyActivity.class);
		SearchPartyActivity search = open(asked);
		// The search screen answers with a result when it has a caller, so the caller is set
		// before searching.
		shadowOf(search).setCallingActivity(new ComponentName(party, PartyActivity.class));
		type(search, R.id.et_search_party, "路演");
		click(search, R.id.tv_search_party);
		assertTrue(search.isFinishing());
		// The test hands the result back to the list itself, as the two screens were built
		// separately.
		shadowOf(party).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		awaitTitles(party, "创业项目路演日");
	}

	@Test
	public void searchResultsScreenAppliesTheFilters() {
		// Opened with no caller, the search screen starts SearchResultActivity instead of
		// finishing with a result.
		SearchPartyActivity search = open(SearchPartyActivity.class);
		type(search, R.id.et_search_party, "创业");
		click(search, R.id.tv_search_party);
		final SearchResultActivity result = open(awaitStarted(SearchResultActivity.class));
		awaitFilterBar(result);
		awaitTitles(result, "创业项目路演日", "创业公司财务培训");
		pick(result, 1, R.id.listView, 3); // 深圳
		pick(result, -1, R.id.listView2, 0); // 不限
		awaitTitles(result, "创业公司财务培训");
		// The first data row sits right after the header views.
		View row = list(result).getAdapter().getView(list(result).getHeaderViewsCount(), null, list(result));
		assertEquals("深圳南山区", ((TextView) row.findViewById(R.id.tv_location)).getText().toString());
	}

	private PartyDetailActivity detailOf(String title) {
		PartyActivity party = partyFromHome();
		// indexOf gives -1 for a title not in the list, which would click a header position
		// instead.
		clickRow(list(party), rows(list(party), "ACTIVITYTITTLE").indexOf(title));
		PartyDetailActivity detail = open(awaitStarted(PartyDetailActivity.class));
		awaitText(detail, R.id.tv_partydetail_title, title);
		return detail;
	}

	private void buy(PartyDetailActivity detail, int ticket) {
		ListView tickets = (ListView) detail.findViewById(R.id.lv_partydetail_tickets);
		// Each ticket row carries its own sign-up button; ticket is the adapter position.
		tickets.getAdapter().getView(ticket, null, tickets).findViewById(R.id.btn_online_registration).performClick();
	}

	@Test
	public void buyATicketAndWeChatAnswersUnpaid() {
		loginAs("1", "1234", "13800000000");
		PartyDetailActivity detail = detailOf("创业项目路演日");
		buy(detail, 1); // 普通票 80
		TicketOrderPayActivity pay = open(awaitStarted(TicketOrderPayActivity.class));
		assertEquals("13800000000", ((TextView) pay.findViewById(R.id.et_pay_tel)).getText().toString());
		type(pay, R.id.et_pay_people, "李四");
		click(pay, R.id.btn_ticket_pay);
		WXPayEntryActivity wx = open(awaitStarted(WXPayEntryActivity.class));
		// With no pay result set on the test-side factory, the pay entry screen hides its result
		// panel and toasts the cancelled message.
		assertEquals(View.GONE, wx.findViewById(R.id.ll_pay_result).getVisibility());
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		JSONObject order = server.store().find("activity_order", "USERPEOPLE", "李四");
		// The second ticket row stores ticket id "2" on the order.
		assertEquals("2", order.optString("TICKETID"));
		// 我的 → 活动报名: still to pay
		ListView all = tab(mySignUps(), 0);
		// Newest first: the new order 3 above seeded orders 2 and 1.
		awaitOrders(all, "3", "2", "1");
		assertEquals("待付款 去付款", state(all, 0));
	}

	@Test
	public void paidTicketShowsPaidInMySignUps() {
		loginAs("1", "1234", "13800000000");
		buy(detailOf("创业项目路演日"), 1);
		TicketOrderPayActivity pay = open(awaitStarted(TicketOrderPayActivity.class));
		type(pay, R.id.et_pay_people, "李四");
		// Makes the next pay result 0, which the pay entry screen treats as paid.
		WXAPIFactory.setNextPayResult(0);
		click(pay, R.id.btn_ticket_pay);
		final WXPayEntryActivity wx = open(awaitStarted(WXPayEntryActivity.class));
		assertEquals(View.VISIBLE, wx.findViewById(R.id.ll_pay_result).getVisibility());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The pay entry screen sets RESULT_OK after a successful payment; the wait covers
				// any background work before it does.
				return shadowOf(wx).getResultCode() == Activity.RESULT_OK;
			}
		});
		// the result's link to 活动报名: paid, nothing to pay
		click(wx, R.id.to_registed_party_list);
		// The result screen's link opens the sign-up list directly, without going through the 我的
		// tab.
		ListView all = tab(open(awaitStarted(RegistrationActivitiesNewListActivity.class)), 0);
		awaitOrders(all, "3", "2", "1");
		assertEquals("待使用", state(all, 0));
	}

	/** A sign-up row's state, with 去付款 when it offers to pay. */
	private String state(ListView lv, int row) {
		View v = lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv);
		// The pay link is visible only on rows still waiting for payment, so its visibility is
		// folded into the returned text.
		boolean pay = v.findViewById(R.id.tv_pay_ticketorder).getVisibility() == View.VISIBLE;
		return ((TextView) v.findViewById(R.id.ticket_type)).getText() + (pay ? " 去付款" : "");
	}

	@Test
	public void freeTicketIsDoneAtOnceCollectAndSoldOut() {
		loginAs("1", "1234", "13800000000");
		PartyDetailActivity detail = detailOf("硬件创客马拉松");
		click(detail, R.id.tv_partydetail_collect);
		awaitText(detail, R.id.tv_partydetail_collect, "已收藏");
		buy(detail, 0);
		TicketOrderPayActivity pay = open(awaitStarted(TicketOrderPayActivity.class));
		type(pay, R.id.et_pay_people, "李四");
		click(pay, R.id.btn_ticket_pay);
		TicketPaySuccessActivity done = open(awaitStarted(TicketPaySuccessActivity.class));
		assertEquals("硬件创客马拉松", ((TextView) done.findViewById(R.id.tv_ac_partyname)).getText().toString());
		// A free ticket is stored with status "1" straight away and goes to the success screen
		// rather than to payment.
		assertEquals("1", server.store().find("activity_order", "USERPEOPLE", "李四").optString("ACTIVITYORDERSTATUS"));
		// The collect tap leaves a collection record for the activity.
		assertTrue(server.store().find("collection", "COLLECTID", "2") != null);

		// 天使投资分享会 has one VIP ticket: the second buyer is told it is sold out
		detail = detailOf("天使投资分享会");
		// The first buyer takes the only VIP ticket and reaches the pay screen.
		buy(detail, 1);
		pay = open(awaitStarted(TicketOrderPayActivity.class));
		type(pay, R.id.et_pay_people, "甲");
		click(pay, R.id.btn_ticket_pay);
		awaitStarted(WXPayEntryActivity.class);
		// The second attempt on the same ticket is refused by the backend with the sold-out toast.
		buy(detail, 1);
		pay = open(awaitStarted(TicketOrderPayActivity.class));
		type(pay, R.id.et_pay_people, "乙");
		click(pay, R.id.btn_ticket_pay);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "该门票已售完".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A refused purchase writes no order.
		assertEquals(null, server.store().find("activity_order", "USERPEOPLE", "乙"));
	}

	private RegistrationActivitiesNewListActivity mySignUps() {
		loginAs("1", "1234", "13800000000");
		MainActivity main = open(MainActivity.class);
		main.setCurrentTab(4);
		// Idling lets the person tab's hosted activity finish starting before its row is clicked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		click(main.getLocalActivityManager().getCurrentActivity(), R.id.rl_pcuser_activity);
		return open(awaitStarted(RegistrationActivitiesNewListActivity.class));
	}

	private ListView tab(RegistrationActivitiesNewListActivity a, final int i) {
		ViewPager vp = (ViewPager) a.findViewById(R.id.viewpager);
		vp.setCurrentItem(i);
		// The test waits for the fragment's view because the pager creates it later, after the
		// looper runs.
		final Fragment f = ((FragmentPagerAdapter) vp.getAdapter()).getItem(i);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return f.getView() != null;
			}
		});
		return ((PullToRefreshListView) f.getView().findViewById(R.id.pulltorefreshlistView)).getRefreshableView();
	}

	private void awaitOrders(final ListView lv, final String... ids) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(lv, "ACTIVITYORDERID").equals(Arrays.asList(ids));
			}
		});
	}

	@Test
	public void mySignUpsThenAnOrderThenItsActivity() {
		RegistrationActivitiesNewListActivity signUps = mySignUps();
		ListView all = tab(signUps, 0);
		awaitOrders(all, "2", "1");
		// The A054 handler is saved so the failing reply can be swapped back in after the error is
		// seen.
		backend.BackendServer.Handler detail = server.handlers.get("A054");
		server.on("A054", q -> backend.BackendServer.reply(0));
		// Row 1 is order 1, the older seeded order.
		clickRow(all, 1);
		TicketOrderDetailActivity order = open(awaitStarted(TicketOrderDetailActivity.class));
		// a failed load shows its error, and a tap on it asks again
		View error = order.findViewById(R.id.error_layout);
		// The load fails with the replaced handler, so the error layout shows its retry text.
		waitUntil(() -> HomeTest.hasText(error, "加载失败，点击重试"));
		server.on("A054", detail);
		error.performClick();
		awaitText(order, R.id.activity_name, "创业项目路演日");
		assertEquals("早鸟票", ((TextView) order.findViewById(R.id.ticket_name)).getText().toString());
		click(order, R.id.activity_name);
		// Tapping the activity name opens its detail screen with the activity id passed as
		// "shopid".
		assertEquals("1", awaitStarted(PartyDetailActivity.class).getStringExtra("shopid"));
	}

	@Test
	public void unpaidTabPaysAgainAndOnlyUnpaidSignUpsDelete() {
		RegistrationActivitiesNewListActivity signUps = mySignUps();
		ListView unpaid = tab(signUps, 1);
		// The unpaid tab holds only order 2.
		awaitOrders(unpaid, "2");
		View row = unpaid.getAdapter().getView(unpaid.getHeaderViewsCount(), null, unpaid);
		row.findViewById(R.id.tv_pay_ticketorder).performClick();
		TicketOrderPayActivity pay = open(awaitStarted(TicketOrderPayActivity.class));
		// The pay form is prefilled with the order's attendee name.
		awaitText(pay, R.id.et_pay_people, "王创");
		click(pay, R.id.btn_ticket_pay);
		awaitStarted(WXPayEntryActivity.class);

		ListView all = tab(signUps, 0);
		awaitOrders(all, "2", "1");
		deleteRow(all, 1); // paid: kept
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The toast text ends with a space, and the comparison is exact.
				return "无法删除 ".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Row 0, the unpaid order 2, can be deleted.
		deleteRow(all, 0);
		awaitOrders(all, "1");
		// The order is gone from the backend as well as from the list.
		assertEquals(null, server.store().find("activity_order", "ACTIVITYORDERID", "2"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void deletingAfterPagingDownReloadsFromTheFirstPage() throws Exception {
		backend.Store st = server.store();
		List<String> firstPage = new ArrayList<String>();
		// Each new id goes to the front, so firstPage ends newest first.
		for (int i = 0; i < 20; i++) {
			firstPage.add(0, HomeTest.addNewest(st, "activity_order", "ACTIVITYORDERID",
					"{USERID:'1', ACTIVITYID:'3', TICKETID:'4', USERPEOPLE:'王创', ACTIVITYORDERSTATUS:'0'}"));
		}
		// The newest order is the one deleted below; dropping it and adding order 2 gives the
		// twenty rows a first page shows after the delete.
		firstPage.remove(0);
		firstPage.add("2");
		ListView all = tab(mySignUps(), 0);
		waitUntil(() -> rows(all, "ACTIVITYORDERID").size() == 20);
		// pulled up: page two (orders 2 and 1) is appended
		pullUp(all);
		// After the pull, the 22 rows are the first page plus orders 2 and 1.
		waitUntil(() -> rows(all, "ACTIVITYORDERID").size() == 22);
		deleteRow(all, 0);
		// Exactly the first page again, not 21 rows, showing the delete reloads from page one.
		awaitOrders(all, firstPage.toArray(new String[0]));
	}

	private void deleteRow(ListView lv, int row) {
		lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv).findViewById(R.id.tv_del_ticketorder).performClick();
		// The delete button opens a confirmation; its positive button carries out the delete.
		android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
