// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activities and tickets (活动). Tables: "activity" (ACTIVITYTYPEID / ACTIVITYTYPEID2 category and
 * sub-category, ACTIVITYCITY / ACTIVITYCOUNTRY names, ACTIVITYJING / ACTIVITYWEI coordinates,
 * ACTIVITYPEOPLENUM, IS_TUI), "ticket" (per activity, TICKETNUM on sale), "activity_order" (sign-ups
 * with a ticket; ACTIVITYORDERSTATUS "1" paid, "0" unpaid), dictionaries "dict_activity_type"
 * (A033), "dict_city" (A033_2), "dict_activity_time" / "dict_activity_people" (A034 USERCLASS 2 / 3).
 * Codes not in the app's tree, used by its activity detail and ticket order screens:
 * A036 activity detail {USERID, ACTIVITYID} → the activity, its TICKETLIST and IS_SHOU (collected);
 * A037 sign up with a ticket {USERID, ACTIVITYID, TICKETID, USERPEOPLE, USERTEL, USEREMAIL,
 * ACTIVITYREPORTHANGYE, ACTIVITYREPORTCOMPANY, ACTIVITYREPORTZHIWEI, ACTIVITYREPORTMESSAGE} →
 * ACTIVITYORDERID, ACTIVITYORDERCODE, ACTIVITYORDERSTATUS (a free ticket is paid at once);
 * Recode 2 logged out / unknown ticket / no name or phone, 3 sold out;
 * A139 WeChat paid a sign-up, sent by the WeChat pay result screen once WeChat answers paid
 * {USERID, ACTIVITYORDERID} → the sign-up is paid (ACTIVITYORDERSTATUS "1"); Recode 2 no such
 * sign-up of the user.
 */
class AreaActivities {

	static void register(BackendServer s) {
		s.on("A033", AreaActivities::types);
		s.on("A033_2", AreaActivities::cities);
		s.on("A034", AreaActivities::selector);
		s.on("A035", AreaActivities::list);
		s.on("A035_2", AreaActivities::list);
		s.on("A036", AreaActivities::detail);
		s.on("A037", AreaActivities::signUp);
		s.on("A038_2", AreaActivities::orders);
		s.on("A039_3", AreaActivities::deleteOrder);
		s.on("A054", AreaActivities::orderDetail);
		s.on("A139", AreaActivities::paid);
	}

	/** One A033/A033_2 entry; ListXiao is always sent. */
	static JSONObject entry(Object id, String name, int num, JSONArray xiao) throws Exception {
		JSONObject o = new JSONObject();
		o.put("ACTIVITYTYPEID", id);
		o.put("ACTIVITYTYPENAME", name);
		o.put("ACTIVITYNUM", String.valueOf(num));
		o.put("IS_BIAO", "0");
		o.put("ListXiao", xiao);
		return o;
	}

	/** A033: "全部" first, then each category with its sub-categories ("全部" of the category first), with counts. */
	static JSONObject types(Request r) throws Exception {
		Store st = r.store();
		List<JSONObject> acts = st.table("activity");
		JSONArray da = new JSONArray();
		da.put(entry(0, "全部", acts.size(), new JSONArray()));
		for (JSONObject t : st.where("dict_activity_type", "PARENTID", "0")) {
			String id = t.optString("ACTIVITYTYPEID");
			int num = Store.where(acts, "ACTIVITYTYPEID", id).size();
			JSONArray xiao = new JSONArray();
			xiao.put(entry(0, "全部", num, new JSONArray()));
			for (JSONObject sub : st.where("dict_activity_type", "PARENTID", id)) {
				String subId = sub.optString("ACTIVITYTYPEID");
				xiao.put(entry(Integer.parseInt(subId), sub.optString("ACTIVITYTYPENAME"),
						Store.where(acts, "ACTIVITYTYPEID2", subId).size(), new JSONArray()));
			}
			da.put(entry(Integer.parseInt(id), t.optString("ACTIVITYTYPENAME"), num, xiao));
		}
		JSONObject reply = BackendServer.reply(1);
		reply.put("ListDa", da);
		return reply;
	}

