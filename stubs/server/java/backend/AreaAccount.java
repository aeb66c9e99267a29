// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/**
 * Sign-up, login, passwords, SMS codes, the profiles the personal centres show, the app version.
 * Table "user" {USERID, USERTEL, USERPWD, USERNICK, ..., STAGS}; table "sms_code" {SMSID, USERTEL,
 * CODE, PURPOSE (U001 register / U008 reset), ADDTIME}: one pending code per phone and purpose,
 * printed on the console, valid for CODE_MINUTES; table "app_version" {VERSIONID, VersionCode,
 * VersionFile}: the newest row answers Z019.
 */
class AreaAccount {

	static final int CODE_MINUTES = 10;

	static void register(BackendServer s) {
		s.on("U001", r -> sendCode(r, "U001"));
		s.on("U002", AreaAccount::signUp);
		s.on("U007", AreaAccount::login);
		s.on("U007_2", AreaAccount::login);
		s.on("U008", r -> sendCode(r, "U008"));
		s.on("U009", AreaAccount::resetByCode);
		s.on("U017", AreaAccount::changePassword);
		s.on("U026", AreaAccount::userProfile);
		s.on("U026_1", AreaAccount::makerProfile);
		s.on("U026_2", AreaAccount::investorProfile);
		s.on("U026_3", AreaAccount::tutorProfile);
		s.on("Z019", AreaAccount::version);
	}

	static JSONObject userByPhone(Store st, String phone) {
		return phone.length() == 0 ? null : st.find("user", "USERTEL", phone);
	}

	/** U001 (register: 4 when the phone is taken) and U008 (reset: 2 when it is unknown); 0 a bad phone. */
	static JSONObject sendCode(Request r, String purpose) throws Exception {
		Store st = r.store();
		String phone = r.str("USERTEL");
		if (!phone.matches("\\d{11}")) return BackendServer.reply(0);
		boolean known = userByPhone(st, phone) != null;
		if ("U001".equals(purpose) && known) return BackendServer.reply(4);
		if ("U008".equals(purpose) && !known) return BackendServer.reply(2);
		st.table("sms_code").removeAll(codes(st, phone, purpose));
		String code = String.format("%06d", new Random().nextInt(1000000));
		JSONObject c = new JSONObject();
		c.put("SMSID", st.nextId("sms_code", "SMSID"));
		c.put("USERTEL", phone);
		c.put("CODE", code);
		c.put("PURPOSE", purpose);
		c.put("ADDTIME", Store.now());
		st.table("sms_code").add(c);
		BackendServer.log("SMS to " + phone + ": verification code " + code);
		return BackendServer.reply(1);
	}

	static List<JSONObject> codes(Store st, String phone, String purpose) {
		return Store.where(st.where("sms_code", "USERTEL", phone), "PURPOSE", purpose);
	}

	/** The pending code's check: 0 none asked for, 4 expired, 3 wrong, 1 right (and used up). */
	static int checkCode(Store st, String phone, String purpose, String typed) throws Exception {
		List<JSONObject> pending = codes(st, phone, purpose);
		if (pending.isEmpty()) return 0;
		JSONObject c = pending.get(0);
		long sent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(c.getString("ADDTIME")).getTime();
		if (System.currentTimeMillis() - sent > CODE_MINUTES * 60000L) return 4;
		if (!c.getString("CODE").equals(typed)) return 3;
		st.table("sms_code").remove(c);
		return 1;
	}

	/** U002: 0 no code asked for, 4 expired, 3 wrong code, 2 phone taken or no password, 1 a new user (tags "1"). */
	static JSONObject signUp(Request r) throws Exception {
		Store st = r.store();
		String phone = r.str("USERTEL");
		if (userByPhone(st, phone) != null || r.str("USERPWD").length() == 0) return BackendServer.reply(2);
		int check = checkCode(st, phone, "U001", r.str("USERYANZHENG"));
		if (check != 1) return BackendServer.reply(check);
		JSONObject u = new JSONObject();
		u.put("USERID", String.valueOf(st.nextId("user", "USERID")));
		u.put("USERTEL", phone);
		u.put("USERPWD", r.str("USERPWD"));
		u.put("USERNICK", phone);
		u.put("USERSEX", "0");
		u.put("STAGS", "1");
		u.put("USERIMEI", r.str("USERIMIE"));
		u.put("ADDTIME", Store.now());
		st.table("user").add(u);
		return BackendServer.reply(1);
	}

