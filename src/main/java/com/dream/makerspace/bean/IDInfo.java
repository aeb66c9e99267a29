/*
 * Holds one uploaded ID photo's id, display name, file name and URL. The id and URL are the values
 * readable through getters.
 */
package com.dream.makerspace.bean;

/**
 * 投资人上传的证件照片
 */
public class IDInfo {

	private String id;
	private String name;
	private String filename;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
