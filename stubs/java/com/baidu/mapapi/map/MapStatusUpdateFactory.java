/*
 * Part of the Baidu map stand-in (see MapView).
 */
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

	private MapStatusUpdateFactory() {
	}

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}
}
