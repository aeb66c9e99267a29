/*
 * Exercises the personal order screens: the order list and its tabs, order detail, deleting,
 * paying by WeChat or at the store, reviewing an order and the list of my reviews. The order list
 * comes from the base class's orders(), and rows, row and list read it. openOrderDetail opens the
 * detail and waits until it shows order 1's state, and the tests move from the list into the
 * detail, pay, comment and success screens. Screen results are fed back by hand with
 * receiveResult, so the list's reload after a payment or review can be checked. Two tests wrap the
 * O013_2 handler to record the USERCLASS each tab's load asks for, or edit the store before the
 * list opens.
 */
package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dream.makerspace.personal.CommentActivity;
import com.dream.makerspace.personal.CommentListActivity;
import com.dream.makerspace.personal.OrderDetailNewActivity;
import com.dream.makerspace.personal.OrderListNewActivity;
import com.dream.makerspace.shops.PayNewActivity;
import com.dream.makerspace.shops.PaySuccessStoreNewActivity;
import com.dream.makerspace.shops.ShopDetailActivity;
import com.dream.makerspace.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** My orders (list, detail, delete, pay, paid by WeChat), review an order, my reviews. */
public class OrdersTest extends AppTestBase {

	/**
	 * Two overloads read a TextView's text by id, one from a row view and one from an activity.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private OrderDetailNewActivity openOrderDetail(Intent intent) {
		// The detail loads from the backend, so its state text is empty until the answer arrives;
		// 已消费待评价 is the state of order 1, the only order opened this way.
		final OrderDetailNewActivity detail = open(intent);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "已消费待评价".equals(text(detail, R.id.tv_odna_stateDesc));
			}
		});
		return detail;
	}

	@Test
	public void myOrdersDetailCallAndDelete() throws Exception {
		final OrderListNewActivity orders = orders();
		// Order 1's shop is looked up so its name and phone can be compared with the screen.
		JSONObject shop = server.store().find("shop", "SHOPID", server.store().find("order", "ORDERID", "1").getString("SHOPID"));
		// Three orders: row 0 is the unpaid order 3, row 1 a finished one, and row 2 order 1.
		assertEquals(3, rows(orders).getCount());
		assertEquals("立即支付", text(row(orders, 0), R.id.order_status));
		assertEquals("已完成", text(row(orders, 1), R.id.order_status));
		// paid, and its booked time is over: consumed, to review
		assertEquals("立即评价", text(row(orders, 2), R.id.order_status));
		assertEquals(shop.getString("SHOPNAME"), text(row(orders, 2), R.id.order_shopname));

		// Position 3 opens order 1, shown in row 2, so the list has one header view ahead of its
		// rows.
		list(orders).performItemClick(null, 3, 3);
		Intent detailIntent = nextStarted(OrderDetailNewActivity.class);
		assertEquals("1", detailIntent.getStringExtra("ORDERID"));
		OrderDetailNewActivity detail = openOrderDetail(detailIntent);
		// The consumption code shown for order 1.
		assertEquals("58231907", text(detail, R.id.tv_odna_codeDesc));
		assertEquals("开放工位 日租", text(detail, R.id.tv_odna_title));
		// the first load may go out before the location stand-in's fix; once it is in, the
		// distance from the phone's place to the space
		detail = openOrderDetail(detailIntent);
		// The distance must be digits, a point, exactly two decimals and km, for example 3.41 km.
		assertTrue(text(detail, R.id.tv_sdna_distance).matches("\\d+\\.\\d\\d km"));
		click(detail, R.id.iv_sdna_tel);
		// getNextStartedActivity takes the dial intent started by the phone icon.
		Intent dial = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries the shop's own SHOPTEL as a tel: URI.
		assertEquals("tel:" + shop.getString("SHOPTEL"), dial.getDataString());

		// delete the unpaid order
		row(orders, 0).findViewById(R.id.del_order).performClick();
		// Deleting asks for confirmation first; the positive button goes ahead.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The list drops the row after the backend answers, from three rows to two.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(orders).getCount() == 2;
			}
		});
		// Order 3 is gone from the store, not only from the screen.
		assertNull(server.store().find("order", "ORDERID", "3"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletingAnOrderLeavesEachTabAskingForItsOwnOrders() throws Exception {
		// Copies order 3 under the next free ORDERID, so there are two unpaid orders: one to
		// delete from each tab.
		server.store().table("order").add(new JSONObject(server.store().find("order", "ORDERID", "3").toString()).put("ORDERID", String.valueOf(server.store().nextId("order", "ORDERID"))));
		// The handler runs off the test thread while the test reads the list, so a
		// CopyOnWriteArrayList keeps both sides consistent.
		final java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<String>();
		// Keeps the original handler so the wrapper can record USERCLASS and still answer as
		// before.
		final backend.BackendServer.Handler orderList = server.handlers.get("O013_2");
		server.on("O013_2", q -> {
			asked.add(q.str("USERCLASS"));
			return orderList.handle(q);
		});
		OrderListNewActivity orders = orders();
		deleteFirstRow(orders, 0); // from 全部
		// After a delete on 全部, showing tab 1 must still ask for its own class, 0.
		assertEquals("0", showTab(orders, 1, asked)); // 待消费
		deleteFirstRow(orders, 1);
		// Going back to tab 0 and then to tab 1 again checks that the second delete also left tab
		// 1's class unchanged.
		showTab(orders, 0, asked);
		assertEquals("0", showTab(orders, 1, asked));
	}

	private void deleteFirstRow(OrderListNewActivity orders, int tab) {
		final ListView l = list(orders, tab);
		// Waits until the list holds more entries than its header views, meaning at least one
		// order row has loaded.
		waitUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() > l.getHeaderViewsCount());
		// Unwraps the HeaderViewListAdapter to count order rows only, without headers.
		final android.widget.BaseAdapter a = (android.widget.BaseAdapter) ((android.widget.HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
		final int n = a.getCount();
		// Builds row 0 from the adapter rather than from laid-out children and taps its delete
		// button.
		a.getView(0, null, l).findViewById(R.id.del_order).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Ends once exactly one row is gone, so a delete that removed two rows would never satisfy
		// the wait.
		waitUntil(() -> a.getCount() == n - 1);
	}

	/** Shows tab i and gives the order class (USERCLASS) that its load asks for. */
	private String showTab(OrderListNewActivity orders, int i, final java.util.List<String> asked) {
		// Clearing first makes the first recorded entry belong to this tab's load; if selecting
		// the tab starts no load, the wait never ends.
		asked.clear();
		((android.support.v4.view.ViewPager) orders.findViewById(R.id.viewpager)).setCurrentItem(i);
		waitUntil(() -> !asked.isEmpty());
		return asked.get(0);
	}

