/*
 * Holds one selectable list entry. The id and name can be read back through getters. A count and a
 * mark flag, both kept as strings, can only be set.
 */
package com.dream.makerspace.bean;

/**
 * 筛选/选择列表的一项(城市、领域、阶段…)
 */
public class CreaterSelectType {

	private String listid;
	private String listname;
	private String listnum;// 该项下的数量
	private String is_biao;// 是否标记

	public String getListid() {
		return listid;
	}

	public void setListid(String listid) {
		this.listid = listid;
	}

	public String getListname() {
		return listname;
	}

	public void setListname(String listname) {
		this.listname = listname;
	}

	public void setListnum(String listnum) {
		this.listnum = listnum;
	}

	public void setIs_biao(String is_biao) {
		this.is_biao = is_biao;
	}
}
