// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Orders and payments: O012_2 books products, O013_2 lists my orders by state, O014 deletes an
 * unpaid one, O032_3 shows one, O137 hands out the consumption code (a booking to pay at the store
 * stays unpaid), O015_2 reviews a consumed order, U031 lists my reviews.
 * A code not in the app's tree, sent by its WeChat pay result screen once WeChat answers paid:
 * O138 WeChat paid a space order {USERID, ORDERID} → the user's unpaid order is paid ("1", PAYSTATUS
 * "1", PAYWAY "2", PAYTIME) with its consumption code ORDERNUM; Recode 0 no such order of the user.
 *
 * Table "order" (api.md 4.9): ORDERID, ORDERCODE (order number), USERID, SHOPID, ORDERNUM
 * (consumption code, "" until O137/O138), ORDERSTATUS, ORDERPEOPLE, ORDERPHONE, ORDERMESSAGE,
 * ORDERSTARTTIME, ORDERENDTIME, ORDERTIME, PAYSTATUS, PAYWAY, PAYTIME, ORDERPRICE, ORDERPRICE_PAY,
 * ORDERPRICE_YUAN, ORDERACOUNT (discount text), ORDERFEN (review stars). Table "order_line":
 * ORDERDETAILID, ORDERID, PRODCUTID (sic), PRODUCTNAME, PRODUCTDESC, PRODUCTPRICE,
 * PRODUCTPRICE_YUAN, PRODUCTNUM, ORDERDETAILPRICE, ORDERPRODUCTIMG. Table "review" (4.10): EVALID,
 * ORDERID, USERID, SHOPID, EVALNUM (stars 1..5), EVALNAME, EVALTIME and ADDTIME (the same time).
 *
 * ORDERSTATUS moves on: "0" unpaid (O012_2) → "1" paid, to use (O138) → "2" consumed, to review
 * (a paid order whose ORDERENDTIME has passed) → "4" done (O015_2).
 */
class AreaOrders {

	static void register(BackendServer s) {
		s.on("O012_2", AreaOrders::create);
		s.on("O013_2", AreaOrders::list);
		s.on("O014", AreaOrders::delete);
		s.on("O032_3", AreaOrders::detail);
		s.on("O137", AreaOrders::code);
		s.on("O138", AreaOrders::paid);
		s.on("O015_2", AreaOrders::review);
		s.on("U031", AreaOrders::myReviews);
	}

	static final Random RANDOM = new Random();

