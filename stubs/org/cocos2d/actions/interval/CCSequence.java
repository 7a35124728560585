// Stand-in for the cocos2d-android engine fork: runs its actions one after another.
package org.cocos2d.actions.interval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCIntervalAction {
	protected CCFiniteTimeAction[] actions;
	private int current;
	private boolean currentStarted;

	public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
		ArrayList<CCFiniteTimeAction> list = new ArrayList<CCFiniteTimeAction>();
		list.add(first);
		list.addAll(Arrays.asList(rest));
		return new CCSequence(list);
	}

	/** An empty list gives a sequence that is done at once. */
	public static CCSequence sequence(ArrayList<CCFiniteTimeAction> list) {
		return new CCSequence(list);
	}

	protected CCSequence(List<CCFiniteTimeAction> list) {
		super(0);
		actions = list.toArray(new CCFiniteTimeAction[0]);
		float d = 0;
		for (CCFiniteTimeAction a : actions)
			d += a.getDuration();
		duration = d;
	}

	@Override
	public void startWithTarget(CCNode t) {
		super.startWithTarget(t);
		current = 0;
		currentStarted = false;
	}

	@Override
	public void update(float t) {
		float now = t * duration;
		float start = 0;
		for (int i = 0; i < current; i++)
			start += actions[i].getDuration();
		while (current < actions.length) {
			CCFiniteTimeAction a = actions[current];
			if (!currentStarted) {
				a.startWithTarget(target);
				currentStarted = true;
			}
			float d = a.getDuration();
			if (t >= 1 || d <= 0 || now - start >= d) {
				a.update(1);
				a.stop();
				start += d;
				current++;
				currentStarted = false;
			} else {
				a.update(Math.max(0, (now - start) / d));
				break;
			}
		}
	}

	@Override
	public void stop() {
		// a stopped sequence runs nothing more, even when stopped by one of its own actions
		if (currentStarted && current < actions.length)
			actions[current].stop();
		currentStarted = false;
		current = actions.length;
	}

	@Override
	public CCSequence copy() {
		CCSequence a = (CCSequence) super.copy();
		a.actions = new CCFiniteTimeAction[actions.length];
		for (int i = 0; i < actions.length; i++)
			a.actions[i] = actions[i].copy();
		a.current = 0;
		a.currentStarted = false;
		return a;
	}
}
