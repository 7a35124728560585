// Stand-in for the cocos2d-android engine fork: base of all actions, driven by CCNode.tick through step(dt).
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public class CCAction implements Cloneable {
	protected CCNode target;
	protected int tag = -1;

	public void startWithTarget(CCNode t) {
		target = t;
	}

	public void stop() {
	}

	public boolean isDone() {
		return true;
	}

	public void step(float dt) {
	}

	public void update(float t) {
	}

	/** A fresh, unstarted copy. The default is a shallow clone; actions with children override it. */
	public CCAction copy() {
		try {
			CCAction a = (CCAction) super.clone();
			a.target = null;
			return a;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public CCNode getTarget() {
		return target;
	}
}
