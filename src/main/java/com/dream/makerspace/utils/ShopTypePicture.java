/*
 * A plain holder that pairs a shop name with an int image value, both set by the constructor and
 * changeable through setters.
 */
package com.dream.makerspace.utils;

public class ShopTypePicture {
	String shopName ;

	int shopTypeImg ;



	public ShopTypePicture(String name,int img) {
		shopName = name;
		shopTypeImg= img;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public int getShopTypeImg() {
		return shopTypeImg;
	}

	public void setShopTypeImg(int shopTypeImg) {
		this.shopTypeImg = shopTypeImg;
	}


}
