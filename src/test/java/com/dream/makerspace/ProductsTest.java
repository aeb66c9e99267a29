/*
 * Covers the product mall and its four filter tabs, a product's detail and reviews, booking and
 * paying for it, and the WeChat result screen. productMall reaches SpaceListActivity and waits for
 * both the list and the filter bar. rows, rowName and names read the list by building rows from
 * its adapter; openFilterTab and pick drive the drop-down filters; book fills in the order form,
 * confirming each date dialog. Tests check the screens against store rows, and a few change
 * backend data first: a product field is removed, or the P135 detail handler is held back with a
 * latch.
 */
package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.dream.makerspace.expandtabviewutil.ExpandTabView;
import com.dream.makerspace.shops.PayNewActivity;
import com.dream.makerspace.shops.PaySuccessStoreNewActivity;
import com.dream.makerspace.shops.ShopsDetailNewActivity;
import com.dream.makerspace.shops.SpaceListActivity;
import com.dream.makerspace.shops.SpaceRefreshListActivity;
import com.dream.makerspace.shops.SubmitOrderNewActivity;
import com.dream.makerspace.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Browse products with filters, a product, its reviews, booking and paying, the WeChat result. */
public class ProductsTest extends AppTestBase {

	/** Launch → 首页 → the product tile: the product mall with its list loaded. */
	private SpaceListActivity productMall() {
		MainActivity main = open(MainActivity.class);
		click(main.getLocalActivityManager().getCurrentActivity(), R.id.tv_find_product);
		final SpaceListActivity mall = open(awaitStarted(SpaceListActivity.class));
		// The list and the filter bar load separately, so the wait needs both: at least one row,
		// and four filter tabs.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(mall) > 0 && ((ViewGroup) mall.findViewById(R.id.expandtab_view_sticky)).getChildCount() == 4;
			}
		});
		return mall;
	}

	private static int rows(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		// Gives 0 while the list has no adapter yet, so it can be polled before the first load.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static String rowName(Activity a, int i) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		// Builds a fresh row with a null convertView, so no laid-out children are needed.
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
	}

	/** Opens filter tab i of the mall and returns the view it drops down. */
	private View openFilterTab(SpaceListActivity mall, int i) {
		((ExpandTabView) mall.findViewById(R.id.expandtab_view_sticky)).getChildAt(i).performClick();
		// The popup just opened by the click is the latest one Robolectric recorded.
		return shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	/** Clicks item i of a drop-down filter list. */
	private static void pick(View filter, int i) {
		ListView list = (ListView) filter.findViewById(R.id.listView);
		// Clicks the row view built by the adapter, so the row's own click listener picks the
		// item, not the ListView's item listener.
		list.getAdapter().getView(i, null, list).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void browseFilterAndOpenAProduct() {
		final SpaceListActivity mall = productMall();
		// smart order: marked products first, newest first
		assertEquals(8, rows(mall));
		assertEquals("创业咖啡", rowName(mall, 0));
		// The no-results tip is hidden while the list has real matches.
		assertEquals(View.GONE, mall.findViewById(R.id.tv_tip).getVisibility());

		pick(openFilterTab(mall, 1), 1); // 位置: 海淀区
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(mall) == 3;
			}
		});
		// The chosen area replaces the 位置 tab's label.
		assertEquals("海淀区", ((TextView) ((ViewGroup) mall.findViewById(R.id.expandtab_view_sticky)).getChildAt(1)).getText());

		// 筛选: free only; nothing free in 海淀区, so the recommended products come with the tip
		View filter = openFilterTab(mall, 3);
		// ms_switch1 asks for free products only; the choice applies once select_finish is tapped.
		filter.findViewById(R.id.ms_switch1).performClick();
		filter.findViewById(R.id.select_finish).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both the tip and the two recommended rows must show before the wait ends.
				return mall.findViewById(R.id.tv_tip).getVisibility() == View.VISIBLE && rows(mall) == 2;
			}
		});
		assertEquals("创业咖啡", rowName(mall, 0));
		assertEquals("开放工位", rowName(mall, 1));

		ListView list = (ListView) mall.findViewById(R.id.listview);
		// Position 1 is 开放工位, product 1.
		list.performItemClick(null, 1, 1);
		assertEquals("1", nextStarted(ShopsDetailNewActivity.class).getStringExtra("id"));

		// the category shortcut opens the paged category list
		click(mall, R.id.ll_field);
		Intent category = nextStarted(SpaceRefreshListActivity.class);
		// The category shortcut asks for TYPEID 2.
		assertEquals("2", category.getStringExtra("TYPEID"));
		final SpaceRefreshListActivity field = open(category);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView l = ((PullToRefreshListView) field.findViewById(R.id.pulltorefreshlistView)).getRefreshableView();
				// The refreshable list also has a HeaderViewListAdapter; the wrapped count of 2
				// counts products only.
				return l.getAdapter() != null && ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount() == 2;
			}
		});
		((PullToRefreshListView) field.findViewById(R.id.pulltorefreshlistView)).getRefreshableView().performItemClick(null, 1, 1);
		// Position 1 of the category list opens product 3.
		assertEquals("3", nextStarted(ShopsDetailNewActivity.class).getStringExtra("id"));
	}

	/** The names of the mall's rows, comma-joined. */
	private static String names(Activity a) {
		StringBuilder sb = new StringBuilder();
		// Joins the row names with commas, so a whole order can be matched in one string.
		for (int i = 0; i < rows(a); i++) sb.append(i > 0 ? "," : "").append(rowName(a, i));
		return sb.toString();
	}

	@Test
	public void switchesSortAndTypeCombine() {
		final SpaceListActivity mall = productMall();
		// 筛选: bookable on holidays and certified, both
		View filter = openFilterTab(mall, 3);
		// Switches 2 and 3 together keep only products that pass both, 路演厅 and 开放工位.
		filter.findViewById(R.id.ms_switch2).performClick();
		filter.findViewById(R.id.ms_switch3).performClick();
		filter.findViewById(R.id.select_finish).performClick();
		waitUntil(() -> "路演厅,开放工位".equals(names(mall)));
		// 价格最低 reverses those two, cheapest first.
		pick(openFilterTab(mall, 2), 1); // 价格最低
		waitUntil(() -> "开放工位,路演厅".equals(names(mall)));
		// The type 工位 on top of the earlier filters leaves only 开放工位.
		pick(openFilterTab(mall, 0), 1); // 工位
		waitUntil(() -> "开放工位".equals(names(mall)));
		// its first-order discount shows on the row
		ListView list = (ListView) mall.findViewById(R.id.listview);
		assertEquals("首单立减", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_desc)).getText().toString());
	}

	@Test
	public void aRowReusedForAProductWithoutDiscountShowsNone() {
		SpaceListActivity mall = productMall();
		ListView list = (ListView) mall.findViewById(R.id.listview);
		// row 3 is 开放工位 with 首单立减; the list hands its view back for 创业咖啡, which has none
		View row = list.getAdapter().getView(3, null, list);
		assertEquals("首单立减", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
		// Row 3's view, which showed 首单立减, is passed back as convertView for 创业咖啡.
		row = list.getAdapter().getView(0, row, list);
		assertEquals("创业咖啡", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// The old discount text must be cleared, not left over from the reused row.
		assertEquals("", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
	}

	/** From the mall to product 开放工位's detail screen, loaded. */
	private ShopsDetailNewActivity openWorkstation() {
		SpaceListActivity mall = productMall();
		((ListView) mall.findViewById(R.id.listview)).performItemClick(null, 3, 3);
		final ShopsDetailNewActivity detail = open(awaitStarted(ShopsDetailNewActivity.class));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "开放工位".equals(text(detail, R.id.tv_sdn_name));
			}
		});
		return detail;
	}

	private static void confirmLatestDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the dialog's button posted before the next step reads the form.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void productReviewsBookAndPayWithWeChat() throws Exception {
		loginAs("1", "1234", "13800000000");
		final ShopsDetailNewActivity detail = openWorkstation();
		// 日租 is the first value, at ¥30.
		assertEquals("¥30", text(detail, R.id.tv_sdn_price));
		((AdapterView<?>) detail.findViewById(R.id.gv_sdn_values)).performItemClick(null, 1, 1); // 周租
		// Picking 周租 (value 1) changes the price to ¥180.
		assertEquals("¥180", text(detail, R.id.tv_sdn_price));

		// The 评价 tab loads its reviews separately, so the wait checks for the list and its one
		// review.
		click(detail, R.id.tv_sdn_tab_word);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView l = (ListView) detail.findViewById(R.id.lv_investment_case);
				return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 1;
			}
		});
		ListView reviews = (ListView) detail.findViewById(R.id.lv_investment_case);
		View review = reviews.getAdapter().getView(0, null, reviews);
		assertEquals("工位安静，网速快", ((TextView) review.findViewById(R.id.tv_sndwi_words_content)).getText());

		click(detail, R.id.tv_sdn_book);
		SubmitOrderNewActivity submit = open(awaitStarted(SubmitOrderNewActivity.class));
		// The phone field is filled in from the login.
		assertEquals("13800000000", text(submit, R.id.et_bookphone));
		book(submit);
		Intent payIntent = awaitStarted(PayNewActivity.class);

		// Among user 1's orders, the one with the highest ORDERID is the one just made.
		List<JSONObject> orders = server.store().where("order", "USERID", "1");
		final JSONObject order = newest(orders);
		// Unpaid (0) at the week's price, with two decimals.
		assertEquals("0", order.getString("ORDERSTATUS"));
		assertEquals("180.00", order.getString("ORDERPRICE"));
		JSONObject line = server.store().find("order_line", "ORDERID", order.getString("ORDERID"));
		// The order line names product 1 with the chosen value; PRODCUTID is the key the store
		// uses.
		assertEquals("1", line.getString("PRODCUTID"));
		assertEquals("开放工位 周租", line.getString("PRODUCTNAME"));

		PayNewActivity pay = open(payIntent);
		assertEquals("开放工位 周租", text(pay, R.id.tv_pn_product));
		assertEquals("¥180.00", text(pay, R.id.tv_pn_pay));
		WXAPIFactory.setNextPayResult(0);
		click(pay, R.id.tv_pn_confirm);
		// Confirming sets Constants.payStyle to 998, the value weChatResultFailedSaysSoAndCloses
		// sets by hand before it opens the result screen directly.
		assertEquals(998, Constants.payStyle);
		Intent wx = awaitStarted(WXPayEntryActivity.class);
		final WXPayEntryActivity result = open(wx);
		assertEquals(View.VISIBLE, result.findViewById(R.id.ll_space_pay_result).getVisibility());
		// As in OrdersTest, the result screen reports RESULT_OK only after the payment is
		// confirmed.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(result).getResultCode() == Activity.RESULT_OK;
			}
		});
		shadowOf(pay).receiveResult(wx, Activity.RESULT_OK, null);
		final PaySuccessStoreNewActivity success = open(awaitStarted(PaySuccessStoreNewActivity.class));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(success, R.id.tv_pay_code).length() > 0;
			}
		});
		assertEquals("购买成功", text(success, R.id.textView_success));
		// 我的 → 订单: paid, and its booked time (picked as now) is over: to review
		assertEquals("立即评价", ((TextView) row(orders(), 0).findViewById(R.id.order_status)).getText());
	}

	@Test
	public void reviewsTabKeepsTheProductWhenTheScreenIsMadeAgain() {
		ActivityController<ShopsDetailNewActivity> c = launch(new Intent(app(), ShopsDetailNewActivity.class).putExtra("id", "1"));
		// The detail loads product 1 before the 评价 tab is tapped.
		waitUntil(() -> "开放工位".equals(text(c.get(), R.id.tv_sdn_name)));
		click(c.get(), R.id.tv_sdn_tab_word);
		shadowOf(Looper.getMainLooper()).idle();
		// the detail's reload, once it answers, goes back to 详情: held until the 评价 page is seen
		final CountDownLatch held = new CountDownLatch(1);
		final BackendServer.Handler detail = server.handlers.get("P135");
		server.on("P135", r -> {
			// await blocks the backend's handler, not the test thread, until the latch is
			// released.
			held.await();
			return detail.handle(r);
		});
		// made again as on a rotation: the 评价 page comes back from the saved state
		final ListView reviews = (ListView) c.recreate().get().findViewById(R.id.lv_investment_case);
		// Released only once the recreated activity and its list exist, so the reload answers
		// after the restored 评价 page is in place.
		held.countDown();
		// The restored page must load its one review again.
		waitUntil(() -> reviews.getAdapter() != null && reviews.getAdapter().getCount() == 1);
		View review = reviews.getAdapter().getView(0, null, reviews);
		assertEquals("工位安静，网速快", ((TextView) review.findViewById(R.id.tv_sndwi_words_content)).getText());
	}

	/** 填写订单: the name, the times picked as offered, 提交订单. */
	private void book(SubmitOrderNewActivity submit) {
		type(submit, R.id.et_bookname, "王创");
		// Each time field opens a date dialog; confirming keeps the offered time.
		click(submit, R.id.tv_begintime);
		confirmLatestDialog();
		click(submit, R.id.tv_endtime);
		confirmLatestDialog();
		click(submit, R.id.submit_confirm_order);
	}

	@Test
	public void bookingASoldOutProductSaysSoAndGoesNoFurther() {
		loginAs("1", "1234", "13800000000");
		Intent i = new Intent(app(), ShopsDetailNewActivity.class);
		i.putExtra("id", "6");
		final ShopsDetailNewActivity detail = open(i);
		// Product 6 is 3D打印机, which is sold out.
		waitUntil(() -> "3D打印机".equals(text(detail, R.id.tv_sdn_name)));
		click(detail, R.id.tv_sdn_book);
		SubmitOrderNewActivity submit = open(awaitStarted(SubmitOrderNewActivity.class));
		book(submit);
		// Sold out is reported by a toast after the submit reaches the backend.
		waitUntil(() -> "3D打印机已售罄".equals(ShadowToast.getTextOfLatestToast()));
		// No pay screen, or any other activity, was started.
		assertNull(shadowOf(app()).getNextStartedActivity());
		// User 1 keeps the three orders seeded for it, so no order was stored.
		assertEquals(3, server.store().where("order", "USERID", "1").size());
	}

	@Test
	public void productAttributeRowShowsItsName() {
		ShopsDetailNewActivity detail = openWorkstation();
		ListView attrs = (ListView) detail.findViewById(R.id.lv_sdn_attr);
		View row = attrs.getAdapter().getView(0, null, attrs);
		// The first attribute row is 租期.
		assertEquals("租期", ((TextView) row.findViewById(R.id.tv_sndpi_title)).getText().toString());
	}

	@Test
	public void bookingAProductWithoutOriginalPriceOpensTheOrder() {
		loginAs("1", "1234", "13800000000");
		// Removes the original price from product 1's stored record before the detail opens.
		server.store().find("product", "PRODUCTID", "1").remove("PRODUCTPRICE_YUAN");
		Intent i = new Intent(app(), ShopsDetailNewActivity.class);
		i.putExtra("id", "1");
		final ShopsDetailNewActivity detail = open(i);
		waitUntil(() -> "开放工位".equals(text(detail, R.id.tv_sdn_name)));
		click(detail, R.id.tv_sdn_book);
		// Booking still opens the order form without that field.
		awaitStarted(SubmitOrderNewActivity.class);
	}

	private static JSONObject newest(List<JSONObject> orders) throws Exception {
		JSONObject newest = orders.get(0);
		// getInt also reads ORDERIDs stored as strings, so the comparison is numeric: for ids 3
		// and 10, 10 wins; an empty list fails at get(0).
		for (JSONObject o : orders) if (o.getInt("ORDERID") > newest.getInt("ORDERID")) newest = o;
		return newest;
	}

	@Test
	public void weChatResultFailedSaysSoAndCloses() {
		Constants.payStyle = 998;
		// -1 makes the next payment report failure.
		WXAPIFactory.setNextPayResult(-1);
		WXPayEntryActivity result = open(WXPayEntryActivity.class);
		assertEquals("交易错误", ShadowToast.getTextOfLatestToast());
		// On failure the result panel stays hidden.
		assertEquals(View.GONE, result.findViewById(R.id.ll_space_pay_result).getVisibility());
		// The screen closes only after a delay, so the looper is run two seconds ahead before
		// finishing is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(result.isFinishing());
		// A failed payment returns RESULT_CANCELED, so the pay screen does not go on to the
		// success screen.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(result).getResultCode());
	}
}
