package com.vellavel.game.actions;

import org.cocos2d.actions.instant.CCInstantAction;

/**
 * Instant action that removes its target from its parent.
 */
public class CCRemove extends CCInstantAction {

	public static CCRemove action() {
		return new CCRemove();
	}

	protected CCRemove() {
	}

	@Override
	public void update(float t) {
		// Runs once when the action fires, taking the target out of its parent's children.
		target.removeSelf();
	}

	@Override
	public CCRemove copy() {
		return new CCRemove();
	}
}
