// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's in-memory data: named tables of JSON records, loaded from the seed file (a JSON
 * object whose keys are table names, each an array of records), plus uploaded files.
 */
public class Store {

	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, Integer> lastIds = new HashMap<String, Integer>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	Store(String seed) {
		try {
			JSONObject root = new JSONObject(seed);
			Iterator<String> keys = root.keys();
			while (keys.hasNext()) {
				String name = keys.next();
				JSONArray a = root.optJSONArray(name);
				if (a == null) continue; // "_about" and other notes
				List<JSONObject> rows = table(name);
				for (int i = 0; i < a.length(); i++) rows.add(a.getJSONObject(i));
			}
		} catch (Exception e) {
			throw new RuntimeException("backend: bad seed file", e);
		}
	}

	/** The named table; an empty one is created on first use. */
	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) {
			t = Collections.synchronizedList(new ArrayList<JSONObject>());
			tables.put(name, t);
		}
		return t;
	}

	/**
	 * A new id for a record of the table: above every number held in the table's *ID / *id fields
	 * (foreign keys too, so it may skip numbers) and above every id handed out before.
	 */
	public int nextId(String name) {
		return nextId(name, null);
	}

	/** A new id for a record of the table: above every number in its idField and every id handed out before. */
	public synchronized int nextId(String name, String idField) {
		int max = lastIds.containsKey(name) ? lastIds.get(name) : 0;
		for (JSONObject row : new ArrayList<JSONObject>(table(name))) {
			Iterator<String> keys = row.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				if (idField == null ? !k.toLowerCase().endsWith("id") : !k.equals(idField)) continue;
				try {
					max = Math.max(max, Integer.parseInt(row.optString(k).trim()));
				} catch (NumberFormatException e) {
					// not a number
				}
			}
		}
		lastIds.put(name, max + 1);
		return max + 1;
	}

	/** Rows of page currentPage (1-based; below 1 counts as 1); pageSize <= 0 gives every row. */
	public static List<JSONObject> page(List<JSONObject> rows, int currentPage, int pageSize) {
		if (pageSize <= 0) return new ArrayList<JSONObject>(rows);
		int from = (Math.max(currentPage, 1) - 1) * pageSize;
		if (from >= rows.size()) return new ArrayList<JSONObject>();
		return new ArrayList<JSONObject>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
	}

	/** Rows whose field, as text, equals value. */
	public static List<JSONObject> where(List<JSONObject> rows, String field, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		synchronized (rows) {
			for (JSONObject row : rows) {
				if (row.has(field) && row.optString(field).equals(value)) out.add(row);
			}
		}
		return out;
	}

	/** Rows of the table whose field, as text, equals value. */
	public List<JSONObject> where(String table, String field, String value) {
		return where(table(table), field, value);
	}

	/** The first row of the table whose field, as text, equals value, or null. */
	public JSONObject find(String table, String field, String value) {
		List<JSONObject> rows = where(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** A sorted copy: by the field, numerically when both values are numbers, else as text. */
	public static List<JSONObject> sorted(List<JSONObject> rows, final String field, final boolean descending) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				String x = a.optString(field), y = b.optString(field);
				int c;
				try {
					c = Double.compare(Double.parseDouble(x), Double.parseDouble(y));
				} catch (NumberFormatException e) {
					c = x.compareTo(y);
				}
				return descending ? -c : c;
			}
		});
		return out;
	}

	/** A copy of a record, to fill a reply without changing the stored one. */
	public static JSONObject copy(JSONObject row) {
		try {
			return new JSONObject(row.toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The time now as "yyyy-MM-dd HH:mm:ss" (wall clock, also under Robolectric). */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Keeps an uploaded file; returns its path ("/img/" + name) for BackendServer.url. */
	public synchronized String putFile(String name, byte[] bytes) {
		files.put(name, bytes);
		return "/img/" + name;
	}

	/** A stored file's bytes, or null. */
	public synchronized byte[] file(String name) {
		return files.get(name);
	}
}
