// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maker spaces (众创空间): the space list and search (P004_2, areas P050), a space's detail
 * (P005) and reviews (O027), its in-store products (P006) and the old cart's order (O012).
 *
 * A shop row holds its pictures (IMGLIST of {SHOPIMGID, SHOPIMGNAME, SHOPIMG1}), its discounts
 * (DisAcountList of {DISCOUNTICON, DISCOUNTDESC, DISCOUNTRATE: the price factor O012 applies})
 * and SHOPSCAN, the views P005 counts. Products of a shop are "shop_product" rows (P006 shape,
 * with SHOPID). Reviews ("review": {EVALID, ORDERID, USERID, SHOPID, EVALNUM, EVALNAME, ADDTIME,
 * USERNICK for reviewers without a user row}) belong to a shop by their SHOPID or their order's.
 * O012 writes "order" rows in the fields of api.md 4.9 and "order_line" rows with ORDERID.
 */
class AreaSpaces {

	static void register(BackendServer s) {
		s.on("P004_2", AreaSpaces::shops);
		s.on("P050", AreaSpaces::areas);
		s.on("P005", AreaSpaces::detail);
		s.on("O027", AreaSpaces::reviews);
		s.on("P006", AreaSpaces::products);
		s.on("O012", AreaSpaces::order);
	}

