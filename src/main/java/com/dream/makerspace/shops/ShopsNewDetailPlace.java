/*
 * Holds one label string, set once in the constructor and only read back through its getter, since
 * the field is private and has no setter.
 */
package com.dream.makerspace.shops;

/**
 * 空间产品详情里的一个标签。
 */
public class ShopsNewDetailPlace {

	private String listname;

	public ShopsNewDetailPlace(String listname) {
		this.listname = listname;
	}

	public String getListname() {
		return listname;
	}
}
