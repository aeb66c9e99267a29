/*
 * Small replacement of xUtils 2.x's ViewUtils (no registry serves xUtils 2.x): sets each field of
 * the handler's own class that carries @ViewInject(id) to findViewById(id).
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	private ViewUtils() {
	}

	/** Looks the views up in the activity's content view. */
	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/** Looks the views up under root, e.g. the view a fragment has just inflated. */
	public static void inject(Object handler, View root) {
		// Only @ViewInject fields are set; xUtils 2's ViewUtils also binds @ContentView and event
		// annotations such as @OnClick.
		for (Field field : handler.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			field.setAccessible(true);
			try {
				field.set(handler, root.findViewById(inject.value()));
			} catch (IllegalAccessException e) {
				throw new RuntimeException("cannot inject " + field, e);
			}
		}
	}
}
