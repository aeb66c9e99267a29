// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Projects (项目) and project requests.
 *
 * A project row names its owner in USERID. Project requests (table "project_request") are
 * {INVITATIONID, INVITATIONTYPE ("1" join, "2" invest, "3" deliver: the owner sends his project
 * to an investor), PROGRAMID, CREATEID (who filed it), INVESTORID (deliver only),
 * INVITATIONPEOPLE, INVITATIONTEL, INVITATIONNAME (message), CHULISTATUS ("0" pending, "1"
 * agreed, "2" rejected), CHULISTATUSDESC, JUJUEREASON, CREATETIME}.
 *
 * G130 files one; the app's tree has no code for it (the project detail's 我想加入 / 我要投资):
 * request {PROGRAMID, USERID, TYPEID "1" | "2" | "3", LIANXIPEOPLE, LIANXITEL, LIANXIMESSAGE,
 * INVESTORID (deliver)}; reply Recode 1 + INVITATIONID, 0 logged out, 2 + Remsg refused.
 * C046_2 lists them, C047_2 deletes / agrees / rejects, C048_2 gives the other side's contact,
 * C122 edits a pending one.
 *
 * G065 is a code of this replacement too (ui.ProjectDetailActivity's head; the app's tree has no
 * code for it): request {ProGramID, USERID}; reply the G079 fields plus PROGRAMDESC,
 * PROGRAMMONEY, PROGRAMHITS, OWNERID, IS_SHOU (USERID follows it), SHOUNUM and MESSAGENUM. Each
 * read counts a hit. Recode 2 when there is no such project.
 */
class AreaProjects {

	static void register(BackendServer s) {
		s.on("G130", AreaProjects::file);
		s.on("C046_2", AreaProjects::requests);
		s.on("C047_2", AreaProjects::act);
		s.on("C048_2", AreaProjects::contact);
		s.on("C122", AreaProjects::edit);
		s.on("G078", AreaProjects::filters);
		s.on("G078_2", AreaProjects::filters);
		s.on("G079", AreaProjects::list);
		s.on("G079_2", AreaProjects::list);
		s.on("G065", AreaProjects::detail);
		s.on("G064", AreaProjects::tabs);
		s.on("G064_2", AreaProjects::tabs);
		s.on("G106", AreaProjects::mine);
		s.on("G107", AreaProjects::delete);
		s.on("G121", AreaProjects::info);
		s.on("Y091", AreaProjects::test);
	}

	static final String[] STATUS = { "待处理", "已同意", "已拒绝" };

	/** A reply with Recode and Remsg. */
	static JSONObject reply(int recode, String msg) throws Exception {
		JSONObject o = BackendServer.reply(recode);
		o.put("Remsg", msg);
		return o;
	}

	/** The owner's user id of the request's project ("" when the project is gone). */
	static String owner(Store st, JSONObject q) {
		return AreaProfile.pick(st.find("project", "PROGRAMID", q.optString("PROGRAMID")), "USERID");
	}

	/**
	 * A person's name, picture, phone and email from the investor, creator and user rows of the
	 * user id (investor first or creator first); blanks where no row has the field.
	 */
	static String[] person(Store st, String userId, boolean investorFirst) {
		JSONObject inv = st.find("investor", "INVESTORID", userId);
		JSONObject cre = st.find("creator", "CREATERID", userId);
		JSONObject[] rows = { investorFirst ? inv : cre, investorFirst ? cre : inv, st.find("user", "USERID", userId) };
		String[][] keys = {
				{ "INVESTORNAME|INVESTORNICK", "INVESTORIMG", "INVESTORPEOPLETEL", "INVESTOREMAIL" },
				{ "CREATERNAME|CREATERNICK|CREATERREALNAME", "CREATERIMG", "CREATERTEL", "CREATEREMAIL" },
				{ "USERNICK|USERREALNAME", "USERIMG", "USERTEL", "USERMAIL" } };
		String[] out = { "", "", "", "" };
		for (int i = 0; i < out.length; i++) {
			for (JSONObject row : rows) {
				if (out[i].length() > 0 || row == null) continue;
				out[i] = AreaProfile.pick(row, keys[row == inv ? 0 : row == cre ? 1 : 2][i]);
			}
		}
		return out;
	}

