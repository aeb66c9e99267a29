/*
 * Part of the Baidu map stand-in (see MapView): a marker to add to the map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	private LatLng position;
	private BitmapDescriptor icon;
	private int zIndex;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	/** A map of text lines has nothing to drag, so this changes nothing. */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	@Override
	Marker newMarker() {
		if (position == null) {
			throw new IllegalStateException("marker position not set");
		}
		return new Marker(position, icon, zIndex);
	}
}
