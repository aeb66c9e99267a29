// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Personal centre (我的): profile, collections, messages, uploads.
 * Collections (收藏/关注): U016 list, U018 collect, U022 remove; table "collection", records
 * {USERCOLLECTID, USERID, USERCOLLECTTYPE, COLLECTID, ADDTIME}. Types: 1 shop, 2 product,
 * 3 activity, 4 maker (creator), 5 project, 6 tutor, 7 investor, 8 news; the legacy screens'
 * 10 means 4.
 */
class AreaProfile {

	static void register(BackendServer s) {
		s.on("U016", AreaProfile::collections);
		s.on("U018", AreaProfile::collect);
		s.on("U022", AreaProfile::uncollect);
	}

	/** Per collection type: table, id field, then the name, desc and image fields ("A|B": first not empty). */
	static final String[][] COLLECT_TYPES = {
			null,
			{ "shop", "SHOPID", "SHOPNAME", "SHOPDESC|SHOPDESC2", "SHOPIMG" },
			{ "product", "PRODUCTID", "PRODUCTNAME", "PRODUCTDESC1|PRODUCTTYPENAME|YOUHUINAME", "PRODUCTIMG" },
			{ "activity", "ACTIVITYID", "ACTIVITYTITTLE|ACTIVITYNAME", "ACTIVITYDESC|ACTIVITYADDRESS", "ACTIVITYIMG" },
			{ "creator", "CREATERID", "CREATERNAME|CREATERNICK|CREATERREALNAME", "CREATERDESC|CREATERTE", "CREATERIMG" },
			{ "project", "PROGRAMID", "PROGRAMNAME", "PROGRAMDESCJIAN|PROGRAMDESC", "PROGRAMIMG" },
			{ "tutor", "TEACHID", "TEACHNAME|TEACHERNAME", "TEACHDESC|TEACHERDESC", "TEACHIMG|TEACHERIMG" },
			{ "investor", "INVESTORID", "INVESTORNAME|INVESTORNICK", "INVESTORDESC", "INVESTORIMG" },
			{ "news", "NewsID", "NewsName", "NewsDesc", "NewsImg" } };

	/** The first non-empty of the fields ("A|B|C") of the row; "" when none or no row. */
	static String pick(JSONObject row, String fields) {
		if (row == null) return "";
		for (String f : fields.split("\\|")) {
			String v = row.optString(f, "");
			if (v.length() > 0 && !"null".equals(v)) return v;
		}
		return "";
	}

	/** A user id that stands for a logged-in user ("0" or "" is logged out). */
	static boolean loggedIn(String userId) {
		return userId.length() > 0 && !"0".equals(userId);
	}

	/** The collection type 1..8 (legacy 10 is 4), or 0 when unknown. */
	static int collectType(int type) {
		if (type == 10) return 4;
		return type >= 1 && type <= 8 ? type : 0;
	}

	/** The collected entity of the type, or null. */
	static JSONObject entity(Store st, int type, String id) {
		return type == 0 || id.length() == 0 ? null : st.find(COLLECT_TYPES[type][0], COLLECT_TYPES[type][1], id);
	}

	/** The user's collection row of (type, id), or null; detail replies use it for their collected flag (IS_SHOU). */
	static JSONObject collected(Store st, String userId, int type, String id) {
		List<JSONObject> rows = Store.where(st.where("collection", "USERID", userId), "USERCOLLECTTYPE", String.valueOf(type));
		rows = Store.where(rows, "COLLECTID", id);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** U016: the user's collections of USERCLASS, newest first, each as SHOPID/SHOPNAME/SHOPDESC/SHOPIMG. */
	static JSONObject collections(Request r) throws Exception {
		Store st = r.store();
		int type = collectType(r.integer("USERCLASS", 0));
		JSONArray list = new JSONArray();
		List<JSONObject> rows = Store.where(st.where("collection", "USERID", r.str("USERID")), "USERCOLLECTTYPE",
				String.valueOf(type));
		for (JSONObject c : Store.sorted(rows, "USERCOLLECTID", true)) {
			String id = c.optString("COLLECTID");
			JSONObject e = entity(st, type, id);
			if (e == null || !id.matches("\\d+")) continue; // the entity is gone
			String[] t = COLLECT_TYPES[type];
			// makers and investors are users too: their user row fills a blank name or picture
			JSONObject user = type == 4 || type == 7 ? st.find("user", "USERID", id) : null;
			JSONObject item = new JSONObject();
			item.put("SHOPID", Integer.parseInt(id));
			item.put("SHOPNAME", pick(e, t[2]).length() > 0 ? pick(e, t[2]) : pick(user, "USERNICK"));
			item.put("SHOPDESC", pick(e, t[3]));
			item.put("SHOPIMG", r.url(pick(e, t[4]).length() > 0 ? pick(e, t[4]) : pick(user, "USERIMG")));
			list.put(item);
		}
		JSONObject reply = BackendServer.reply(type == 0 ? 2 : 1);
		reply.put("List", list);
		return reply;
	}

	/** U018: collects (type, id) once; collecting it again answers 1 too (it is collected). 2: logged out, unknown type or item. */
	static JSONObject collect(Request r) throws Exception {
		Store st = r.store();
		String user = r.str("USERID");
		int type = collectType(r.integer("USERCOLLECTTYPE", 0));
		String id = r.str("COLLECTID");
		if (!loggedIn(user) || entity(st, type, id) == null) return BackendServer.reply(2);
		if (collected(st, user, type, id) == null) {
			JSONObject c = new JSONObject();
			c.put("USERCOLLECTID", st.nextId("collection", "USERCOLLECTID"));
			c.put("USERID", user);
			c.put("USERCOLLECTTYPE", String.valueOf(type));
			c.put("COLLECTID", id);
			c.put("ADDTIME", Store.now());
			st.table("collection").add(c);
		}
		return BackendServer.reply(1);
	}

	/** U022: removes a collection: 1 done, 3 not collected, 2 logged out or unknown type. */
	static JSONObject uncollect(Request r) throws Exception {
		Store st = r.store();
		String user = r.str("USERID");
		int type = collectType(r.integer("USERCOLLECTTYPE", 0));
		if (!loggedIn(user) || type == 0) return BackendServer.reply(2);
		JSONObject c = collected(st, user, type, r.str("COLLECTID"));
		if (c == null) return BackendServer.reply(3);
		st.table("collection").remove(c);
		return BackendServer.reply(1);
	}
}
