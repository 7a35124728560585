package com.vellavel.game.util;

import android.util.Log;

/**
 * Game logging. Debug and warning lines are written only when GameConstant.GAME_DEBUG is on;
 * errors and stack traces are always written.
 */
public final class CCGameLog {
	private static final String TAG = "CCGameLog";

	private CCGameLog() {
	}

	public static void CCLOG(String tag, String msg) {
		if (GameConstant.GAME_DEBUG) {
			// String.valueOf logs a null msg as the text "null". Nothing is written unless
			// GAME_DEBUG is on.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void CCLOG(String msg) {
		CCLOG(TAG, msg);
	}

	public static void CCLOGWARN(String tag, String msg) {
		if (GameConstant.GAME_DEBUG) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void CCLOGERROR(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void CCERRPRINTLN(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void printStackTrace(Exception e) {
		// Log.getStackTraceString logs the full trace text, including its causes.
		Log.e(TAG, Log.getStackTraceString(e));
	}

	// Callers pass false; the stack trace is logged either way.
	public static void printStackTrace(Exception e, boolean flag) {
		printStackTrace(e);
	}
}
