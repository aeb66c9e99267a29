/*
 * An immutable pair of area code and name. DBhelper matches the code as the parent code when it
 * queries the next level down.
 */
package com.dream.makerspace.bean;

/**
 * 地区(省、市或区县)：code是地区编码，下一级地区用它查询
 */
public class Area {

	private String code;
	private String name;

	public Area(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
