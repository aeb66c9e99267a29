/*
 * Offers one blocking GET through a single enum instance. It builds the query string, applies the
 * headers and hands back the open reply stream. On success the connection stays open so the caller
 * can read it, and closing the stream is the caller's job.
 */
package com.dream.makerspace.utils;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * HTTP GET工具(单例)
 */
public enum HttpClientImp {
	INSTANCE;

	private static final int TIMEOUT = 10000;

	/**
	 * 以params为查询参数GET url，headers(可为null)作为请求头，返回应答的输入流；
	 * 应答不是200时抛出IOException。调用者负责关闭流。
	 */
	public InputStream getForStream(String url, Map<String, String> headers,
			List<NameValuePair> params) throws IOException {
		StringBuilder sb = new StringBuilder(url);
		if (params != null && !params.isEmpty()) {
			// Parameters are added to an existing query with '&'; for example, a?x=1 plus y=2
			// becomes a?x=1&y=2.
			sb.append(url.indexOf('?') < 0 ? '?' : '&');
			for (int i = 0; i < params.size(); i++) {
				if (i > 0) {
					sb.append('&');
				}
				NameValuePair p = params.get(i);
				sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				conn.setRequestProperty(e.getKey(), e.getValue());
			}
		}
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			// On a non-200 code the connection is released here because no stream goes back to the
			// caller. The exception message names the URL without the added parameters.
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + url);
		}
		return conn.getInputStream();
	}
}
