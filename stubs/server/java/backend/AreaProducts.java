// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Product mall (找产品): P132 banners (table "product_banner"), P133 filter lists (tables
 * "dict_product_type", "dict_product_city", "dict_product_sort", "dict_product_filter"), P134 the
 * filtered, sorted, paged products (table "product"), P136 a product's reviews, and P135 a
 * product's detail.
 *
 * P135 is not in the app's tree (the product detail screen was missing); the app's
 * shops.ShopsDetailNewActivity sends it: request {PRODUCTID, USERID, USERIMEI}; reply Recode 1
 * with the product (PRODUCTID, PRODUCTNAME, PRODUCTDESC, PRODUCTIMG, PRODUCTPRICE_YUAN,
 * PRODUCTPRICE_XIAN, PRODUCTTYPENAME, PRODUCTCONTENT (HTML), PRODUCTSALES), its space (SHOPID,
 * SHOPNAME, SHOPDESC, SHOPIMG, SHOPADDRESS), YOUHUILIST [{YOUHUIID, YOUHUINAME, YOUHUIIMG}],
 * ATTRLIST [{ATTRID, ATTRNAME, ValueList [{PRODUCTATTRVALUEID, PRODUCTATTRVALUEKEY,
 * PRODUCTATTRVALUENAME, PRODUCTATTRVALUEPRICE, PRODUCTATTRVALUEINVENTORY,
 * PRODUCTATTRVALUESTATUS}]}], EvalSum (reviews), IS_SHOU (1 when USERID collected it, U018 type
 * 2); Recode 2 + Remsg when there is no such product.
 *
 * A product row: PRODUCTID, SHOPID, PRODUCTNAME, PRODUCTDESC, PRODUCTIMG, PRODUCTPRICE_YUAN
 * (original), PRODUCTPRICE_XIAN (now), PRODUCTTYPEID, PRODUCTTYPENAME, YINGXIAO (0 none, 1
 * recommended, 2 newest, 3 hottest), CITYNAME (the district, a LISTID of dict_product_city),
 * ISMIAN (free), ISHOULIDAY (bookable on holidays), ISHZHENG (certified, with invoice), each "1" or
 * "0", PRODUCTSALES, PRODUCTCOUNT (stock, -1 unlimited, 0 sold out), PRODUCTCONTENT, List
 * (discounts) and AttrList (attributes).
 */
class AreaProducts {

	static void register(BackendServer s) {
		s.on("P132", AreaProducts::banners);
		s.on("P133", AreaProducts::filters);
		s.on("P134", AreaProducts::products);
		s.on("P135", AreaProducts::detail);
		s.on("P136", AreaProducts::reviews);
	}

