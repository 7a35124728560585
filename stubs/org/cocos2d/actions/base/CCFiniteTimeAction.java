// Stand-in for the cocos2d-android engine fork: an action with a duration in seconds.
package org.cocos2d.actions.base;

public class CCFiniteTimeAction extends CCAction {
	protected float duration;

	public float getDuration() {
		return duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	@Override
	public CCFiniteTimeAction copy() {
		return (CCFiniteTimeAction) super.copy();
	}
}