	/** U007 / U007_2: phone (UserName) + password; 1 with USERID and STAGS, 2 wrong phone or password. */
	static JSONObject login(Request r) throws Exception {
		JSONObject u = userByPhone(r.store(), r.str("UserName"));
		if (u == null || !u.optString("USERPWD").equals(r.str("UserPwd"))) return BackendServer.reply(2);
		u.put("USERIMEI", r.str("USERIMIE"));
		u.put("jingdu", r.str("jingdu"));
		u.put("weidu", r.str("weidu"));
		u.put("LASTLOGINTIME", Store.now());
		JSONObject reply = BackendServer.reply(1);
		reply.put("USERID", u.optString("USERID"));
		reply.put("STAGS", u.optString("STAGS"));
		return reply;
	}

	/** U009: 2 unknown phone, 3 a code not asked for, wrong or expired, 1 password set. */
	static JSONObject resetByCode(Request r) throws Exception {
		Store st = r.store();
		String phone = r.str("USERTEL");
		JSONObject u = userByPhone(st, phone);
		if (u == null) return BackendServer.reply(2);
		if (checkCode(st, phone, "U008", r.str("USERYANZHENG")) != 1) return BackendServer.reply(3);
		u.put("USERPWD", r.str("USERPWD"));
		return BackendServer.reply(1);
	}

	/** U017: USERTEL holds the user id, USERYANZHENG the old password; 3 no such user, 2 wrong old password. */
	static JSONObject changePassword(Request r) throws Exception {
		JSONObject u = r.store().find("user", "USERID", r.str("USERTEL"));
		if (u == null) return BackendServer.reply(3);
		if (!u.optString("USERPWD").equals(r.str("USERYANZHENG"))) return BackendServer.reply(2);
		u.put("USERPWD", r.str("USERPWD"));
		return BackendServer.reply(1);
	}

	/** Puts each field ("KEY" or "KEY=A|B": the first non-empty of the row's A, B) into the reply, "" when none. */
	static void fill(JSONObject reply, JSONObject row, String... fields) throws Exception {
		for (String f : fields) {
			int eq = f.indexOf('=');
			reply.put(eq < 0 ? f : f.substring(0, eq), AreaProfile.pick(row, eq < 0 ? f : f.substring(eq + 1)));
		}
	}

	/** U026: the user's profile with every key the screens get(); 2 no such user. */
	static JSONObject userProfile(Request r) throws Exception {
		JSONObject u = r.store().find("user", "USERID", r.str("USERID"));
		if (u == null) return BackendServer.reply(2);
		JSONObject reply = BackendServer.reply(1);
		fill(reply, u, "USERNICK", "USERMAIL", "USERSEX", "USERBIRTH", "USERPROVINCE", "USERCITY", "USERCONTRY",
				"USERSIGNATURE", "USERTEL", "USERREALNAME", "STAGS");
		reply.put("USERIMG", r.url(u.optString("USERIMG")));
		return reply;
	}

	/** U026_1: the maker profile of the user (CREATERID = USERID); 2 not a maker. */
	static JSONObject makerProfile(Request r) throws Exception {
		String id = r.str("CREATERID");
		JSONObject c = r.store().find("creator", "CREATERID", id);
		if (c == null) return BackendServer.reply(2);
		JSONObject u = r.store().find("user", "USERID", id);
		JSONObject reply = BackendServer.reply(1);
		fill(reply, c, "CREATERREALNAME", "CREATERSEX", "CREATERBIRTH", "EDUCATIONNAME=EDUCATIONNAME|CREATERXUELINAME",
				"CREATERXIANNAME=CREATERXIANNAME|CREATERXIANSTATUSDESC|CREATERPSTATUSDESC",
				"CREATERXIANID=CREATERXIANID|CREATERXIANSTATUS|CREATERPSTATUS", "CREATERPROVINCE", "CREATERCITY",
				"CREATERCOUNTRY", "CREATERDESC");
		String nick = AreaProfile.pick(c, "CREATERNICK|CREATERNAME");
		reply.put("CREATERNICK", nick.length() > 0 ? nick : AreaProfile.pick(u, "USERNICK"));
		String img = AreaProfile.pick(c, "CREATERIMG");
		reply.put("CREATERIMG", r.url(img.length() > 0 ? img : AreaProfile.pick(u, "USERIMG")));
		return reply;
	}

