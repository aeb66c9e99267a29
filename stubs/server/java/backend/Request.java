// Part of the backend replacement for tests (stubs/server); start command in BackendServer.java.
package backend;

import org.json.JSONObject;

/** One decoded request: the form fields, the data JSON and an uploaded file if any. */
public class Request {

	private final BackendServer server;
	private final String code;
	private final String usercode;
	private final JSONObject data;
	private final byte[] file;
	private final String fileName;

	Request(BackendServer server, String code, String usercode, String dataText, byte[] file, String fileName) {
		this.server = server;
		this.code = code;
		this.usercode = usercode;
		JSONObject d;
		try {
			d = dataText == null || dataText.trim().length() == 0 ? new JSONObject() : new JSONObject(dataText);
		} catch (Exception e) {
			BackendServer.log(code + ": data is not a JSON object: " + dataText);
			d = new JSONObject();
		}
		this.data = d;
		this.file = file;
		this.fileName = fileName;
	}

	public String code() {
		return code;
	}

	/** The phone IMEI sent as usercode. */
	public String usercode() {
		return usercode;
	}

	/** The data JSON; empty when none was sent. */
	public JSONObject data() {
		return data;
	}

	/** Bytes of the uploaded file part, or null. */
	public byte[] file() {
		return file;
	}

	/** The filename the upload gave, or null. */
	public String fileName() {
		return fileName;
	}

	public BackendServer server() {
		return server;
	}

	public Store store() {
		return server.store();
	}

	/** Absolute URL of a stored path, see BackendServer.url. */
	public String url(String path) {
		return server.url(path);
	}

	public boolean has(String key) {
		return data.has(key) && !data.isNull(key);
	}

	/** The value as text whether it was sent as string or number; "" when absent or null. */
	public String str(String key) {
		if (!has(key)) return "";
		Object v = data.opt(key);
		if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
		return String.valueOf(v).trim();
	}

	/** The value as int whether it was sent as string or number; def when absent or not a number. */
	public int integer(String key, int def) {
		Object v = data.opt(key);
		if (v instanceof Number) return ((Number) v).intValue();
		try {
			return Integer.parseInt(str(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
