// Stand-in for the cocos2d-android engine fork: moves the target by an offset along parabolic jumps.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCJumpBy extends CCIntervalAction {
	protected final CGPoint delta;
	protected final float height;
	protected final int jumps;
	protected CGPoint startPosition;

	public static CCJumpBy action(float d, CGPoint delta, float height, int jumps) {
		return new CCJumpBy(d, delta, height, jumps);
	}

	protected CCJumpBy(float d, CGPoint delta, float height, int jumps) {
		super(d);
		this.delta = CGPoint.ccp(delta.x, delta.y);
		this.height = height;
		this.jumps = jumps;
	}

	@Override
	public void startWithTarget(CCNode t) {
		super.startWithTarget(t);
		startPosition = t.getPosition();
	}

	@Override
	public void update(float t) {
		float frac = t >= 1 ? 0 : (t * jumps) % 1f;
		float y = height * 4 * frac * (1 - frac) + delta.y * t;
		target.setPosition(startPosition.x + delta.x * t, startPosition.y + y);
	}
}
