// Stand-in for the cocos2d-android engine fork: an action spread over its duration; subclasses work in update(t), t in 0..1.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCIntervalAction extends CCFiniteTimeAction {
	protected float elapsed;

	protected CCIntervalAction(float d) {
		duration = d;
	}

	public float getElapsed() {
		return elapsed;
	}

	@Override
	public void startWithTarget(CCNode t) {
		super.startWithTarget(t);
		elapsed = 0;
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
	}

	@Override
	public boolean isDone() {
		return elapsed >= duration;
	}

	@Override
	public CCIntervalAction copy() {
		CCIntervalAction a = (CCIntervalAction) super.copy();
		a.elapsed = 0;
		return a;
	}
}
