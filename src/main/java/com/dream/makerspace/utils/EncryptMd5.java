/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes each digest byte as two hex digits.
 */
package com.dream.makerspace.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要工具
 */
public class EncryptMd5 {

	/**
	 * 返回字符串(UTF-8)的MD5值，32位小写十六进制
	 */
	public static String GetMD5Code(String strObj) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(strObj.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking after the shift removes sign extension, so byte 0xA5 gives the digits a
				// and 5. Writing both nibbles keeps leading zeros, so 0x0F becomes 0f.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both exceptions are checked, but MD5 and UTF-8 are required on every Java platform,
			// so they are rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
