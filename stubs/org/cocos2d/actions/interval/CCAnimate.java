// Stand-in for the cocos2d-android engine fork: shows each frame of a CCAnimation on the target sprite for the animation's delay.
package org.cocos2d.actions.interval;

import java.util.List;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

public class CCAnimate extends CCIntervalAction {
	protected final CCAnimation animation;
	private int shownIndex = -1;

	/** A null animation gives an action that is done at once. */
	public static CCAnimate action(CCAnimation anim) {
		return new CCAnimate(anim);
	}

	protected CCAnimate(CCAnimation anim) {
		super(anim == null ? 0 : anim.frames().size() * anim.delay());
		animation = anim;
	}

	@Override
	public void startWithTarget(CCNode t) {
		super.startWithTarget(t);
		shownIndex = -1;
	}

	@Override
	public void update(float t) {
		if (animation == null || !(target instanceof CCSprite))
			return;
		List<CCSpriteFrame> frames = animation.frames();
		int n = frames.size();
		if (n == 0)
			return;
		int i = Math.min(n - 1, (int) (t * n));
		if (i != shownIndex) {
			shownIndex = i;
			CCSpriteFrame frame = frames.get(i);
			if (frame != null)
				((CCSprite) target).setDisplayFrame(frame);
		}
	}
}