	/** G130: files a join (1) / invest (2) request for a project, or the owner's delivery (3) to an investor. */
	static JSONObject file(Request r) throws Exception {
		Store st = r.store();
		String user = r.str("USERID");
		String type = r.str("TYPEID");
		if (!AreaProfile.loggedIn(user)) return reply(0, "未登录");
		JSONObject p = st.find("project", "PROGRAMID", r.str("PROGRAMID"));
		if (p == null) return reply(2, "项目不存在");
		if (!type.matches("[123]")) return reply(2, "类型错误");
		boolean deliver = "3".equals(type);
		String investor = deliver ? r.str("INVESTORID") : "";
		if (deliver != user.equals(p.optString("USERID"))) return reply(2, deliver ? "只能投递自己的项目" : "不能申请自己的项目");
		if (deliver && st.find("investor", "INVESTORID", investor) == null) return reply(2, "投资人不存在");
		if (!deliver && (r.str("LIANXIPEOPLE").length() == 0 || r.str("LIANXITEL").length() == 0)) {
			return reply(2, "请填写联系人和电话");
		}
		for (JSONObject q : Store.where(st.where("project_request", "PROGRAMID", p.optString("PROGRAMID")), "CREATEID", user)) {
			if (type.equals(q.optString("INVITATIONTYPE")) && investor.equals(q.optString("INVESTORID"))
					&& "0".equals(q.optString("CHULISTATUS"))) {
				return reply(2, "已提交，请等待处理");
			}
		}
		JSONObject q = new JSONObject();
		int id = st.nextId("project_request", "INVITATIONID");
		q.put("INVITATIONID", id);
		q.put("INVITATIONTYPE", type);
		q.put("PROGRAMID", p.optString("PROGRAMID"));
		q.put("CREATEID", user);
		q.put("INVESTORID", investor);
		q.put("INVITATIONPEOPLE", r.str("LIANXIPEOPLE"));
		q.put("INVITATIONTEL", r.str("LIANXITEL"));
		q.put("INVITATIONNAME", r.str("LIANXIMESSAGE"));
		q.put("CHULISTATUS", "0");
		q.put("CHULISTATUSDESC", STATUS[0]);
		q.put("JUJUEREASON", "");
		q.put("CREATETIME", Store.now());
		st.table("project_request").add(q);
		JSONObject reply = reply(1, "提交成功");
		reply.put("INVITATIONID", id);
		return reply;
	}

