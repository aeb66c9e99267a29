/*
 * Covers the launch screen: after the first run, a promotion shows and MainActivity follows three
 * seconds later, or at once when the image is tapped. A back press within those three seconds
 * cancels the delayed start. On the first run, the guide shows once and clears the first-run flag.
 * Timing is driven by idling the main looper's clock instead of waiting in real time.
 */
package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.os.Looper;
import android.view.View;

import com.dream.makerspace.utils.SharedPreferenceUtil;

/** Launch with a promotion, first run through the guide. */
public class StartTest extends AppTestBase {

	/**
	 * Clears the first-run flag so ExtensionActivity shows the promotion instead of the guide.
	 */
	private void notFirstRun() {
		new SharedPreferenceUtil(app(), "is_first").setIsFirst(false);
	}

	@Test
	public void promotionThenMainAfterThreeSeconds() {
		notFirstRun();
		final ExtensionActivity ext = open(ExtensionActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ext.findViewById(R.id.iv_extension_img).getVisibility() == View.VISIBLE;
			}
		});
		// Nothing may start while the promotion is shown and less than three seconds have passed.
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
		// Advancing the looper clock by three seconds runs the delayed start of MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		MainActivity main = open(nextStarted(MainActivity.class));
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof com.dream.makerspace.home.HomeActivity);
		assertTrue(ext.isFinishing());
	}

	@Test
	public void skipOpensMainAtOnceAndRecordsTheTap() throws Exception {
		notFirstRun();
		final ExtensionActivity ext = open(ExtensionActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ext.findViewById(R.id.iv_extension_img).getVisibility() == View.VISIBLE;
			}
		});
		click(ext, R.id.iv_extension_img);
		nextStarted(MainActivity.class);
		// The list is read on each poll, because the tap is recorded asynchronously after
		// MainActivity starts.
		final List<JSONObject> clicks = server.store().table("promotion_clicks");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !clicks.isEmpty();
			}
		});
		assertEquals("2", clicks.get(0).getString("OPERATETYPEID"));
	}

	@Test
	public void tapOnThePromotionBeforeItLoadsOpensMain() {
		notFirstRun();
		// Built without waiting for the promotion, so the tap lands on the other image before
		// loading finishes.
		ExtensionActivity ext = Robolectric.buildActivity(ExtensionActivity.class).create().start().resume().get();
		click(ext, R.id.iv_extension_activity_img);
		nextStarted(MainActivity.class);
	}

	@Test
	public void backWithinThreeSecondsOpensNothingLater() {
		notFirstRun();
		ActivityController<ExtensionActivity> c = Robolectric.buildActivity(ExtensionActivity.class).setup();
		c.get().onBackPressed();
		// Destroying the activity before the three seconds pass must drop the pending start, as
		// the assertion after idling checks.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void firstRunShowsGuideOnceThenMain() {
		// Without notFirstRun, the first run goes to the Splash guide. Entering from it clears the
		// flag, so the second launch takes the promotion path.
		open(ExtensionActivity.class);
		Splash splash = open(nextStarted(Splash.class));
		click(splash, R.id.btn_splash_enter);
		nextStarted(MainActivity.class);
		assertFalse(new SharedPreferenceUtil(app(), "is_first").getIsFirst());

		final ExtensionActivity again = open(ExtensionActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return again.findViewById(R.id.iv_extension_img).getVisibility() == View.VISIBLE;
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		nextStarted(MainActivity.class);
	}
}
