/*
 * Part of the Baidu location stand-in (see LocationClient): the options a caller asks for. The
 * stand-in has no GPS, network, address or POI lookup to tune and its place never moves, so the
 * options are accepted and change nothing.
 */
package com.baidu.location;

public class LocationClientOption {

	/** 定位模式 (spelled as in Baidu's SDK) */
	public enum LocationMode {
		/**
		 * This is the only mode here; the real enum also has Battery_Saving and Device_Sensors.
		 */
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	/** ms between fixes */
	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setLocationNotify(boolean locationNotify) {
	}

	public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
	}

	public void setIsNeedLocationPoiList(boolean needLocationPoiList) {
	}

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
	}

	public void SetIgnoreCacheException(boolean ignoreCacheException) {
	}

	public void setEnableSimulateGps(boolean enableSimulateGps) {
	}
}
