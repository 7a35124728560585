// Stand-in for the cocos2d-android engine fork (not a renderer): receiver of touches from CCTouchDispatcher.
package org.cocos2d.protocols;

import android.view.MotionEvent;

public interface CCTouchDelegateProtocol {
	// Each returns true when it claims the event, which stops the dispatch.
	boolean ccTouchesBegan(MotionEvent event);

	boolean ccTouchesMoved(MotionEvent event);

	boolean ccTouchesEnded(MotionEvent event);

	boolean ccTouchesCancelled(MotionEvent event);
}
