/*
 * Part of the Baidu map stand-in (see MapView): a marker on the map, shown as one line of text.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {

	private final LatLng position;
	final BitmapDescriptor icon;
	/** higher comes first, as it would lie on top */
	final int zIndex;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
	}

	public LatLng getPosition() {
		return position;
	}
}
