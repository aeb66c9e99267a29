// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One-click demand (一键体验 / 我的需求).
 *
 * Dictionaries: "dict_y100" rows {LIST "TypeList" | "AreaList", ListID, ListName, ListImg,
 * ListBai}; a TypeList ListID is the result type 1..6 below (空间 活动 创客 项目 投资人 导师).
 * "dict_y101" rows {LIST (one of the 12 Y101 list names), ListID, ListName, ListImg, ListBai}.
 * Table "demand" {YREMANDID, USERID, USERLIANNAME, USERLIANTEL, YREMANDNAME, LINGIDS, CITYNAME,
 * the Y102 selections, NEEDSERVICE ("" unanswered, "1", "0"), YREMANDSTATUSDESC, ADDTIME};
 * "demand_result" {REMANDCONTENTID, YREMANDID, REMANDTYPEID, REMANDTYPENAME, LINKID, LINKNAME,
 * LINKDESC, LINKIMG (a stored path)}: Y102 matches the stored entities of the demand's types whose
 * place fields name its city and that have the conditions picked for their type, and keeps them
 * for Y120.
 */
class AreaDemand {

	static void register(BackendServer s) {
		s.on("Y100", AreaDemand::options);
		s.on("Y101", AreaDemand::create);
		s.on("Y102", AreaDemand::match);
		s.on("Y102_2", AreaDemand::service);
		s.on("Y118", AreaDemand::mine);
		s.on("Y119", AreaDemand::delete);
		s.on("Y120", AreaDemand::results);
	}

	/**
	 * Per result type 1..6: type name, table, id field, then name, desc, image and place fields ("A|B"),
	 * then its conditions ("Y101 list:field", the field an id or a comma list of ids; the activity time
	 * and people lists are ranges of their dict_y101 rows, as in AreaActivities.inRange).
	 */
	static final String[][] TYPES = {
			null,
			{ "空间", "shop", "SHOPID", "SHOPNAME", "SHOPDESC|SHOPDESC2", "SHOPIMG", "SHOPPROVICE|SHOPCITY", "ShopTypeList:SHOPTYPEID" },
			{ "活动", "activity", "ACTIVITYID", "ACTIVITYTITTLE|ACTIVITYNAME", "ACTIVITYDESC|ACTIVITYADDRESS", "ACTIVITYIMG", "ACTIVITYCITY",
					"ActivityTypeList:ACTIVITYTYPEID ActivityTimeList:dict_activity_time ActivityRenList:dict_activity_people" },
			{ "创客", "creator", "CREATERID", "CREATERNAME|CREATERNICK|CREATERREALNAME", "CREATERDESC|CREATERTE", "CREATERIMG", "CREATERPROVINCE|CREATERCITY",
					"CreaterTypeList:CREATERTEID CreaterLingList:CREATERLINGYUID" },
			{ "项目", "project", "PROGRAMID", "PROGRAMNAME", "PROGRAMDESCJIAN|PROGRAMDESC", "PROGRAMIMG", "PROGRAMPROVICE|PROGRAMCITY",
					"ProGramStageList:PROGRAMSTAGE ProGramLingList:PROGRAMLINGID" },
			{ "投资人", "investor", "INVESTORID", "INVESTORNAME|INVESTORNICK", "INVESTORDESC", "INVESTORIMG", "INVESTORPROVINCE|INVESTORCITY|INVESTORCITY2",
					"InvestorLingList:INVESTORLINGIDS" },
			{ "导师", "tutor", "TEACHID", "TEACHNAME|TEACHERNAME", "TEACHDESC|TEACHERDESC", "TEACHIMG|TEACHERIMG", "TEACHERPROVINCE|TEACHERCITY",
					"TeacherLingList:LINGID TeacherTypeList:TYPEID" } };

	static final String[] Y101_LISTS = { "ShopSheList", "ShopTypeList", "ActivityTypeList", "ActivityTimeList",
			"ActivityRenList", "CreaterTypeList", "CreaterLingList", "ProGramStageList", "ProGramLingList",
			"InvestorLingList", "TeacherLingList", "TeacherTypeList" };

	/** The most matches of one type a demand gets. */
	static final int PER_TYPE = 5;

	static JSONObject reply(int recode, String msg) throws Exception {
		return BackendServer.reply(recode).put("Remsg", msg);
	}

	/** The dictionary rows of one list, without the LIST field. */
	static JSONArray list(Store st, String dict, String name) {
		JSONArray a = new JSONArray();
		for (JSONObject row : st.where(dict, "LIST", name)) {
			JSONObject item = Store.copy(row);
			item.remove("LIST");
			a.put(item);
		}
		return a;
	}

