// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Investors (投资方). An investor row is 1:1 with a user (INVESTORID is the user id): INVESTORNAME,
 * INVESTORORGID / INVESTORORGNAME, INVESTORIMG, INVESTORDESC, INVESTORLINGIDS (field ids "1,2")
 * and INVESTORLING (their names), INVESTORAREAID, INVESTORPROVINCE, INVESTORCITY, INVESTORCITY2,
 * INVESTORCOUNTRY, INVESTORADVANTAGE, INVESTORPROJECT, INVESTORIDEA, INVESTORPEOPLETEL,
 * INVESTOREMAIL, INVESTORHITS, ADDTIME. Cases: table "investor_case" {INVESTORCASEID,
 * INVESTORID, INVESTORCASENAME, INVESTORCASEIMG, INVESTORCASEPOST, INVESTORCASETIME,
 * INVESTORCASEDESC}. Filter lists: "dict_I080" rows {LIST, ListID, ListName}, ListID 0 is 全部.
 * I080 filter lists, I081 investors filtered and paged, I068 one investor, I069 an investor's cases.
 * I068 is a code of this replacement (ui.InvestorDetailActivity; the app's tree has no code for
 * it): request {InvestorID, USERID}; reply the investor's fields as ui.InvestorActivityAdapter
 * reads them (SCANVALUE hits, INVESTORSHOUNUM followers, INVESTORLIU* the message count and the
 * newest message of his board), IS_SHOU (USERID follows him) and CaseList. Each read counts a
 * hit. Recode 2 when there is no such investor.
 */
class AreaInvestors {

	static void register(BackendServer s) {
		s.on("I080", AreaInvestors::filters);
		s.on("I081", AreaInvestors::list);
		s.on("I068", AreaInvestors::detail);
		s.on("I069", AreaInvestors::cases);
	}

	/** True when the investor works in the field id (unset "", "0": any). */
	static boolean inField(JSONObject inv, String field) {
		return field.length() == 0 || "0".equals(field) || ("," + inv.optString("INVESTORLINGIDS") + ",").contains("," + field + ",");
	}

	/** I080: area, field and sort lists; ListNum counts the investors of each area / field. */
	static JSONObject filters(Request r) throws Exception {
		Store st = r.store();
		JSONObject reply = BackendServer.reply(1);
		for (JSONObject d : st.table("dict_I080")) {
			String list = d.optString("LIST");
			String id = d.optString("ListID");
			if (!reply.has(list)) reply.put(list, new JSONArray());
			JSONObject item = new JSONObject();
			item.put("ListID", id);
			item.put("ListName", d.optString("ListName"));
			int n = 0;
			for (JSONObject inv : st.table("investor")) {
				if ("AreaList".equals(list) ? AreaProjects.matches(id, inv, "INVESTORAREAID") : inField(inv, id)) n++;
			}
			item.put("ListNum", "AreaList".equals(list) || "LingList".equals(list) ? String.valueOf(n) : "");
			item.put("BIAO", "0");
			reply.getJSONArray(list).put(item);
		}
		return reply;
	}

