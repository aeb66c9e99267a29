package com.dream.makerspace;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

/**
 * Host glue for Robolectric, the app's host here (used by the tests and the start command).
 * MainActivity embeds its tab pages through LocalActivityManager, which launches them with
 * ActivityThread.startActivityNow as a phone does. Robolectric's ActivityThread has no system
 * context and answers no SDK-sandbox queries, so this gives it the application's context and turns
 * off the SDK-sandbox activity check (no SDK sandbox exists here).
 */
public final class RobolectricHost {

	private RobolectricHost() {
	}

	public static void prepare() throws Exception {
		Object thread = ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"),
				"currentActivityThread");
		ReflectionHelpers.setField(thread, "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/**
	 * The app also fetches a few pages and pictures from outside hosts (Baidu's static map, the terms
	 * page). These machines reach no outside address, so every http request that is not for this machine
	 * goes, as through a proxy, to the backend replacement on the given port, which answers them. 0 clears it.
	 */
	public static void keepHttpOnThisMachine(int port) {
		if (port == 0) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			return;
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("http.nonProxyHosts", "127.0.0.1|localhost");
	}
}
