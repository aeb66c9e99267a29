/*
 * Wraps the easing-direction enum that ExpoInterpolator reads to choose its curve.
 */
package com.dream.makerspace.interpolator.java;

public class EasingType {
	public enum Type {
		IN, OUT, INOUT
	};
}
