// Stand-in for the cocos2d-android engine fork (not a renderer): printf-style formatting in a fixed locale.
package org.cocos2d.utils;

import java.util.Locale;

public class CCFormatter {
	public static String format(String fmt, Object... args) {
		return String.format(Locale.US, fmt, args);
	}
}
