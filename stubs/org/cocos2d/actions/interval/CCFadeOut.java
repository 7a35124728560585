// Stand-in for the cocos2d-android engine fork: fades the target's own opacity from 255 to 0 (children untouched).
package org.cocos2d.actions.interval;

public class CCFadeOut extends CCIntervalAction {
	public static CCFadeOut action(float d) {
		return new CCFadeOut(d);
	}

	protected CCFadeOut(float d) {
		super(d);
	}

	@Override
	public void update(float t) {
		target.setOpacity((int) (255 * (1 - t)));
	}
}
