/*
 * Part of the Baidu map stand-in (see MapView): the map a MapView shows. It keeps what it is given
 * (status, markers, info window, marker click listener) and has its MapView show it.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		/** Returns true when the click is handled. */
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	final List<Marker> markers = new ArrayList<Marker>();
	MapStatus mapStatus;
	InfoWindow infoWindow;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
		mapView.refresh();
	}

	/** Adds the overlay; the result is the Marker it made. */
	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.newMarker();
		// 按 zIndex 从高到低排列, 同级按加入顺序
		int i = 0;
		while (i < markers.size() && markers.get(i).zIndex >= marker.zIndex) {
			i++;
		}
		markers.add(i, marker);
		mapView.refresh();
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** Shows the window's view on the map, in place of the one shown before. */
	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		mapView.refresh();
	}

	/** A click on the marker's line. */
	boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	void clear() {
		markers.clear();
		mapStatus = null;
		infoWindow = null;
		mapView.refresh();
	}
}