	/** U026_2: the investor profile of the user (INVESTORID = USERID); 2 not an investor. */
	static JSONObject investorProfile(Request r) throws Exception {
		String id = r.str("INVESTORID");
		JSONObject i = r.store().find("investor", "INVESTORID", id);
		if (i == null) return BackendServer.reply(2);
		JSONObject u = r.store().find("user", "USERID", id);
		JSONObject reply = BackendServer.reply(1);
		fill(reply, i, "INVESTORJINGLINAME=INVESTORJINGLINAME|INVESTORJINGLI", "INVESTORORGNAME", "INVESTORORGID",
				"INVESTORLINGNAME", "INVESTORLINGID=INVESTORLINGID|INVESTORLINGYU",
				"INVESTORCHENGSHINAME=INVESTORCHENGSHINAME|INVESTORTOUCITYNAME",
				"INVESTORCHENGSHIID=INVESTORCHENGSHIID|INVESTORTOUCITYID", "INVESTORDESC");
		String nick = AreaProfile.pick(i, "INVESTORNICK|INVESTORNAME");
		reply.put("INVESTORNICK", nick.length() > 0 ? nick : AreaProfile.pick(u, "USERNICK"));
		String img = AreaProfile.pick(i, "INVESTORIMG");
		reply.put("INVESTORIMG", r.url(img.length() > 0 ? img : AreaProfile.pick(u, "USERIMG")));
		return reply;
	}

	/** U026_3: the tutor profile of the user (TEACHID = USERID, or a USERID field); 2 not a tutor. */
	static JSONObject tutorProfile(Request r) throws Exception {
		String id = r.str("TEACHERID");
		JSONObject t = r.store().find("tutor", "USERID", id);
		if (t == null) t = r.store().find("tutor", "TEACHID", id);
		if (t == null) return BackendServer.reply(2);
		JSONObject reply = BackendServer.reply(1);
		fill(reply, t, "TEACHID", "TEACHERNAME=TEACHERNAME|TEACHNAME", "TEACHERSEX=TEACHERSEX|TEACHSEX",
				"TEACHERBIRTH", "TEACHERTEL", "TEACHEREMAIL", "TEACHERTYPENAME=TEACHERTYPENAME|TEACHTYPENAME",
				"TEACHERAGE=TEACHERAGE|TEACHYEAR", "TEACHERORGNAME=TEACHERORGNAME|TEACHORGNAME",
				"TEACHERADDRESS=TEACHERADDRESS|TEACHADDRESS", "TEACHERPROVINCE", "TEACHERCITY", "TEACHERCOUNTRY",
				"TEACHERDESC=TEACHERDESC|TEACHDESC");
		reply.put("TEACHERIMG", r.url(AreaProfile.pick(t, "TEACHERIMG|TEACHIMG")));
		return reply;
	}

	/** Z019: the newest version and the URL of its package, which the server then serves under /img/. */
	static JSONObject version(Request r) throws Exception {
		List<JSONObject> rows = Store.sorted(r.store().table("app_version"), "VERSIONID", true);
		if (rows.isEmpty()) return BackendServer.reply(2);
		JSONObject v = rows.get(0);
		String file = v.getString("VersionFile");
		String name = file.substring(file.lastIndexOf('/') + 1);
		if (file.startsWith("/img/") && r.store().file(name) == null) r.store().putFile(name, apk(v.getString("VersionCode")));
		JSONObject reply = BackendServer.reply(1);
		reply.put("VersionCode", v.getString("VersionCode"));
		reply.put("VersionFile", r.url(file));
		return reply;
	}

	/** A small package file (a zip, as an APK is) naming its version. */
	static byte[] apk(String version) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(b);
		z.putNextEntry(new ZipEntry("version.txt"));
		z.write(("com.dream.makerspace " + version + "\n").getBytes(StandardCharsets.UTF_8));
		z.closeEntry();
		z.close();
		return b.toByteArray();
	}
}
