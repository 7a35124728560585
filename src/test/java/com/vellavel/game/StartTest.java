package com.vellavel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.activity.logoActivity;
import com.vellavel.game.layer.CCMenuLayer;

import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends GameTest {
	@Override
	public void startGame() {
	}

	@Test
	public void splashStartsTheGameWhichRunsTheMenu() throws Exception {
		logoActivity logo = Robolectric.buildActivity(logoActivity.class).setup().get();
		idle(1.9f);
		assertEquals(null, shadowOf(logo).getNextStartedActivity());
		idle(0.2f);
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(logo.isFinishing());

		app = start(Robolectric.buildActivity(GameActivity.class, next));
		idle(0.1f);
		CCNode layer = scene().getChildren().get(0);
		assertTrue(layer instanceof CCMenuLayer);
		for (String name : new String[] { "background", "gameTitle", "btnStart", "btnClose", "btnSound", "btnAbout", "btnRank", "btnLibao" }) {
			CCNode node = find(name);
			assertNotNull(name, node);
			assertTrue(name, node.getVisible() && node.getContentSize().width > 0 && node.getContentSize().height > 0);
		}
		for (int i = 1; i <= 4; i++) {
			assertNotNull(find(find("stageWithHero" + i), "hero"));
		}
	}
}
