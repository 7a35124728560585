// Stand-in for the cocos2d-android engine fork (not a renderer): the game's view; passes touches to CCTouchDispatcher.
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;

public class CCGLSurfaceView extends GLSurfaceView {
	public CCGLSurfaceView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CCTouchDispatcher d = CCTouchDispatcher.sharedDispatcher();
		// Extra fingers' ACTION_POINTER_DOWN and ACTION_POINTER_UP go to default and reach no
		// delegate.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			d.touchesBegan(event);
			break;
		case MotionEvent.ACTION_MOVE:
			d.touchesMoved(event);
			break;
		case MotionEvent.ACTION_UP:
			d.touchesEnded(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			d.touchesCancelled(event);
			break;
		default:
			break;
		}
		return true;
	}
}
