// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Message boards (留言 / 评论) of makers, projects, tutors, investors and news: G092 lists a
 * board, C044 posts to it. Table "message_board", records {MESSAGEID, TYPEID, TOID, CREATEID,
 * MESSAGEDESC, DYNAMICSOURCE, HUIID, CREATETIME}; the author's nick and picture come from the
 * user (else creator) row when read.
 */
class AreaBoard {

	static void register(BackendServer s) {
		s.on("G092", AreaBoard::messages);
		s.on("C044", AreaBoard::post);
	}

	/** Per TypeID: the table and id field of the entity whose board it is. */
	static final String[][] BOARDS = {
			null,
			{ "creator", "CREATERID" },
			{ "project", "PROGRAMID" },
			{ "tutor", "TEACHID" },
			{ "investor", "INVESTORID" },
			{ "news", "NewsID" } };

	/** The entity of board type (as sent) and id, or null when the type or the entity is unknown. */
	static JSONObject target(Store st, String type, String id) {
		if (!type.matches("[1-5]") || id.length() == 0) return null;
		String[] b = BOARDS[Integer.parseInt(type)];
		return st.find(b[0], b[1], id);
	}

	/** G092: the board's messages (replies, HUIID not 0, are not listed), newest first, paged. */
	static JSONObject messages(Request r) throws Exception {
		Store st = r.store();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : Store.where(st.where("message_board", "TYPEID", r.str("TypeID")), "TOID", r.str("GuanID"))) {
			if ("0".equals(m.optString("HUIID", "0"))) rows.add(m);
		}
		JSONArray list = new JSONArray();
		for (JSONObject m : Store.page(Store.sorted(rows, "MESSAGEID", true), r.integer("CurrentPage", 1),
				r.integer("PageSize", 10))) {
			String author = m.optString("CREATEID");
			JSONObject user = st.find("user", "USERID", author);
			JSONObject creator = st.find("creator", "CREATERID", author);
			JSONObject item = new JSONObject();
			item.put("MESSAGEID", m.optInt("MESSAGEID"));
			item.put("MESSAGEDESC", m.optString("MESSAGEDESC"));
			item.put("CREATEID", author);
			String nick = AreaProfile.pick(user, "USERNICK");
			item.put("CREATENICK", nick.length() > 0 ? nick : AreaProfile.pick(creator, "CREATERNICK|CREATERNAME"));
			item.put("CREATETIME", m.optString("CREATETIME"));
			String img = AreaProfile.pick(user, "USERIMG");
			item.put("CREATEIMG", r.url(img.length() > 0 ? img : AreaProfile.pick(creator, "CREATERIMG")));
			list.put(item);
		}
		JSONObject reply = BackendServer.reply(1);
		reply.put("TotalNum", rows.size());
		reply.put("MessageList", list);
		return reply;
	}

	/**
	 * C044: posts DYNAMICNAME to the board (TYPEID, TOID): 1 with its MESSAGEID; 2 when logged
	 * out, the text is blank, or the board's entity is unknown.
	 */
	static JSONObject post(Request r) throws Exception {
		Store st = r.store();
		String user = r.str("USERID");
		String text = r.str("DYNAMICNAME");
		if (!AreaProfile.loggedIn(user) || text.length() == 0 || target(st, r.str("TYPEID"), r.str("TOID")) == null) {
			return BackendServer.reply(2);
		}
		JSONObject m = new JSONObject();
		int id = st.nextId("message_board", "MESSAGEID");
		m.put("MESSAGEID", id);
		m.put("TYPEID", r.str("TYPEID"));
		m.put("TOID", r.str("TOID"));
		m.put("CREATEID", user);
		m.put("MESSAGEDESC", text);
		m.put("DYNAMICSOURCE", r.str("DYNAMICSOURCE"));
		m.put("HUIID", r.has("HUIID") ? r.str("HUIID") : "0");
		m.put("CREATETIME", Store.now());
		st.table("message_board").add(m);
		JSONObject reply = BackendServer.reply(1);
		reply.put("MESSAGEID", id);
		return reply;
	}
}
