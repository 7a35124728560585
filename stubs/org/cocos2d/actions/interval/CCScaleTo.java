// Stand-in for the cocos2d-android engine fork: scales the target from its scale at start to the given scale.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCIntervalAction {
	protected final float endScaleX, endScaleY;
	protected float startScaleX, startScaleY;

	public static CCScaleTo action(float d, float s) {
		return new CCScaleTo(d, s, s);
	}

	public static CCScaleTo action(float d, float sx, float sy) {
		return new CCScaleTo(d, sx, sy);
	}

	protected CCScaleTo(float d, float sx, float sy) {
		super(d);
		endScaleX = sx;
		endScaleY = sy;
	}

	@Override
	public void startWithTarget(CCNode t) {
		super.startWithTarget(t);
		startScaleX = t.getScaleX();
		startScaleY = t.getScaleY();
	}

	@Override
	public void update(float t) {
		target.setScaleX(startScaleX + (endScaleX - startScaleX) * t);
		target.setScaleY(startScaleY + (endScaleY - startScaleY) * t);
	}
}
