/*
 * Mirror of the fade-in: the opacity falls linearly to 0 on the target and all its descendants
 * through the shared recursive setter.
 */
package com.vellavel.game.actions;

import org.cocos2d.actions.interval.CCIntervalAction;

/**
 * Fades the target and all its descendants from opacity 255 to 0.
 */
public class CCDepthFadeOut extends CCIntervalAction {

	public static CCDepthFadeOut action(float duration) {
		return new CCDepthFadeOut(duration);
	}

	protected CCDepthFadeOut(float duration) {
		super(duration);
	}

	@Override
	public void update(float t) {
		// At t = 0.25, 255 * 0.75 = 191.25, which is cast to 191.
		CCDepthFadeIn.setOpacityInDepth(target, (int) (255 * (1 - t)));
	}

	@Override
	public CCDepthFadeOut copy() {
		return new CCDepthFadeOut(duration);
	}
}
