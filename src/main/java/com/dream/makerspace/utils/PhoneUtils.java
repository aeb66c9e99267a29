package com.dream.makerspace.utils;

/**
 * 手机号工具
 */
public class PhoneUtils {

	/**
	 * 非空且全部是数字时返回true
	 */
	public static boolean isNumeric(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}
}
