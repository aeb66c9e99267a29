// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Launch screen: U130 promotion images, U131 promotion tap / skip log. */
class AreaStart {

	static void register(BackendServer s) {
		s.on("U130", AreaStart::promotions);
		s.on("U131", AreaStart::promotionClick);
	}

	/** Promotions already pushed (EXTENSIONINFOPUSHITIME not after now), the latest first. */
	static JSONObject promotions(Request r) throws Exception {
		String now = Store.now();
		List<JSONObject> current = new ArrayList<JSONObject>();
		for (JSONObject p : Store.sorted(r.store().table("promotions"), "EXTENSIONINFOPUSHITIME", true)) {
			if (p.optString("EXTENSIONINFOPUSHITIME").compareTo(now) > 0) continue;
			JSONObject item = Store.copy(p);
			item.put("EXTENSIONINFOIMGNAME", r.url(p.optString("EXTENSIONINFOIMGNAME")));
			current.add(item);
		}
		JSONObject reply = BackendServer.reply(1);
		reply.put("TotalNum", current.size());
		reply.put("List", new JSONArray(current));
		return reply;
	}

	/** Records the tap (OPERATETYPEID 1) or skip (2) with the fields the app sends and the time. */
	static JSONObject promotionClick(Request r) throws Exception {
		JSONObject rec = Store.copy(r.data());
		int id = r.store().nextId("promotion_clicks", "EXTENSIONRECORDID");
		rec.put("EXTENSIONRECORDID", id);
		rec.put("USERIMEI", r.usercode());
		rec.put("ADDTIME", Store.now());
		r.store().table("promotion_clicks").add(rec);
		JSONObject reply = BackendServer.reply(1);
		reply.put("EXTENSIONRECORDID", id);
		return reply;
	}
}