	@Test
	public void anUnpaidOrdersRowReusedForAnotherOrderOffersNoPay() throws Exception {
		OrderListNewActivity orders = orders();
		// Passes row 0's view (the unpaid order, which has pay buttons) as the convertView for
		// position 2, as a recycled row would be.
		View v = rows(orders).getView(2, row(orders, 0), list(orders));
		assertEquals("立即评价", text(v, R.id.order_status));
		// The reused row must hide the pay and delete buttons, which belong only to unpaid orders.
		assertEquals(View.GONE, v.findViewById(R.id.rl_ordler_botton).getVisibility());
	}

	@Test
	public void payFromTheListWithWeChatPaidShowsTheConsumptionCode() throws Exception {
		final OrderListNewActivity orders = orders();
		// Pays the unpaid order 3 from its row.
		row(orders, 0).findViewById(R.id.tv_pay_order).performClick();
		Intent payIntent = awaitStarted(PayNewActivity.class);
		PayNewActivity pay = open(payIntent);
		assertEquals("工商注册代办 基础", text(pay, R.id.tv_pn_product));

		// The next WeChat payment reports code 0, success; the failing case in ProductsTest uses
		// -1.
		WXAPIFactory.setNextPayResult(0);
		click(pay, R.id.tv_pn_confirm);
		Intent wx = awaitStarted(WXPayEntryActivity.class);
		final WXPayEntryActivity result = open(wx);
		// The result panel shows on success, with order 3's price.
		assertEquals(View.VISIBLE, result.findViewById(R.id.ll_space_pay_result).getVisibility());
		assertEquals("¥500.00", text(result, R.id.pay_price));
		// The result screen sets RESULT_OK after the payment is confirmed, not at once.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(result).getResultCode() == Activity.RESULT_OK;
			}
		});

		// Returns the WeChat result to the pay screen as if that screen had closed, which leads on
		// to the success screen.
		shadowOf(pay).receiveResult(wx, Activity.RESULT_OK, null);
		Intent successIntent = awaitStarted(PaySuccessStoreNewActivity.class);
		final PaySuccessStoreNewActivity success = open(successIntent);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(success, R.id.tv_pay_code).length() > 0;
			}
		});
		JSONObject order = server.store().find("order", "ORDERID", "3");
		// ORDERSTATUS goes from 0 (unpaid) to 1 (paid).
		assertEquals("1", order.getString("ORDERSTATUS"));
		// The code shown is the order's ORDERNUM.
		assertEquals(order.getString("ORDERNUM"), text(success, R.id.tv_pay_code));
		assertEquals("购买成功", text(success, R.id.textView_success));

		// back through the pay screen: the paid order leaves the list
		shadowOf(pay).receiveResult(successIntent, Activity.RESULT_OK, null);
		// The pay screen passes RESULT_OK on to whoever opened it.
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		// Returning that to the list makes it reload without the paid order: three rows become
		// two.
		shadowOf(orders).receiveResult(payIntent, Activity.RESULT_OK, null);
		assertEquals(2, rows(orders).getCount());
	}

	@Test
	public void payAtTheStoreIsABookingWithItsCodeAndStaysUnpaid() throws Exception {
		row(orders(), 0).findViewById(R.id.tv_pay_order).performClick();
		PayNewActivity pay = open(awaitStarted(PayNewActivity.class));
		// rb_pn_shop chooses paying at the store instead of WeChat.
		click(pay, R.id.rb_pn_shop);
		click(pay, R.id.tv_pn_confirm);
		final PaySuccessStoreNewActivity booked = open(awaitStarted(PaySuccessStoreNewActivity.class));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(booked, R.id.tv_pay_code).length() > 0;
			}
		});
		// A store payment is a booking, so the success screen says 预约成功 rather than 购买成功.
		assertEquals("预约成功", text(booked, R.id.textView_success));
		assertEquals(server.store().find("order", "ORDERID", "3").getString("ORDERNUM"), text(booked, R.id.tv_pay_code));
		// A fresh order list still shows order 3 as unpaid.
		assertEquals("立即支付", text(row(orders(), 0), R.id.order_status));
	}

	@Test
	public void reviewAConsumedOrder() throws Exception {
		final OrderListNewActivity orders = orders();
		// Row 2's status text (立即评价) is itself the entry to the review screen.
		row(orders, 2).findViewById(R.id.order_status).performClick();
		Intent commentIntent = awaitStarted(CommentActivity.class);
		final CommentActivity comment = open(commentIntent);
		// The top bar's second child is the send action.
		View send = ((ViewGroup) comment.findViewById(R.id.topBar)).getChildAt(1);

		// no text: nothing is sent
		send.performClick();
		assertEquals("请输入评论信息", ShadowToast.getTextOfLatestToast());
		// no stars: at least one
		RatingBar stars = (RatingBar) comment.findViewById(R.id.comment_big_ratingBar);
		stars.setRating(0);
		// Setting 0 stars leaves the bar at 1, so a review always has at least one star.
		assertEquals(1f, stars.getRating(), 0f);

		stars.setRating(4);
		type(comment, R.id.et_comment, "工位干净，网络稳定");
		send.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return comment.isFinishing();
			}
		});
		// The review is stored against order 1 with its stars as EVALNUM and its text as EVALNAME.
		JSONObject review = server.store().find("review", "ORDERID", "1");
		assertEquals("4", review.getString("EVALNUM"));
		assertEquals("工位干净，网络稳定", review.getString("EVALNAME"));
		// ORDERSTATUS 4 marks the order as reviewed, shown as 已完成.
		assertEquals("4", server.store().find("order", "ORDERID", "1").getString("ORDERSTATUS"));

		// Returning the comment screen's result makes the list reload, and row 2 changes from 立即评价
		// to 已完成.
		shadowOf(orders).receiveResult(commentIntent, Activity.RESULT_OK, null);
		assertEquals("已完成", text(row(orders, 2), R.id.order_status));
	}

	@Test
	public void myReviewsOpenTheOrderAndTheSpace() throws Exception {
		// Opens the 我的 entry for order reviews.
		fromMe(R.id.rl_pcuser_order_comment);
		final CommentListActivity reviews = open(awaitStarted(CommentListActivity.class));
		final ListView l = (ListView) reviews.findViewById(R.id.comment_listView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return l.getAdapter() != null;
			}
		});
		// Exactly one review belongs to this user.
		assertEquals(1, l.getAdapter().getCount());
		// Builds the row from the adapter so its fields and click targets can be used without
		// layout.
		View row = l.getAdapter().getView(0, null, l);
		assertEquals("路演厅设备齐全，服务周到", text(row, R.id.evalname));
		assertEquals("订单号:201508010002", text(row, R.id.comment_ordercode));

		row.findViewById(R.id.ll_commentlist_detail).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent detailIntent = nextStarted(OrderDetailNewActivity.class);
		// The detail is told the order's state, 4 for a reviewed order.
		assertEquals("4", detailIntent.getStringExtra("state"));
		final OrderDetailNewActivity detail = open(detailIntent);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.tv_grade).length() > 0;
			}
		});
		// The detail shows the review's grade with the unit 分.
		assertEquals("5 分", text(detail, R.id.tv_grade));
		assertEquals("已完成", text(detail, R.id.tv_odna_stateDesc));

		// The shop name in the same row opens that shop, id 1.
		row.findViewById(R.id.comment_shopname).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", nextStarted(ShopDetailActivity.class).getStringExtra("shopid"));
	}

	/** The order ids tab i shows, null until it is loaded. */
	private static String ids(OrderListNewActivity orders, int i) {
		// list(orders, i) wraps its rows in a HeaderViewListAdapter; before the tab loads there is
		// no adapter, hence null.
		android.widget.HeaderViewListAdapter adapter = (android.widget.HeaderViewListAdapter) list(orders, i).getAdapter();
		if (adapter == null) return null;
		android.widget.ListAdapter rows = adapter.getWrappedAdapter();
		StringBuilder sb = new StringBuilder();
		// Joins each row's orderid with commas, for example 3 or 1; a loaded tab with no orders
		// gives the empty string, which the null check keeps apart from not loaded.
		for (int r = 0; r < rows.getCount(); r++) sb.append(r > 0 ? "," : "").append(((Map<?, ?>) rows.getItem(r)).get("orderid"));
		return sb.toString();
	}

	@Test
	public void eachTabListsTheOrdersInItsState() throws Exception {
		final OrderListNewActivity orders = orders();
		// The indicator's first child holds the tab labels; labels 1 to 4 are the four state tabs
		// after 全部.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) orders.findViewById(R.id.indicator)).getChildAt(0);
		// 3 unpaid; none paid and still to use; 1 paid and its booked time over; 2 reviewed
		String[] want = { "3", "", "1", "2" };
		// Label i is checked against want[i - 1]; each tap is followed by a wait until that tab's
		// list is loaded.
		for (int i = 1; i <= 4; i++) {
			tabs.getChildAt(i).performClick();
			final int tab = i;
			waitUntil(() -> ids(orders, tab) != null);
			assertEquals(want[i - 1], ids(orders, i));
		}
	}
}
