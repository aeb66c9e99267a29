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
 */
class AreaProjects {

	static void register(BackendServer s) {
		s.on("G130", AreaProjects::file);
		s.on("C046_2", AreaProjects::requests);
		s.on("C047_2", AreaProjects::act);
		s.on("C048_2", AreaProjects::contact);
		s.on("C122", AreaProjects::edit);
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
}
