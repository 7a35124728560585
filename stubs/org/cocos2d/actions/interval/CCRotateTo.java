// Stand-in for the cocos2d-android engine fork: rotates the target to an angle (degrees) the short way round.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCRotateTo extends CCIntervalAction {
	protected final float dstAngle;
	protected float startAngle, diffAngle;

	public static CCRotateTo action(float d, float angle) {
		return new CCRotateTo(d, angle);
	}

	protected CCRotateTo(float d, float angle) {
		super(d);
		dstAngle = angle;
	}

	@Override
	public void startWithTarget(CCNode t) {
		super.startWithTarget(t);
		startAngle = t.getRotation() % 360;
		diffAngle = (dstAngle - startAngle) % 360;
		if (diffAngle > 180)
			diffAngle -= 360;
		else if (diffAngle < -180)
			diffAngle += 360;
	}

	@Override
	public void update(float t) {
		target.setRotation(startAngle + diffAngle * t);
	}
}
