package com.dream.makerspace.domain;

/**
 * 应用数据设置
 */
public class MyAppData {

	/**
	 * 服务器接口地址。默认指向本机，可用系统属性makerspace.baseurl设置，测试直接赋值。
	 */
	public static String BaseUrl = System.getProperty("makerspace.baseurl",
			"http://127.0.0.1:8090/api");
}