	/** A paid order whose booked time is over counts as consumed: "1" becomes "2". */
	static JSONObject advance(JSONObject o) throws Exception {
		if ("1".equals(o.optString("ORDERSTATUS"))) {
			try {
				Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(o.optString("ORDERENDTIME"));
				if (end.before(new Date())) o.put("ORDERSTATUS", "2");
			} catch (ParseException e) {
				// no end time: it stays to use
			}
		}
		return o;
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	/** The order with its space's name, description and picture and its lines (OrderDetailList). */
	static JSONObject full(Request r, JSONObject order) throws Exception {
		Store st = r.store();
		JSONObject o = Store.copy(order);
		JSONObject shop = st.find("shop", "SHOPID", order.optString("SHOPID"));
		o.put("SHOPID", (int) num(order.optString("SHOPID")));
		o.put("SHOPNAME", AreaProfile.pick(shop, "SHOPNAME"));
		o.put("SHOPDESC", AreaProfile.pick(shop, "SHOPDESC|SHOPDESC2"));
		o.put("SHOPIMG", r.url(AreaProfile.pick(shop, "SHOPIMG")));
		JSONArray lines = new JSONArray();
		for (JSONObject l : Store.sorted(st.where("order_line", "ORDERID", order.optString("ORDERID")), "ORDERDETAILID", false)) {
			JSONObject c = Store.copy(l);
			c.put("ORDERPRODUCTIMG", r.url(l.optString("ORDERPRODUCTIMG")));
			lines.put(c);
		}
		o.put("OrderDetailList", lines);
		return o;
	}

	/** The user's order of ORDERID, or null. */
	static JSONObject mine(Request r) {
		JSONObject o = r.store().find("order", "ORDERID", r.str("ORDERID"));
		return o != null && o.optString("USERID").equals(r.str("USERID")) ? o : null;
	}

	/** O012_2: books the products of ProList for the user; the order starts unpaid ("0"). */
	static JSONObject create(Request r) throws Exception {
		Store st = r.store();
		String user = r.str("USERID");
		if (!AreaProfile.loggedIn(user)) return AreaProjects.reply(2, "请先登录");
		JSONArray items = r.data().optJSONArray("ProList");
		if (items == null || items.length() == 0) return AreaProjects.reply(2, "请选择产品");
		double price = 0, yuan = 0;
		List<JSONObject> lines = new ArrayList<JSONObject>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject it = items.getJSONObject(i);
			JSONObject p = st.find("product", "PRODUCTID", it.optString("PRODCUTID"));
			if (p == null) return AreaProjects.reply(2, "产品不存在");
			if ("0".equals(p.optString("PRODUCTCOUNT"))) return AreaProjects.reply(2, p.optString("PRODUCTNAME") + "已售罄");
			int n = Math.max(1, it.optInt("PRODUCTNUM", 1));
			double each = num(it.optString("PRODUCTPRICE"));
			price += each * n;
			yuan += num(it.optString("PRODUCTPRICE_YUAN")) * n;
			JSONObject l = new JSONObject();
			l.put("PRODCUTID", p.optString("PRODUCTID"));
			l.put("PRODUCTNAME", it.optString("PRODUCTNAME", p.optString("PRODUCTNAME")));
			l.put("PRODUCTDESC", p.optString("PRODUCTDESC"));
			l.put("PRODUCTPRICE", money(each));
			l.put("PRODUCTPRICE_YUAN", money(num(it.optString("PRODUCTPRICE_YUAN"))));
			l.put("PRODUCTNUM", String.valueOf(n));
			l.put("ORDERDETAILPRICE", money(each * n));
			l.put("ORDERPRODUCTIMG", p.optString("PRODUCTIMG"));
			lines.add(l);
		}
		int id = st.nextId("order", "ORDERID");
		JSONObject o = new JSONObject();
		o.put("ORDERID", String.valueOf(id));
		o.put("ORDERCODE", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id));
		o.put("USERID", user);
		o.put("SHOPID", r.str("SHOPID"));
		o.put("ORDERNUM", "");
		o.put("ORDERSTATUS", "0");
		for (String k : new String[] { "ORDERPEOPLE", "ORDERPHONE", "ORDERMESSAGE", "ORDERSTARTTIME", "ORDERENDTIME" }) {
			o.put(k, r.str(k));
		}
		o.put("ORDERTIME", Store.now());
		o.put("PAYSTATUS", "0");
		o.put("PAYWAY", "");
		o.put("PAYTIME", "");
		o.put("ORDERPRICE", money(price));
		o.put("ORDERPRICE_PAY", money(price));
		o.put("ORDERPRICE_YUAN", money(yuan));
		o.put("ORDERACOUNT", "无优惠");
		o.put("ORDERFEN", "0");
		st.table("order").add(o);
		for (JSONObject l : lines) {
			l.put("ORDERDETAILID", String.valueOf(st.nextId("order_line", "ORDERDETAILID")));
			l.put("ORDERID", String.valueOf(id));
			st.table("order_line").add(l);
		}
		JSONObject reply = full(r, o);
		reply.put("Recode", 1);
		reply.put("Remsg", "下单成功");
		return reply;
	}

	/** O013_2: the user's orders, newest first; USERCLASS "10" all, else those in that state. */
	static JSONObject list(Request r) throws Exception {
		String cls = r.str("USERCLASS");
		JSONArray list = new JSONArray();
		for (JSONObject o : Store.sorted(r.store().where("order", "USERID", r.str("USERID")), "ORDERID", true)) {
			advance(o);
			if ("10".equals(cls) || cls.equals(o.optString("ORDERSTATUS"))) list.put(full(r, o));
		}
		JSONObject reply = BackendServer.reply(1);
		reply.put("List", list);
		return reply;
	}

	/** O014: deletes the user's unpaid order: 1 done, 2 it is paid, 0 no such order of the user. */
	static JSONObject delete(Request r) throws Exception {
		Store st = r.store();
		JSONObject o = mine(r);
		if (o == null) return BackendServer.reply(0);
		if (!"0".equals(o.optString("ORDERSTATUS"))) return BackendServer.reply(2);
		st.table("order").remove(o);
		st.table("order_line").removeAll(st.where("order_line", "ORDERID", o.optString("ORDERID")));
		return BackendServer.reply(1);
	}

	/** Kilometres between two points given in degrees. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * O032_3: one order with its space (address, phone, place) and the distance JULI from the
	 * phone's JING/WEI ("尚未开启定位" when the phone sent none); 0 no such order, 2 not the user's.
	 */
	static JSONObject detail(Request r) throws Exception {
		Store st = r.store();
		JSONObject o = st.find("order", "ORDERID", r.str("ORDERID"));
		if (o == null) return BackendServer.reply(0);
		if (mine(r) == null) return BackendServer.reply(2);
		JSONObject reply = full(r, advance(o));
		reply.put("Recode", 1);
		JSONObject shop = st.find("shop", "SHOPID", o.optString("SHOPID"));
		reply.put("ORDERADDRESS", AreaProfile.pick(shop, "SHOPADDRESS"));
		reply.put("SHOPTEL", AreaProfile.pick(shop, "SHOPTEL"));
		double lng = num(AreaProfile.pick(shop, "SHOPJINGDU")), lat = num(AreaProfile.pick(shop, "SHOPWEIDU"));
		reply.put("SHOPJING", lng);
		reply.put("SHOPWEI", lat);
		double jing = num(r.str("JING")), wei = num(r.str("WEI"));
		reply.put("JULI", jing == 0 && wei == 0 ? "尚未开启定位" : money(km(wei, jing, lat, lng)));
		return reply;
	}

	/** O137: the consumption code ORDERNUM of the user's order, made on first asking; the order stays as it is. */
	static JSONObject code(Request r) throws Exception {
		JSONObject o = mine(r);
		if (o == null) return AreaProjects.reply(0, "订单不存在");
		if (o.optString("ORDERNUM").length() == 0) o.put("ORDERNUM", String.format("%08d", RANDOM.nextInt(100000000)));
		JSONObject reply = AreaProjects.reply(1, "成功");
		reply.put("ORDERNUM", o.optString("ORDERNUM"));
		return reply;
	}

	/** O138: WeChat paid the user's order: unpaid becomes "1", paid by WeChat, with a consumption code. */
	static JSONObject paid(Request r) throws Exception {
		JSONObject o = mine(r);
		if (o != null && "0".equals(o.optString("ORDERSTATUS"))) {
			o.put("ORDERSTATUS", "1");
			o.put("PAYSTATUS", "1");
			o.put("PAYWAY", "2");
			o.put("PAYTIME", Store.now());
		}
		return o == null ? AreaProjects.reply(0, "订单不存在") : code(r);
	}

	/** O015_2: the user's review of a consumed order ("2"), stars 1..5 and a text; the order is done ("4"). */
	static JSONObject review(Request r) throws Exception {
		Store st = r.store();
		JSONObject o = mine(r);
		int stars = r.integer("EVALNUM1", 0);
		if (o == null || !"2".equals(advance(o).optString("ORDERSTATUS")) || stars < 1 || stars > 5
				|| r.str("EVALNAME").length() == 0) {
			return BackendServer.reply(0);
		}
		JSONObject e = new JSONObject();
		e.put("EVALID", String.valueOf(st.nextId("review", "EVALID")));
		e.put("ORDERID", o.optString("ORDERID"));
		e.put("USERID", o.optString("USERID"));
		e.put("SHOPID", o.optString("SHOPID"));
		e.put("EVALNUM", String.valueOf(stars));
		e.put("EVALNAME", r.str("EVALNAME"));
		e.put("EVALTIME", Store.now());
		e.put("ADDTIME", e.getString("EVALTIME"));
		st.table("review").add(e);
		o.put("ORDERSTATUS", "4");
		o.put("ORDERFEN", String.valueOf(stars));
		return BackendServer.reply(1);
	}

	/** U031: the user's reviews, newest first, with the order number and the space. */
	static JSONObject myReviews(Request r) throws Exception {
		Store st = r.store();
		JSONArray list = new JSONArray();
		for (JSONObject e : Store.sorted(st.where("review", "USERID", r.str("USERID")), "EVALID", true)) {
			JSONObject o = st.find("order", "ORDERID", e.optString("ORDERID"));
			JSONObject shop = st.find("shop", "SHOPID", e.optString("SHOPID"));
			JSONObject item = new JSONObject();
			item.put("SHOPID", (int) num(e.optString("SHOPID")));
			item.put("SHOPNAME", AreaProfile.pick(shop, "SHOPNAME"));
			item.put("ORDERCODE", AreaProfile.pick(o, "ORDERCODE"));
			item.put("ORDERID", e.optString("ORDERID"));
			item.put("EVALNAME", e.optString("EVALNAME"));
			item.put("EVALNUM", e.optString("EVALNUM"));
			item.put("EVALTIME", e.optString("EVALTIME"));
			list.put(item);
		}
		JSONObject reply = BackendServer.reply(1);
		reply.put("List", list);
		return reply;
	}
}
