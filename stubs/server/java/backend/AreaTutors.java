// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tutors (导师, 创业帮) and their public lessons.
 * H082 filter lists, H083 tutors filtered and paged, H084 one tutor's detail (a code of this
 * replacement: ui.TutorDetailActivity sends USERIMEI, TEACHID, USERID and reads the H083 fields
 * plus CLASSNUM, MESSAGENUM and IS_SHOU; Recode 2 when there is no such tutor; each read counts
 * one hit, TEACHHITS, which the 人气 tab sorts by), H074 a tutor's lessons, H077 sign up for a
 * lesson, H104 my sign-ups, H112 the sign-ups for a tutor's lessons.
 * Tables: "tutor" {TEACHID (= the user id), TEACHNAME, TEACHIMG, TEACHDESC, TEACHERSEX "1" male /
 * "2" female, TEACHYEAR, TEACHTYPENAME, TEACHORGNAME, TEACHADDRESS, TEACHLING, TEACHLABLE,
 * LINGID, AREAID, TYPEID, SOUID (ListIDs of the H082 lists), TEACHONLINE / TEACHONDOOR "1" when
 * the tutor teaches online / at the door, TEACHHITS, TEACHER* profile fields}; "lesson"
 * {TEACHCLASSID, TEACHID, TEACHCLASS*}; "lesson_order" {TEACHORDERID, USERID, USERNAME,
 * TEACHCLASSID, TEACHORDERPEOPLE, TEACHORDERTEL, TEACHORDERMESSAGE, TEACHORDERPRICE, ADDTIME};
 * the H082 lists in dict_tutor_area, dict_tutor_ling, dict_tutor_type, dict_tutor_sou.
 */
class AreaTutors {

	static void register(BackendServer s) {
		s.on("H082", AreaTutors::filters);
		s.on("H083", AreaTutors::tutors);
		s.on("H084", AreaTutors::detail);
		s.on("H074", AreaTutors::lessons);
		s.on("H077", AreaTutors::signUp);
		s.on("H104", AreaTutors::mySignUps);
		s.on("H112", AreaTutors::lessonOrders);
	}

	/** H082's lists: reply key, dictionary table, the tutor field holding its ListID. */
	static final String[][] FILTERS = { { "AreaList", "dict_tutor_area", "AREAID" },
			{ "LingList", "dict_tutor_ling", "LINGID" }, { "TypeList", "dict_tutor_type", "TYPEID" },
			{ "SouList", "dict_tutor_sou", "SOUID" } };

	/** H082: the four filter lists, each entry's ListNum the number of tutors in it. */
	static JSONObject filters(Request r) throws Exception {
		Store st = r.store();
		JSONObject reply = BackendServer.reply(1);
		for (String[] f : FILTERS) {
			JSONArray list = new JSONArray();
			for (JSONObject d : Store.sorted(st.table(f[1]), "ListID", false)) {
				JSONObject item = Store.copy(d);
				item.put("ListNum", String.valueOf(st.where("tutor", f[2], d.optString("ListID")).size()));
				list.put(item);
			}
			reply.put(f[0], list);
		}
		return reply;
	}

	/** A filter value that selects: not blank and not "0". */
	static boolean set(String v) {
		return v.length() > 0 && !"0".equals(v);
	}

	/** A field's text contains the words, case aside. */
	static boolean mentions(JSONObject row, String fields, String words) {
		for (String f : fields.split("\\|")) {
			if (row.optString(f).toLowerCase().contains(words.toLowerCase())) return true;
		}
		return false;
	}

	/** Number of users following the tutor (collection type 6). */
	static int followers(Store st, String id) {
		return Store.where(st.where("collection", "USERCOLLECTTYPE", "6"), "COLLECTID", id).size();
	}

