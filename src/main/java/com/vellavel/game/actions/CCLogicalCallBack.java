/*
 * Wraps a LogicalHandleCallBack as an instant cocos2d action, so a sequence can run game logic at
 * a chosen step. Only updateHandle() is called; updateHandleObject() never is.
 */
package com.vellavel.game.actions;

import com.vellavel.game.util.LogicalHandleCallBack;

import org.cocos2d.actions.instant.CCInstantAction;

/**
 * Instant action that runs a callback's updateHandle() when the action runs.
 */
public class CCLogicalCallBack extends CCInstantAction {
	private final LogicalHandleCallBack callBack;

	public static CCLogicalCallBack action(LogicalHandleCallBack callBack) {
		return new CCLogicalCallBack(callBack);
	}

	protected CCLogicalCallBack(LogicalHandleCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void update(float t) {
		// A null callback turns the action into a no-op instead of throwing.
		if (callBack != null) {
			callBack.updateHandle();
		}
	}

	@Override
	public CCLogicalCallBack copy() {
		// The copy shares the same callback object.
		return new CCLogicalCallBack(callBack);
	}
}
