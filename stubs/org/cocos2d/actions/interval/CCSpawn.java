// Stand-in for the cocos2d-android engine fork: runs its actions together; lasts as long as the longest.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSpawn extends CCIntervalAction {
	protected CCFiniteTimeAction[] actions;
	private boolean[] finished;

	public static CCSpawn actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
		CCFiniteTimeAction[] all = new CCFiniteTimeAction[rest.length + 1];
		all[0] = first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return new CCSpawn(all);
	}

	protected CCSpawn(CCFiniteTimeAction[] all) {
		super(0);
		actions = all;
		finished = new boolean[all.length];
		for (CCFiniteTimeAction a : all)
			duration = Math.max(duration, a.getDuration());
	}

	@Override
	public void startWithTarget(CCNode t) {
		super.startWithTarget(t);
		for (int i = 0; i < actions.length; i++) {
			finished[i] = false;
			actions[i].startWithTarget(t);
		}
	}

	@Override
	public void update(float t) {
		float now = t * duration;
		for (int i = 0; i < actions.length; i++) {
			if (finished[i])
				continue;
			float d = actions[i].getDuration();
			if (t >= 1 || d <= 0 || now >= d) {
				actions[i].update(1);
				actions[i].stop();
				finished[i] = true;
			} else {
				actions[i].update(now / d);
			}
		}
	}

	@Override
	public void stop() {
		for (int i = 0; i < actions.length; i++)
			if (!finished[i])
				actions[i].stop();
	}

	@Override
	public CCSpawn copy() {
		CCSpawn a = (CCSpawn) super.copy();
		a.actions = new CCFiniteTimeAction[actions.length];
		for (int i = 0; i < actions.length; i++)
			a.actions[i] = actions[i].copy();
		a.finished = new boolean[actions.length];
		return a;
	}
}
