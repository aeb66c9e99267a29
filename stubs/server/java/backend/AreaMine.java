// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的: picture uploads, profile field edits, the maker and investor applications and their cases.
 * Table "upload" {PICTUREID, USERID, CODE (U024, U024_1, U024_2, U024_3), PICTURENAME,
 * PICTUREFILENAME, PICTUREURL, ADDTIME}: every stored picture, served under /img/; U024_3 rows are
 * an investor's ID photos. Applications are the user's own "creator" / "investor" row (same id as
 * the user) with CREATERSHENSTATUS / INVESTORSTATUS 0 pending (seeded rows without one are
 * approved); cases are "investor_case" rows. Option lists: "dict_u124" {USERCLASS, KEYID, KEYNAME}.
 */
class AreaMine {

	static final String MAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
	static final String DATE = "\\d{4}-\\d{1,2}-\\d{1,2}";
	static final List<String> EDUCATION = Arrays.asList("高中及以下", "大专及同等学历", "本科及同等学历", "硕士及同等学历", "博士及以上");
	static final List<String> STAGES = Arrays.asList("全职创业中", "兼职创业中", "计划创业中", "关注创业中");
	static final List<String> INVEST_YEARS = Arrays.asList("1年以下", "1-3年", "3-5年", "5-10年", "10年以上");

	static void register(BackendServer s) {
		for (String code : new String[] { "U024", "U024_1", "U024_2", "U024_3" }) s.on(code, AreaMine::upload);
		s.on("U025", AreaMine::editUser);
		s.on("U025_2", AreaMine::editMaker);
		s.on("U025_4", AreaMine::editInvestor);
		s.on("U124", AreaMine::options);
		s.on("C123", AreaMine::makerApplication);
		s.on("C125", AreaMine::applyMaker);
		s.on("C123_2", AreaMine::investorApplication);
		s.on("C125_2", AreaMine::applyInvestor);
		s.on("I126", AreaMine::cases);
		s.on("I127", AreaMine::editCase);
	}

	static JSONObject fail(int recode, String msg) throws Exception {
		return BackendServer.reply(recode).put("Remsg", msg);
	}

	/** U024*: keeps the picture; U024 / _1 / _2 set the user's / maker's / investor's image, U024_3 an ID photo (OPERID 1 new, 2 replace PICTUREID) or a case picture (3 a new case, 4 replace the case's). */
	static JSONObject upload(Request r) throws Exception {
		Store st = r.store();
		String user = r.str("USERID");
		if (!AreaProfile.loggedIn(user) || r.file() == null || r.file().length == 0) return fail(2, "上传失败");
		String oper = r.str("OPERID"), picture = r.str("PICTUREID");
		JSONObject kase = null, photo = null;
		if ("4".equals(oper) || "2".equals(oper)) {
			kase = "4".equals(oper) ? st.find("investor_case", "INVESTORCASEID", picture) : null;
			photo = "2".equals(oper) ? mine(st.where("upload", "PICTUREID", picture), user) : null;
			if ((kase == null || !user.equals(kase.optString("INVESTORID"))) && photo == null) return fail(2, "图片不存在");
		}
		String name = r.fileName() == null ? "" : r.fileName().substring(r.fileName().lastIndexOf('/') + 1);
		int id = st.nextId("upload", "PICTUREID");
		String path = st.putFile("upload" + id + (name.endsWith(".png") ? ".png" : ".jpg"), r.file());
		if (photo == null) {
			photo = new JSONObject().put("PICTUREID", String.valueOf(id)).put("USERID", user).put("CODE", r.code());
			if (!"U024_3".equals(r.code()) || "1".equals(oper)) st.table("upload").add(photo);
		}
		photo.put("PICTURENAME", name).put("PICTUREFILENAME", name).put("PICTUREURL", path).put("ADDTIME", Store.now());
		String[] column = { "U024", "user", "USERID", "USERIMG", "U024_1", "creator", "CREATERID", "CREATERIMG", "U024_2",
				"investor", "INVESTORID", "INVESTORIMG" };
		for (int i = 0; i < column.length; i += 4) {
			JSONObject row = column[i].equals(r.code()) ? st.find(column[i + 1], column[i + 2], user) : null;
			if (row != null) row.put(column[i + 3], path);
		}
		if ("3".equals(oper)) {
			kase = new JSONObject().put("INVESTORCASEID", String.valueOf(st.nextId("investor_case", "INVESTORCASEID")))
					.put("INVESTORID", user).put("INVESTORCASENAME", "").put("INVESTORCASEPOST", "")
					.put("INVESTORCASETIME", "").put("INVESTORCASEDESC", "");
			st.table("investor_case").add(kase);
		}
		if (kase != null) kase.put("INVESTORCASEIMG", path);
		JSONObject reply = BackendServer.reply(1).put("PICTUREURL", r.url(path));
		reply.put("INVESTORFILEID", kase != null ? kase.getString("INVESTORCASEID") : photo.getString("PICTUREID"));
		return reply;
	}