	/** P004_2: shops of SHOPTYPEID ("0" all), SHOPCITY, a SHOPNAME keyword, "IS_TUI=1" in SHOPPOS; sorted by SHOPORDER; paged. */
	static JSONObject shops(Request r) throws Exception {
		Store st = r.store();
		String type = r.str("SHOPTYPEID"), city = r.str("SHOPCITY"), name = r.str("SHOPNAME");
		boolean tui = r.str("SHOPPOS").replace(" ", "").equals("IS_TUI=1");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject s : new ArrayList<JSONObject>(st.table("shop"))) {
			if (type.length() > 0 && !"0".equals(type) && !type.equals(s.optString("SHOPTYPEID"))) continue;
			if (city.length() > 0 && !city.equals(s.optString("SHOPCITY"))) continue;
			if (name.length() > 0 && !s.optString("SHOPNAME").contains(name)) continue;
			if (tui && !"1".equals(s.optString("IS_TUI"))) continue;
			JSONObject item = new JSONObject();
			item.put("SHOPID", s.getInt("SHOPID"));
			for (String k : new String[] { "SHOPNAME", "SHOPDESC", "SHOPADDRESS" }) item.put(k, s.optString(k));
			item.put("SHOPIMG", r.url(s.optString("SHOPIMG")));
			item.put("DisAcountList", discounts(r, s));
			item.put("SALES", Store.where(st.table("order"), "SHOPID", s.optString("SHOPID")).size());
			item.put("REVIEWS", reviewsOf(st, s.optString("SHOPID")).size());
			item.put("SHOPSCAN", s.optInt("SHOPSCAN"));
			rows.add(item);
		}
		// 0 综合 (as stored), 1 成交量 (orders), 2 评价数 (reviews), 3 人气 (views); most first
		String[] by = { null, "SALES", "REVIEWS", "SHOPSCAN" };
		int order = r.integer("SHOPORDER", 0);
		if (order > 0 && order < by.length) rows = Store.sorted(rows, by[order], true);
		JSONObject reply = BackendServer.reply(1);
		reply.put("TotalNum", rows.size());
		reply.put("List", new JSONArray(Store.page(rows, r.integer("CurrentPage", 1), r.integer("PageSize", 0))));
		return reply;
	}

	/** The shop's discounts as the app reads them (icons made absolute). */
	static JSONArray discounts(Request r, JSONObject shop) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray d = shop.optJSONArray("DisAcountList");
		for (int i = 0; d != null && i < d.length(); i++) {
			JSONObject o = Store.copy(d.getJSONObject(i));
			o.put("DISCOUNTICON", r.url(o.optString("DISCOUNTICON")));
			out.put(o);
		}
		return out;
	}

	/** P050: the areas of the space search, each with its number of shops. */
	static JSONObject areas(Request r) throws Exception {
		Store st = r.store();
		JSONArray list = new JSONArray();
		for (JSONObject a : new ArrayList<JSONObject>(st.table("dict_area"))) {
			JSONObject o = Store.copy(a);
			o.put("ListNum", String.valueOf(st.where("shop", "SHOPCITY", a.optString("ListName")).size()));
			list.put(o);
		}
		JSONObject reply = BackendServer.reply(1);
		reply.put("List", list);
		return reply;
	}

	/** P005: one shop with pictures, discounts and IS_SHOU (collected by the user in SHOPCLASS); counts a view. */
	static JSONObject detail(Request r) throws Exception {
		Store st = r.store();
		JSONObject s = st.find("shop", "SHOPID", r.str("SHOPID"));
		if (s == null) return BackendServer.reply(0);
		s.put("SHOPSCAN", s.optInt("SHOPSCAN") + 1);
		JSONObject o = Store.copy(s);
		o.put("Recode", 1);
		o.put("SHOPIMG", r.url(s.optString("SHOPIMG")));
		JSONArray imgs = new JSONArray();
		JSONArray stored = s.optJSONArray("IMGLIST");
		for (int i = 0; stored != null && i < stored.length(); i++) {
			JSONObject img = Store.copy(stored.getJSONObject(i));
			img.put("SHOPID", s.optString("SHOPID"));
			img.put("SHOPIMG1", r.url(img.optString("SHOPIMG1")));
			imgs.put(img);
		}
		o.put("IMGLIST", imgs);
		o.put("DisAcountList", discounts(r, s));
		String user = r.str("SHOPCLASS");
		boolean shou = AreaProfile.loggedIn(user) && AreaProfile.collected(st, user, 1, s.optString("SHOPID")) != null;
		o.put("IS_SHOU", shou ? "1" : "0");
		return o;
	}

	/** Reviews of the shop: by their SHOPID, or by the shop of their order; newest first. */
	static List<JSONObject> reviewsOf(Store st, String shopId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject v : new ArrayList<JSONObject>(st.table("review"))) {
			String sid = v.optString("SHOPID");
			if (sid.length() == 0) sid = AreaProfile.pick(st.find("order", "ORDERID", v.optString("ORDERID")), "SHOPID");
			if (sid.equals(shopId)) out.add(v);
		}
		return Store.sorted(out, "ADDTIME", true);
	}

	/** O027: the shop's review count, average stars and reviews (a page of them when PageSize is sent). */
	static JSONObject reviews(Request r) throws Exception {
		Store st = r.store();
		List<JSONObject> rows = reviewsOf(st, r.str("SHOPID"));
		double sum = 0;
		JSONArray list = new JSONArray();
		for (JSONObject v : rows) sum += v.optDouble("EVALNUM", 0);
		for (JSONObject v : Store.page(rows, r.integer("CurrentPage", 1), r.integer("PageSize", 0))) {
			JSONObject user = st.find("user", "USERID", v.optString("USERID"));
			JSONObject o = new JSONObject();
			o.put("USERNICK", user != null ? AreaProfile.pick(user, "USERNICK|USERREALNAME") : v.optString("USERNICK"));
			o.put("ADDTIME", AreaProfile.pick(v, "ADDTIME|EVALTIME"));
			o.put("EVALNUM", v.optString("EVALNUM", v.optString("EVALNUM1")));
			o.put("EVALNAME", v.optString("EVALNAME"));
			o.put("EVALIMG", r.url(AreaProfile.pick(v, "EVALIMG").length() > 0 ? v.optString("EVALIMG") : AreaProfile.pick(user, "USERIMG")));
			list.put(o);
		}
		JSONObject reply = BackendServer.reply(1);
		reply.put("EvalSum", rows.size());
		reply.put("TotalNum", rows.size());
		reply.put("EvalAdvert", rows.isEmpty() ? 0 : (int) Math.round(sum / rows.size()));
		reply.put("EVALLIST", list);
		return reply;
	}

	/** P006: the shop's name, picture and description and its products. */
	static JSONObject products(Request r) throws Exception {
		Store st = r.store();
		JSONObject s = st.find("shop", "SHOPID", r.str("SHOPID"));
		if (s == null) return BackendServer.reply(0);
		JSONObject reply = BackendServer.reply(1);
		reply.put("SHOPNAME", s.optString("SHOPNAME"));
		reply.put("SHOPIMG", r.url(s.optString("SHOPIMG")));
		reply.put("SHOPDESC", s.optString("SHOPDESC"));
		JSONArray list = new JSONArray();
		for (JSONObject p : Store.sorted(st.where("shop_product", "SHOPID", s.optString("SHOPID")), "PRODUCTID", false)) {
			JSONObject o = Store.copy(p);
			o.put("PRODUCTIMG", r.url(p.optString("PRODUCTIMG")));
			list.put(o);
		}
		reply.put("List", list);
		return reply;
	}

	/**
	 * O012: the old cart's order of a shop's products (ProList). Prices come from the stored
	 * products, the shop's discounts give ORDERPRICE_PAY; stock is taken. Recode 1 with the order,
	 * 0 logged out or unknown shop, 2 + Remsg no product / not this shop's / out of stock.
	 */
	static JSONObject order(Request r) throws Exception {
		Store st = r.store();
		String user = r.str("USERID");
		JSONObject s = st.find("shop", "SHOPID", r.str("SHOPID"));
		if (!AreaProfile.loggedIn(user) || s == null) return BackendServer.reply(0);
		JSONArray pro = r.data().optJSONArray("ProList");
		List<JSONObject> products = new ArrayList<JSONObject>();
		List<Integer> nums = new ArrayList<Integer>();
		for (int i = 0; pro != null && i < pro.length(); i++) {
			JSONObject item = pro.getJSONObject(i);
			int n = item.optInt("PRODUCTNUM");
			JSONObject p = st.find("shop_product", "PRODUCTID", item.optString("PRODCUTID"));
			if (n <= 0) continue;
			if (p == null || !p.optString("SHOPID").equals(s.optString("SHOPID"))) return AreaProjects.reply(2, "商品不存在");
			if (p.optInt("PRODUCTCUCUN") != -1 && n > p.optInt("PRODUCTCUCUN")) return AreaProjects.reply(2, p.optString("PRODUCTNAME") + "库存不足");
			products.add(p);
			nums.add(n);
		}
		if (products.isEmpty()) return AreaProjects.reply(2, "您未选购商品");
		DecimalFormat money = new DecimalFormat("0.00");
		int orderId = st.nextId("order", "ORDERID");
		double price = 0, yuan = 0, rate = 1;
		JSONArray lines = new JSONArray();
		for (int i = 0; i < products.size(); i++) {
			JSONObject p = products.get(i);
			int n = nums.get(i);
			if (p.optInt("PRODUCTCUCUN") != -1) p.put("PRODUCTCUCUN", p.optInt("PRODUCTCUCUN") - n);
			price += n * p.optDouble("PRODUCTPRICE_YU");
			yuan += n * p.optDouble("PRODUCTPRICE_SHI");
			JSONObject line = new JSONObject();
			line.put("ORDERDETAILID", String.valueOf(st.nextId("order_line", "ORDERDETAILID")));
			line.put("ORDERID", String.valueOf(orderId));
			line.put("PRODCUTID", p.optString("PRODUCTID"));
			line.put("PRODUCTNAME", p.optString("PRODUCTNAME"));
			line.put("PRODUCTDESC", p.optString("PRODUCTDESC1"));
			line.put("PRODUCTPRICE", p.optString("PRODUCTPRICE_YU"));
			line.put("PRODUCTPRICE_YUAN", p.optString("PRODUCTPRICE_SHI"));
			line.put("PRODUCTNUM", String.valueOf(n));
			line.put("ORDERDETAILPRICE", money.format(n * p.optDouble("PRODUCTPRICE_YU")));
			line.put("ORDERPRODUCTIMG", p.optString("PRODUCTIMG"));
			st.table("order_line").add(line);
			lines.put(line);
		}
		StringBuilder acount = new StringBuilder();
		JSONArray d = s.optJSONArray("DisAcountList");
		for (int i = 0; d != null && i < d.length(); i++) {
			rate *= d.getJSONObject(i).optDouble("DISCOUNTRATE", 1);
			acount.append(d.getJSONObject(i).optString("DISCOUNTDESC")).append("。");
		}
		String now = Store.now();
		JSONObject o = new JSONObject();
		o.put("ORDERID", String.valueOf(orderId));
		o.put("ORDERCODE", now.replaceAll("\\D", "") + orderId);
		o.put("USERID", user);
		o.put("SHOPID", s.optString("SHOPID"));
		o.put("ORDERNUM", "");
		o.put("ORDERSTATUS", "0");
		for (String k : new String[] { "ORDERPEOPLE", "ORDERPHONE", "ORDERMESSAGE", "ORDERSTARTTIME", "ORDERENDTIME" }) o.put(k, r.str(k));
		o.put("ORDERTIME", now);
		o.put("PAYSTATUS", "0");
		o.put("PAYWAY", "");
		o.put("PAYTIME", "");
		o.put("ORDERPRICE", money.format(price));
		o.put("ORDERPRICE_PAY", money.format(price * rate));
		o.put("ORDERPRICE_YUAN", money.format(yuan));
		o.put("ORDERACOUNT", acount.toString());
		o.put("ORDERADDRESS", s.optString("SHOPADDRESS"));
		o.put("ORDERFEN", "");
		st.table("order").add(o);
		JSONObject reply = Store.copy(o);
		reply.put("Recode", 1);
		reply.put("SHOPNAME", s.optString("SHOPNAME"));
		reply.put("SHOPDESC", s.optString("SHOPDESC"));
		reply.put("SHOPIMG", r.url(s.optString("SHOPIMG")));
		reply.put("OrderDetailList", lines);
		return reply;
	}
}
