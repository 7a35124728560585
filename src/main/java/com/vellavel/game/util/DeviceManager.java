/*
 * Reads the device screen size at activity start-up, sets a fixed 480x800 design resolution and
 * derives the static scale factors that later calls use to fit nodes and points to the screen.
 * CC_ACTIVITY_INIT fills the shared static sizes and scales, so it must run before
 * setCCViewWinSize or ccpByBig give useful results. CC_ENGINE_INIT stores the activity in
 * CCDirector.theApp, which ccMemory and other helpers read back. The 1080p helpers rescale a
 * node's size or position in place by fixed ratios, and getOperatorType maps the SIM subscriber id
 * prefix to a GameConstant operator code.
 */
package com.vellavel.game.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.GLSurfaceView;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class DeviceManager {

	/**
	 * Ratios from the design resolution to the screen, set only by CC_ACTIVITY_INIT for portrait
	 * or landscape; they stay 0 until then, and an unspecified orientation leaves them as they
	 * were.
	 */
	public static float SCALE_X, SCALE_Y;
	public static CGPoint posZero_ = CGPoint.zero();// (0,0)坐标点
	public static CGSize defaultSize_ = CGSize.zero();// 默认场景size
	public static CGRect defaultRect_ = CGRect.zero();// 默认场景rect

	public static CGSize winSize_ = CGSize.zero();// 当前设备分辨率
	public static CGRect winRect = CGRect.zero();// 当前分辨率的矩形区域

	public static CGSize _designResolutionSize = CGSize.zero();// 基准设计分辨率
	public static CGRect _viewPortRect = CGRect.zero();// 视窗Rect
	public static float big2ScaleX;
	public static float big2ScaleY;

	public static boolean isBigSize2Pos = true;
	/**
	 * Reference layout size whose coordinates ccpByBig maps down into the design resolution
	 * through big2ScaleX and big2ScaleY.
	 */
	public static CGSize _bigSize = CGSize.make(1080f, 1980f);
	/**
	 * Fixed ratios from a 640x960 layout to _bigSize: 1080/640 = 1.6875 and 1980/960 = 2.0625.
	 */
	public static float xScaleTo1080p = 1080f / 640f, yScaleTo1080p = 1980f / 960f;

	public static final int FEATURE_NO_TITLE = Window.FEATURE_NO_TITLE;// 1
	public static final int FLAG_KEEP_SCREEN_ON = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;// 128
	public static final int FLAG_FULLSCREEN = WindowManager.LayoutParams.FLAG_FULLSCREEN;// 1024

	/**
	 * Hides the title bar, goes fullscreen, keeps the screen on, records the pixel size and
	 * computes every scale field; any exception is only printed, so fields set before the failure
	 * keep their new values and the rest keep their old ones.
	 */
	public static final void CC_ACTIVITY_INIT(Activity ay) {
		try {
			DisplayMetrics outMetrics = new DisplayMetrics();

			// Android requires window features to be requested before the activity's content is
			// set, so this must run before setContentView.
			ay.requestWindowFeature(FEATURE_NO_TITLE);// 1
			ay.getWindow().setFlags(FLAG_FULLSCREEN, FLAG_FULLSCREEN);// 1024
			ay.getWindow().setFlags(FLAG_KEEP_SCREEN_ON, FLAG_KEEP_SCREEN_ON);// 128

			ay.getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			winSize_.width = outMetrics.widthPixels;
			winSize_.height = outMetrics.heightPixels;
			// 得到设备rect
			winRect = CGRect.make(posZero_, winSize_);
			// 设置默认size
			_designResolutionSize.width = 480;
			_designResolutionSize.height = 800;

			// 默认size,rect
			defaultSize_.set(_designResolutionSize);
			defaultRect_.set(0, 0, defaultSize_.width, defaultSize_.height);

			// With a 480x800 design size and a 1080x1980 big size, big2ScaleX = 0.444 and
			// big2ScaleY ≈ 0.404.
			big2ScaleX = _designResolutionSize.width / _bigSize.width;
			big2ScaleY = _designResolutionSize.height / _bigSize.height;

			CCGameLog.CCLOG("Test", "big2ScaleX = " + big2ScaleX + ",big2ScaleY = " + big2ScaleY);

			// 获取屏幕开启模式
			switch (ay.getRequestedOrientation()) {
				// 设置为纵向模式
				case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
					// Portrait swaps the axes: a 720x1280 screen gives SCALE_Y = 720/800 = 0.9 and
					// SCALE_X = 1280/480 ≈ 2.67, with a 1280x720 viewport.
					SCALE_Y = winSize_.width / _designResolutionSize.height;
					SCALE_X = winSize_.height / _designResolutionSize.width;
					// 转换成横向模式
					_viewPortRect.set(0, 0, winSize_.height, winSize_.width);

					CCGameLog.CCLOG("Test", "android:screenOrientation=\"portrait\"");
					break;
				// 设置为横向模式
				case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
					// A 1280x720 landscape screen gives SCALE_X = 1280/480 ≈ 2.67 and SCALE_Y =
					// 720/800 = 0.9.
					SCALE_X = winSize_.width / _designResolutionSize.width;
					SCALE_Y = winSize_.height / _designResolutionSize.height;
					_viewPortRect.set(0, 0, winSize_.width, winSize_.height);
					CCGameLog.CCLOG("Test", "android:screenOrientation=\"landscape\"");
					break;
				// Here and for any other orientation, SCALE_X, SCALE_Y and _viewPortRect are left
				// unchanged.
				case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED:
					break;
			}
			CCGameLog.CCLOG("Test", "winSize = " + winSize_.toString());
			CCGameLog.CCLOG("Test", "designResolutionSize = " + _designResolutionSize.toString());
			CCGameLog.CCLOG("Test", "viewPortRect = " + _viewPortRect.toString());
			CCGameLog.CCLOG("Test", "ScaleX = " + SCALE_X + ",ScaleY = " + SCALE_Y);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The context must be an Activity, or the cast throws; it is stored as CCDirector.theApp for
	 * later lookups, and the frame interval of 1/60 s aims at 60 frames per second.
	 */
	public static final void CC_ENGINE_INIT(Context context) {
		CCDirector.theApp = (Activity) context;

		CCDirector director = CCDirector.sharedDirector();
		director.setAnimationInterval(1.0f / 60);
		director.setDisplayFPS(false);
		director.setDeviceOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Detaches the OpenGL view from its parent ViewGroup, if there is one, before ending the
	 * director.
	 */
	public static final void CC_ENGINE_END() {
		CCDirector director = CCDirector.sharedDirector();
		GLSurfaceView view = director.getOpenGLView();
		if (view != null) {
			ViewGroup vg = (ViewGroup) (view.getParent());
			vg.removeView(view);
		}

		director.end();
	}

	/**
	 * Stretches a node by the screen scales and anchors it at its bottom-left corner so it fills
	 * the screen from the origin; a null node is ignored.
	 */
	public static void setCCViewWinSize(CCNode ccNode) {
		if (ccNode != null) {
			ccNode.setScaleX(SCALE_X);
			ccNode.setScaleY(SCALE_Y);
			ccNode.setAnchorPoint(0, 0);
		}
	}

	/**
	 * Maps a point from the big layout into design space: (1080, 1980) becomes (480, 800).
	 */
	public static CGPoint ccpByBig(float x, float y) {
		return CGPoint.ccp(big2ScaleX * x, big2ScaleY * y);
	}

	public static void setSizeWith1080P_2(CCNode target) {
		converSizeTo1080P(target);
	}

	public static void setSizeWith1080P_1(CCNode target, CGSize initSize) {
		converSizeTo1080P(target, initSize);
	}

	public static void setPosWith1080P_2(CCNode target) {
		converPosTo1080p(target);
	}

	public static void setPosWith1080P_1(CCNode target, CGPoint initPos) {
		converPosTo1080p(target, initPos);
	}

	public static void converSizeTo1080P(CCNode target) {
		CGSize tSize = target.getContentSize();
		CGSize initSize = CGSize.make(tSize.width, tSize.height);
		converSizeTo1080P(target, initSize);
	}

	/**
	 * initSize is multiplied in place, so the caller's object changes too: 100x100 becomes
	 * 168.75x206.25. Calling this twice on the same node compounds the scaling.
	 */
	public static void converSizeTo1080P(CCNode target, CGSize initSize) {
		initSize.width *= xScaleTo1080p;
		initSize.height *= yScaleTo1080p;
		target.setContentSize(initSize);
	}

	public static void converPosTo1080p(CCNode target) {
		CGPoint initPos = target.getPosition();
		converPosTo1080p(target, initPos);
	}

	/**
	 * initPos is scaled in place, so (100, 100) becomes (168.75, 206.25); repeated calls keep
	 * multiplying.
	 */
	public static void converPosTo1080p(CCNode target, CGPoint initPos) {
		initPos.x *= xScaleTo1080p;
		initPos.y *= yScaleTo1080p;
		target.setPosition(initPos);
	}

    /**
     * Needs CCDirector.theApp to be set by CC_ENGINE_INIT; the division turns bytes into whole
     * megabytes and rounds down, so 1,610,612,736 bytes gives 1536.
     */
    public static long ccMemory() {
        ActivityManager _manager = (ActivityManager) CCDirector.theApp.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        _manager.getMemoryInfo(outInfo);

        return outInfo.availMem / 1048576L;// 可用内存(MB)
    }


    /**
     * 移动国际移动用户识别码(International Mobile Subscriber Identification Number，IMSI)是区别移动用户机的标志，储存在SIM卡中
     *
     * @return -1 未知;0 移动; 1 电信; 2 联通
     */

    public static int getOperatorType(Context context) {
        // Stays -1 when the subscriber id is null, has no listed prefix, or the lookup throws, for
        // example with a SecurityException when the phone-state permission is missing. Prefixes
        // 46000, 46002 and 46007 give OPERATORS_MOBILE, 46001 gives OPERATORS_UNICOM and 46003
        // gives OPERATORS_TELECOM.
        int operatorType = -1;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String IMSI = tm.getSubscriberId();
            //国际移动用户识别码  中国移动：46000 46002 46007 中国联通46001 中国电信 46003
            CCGameLog.CCLOG("Test", "IMSI = " + IMSI);

            if (IMSI != null) {
                if (IMSI.startsWith("46000") || IMSI.startsWith("46007")) {
                    operatorType = GameConstant.OPERATORS_MOBILE;
                } else if (IMSI.startsWith("46002")) {
                    operatorType = GameConstant.OPERATORS_MOBILE;
                } else if (IMSI.startsWith("46001")) {
                    operatorType = GameConstant.OPERATORS_UNICOM;
                } else if (IMSI.startsWith("46003")) {
                    operatorType = GameConstant.OPERATORS_TELECOM;
                }
            }
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
        return operatorType;
    }
}
