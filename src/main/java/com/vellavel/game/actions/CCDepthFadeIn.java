/*
 * Fades a whole node tree in. Each update sets one opacity on the target and, depth first, on
 * every descendant, so children fade with their parent.
 */
package com.vellavel.game.actions;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/**
 * Fades the target and all its descendants from opacity 0 to 255.
 */
public class CCDepthFadeIn extends CCIntervalAction {

	public static CCDepthFadeIn action(float duration) {
		return new CCDepthFadeIn(duration);
	}

	protected CCDepthFadeIn(float duration) {
		super(duration);
	}

	@Override
	public void update(float t) {
		// t runs from 0 to 1, so opacity climbs linearly. At t = 0.5, 255 * 0.5 = 127.5, which the
		// cast truncates to 127.
		setOpacityInDepth(target, (int) (255 * t));
	}

	@Override
	public CCDepthFadeIn copy() {
		return new CCDepthFadeIn(duration);
	}

	/**
	 * Shared with the fade-out. Each level is overwritten with the same value, so opacities set on
	 * children before the action are lost.
	 */
	static void setOpacityInDepth(CCNode node, int opacity) {
		node.setOpacity(opacity);
		for (CCNode child : node.getChildren()) {
			setOpacityInDepth(child, opacity);
		}
	}
}
