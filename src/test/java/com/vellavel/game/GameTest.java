package com.vellavel.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.database.UserData;
import com.vellavel.game.util.GameConstant;
import com.vellavel.game.layer.CCMenuLayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the game's activity as the host does and drives it with touches on the GL view and the looper's clock. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected ActivityController<GameActivity> controller;
	protected GameActivity app;

	@Before
	public void startGame() throws Exception {
		// Keeps the start-up placard from covering the menu. The placard test turns it back on
		// itself.
		GameConstant.CCPLacardDialog_ShowFirst = false;
		controller = Robolectric.buildActivity(GameActivity.class);
		app = start(controller);
		// Cleared after start-up, so each test's own steps begin from an empty store.
		prefs().edit().clear().commit();
		idle(0.1f);
	}

	@After
	public void endGame() {
		// Ends the game so that the next test's activity starts fresh. The idle lets the exit
		// messages run.
		GameActivity.on2dxGameExit();
		idle(0.1f);
	}

	/** The host applies the manifest's portrait request before onCreate, as a device does; Robolectric leaves it unset. */
	protected static <T extends Activity> T start(ActivityController<T> c) throws Exception {
		T a = c.get();
		a.setRequestedOrientation(a.getPackageManager().getActivityInfo(a.getComponentName(), 0).screenOrientation);
		return c.setup().get();
	}

	/** UserData is bound to the first activity's preferences for the life of the JVM; tests start from an empty store. */
	protected static SharedPreferences prefs() throws Exception {
		UserData.sharedData();
		// Reads UserData's private field by the name "sharedData". Renaming that field breaks
		// every test that calls prefs().
		Field f = UserData.class.getDeclaredField("sharedData");
		f.setAccessible(true);
		return (SharedPreferences) f.get(null);
	}

	protected static void idle(float seconds) {
		// Advances only the main looper's clock; idle(0.1f) is 100 ms. Worker threads are not
		// waited for here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** Work on worker threads needs real time: idles and sleeps until cond holds (at most about 10 s), then asserts it. */
	protected static void waitFor(BooleanSupplier cond) throws InterruptedException {
		// 200 rounds, each advancing the looper 50 ms and sleeping 20 ms, give 10 s of looper time
		// and 4 s of sleep.
		for (int i = 0; i < 200 && !holds(cond); i++) {
			idle(0.05f);
			Thread.sleep(20);
		}
		// This final check has no catch, so a ConcurrentModificationException here fails the test.
		org.junit.Assert.assertTrue("timed out", cond.getAsBoolean());
	}

	private static boolean holds(BooleanSupplier cond) {
		try {
			return cond.getAsBoolean();
		} catch (java.util.ConcurrentModificationException e) { // a worker thread changed the scene meanwhile
			return false;
		}
	}

	protected static CCScene scene() {
		return CCDirector.sharedDirector().getRunningScene();
	}

	protected static CCMenuLayer menu() {
		return CCMenuLayer.ccSelf();
	}

	/** The first node of that name, depth first, under root. */
	protected static CCNode find(CCNode root, String name) {
		if (root == null) {
			return null;
		}
		// name must not be null. Nodes with no name never match.
		if (name.equals(root.getName())) {
			return root;
		}
		for (CCNode child : root.getChildren()) {
			CCNode found = find(child, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static CCNode find(String name) {
		return find(scene(), name);
	}

	/** The first direct child of parent of that class. */
	protected static <T> T child(CCNode parent, Class<T> c) {
		for (CCNode n : parent.getChildren()) {
			if (c.isInstance(n)) {
				return c.cast(n);
			}
		}
		return null;
	}

	/** Presses and releases the centre of a node through the GL view, then lets a few frames run. */
	protected static void tap(CCNode node) {
		// Takes the centre of the node in world space, then converts it to UI coordinates, which
		// is what the GL view's touches carry.
		CGPoint p = node.convertToWorldSpace(node.getContentSize().width / 2, node.getContentSize().height / 2);
		CGPoint v = CCDirector.sharedDirector().convertToUI(p.x, p.y);
		touch(MotionEvent.ACTION_DOWN, v.x, v.y);
		touch(MotionEvent.ACTION_UP, v.x, v.y);
		// Lets the actions started by the tap run for 100 ms.
		idle(0.1f);
	}

	protected static void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, with no meta state.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		CCDirector.sharedDirector().getOpenGLView().dispatchTouchEvent(e);
		e.recycle();
	}
}
