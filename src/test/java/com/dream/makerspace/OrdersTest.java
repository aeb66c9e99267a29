package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.json.JSONArray;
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
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** J20 my orders (list, detail, delete, pay; with J66 paid), J21 review an order, J22 my reviews. */
public class OrdersTest extends AppTestBase {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private OrderDetailNewActivity openOrderDetail(Intent intent) {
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
		JSONObject shop = server.store().find("shop", "SHOPID", server.store().find("order", "ORDERID", "1").getString("SHOPID"));
		assertEquals(3, rows(orders).getCount());
		assertEquals("立即支付", text(row(orders, 0), R.id.order_status));
		assertEquals("已完成", text(row(orders, 1), R.id.order_status));
		// paid, and its booked time is over: consumed, to review
		assertEquals("立即评价", text(row(orders, 2), R.id.order_status));
		assertEquals(shop.getString("SHOPNAME"), text(row(orders, 2), R.id.order_shopname));

		list(orders).performItemClick(null, 3, 3);
		Intent detailIntent = nextStarted(OrderDetailNewActivity.class);
		assertEquals("1", detailIntent.getStringExtra("ORDERID"));
		OrderDetailNewActivity detail = openOrderDetail(detailIntent);
		assertEquals("58231907", text(detail, R.id.tv_odna_codeDesc));
		assertEquals("开放工位 日租", text(detail, R.id.tv_odna_title));
		// the first load may go out before the location stand-in's fix; once it is in, the
		// distance from the phone's place to the space
		detail = openOrderDetail(detailIntent);
		assertTrue(text(detail, R.id.tv_sdna_distance).matches("\\d+\\.\\d\\d km"));
		click(detail, R.id.iv_sdna_tel);
		Intent dial = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + shop.getString("SHOPTEL"), dial.getDataString());

