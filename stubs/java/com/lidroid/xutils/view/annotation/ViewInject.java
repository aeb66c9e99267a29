/*
 * Small replacement of xUtils 2.x's @ViewInject (no registry serves xUtils 2.x): marks a field
 * that ViewUtils.inject fills with the view whose id is value().
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {

	/** id of the view, e.g. R.id.bmapView */
	int value();
}
