// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The friends circle (朋友圈, 说说) and the activities a user published (发布的活动), reached only by
 * the screens no live screen replaces. Table "post", records {DYNAMICID, USERID, DYNAMICNAME,
 * DYNAMICSOURCE, HUIFUID (0 = a post, else the post a reply answers), ADDTIME}; the author's nick
 * and picture come from the user (else creator) row when read. A103 reads "activity" rows by their
 * publisher USERID.
 */
class AreaPosts {

	static void register(BackendServer s) {
		s.on("U010", AreaPosts::publish);
		s.on("U011", AreaPosts::mine);
		s.on("U011_2", AreaPosts::feed);
		s.on("U023", AreaPosts::delete);
		s.on("A103", AreaPosts::published);
	}

	/** U010: a post (HUIFUID 0) or a reply to a post; 2 when logged out, the text is blank or the post is unknown. */
	static JSONObject publish(Request r) throws Exception {
		Store st = r.store();
		String user = r.str("USERID");
		String text = r.str("DYNAMICNAME");
		String to = r.has("HUIFUID") ? r.str("HUIFUID") : "0";
		if (!AreaProfile.loggedIn(user) || text.length() == 0 || !"0".equals(to) && post(st, to) == null) {
			return BackendServer.reply(2);
		}
		JSONObject p = new JSONObject();
		int id = st.nextId("post", "DYNAMICID");
		p.put("DYNAMICID", String.valueOf(id));
		p.put("USERID", user);
		p.put("DYNAMICNAME", text);
		p.put("DYNAMICSOURCE", r.str("DYNAMICSOURCE"));
		p.put("HUIFUID", to);
		p.put("ADDTIME", Store.now());
		st.table("post").add(p);
		JSONObject reply = BackendServer.reply(1);
		reply.put("DYNAMICID", id);
		return reply;
	}

	/** U011: the user's own posts, newest first, each with its replies. */
	static JSONObject mine(Request r) throws Exception {
		Store st = r.store();
		JSONArray list = new JSONArray();
		for (JSONObject p : posts(st, r.str("USERID"))) list.put(item(r, p));
		JSONObject reply = BackendServer.reply(1);
		reply.put("List", list);
		return reply;
	}

	/** U011_2: everybody's posts (USERID 0) or one author's, newest first, paged by PageSize / CurrentPage. */
	static JSONObject feed(Request r) throws Exception {
		Store st = r.store();
		String user = r.str("USERID");
		List<JSONObject> rows = posts(st, AreaProfile.loggedIn(user) ? user : null);
		JSONArray list = new JSONArray();
		for (JSONObject p : Store.page(rows, r.integer("CurrentPage", 1), r.integer("PageSize", 10))) {
			list.put(item(r, p));
		}
		JSONObject reply = BackendServer.reply(1);
		reply.put("TotalNum", rows.size());
		reply.put("List", list);
		return reply;
	}

	/** U023: deletes the user's post COLLECTID with its replies; 2 when there is no such post, 0 when it is not the user's. */
	static JSONObject delete(Request r) throws Exception {
		Store st = r.store();
		JSONObject p = post(st, r.str("COLLECTID"));
		if (p == null) return BackendServer.reply(2);
		if (!p.optString("USERID").equals(r.str("USERID"))) return BackendServer.reply(0);
		List<JSONObject> t = st.table("post");
		synchronized (t) {
			t.removeAll(Store.where(t, "HUIFUID", p.optString("DYNAMICID")));
			t.remove(p);
		}
		return BackendServer.reply(1);
	}

	/** A103: the activities the user published, newest first, paged by PAGESIZE / CURRENTPAGE; 2 none, 0 logged out. */
	static JSONObject published(Request r) throws Exception {
		String user = r.str("USERID");
		List<JSONObject> rows = AreaProfile.loggedIn(user) ? r.store().where("activity", "USERID", user)
				: new ArrayList<JSONObject>();
		JSONArray list = new JSONArray();
		for (JSONObject a : Store.page(Store.sorted(rows, "ADDTIME", true), r.integer("CURRENTPAGE", 1),
				r.integer("PAGESIZE", 10))) {
			JSONObject item = new JSONObject();
			for (String f : new String[] { "ACTIVITYID", "ACTIVITYTITTLE", "ACTIVITYDESC", "ACTIVITYTYPENAME", "ADDTIME" }) {
				item.put(f, a.optString(f));
			}
			item.put("ACTIVITYIMG", r.url(a.optString("ACTIVITYIMG")));
			list.put(item);
		}
		JSONObject reply = BackendServer.reply(!AreaProfile.loggedIn(user) ? 0 : rows.isEmpty() ? 2 : 1);
		reply.put("TotalNum", rows.size());
		reply.put("List", list);
		return reply;
	}

	/** The top-level post with the id, or null. */
	static JSONObject post(Store st, String id) {
		for (JSONObject p : st.where("post", "DYNAMICID", id)) {
			if ("0".equals(p.optString("HUIFUID", "0"))) return p;
		}
		return null;
	}

	/** Top-level posts of the author (null: everybody), newest first. */
	static List<JSONObject> posts(Store st, String author) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : st.where("post", "HUIFUID", "0")) {
			if (author == null || author.equals(p.optString("USERID"))) rows.add(p);
		}
		return Store.sorted(rows, "DYNAMICID", true);
	}

	/** A post as U011 / U011_2 list it, with its replies (oldest first) in List_hui. */
	static JSONObject item(Request r, JSONObject p) throws Exception {
		JSONObject item = author(r, p);
		item.put("DYNAMICID", p.optString("DYNAMICID"));
		item.put("DYNAMICSOURCE", p.optString("DYNAMICSOURCE"));
		JSONArray replies = new JSONArray();
		for (JSONObject h : Store.sorted(r.store().where("post", "HUIFUID", p.optString("DYNAMICID")), "DYNAMICID", false)) {
			replies.put(author(r, h));
		}
		item.put("HUINUM", String.valueOf(replies.length()));
		item.put("List_hui", replies);
		return item;
	}

	/** USERID, USERNICK, USERIMG, DYNAMICNAME and ADDTIME of a post or reply. */
	static JSONObject author(Request r, JSONObject p) throws Exception {
		Store st = r.store();
		String id = p.optString("USERID");
		JSONObject user = st.find("user", "USERID", id);
		JSONObject creator = st.find("creator", "CREATERID", id);
		String nick = AreaProfile.pick(user, "USERNICK");
		String img = AreaProfile.pick(user, "USERIMG");
		JSONObject o = new JSONObject();
		o.put("USERID", id);
		o.put("USERNICK", nick.length() > 0 ? nick : AreaProfile.pick(creator, "CREATERNICK|CREATERNAME"));
		o.put("USERIMG", r.url(img.length() > 0 ? img : AreaProfile.pick(creator, "CREATERIMG")));
		o.put("DYNAMICNAME", p.optString("DYNAMICNAME"));
		o.put("ADDTIME", p.optString("ADDTIME"));
		return o;
	}
}
