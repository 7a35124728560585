/*
 * Holds the game's shared constants and the mutable static flags that other classes read and set,
 * such as message codes, hero ids, the channel and the operator codes. A static initializer maps
 * five tip ids to string resources when the class loads, and getStringByKeyId resolves a tip id to
 * its text through the running GameActivity. The two userAction methods only write log lines.
 */
package com.vellavel.game.util;

import aj.dedg.gredfss.m4399.R;

import com.vellavel.game.activity.GameActivity;

import java.util.HashMap;
import java.util.Map;

import org.cocos2d.nodes.CCDirector;

public class GameConstant {

	public static final String TAG = GameConstant.class.getSimpleName();

	public static final String CHANNEL_B = "1";
	public static final boolean GAME_DEBUG = false;

	public static final String IMAGE_FORMAT_PNG = ".png";
	public static final String IMAGE_FORMAT_JPG = ".jpg";

	/**
	 * Tip keys used only as lookups in stringsIdMap; their values are not resource ids themselves.
	 */
	public static final int GameTip_ID1 = 835585;// x1
	public static final int GameTip_ID2 = 835586;// x2
	public static final int GameTip_ID3 = 835587;// x3
	public static final int GameTip_ID4 = 835588;// x4
	public static final int GameTip_ID5 = 835589;// x5

	public static final int Hero_littleblack = 1;
	public static final int Hero_Batman = 2;
	public static final int Hero_IronMan = 3;
	public static final int Hero_Captain = 4;

	/**
	 * Filled once by the static block below, before any method of this class can run; a key not
	 * put here cannot be resolved.
	 */
	public static Map<Integer, Integer> stringsIdMap = new HashMap<Integer, Integer>();

	public static final int MSG_WHAT_TOAST = 1;
	public static final int MSG_WHAT_EXIT = 2;
	public static final int MSG_WHAT_MORE = 3;
	public static final int MSG_WHAT_ABOUT = 4;
	public static final int MSG_WHAT_HELP = 5;

	public static final int MSG_THREAD_HANDLE_CALLBACK = 4671303;
	public static final int MSG_WHAT_RIGHTNOW_EXIT = -629145;
	public static final int MSG_WHAT_CALLBACK = 40092;

	public static final int MSG_PLAY_SD_EFT = 115137;

	public static boolean Show_Dialog = true;

	public static String channel = "0";

	public static boolean B_GAME_ShowAuto = true;
	public static final boolean B_GAME_PAYDESC = true;

	public static boolean LiBaoDialog_ShowFirst = false;
	public static boolean CCPLacardDialog_ShowFirst = true;

	public static int GAME_PLATFORM_TAG = 1;
	/**
	 * Starts at -1, which is the "unknown" result of DeviceManager.getOperatorType.
	 */
	public static int MOBILE_OPERATORS_TYPE = -1;

	/**
	 * Codes returned by DeviceManager.getOperatorType.
	 */
	public static final int OPERATORS_MOBILE = 0;
	public static final int OPERATORS_TELECOM = 1;
	public static final int OPERATORS_UNICOM = 2;

	public static final int ControlBtngShowTag_PayDialog = 1;

	static {
		stringsIdMap.put(GameTip_ID1, R.string.gametip_x1);
		stringsIdMap.put(GameTip_ID2, R.string.gametip_x2);
		stringsIdMap.put(GameTip_ID3, R.string.gametip_x3);
		stringsIdMap.put(GameTip_ID4, R.string.gametip_x4);
		stringsIdMap.put(GameTip_ID5, R.string.gametip_x5);
	}

	/**
	 * 记录横幅相关的用户行为日志
	 * 
	 * @param Context 具体Activity或FrameLayout名 
	 * @param Name	按钮或文本框名
	 * @param type
	 */
	public static void userActionToUpdateBanner(String Context, String Name, String type) {
		// Joins the two names with an underscore, e.g. "UpdateBanner: Main_StartBtn".
		CCGameLog.CCLOG("UserAction", "UpdateBanner: " + Context + "_" + Name);
	}

	/** 页面路径统计 
	 * @param ContextIDA 页面名
	 * @param ContextIDB 目标页面名
	 */
	public static void userActionToUpdatePath(String ContextIDA, String ContextIDB) {
		CCGameLog.CCLOG("UserAction", "UpdatePath: " + ContextIDA + "→→→" + ContextIDB);
	}

	/**
	 * 通过 stringKeyId 获取 strings.xml 中的String
	 * 
	 * @param stringKeyId
	 * @return 找不到时返回null
	 */
	public static String getStringByKeyId(int stringKeyId) {
		// Returns null whenever a lookup fails: an unmapped key makes stringsIdMap.get return
		// null, and unboxing that null to an int throws NullPointerException. A null theApp or one
		// that is not a GameActivity also throws, and all of these are caught.
		try {
			GameActivity app = (GameActivity) CCDirector.theApp;

			CCGameLog.CCLOG("Test", "keyId=" + stringKeyId);
			CCGameLog.CCLOG("Test", "app=" + app);
			CCGameLog.CCLOG("Test", "stringsIdMap=" + stringsIdMap);

			return app.getString(stringsIdMap.get(stringKeyId));

		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return null;

	}

}
