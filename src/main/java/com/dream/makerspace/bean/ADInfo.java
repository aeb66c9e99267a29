/*
 * Holds one carousel entry's image URL and caption as plain settable fields.
 */
package com.dream.makerspace.bean;

/**
 * 轮播图(广告)的一项：图片地址和说明
 */
public class ADInfo {

	private String url;
	private String content;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
