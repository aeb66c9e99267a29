package com.dream.makerspace;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.dream.makerspace.domain.MyAppData;
import com.dream.makerspace.utils.SharedPreferenceUtil;

/**
 * The start command (README): starts the backend replacement, launches the app from its launcher
 * the way a phone does, lets it go on to the screen it lands on, prints that screen (activity name
 * and the texts it shows) and writes a PNG of it to target/screen.png.
 * Robolectric is the host, so this runs through JUnit: mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		RobolectricHost.prepare();
		BackendServer server = BackendServer.start(Integer.getInteger("server.port", 0));
		MyAppData.BaseUrl = server.baseUrl();
		RobolectricHost.keepHttpOnThisMachine(server.port());
		System.out.println("backend replacement at " + server.baseUrl());
		if (!Boolean.getBoolean("start.firstRun")) {
			// a phone that has been through the first-run guide once (-Dstart.firstRun=true shows the guide)
			new SharedPreferenceUtil(RuntimeEnvironment.getApplication(), "is_first").setIsFirst(false);
		}
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity screen = run(launch);
			// follow the screens the app starts by itself until it settles
			for (int i = 0; i < 5; i++) {
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next == null) {
					break;
				}
				screen = run(next);
			}
			System.out.println("screen: " + screen.getClass().getName());
			View root = screen.getWindow().getDecorView();
			printTexts(root, "  ");
			Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
					Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/screen.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("picture: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	/** Starts a screen and lets its timers and requests run for a while. */
	private Activity run(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		System.out.println("started " + cls.getName());
		for (int i = 0; i < 40 && !a.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(25);
		}
		return a;
	}

	private void printTexts(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				printTexts(g.getChildAt(i), indent);
			}
		}
	}
}
