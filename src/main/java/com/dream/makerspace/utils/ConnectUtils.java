/*
 * Wraps every server call in one blocking form POST. The caller passes JSON text and an interface
 * code and gets back the reply body, or an empty string. The vstr check string comes from
 * EncryptMd5 over the IMEI and the code, so it differs per interface but not per request. It opens
 * a network connection and so must run off the main thread.
 */
package com.dream.makerspace.utils;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.domain.MyAppData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 与服务器通信：所有接口都是向MyAppData.BaseUrl发一个表单POST，
 * 字段为 code、usercode(手机IMEI)、vstr(校验串)、data(JSON)，返回JSON文本。
 */
public class ConnectUtils {

	private static final int TIMEOUT = 10000;// 连接、读取超时(毫秒)

	/**
	 * 发送请求并返回应答内容。网络错误、超时或非200应答时返回""，
	 * 调用者解析""时得到JSONException，与坏应答一样处理。
	 */
	public static String Post_Myparams(String data_params, String code_params) {
		String usercode = MainActivity.PhoneIMEI;
		// 生成校验用的MD5串
		String vstr = EncryptMd5.GetMD5Code("TimeTrade_" + usercode + "_" + code_params);
		HttpURLConnection conn = null;
		try {
			String body = "code=" + encode(code_params) + "&usercode=" + encode(usercode)
					+ "&vstr=" + encode(vstr) + "&data=" + encode(data_params);
			byte[] bytes = body.getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(MyAppData.BaseUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length mode sends a Content-Length header and streams the body without
			// buffering it. The length is the UTF-8 byte count, not the string length.
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// A non-200 reply returns an empty string without reading the body, the same as an
			// IOException, so callers cannot tell the two apart.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			return read(conn.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			// The disconnect runs on every path, including the early return above.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String encode(String value) throws UnsupportedEncodingException {
		// A null value becomes an empty field rather than the text null.
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		// The bytes are collected first and decoded once, so a multi-byte character split across
		// two 1024-byte reads stays whole.
		return out.toString("UTF-8");
	}
}
