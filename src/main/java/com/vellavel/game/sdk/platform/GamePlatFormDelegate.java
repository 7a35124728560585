/*
 * Handles game-level platform actions through one shared instance from sharedDelegate(): startup
 * SDK setup, the about and help dialogs, the more-games toast and exit confirmation. Startup
 * stores the device operator type in GameConstant before it hands the activity to
 * ThirdSdkDelegate. The about and help dialogs, and the cancel path of the exit dialog, end by
 * re-enabling touch on whatever game layer CCUtil reports as running. Exit handling branches on
 * GameConstant.GAME_PLATFORM_TAG and does nothing while a CCGamePlayLayer is running.
 */
package com.vellavel.game.sdk.platform;

import aj.dedg.gredfss.m4399.R;

import android.content.DialogInterface;

import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.dialog.system.GameAlertBuilder;
import com.vellavel.game.layer.CCGamePlayLayer;
import com.vellavel.game.layer.base.CCGameLayer;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.CCUtil;
import com.vellavel.game.util.DeviceManager;
import com.vellavel.game.util.GameConstant;
import com.vellavel.game.util.LogicalHandleCallBack;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

public class GamePlatFormDelegate implements SDKInterface {
	/**
	 * Created eagerly at class load, and the private constructor keeps it the only instance.
	 */
	private static GamePlatFormDelegate delegate_ = new GamePlatFormDelegate();

	public static GamePlatFormDelegate sharedDelegate() {
		return delegate_;
	}

	private GamePlatFormDelegate() {
	}

	public void sdkInitialize(final GameActivity app) {
		try {
			// Runs before third-party loading, so the operator type is already set when
			// ThirdSdkDelegate is called. An exception from either step is logged and swallowed,
			// so startup goes on.
			initializeVellavelSdk(app);

			initializeThirdSdk(app);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	private void initializeVellavelSdk(final GameActivity app) {
		CCGameLog.CCLOG("Test", "initializeVellavelSdk");

		// The result goes into a global shared with the rest of the game and is not kept in this
		// class.
		GameConstant.MOBILE_OPERATORS_TYPE = DeviceManager
				.getOperatorType(app);
	}

	private void initializeThirdSdk(final GameActivity app) {
		CCGameLog.CCLOG("Test", "initializeThirdSdk");

		ThirdSdkDelegate.delegate().loadThirdSdk(app);
	}

	/**
	 * Empty body, so a platform tag other than 0 or 1 that is routed here from
	 * activateUpdate_GameExit has no effect.
	 */
	public void sdkExit(final GameActivity app) {

	}

	public void setGameMusicEnabled() {

	}

	/**
	 * 关于
	 */
	public void activateUpdate_GameAbout(GameActivity app) {
		// Raised before the dialog is shown, and nothing in this class lowers it again.
		CCGLSurfaceView.noPause = true;

		GameAlertBuilder.alertBuilder(app).setTitle("游戏关于")
				.setMessage(R.string.app_about)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						CCUtil util = CCUtil.sharedUtil();
						CCGameLayer targetLayer = util
								.findRunningGameLayer();
						// Null when no game layer is running, and then there is no touch to
						// restore.
						if (targetLayer != null) {
							targetLayer.setIsTouchEnabled(true);
						}
					}
				}).create().show();
	}

	/**
	 * 帮助
	 */
	public void activateUpdate_GameHelp(GameActivity app) {
		CCGLSurfaceView.noPause = true;

		GameAlertBuilder.alertBuilder(app).setTitle("游戏帮助")
				.setMessage(R.string.app_help)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						CCUtil util = CCUtil.sharedUtil();
						CCGameLayer targetLayer = util
								.findRunningGameLayer();
						if (targetLayer != null) {
							targetLayer.setIsTouchEnabled(true);
						}
					}
				}).create().show();
	}

	/**
	 * 更多游戏
	 */
	public void activateUpdate_MoreGames() {
		((GameActivity) CCDirector.theApp).sendMessage(GameConstant.MSG_WHAT_TOAST, "更多游戏");
	}

	/**
	 * 游戏退出
	 */
	public void activateUpdate_GameExit(final GameActivity app) {
		CCUtil util = CCUtil.sharedUtil();
		CCGameLayer targetLayer = util.findRunningGameLayer();
		// While the gameplay layer is running, the exit request is ignored by the empty branch.
		if (targetLayer instanceof CCGamePlayLayer) {
			// 玩游戏时，不启用主菜单返回处理机制
		} else {
			// Tags 0 and 1 both open the confirmation dialog, and any other value goes to the
			// empty sdkExit.
			switch (GameConstant.GAME_PLATFORM_TAG) {
			case 0:
				defaultExit(app);
				break;
			case 1:
				defaultExit(app);
				break;
			default:
				sdkExit(app);
				break;
			}
		}
	}

	public void defaultExit(final GameActivity app) {
		app.activateGameAlertDialog(true, "退出游戏", "是否退出游戏", "确定", "取消",
				new LogicalHandleCallBack() {

					// Confirm path: it reports the exit through both GameConstant user-action
					// calls and only then calls app.onGameExit().
					public void updateHandle() {
						CCUtil util = CCUtil.sharedUtil();
						CCGameLayer targetLayer = util
								.findRunningGameLayer();
						// Used as the path label when no layer is running; otherwise the running
						// layer's own path name is reported.
						String path = "退出游戏";
						if (targetLayer != null) {
							path = targetLayer
									.getUserDoPathName();
						}

						GameConstant.userActionToUpdateBanner(path, "BANNER_退出",
								"");
						GameConstant.userActionToUpdatePath(path, "退出游戏");

						app.onGameExit();
					}
				}, new LogicalHandleCallBack() {

					// Cancel path: it only restores touch on the running layer and leaves the game
					// open.
					public void updateHandle() {
						CCUtil util = CCUtil.sharedUtil();
						CCGameLayer targetLayer = util
								.findRunningGameLayer();
						if (targetLayer != null) {
							targetLayer.setIsTouchEnabled(true);
						}
					}
				});
	}
}