	/** The first row that belongs to the user, or null. */
	static JSONObject mine(List<JSONObject> rows, String user) {
		rows = Store.where(rows, "USERID", user);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The newest picture the user uploaded with the code, as a stored path; "" when none. */
	static String lastUpload(Store st, String user, String code) {
		List<JSONObject> rows = Store.sorted(Store.where(st.where("upload", "USERID", user), "CODE", code), "PICTUREID", true);
		return rows.isEmpty() ? "" : rows.get(0).optString("PICTUREURL");
	}

	/** The first field of the request that breaks its rule ("NAME" not empty, "MAIL", "DATE", "SEX" 1 or 2, "TEL" digits when given), as the message to show; null when all hold. */
	static String check(Request r, String... rules) {
		for (String rule : rules) {
			String[] p = rule.split(":");
			if (!r.has(p[0])) continue;
			String v = r.str(p[0]);
			if (p[1].equals("NAME") && (v.length() == 0 || v.length() > 20)) return p[2] + "不能为空且不超过20个字";
			if (p[1].equals("MAIL") && !v.matches(MAIL)) return "邮箱格式不正确";
			if (p[1].equals("DATE") && !v.matches(DATE)) return "日期格式不正确";
			if (p[1].equals("SEX") && !v.matches("[12]")) return "请选择性别";
			if (p[1].equals("TEL") && v.length() > 0 && !v.matches("[0-9\\-]{7,13}")) return "电话号码格式不正确";
		}
		return null;
	}

	/** Copies each field that the request holds into the row ("KEY" or "KEY=STORED"). */
	static void copy(Request r, JSONObject row, String... fields) throws Exception {
		for (String f : fields) {
			int eq = f.indexOf('=');
			String key = eq < 0 ? f : f.substring(0, eq);
			if (r.has(key)) row.put(eq < 0 ? f : f.substring(eq + 1), r.str(key));
		}
	}

	/** U025: the user's own fields; 0 logged out, 2 (Remsg) no such user or a field breaks its rule. */
	static JSONObject editUser(Request r) throws Exception {
		if (!AreaProfile.loggedIn(r.str("USERID"))) return fail(0, "未登录");
		JSONObject u = r.store().find("user", "USERID", r.str("USERID"));
		if (u == null) return fail(2, "用户不存在");
		String bad = check(r, "USERNICK:NAME:昵称", "USERREALNAME:NAME:姓名", "USERMAIL:MAIL", "USERBIRTH:DATE");
		if (bad != null) return fail(2, bad);
		copy(r, u, "USERNICK", "USERREALNAME", "USERMAIL", "USERBIRTH", "USERSIGNATURE", "USERPROVINCE", "USERCITY", "USERCONTRY");
		if (r.str("USERSEX").matches("[12]")) u.put("USERSEX", r.str("USERSEX")); // the nickname editor sends 0 when no gender is known
		return fail(1, "修改成功");
	}

	/** U025_2: the maker's fields (education and stage by name); 2 not a maker or a field breaks its rule. */
	static JSONObject editMaker(Request r) throws Exception {
		JSONObject c = r.store().find("creator", "CREATERID", r.str("CREATERID"));
		if (c == null) return fail(2, "不是创客");
		String bad = check(r, "CREATERNICK:NAME:昵称", "CREATERREALNAME:NAME:姓名", "CREATERSEX:SEX", "CREATERBIRTH:DATE");
		int edu = EDUCATION.indexOf(r.str("EDUCATIONNAME")), stage = STAGES.indexOf(r.str("CREATERPSTATUSDESC"));
		if (bad == null && r.has("EDUCATIONNAME") && edu < 0) bad = "学历不正确";
		if (bad == null && r.has("CREATERPSTATUS") && !String.valueOf(stage + 1).equals(r.str("CREATERPSTATUS"))) bad = "阶段不正确";
		if (bad != null) return fail(2, bad);
		copy(r, c, "CREATERNICK", "CREATERREALNAME", "CREATERSEX", "CREATERBIRTH", "CREATERDESC", "CREATERPROVINCE", "CREATERCITY",
				"CREATERCOUNTRY", "EDUCATIONNAME=CREATERXUELINAME", "CREATERPSTATUS=CREATERXIANSTATUS",
				"CREATERPSTATUSDESC=CREATERXIANSTATUSDESC");
		if (edu >= 0) c.put("CREATERXUELIID", String.valueOf(edu + 1)).remove("EDUCATIONNAME");
		if (stage >= 0) {
			c.remove("CREATERXIANID");
			c.remove("CREATERXIANNAME");
		}
		return fail(1, "修改成功");
	}

	/** U025_4: the investor's fields (fields and cities as U124 ids); 2 not an investor or a field breaks its rule. */
	static JSONObject editInvestor(Request r) throws Exception {
		Store st = r.store();
		JSONObject i = st.find("investor", "INVESTORID", r.str("INVESTORID"));
		if (i == null) return fail(2, "不是投资人");
		String bad = check(r, "INVESTORNAME:NAME:姓名");
		if (bad == null && r.has("INVESTORJINGLI") && !INVEST_YEARS.contains(r.str("INVESTORJINGLI"))) bad = "投资经历不正确";
		if (bad != null) return fail(2, bad);
		copy(r, i, "INVESTORNAME", "INVESTORNAME=INVESTORNICK", "INVESTORDESC", "INVESTORJINGLI=INVESTORJINGLINAME",
				"INVESTORORGID", "INVESTORORGNAME", "INVESTORLINGYU=INVESTORLINGID", "INVESTORTOUCITYID");
		if (r.has("INVESTORJINGLI")) i.put("INVESTORJINGLIID", String.valueOf(INVEST_YEARS.indexOf(r.str("INVESTORJINGLI")) + 1));
		if (r.has("INVESTORLINGYU")) i.put("INVESTORLINGNAME", names(st, 2, r.str("INVESTORLINGYU")));
		if (r.has("INVESTORTOUCITYID")) {
			i.put("INVESTORTOUCITYNAME", names(st, 7, r.str("INVESTORTOUCITYID")));
			i.remove("INVESTORCHENGSHIID");
			i.remove("INVESTORCHENGSHINAME");
		}
		return fail(1, "修改成功");
	}

	/** The U124 names of comma-joined ids of the class, joined the same way (unknown ids are left out). */
	static String names(Store st, int userClass, String ids) {
		StringBuilder b = new StringBuilder();
		List<JSONObject> dict = st.where("dict_u124", "USERCLASS", String.valueOf(userClass));
		for (String id : ids.split(",")) {
			JSONObject o = Store.where(dict, "KEYID", id.trim()).isEmpty() ? null : Store.where(dict, "KEYID", id.trim()).get(0);
			if (o != null) b.append(b.length() > 0 ? "," : "").append(o.optString("KEYNAME"));
		}
		return b.toString();
	}

	/** U124: the options of USERCLASS (50 is 2); 2 when the class has none. */
	static JSONObject options(Request r) throws Exception {
		int c = r.integer("USERCLASS", 0);
		JSONArray list = new JSONArray();
		for (JSONObject o : Store.sorted(r.store().where("dict_u124", "USERCLASS", String.valueOf(c == 50 ? 2 : c)), "KEYID", false))
			list.put(new JSONObject().put("KEYID", o.optString("KEYID")).put("KEYNAME", o.optString("KEYNAME")));
		return BackendServer.reply(list.length() > 0 ? 1 : 2).put("List", list);
	}

	/** A numeric field of the row when it holds a number from 1 to max, else "1". */
	static String number(JSONObject row, String field, int max) {
		String v = row.optString(field, "");
		return v.matches("\\d+") && Integer.parseInt(v) >= 1 && Integer.parseInt(v) <= max ? v : "1";
	}

	static final String[] MAKER_TEXT = { "CREATERNICK", "CREATERREALNAME", "CREATERBIRTH", "CREATERXUELINAME", "CREATERXIANSTATUSDESC",
			"CREATERPROVINCE", "CREATERCITY", "CREATERCOUNTRY", "CREATERDESC", "CREATEREMAIL", "CREATERTEL", "CREATERJINGYANNAME",
			"CREATERGANGWEIID", "CREATERGANGWEINAME", "CREATERLINGYUID", "CREATERLINGYUNAME", "CREATERDAIYUID", "CREATERDAIYUNAME",
			"CREATERBIAOQIANID", "CREATERBIAOQIANNAME", "CREATERYOUSHI", "CREATERPROGRAM", "CREATERCANYU", "CREATERPUBLIC",
			"CREATERZUOJI", "CREATERQQ", "CREATERSINA", "CREATERADDRESS" };

	/** C123: the user's maker application (always 1; CREATERSHENSTATUS -1 when none was made). */
	static JSONObject makerApplication(Request r) throws Exception {
		Store st = r.store();
		String id = r.str("CREATERID");
		JSONObject c = st.find("creator", "CREATERID", id);
		JSONObject row = c == null ? new JSONObject() : c;
		JSONObject reply = BackendServer.reply(1).put("CREATERID", id);
		AreaAccount.fill(reply, row, MAKER_TEXT);
		reply.put("CREATERSEX", row.optString("CREATERSEX", "").matches("[012]") ? row.optString("CREATERSEX") : "0");
		reply.put("CREATERXUELIID", number(row, "CREATERXUELIID", 5));
		reply.put("CREATERXIANSTATUS", number(row, "CREATERXIANSTATUS", 4));
		reply.put("CREATERJINGYANID", number(row, "CREATERJINGYANID", 6));
		String img = row.optString("CREATERIMG", "");
		reply.put("CREATERIMG", r.url(img.length() > 0 ? img : lastUpload(st, id, "U024_1")));
		reply.put("CREATERSHENSTATUS", c == null ? -1 : Integer.parseInt(c.optString("CREATERSHENSTATUS", "1")));
		return reply;
	}

	/** C125: files the maker application (pending, 0); 0 logged out, 2 (Remsg) a field breaks its rule. */
	static JSONObject applyMaker(Request r) throws Exception {
		Store st = r.store();
		String id = r.str("CREATERID");
		if (!AreaProfile.loggedIn(id)) return fail(0, "未登录");
		String bad = check(r, "CREATERNICK:NAME:昵称", "CREATERREALNAME:NAME:姓名", "CREATEREMAIL:MAIL", "CREATERTEL:TEL", "CREATERSEX:SEX",
				"CREATERBIRTH:DATE");
		if (bad == null && !r.has("CREATEREMAIL")) bad = "请填写邮箱";
		if (bad != null) return fail(2, bad);
		JSONObject c = st.find("creator", "CREATERID", id);
		if (c == null) {
			c = new JSONObject().put("CREATERID", id).put("ADDTIME", Store.now());
			st.table("creator").add(c);
		}
		copy(r, c, MAKER_TEXT);
		copy(r, c, "CREATERSEX", "CREATERXUELIID", "CREATERXIANSTATUS", "CREATERJINGYANID");
		String[] lists = { "CREATERGANGWEI", "CREATERLINGYU", "CREATERDAIYU", "CREATERBIAOQIAN" };
		for (int i = 0; i < lists.length; i++) c.put(lists[i] + "NAME", names(st, i + 1, c.optString(lists[i] + "ID")));
		if (c.optString("CREATERIMG", "").length() == 0) c.put("CREATERIMG", lastUpload(st, id, "U024_1"));
		c.put("CREATERSHENSTATUS", "0");
		return fail(1, "提交成功");
	}

	/** C123_2: the user's investor application with its ID photos (always 1; INVESTORSTATUS -1 when none was made). */
	static JSONObject investorApplication(Request r) throws Exception {
		Store st = r.store();
		String id = r.str("INVESTORID");
		JSONObject i = st.find("investor", "INVESTORID", id);
		JSONObject row = i == null ? new JSONObject() : i;
		JSONObject reply = BackendServer.reply(1).put("INVESTORID", id);
		AreaAccount.fill(reply, row, "INVESTORNAME=INVESTORNAME|INVESTORNICK", "INVESTOREMAIL", "INVESTORJINGLINAME", "INVESTORORGID",
				"INVESTORORGNAME", "INVESTORPROVINCE", "INVESTORCITY", "INVESTORCOUNTRY", "INVESTORLINGID", "INVESTORLINGNAME",
				"INVESTORTOUCITYID=INVESTORTOUCITYID|INVESTORCHENGSHIID", "INVESTORTOUCITYNAME=INVESTORTOUCITYNAME|INVESTORCHENGSHINAME",
				"INVESTORDESC", "INVESTORJIHUA", "INVESTORLINIAN", "INVESTORYOUSHI", "INVESTORSTAGEID", "INVESTORSTAGENAME",
				"INVESTORPEOPLE", "INVESTORPEOPLETEL");
		reply.put("INVESTORJINGLIID", String.valueOf(Math.max(1, INVEST_YEARS.indexOf(row.optString("INVESTORJINGLINAME")) + 1)));
		String img = row.optString("INVESTORIMG", "");
		reply.put("INVESTORIMG", r.url(img.length() > 0 ? img : lastUpload(st, id, "U024_2")));
		reply.put("INVESTORSTATUS", i == null ? -1 : Integer.parseInt(i.optString("INVESTORSTATUS", "1")));
		JSONArray photos = new JSONArray();
		for (JSONObject p : Store.sorted(Store.where(st.where("upload", "USERID", id), "CODE", "U024_3"), "PICTUREID", false)) {
			JSONObject o = Store.copy(p);
			o.remove("USERID");
			o.remove("CODE");
			photos.put(o.put("PICTUREURL", r.url(p.optString("PICTUREURL"))));
		}
		return reply.put("INVESTORSHENFENLIST", photos).put("INVESTORSHENFENLISTCOUNT", photos.length());
	}

	/** C125_2: files the investor application (pending, 0); 0 logged out, 2 (Remsg) a field breaks its rule. */
	static JSONObject applyInvestor(Request r) throws Exception {
		Store st = r.store();
		String id = r.str("INVESTORID");
		if (!AreaProfile.loggedIn(id)) return fail(0, "未登录");
		String bad = check(r, "INVESTORNAME:NAME:姓名", "INVESTOREMAIL:MAIL", "INVESTORYPPEOPLETEL:TEL");
		if (bad == null && (!r.has("INVESTORNAME") || !r.has("INVESTOREMAIL"))) bad = "请填写姓名和邮箱";
		if (bad != null) return fail(2, bad);
		JSONObject i = st.find("investor", "INVESTORID", id);
		if (i == null) {
			i = new JSONObject().put("INVESTORID", id).put("ADDTIME", Store.now());
			st.table("investor").add(i);
		}
		copy(r, i, "INVESTORNAME", "INVESTORNAME=INVESTORNICK", "INVESTOREMAIL", "INVESTORJINGLI=INVESTORJINGLINAME", "INVESTORORGID",
				"INVESTORORGNAME", "INVESTORPROVINCE", "INVESTORCITY", "INVESTORCOUNTRY", "INVESTORLINGID", "INVESTORTOUCITYID",
				"INVESTORDESC", "INVESTORJIHUA", "INVESTORLINIAN", "INVESTORYOUSHI", "INVESTORYSTAGEID=INVESTORSTAGEID",
				"INVESTORYSTAGENAME=INVESTORSTAGENAME", "INVESTORYPEOPLE=INVESTORPEOPLE", "INVESTORYPPEOPLETEL=INVESTORPEOPLETEL");
		i.put("INVESTORLINGNAME", names(st, 2, i.optString("INVESTORLINGID")));
		i.put("INVESTORTOUCITYNAME", names(st, 7, i.optString("INVESTORTOUCITYID")));
		if (i.optString("INVESTORIMG", "").length() == 0) i.put("INVESTORIMG", lastUpload(st, id, "U024_2"));
		i.put("INVESTORSTATUS", "0");
		return fail(1, "提交成功");
	}

	/** I126: the investor's cases, oldest first. */
	static JSONObject cases(Request r) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject c : Store.sorted(r.store().where("investor_case", "INVESTORID", r.str("INVESTORID")), "INVESTORCASEID", false)) {
			JSONObject o = Store.copy(c);
			o.put("INVESTORCASEID", Integer.parseInt(c.getString("INVESTORCASEID")));
			list.put(o.put("INVESTORCASEIMG", r.url(c.optString("INVESTORCASEIMG"))));
		}
		return BackendServer.reply(1).put("List", list);
	}

	/** I127: OPERID 1 adds a case, 2 changes one of the investor's, 0 deletes it; 0 logged out, 2 (Remsg) no such case or no name. */
	static JSONObject editCase(Request r) throws Exception {
		Store st = r.store();
		String investor = r.str("INVESTORID");
		if (!AreaProfile.loggedIn(investor)) return fail(0, "未登录");
		int oper = r.integer("OPERID", -1);
		JSONObject c = oper == 1 ? new JSONObject() : st.find("investor_case", "INVESTORCASEID", r.str("INVESTORCASEID"));
		if (c == null || oper < 0 || oper > 2 || (oper != 1 && !investor.equals(c.optString("INVESTORID")))) return fail(2, "案例不存在");
		if (oper == 0) {
			st.table("investor_case").remove(c);
			return fail(1, "删除成功");
		}
		String bad = check(r, "INVESTORCASENAME:NAME:案例名称", "INVESTORCASETIME:DATE");
		if (bad != null) return fail(2, bad);
		if (oper == 1) {
			c.put("INVESTORCASEID", String.valueOf(st.nextId("investor_case", "INVESTORCASEID"))).put("INVESTORID", investor)
					.put("INVESTORCASEIMG", "");
			st.table("investor_case").add(c);
		}
		copy(r, c, "INVESTORCASENAME", "INVESTORCASEPOST", "INVESTORCASETIME", "INVESTORCASEDESC");
		return fail(1, "操作成功");
	}
}