	/** A033_2: "全部" first, then each city with its districts, with counts (ids are dict_city CITYID). */
	static JSONObject cities(Request r) throws Exception {
		Store st = r.store();
		List<JSONObject> acts = st.table("activity");
		JSONArray da = new JSONArray();
		da.put(entry("0", "全部", acts.size(), new JSONArray()));
		for (JSONObject c : st.where("dict_city", "PARENTID", "0")) {
			String name = c.optString("CITYNAME");
			List<JSONObject> inCity = Store.where(acts, "ACTIVITYCITY", name);
			JSONArray xiao = new JSONArray();
			for (JSONObject d : st.where("dict_city", "PARENTID", c.optString("CITYID"))) {
				xiao.put(entry(d.optString("CITYID"), d.optString("CITYNAME"),
						Store.where(inCity, "ACTIVITYCOUNTRY", d.optString("CITYNAME")).size(), new JSONArray()));
			}
			da.put(entry(c.optString("CITYID"), name, inCity.size(), xiao));
		}
		JSONObject reply = BackendServer.reply(1);
		reply.put("ListDa", da);
		return reply;
	}

	/** A034: USERCLASS 2 the time ranges, 3 the people ranges, each with the number of activities in it. */
	static JSONObject selector(Request r) throws Exception {
		String table = "2".equals(r.str("USERCLASS")) ? "dict_activity_time" : "3".equals(r.str("USERCLASS")) ? "dict_activity_people" : null;
		if (table == null) return BackendServer.reply(2);
		JSONArray list = new JSONArray();
		for (JSONObject d : r.store().table(table)) {
			int num = 0;
			for (JSONObject a : r.store().table("activity")) {
				if (inRange(a, d, table)) num++;
			}
			JSONObject item = new JSONObject();
			item.put("ListID", d.optString("ListID"));
			item.put("ListName", d.optString("ListName"));
			item.put("ListNum", String.valueOf(num));
			item.put("IS_BIAO", "0");
			list.put(item);
		}
		JSONObject reply = BackendServer.reply(1);
		reply.put("List", list);
		return reply;
	}

	/** Whether the activity falls in a time range (start day DAYFROM..DAYTO days from today) or a people range. */
	static boolean inRange(JSONObject a, JSONObject range, String table) {
		if ("0".equals(range.optString("ListID"))) return true;
		if (table.equals("dict_activity_time")) {
			String start = a.optString("ACTIVITYSTARTTIME");
			if (start.length() < 10) return false;
			LocalDate day = LocalDate.parse(start.substring(0, 10)), today = LocalDate.now();
			return !day.isBefore(today.plusDays(range.optInt("DAYFROM"))) && !day.isAfter(today.plusDays(range.optInt("DAYTO")));
		}
		int n = a.optInt("ACTIVITYPEOPLENUM");
		return n >= range.optInt("MINNUM") && n <= range.optInt("MAXNUM");
	}

	/** The activity's tickets. */
	static List<JSONObject> tickets(Store st, String activityId) {
		return st.where("ticket", "ACTIVITYID", activityId);
	}

	/** Tickets of this kind still on sale: TICKETNUM less the sign-ups holding one. */
	static int ticketsLeft(Store st, JSONObject ticket) {
		return Math.max(0, ticket.optInt("TICKETNUM") - st.where("activity_order", "TICKETID", ticket.optString("TICKETID")).size());
	}

	/** The lowest ticket price, -1 when the activity sells no tickets. */
	static int lowestPrice(Store st, String activityId) {
		int min = -1;
		for (JSONObject t : tickets(st, activityId)) {
			int p = t.optInt("TICKETPRICE");
			if (min < 0 || p < min) min = p;
		}
		return min;
	}

	/** Tickets left over all kinds, -1 when the activity sells no tickets. */
	static int activityTicketsLeft(Store st, String activityId) {
		List<JSONObject> ts = tickets(st, activityId);
		if (ts.isEmpty()) return -1;
		int left = 0;
		for (JSONObject t : ts) left += ticketsLeft(st, t);
		return left;
	}

	/** The name of a dict_city id ("0" or unknown: null, no filter). */
	static String placeName(Store st, String id) {
		JSONObject c = "0".equals(id) || id.length() == 0 ? null : st.find("dict_city", "CITYID", id);
		return c == null ? null : c.optString("CITYNAME");
	}

