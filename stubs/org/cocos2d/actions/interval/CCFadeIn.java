// Stand-in for the cocos2d-android engine fork: fades the target's own opacity from 0 to 255 (children untouched).
package org.cocos2d.actions.interval;

public class CCFadeIn extends CCIntervalAction {
	public static CCFadeIn action(float d) {
		return new CCFadeIn(d);
	}

	protected CCFadeIn(float d) {
		super(d);
	}

	@Override
	public void update(float t) {
		target.setOpacity((int) (255 * t));
	}
}
