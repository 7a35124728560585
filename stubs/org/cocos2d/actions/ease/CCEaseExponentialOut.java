// Stand-in for the cocos2d-android engine fork: runs an interval action with exponential ease-out timing.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public class CCEaseExponentialOut extends CCIntervalAction {
	protected CCIntervalAction other;

	public static CCEaseExponentialOut action(CCIntervalAction action) {
		return new CCEaseExponentialOut(action);
	}

	protected CCEaseExponentialOut(CCIntervalAction action) {
		super(action.getDuration());
		other = action;
	}

	@Override
	public void startWithTarget(CCNode t) {
		super.startWithTarget(t);
		other.startWithTarget(t);
	}

	@Override
	public void update(float t) {
		other.update(t >= 1 ? 1 : (float) (1 - Math.pow(2, -10 * t)));
	}

	@Override
	public void stop() {
		other.stop();
	}

	@Override
	public CCEaseExponentialOut copy() {
		CCEaseExponentialOut a = (CCEaseExponentialOut) super.copy();
		a.other = other.copy();
		return a;
	}
}