	/** The result types 1..6 in a comma list of TypeList ids; others are left out. */
	static List<Integer> types(String ids) {
		List<Integer> out = new ArrayList<Integer>();
		for (String id : ids.split(",")) {
			if (id.trim().matches("[1-6]") && !out.contains(Integer.valueOf(id.trim()))) out.add(Integer.valueOf(id.trim()));
		}
		return out;
	}

	/** Whether the row has each condition of the demand's picked among conds (a TYPES entry); none picked, true. */
	static boolean picked(Store st, JSONObject d, JSONObject row, String conds) {
		for (String c : conds.split(" ")) {
			String list = c.split(":")[0], field = c.split(":")[1], id = d.optString(list);
			if (id.length() == 0) continue;
			if (field.startsWith("dict_")) {
				List<JSONObject> range = Store.where(st.where("dict_y101", "LIST", list), "ListID", id);
				if (range.isEmpty() || !AreaActivities.inRange(row, range.get(0), field)) return false;
			} else if (!("," + row.optString(field) + ",").contains("," + id + ",")) return false;
		}
		return true;
	}

	/** A place name without the trailing 市, so "北京" and "北京市" are one city. */
	static String place(String s) {
		s = s.trim();
		return s.endsWith("市") ? s.substring(0, s.length() - 1) : s;
	}

	/** Y100: the six resource types and the cities. */
	static JSONObject options(Request r) throws Exception {
		JSONObject reply = BackendServer.reply(1);
		reply.put("TypeList", list(r.store(), "dict_y100", "TypeList"));
		reply.put("AreaList", list(r.store(), "dict_y100", "AreaList"));
		return reply;
	}

	/**
	 * Y101: stores the demand (0 when the name, the phone, the types or the city is missing) for
	 * USERID or, logged out, for the user of the phone; an unknown phone gets an account with
	 * password "123456" and LoginIS 1, for the app's silent login. Replies the 12 option lists.
	 */
	static JSONObject create(Request r) throws Exception {
		Store st = r.store();
		String tel = r.str("LinkTel");
		if (r.str("LinkName").length() == 0 || !tel.matches("\\d{11}") || types(r.str("LINGIDS")).isEmpty()
				|| r.str("CITYNAME").length() == 0) {
			return reply(0, "请填写姓名、手机号、类型和城市");
		}
		String user = r.str("USERID");
		int login = 0;
		if (!AreaProfile.loggedIn(user)) {
			JSONObject u = AreaAccount.userByPhone(st, tel);
			if (u == null) {
				u = new JSONObject();
				u.put("USERID", String.valueOf(st.nextId("user", "USERID")));
				u.put("USERTEL", tel);
				u.put("USERPWD", "123456");
				u.put("USERNICK", r.str("LinkName"));
				u.put("STAGS", "1");
				u.put("ADDTIME", Store.now());
				st.table("user").add(u);
				login = 1;
			}
			user = u.optString("USERID");
		}
		JSONObject d = new JSONObject();
		int id = st.nextId("demand", "YREMANDID");
		d.put("YREMANDID", id);
		d.put("USERID", user);
		d.put("USERLIANNAME", r.str("LinkName"));
		d.put("USERLIANTEL", tel);
		d.put("YREMANDNAME", r.str("RemandDesc"));
		d.put("LINGIDS", r.str("LINGIDS"));
		d.put("CITYNAME", r.str("CITYNAME"));
		d.put("NEEDSERVICE", "");
		d.put("YREMANDSTATUSDESC", "待处理");
		d.put("ADDTIME", Store.now());
		st.table("demand").add(d);
		JSONObject reply = BackendServer.reply(1);
		reply.put("RemandID", String.valueOf(id));
		reply.put("LoginIS", login);
		for (String name : Y101_LISTS) reply.put(name, list(st, "dict_y101", name));
		return reply;
	}

