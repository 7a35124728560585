// Stand-in for the cocos2d-android engine fork: moves the target from where it is at start to a point.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCMoveBy {
	protected final CGPoint endPosition;

	public static CCMoveTo action(float d, CGPoint pos) {
		return new CCMoveTo(d, pos);
	}

	protected CCMoveTo(float d, CGPoint pos) {
		super(d, pos);
		endPosition = CGPoint.ccp(pos.x, pos.y);
	}

	// The offset is taken at start, from wherever the target then is.
	@Override
	public void startWithTarget(CCNode t) {
		super.startWithTarget(t);
		delta = CGPoint.ccp(endPosition.x - startPosition.x, endPosition.y - startPosition.y);
	}
}
