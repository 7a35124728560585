// Stand-in for the cocos2d-android engine fork: moves the target by an offset from where it is at start.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCIntervalAction {
	protected CGPoint delta;
	protected CGPoint startPosition;

	public static CCMoveBy action(float d, CGPoint delta) {
		return new CCMoveBy(d, delta);
	}

	protected CCMoveBy(float d, CGPoint delta) {
		super(d);
		this.delta = CGPoint.ccp(delta.x, delta.y);
	}

	@Override
	public void startWithTarget(CCNode t) {
		super.startWithTarget(t);
		startPosition = t.getPosition();
	}

	@Override
	public void update(float t) {
		target.setPosition(startPosition.x + delta.x * t, startPosition.y + delta.y * t);
	}
}
