/*
 * Exponential easing curve for Android animations: getInterpolation picks one of three formulas by
 * the direction fixed at construction, and a null direction maps every input to 0.
 */
package com.dream.makerspace.interpolator.java;

import android.view.animation.Interpolator;

public class ExpoInterpolator implements Interpolator {
	private EasingType.Type type;

	public ExpoInterpolator(EasingType.Type type) {
		this.type = type;
	}

	@Override
	public float getInterpolation(float time) {
		return (float) (type == EasingType.Type.IN ? in(time) : type == EasingType.Type.OUT ? out(time)
				: type == EasingType.Type.INOUT ? inout(time) : 0);
	}

	private float in(float time) {
		// Returns exactly 0 at t == 0, because the formula alone would give 2^-10 there.
		return (float) (time == 0 ? 0 : Math.pow(2, 10 * (time - 1)));
	}

	private float out(float time) {
		return (float) (time >= 1 ? 1 : -Math.pow(2, -10 * time) + 1);
	}

	private float inout(float time) {
		if (time == 0)
			return 0;
		if (time >= 1)
			return 1;
		// Time is rescaled to 0..2. For example, 0.25 becomes 0.5, which gives 0.5*2^-5 =
		// 0.015625. And 0.75 becomes 1.5, which drops to 0.5 and gives 0.984375.
		if (((time /= 0.5f) < 1))
			return (float) (0.5f * Math.pow(2, 10 * (time - 1)));
		return (float) (0.5f * (-Math.pow(2, -10 * --time) + 2));
	}
}