	/** P132: the mall's banners in id order, images as absolute URLs. */
	static JSONObject banners(Request r) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject b : Store.sorted(r.store().table("product_banner"), "BANNERID", false)) {
			JSONObject o = Store.copy(b);
			o.put("BANNERIMG", r.url(b.optString("BANNERIMG")));
			list.put(o);
		}
		JSONObject reply = BackendServer.reply(1);
		reply.put("List", list);
		return reply;
	}

	/** Whether a filter value means "any": absent, "" or "0". */
	static boolean any(String v) {
		return v.length() == 0 || "0".equals(v);
	}

	/** Rows of a dictionary with LISTCOUNT = the products whose field holds its LISTID ("any" ids count all). */
	static JSONArray counted(Request r, String dict, String field, boolean withImageOnly) throws Exception {
		Store st = r.store();
		JSONArray out = new JSONArray();
		for (JSONObject d : new ArrayList<JSONObject>(st.table(dict))) {
			String id = d.optString("LISTID");
			if (withImageOnly && d.optString("LISTIMG").length() == 0) continue;
			JSONObject o = new JSONObject();
			o.put("LISTID", id);
			o.put("LISTNAME", d.optString("LISTNAME"));
			o.put("LISTIMG", r.url(d.optString("LISTIMG")));
			int n = field == null ? 0 : any(id) ? st.table("product").size() : st.where("product", field, id).size();
			o.put("LISTCOUNT", String.valueOf(n));
			out.put(o);
		}
		return out;
	}

	/** P133: the five filter lists; the type and district lists count their products. */
	static JSONObject filters(Request r) throws Exception {
		JSONObject reply = BackendServer.reply(1);
		reply.put("TYPEIMGLIST", counted(r, "dict_product_type", "PRODUCTTYPEID", true));
		reply.put("TYPELIST", counted(r, "dict_product_type", "PRODUCTTYPEID", false));
		reply.put("CITYLIST", counted(r, "dict_product_city", "CITYNAME", false));
		reply.put("ZHINENGLIST", counted(r, "dict_product_sort", null, false));
		reply.put("SHAIXUANLIST", counted(r, "dict_product_filter", null, false));
		return reply;
	}

	/** Products matching the request's type, district, switches and keywords. */
	static List<JSONObject> matching(Request r) {
		List<JSONObject> rows = new ArrayList<JSONObject>(r.store().table("product"));
		if (!any(r.str("TYPEID"))) rows = Store.where(rows, "PRODUCTTYPEID", r.str("TYPEID"));
		if (!any(r.str("CITYNAME"))) rows = Store.where(rows, "CITYNAME", r.str("CITYNAME"));
		for (String flag : new String[] { "ISMIAN", "ISHOULIDAY", "ISHZHENG" }) {
			if ("1".equals(r.str(flag))) rows = Store.where(rows, flag, "1");
		}
		String words = r.str("KEYWORDS");
		if (words.length() > 0) {
			List<JSONObject> hit = new ArrayList<JSONObject>();
			for (JSONObject p : rows) {
				if ((p.optString("PRODUCTNAME") + p.optString("PRODUCTDESC")).contains(words)) hit.add(p);
			}
			rows = hit;
		}
		return rows;
	}

	/**
	 * Sort KEYID (dict_product_sort): 1 cheapest first, 2 dearest first, 3 best selling first;
	 * else (0, smart) marked products (YINGXIAO) first, then newest.
	 */
	static List<JSONObject> sort(List<JSONObject> rows, String key) {
		if ("1".equals(key)) return Store.sorted(rows, "PRODUCTPRICE_XIAN", false);
		if ("2".equals(key)) return Store.sorted(rows, "PRODUCTPRICE_XIAN", true);
		if ("3".equals(key)) return Store.sorted(rows, "PRODUCTSALES", true);
		List<JSONObject> out = new ArrayList<JSONObject>();
		List<JSONObject> newest = Store.sorted(rows, "PRODUCTID", true);
		for (JSONObject p : newest) if (p.optInt("YINGXIAO") > 0) out.add(p);
		for (JSONObject p : newest) if (p.optInt("YINGXIAO") <= 0) out.add(p);
		return out;
	}

	/** A product as a P134 item: images absolute, discounts in List and the first also on the item. */
	static JSONObject item(Request r, JSONObject p) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "PRODUCTID", "PRODUCTNAME", "PRODUCTPRICE_YUAN", "PRODUCTPRICE_XIAN",
				"PRODUCTTYPEID", "PRODUCTTYPENAME" }) {
			o.put(k, p.optString(k));
		}
		o.put("PRODUCTIMG", r.url(p.optString("PRODUCTIMG")));
		o.put("YINGXIAO", p.optInt("YINGXIAO"));
		JSONArray youhui = youhui(r, p);
		JSONObject first = youhui.length() > 0 ? youhui.getJSONObject(0) : new JSONObject();
		o.put("YOUHUIID", first.optString("YOUHUIID"));
		o.put("YOUHUINAME", first.optString("YOUHUINAME"));
		o.put("YOUHUIIMG", first.optString("YOUHUIIMG"));
		o.put("List", youhui);
		return o;
	}

	/** The product's discounts with absolute image URLs. */
	static JSONArray youhui(Request r, JSONObject p) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray list = p.optJSONArray("List");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject y = Store.copy(list.getJSONObject(i));
			y.put("YOUHUIIMG", r.url(y.optString("YOUHUIIMG")));
			out.put(y);
		}
		return out;
	}

	/**
	 * P134: the products matching the filters, sorted by KEYID, paged by PAGESIZE/CURRENTPAGE.
	 * When nothing matches, the recommended products (YINGXIAO 1) come instead with ISTUIJIANLIST 1.
	 */
	static JSONObject products(Request r) throws Exception {
		List<JSONObject> rows = matching(r);
		int tui = 0;
		if (rows.isEmpty()) {
			rows = r.store().where("product", "YINGXIAO", "1");
			tui = 1;
		}
		rows = sort(rows, r.str("KEYID"));
		JSONArray list = new JSONArray();
		for (JSONObject p : Store.page(rows, r.integer("CURRENTPAGE", 1), r.integer("PAGESIZE", 10))) {
			list.put(item(r, p));
		}
		JSONObject reply = BackendServer.reply(1);
		reply.put("TotalNum", rows.size());
		reply.put("ISTUIJIANLIST", tui);
		reply.put("PRODUCTLIST", list);
		return reply;
	}

	/** The reviews (table "review") of orders that hold a line of the product, newest first. */
	static List<JSONObject> reviewsOf(Store st, String productId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject e : Store.sorted(st.table("review"), "EVALID", true)) {
			if (!Store.where(st.where("order_line", "ORDERID", e.optString("ORDERID")), "PRODCUTID", productId).isEmpty()) {
				out.add(e);
			}
		}
		return out;
	}

	/** P135: one product with its space, discounts, attributes, review count and collected flag. */
	static JSONObject detail(Request r) throws Exception {
		Store st = r.store();
		JSONObject p = st.find("product", "PRODUCTID", r.str("PRODUCTID"));
		if (p == null) return AreaProjects.reply(2, "产品不存在");
		JSONObject reply = BackendServer.reply(1);
		for (String k : new String[] { "PRODUCTID", "PRODUCTNAME", "PRODUCTDESC", "PRODUCTPRICE_YUAN", "PRODUCTPRICE_XIAN",
				"PRODUCTTYPENAME", "PRODUCTCONTENT", "PRODUCTSALES", "SHOPID" }) {
			reply.put(k, p.optString(k));
		}
		reply.put("PRODUCTIMG", r.url(p.optString("PRODUCTIMG")));
		JSONObject shop = st.find("shop", "SHOPID", p.optString("SHOPID"));
		reply.put("SHOPNAME", AreaProfile.pick(shop, "SHOPNAME"));
		reply.put("SHOPDESC", AreaProfile.pick(shop, "SHOPDESC|SHOPDESC2"));
		reply.put("SHOPIMG", r.url(AreaProfile.pick(shop, "SHOPIMG")));
		reply.put("SHOPADDRESS", AreaProfile.pick(shop, "SHOPADDRESS"));
		reply.put("YOUHUILIST", youhui(r, p));
		reply.put("ATTRLIST", p.has("AttrList") ? p.getJSONArray("AttrList") : new JSONArray());
		reply.put("EvalSum", String.valueOf(reviewsOf(st, p.optString("PRODUCTID")).size()));
		reply.put("IS_SHOU", AreaProfile.collected(st, r.str("USERID"), 2, p.optString("PRODUCTID")) == null ? 0 : 1);
		return reply;
	}

	/** P136: the product's reviews with the reviewer's nick and picture; EvalSum their count. */
	static JSONObject reviews(Request r) throws Exception {
		Store st = r.store();
		JSONArray list = new JSONArray();
		for (JSONObject e : reviewsOf(st, r.str("PRODUCTID"))) {
			JSONObject user = st.find("user", "USERID", e.optString("USERID"));
			JSONObject o = new JSONObject();
			String nick = AreaProfile.pick(user, "USERNICK|USERREALNAME");
			o.put("USERNICK", nick.length() > 0 ? nick : "匿名用户");
			o.put("ADDTIME", e.optString("EVALTIME"));
			o.put("EVALNUM", e.optString("EVALNUM"));
			o.put("EVALNAME", e.optString("EVALNAME"));
			o.put("EVALIMG", r.url(AreaProfile.pick(user, "USERIMG")));
			list.put(o);
		}
		JSONObject reply = BackendServer.reply(1);
		reply.put("EvalSum", String.valueOf(list.length()));
		reply.put("EVALLIST", list);
		return reply;
	}
}