	/**
	 * Y102: keeps the selections sent, matches up to PER_TYPE stored entities of each type of the
	 * demand whose place fields name its city and that have the selections of that type (lowest ids
	 * first), stores them as its results (replacing earlier ones) and replies them: 1, 2 when nothing
	 * matched, 0 no such demand.
	 */
	static JSONObject match(Request r) throws Exception {
		Store st = r.store();
		JSONObject d = st.find("demand", "YREMANDID", r.str("RemandID"));
		if (d == null) return reply(0, "需求不存在");
		for (String name : Y101_LISTS) {
			if (r.has(name)) d.put(name, r.str(name));
		}
		String demandId = d.optString("YREMANDID");
		st.table("demand_result").removeAll(st.where("demand_result", "YREMANDID", demandId));
		String city = place(d.optString("CITYNAME"));
		JSONArray list = new JSONArray();
		for (int type : types(d.optString("LINGIDS"))) {
			String[] t = TYPES[type];
			int n = 0;
			for (JSONObject row : Store.sorted(st.table(t[1]), t[2], false)) {
				if (n == PER_TYPE) break;
				boolean here = false;
				for (String f : t[6].split("\\|")) here |= city.length() > 0 && city.equals(place(row.optString(f)));
				if (!here || !picked(st, d, row, t[7])) continue;
				n++;
				JSONObject res = new JSONObject();
				res.put("REMANDCONTENTID", st.nextId("demand_result", "REMANDCONTENTID"));
				res.put("YREMANDID", demandId);
				res.put("REMANDTYPEID", type);
				res.put("REMANDTYPENAME", t[0]);
				res.put("LINKID", row.optString(t[2]));
				res.put("LINKNAME", AreaProfile.pick(row, t[3]));
				res.put("LINKDESC", AreaProfile.pick(row, t[4]));
				res.put("LINKIMG", AreaProfile.pick(row, t[5]));
				st.table("demand_result").add(res);
				list.put(Store.copy(res).put("LINKIMG", r.url(res.getString("LINKIMG"))));
			}
		}
		JSONObject reply = reply(list.length() > 0 ? 1 : 2, list.length() > 0 ? "" : "暂无匹配结果");
		reply.put("TotalNum", list.length());
		reply.put("List", list);
		return reply;
	}

	/** Y102_2: TYPEID 1 asks for service, 0 declines; 0 + Remsg when there is no such demand. */
	static JSONObject service(Request r) throws Exception {
		JSONObject d = r.store().find("demand", "YREMANDID", r.str("RemandID"));
		if (d == null) return reply(0, "需求不存在");
		boolean need = r.integer("TYPEID", 0) == 1;
		d.put("NEEDSERVICE", need ? "1" : "0");
		d.put("YREMANDSTATUSDESC", need ? "等待客服联系" : "无需服务");
		return reply(1, need ? "提交成功，客服将尽快联系您" : "提交成功");
	}

	/** Y118: the user's demands, newest first, paged by PAGESIZE / CURRENTPAGE; 2 when logged out. */
	static JSONObject mine(Request r) throws Exception {
		String user = r.str("USERID");
		List<JSONObject> rows = AreaProfile.loggedIn(user) ? r.store().where("demand", "USERID", user) : new ArrayList<JSONObject>();
		JSONArray list = new JSONArray();
		for (JSONObject d : Store.page(Store.sorted(rows, "YREMANDID", true), r.integer("CURRENTPAGE", 1), r.integer("PAGESIZE", 10))) {
			list.put(Store.copy(d));
		}
		JSONObject reply = BackendServer.reply(AreaProfile.loggedIn(user) ? 1 : 2);
		reply.put("TotalNum", rows.size());
		reply.put("List", list);
		return reply;
	}

	/** Y119: deletes a demand and its results: 1, 2 logged out, 3 someone else's, 0 no such demand. */
	static JSONObject delete(Request r) throws Exception {
		Store st = r.store();
		String user = r.str("USERID");
		if (!AreaProfile.loggedIn(user)) return BackendServer.reply(2);
		JSONObject d = st.find("demand", "YREMANDID", r.str("YREMANDID"));
		if (d == null) return BackendServer.reply(0);
		if (!user.equals(d.optString("USERID"))) return BackendServer.reply(3);
		st.table("demand").remove(d);
		st.table("demand_result").removeAll(st.where("demand_result", "YREMANDID", d.optString("YREMANDID")));
		return BackendServer.reply(1);
	}

	/** Y120: the stored results of demand YDEMANDID under the RESULT* names, paged; 2 when the page is empty. */
	static JSONObject results(Request r) throws Exception {
		List<JSONObject> rows = r.store().where("demand_result", "YREMANDID", r.str("YDEMANDID"));
		JSONArray list = new JSONArray();
		for (JSONObject res : Store.page(Store.sorted(rows, "REMANDCONTENTID", false), r.integer("CURRENTPAGE", 1), r.integer("PAGESIZE", 10))) {
			JSONObject item = new JSONObject();
			item.put("REMANDCONTENTID", res.optInt("REMANDCONTENTID"));
			item.put("RESULTTYPEID", res.optInt("REMANDTYPEID"));
			item.put("REMANDTYPENAME", res.optString("REMANDTYPENAME"));
			item.put("RESULTID", res.optString("LINKID"));
			item.put("RESULTNAME", res.optString("LINKNAME"));
			item.put("RESULTDESC", res.optString("LINKDESC"));
			item.put("RESULTIMG", r.url(res.optString("LINKIMG")));
			list.put(item);
		}
		JSONObject reply = BackendServer.reply(list.length() > 0 ? 1 : 2);
		reply.put("TotalNum", rows.size());
		reply.put("List", list);
		return reply;
	}
}
