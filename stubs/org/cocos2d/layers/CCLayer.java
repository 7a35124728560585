// Stand-in for the cocos2d-android engine fork (not a renderer): a node that can receive touches.
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCTouchDelegateProtocol;

public class CCLayer extends CCNode implements CCTouchDelegateProtocol {
	private boolean isTouchEnabled;

	/**
	 * Content size stays zero here; the real layer takes the window size.
	 */
	public CCLayer() {
	}

	public boolean isTouchEnabled() {
		return isTouchEnabled;
	}

	public void setIsTouchEnabled(boolean enabled) {
		isTouchEnabled = enabled;
		if (isRunning()) {
			if (enabled) {
				registerWithTouchDispatcher();
			} else {
				CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
			}
		}
	}

	protected void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		if (isTouchEnabled) {
			registerWithTouchDispatcher();
		}
	}

	@Override
	public void onExit() {
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		super.onExit();
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}
}
