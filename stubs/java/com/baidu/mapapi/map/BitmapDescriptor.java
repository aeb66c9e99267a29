/*
 * Part of the Baidu map stand-in (see MapView): a marker's icon, kept as its drawable resource so
 * that it can be made before any Context exists (callers make them in field initialisers).
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	/** drawable resource id; 0 once recycled */
	int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	/** Releases the icon; markers that still use it show none. */
	public void recycle() {
		resId = 0;
	}
}
