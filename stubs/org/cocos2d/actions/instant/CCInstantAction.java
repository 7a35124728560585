// Stand-in for the cocos2d-android engine fork: a zero-duration action; subclasses do their one-shot work in update(t).
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public class CCInstantAction extends CCFiniteTimeAction {
	protected CCInstantAction() {
		duration = 0;
	}

	@Override
	public boolean isDone() {
		return true;
	}

	@Override
	public void step(float dt) {
		update(1);
	}

	@Override
	public CCInstantAction copy() {
		return (CCInstantAction) super.copy();
	}
}
