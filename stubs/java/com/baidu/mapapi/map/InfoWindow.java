/*
 * Part of the Baidu map stand-in (see MapView): a view shown at a place on the map. The place and
 * the vertical offset position it on a drawn map; the text map shows it below its lines.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	final View view;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
	}
}