	/**
	 * C046_2, by USERCLASS: 3 my join requests, 4 my invest intents, 5 deliveries to me (investor);
	 * for my project PROGRAMID (0 or none: all my projects) 6 join requests, 7 invest intents, 8
	 * its deliveries. Newest first, paged by PAGESIZE / CURRENTPAGE. TO* is the project, for 8 the
	 * investor; CREATE* is who filed it.
	 */
	static JSONObject requests(Request r) throws Exception {
		Store st = r.store();
		String user = r.str("USERID");
		int cls = r.integer("USERCLASS", 0);
		String pid = r.str("PROGRAMID");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (AreaProfile.loggedIn(user) && cls >= 3 && cls <= 8) {
			String type = String.valueOf(cls <= 5 ? cls - 2 : cls - 5);
			for (JSONObject q : st.where("project_request", "INVITATIONTYPE", type)) {
				boolean mine;
				if (cls == 3 || cls == 4) mine = user.equals(q.optString("CREATEID"));
				else if (cls == 5) mine = user.equals(q.optString("INVESTORID"));
				else mine = user.equals(owner(st, q)) && (pid.length() == 0 || "0".equals(pid) || pid.equals(q.optString("PROGRAMID")));
				if (mine) rows.add(q);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject q : Store.page(Store.sorted(rows, "INVITATIONID", true), r.integer("CURRENTPAGE", 1), r.integer("PAGESIZE", 10))) {
			JSONObject item = Store.copy(q);
			JSONObject p = st.find("project", "PROGRAMID", q.optString("PROGRAMID"));
			if (cls == 8) {
				String[] inv = person(st, q.optString("INVESTORID"), true);
				item.put("TOID", q.optString("INVESTORID"));
				item.put("TONAME", inv[0]);
				item.put("TOIMG", r.url(inv[1]));
				item.put("TODESC", AreaProfile.pick(st.find("investor", "INVESTORID", q.optString("INVESTORID")), "INVESTORDESC"));
			} else {
				item.put("TOID", q.optString("PROGRAMID"));
				item.put("TONAME", AreaProfile.pick(p, "PROGRAMNAME"));
				item.put("TOIMG", r.url(AreaProfile.pick(p, "PROGRAMIMG")));
				item.put("TODESC", AreaProfile.pick(p, "PROGRAMDESCJIAN|PROGRAMDESC"));
			}
			String[] by = person(st, q.optString("CREATEID"), "2".equals(q.optString("INVITATIONTYPE")));
			item.put("CREATENAME", by[0].length() > 0 ? by[0] : q.optString("INVITATIONPEOPLE"));
			item.put("CREATEIMG", r.url(by[1]));
			list.put(item);
		}
		JSONObject reply = BackendServer.reply(1);
		reply.put("TotalNum", rows.size());
		reply.put("List", list);
		return reply;
	}

	/**
	 * C047_2: OPERID 0 withdraws (deletes) a request its filer made; 1 agrees, 2 rejects with
	 * JUJUEREASON a pending one addressed to USERID (the project owner; for a delivery the
	 * investor). USERCLASS is not needed: the record tells the sides. 1 done, 2 + Remsg refused.
	 */
	static JSONObject act(Request r) throws Exception {
		Store st = r.store();
		String user = r.str("USERID");
		int op = r.integer("OPERID", -1);
		JSONObject q = st.find("project_request", "INVITATIONID", r.str("INVITATIONID"));
		if (q == null || !AreaProfile.loggedIn(user)) return reply(2, "记录不存在");
		if (op == 0) {
			if (!user.equals(q.optString("CREATEID"))) return reply(2, "无权删除");
			st.table("project_request").remove(q);
			return reply(1, "删除成功");
		}
		String decides = "3".equals(q.optString("INVITATIONTYPE")) ? q.optString("INVESTORID") : owner(st, q);
		if ((op != 1 && op != 2) || !user.equals(decides)) return reply(2, "无权操作");
		if (!"0".equals(q.optString("CHULISTATUS"))) return reply(2, "已处理");
		q.put("CHULISTATUS", String.valueOf(op));
		q.put("CHULISTATUSDESC", STATUS[op]);
		q.put("JUJUEREASON", op == 2 ? r.str("JUJUEREASON") : "");
		return reply(1, STATUS[op]);
	}

	/**
	 * C048_2: the other side's TONAME / TOPHONE / TOEMAIL of an agreed request USERID is a side
	 * of: the project owner (project contact name first), the filer (the form's name and phone
	 * first) or the investor of a delivery. 0 no such record, 2 not a side or not agreed.
	 */
	static JSONObject contact(Request r) throws Exception {
		Store st = r.store();
		String user = r.str("USERID");
		JSONObject q = st.find("project_request", "INVITATIONID", r.str("INVITATIONID"));
		if (q == null) return reply(0, "信息不存在");
		boolean deliver = "3".equals(q.optString("INVITATIONTYPE"));
		String owner = owner(st, q);
		String filer = q.optString("CREATEID");
		String investor = q.optString("INVESTORID");
		String other;
		if (deliver) other = user.equals(owner) || user.equals(filer) ? investor : user.equals(investor) ? owner : null;
		else other = user.equals(filer) ? owner : user.equals(owner) ? filer : null;
		if (other == null || !AreaProfile.loggedIn(user) || !"1".equals(q.optString("CHULISTATUS"))) return reply(2, "查询失败");
		String[] p = person(st, other, deliver ? other.equals(investor) : other.equals(filer) && "2".equals(q.optString("INVITATIONTYPE")));
		String name = p[0], tel = p[2];
		if (other.equals(owner)) {
			String people = AreaProfile.pick(st.find("project", "PROGRAMID", q.optString("PROGRAMID")), "PROGRAMPEOPLENAME");
			if (people.length() > 0) name = people;
		} else if (!deliver) {
			if (q.optString("INVITATIONPEOPLE").length() > 0) name = q.optString("INVITATIONPEOPLE");
			if (q.optString("INVITATIONTEL").length() > 0) tel = q.optString("INVITATIONTEL");
		}
		JSONObject reply = reply(1, "");
		reply.put("TONAME", name);
		reply.put("TOPHONE", tel);
		reply.put("TOEMAIL", p[3]);
		return reply;
	}

	/** C122: the filer edits a pending request's LIANXIPEOPLE / LIANXITEL / LIANXIMESSAGE: 1, 0 logged out, 2 + Remsg. */
	static JSONObject edit(Request r) throws Exception {
		Store st = r.store();
		String user = r.str("USERID");
		if (!AreaProfile.loggedIn(user)) return reply(0, "未登录");
		String id = r.has("INVATIONID") ? r.str("INVATIONID") : r.str("INVITATIONID");
		JSONObject q = st.find("project_request", "INVITATIONID", id);
		if (q == null || !user.equals(q.optString("CREATEID"))) return reply(2, "记录不存在");
		if (!"0".equals(q.optString("CHULISTATUS"))) return reply(2, "已处理，不能修改");
		if (r.str("LIANXIPEOPLE").length() == 0 || r.str("LIANXITEL").length() == 0) return reply(2, "请填写联系人和电话");
		q.put("INVITATIONPEOPLE", r.str("LIANXIPEOPLE"));
		q.put("INVITATIONTEL", r.str("LIANXITEL"));
		q.put("INVITATIONNAME", r.str("LIANXIMESSAGE"));
		return reply(1, "修改成功");
	}

	/*
	 * Browsing and owning projects. A project row: PROGRAMID, USERID (owner), PROGRAMNAME,
	 * PROGRAMDESCJIAN, PROGRAMDESC, PROGRAMCONTENT (HTML), PROGRAMIMG, PROGRAMSTAGE (1..4) and
	 * PROGRAMSTAGENAME, PROGRAMLINGID and PROGRAMLING (field), PROGRAMAREAID, PROGRAMPROVICE,
	 * PROGRAMCITY, PROGRAMCONTRY, PROGRAMPEOPLENAME (contact), PROGRAMSTATUS ("0" pending, "1"
	 * approved, "2" rejected: only approved ones are listed), PROGRAMMONEY (financing target),
	 * PROGRAMHITS, PROGRAMFILESTATUS, ADDTIME. Its attachments (project_file, served by GET under
	 * /file/), team (project_team) and milestones (project_milestone) name it in PROGRAMID. The
	 * filter lists are "dict_G078" rows {LIST, ListID, ListName}; ListID 0 is 全部.
	 */

	static final String[] PROJECT_STATUS = { "待审核", "已通过", "已拒绝" };

	/** G078 / G078_2: the filter lists (G078_2 only needs JieList); ListNum counts the approved projects of each entry. */
	static JSONObject filters(Request r) throws Exception {
		Store st = r.store();
		JSONObject reply = BackendServer.reply(1);
		String[][] counted = { { "AreaList", "PROGRAMAREAID" }, { "LingList", "PROGRAMLINGID" }, { "JieList", "PROGRAMSTAGE" } };
		for (JSONObject d : st.table("dict_G078")) {
			String list = d.optString("LIST");
			if (!reply.has(list)) reply.put(list, new JSONArray());
			JSONObject item = new JSONObject();
			item.put("ListID", d.optString("ListID"));
			item.put("ListName", d.optString("ListName"));
			String num = "";
			for (String[] c : counted) {
				if (!c[0].equals(list)) continue;
				int n = 0;
				for (JSONObject p : approved(st)) {
					if ("0".equals(d.optString("ListID")) || d.optString("ListID").equals(p.optString(c[1]))) n++;
				}
				num = String.valueOf(n);
			}
			item.put("ListNum", num);
			item.put("BIAO", "0");
			reply.getJSONArray(list).put(item);
		}
		return reply;
	}

	/** The approved projects. */
	static List<JSONObject> approved(Store st) {
		return st.where("project", "PROGRAMSTATUS", "1");
	}

	/** True when the filter value is unset ("", "0") or equals the row's field. */
	static boolean matches(String filter, JSONObject row, String field) {
		return filter.length() == 0 || "0".equals(filter) || filter.equals(row.optString(field));
	}

	/** True when the keyword is blank or one of the fields holds it. */
	static boolean holds(String keyword, JSONObject row, String fields) {
		if (keyword.length() == 0) return true;
		for (String f : fields.split("\\|")) {
			if (row.optString(f).contains(keyword)) return true;
		}
		return false;
	}

	/** Sorted by SSort: 0 newest id first, 1 newest ADDTIME, 2 most hits, 3 largest financing target. */
	static List<JSONObject> sortProjects(List<JSONObject> rows, int sort) {
		String[] by = { "PROGRAMID", "ADDTIME", "PROGRAMHITS", "PROGRAMMONEY" };
		return Store.sorted(rows, by[sort >= 0 && sort < by.length ? sort : 0], true);
	}

	/**
	 * G079 / G079_2: approved projects by keyword Swheres, field SLingID, area SAddress, stage
	 * SStage, sorted by SSort, paged by PageSize / CurrentPage. G079 answers Recode 2 when none match.
	 */
	static JSONObject list(Request r) throws Exception {
		Store st = r.store();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : approved(st)) {
			if (holds(r.str("Swheres"), p, "PROGRAMNAME|PROGRAMDESCJIAN|PROGRAMDESC|PROGRAMLING")
					&& matches(r.str("SLingID"), p, "PROGRAMLINGID") && matches(r.str("SAddress"), p, "PROGRAMAREAID")
					&& matches(r.str("SStage"), p, "PROGRAMSTAGE")) {
				rows.add(p);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject p : Store.page(sortProjects(rows, r.integer("SSort", 0)), r.integer("CurrentPage", 1), r.integer("PageSize", 10))) {
			JSONObject item = new JSONObject();
			item.put("PROGRAMID", p.optInt("PROGRAMID"));
			for (String f : new String[] { "PROGRAMNAME", "PROGRAMDESCJIAN", "PROGRAMSTAGENAME", "PROGRAMPROVICE", "PROGRAMCITY",
					"PROGRAMCONTRY", "PROGRAMLING" }) {
				item.put(f, p.optString(f));
			}
			item.put("PROGRAMIMG", r.url(p.optString("PROGRAMIMG")));
			list.put(item);
		}
		JSONObject reply = BackendServer.reply(rows.isEmpty() && "G079".equals(r.code()) ? 2 : 1);
		reply.put("TotalNum", rows.size());
		reply.put("List", list);
		return reply;
	}

	/** A project anyone may see (approved), or one of USERID's own; null otherwise. */
	static JSONObject visible(Store st, String id, String user) {
		JSONObject p = st.find("project", "PROGRAMID", id);
		if (p == null) return null;
		return "1".equals(p.optString("PROGRAMSTATUS")) || user.equals(p.optString("USERID")) ? p : null;
	}

	/** G065: one project (see the top of this class). */
	static JSONObject detail(Request r) throws Exception {
		Store st = r.store();
		String user = r.str("USERID");
		JSONObject p = visible(st, r.str("ProGramID"), user);
		if (p == null) return reply(2, "项目不存在");
		p.put("PROGRAMHITS", String.valueOf(p.optInt("PROGRAMHITS") + 1));
		String id = p.optString("PROGRAMID");
		JSONObject reply = BackendServer.reply(1);
		for (String f : new String[] { "PROGRAMNAME", "PROGRAMDESCJIAN", "PROGRAMDESC", "PROGRAMSTAGENAME", "PROGRAMLING",
				"PROGRAMPROVICE", "PROGRAMCITY", "PROGRAMCONTRY", "PROGRAMMONEY", "PROGRAMHITS" }) {
			reply.put(f, p.optString(f));
		}
		reply.put("PROGRAMID", p.optInt("PROGRAMID"));
		reply.put("PROGRAMIMG", r.url(p.optString("PROGRAMIMG")));
		reply.put("OWNERID", p.optString("USERID"));
		reply.put("IS_SHOU", AreaProfile.loggedIn(user) && AreaProfile.collected(st, user, 5, id) != null ? 1 : 0);
		reply.put("SHOUNUM", Store.where(st.where("collection", "USERCOLLECTTYPE", "5"), "COLLECTID", id).size());
		reply.put("MESSAGENUM", Store.where(st.where("message_board", "TYPEID", "2"), "TOID", id).size());
		return reply;
	}

	/**
	 * G064 / G064_2: a project's contact, content, attachments, team and milestones. The
	 * attachments (FileList) go only to its owner and to investors (users with an investor row);
	 * TeamList and GroupList always come, maybe empty. Recode 2 when there is no such project.
	 */
	static JSONObject tabs(Request r) throws Exception {
		Store st = r.store();
		String user = r.str("USERID");
		JSONObject p = visible(st, r.str("ProGramID"), user);
		if (p == null) return reply(2, "项目不存在");
		String id = p.optString("PROGRAMID");
		boolean files = AreaProfile.loggedIn(user) && (user.equals(p.optString("USERID")) || st.find("investor", "INVESTORID", user) != null);
		JSONObject reply = BackendServer.reply(1);
		reply.put("PROGRAMPEOPLENAME", p.optString("PROGRAMPEOPLENAME"));
		reply.put("PROGRAMCONTENT", p.optString("PROGRAMCONTENT"));
		reply.put("PROGRAMFILESTATUS", files ? p.optInt("PROGRAMFILESTATUS") : 0);
		JSONArray fileList = new JSONArray();
		for (JSONObject f : files ? Store.sorted(st.where("project_file", "PROGRAMID", id), "PROGRAMFILEID", false) : new ArrayList<JSONObject>()) {
			JSONObject item = new JSONObject();
			item.put("PROGRAMFILEID", f.optInt("PROGRAMFILEID"));
			item.put("PROGRAMFILENAME", f.optString("PROGRAMFILENAME"));
			item.put("PROGRAMFILEFILE", r.url(f.optString("PROGRAMFILEFILE")));
			item.put("PROGRAMFILETYPEID", f.optString("PROGRAMFILETYPEID"));
			fileList.put(item);
		}
		JSONArray team = new JSONArray();
		for (JSONObject t : Store.sorted(st.where("project_team", "PROGRAMID", id), "PROGRAMTEAMID", false)) {
			JSONObject item = Store.copy(t);
			item.put("PROGRAMTEAMID", t.optInt("PROGRAMTEAMID"));
			item.put("PROGRAMTEAMIMG", r.url(t.optString("PROGRAMTEAMIMG")));
			team.put(item);
		}
		JSONArray group = new JSONArray();
		for (JSONObject g : Store.sorted(st.where("project_milestone", "PROGRAMID", id), "PROGRAMGROWUPTIME", false)) {
			JSONObject item = Store.copy(g);
			item.put("PROGRAMGROWUPID", g.optInt("PROGRAMGROWUPID"));
			group.put(item);
		}
		reply.put("FileList", fileList);
		reply.put("TeamList", team);
		reply.put("GroupList", group);
		return reply;
	}

	/** GET /file/<name>: the text of the project attachment stored under that path, or null. */
	static byte[] attachment(Store st, String path) {
		JSONObject f = st.find("project_file", "PROGRAMFILEFILE", path);
		return f == null ? null : f.optString("PROGRAMFILETEXT").getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	/** G106: USERID's projects whatever their status, newest first, paged by PAGESIZE / CURRENTPAGE. */
	static JSONObject mine(Request r) throws Exception {
		Store st = r.store();
		String user = r.str("USERID");
		List<JSONObject> rows = AreaProfile.loggedIn(user) ? st.where("project", "USERID", user) : new ArrayList<JSONObject>();
		JSONArray list = new JSONArray();
		for (JSONObject p : Store.page(Store.sorted(rows, "PROGRAMID", true), r.integer("CURRENTPAGE", 1), r.integer("PAGESIZE", 10))) {
			int status = Math.max(0, Math.min(2, p.optInt("PROGRAMSTATUS")));
			JSONObject item = new JSONObject();
			item.put("PROGRAMID", p.optInt("PROGRAMID"));
			item.put("PROGRAMNAME", p.optString("PROGRAMNAME"));
			item.put("PROGRAMSTATUSIMG", r.url("/img/project_status" + status + ".png"));
			item.put("PROGRAMSTATUSDESC", PROJECT_STATUS[status]);
			list.put(item);
		}
		JSONObject reply = BackendServer.reply(1);
		reply.put("TotalNum", rows.size());
		reply.put("List", list);
		return reply;
	}

	/** G107: the owner deletes his project with its files, team, milestones and requests: 1; 2 not his; 0 no such project. */
	static JSONObject delete(Request r) throws Exception {
		Store st = r.store();
		JSONObject p = st.find("project", "PROGRAMID", r.str("PROGRAMID"));
		if (p == null || !AreaProfile.loggedIn(r.str("USERID"))) return BackendServer.reply(0);
		if (!r.str("USERID").equals(p.optString("USERID"))) return BackendServer.reply(2);
		String id = p.optString("PROGRAMID");
		for (String t : new String[] { "project_file", "project_team", "project_milestone", "project_request" }) {
			st.table(t).removeAll(st.where(t, "PROGRAMID", id));
		}
		st.table("project").remove(p);
		return BackendServer.reply(1);
	}

	/** G121: one of USERID's projects: 1 with its fields; 2 + Remsg when it is not his. */
	static JSONObject info(Request r) throws Exception {
		Store st = r.store();
		JSONObject p = st.find("project", "PROGRAMID", r.str("PROGRAMID"));
		if (p == null || !r.str("USERID").equals(p.optString("USERID"))) return reply(2, "项目不存在或不是您的项目");
		JSONObject reply = BackendServer.reply(1);
		reply.put("PROGRAMNAME", p.optString("PROGRAMNAME"));
		reply.put("STATUSDESC", PROJECT_STATUS[Math.max(0, Math.min(2, p.optInt("PROGRAMSTATUS")))]);
		reply.put("PROGRAMSTAGE", p.optString("PROGRAMSTAGENAME"));
		reply.put("PROGRAMDESC", p.optString("PROGRAMDESC"));
		reply.put("ADDTIME", p.optString("ADDTIME"));
		reply.put("ADDRESS", p.optString("PROGRAMPROVICE") + p.optString("PROGRAMCITY") + p.optString("PROGRAMCONTRY"));
		reply.put("PROGRAMLING", p.optString("PROGRAMLING"));
		reply.put("PROGRAMIMG", r.url(p.optString("PROGRAMIMG")));
		return reply;
	}

	/**
	 * Y091: the owner's project checked on ten points, each scored 0..10 from the store (isFull
	 * "1" at 10): profile fields filled, financing, hits, publisher (a maker row), followers, join
	 * and invest requests, messages, team and milestones. Recode 2 when it is not his project.
	 */
	static JSONObject test(Request r) throws Exception {
		Store st = r.store();
		JSONObject p = st.find("project", "PROGRAMID", r.str("ProgramID"));
		if (p == null || !r.str("USERID").equals(p.optString("USERID"))) return reply(2, "项目不存在");
		String id = p.optString("PROGRAMID");
		int filled = 0;
		for (String f : "PROGRAMNAME PROGRAMDESCJIAN PROGRAMDESC PROGRAMCONTENT PROGRAMIMG PROGRAMLING PROGRAMCITY PROGRAMSTAGENAME PROGRAMPEOPLENAME PROGRAMMONEY".split(" ")) {
			if (AreaProfile.pick(p, f).length() > 0) filled++;
		}
		List<JSONObject> requests = st.where("project_request", "PROGRAMID", id);
		int money = p.optInt("PROGRAMMONEY") > 0 ? (st.where("project_file", "PROGRAMID", id).isEmpty() ? 6 : 10) : 0;
		int[] scores = { filled, money, p.optInt("PROGRAMHITS") / 10,
				st.find("creator", "CREATERID", p.optString("USERID")) != null ? 10 : 5,
				2 * Store.where(st.where("collection", "USERCOLLECTTYPE", "5"), "COLLECTID", id).size(),
				5 * Store.where(requests, "INVITATIONTYPE", "1").size(), 5 * Store.where(requests, "INVITATIONTYPE", "2").size(),
				2 * Store.where(st.where("message_board", "TYPEID", "2"), "TOID", id).size(),
				5 * st.where("project_team", "PROGRAMID", id).size(), 5 * st.where("project_milestone", "PROGRAMID", id).size() };
		String[][] names = { { "项目信息完善度", "项目资料已填写" }, { "融资信息", "融资目标与商业计划书" }, { "浏览量", "项目被浏览的次数" },
				{ "项目发布者等级", "发布者是否认证为创客" }, { "项目关注量", "关注项目的人数" }, { "项目组队邀请", "收到的加入申请" },
				{ "项目投资邀请", "收到的投资意向" }, { "项目留言量", "项目留言板的留言" }, { "项目团队人员完善", "团队成员资料" },
				{ "项目大记事", "项目成长记录" } };
		JSONArray list = new JSONArray();
		int total = 0;
		for (int i = 0; i < scores.length; i++) {
			int score = Math.min(10, scores[i]);
			total += score;
			JSONObject item = new JSONObject();
			item.put("typeId", i + 1);
			item.put("typeName", names[i][0]);
			item.put("typeDesc", names[i][1]);
			item.put("score", String.valueOf(score));
			item.put("isFull", score == 10 ? "1" : "0");
			list.put(item);
		}
		JSONObject reply = BackendServer.reply(1);
		reply.put("totalNum", String.valueOf(total));
		reply.put("TypeList", list);
		return reply;
	}
}