	/**
	 * I081: investors by keyword Swheres (name, organisation, description, fields or a case
	 * name), field SLingID, area SAddress; SSort 0 by id, 1 newest, 2 most hits, 3 most cases;
	 * paged by PageSize / CurrentPage. Recode 2 when none match.
	 */
	static JSONObject list(Request r) throws Exception {
		Store st = r.store();
		String key = r.str("Swheres");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject inv : st.table("investor")) {
			boolean found = AreaProjects.holds(key, inv, "INVESTORNAME|INVESTORORGNAME|INVESTORDESC|INVESTORLING");
			for (JSONObject c : st.where("investor_case", "INVESTORID", inv.optString("INVESTORID"))) {
				found = found || c.optString("INVESTORCASENAME").contains(key);
			}
			if (found && inField(inv, r.str("SLingID")) && AreaProjects.matches(r.str("SAddress"), inv, "INVESTORAREAID")) {
				JSONObject row = Store.copy(inv);
				row.put("CASENUM", st.where("investor_case", "INVESTORID", inv.optString("INVESTORID")).size());
				rows.add(row);
			}
		}
		int sort = r.integer("SSort", 0);
		String[] by = { "INVESTORID", "ADDTIME", "INVESTORHITS", "CASENUM" };
		rows = Store.sorted(rows, by[sort >= 0 && sort < by.length ? sort : 0], sort != 0);
		JSONArray list = new JSONArray();
		for (JSONObject inv : Store.page(rows, r.integer("CurrentPage", 1), r.integer("PageSize", 10))) {
			JSONObject item = new JSONObject();
			item.put("INVESTORID", inv.optInt("INVESTORID"));
			for (String f : new String[] { "INVESTORORGNAME", "INVESTORORGID", "INVESTORNAME", "INVESTORDESC", "INVESTORLING",
					"INVESTORPROVINCE", "INVESTORCITY2", "INVESTORCOUNTRY" }) {
				item.put(f, inv.optString(f));
			}
			item.put("INVESTORIMG", r.url(inv.optString("INVESTORIMG")));
			list.put(item);
		}
		JSONObject reply = BackendServer.reply(rows.isEmpty() ? 2 : 1);
		reply.put("TotalNum", rows.size());
		reply.put("List", list);
		return reply;
	}

	/** The investor's cases, newest first, in the I069 item shape. */
	static List<JSONObject> caseRows(Store st, String investor) {
		return Store.sorted(st.where("investor_case", "INVESTORID", investor), "INVESTORCASETIME", true);
	}

	static JSONObject caseItem(Request r, JSONObject c) throws Exception {
		JSONObject item = Store.copy(c);
		item.put("INVESTORCASEIMG", r.url(c.optString("INVESTORCASEIMG")));
		return item;
	}

	/** I068: one investor (see the top of this class). */
	static JSONObject detail(Request r) throws Exception {
		Store st = r.store();
		String user = r.str("USERID");
		JSONObject inv = st.find("investor", "INVESTORID", r.str("InvestorID"));
		if (inv == null) return AreaProjects.reply(2, "投资人不存在");
		String id = inv.optString("INVESTORID");
		inv.put("INVESTORHITS", String.valueOf(inv.optInt("INVESTORHITS") + 1));
		JSONObject reply = BackendServer.reply(1);
		for (String f : new String[] { "INVESTORNAME", "INVESTORORGNAME", "INVESTORDESC", "INVESTORLING", "INVESTORCITY",
				"INVESTORADVANTAGE", "INVESTORPROJECT", "INVESTORIDEA" }) {
			reply.put(f, inv.optString(f));
		}
		reply.put("INVESTORID", inv.optInt("INVESTORID"));
		reply.put("INVESTORIMG", r.url(inv.optString("INVESTORIMG")));
		reply.put("SCANVALUE", inv.optString("INVESTORHITS"));
		reply.put("INVESTORSHOUNUM", String.valueOf(Store.where(st.where("collection", "USERCOLLECTTYPE", "7"), "COLLECTID", id).size()));
		reply.put("IS_SHOU", AreaProfile.loggedIn(user) && AreaProfile.collected(st, user, 7, id) != null ? 1 : 0);
		List<JSONObject> board = new ArrayList<JSONObject>();
		for (JSONObject m : Store.where(st.where("message_board", "TYPEID", "4"), "TOID", id)) {
			if ("0".equals(m.optString("HUIID", "0"))) board.add(m);
		}
		board = Store.sorted(board, "MESSAGEID", true);
		JSONObject last = board.isEmpty() ? new JSONObject() : board.get(0);
		String author = last.optString("CREATEID");
		String[] by = AreaProjects.person(st, author, false);
		JSONObject u = st.find("user", "USERID", author);
		reply.put("INVESTORLIUNUM", String.valueOf(board.size()));
		reply.put("INVESTORLIUNICK", AreaProfile.pick(u, "USERNICK").length() > 0 ? AreaProfile.pick(u, "USERNICK") : by[0]);
		reply.put("INVESTORLIUIMG", r.url(by[1]));
		reply.put("INVESTORLIUTIME", last.optString("CREATETIME"));
		reply.put("INVESTORLIUDESC", last.optString("MESSAGEDESC"));
		JSONArray cases = new JSONArray();
		for (JSONObject c : caseRows(st, id)) cases.put(caseItem(r, c));
		reply.put("CaseList", cases);
		return reply;
	}

	/** I069: the investor's cases, newest first, paged by PageSize / CurrentPage. */
	static JSONObject cases(Request r) throws Exception {
		List<JSONObject> rows = caseRows(r.store(), r.str("InvestorID"));
		JSONArray list = new JSONArray();
		for (JSONObject c : Store.page(rows, r.integer("CurrentPage", 1), r.integer("PageSize", 10))) list.put(caseItem(r, c));
		JSONObject reply = BackendServer.reply(1);
		reply.put("TotalNum", rows.size());
		reply.put("CaseList", list);
		return reply;
	}
}