	/** Distance in km on a sphere between two (latitude, longitude) points. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 12742 * Math.asin(Math.sqrt(h));
	}

	/**
	 * A035 / A035_2: activities filtered by keyword (Swheres in title or description), category
	 * (STypeID, STypeID2), city and district (SAddress, SCountry), time (STime) and people (SPeople)
	 * ranges, free (IS_Free: lowest price 0 or no tickets) and recommended (IS_Tui); nearest first
	 * from (Wei, Jing) when a location is sent, else by start time; paged by PageSize / CurrentPage.
	 */
	static JSONObject list(Request r) throws Exception {
		final Store st = r.store();
		String key = r.str("Swheres"), type = r.str("STypeID"), type2 = r.str("STypeID2");
		String city = placeName(st, r.str("SAddress")), country = placeName(st, r.str("SCountry"));
		JSONObject time = st.find("dict_activity_time", "ListID", r.str("STime"));
		JSONObject people = st.find("dict_activity_people", "ListID", r.str("SPeople"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject a : new ArrayList<JSONObject>(st.table("activity"))) {
			String id = a.optString("ACTIVITYID");
			if (key.length() > 0 && !a.optString("ACTIVITYTITTLE").contains(key) && !a.optString("ACTIVITYDESC").contains(key)) continue;
			if (!"0".equals(type) && type.length() > 0 && !a.optString("ACTIVITYTYPEID").equals(type)) continue;
			if (!"0".equals(type2) && type2.length() > 0 && !a.optString("ACTIVITYTYPEID2").equals(type2)) continue;
			if (city != null && !a.optString("ACTIVITYCITY").equals(city)) continue;
			if (country != null && !a.optString("ACTIVITYCOUNTRY").equals(country)) continue;
			if (time != null && !inRange(a, time, "dict_activity_time")) continue;
			if (people != null && !inRange(a, people, "dict_activity_people")) continue;
			if ("1".equals(r.str("IS_Free")) && lowestPrice(st, id) > 0) continue;
			if ("1".equals(r.str("IS_Tui")) && !"1".equals(a.optString("IS_TUI"))) continue;
			rows.add(a);
		}
		final double wei = r.has("Wei") ? r.data().optDouble("Wei", 0) : 0, jing = r.has("Jing") ? r.data().optDouble("Jing", 0) : 0;
		if (wei != 0 || jing != 0) {
			Collections.sort(rows, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(km(wei, jing, a.optDouble("ACTIVITYWEI"), a.optDouble("ACTIVITYJING")),
							km(wei, jing, b.optDouble("ACTIVITYWEI"), b.optDouble("ACTIVITYJING")));
				}
			});
		} else {
			rows = Store.sorted(rows, "ACTIVITYSTARTTIME", false);
		}
		JSONArray list = new JSONArray();
		for (JSONObject a : Store.page(rows, r.integer("CurrentPage", 1), r.integer("PageSize", 10))) {
			list.put(row(r, a));
		}
		JSONObject reply = BackendServer.reply(1);
		reply.put("TotalNum", rows.size());
		reply.put("List", list);
		return reply;
	}

	/** An activity as the lists and the detail show it. */
	static JSONObject row(Request r, JSONObject a) throws Exception {
		Store st = r.store();
		String id = a.optString("ACTIVITYID");
		JSONObject o = new JSONObject();
		o.put("ACTIVITYID", Integer.parseInt(id));
		for (String k : new String[] { "ACTIVITYTITTLE", "ACTIVITYDESC", "ACTIVITYTYPENAME", "ACTIVITYCITY", "ACTIVITYCOUNTRY",
				"ACTIVITYSTARTTIME", "ACTIVITYENDTIME", "ACTIVITYSCANCOUNT" }) {
			o.put(k, a.optString(k));
		}
		o.put("ACTIVITYIMG", r.url(a.optString("ACTIVITYIMG")));
		o.put("ACTIVITYYUCOUNT", activityTicketsLeft(st, id));
		o.put("ACTIVITYQIPRICE", lowestPrice(st, id));
		return o;
	}

	/** A036: the activity (its view count goes up by one), its tickets and whether the user collected it. */
	static JSONObject detail(Request r) throws Exception {
		Store st = r.store();
		JSONObject a = st.find("activity", "ACTIVITYID", r.str("ACTIVITYID"));
		if (a == null) return BackendServer.reply(2);
		synchronized (a) {
			a.put("ACTIVITYSCANCOUNT", String.valueOf(a.optInt("ACTIVITYSCANCOUNT") + 1));
		}
		JSONObject reply = row(r, a);
		reply.put("Recode", 1);
		reply.put("ACTIVITYADDRESS", a.optString("ACTIVITYADDRESS"));
		reply.put("SHOPNAME", a.optString("SHOPNAME"));
		reply.put("IS_SHOU", AreaProfile.collected(st, r.str("USERID"), 3, a.optString("ACTIVITYID")) != null ? "1" : "0");
		JSONArray list = new JSONArray();
		for (JSONObject t : tickets(st, a.optString("ACTIVITYID"))) {
			JSONObject o = new JSONObject();
			for (String k : new String[] { "TICKETID", "TICKETNAME", "TICKETPRICE", "TICKETPRICE_YUAN", "TICKETDESC" }) {
				o.put(k, t.optString(k));
			}
			o.put("TICKETYUCOUNT", ticketsLeft(st, t));
			list.put(o);
		}
		reply.put("TICKETLIST", list);
		return reply;
	}

	static final String[] FORM = { "USERPEOPLE", "USERTEL", "USEREMAIL", "ACTIVITYREPORTHANGYE", "ACTIVITYREPORTCOMPANY",
			"ACTIVITYREPORTZHIWEI", "ACTIVITYREPORTMESSAGE" };

	/** A037: a sign-up with one ticket; a free ticket is paid at once, else it waits for payment. */
	static JSONObject signUp(Request r) throws Exception {
		Store st = r.store();
		String user = r.str("USERID");
		JSONObject t = st.find("ticket", "TICKETID", r.str("TICKETID"));
		if (!AreaProfile.loggedIn(user) || t == null || !t.optString("ACTIVITYID").equals(r.str("ACTIVITYID"))
				|| r.str("USERPEOPLE").length() == 0 || r.str("USERTEL").length() == 0) {
			return BackendServer.reply(2);
		}
		JSONObject o = new JSONObject();
		synchronized (st) {
			if (ticketsLeft(st, t) <= 0) return BackendServer.reply(3);
			int id = st.nextId("activity_order", "ACTIVITYORDERID");
			o.put("ACTIVITYORDERID", String.valueOf(id));
			o.put("ACTIVITYORDERCODE", "HD" + Store.now().substring(0, 10).replace("-", "") + String.format("%04d", id));
			o.put("USERID", user);
			o.put("ACTIVITYID", t.optString("ACTIVITYID"));
			o.put("TICKETID", t.optString("TICKETID"));
			for (String k : FORM) o.put(k, r.str(k));
			o.put("ACTIVITYORDERSTATUS", t.optInt("TICKETPRICE") == 0 ? "1" : "0");
			o.put("ADDTIME", Store.now());
			st.table("activity_order").add(o);
		}
		JSONObject reply = BackendServer.reply(1);
		for (String k : new String[] { "ACTIVITYORDERID", "ACTIVITYORDERCODE", "ACTIVITYORDERSTATUS" }) reply.put(k, o.get(k));
		return reply;
	}

	/** A038_2: the user's sign-ups, newest first; USERCLASS 2 unpaid, 3 paid, else all; paged by PAGESIZE / CURRENTPAGE. */
	static JSONObject orders(Request r) throws Exception {
		Store st = r.store();
		if (!AreaProfile.loggedIn(r.str("USERID"))) {
			JSONObject reply = BackendServer.reply(2);
			reply.put("TotalNum", 0);
			return reply;
		}
		String cls = r.str("USERCLASS");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : Store.sorted(st.where("activity_order", "USERID", r.str("USERID")), "ACTIVITYORDERID", true)) {
			boolean paid = "1".equals(o.optString("ACTIVITYORDERSTATUS"));
			if ("2".equals(cls) && paid || "3".equals(cls) && !paid) continue;
			rows.add(o);
		}
		JSONArray list = new JSONArray();
		for (JSONObject o : Store.page(rows, r.integer("CURRENTPAGE", 1), r.integer("PAGESIZE", 20))) {
			JSONObject a = st.find("activity", "ACTIVITYID", o.optString("ACTIVITYID"));
			JSONObject t = st.find("ticket", "TICKETID", o.optString("TICKETID"));
			boolean paid = "1".equals(o.optString("ACTIVITYORDERSTATUS"));
			JSONObject item = new JSONObject();
			item.put("ACTIVITYID", o.optInt("ACTIVITYID"));
			item.put("ACTIVITYNAME", AreaProfile.pick(a, "ACTIVITYTITTLE"));
			item.put("ACTIVITYDESC", AreaProfile.pick(a, "ACTIVITYDESC"));
			item.put("ACTIVITYIMG", r.url(AreaProfile.pick(a, "ACTIVITYIMG")));
			item.put("SHOPNAME", AreaProfile.pick(a, "SHOPNAME"));
			item.put("ACTIVITYPEOPLE", o.optString("USERPEOPLE"));
			item.put("TEL", o.optString("USERTEL"));
			item.put("TICKETID", o.optString("TICKETID"));
			item.put("TICKETNAME", AreaProfile.pick(t, "TICKETNAME"));
			item.put("TICKETPRICE", AreaProfile.pick(t, "TICKETPRICE"));
			item.put("ACTIVITYORDERSTATUS", paid ? "1" : "0");
			item.put("ACTIVITYORDERSTATUSDESC", paid ? "待使用" : "待付款");
			item.put("ACTIVITYORDERID", o.optString("ACTIVITYORDERID"));
			list.put(item);
		}
		JSONObject reply = BackendServer.reply(1);
		reply.put("TotalNum", rows.size());
		reply.put("List", list);
		return reply;
	}

	/** A039_3: deletes the user's unpaid sign-up: "1" done, "2" no such sign-up of the user, "3" paid (cannot be deleted). */
	static JSONObject deleteOrder(Request r) throws Exception {
		Store st = r.store();
		JSONObject o = st.find("activity_order", "ACTIVITYORDERID", r.str("ACTIVITYORDERID"));
		JSONObject reply = new JSONObject();
		if (o == null || !o.optString("USERID").equals(r.str("USERID")) || !AreaProfile.loggedIn(r.str("USERID"))) {
			reply.put("Recode", "2");
		} else if ("1".equals(o.optString("ACTIVITYORDERSTATUS"))) {
			reply.put("Recode", "3");
		} else {
			st.table("activity_order").remove(o);
			reply.put("Recode", "1");
		}
		return reply;
	}

	/** A054: one sign-up of the user with its form, activity and ticket; GUANID is the activity id ("0" when it is gone). */
	static JSONObject orderDetail(Request r) throws Exception {
		Store st = r.store();
		JSONObject o = st.find("activity_order", "ACTIVITYORDERID", r.str("ACTIVITYORDERID"));
		if (o == null || !o.optString("USERID").equals(r.str("USERID"))) return BackendServer.reply(2);
		JSONObject a = st.find("activity", "ACTIVITYID", o.optString("ACTIVITYID"));
		JSONObject t = st.find("ticket", "TICKETID", o.optString("TICKETID"));
		JSONObject reply = BackendServer.reply(1);
		reply.put("ACTIVITYORDERCODE", o.optString("ACTIVITYORDERCODE"));
		reply.put("ACTIVITYORDERSTATUS", o.optString("ACTIVITYORDERSTATUS"));
		for (String k : FORM) reply.put(k, o.optString(k));
		reply.put("ACTIVITYNAME", AreaProfile.pick(a, "ACTIVITYTITTLE"));
		reply.put("ACTIVITYTIME", AreaProfile.pick(a, "ACTIVITYSTARTTIME"));
		reply.put("ACTIVITYENDTIME", AreaProfile.pick(a, "ACTIVITYENDTIME"));
		reply.put("ACTIVITYADDRESS", AreaProfile.pick(a, "ACTIVITYADDRESS"));
		reply.put("TICKETID", o.optString("TICKETID"));
		reply.put("TICKETNAME", AreaProfile.pick(t, "TICKETNAME"));
		reply.put("TICKETPRICE", AreaProfile.pick(t, "TICKETPRICE"));
		reply.put("GUANID", a == null ? "0" : a.optString("ACTIVITYID"));
		return reply;
	}

	/** A139: WeChat paid the user's sign-up: it is paid ("1"); 2 no such sign-up of the user. */
	static JSONObject paid(Request r) throws Exception {
		JSONObject o = r.store().find("activity_order", "ACTIVITYORDERID", r.str("ACTIVITYORDERID"));
		if (o == null || !o.optString("USERID").equals(r.str("USERID"))) return BackendServer.reply(2);
		o.put("ACTIVITYORDERSTATUS", "1");
		return BackendServer.reply(1);
	}
}
