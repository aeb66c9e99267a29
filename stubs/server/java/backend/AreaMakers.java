// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Makers / creators (创客) and their invitations.
 *
 * Table "creator": one row per maker, CREATERID = the maker's user id, in the fields of api.md
 * 4.2 (CREATERSEX "1" 男 / "2" 女, CREATERBIRTH "yyyy-M-d", CREATERXUELINAME, CREATERJINGYANNAME,
 * CREATERDAIYUNAME, CREATERYOUSHI, CREATERTEL ...), CREATERSHENSTATUS (only "1" approved makers,
 * or rows without it, are listed), the filter ids C040 matches: CREATERCITYID (one ListID of
 * dict_creater_city), CREATERTEID (comma-joined ListIDs of dict_creater_specialty; CREATERTE is
 * their text), CREATERLINGYUID (comma-joined ListIDs of dict_creater_field), and CREATERHITS (views,
 * the 人气 order). The 关注度 order counts the makers' followers (collection type 4).
 *
 * Table "invitation" (创业邀请, written by G066): {INVITATIONID, TYPEID "1", CREATEID (sender user),
 * TOID (the invited maker), INVITATIONPEOPLE, INVITATIONTEL, INVITATIONNAME (the content, sent as
 * INVITATIONDESC), INVITATIONNOTE, CHULISTATUS ("0" pending, "1" accepted, "2" refused),
 * CHULISTATUSDESC, CREATETIME}.
 *
 * U060 reads the "inbox" table: messages {XIAOXIID, USERID (recipient), XIAOXITYPEID, ...,
 * XIAOXISTATUS_JIE ("1" read)}.
 */
class AreaMakers {

	static void register(BackendServer s) {
		s.on("C040", AreaMakers::makers);
		s.on("C041", AreaMakers::filters);
		s.on("C042", AreaMakers::detail);
		s.on("G066", AreaMakers::invite);
		s.on("C046", AreaMakers::invitations);
		s.on("C047", AreaMakers::answer);
		s.on("C048", AreaMakers::contact);
		s.on("U060", AreaMakers::inbox);
	}

	/** C041 USERCLASS 1, 2, 3: the dictionary and the creator field its ListIDs are matched in. */
	static final String[][] FILTERS = {
			null,
			{ "dict_creater_city", "CREATERCITYID" },
			{ "dict_creater_specialty", "CREATERTEID" },
			{ "dict_creater_field", "CREATERLINGYUID" } };

	static final String[] STATUS = { "未处理", "已同意", "已拒绝" };

