// Stand-in for the cocos2d-android engine fork: puts the target at a position at once.
package org.cocos2d.actions.instant;

import org.cocos2d.types.CGPoint;

public class CCPlace extends CCInstantAction {
	protected final CGPoint position;

	public static CCPlace action(CGPoint pos) {
		return new CCPlace(pos);
	}

	protected CCPlace(CGPoint pos) {
		position = CGPoint.ccp(pos.x, pos.y);
	}

	@Override
	public void update(float t) {
		target.setPosition(position.x, position.y);
	}
}
