/*
 * Application subclass that on creation stores itself as a static instance, resolves a device
 * identifier into static fields, sets up the shared image loader and starts dropping destroyed
 * screens from its activity list. The location fields are plain statics that other code writes and
 * reads. The header wallpaper resource array and its name array are kept index-aligned, and
 * mWallpagerPosition indexes both.
 */
package com.dream.makerspace.base;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 应用基类：设备标识、定位结果、图片加载器和打开过的页面。
 */
public class BaseApplication extends Application {

	/** 设备IMEI，作为请求的usercode */
	public static String PhoneIMEI;
	/** 最近一次定位结果 */
	public static double latitude;
	/**
	 * Both coordinates stay 0 until some code assigns them; the activity tests set them back to 0
	 * before each run.
	 */
	public static double lontitude;

	/** 个人中心头部可选的壁纸 */
	public String[] mTitleWallpagersName = { "默认" };
	/**
	 * Index-aligned with mTitleWallpagersName; with a single entry, 0 is the only position
	 * getTitleWallpager accepts.
	 */
	private int[] mTitleWallpagers = { R.drawable.person_bg };
	public int mWallpagerPosition = 0;

	/**
	 * Assigned in onCreate, so getInstance returns null before the application object has been
	 * created.
	 */
	private static BaseApplication instance;
	/**
	 * Filled only through addActivity; entries leave only when the lifecycle callback below sees
	 * the activity destroyed.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Read once at startup and copied into MainActivity's static field, so both hold the same
		// identifier.
		PhoneIMEI = readImei();
		MainActivity.PhoneIMEI = PhoneIMEI;

		// NORM_PRIORITY - 2 is 3, below normal threads; LIFO serves the newest request first; the
		// memory cache keeps one size per image, and disc cache files are named by an MD5 of the
		// image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// The loader must be initialised before any screen displays images through it, which is
		// why this runs in onCreate.
		ImageLoader.getInstance().init(config);
		// 页面销毁时从 activityList 去掉，不再留着它
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
			public void onActivityDestroyed(Activity activity) {
				activityList.remove(activity);
			}
		});
	}

	/**
	 * Tries the telephony device id, then ANDROID_ID, then a fixed constant, so the result is
	 * never null or empty. A missing phone-state permission or a null service throws inside the
	 * try and simply falls through to the next source.
	 */
	private String readImei() {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			// 没有读取手机状态的权限
		}
		if (imei == null || imei.length() == 0) {
			imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (imei == null || imei.length() == 0) {
			imei = "000000000000000";
		}
		return imei;
	}

	public void addActivity(Activity activity) {
		// No duplicate check; List.remove on destroy takes out one occurrence, so an activity
		// added twice keeps one entry.
		activityList.add(activity);
	}

	public Bitmap getTitleWallpager(int position) {
		// Decodes a new bitmap on every call; a position outside mTitleWallpagers throws
		// ArrayIndexOutOfBoundsException.
		return BitmapFactory.decodeResource(getResources(), mTitleWallpagers[position]);
	}
}