	/** The makers that are listed: approved ones. */
	static List<JSONObject> listed(Store st) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : new ArrayList<JSONObject>(st.table("creator"))) {
			String state = c.optString("CREATERSHENSTATUS", "1");
			if ("1".equals(state)) out.add(c);
		}
		return out;
	}

	/** Whether the comma-joined ids of the creator's field hold one of the comma-joined wanted ids ("" or "0": any). */
	static boolean matches(JSONObject c, String field, String wanted) {
		if (wanted.length() == 0 || "0".equals(wanted)) return true;
		String have = "," + c.optString(field).replace(" ", "") + ",";
		for (String w : wanted.split(",")) {
			if (w.trim().length() > 0 && have.contains("," + w.trim() + ",")) return true;
		}
		return false;
	}

	static String sex(String code) {
		return "1".equals(code) ? "男" : "2".equals(code) ? "女" : "";
	}

	/** Age in years from a birth date "yyyy-..." as "N岁"; "" when there is none. */
	static String age(String birth) {
		if (!birth.matches("\\d{4}.*")) return "";
		return (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birth.substring(0, 4))) + "岁";
	}

	/** The maker's display name: list name, nick or real name, else the user's nick. */
	static String name(Store st, String id) {
		String n = AreaProfile.pick(st.find("creator", "CREATERID", id), "CREATERNAME|CREATERNICK|CREATERREALNAME");
		return n.length() > 0 ? n : AreaProfile.pick(st.find("user", "USERID", id), "USERNICK|USERREALNAME");
	}

	/** The maker's picture path, else the user's. */
	static String img(Store st, String id) {
		String p = AreaProfile.pick(st.find("creator", "CREATERID", id), "CREATERIMG");
		return p.length() > 0 ? p : AreaProfile.pick(st.find("user", "USERID", id), "USERIMG");
	}

	/**
	 * C040: listed makers in city SAddress, with one of the specialties SDui and in field SLing,
	 * ordered by SSort (0 newest, 1 views, 2 followers; ties newest first), paged.
	 */
	static JSONObject makers(Request r) throws Exception {
		Store st = r.store();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : listed(st)) {
			if (!matches(c, "CREATERCITYID", r.str("SAddress")) || !matches(c, "CREATERTEID", r.str("SDui"))
					|| !matches(c, "CREATERLINGYUID", r.str("SLing"))) continue;
			JSONObject k = new JSONObject();
			k.put("row", c);
			k.put("id", c.optInt("CREATERID"));
			k.put("hits", c.optInt("CREATERHITS"));
			k.put("follows", Store.where(st.where("collection", "USERCOLLECTTYPE", "4"), "COLLECTID", c.optString("CREATERID")).size());
			rows.add(k);
		}
		rows = Store.sorted(rows, "id", true);
		int sort = r.integer("SSort", 0);
		if (sort == 1) rows = Store.sorted(rows, "hits", true);
		if (sort == 2) rows = Store.sorted(rows, "follows", true);
		JSONArray list = new JSONArray();
		for (JSONObject k : Store.page(rows, r.integer("CurrentPage", 1), r.integer("PageSize", 20))) {
			JSONObject c = k.getJSONObject("row");
			String id = c.optString("CREATERID");
			JSONObject item = new JSONObject();
			item.put("CREATERID", Integer.parseInt(id));
			item.put("CREATERNAME", name(st, id));
			item.put("CREATERSEX", sex(c.optString("CREATERSEX")));
			item.put("CREATERAGE", age(c.optString("CREATERBIRTH")));
			item.put("CREATERXUE", AreaProfile.pick(c, "CREATERXUELINAME|EDUCATIONNAME"));
			item.put("CREATERJING", AreaProfile.pick(c, "CREATERJINGYANNAME"));
			item.put("CREATERTE", AreaProfile.pick(c, "CREATERTE"));
			item.put("CREATERIMG", r.url(img(st, id)));
			list.put(item);
		}
		JSONObject reply = BackendServer.reply(1);
		reply.put("TotalNum", rows.size());
		reply.put("List", list);
		return reply;
	}

	/** C041: the filter list of USERCLASS (1 cities, 2 specialties, 3 fields), ListNum = listed makers in it. */
	static JSONObject filters(Request r) throws Exception {
		Store st = r.store();
		int cls = r.integer("USERCLASS", 0);
		if (cls < 1 || cls > 3) return BackendServer.reply(2);
		JSONArray list = new JSONArray();
		for (JSONObject d : Store.sorted(st.table(FILTERS[cls][0]), "ListID", false)) {
			int n = 0;
			for (JSONObject c : listed(st)) {
				if (matches(c, FILTERS[cls][1], d.optString("ListID"))) n++;
			}
			JSONObject item = new JSONObject();
			item.put("ListID", d.optString("ListID"));
			item.put("ListName", d.optString("ListName"));
			item.put("ListNum", String.valueOf(n));
			item.put("IS_BIAO", d.optString("IS_BIAO", "0"));
			list.put(item);
		}
		JSONObject reply = BackendServer.reply(1);
		reply.put("List", list);
		return reply;
	}

	/** C042: one maker's basic and venture fields under the names the detail tabs read; 2 when unknown. */
	static JSONObject detail(Request r) throws Exception {
		JSONObject c = r.store().find("creator", "CREATERID", r.str("CREATERID"));
		if (c == null) return BackendServer.reply(2);
		String[][] keys = {
				{ "EXPERIENCENAME", "CREATERJINGYANNAME" },
				{ "CREATERTE", "CREATERTE" },
				{ "LastLoginTime", "LastLoginTime" },
				{ "CREATERDAI", "CREATERDAIYUNAME|CREATERDAI" },
				{ "CREATERREALNAME", "CREATERREALNAME" },
				{ "CREATEREMAIL", "CREATEREMAIL" },
				{ "CREATERPHONE", "CREATERTEL" },
				{ "CREATERDESC", "CREATERDESC" },
				{ "CREATERPROGRAM", "CREATERPROGRAM" },
				{ "CREATEREX", "CREATEREX" },
				{ "CREATERTEAM", "CREATERTEAM" },
				{ "CREATERMONEY", "CREATERMONEY" },
				{ "CREATERYOU", "CREATERYOUSHI|CREATERYOU" } };
		JSONObject reply = BackendServer.reply(1);
		for (String[] k : keys) reply.put(k[0], AreaProfile.pick(c, k[1]));
		return reply;
	}

	/**
	 * G066: USERID invites the maker ToID (status 0): 1 with its INVITATIONID; 2 when logged out,
	 * the content is blank, the maker is unknown or is the sender.
	 */
	static JSONObject invite(Request r) throws Exception {
		Store st = r.store();
		String user = r.str("USERID"), to = r.str("ToID");
		if (!AreaProfile.loggedIn(user) || r.str("INVITATIONDESC").length() == 0 || user.equals(to)
				|| st.find("creator", "CREATERID", to) == null) {
			return BackendServer.reply(2);
		}
		JSONObject inv = new JSONObject();
		int id = st.nextId("invitation", "INVITATIONID");
		inv.put("INVITATIONID", String.valueOf(id));
		inv.put("TYPEID", r.has("TYPEID") ? r.str("TYPEID") : "1");
		inv.put("CREATEID", user);
		inv.put("TOID", to);
		inv.put("INVITATIONPEOPLE", r.str("INVITATIONPEOPLE"));
		inv.put("INVITATIONTEL", r.str("INVITATIONTEL"));
		inv.put("INVITATIONNAME", r.str("INVITATIONDESC"));
		inv.put("INVITATIONNOTE", r.str("INVITATIONNOTE"));
		inv.put("CHULISTATUS", "0");
		inv.put("CHULISTATUSDESC", STATUS[0]);
		inv.put("CREATETIME", Store.now());
		st.table("invitation").add(inv);
		JSONObject reply = BackendServer.reply(1);
		reply.put("INVITATIONID", id);
		return reply;
	}

	/**
	 * C046: USERID's invitations, USERCLASS "1" sent, "2" received, newest first; TO* describe the
	 * invited maker, CREATENAME / CREATEIMG the sender.
	 */
	static JSONObject invitations(Request r) throws Exception {
		Store st = r.store();
		String side = "2".equals(r.str("USERCLASS")) ? "TOID" : "CREATEID";
		JSONArray list = new JSONArray();
		for (JSONObject inv : Store.sorted(st.where("invitation", side, r.str("USERID")), "CREATETIME", true)) {
			String to = inv.optString("TOID"), from = inv.optString("CREATEID");
			JSONObject c = st.find("creator", "CREATERID", to);
			JSONObject item = new JSONObject();
			for (String k : new String[] { "INVITATIONID", "CREATEID", "TOID", "CREATETIME", "CHULISTATUS",
					"CHULISTATUSDESC", "INVITATIONNAME", "INVITATIONPEOPLE", "INVITATIONTEL" }) {
				item.put(k, inv.optString(k));
			}
			item.put("CREATENAME", name(st, from));
			item.put("CREATEIMG", r.url(img(st, from)));
			item.put("TONAME", name(st, to));
			item.put("TOSEX", sex(AreaProfile.pick(c, "CREATERSEX")));
			item.put("TOAGE", age(AreaProfile.pick(c, "CREATERBIRTH")));
			item.put("TOADDRESS", AreaProfile.pick(c, "CREATERCITY|CREATERADDRESS"));
			item.put("TOCONG", AreaProfile.pick(c, "CREATERJINGYANNAME"));
			item.put("TOXUELI", AreaProfile.pick(c, "CREATERXUELINAME|EDUCATIONNAME"));
			item.put("TOIMG", r.url(img(st, to)));
			item.put("INVITATIONMONEY", AreaProfile.pick(c, "CREATERMONEY"));
			list.put(item);
		}
		JSONObject reply = BackendServer.reply(1);
		reply.put("List", list);
		return reply;
	}

	/** C047: the invited USERID accepts (OPERID 1) or refuses (2) a pending invitation: 1; else 2. */
	static JSONObject answer(Request r) throws Exception {
		JSONObject inv = r.store().find("invitation", "INVITATIONID", r.str("INVITATIONID"));
		int op = r.integer("OPERID", 0);
		if (inv == null || !inv.optString("TOID").equals(r.str("USERID")) || !"0".equals(inv.optString("CHULISTATUS"))
				|| op < 1 || op > 2) {
			return BackendServer.reply(2);
		}
		inv.put("CHULISTATUS", String.valueOf(op));
		inv.put("CHULISTATUSDESC", STATUS[op]);
		return BackendServer.reply(1);
	}

	/** C048: the invited maker's contact, for the sender USERID of an accepted invitation: 1; else 2. */
	static JSONObject contact(Request r) throws Exception {
		Store st = r.store();
		JSONObject inv = st.find("invitation", "INVITATIONID", r.str("INVITATIONID"));
		if (inv == null || !inv.optString("CREATEID").equals(r.str("USERID")) || !"1".equals(inv.optString("CHULISTATUS"))) {
			return BackendServer.reply(2);
		}
		String to = inv.optString("TOID");
		JSONObject c = st.find("creator", "CREATERID", to);
		JSONObject u = st.find("user", "USERID", to);
		JSONObject reply = BackendServer.reply(1);
		reply.put("TONAME", name(st, to));
		String phone = AreaProfile.pick(c, "CREATERTEL");
		reply.put("TOPHONE", phone.length() > 0 ? phone : AreaProfile.pick(u, "USERTEL"));
		reply.put("TOQQ", AreaProfile.pick(c, "CREATERQQ"));
		String mail = AreaProfile.pick(c, "CREATEREMAIL");
		reply.put("TOEMAIL", mail.length() > 0 ? mail : AreaProfile.pick(u, "USERMAIL"));
		reply.put("TOSINA", AreaProfile.pick(c, "CREATERSINA"));
		reply.put("TOIMG", r.url(img(st, to)));
		return reply;
	}

	/**
	 * U060: the inbox messages of USERID in category XIAOXITYPEID, newest first, paged by
	 * PAGESIZE / CURRENTPAGE; the page's messages become read. Recode 0 when there are none.
	 */
	static JSONObject inbox(Request r) throws Exception {
		Store st = r.store();
		List<JSONObject> rows = Store.where(st.where("inbox", "USERID", r.str("USERID")), "XIAOXITYPEID", r.str("XIAOXITYPEID"));
		JSONArray list = new JSONArray();
		for (JSONObject m : Store.page(Store.sorted(rows, "XIAOXIID", true), r.integer("CURRENTPAGE", 1), r.integer("PAGESIZE", 20))) {
			JSONObject item = Store.copy(m);
			item.put("XIAOXIID", m.optInt("XIAOXIID"));
			item.put("XIAOXITYPEID", m.optInt("XIAOXITYPEID"));
			item.put("XIAOXIICON", r.url(m.optString("XIAOXIICON")));
			list.put(item);
			m.put("XIAOXISTATUS_JIE", "1");
		}
		JSONObject reply = BackendServer.reply(rows.isEmpty() ? 0 : 1);
		reply.put("TotalNum", rows.size());
		reply.put("List", list);
		return reply;
	}
}
