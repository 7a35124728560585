// Stand-in for the cocos2d-android engine fork: restarts an interval action each time it finishes, never done.
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
	protected CCIntervalAction other;

	public static CCRepeatForever action(CCIntervalAction action) {
		return new CCRepeatForever(action);
	}

	protected CCRepeatForever(CCIntervalAction action) {
		other = action;
	}

	@Override
	public void startWithTarget(CCNode t) {
		super.startWithTarget(t);
		other.startWithTarget(t);
	}

	@Override
	public void step(float dt) {
		other.step(dt);
		if (other.isDone()) {
			// restart; the time past the end is carried into the new run once
			float surplus = other.getElapsed() - other.getDuration();
			other.stop();
			other.startWithTarget(target);
			if (surplus > 0 && other.getDuration() > 0)
				other.step(surplus);
		}
	}

	@Override
	public void stop() {
		other.stop();
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public CCRepeatForever copy() {
		CCRepeatForever a = (CCRepeatForever) super.copy();
		a.other = other.copy();
		return a;
	}
}
