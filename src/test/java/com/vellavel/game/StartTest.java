/*
 * Follows the launch path: the splash activity starts GameActivity after about two seconds and
 * then finishes, DeviceManager scales a landscape window against 480 by 800, and a GameActivity
 * built from the splash's intent becomes the current CCBaseActivity and shows the menu layer with
 * its buttons and four hero stages.
 */
package com.vellavel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.activity.base.CCBaseActivity;
import com.vellavel.game.activity.logoActivity;
import com.vellavel.game.layer.CCMenuLayer;
import com.vellavel.game.util.DeviceManager;

import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends GameTest {
	/**
	 * Left empty so the base class starts nothing; this test builds the activities itself and sets
	 * app.
	 */
	@Override
	public void startGame() {
	}

	@Test
	public void splashStartsTheGameWhichRunsTheMenu() throws Exception {
		logoActivity logo = Robolectric.buildActivity(logoActivity.class).setup().get();
		idle(1.9f);
		assertEquals(null, shadowOf(logo).getNextStartedActivity());
		// Nothing is started at 1.9 s but GameActivity is by 2.1 s, so the splash delay lies
		// between the two.
		idle(0.2f);
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(logo.isFinishing());

		Activity landscape = Robolectric.buildActivity(Activity.class).get();
		landscape.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		DeviceManager.CC_ACTIVITY_INIT(landscape);
		assertEquals(DeviceManager.winSize_.width / 480, DeviceManager.SCALE_X, 0.001f);
		assertEquals(DeviceManager.winSize_.height / 800, DeviceManager.SCALE_Y, 0.001f);

		// Built from the splash's intent so that it starts exactly as the splash asked.
		app = start(Robolectric.buildActivity(GameActivity.class, next));
		idle(0.1f);
		assertSame(app, CCBaseActivity.getActivity());
		CCNode layer = scene().getChildren().get(0);
		assertTrue(layer instanceof CCMenuLayer);
		for (String name : new String[] { "background", "gameTitle", "btnStart", "btnClose", "btnSound", "btnAbout", "btnRank", "btnLibao" }) {
			CCNode node = find(name);
			assertNotNull(name, node);
			// Passing the name as the message shows which node failed.
			assertTrue(name, node.getVisible() && node.getContentSize().width > 0 && node.getContentSize().height > 0);
		}
		for (int i = 1; i <= 4; i++) {
			assertNotNull(find(find("stageWithHero" + i), "hero"));
		}
	}
}
