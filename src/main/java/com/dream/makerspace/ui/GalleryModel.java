/*
 * Value holder that pairs an image address string with a caption. Both are fixed in the
 * constructor and read only through the getters.
 */
package com.dream.makerspace.ui;

/**
 * 画廊的一项：图片地址和文字
 */
public class GalleryModel {

	private String imageView;// 图片地址
	private String text;

	public GalleryModel(String imageView, String text) {
		this.imageView = imageView;
		this.text = text;
	}

	public String getImageView() {
		return imageView;
	}

	public String getText() {
		return text;
	}
}
