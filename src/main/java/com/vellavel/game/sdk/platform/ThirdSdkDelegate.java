/*
 * Holds billing entry points for pricing-point ids 2 to 10, with their display text, item counts
 * and amounts. notifyBilling2Pay reports success at once when GAME_PLATFORM_TAG is 0. For a
 * positive tag it stores the id in the static jfID, gives the callback to the GameActivity and
 * posts message 0 to its payhandler. The debug-dialog methods build a three-button alert inside a
 * callback passed to activateCallBackToMsg, and each button maps to one BillingResultCallBack
 * outcome. ccWithItemSpriteCallBack builds a callback that either runs the game's success action
 * or re-enables a menu item and its layer.
 */
package com.vellavel.game.sdk.platform;

import android.content.Context;
import android.content.DialogInterface;

import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.dialog.system.GameAlertBuilder;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.GameConstant;
import com.vellavel.game.util.LogicalHandleCallBack;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.GLSurfaceView;

public class ThirdSdkDelegate {
	private static ThirdSdkDelegate delegate_ = new ThirdSdkDelegate();
	/**
	 * Written by notifyBilling2Pay just before the pay message is posted, and keeps the last
	 * requested id afterwards.
	 */
	public static int jfID = 0;

	public static ThirdSdkDelegate delegate() {
		return delegate_;
	}

	private ThirdSdkDelegate() {
	}

	/**
	 * Empty, so the third-party step of sdkInitialize does nothing beyond this call.
	 */
	public void loadThirdSdk(Context context) {
	}

	/**
	 * Ids start at 2, so points 01 to 09 map to values 2 to 10.
	 */
	public static final int PRICIING_POINT_01 = 2;
	public static final int PRICIING_POINT_02 = 3;
	public static final int PRICIING_POINT_03 = 4;
	public static final int PRICIING_POINT_04 = 5;
	public static final int PRICIING_POINT_05 = 6;
	public static final int PRICIING_POINT_06 = 7;
	public static final int PRICIING_POINT_07 = 8;
	public static final int PRICIING_POINT_08 = 9;
	public static final int PRICIING_POINT_09 = 10;
	/**
	 * Has eleven entries, so an index equals a pricing-point id from 2 to 10, and indices 0 and 1
	 * hold empty strings.
	 */
	public static String id_pingbi[] = new String[] { "", "", "830", "628",
			"831", "829", "832", "723", "736", "736", "723" };

	public void notifyBilling2Pay(int pp, BillingResultCallBack delegateCallBack) {

		System.out.println("pp=" + pp + "....notifyBilling2Pay......................");
		// Tag 0 completes at once with no payment UI. A negative tag matches neither branch, so
		// this method never calls the callback.
		if (GameConstant.GAME_PLATFORM_TAG == 0) {
			ThirdSdkDelegate.BillingResultCallBack dc = (ThirdSdkDelegate.BillingResultCallBack) delegateCallBack;
			dc.onBillingSuccess();
		} else if (GameConstant.GAME_PLATFORM_TAG > 0) {
			boolean enabled = false;

			if (!enabled) {
				// The id and the callback are both set before message 0 is posted.
				jfID = pp;
				GameActivity app = (GameActivity) CCDirector.theApp;
				app.setDelegateCallBack(delegateCallBack);
				app.payhandler.sendEmptyMessage(0);
			} else {
				activateDebugPayDialog(pp, delegateCallBack);
			}
		}
	}

	public void activateDebugPayDialog(final int pp,
			final BillingResultCallBack delegateCallBack) {
		final GameActivity app = (GameActivity) CCDirector.theApp;
		// The dialog is built inside the callback handed to activateCallBackToMsg, not in this
		// call.
		app.activateCallBackToMsg(new LogicalHandleCallBack() {

			public void updateHandle() {
				// Uses a fixed title, and the message comes from getPricingPointInfo, which is
				// empty for an unknown id.
				ccShowDebugPayDialog(app, true, "调试计费",
						getPricingPointInfo(pp), "计费成功", "计费失败", "计费取消",
						delegateCallBack);
			}
		});
	}

	/**
	 * 自定义弹出支付窗口
	 * 
	 * @param delegateCallBack
	 * @param title
	 * @param msg
	 */
	public void activateDebugPayDialog(
			final BillingResultCallBack delegateCallBack, final String title,
			final String msg) {
		// Same flow as the other overload, except the caller supplies the title and the message.
		final GameActivity app = (GameActivity) CCDirector.theApp;
		app.activateCallBackToMsg(new LogicalHandleCallBack() {

			public void updateHandle() {
				ccShowDebugPayDialog(app, true, title, msg, "计费成功", "计费失败",
						"计费取消", delegateCallBack);
			}
		});
	}