		// delete the unpaid order
		row(orders, 0).findViewById(R.id.del_order).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(orders).getCount() == 2;
			}
		});
		assertNull(server.store().find("order", "ORDERID", "3"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payFromTheListWithWeChatPaidShowsTheConsumptionCode() throws Exception {
		final OrderListNewActivity orders = orders();
		row(orders, 0).findViewById(R.id.tv_pay_order).performClick();
		Intent payIntent = awaitStarted(PayNewActivity.class);
		PayNewActivity pay = open(payIntent);
		assertEquals("工商注册代办 基础", text(pay, R.id.tv_pn_product));

		WXAPIFactory.setNextPayResult(0);
		click(pay, R.id.tv_pn_confirm);
		Intent wx = awaitStarted(WXPayEntryActivity.class);
		final WXPayEntryActivity result = open(wx);
		assertEquals(View.VISIBLE, result.findViewById(R.id.ll_space_pay_result).getVisibility());
		assertEquals("¥500.00", text(result, R.id.pay_price));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(result).getResultCode() == Activity.RESULT_OK;
			}
		});

		shadowOf(pay).receiveResult(wx, Activity.RESULT_OK, null);
		Intent successIntent = awaitStarted(PaySuccessStoreNewActivity.class);
		final PaySuccessStoreNewActivity success = open(successIntent);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(success, R.id.tv_pay_code).length() > 0;
			}
		});
		JSONObject order = server.store().find("order", "ORDERID", "3");
		assertEquals("1", order.getString("ORDERSTATUS"));
		assertEquals(order.getString("ORDERNUM"), text(success, R.id.tv_pay_code));
		assertEquals("购买成功", text(success, R.id.textView_success));

		// back through the pay screen: the paid order leaves the list
		shadowOf(pay).receiveResult(successIntent, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		shadowOf(orders).receiveResult(payIntent, Activity.RESULT_OK, null);
		assertEquals(2, rows(orders).getCount());
	}

	@Test
	public void payAtTheStoreIsABookingWithItsCodeAndStaysUnpaid() throws Exception {
		row(orders(), 0).findViewById(R.id.tv_pay_order).performClick();
		PayNewActivity pay = open(awaitStarted(PayNewActivity.class));
		click(pay, R.id.rb_pn_shop);
		click(pay, R.id.tv_pn_confirm);
		final PaySuccessStoreNewActivity booked = open(awaitStarted(PaySuccessStoreNewActivity.class));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(booked, R.id.tv_pay_code).length() > 0;
			}
		});
		assertEquals("预约成功", text(booked, R.id.textView_success));
		assertEquals(server.store().find("order", "ORDERID", "3").getString("ORDERNUM"), text(booked, R.id.tv_pay_code));
		assertEquals("立即支付", text(row(orders(), 0), R.id.order_status));
	}

	@Test
	public void reviewAConsumedOrder() throws Exception {
		final OrderListNewActivity orders = orders();
		row(orders, 2).findViewById(R.id.order_status).performClick();
		Intent commentIntent = awaitStarted(CommentActivity.class);
		final CommentActivity comment = open(commentIntent);
		View send = ((ViewGroup) comment.findViewById(R.id.topBar)).getChildAt(1);

		// no text: nothing is sent
		send.performClick();
		assertEquals("请输入评论信息", ShadowToast.getTextOfLatestToast());
		// no stars: at least one
		RatingBar stars = (RatingBar) comment.findViewById(R.id.comment_big_ratingBar);
		stars.setRating(0);
		assertEquals(1f, stars.getRating(), 0f);

		stars.setRating(4);
		type(comment, R.id.et_comment, "工位干净，网络稳定");
		send.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return comment.isFinishing();
			}
		});
		JSONObject review = server.store().find("review", "ORDERID", "1");
		assertEquals("4", review.getString("EVALNUM"));
		assertEquals("工位干净，网络稳定", review.getString("EVALNAME"));
		assertEquals("4", server.store().find("order", "ORDERID", "1").getString("ORDERSTATUS"));

		shadowOf(orders).receiveResult(commentIntent, Activity.RESULT_OK, null);
		assertEquals("已完成", text(row(orders, 2), R.id.order_status));
	}

	@Test
	public void myReviewsOpenTheOrderAndTheSpace() throws Exception {
		fromMe(R.id.rl_pcuser_order_comment);
		final CommentListActivity reviews = open(awaitStarted(CommentListActivity.class));
		final ListView l = (ListView) reviews.findViewById(R.id.comment_listView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return l.getAdapter() != null;
			}
		});
		assertEquals(1, l.getAdapter().getCount());
		View row = l.getAdapter().getView(0, null, l);
		assertEquals("路演厅设备齐全，服务周到", text(row, R.id.evalname));
		assertEquals("订单号:201508010002", text(row, R.id.comment_ordercode));

		row.findViewById(R.id.ll_commentlist_detail).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent detailIntent = nextStarted(OrderDetailNewActivity.class);
		assertEquals("4", detailIntent.getStringExtra("state"));
		final OrderDetailNewActivity detail = open(detailIntent);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.tv_grade).length() > 0;
			}
		});
		assertEquals("5 分", text(detail, R.id.tv_grade));
		assertEquals("已完成", text(detail, R.id.tv_odna_stateDesc));

		row.findViewById(R.id.comment_shopname).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", nextStarted(ShopDetailActivity.class).getStringExtra("shopid"));
	}

	private static JSONObject post(String code, String data) throws Exception {
		return new JSONObject(ConnectUtils.Post_Myparams(data, code));
	}

	/** The ids of user 1's orders in tab USERCLASS. */
	private static String tab(String cls) throws Exception {
		JSONArray list = post("O013_2", "{\"USERID\":\"1\",\"USERCLASS\":\"" + cls + "\"}").getJSONArray("List");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.length(); i++) sb.append(i > 0 ? "," : "").append(list.getJSONObject(i).getString("ORDERID"));
		return sb.toString();
	}

	private static String book(String end) throws Exception {
		JSONObject q = new JSONObject().put("USERID", "1").put("SHOPID", "2").put("ORDERNUM", "1").put("ORDERPEOPLE", "王创")
				.put("ORDERPHONE", "13800000000").put("ORDERMESSAGE", "").put("ORDERSTARTTIME", "2015-01-01 09:00")
				.put("ORDERENDTIME", end).put("ORDERPRICE", "199.00").put("ORDERPRICE_YUAN", "299")
				.put("ProList", new JSONArray("[{\"PRODCUTID\":\"8\",\"PRODUCTNAME\":\"投资人午餐会 一席\",\"PRODUCTPRICE\":199,"
						+ "\"PRODUCTPRICE_YUAN\":299,\"PRODUCTNUM\":1}]"));
		JSONObject r = post("O012_2", q.toString());
		assertEquals(1, r.getInt("Recode"));
		return r.getString("ORDERID");
	}

	private static int review(String order, int stars, String text) throws Exception {
		return post("O015_2", new JSONObject().put("ORDERID", order).put("USERID", "1").put("EVALNUM1", stars)
				.put("EVALNAME", text).toString()).getInt("Recode");
	}

	@Test
	public void orderStatusRules() throws Exception {
		String later = book("2099-01-01 18:00"), over = book("2015-01-01 18:00");
		assertEquals(over + "," + later + ",3", tab("0")); // 待消费: unpaid, newest first
		post("O138", "{\"USERID\":\"1\",\"ORDERID\":\"" + later + "\"}");
		post("O138", "{\"USERID\":\"1\",\"ORDERID\":\"" + over + "\"}");
		assertEquals(later, tab("1")); // 待使用: paid, not yet used
		assertEquals(over + ",1", tab("2")); // 待评论: paid and the booked time is over
		assertEquals(2, post("O014", "{\"USERID\":\"1\",\"ORDERID\":\"" + later + "\"}").getInt("Recode"));

		assertEquals(0, review(over, 0, "不错"));
		assertEquals(0, review(over, 3, " "));
		assertEquals(0, review(later, 3, "不错"));
		assertEquals(1, review(over, 3, "不错"));
		assertEquals(0, review(over, 5, "再评一次"));
		assertEquals(over + ",2", tab("4")); // 已完成
		assertEquals(5, tab("10").split(",").length);

		// sold out, another user's order, no such order
		JSONObject soldOut = post("O012_2", "{\"USERID\":\"1\",\"SHOPID\":\"1\",\"ProList\":[{\"PRODCUTID\":\"6\",\"PRODUCTPRICE\":50}]}");
		assertEquals(2, soldOut.getInt("Recode"));
		assertEquals("3D打印机已售罄", soldOut.getString("Remsg"));
		assertEquals(2, post("O032_3", "{\"USERID\":\"1\",\"ORDERID\":\"4\"}").getInt("Recode"));
		assertEquals(0, post("O032_3", "{\"USERID\":\"1\",\"ORDERID\":\"99\"}").getInt("Recode"));
	}
}
