/*
 * Part of the Baidu map stand-in (see MapView): a change of MapStatus for BaiduMap.setMapStatus.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
