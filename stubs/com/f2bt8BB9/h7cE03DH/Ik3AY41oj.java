// Stand-in for the payment SDK (not available): its static entry point. Init always succeeds, the channel is "0",
// and a payment is answered as not paid unless a test has called setPayForTest(true).
package com.f2bt8BB9.h7cE03DH;

import android.app.Activity;

import com.f2bt8BB9.h7cE03DH.layout.IiYz1kYeN;
import com.f2bt8BB9.h7cE03DH.layout.OvRAJ6jqX;
import com.f2bt8BB9.h7cE03DH.vo.CxTYC3g7Z;

public class Ik3AY41oj {
	private static boolean sfpbdx;
	private static boolean ziYou;
	private static boolean debug;
	private static boolean payForTest;

	public static void isSFPBDX(boolean on) {
		sfpbdx = on;
	}

	public static void isZiYou(boolean on) {
		ziYou = on;
	}

	public static void isDebug(boolean on) {
		debug = on;
	}

	public static void SDKInit(Activity activity, boolean flag, IiYz1kYeN callBack) {
		callBack.onSuccess();
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static String getChannel() {
		return "0";
	}

	public static void getTask(CxTYC3g7Z info, String taskType, String columnId, String exdata, OvRAJ6jqX listener) {
		if (payForTest) {
			listener.onSuccess();
		} else {
			listener.onFailed();
		}
	}

	// For tests only; nothing in the game calls it.
	public static void setPayForTest(boolean pay) {
		payForTest = pay;
	}
}
