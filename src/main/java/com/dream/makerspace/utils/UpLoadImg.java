/*
 * Uploads one image file as a hand-built multipart/form-data POST to MyAppData.BaseUrl and returns
 * the response body as text. Each SocketMyPic writes four text parts (code, usercode, vstr and a
 * JSON data field), then a file part with the raw file bytes, then the closing boundary. Only
 * after that does it read the reply through getResponse. The two overloads differ only in the
 * JSON: the longer one adds PICTUREID and OPERID. Any IOException is printed and the method
 * returns an empty string.
 */
package com.dream.makerspace.utils;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.domain.MyAppData;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpLoadImg {

	/**
	 * Blocks on file and network I/O, so on Android it must run off the main thread. Returns the
	 * reply, or "" when the URL, connection, file read or response read fails.
	 */
	public static String SocketMyPic(String fileName, String Uid,String M_Code) {
		// 生成校验用的MD5串
		String Vstr_data = "TimeTrade_" + MainActivity.PhoneIMEI + "_" + M_Code;
		String Vstr_MD5 = EncryptMd5.GetMD5Code(Vstr_data);
		String result = "";
		String INTERNAL_HOST = MyAppData.BaseUrl;
		// Must not appear in any part's content. Each part starts with "--" plus this value, and
		// "--" plus this value plus "--" ends the body.
		String BOUNDARY = "---------------------------7db1c523809b2";
		String requestParam = "";// 请求参数
		File file = new File(fileName);// 上传的文件
		// 拼接请求参数
		StringBuilder paramSb = new StringBuilder();
		// Each text part is a delimiter line, a Content-Disposition header, a blank line, the
		// value, then CRLF.
		paramSb.append("--" + BOUNDARY + "\r\n");
		paramSb.append("Content-Disposition: form-data; name=\"code\"\r\n");
		paramSb.append("\r\n");
		paramSb.append(M_Code + "\r\n");

		paramSb.append("--" + BOUNDARY + "\r\n");
		paramSb.append("Content-Disposition: form-data; name=\"usercode\"\r\n");
		paramSb.append("\r\n");
		paramSb.append(MainActivity.PhoneIMEI + "\r\n");

		paramSb.append("--" + BOUNDARY + "\r\n");
		paramSb.append("Content-Disposition: form-data; name=\"vstr\"\r\n");
		paramSb.append("\r\n");
		paramSb.append(Vstr_MD5 + "\r\n");

		paramSb.append("--" + BOUNDARY + "\r\n");
		paramSb.append("Content-Disposition: form-data; name=\"data\"\r\n");
		paramSb.append("\r\n");
		// Uid is inserted without JSON escaping, so it must not contain a double quote or
		// backslash.
		paramSb.append("{" + "\"USERID\":" + "\"" + Uid + "\"" + "}" + "\r\n");

		// 上传文件的参数
		StringBuilder fileSb = new StringBuilder();
		fileSb.append("--" + BOUNDARY + "\r\n");
		fileSb.append("Content-Disposition: form-data;name=\"data\";filename=\""
				+ fileName + "\"" + "\r\n");
		fileSb.append("Content-Type: image/jpeg\r\n\r\n");
		fileSb.append("\r\n");

		// Holds only the text parts; the file part header is written separately after them.
		requestParam = paramSb.toString();
		try {
			byte[] end = ("--" + BOUNDARY + "--\r\n").getBytes();
			// 连接
			URL url = new URL(INTERNAL_HOST);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 允许输入
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			// 保持长连接
			conn.setRequestProperty("Connection", "Keep-Alive");
			// The boundary announced here must match the delimiters written into the body exactly.
			conn.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(
					conn.getOutputStream());
			// 输出请求参数
			out.write(requestParam.getBytes());
			// 上传文件参数
			String sb = "--" + BOUNDARY + "\r\n";
			// After this header's blank line the file bytes follow directly, with no other
			// separator.
			sb += "Content-Disposition: form-data;name=\"data\";filename=\""
					+ fileName + "\"" + "\r\n";
			sb += "Content-Type: image/jpeg\r\n\r\n";
			out.write(sb.getBytes());
			// 输出文件数据
			FileInputStream fis = new FileInputStream(file);
			int len = 0;
			byte[] buffer = new byte[1024];
			// Copies the file in 1024-byte chunks. A missing file throws FileNotFoundException
			// after the text parts were already written, and the call returns "".
			while ((len = fis.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			fis.close();
			// This CRLF ends the file bytes before the closing delimiter. The getInputStream call
			// below sends the request and waits for the reply; an HTTP error status makes it throw
			// IOException, which yields "".
			out.write("\r\n".getBytes());
			// 输出请求结束标志
			out.write(end);
			// 获得返回数据
			result = getResponse(conn.getInputStream());
			// 刷新和关闭输出流
			out.flush();
			out.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Same upload as the three-argument form, with pictureid and typeid added as string values.
	 * Example: Uid "7", pictureid "3", typeid "1" gives
	 * {"USERID":"7","PICTUREID":"3","OPERID":"1"}.
	 */
	public static String SocketMyPic(String fileName, String Uid,String pictureid,String typeid,String M_Code) {
		// 生成校验用的MD5串
		String Vstr_data = "TimeTrade_" + MainActivity.PhoneIMEI + "_" + M_Code;
		String Vstr_MD5 = EncryptMd5.GetMD5Code(Vstr_data);
		String result = "";
		String INTERNAL_HOST = MyAppData.BaseUrl;
		String BOUNDARY = "---------------------------7db1c523809b2";
		String requestParam = "";// 请求参数
		File file = new File(fileName);// 上传的文件
		// 拼接请求参数
		StringBuilder paramSb = new StringBuilder();
		paramSb.append("--" + BOUNDARY + "\r\n");
		paramSb.append("Content-Disposition: form-data; name=\"code\"\r\n");
		paramSb.append("\r\n");
		paramSb.append(M_Code + "\r\n");

		paramSb.append("--" + BOUNDARY + "\r\n");
		paramSb.append("Content-Disposition: form-data; name=\"usercode\"\r\n");
		paramSb.append("\r\n");
		paramSb.append(MainActivity.PhoneIMEI + "\r\n");

		paramSb.append("--" + BOUNDARY + "\r\n");
		paramSb.append("Content-Disposition: form-data; name=\"vstr\"\r\n");
		paramSb.append("\r\n");
		paramSb.append(Vstr_MD5 + "\r\n");

		paramSb.append("--" + BOUNDARY + "\r\n");
		paramSb.append("Content-Disposition: form-data; name=\"data\"\r\n");
		paramSb.append("\r\n");
		// All three values are quoted as JSON strings without escaping, so none may contain a
		// double quote or backslash.
		paramSb.append("{" 
		+ "\"USERID\":" + "\"" + Uid + "\"" + ","
		+ "\"PICTUREID\":" + "\"" + pictureid + "\"" + ","
		+ "\"OPERID\":" + "\"" + typeid + "\"" + "}" + "\r\n");

		// 上传文件的参数
		StringBuilder fileSb = new StringBuilder();
		fileSb.append("--" + BOUNDARY + "\r\n");
		fileSb.append("Content-Disposition: form-data;name=\"data\";filename=\""
				+ fileName + "\"" + "\r\n");
		fileSb.append("Content-Type: image/jpeg\r\n\r\n");
		fileSb.append("\r\n");

		requestParam = paramSb.toString();
		try {
			byte[] end = ("--" + BOUNDARY + "--\r\n").getBytes();
			// 连接
			URL url = new URL(INTERNAL_HOST);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 允许输入
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			// 保持长连接
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(
					conn.getOutputStream());
			// 输出请求参数
			out.write(requestParam.getBytes());
			// 上传文件参数
			String sb = "--" + BOUNDARY + "\r\n";
			sb += "Content-Disposition: form-data;name=\"data\";filename=\""
					+ fileName + "\"" + "\r\n";
			sb += "Content-Type: image/jpeg\r\n\r\n";
			out.write(sb.getBytes());
			// 输出文件数据
			FileInputStream fis = new FileInputStream(file);
			int len = 0;
			byte[] buffer = new byte[1024];
			while ((len = fis.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			fis.close();
			out.write("\r\n".getBytes());
			// 输出请求结束标志
			out.write(end);
			// 获得返回数据
			result = getResponse(conn.getInputStream());
			// 刷新和关闭输出流
			out.flush();
			out.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取响应,形式是字节流转换成字符串
	 */
	public static String getResponse(InputStream inputstream)
			throws IOException {
		// Reads until read returns -1, so it blocks until the body ends; an empty body gives "".
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = inputstream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inputstream.close();
		// Decodes with the platform default charset, not a charset taken from the response
		// headers.
		return new String(data);
	}

}
