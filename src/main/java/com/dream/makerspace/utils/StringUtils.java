package com.dream.makerspace.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null或长度为0时返回true(不去空格)
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
