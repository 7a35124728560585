// Stand-in for the cocos2d-android engine fork (not a renderer): runs scenes and ticks them on the main looper.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCScene;
import org.cocos2d.opengl.GLSurfaceView;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCDirector {
	public static Activity theApp;

	private static CCDirector sharedDirector;

	private GLSurfaceView view;
	private CGRect viewport;
	private CCScene runningScene;
	private double interval = 1.0 / 60;
	private boolean paused;
	private boolean ticking;
	private Handler handler;
	private long frameBase, frameCount;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!ticking) {
				return;
			}
			frameCount++;
			long next = frameBase + Math.round((frameCount + 1) * interval * 1000);
			handler.postDelayed(this, Math.max(1, next - SystemClock.uptimeMillis()));
			CCScene s = runningScene;
			if (s != null) {
				// Every frame passes the fixed interval as dt, even when the handler fires late or
				// early; the engine instead passes the real time measured since the previous
				// frame.
				s.tick((float) interval);
			}
		}
	};

	public static CCDirector sharedDirector() {
		if (sharedDirector == null) {
			sharedDirector = new CCDirector();
		}
		return sharedDirector;
	}

	public Activity getActivity() {
		return theApp;
	}

	public void setAnimationInterval(double seconds) {
		interval = seconds;
		if (ticking) {
			startTicking();
		}
	}

	/**
	 * The body is empty: the engine draws a frame-rate counter on screen when this is on, but this
	 * stub draws nothing.
	 */
	public void setDisplayFPS(boolean on) {
	}

	/**
	 * The body is empty: the engine applies the requested orientation and takes it into account
	 * when converting touch points, while here it changes neither drawing nor convertToGL.
	 */
	public void setDeviceOrientation(int orientation) {
	}

	public GLSurfaceView getOpenGLView() {
		return view;
	}

	public void setOpenGLView(GLSurfaceView view, CGRect viewport) {
		this.view = view;
		this.viewport = viewport;
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	public void runWithScene(CCScene scene) {
		replaceScene(scene);
	}

	// Immediate: the old scene exits (and is cleaned up), the new one enters; a transition is unwrapped.
	public void replaceScene(CCScene scene) {
		// The engine plays a transition's animation and swaps the scenes at a later frame, and
		// even a plain replaceScene waits for the next frame there; here the old scene exits and
		// the new one enters within this call.
		if (scene instanceof CCFadeTransition) {
			scene = ((CCFadeTransition) scene).getInScene();
		}
		CCScene old = runningScene;
		runningScene = scene;
		if (old != null && old != scene) {
			old.onExit();
			((CCNode) old).cleanupTree();
		}
		if (scene != null && !scene.isRunning()) {
			scene.onEnter();
		}
		startTicking();
	}

	public void onPause() {
		paused = true;
		stopTicking();
	}

	public void onResume() {
		paused = false;
		startTicking();
	}

	public void end() {
		stopTicking();
		paused = false;
		CCScene s = runningScene;
		runningScene = null;
		if (s != null) {
			s.onExit();
			((CCNode) s).cleanupTree();
		}
		CCTouchDispatcher.sharedDispatcher().removeAllDelegates();
	}

	private void startTicking() {
		stopTicking();
		if (paused || runningScene == null) {
			return;
		}
		if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
			// Frames here are posted to the main looper, so scene ticks, actions and schedules run
			// on the UI thread; the engine drives them from the GL view's render thread.
			handler = new Handler(Looper.getMainLooper());
		}
		ticking = true;
		frameBase = SystemClock.uptimeMillis();
		frameCount = 0;
		handler.postDelayed(frame, Math.max(1, Math.round(interval * 1000)));
	}

	private void stopTicking() {
		ticking = false;
		if (handler != null) {
			handler.removeCallbacks(frame);
		}
	}

	// ---- coordinates: view (y down) <-> GL (y up) ----

	private float viewHeight() {
		if (viewport != null && viewport.size.height > 0) {
			return viewport.size.height;
		}
		return view != null ? view.getHeight() : 0;
	}

	public CGPoint convertToGL(float viewX, float viewY) {
		return CGPoint.ccp(viewX, viewHeight() - viewY);
	}

	public CGPoint convertToUI(float glX, float glY) {
		return CGPoint.ccp(glX, viewHeight() - glY);
	}

	public CGSize winSize() {
		if (viewport != null && viewport.size.width > 0 && viewport.size.height > 0) {
			return CGSize.make(viewport.size.width, viewport.size.height);
		}
		return view != null ? CGSize.make(view.getWidth(), view.getHeight()) : CGSize.zero();
	}
}
