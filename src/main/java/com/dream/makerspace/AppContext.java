/*
 * Application subclass that stores itself in a static field on creation, so other code can reach
 * the running application.
 */
package com.dream.makerspace;

import com.dream.makerspace.base.BaseApplication;

public class AppContext extends BaseApplication {
	private static AppContext instance;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