	/**
	 * H083: tutors matching Swheres (name, description, field, labels), SLingID, SAddress, SType,
	 * SSex and SSpecial ("2" teaches online, "1" at the door), sorted by SSort (0 id, 1 hits,
	 * 2 followers, the most first) and paged; Recode 2 when none match.
	 */
	static JSONObject tutors(Request r) throws Exception {
		Store st = r.store();
		String words = r.str("Swheres");
		String special = r.str("SSpecial");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject t : Store.sorted(st.table("tutor"), "TEACHID", false)) {
			if (words.length() > 0 && !mentions(t, "TEACHNAME|TEACHDESC|TEACHLING|TEACHLABLE", words)) continue;
			if (set(r.str("SLingID")) && !r.str("SLingID").equals(t.optString("LINGID"))) continue;
			if (set(r.str("SAddress")) && !r.str("SAddress").equals(t.optString("AREAID"))) continue;
			if (set(r.str("SType")) && !r.str("SType").equals(t.optString("TYPEID"))) continue;
			if (set(r.str("SSex")) && !r.str("SSex").equals(t.optString("TEACHERSEX"))) continue;
			if ("2".equals(special) && !"1".equals(t.optString("TEACHONLINE"))) continue;
			if ("1".equals(special) && !"1".equals(t.optString("TEACHONDOOR"))) continue;
			JSONObject item = Store.copy(t);
			item.put("FOLLOWERS", followers(st, t.optString("TEACHID")));
			rows.add(item);
		}
		int sort = r.integer("SSort", 0);
		if (sort == 1) rows = Store.sorted(rows, "TEACHHITS", true);
		if (sort == 2) rows = Store.sorted(rows, "FOLLOWERS", true);
		JSONArray list = new JSONArray();
		for (JSONObject t : Store.page(rows, r.integer("CurrentPage", 1), r.integer("PageSize", 20))) {
			list.put(item(r, t));
		}
		JSONObject reply = BackendServer.reply(rows.isEmpty() ? 2 : 1);
		reply.put("TotalNum", rows.size());
		reply.put("List", list);
		return reply;
	}

	/** A tutor as the list and the detail read it. */
	static JSONObject item(Request r, JSONObject t) throws Exception {
		JSONObject item = new JSONObject();
		item.put("TEACHID", t.optInt("TEACHID"));
		for (String f : "TEACHNAME|TEACHDESC|TEACHYEAR|TEACHTYPENAME|TEACHADDRESS|TEACHORGNAME|TEACHLING|TEACHLABLE".split("\\|")) {
			item.put(f, t.optString(f));
		}
		String sex = t.optString("TEACHERSEX");
		item.put("TEACHSEX", "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "");
		item.put("TEACHIMG", r.url(t.optString("TEACHIMG")));
		return item;
	}

	/** H084: one tutor with his lesson and message counts and whether USERID follows him; counts a hit. */
	static JSONObject detail(Request r) throws Exception {
		Store st = r.store();
		String id = r.str("TEACHID");
		JSONObject t = st.find("tutor", "TEACHID", id);
		if (t == null) return BackendServer.reply(2);
		t.put("TEACHHITS", t.optInt("TEACHHITS") + 1);
		JSONObject reply = item(r, t);
		reply.put("Recode", 1);
		reply.put("CLASSNUM", st.where("lesson", "TEACHID", id).size());
		reply.put("MESSAGENUM", Store.where(Store.where(st.where("message_board", "TYPEID", "3"), "TOID", id), "HUIID", "0").size());
		reply.put("IS_SHOU", AreaProfile.collected(st, r.str("USERID"), 6, id) == null ? 0 : 1);
		return reply;
	}

	/** H074: the tutor's lessons by time, paged. */
	static JSONObject lessons(Request r) throws Exception {
		Store st = r.store();
		List<JSONObject> rows = Store.sorted(st.where("lesson", "TEACHID", r.str("TeacherID")), "TEACHCLASSTIME", false);
		JSONArray list = new JSONArray();
		for (JSONObject c : Store.page(rows, r.integer("CurrentPage", 1), r.integer("PageSize", 10))) {
			JSONObject item = Store.copy(c);
			item.put("TEACHCLASSIMG", r.url(c.optString("TEACHCLASSIMG")));
			list.put(item);
		}
		JSONObject reply = BackendServer.reply(1);
		reply.put("TotalNum", rows.size());
		reply.put("ClassList", list);
		return reply;
	}

	/**
	 * H077: signs USERID up for lesson TEACHCLASSID at the lesson's price and counts the seat:
	 * 1; 2 when logged out, the name or phone is blank, the lesson is unknown or full.
	 */
	static JSONObject signUp(Request r) throws Exception {
		Store st = r.store();
		JSONObject c = st.find("lesson", "TEACHCLASSID", r.str("TEACHCLASSID"));
		if (!AreaProfile.loggedIn(r.str("USERID")) || r.str("TEACHORDERPEOPLE").length() == 0
				|| r.str("TEACHORDERTEL").length() == 0 || c == null) {
			return BackendServer.reply(2);
		}
		synchronized (c) {
			if (c.optInt("TEACHCLASSNUM") >= c.optInt("TEACHCLASSREN")) return BackendServer.reply(2);
			c.put("TEACHCLASSNUM", String.valueOf(c.optInt("TEACHCLASSNUM") + 1));
		}
		JSONObject o = new JSONObject();
		int id = st.nextId("lesson_order", "TEACHORDERID");
		o.put("TEACHORDERID", id);
		o.put("USERID", r.str("USERID"));
		o.put("USERNAME", r.str("USERNAME"));
		o.put("TEACHCLASSID", c.optString("TEACHCLASSID"));
		o.put("TEACHORDERPEOPLE", r.str("TEACHORDERPEOPLE"));
		o.put("TEACHORDERTEL", r.str("TEACHORDERTEL"));
		o.put("TEACHORDERMESSAGE", r.str("TEACHORDERMESSAGE"));
		o.put("TEACHORDERPRICE", c.optString("TEACHCLASSPRICE"));
		o.put("ADDTIME", Store.now());
		st.table("lesson_order").add(o);
		JSONObject reply = BackendServer.reply(1);
		reply.put("TEACHORDERID", id);
		return reply;
	}

	/** H104: the user's sign-ups, newest first, paged (PAGESIZE / CURRENTPAGE), with lesson and tutor. */
	static JSONObject mySignUps(Request r) throws Exception {
		Store st = r.store();
		List<JSONObject> rows = Store.sorted(st.where("lesson_order", "USERID", r.str("USERID")), "TEACHORDERID", true);
		JSONArray list = new JSONArray();
		for (JSONObject o : Store.page(rows, r.integer("CURRENTPAGE", 1), r.integer("PAGESIZE", 10))) {
			JSONObject c = st.find("lesson", "TEACHCLASSID", o.optString("TEACHCLASSID"));
			JSONObject t = c == null ? null : st.find("tutor", "TEACHID", c.optString("TEACHID"));
			JSONObject item = new JSONObject();
			item.put("TEACHCLASSNAME", AreaProfile.pick(c, "TEACHCLASSNAME"));
			item.put("TEACHCLASSIMG", r.url(AreaProfile.pick(c, "TEACHCLASSIMG")));
			item.put("TEACHCLASSTEL", AreaProfile.pick(c, "TEACHCLASSTEL"));
			item.put("TEACHNAME", AreaProfile.pick(t, "TEACHNAME"));
			list.put(item);
		}
		JSONObject reply = BackendServer.reply(AreaProfile.loggedIn(r.str("USERID")) ? 1 : 2);
		reply.put("TotalNum", rows.size());
		reply.put("List", list);
		return reply;
	}

	/** H112: sign-ups for the lessons of tutor TEACHID matching Swheres (lesson, name, phone, message), newest first, paged. */
	static JSONObject lessonOrders(Request r) throws Exception {
		Store st = r.store();
		String words = r.str("Swheres");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : st.where("lesson", "TEACHID", r.str("TEACHID"))) {
			for (JSONObject o : st.where("lesson_order", "TEACHCLASSID", c.optString("TEACHCLASSID"))) {
				JSONObject item = new JSONObject();
				item.put("TEACHORDERID", o.optInt("TEACHORDERID"));
				item.put("ADDTIME", o.optString("ADDTIME"));
				item.put("TEACHCLASSNAME", c.optString("TEACHCLASSNAME"));
				item.put("TEACHORDERPRICE", o.optString("TEACHORDERPRICE"));
				item.put("TEACHORDERPEOPLE", o.optString("TEACHORDERPEOPLE"));
				item.put("TEACHORDERTEL", o.optString("TEACHORDERTEL"));
				item.put("TEACHORDERMESSSAGE", o.optString("TEACHORDERMESSAGE"));
				if (words.length() == 0 || mentions(item, "TEACHCLASSNAME|TEACHORDERPEOPLE|TEACHORDERTEL|TEACHORDERMESSSAGE", words)) {
					rows.add(item);
				}
			}
		}
		rows = Store.sorted(rows, "TEACHORDERID", true);
		JSONObject reply = BackendServer.reply(1);
		reply.put("TotalNum", rows.size());
		reply.put("ClassOrderList", new JSONArray(Store.page(rows, r.integer("CurrentPage", 1), r.integer("PageSize", 20))));
		return reply;
	}
}