	private void ccShowDebugPayDialog(Context app, boolean glViewNoPause,
			String title, String msg, String btnText1, String btnText2,
			String btnText3, BillingResultCallBack callBack) {
		final BillingResultCallBack dcToCallBack = (BillingResultCallBack) callBack;
		// Sets the static flag from the parameter, and both callers in this class pass true.
		GLSurfaceView.noPause = glViewNoPause;

		GameAlertBuilder.alertBuilder(app).setTitle(title).setMessage(msg)
				.setPositiveButton(btnText1, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// A null callback lets the button close the dialog with nothing reported.
						// Exceptions thrown by the callback are logged so they don't escape the
						// click handler.
						try {
							if (dcToCallBack != null) {
								dcToCallBack.onBillingSuccess();
							}
						} catch (Exception e) {
							CCGameLog.printStackTrace(e);
						}
					}
				})
				.setNeutralButton(btnText2, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						try {
							if (dcToCallBack != null) {
								dcToCallBack.onBillingFailed();
							}
						} catch (Exception e) {
							CCGameLog.printStackTrace(e);
						}
					}
				})
				.setNegativeButton(btnText3, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						try {
							if (dcToCallBack != null) {
								dcToCallBack.onBillingCancel();
							}
						} catch (Exception e) {
							CCGameLog.printStackTrace(e);
						}
					}
				}).create().show();
	}

	/**
	 * Returns the purchase text for ids 2 to 10 and an empty string for any other id.
	 */
	public String getPricingPointInfo(int pp) {
		switch (pp) {
		case PRICIING_POINT_01:
			return "解锁英雄 【蝙蝠侠】 2元";
		case PRICIING_POINT_02:
			return "解锁英雄 【钢铁侠】 4元 perfect +1";
		case PRICIING_POINT_03:
			return "解锁英雄 【美队长】 10元 复活 +1";
		case PRICIING_POINT_04:
			return "购买【辅助线】 10元 x6个";
		case PRICIING_POINT_05:
			return "购买【复活继续游戏】 10元 x3次";
		case PRICIING_POINT_06:
			return "购买【礼包】 20元 辅助线x5 复活x5 解锁人物蝙蝠侠 解锁人物钢铁侠";
		case PRICIING_POINT_07:
			return "购买【包月礼包】 20元/月 辅助线x5 复活x5 解锁人物蝙蝠侠 解锁人物钢铁侠";
		case PRICIING_POINT_08:
			return "购买【畅玩礼包】 20元/月 辅助线x10 复活x5 解锁人物美队长";
		case PRICIING_POINT_09:
			return "购买【礼包】 20元 辅助线x5 复活x5 解锁人物蝙蝠侠 解锁人物钢铁侠";
		default:
			return "";
		}
	}
	
	/**
	 * These three arrays use the same eleven-slot layout as id_pingbi, with empty slots at indices
	 * 0 and 1.
	 */
	String name_Title[] = new String[] { "", "", "解锁英雄 【蝙蝠侠】", "解锁英雄 【钢铁侠】", "解锁英雄 【美队长】","购买【辅助线】", "购买【复活继续游戏】", "购买【礼包】", "购买【包月礼包】", "购买【畅玩礼包】", "购买【礼包】"};
	
	String name_Item[] = new String[] { "", "", "解锁英雄 【蝙蝠侠】", "解锁英雄 【钢铁侠】", "解锁英雄 【美队长】","购买【辅助线】", "购买【复活继续游戏】", "购买【礼包】", "购买【包月礼包】", "购买【畅玩礼包】", "购买【礼包】"};
	
	/**
	 * The amounts match getRmbWithPP at each index, for example index 2 gives "6" and index 7
	 * gives "20".
	 */
	String name_Price[] = new String[] { "", "", "6", "10", "10" ,"10", "10", "20", "20", "20", "20"};
	

	/**
	 * Only PRICIING_POINT_04 (5) and PRICIING_POINT_05 (6) carry counts, 6 and 3; every other id
	 * returns -1.
	 */
	public static int getItemCountWithPP(int pp) {
		int count = -1;
		switch (pp) {
		case PRICIING_POINT_04:
			count = 6;
			break;
		case PRICIING_POINT_05:
			count = 3;
			break;
		default:
			break;
		}

		return count;
	}

	/**
	 * Works case by case: id 2 gives 6, ids 3 to 6 give 10, ids 7 to 10 give 20, and any other id
	 * keeps the initial 0.
	 */
	public static int getRmbWithPP(int pp) {
		int rmb = 0;
		switch (pp) {
		case PRICIING_POINT_01:
			rmb = 6;
			break;
		case PRICIING_POINT_02:
			rmb = 10;
			break;
		case PRICIING_POINT_03:
			rmb = 10;
			break;
		case PRICIING_POINT_04:
			rmb = 10;
			break;
		case PRICIING_POINT_05:
			rmb = 10;
			break;
		case PRICIING_POINT_06:
			rmb = 20;
			break;
		case PRICIING_POINT_07:
			rmb = 20;
			break;
		case PRICIING_POINT_08:
			rmb = 20;
			break;
		case PRICIING_POINT_09:
			rmb = 20;
			break;
		default:
			break;
		}

		return rmb;
	}

	/**
	 * The returned callback runs lglCallBack on success. On failure or cancel it restores input on
	 * the given menu item and on its layer.
	 */
	public BillingResultCallBack ccWithItemSpriteCallBack(final CCLayer layer,
			final CCMenuItemSprite target,
			final LogicalHandleCallBack lglCallBack) {
		return new BillingResultCallBack() {

			public void onBillingSuccess() {
				try {
					lglCallBack.updateHandle();
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}

			public void onBillingFailed() {
				// Failure reuses the cancel path, so both outcomes restore input in the same way.
				onBillingCancel();
			}

			public void onBillingCancel() {
				try {
					target.setIsEnabled(true);

					layer.setIsTouchEnabled(true);
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}

	/**
	 * Defines three outcomes; ccShowDebugPayDialog maps its positive, neutral and negative buttons
	 * to success, failed and cancel in that order.
	 */
	abstract public interface BillingResultCallBack {
		public abstract void onBillingSuccess();

		public abstract void onBillingFailed();

		public abstract void onBillingCancel();
	}
}
