/*
 * Part of the Baidu location stand-in (see LocationClient): receives each location fix.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
