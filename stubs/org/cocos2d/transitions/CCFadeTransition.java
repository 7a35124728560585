// Stand-in for the cocos2d-android engine fork (not a renderer): a fade transition that only wraps the next scene.
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCFadeTransition extends CCScene {
	private final CCScene inScene;

	protected CCFadeTransition(CCScene s) {
		inScene = s;
	}

	// No fade happens: CCDirector.replaceScene unwraps it and switches to the inner scene at once.
	public static CCFadeTransition transition(float t, CCScene s) {
		return new CCFadeTransition(s);
	}

	public CCScene getInScene() {
		return inScene;
	}
}
