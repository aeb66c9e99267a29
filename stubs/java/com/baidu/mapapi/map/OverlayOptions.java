/*
 * Part of the Baidu map stand-in (see MapView): what BaiduMap.addOverlay draws.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Marker newMarker();
}
