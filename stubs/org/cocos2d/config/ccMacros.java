// Stand-in for the cocos2d-android engine fork (not a renderer): the few engine macros the game calls.
package org.cocos2d.config;

import android.util.Log;

public class ccMacros {
	public static void CCLOG(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static float CCRANDOM_0_1() {
		return (float) Math.random();
	}

	public static float CC_DEGREES_TO_RADIANS(float degrees) {
		return degrees * (float) Math.PI / 180f;
	}
}
