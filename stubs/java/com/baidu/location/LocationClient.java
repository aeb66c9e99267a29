/*
 * Stand-in for the Baidu location SDK's LocationClient. The real one locates the device through
 * GPS and Baidu's servers, which these machines have not got; this one reports the location set
 * in a setting, the Java system properties
 *
 *     makerspace.latitude   (default 39.915, central Beijing)
 *     makerspace.longitude  (default 116.404)
 *
 * read at each fix. start() reports one fix, and so does each requestLocation() once started,
 * to every registered listener, on the main thread as the real SDK does. The place never moves,
 * so a scan span does not repeat the fix.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String LATITUDE_SETTING = "makerspace.latitude";
	private static final String LONGITUDE_SETTING = "makerspace.longitude";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	/**
	 * The context is ignored here; the real client uses it to reach Baidu's location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/** The options tune nothing here (see LocationClientOption). */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		if (!started) {
			started = true;
			report();
		}
	}

	public void stop() {
		started = false;
	}

	/** Asks for a fix now; ignored until start(), as in the real SDK. */
	public void requestLocation() {
		if (started) {
			report();
		}
	}

	/**
	 * Each fix carries only a place; unlike the real BDLocation, it has no type code, time, radius
	 * or address.
	 */
	private void report() {
		final BDLocation location = new BDLocation(
				Double.parseDouble(System.getProperty(LATITUDE_SETTING, "39.915")),
				Double.parseDouble(System.getProperty(LONGITUDE_SETTING, "116.404")));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
