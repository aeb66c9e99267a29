// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * News (资讯) and the message centre (发现 / 消息).
 * N085 lists a news category, N086 is the news detail (a code of this replacement: the app's
 * own detail request is not in its tree; request USERIMEI, NewsID, USERID; reply NewsID,
 * NewsName, NewsDesc, NewsImg, NewsTime, NewsContent, MESSAGENUM (its comments, G092 type 5),
 * IS_SHOU (1 when USERID collected it, U018 type 8)). Table "news": {NewsID, NewsName, NewsDesc,
 * NewsImg, NewsTime, NewsContent, NewsType2}; NewsType2 1 创业资讯, 2 投融资, 3 创客故事 (the
 * fixed categories of news.ConsultingCenterNewsActivity).
 * Message centre: U059_2 categories with unread counts, U063 marks a category read, U062 deletes
 * a message (U060, the messages of a category, is in AreaMakers). Table "dict_xiaoxi_type", the
 * categories: {XIAOXIID, XIAOXITYPEID, XIAOXITITTLE, XIAOXIDESC (shown while it holds no message),
 * XIAOXIICON, IMAGETYPE (2 image cards, 1 text)}. Table "inbox", the messages: {XIAOXIID, USERID
 * (recipient), XIAOXITYPEID, XIAOXITITTLE, XIAOXIDESC, XIAOXICONTENT, XIAOXIICON,
 * XIAOXILINKADDRESS, XIAOXITIME_FA, USERNAME_FA, XIAOXISTATUS_JIE ("1" read)}.
 */
class AreaNews {

	static void register(BackendServer s) {
		s.on("N085", AreaNews::news);
		s.on("N086", AreaNews::detail);
		s.on("U059_2", AreaNews::categories);
		s.on("U062", AreaNews::delete);
		s.on("U063", AreaNews::read);
	}

	/** N085: the news of category NewsType2, newest first, paged by PageSize / CurrentPage. */
	static JSONObject news(Request r) throws Exception {
		List<JSONObject> rows = Store.sorted(r.store().where("news", "NewsType2", r.str("NewsType2")), "NewsTime", true);
		JSONArray list = new JSONArray();
		for (JSONObject n : Store.page(rows, r.integer("CurrentPage", 1), r.integer("PageSize", 10))) {
			JSONObject item = new JSONObject();
			item.put("NewsID", n.optInt("NewsID"));
			item.put("NewsName", n.optString("NewsName"));
			item.put("NewsDesc", n.optString("NewsDesc"));
			item.put("NewsImg", r.url(n.optString("NewsImg")));
			item.put("NewsTime", n.optString("NewsTime"));
			list.put(item);
		}
		JSONObject reply = BackendServer.reply(1);
		reply.put("TotalNum", rows.size());
		reply.put("NewsList", list);
		return reply;
	}

	/** N086: one news item with its comment count and whether USERID collected it; 2 when unknown. */
	static JSONObject detail(Request r) throws Exception {
		Store st = r.store();
		String id = r.str("NewsID");
		JSONObject n = st.find("news", "NewsID", id);
		if (n == null) return BackendServer.reply(2);
		JSONObject reply = Store.copy(n);
		reply.put("Recode", 1);
		reply.put("NewsID", n.optInt("NewsID"));
		reply.put("NewsImg", r.url(n.optString("NewsImg")));
		reply.put("MESSAGENUM", Store.where(Store.where(st.where("message_board", "TYPEID", "5"), "TOID", id), "HUIID", "0").size());
		reply.put("IS_SHOU", AreaProfile.collected(st, r.str("USERID"), 8, id) == null ? 0 : 1);
		return reply;
	}

	/** The user's messages of a category type. */
	static List<JSONObject> messages(Store st, String userId, String type) {
		return Store.where(st.where("inbox", "USERID", userId), "XIAOXITYPEID", type);
	}

	static List<JSONObject> unread(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject m : rows) {
			if (!"1".equals(m.optString("XIAOXISTATUS_JIE"))) out.add(m);
		}
		return out;
	}

	/**
	 * U059_2: every category with the user's unread count (XIAOXINUM) and newest message (its title
	 * as XIAOXIDESC, its time), and the link that opens it; TotalNum is the unread count of all.
	 */
	static JSONObject categories(Request r) throws Exception {
		Store st = r.store();
		String user = r.str("USERID");
		JSONArray list = new JSONArray();
		int total = 0;
		for (JSONObject c : Store.sorted(st.table("dict_xiaoxi_type"), "XIAOXIID", false)) {
			String type = c.optString("XIAOXITYPEID");
			List<JSONObject> rows = Store.sorted(messages(st, user, type), "XIAOXIID", true);
			int unread = unread(rows).size();
			total += unread;
			JSONObject item = new JSONObject();
			item.put("XIAOXIID", c.optInt("XIAOXIID"));
			item.put("XIAOXITITTLE", c.optString("XIAOXITITTLE"));
			item.put("XIAOXIDESC", rows.isEmpty() ? c.optString("XIAOXIDESC") : rows.get(0).optString("XIAOXITITTLE"));
			item.put("XIAOXITYPEID", c.optInt("XIAOXITYPEID"));
			item.put("XIAOXIICON", r.url(c.optString("XIAOXIICON")));
			item.put("XIAOXILINKID", "");
			item.put("XIAOXITIME_FA", rows.isEmpty() ? "" : rows.get(0).optString("XIAOXITIME_FA"));
			item.put("XIAOXINUM", unread);
			item.put("XIAOXIURL", "http://www.appsite.example/Member/MemberXiaoXiDetail.aspx?id=" + c.optString("XIAOXIID")
					+ "&typeid=" + type + "&imagetype=" + c.optString("IMAGETYPE", "1"));
			list.put(item);
		}
		JSONObject reply = BackendServer.reply(1);
		reply.put("TotalNum", total);
		reply.put("List", list);
		return reply;
	}

	/** U063: the user's messages of category XIAOXIID become read; 2 when logged out or unknown. */
	static JSONObject read(Request r) throws Exception {
		Store st = r.store();
		String user = r.str("USERID");
		JSONObject c = st.find("dict_xiaoxi_type", "XIAOXIID", r.str("XIAOXIID"));
		if (!AreaProfile.loggedIn(user) || c == null) return BackendServer.reply(2);
		for (JSONObject m : messages(st, user, c.optString("XIAOXITYPEID"))) {
			m.put("XIAOXISTATUS_JIE", "1");
		}
		return BackendServer.reply(1);
	}

	/** U062: deletes message XIAOXIID: 1 done, 3 no such message, 4 someone else's, 2 logged out. */
	static JSONObject delete(Request r) throws Exception {
		Store st = r.store();
		String user = r.str("USERID");
		if (!AreaProfile.loggedIn(user)) return BackendServer.reply(2);
		JSONObject m = st.find("inbox", "XIAOXIID", r.str("XIAOXIID"));
		if (m == null) return BackendServer.reply(3);
		if (!user.equals(m.optString("USERID"))) return BackendServer.reply(4);
		st.table("inbox").remove(m);
		return BackendServer.reply(1);
	}
}
