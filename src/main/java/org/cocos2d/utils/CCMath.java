/*
 * Float versions of Math.sin and Math.pow, computed in double, then narrowed.
 */
package org.cocos2d.utils;

public final class CCMath {
	public static float sinf(float radians) {
		return (float) Math.sin(radians);
	}

	public static float powf(float a, float b) {
		return (float) Math.pow(a, b);
	}
}
