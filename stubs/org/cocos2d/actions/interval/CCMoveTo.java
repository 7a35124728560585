// Stand-in for the cocos2d-android engine fork: moves the target from where it is at start to a point.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCIntervalAction {
	protected final CGPoint endPosition;
	protected CGPoint startPosition;

	public static CCMoveTo action(float d, CGPoint pos) {
		return new CCMoveTo(d, pos);
	}

	protected CCMoveTo(float d, CGPoint pos) {
		super(d);
		endPosition = CGPoint.ccp(pos.x, pos.y);
	}

	@Override
	public void startWithTarget(CCNode t) {
		super.startWithTarget(t);
		startPosition = t.getPosition();
	}

	@Override
	public void update(float t) {
		target.setPosition(startPosition.x + (endPosition.x - startPosition.x) * t,
				startPosition.y + (endPosition.y - startPosition.y) * t);
	}
}
