// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen (首页): G049_2 the home page lists, U114_2 the search over everything.
 * Table "banner": {id, name, imagesurl, desc, UrlInfo, typeid, place} with place "1" for the
 * carousel (BannerList) and "2" for the promotion picture (BannerList2). Table "flash_sale":
 * the XianList rows as the app reads them. The other lists come from the shop, activity,
 * creator, investor, tutor, project and news tables.
 */
class AreaHome {

	static void register(BackendServer s) {
		s.on("G049_2", AreaHome::home);
		s.on("U114_2", AreaHome::search);
	}

	/** How many rows each home list shows. */
	static final int SHOPS = 6, ACTIVITIES = 4, PEOPLE_ROUNDS = 2, PROJECTS = 3, NEWS = 5;

	/** G049_2: banners, promotion, flash sales, news and the newest spaces, activities, people and projects. */
	static JSONObject home(Request r) throws Exception {
		Store st = r.store();
		JSONObject reply = BackendServer.reply(1);
		List<JSONObject> banners = Store.sorted(st.table("banner"), "id", false);
		reply.put("BannerList", banners(r, Store.where(banners, "place", "1")));
		reply.put("BannerList2", banners(r, Store.where(banners, "place", "2")));

		JSONArray xian = new JSONArray();
		for (JSONObject x : Store.sorted(st.table("flash_sale"), "XianID", false)) {
			JSONObject item = Store.copy(x);
			item.put("GuanImg", r.url(x.optString("GuanImg")));
			xian.put(item);
		}
		reply.put("XianList", xian);

		JSONArray news = new JSONArray();
		for (JSONObject n : first(Store.sorted(st.table("news"), "NewsTime", true), NEWS)) {
			news.put(item(r, n, 8).put("typeid", n.optString("NewsType2")));
		}
		reply.put("NewsList", news);

		JSONArray shops = new JSONArray();
		for (JSONObject s : first(Store.sorted(st.table("shop"), "SHOPID", true), SHOPS)) {
			shops.put(item(r, s, 1).put("typeid", s.optString("SHOPTYPEID")));
		}
		reply.put("ShopList", shops);

		JSONArray activities = new JSONArray();
		for (JSONObject a : first(Store.sorted(st.table("activity"), "ACTIVITYID", true), ACTIVITIES)) {
			activities.put(item(r, a, 3).put("activitytime", AreaProfile.pick(a, "ACTIVITYSTARTTIME|ACTIVITYTIME")));
		}
		reply.put("ActivityList", activities);
		reply.put("CreaterList", people(r));

		JSONArray projects = new JSONArray();
		for (JSONObject p : first(Store.sorted(st.table("project"), "PROGRAMID", true), PROJECTS)) {
			projects.put(item(r, p, 5).put("programstage", AreaProfile.pick(p, "PROGRAMSTAGENAME|PROGRAMSTAGE")));
		}
		reply.put("ProgramList", projects);
		return reply;
	}

	static JSONArray banners(Request r, List<JSONObject> rows) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject b : rows) {
			JSONObject item = Store.copy(b);
			item.remove("place");
			item.put("imagesurl", r.url(b.optString("imagesurl")));
			out.put(item);
		}
		return out;
	}

	/**
	 * The people grid: creator, investor, tutor, creator, ... (the app opens position mod 3 as
	 * maker / investor / tutor), the newest of each; it ends where one kind runs out. The subtitle
	 * (programstage) is JSON null when there is none, so the app shows the kind's own label.
	 */
	static JSONArray people(Request r) throws Exception {
		Store st = r.store();
		Object[][] kinds = {
				{ Store.sorted(st.table("creator"), "CREATERID", true), 4, "CREATERXIANSTATUSDESC" },
				{ Store.sorted(st.table("investor"), "INVESTORID", true), 7, "INVESTORORGNAME" },
				{ Store.sorted(st.table("tutor"), "TEACHID", true), 6, "TEACHTYPENAME|TEACHERTYPENAME" } };
		JSONArray out = new JSONArray();
		for (int round = 0; round < PEOPLE_ROUNDS; round++) {
			for (Object[] kind : kinds) {
				@SuppressWarnings("unchecked")
				List<JSONObject> rows = (List<JSONObject>) kind[0];
				if (round >= rows.size()) return out;
				JSONObject row = rows.get(round);
				String stage = AreaProfile.pick(row, (String) kind[2]);
				out.put(item(r, row, (Integer) kind[1]).put("programstage", stage.length() > 0 ? stage : JSONObject.NULL));
			}
		}
		return out;
	}

	/** A home list item {id, name, imagesurl, desc, UrlInfo, typeid} of a row of an AreaProfile.COLLECT_TYPES type. */
	static JSONObject item(Request r, JSONObject row, int type) throws Exception {
		String[] t = AreaProfile.COLLECT_TYPES[type];
		JSONObject item = new JSONObject();
		item.put("id", row.optInt(t[1]));
		item.put("name", AreaProfile.pick(row, t[2]));
		item.put("imagesurl", r.url(AreaProfile.pick(row, t[4])));
		item.put("desc", AreaProfile.pick(row, t[3]));
		item.put("UrlInfo", "");
		item.put("typeid", "");
		return item;
	}

	static List<JSONObject> first(List<JSONObject> rows, int n) {
		return new ArrayList<JSONObject>(rows.subList(0, Math.min(n, rows.size())));
	}

	/** Search TYPEID 1..6 (space products, activities, makers, projects, investors, tutors) as AreaProfile.COLLECT_TYPES types. */
	static final int[] SEARCH_TYPES = { 0, 2, 3, 4, 5, 7, 6 };
	static final String[] SEARCH_NAMES = { "", "空间汇", "活动圈", "创业者", "项目酷", "投资人", "创业帮" };

	/**
	 * U114_2: rows of TYPEID ("0" all) whose name or description holds KEYWORDS, paged by
	 * PageSize / CurrentPage. Recode 3 for no keyword, 2 for no match.
	 */
	static JSONObject search(Request r) throws Exception {
		String key = r.str("KEYWORDS").toLowerCase();
		if (key.length() == 0) return BackendServer.reply(3);
		int only = r.integer("TYPEID", 0);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int type = 1; type < SEARCH_TYPES.length; type++) {
			if (only != 0 && only != type) continue;
			String[] t = AreaProfile.COLLECT_TYPES[SEARCH_TYPES[type]];
			for (JSONObject row : Store.sorted(r.store().table(t[0]), t[1], true)) {
				String name = AreaProfile.pick(row, t[2]), desc = AreaProfile.pick(row, t[3]);
				if (!name.toLowerCase().contains(key) && !desc.toLowerCase().contains(key)) continue;
				JSONObject item = new JSONObject();
				item.put("REMANDCONTENTID", found.size() + 1);
				item.put("REMANDTYPEID", type);
				item.put("REMANDTYPENAME", SEARCH_NAMES[type]);
				item.put("LINKID", row.optString(t[1]));
				item.put("LINKNAME", name);
				item.put("LINKDESC", desc);
				item.put("LINKIMG", r.url(AreaProfile.pick(row, t[4])));
				found.add(item);
			}
		}
		if (found.isEmpty()) return BackendServer.reply(2);
		JSONObject reply = BackendServer.reply(1);
		reply.put("TotalNum", found.size());
		reply.put("List", new JSONArray(Store.page(found, r.integer("CurrentPage", 1), r.integer("PageSize", 20))));
		return reply;
	}
}
