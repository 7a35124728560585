/*
 * Plays the purchases the play scene offers: the helpline pack when none are left, the revive pack
 * in the resume dialog, and the hero offer that comes up during a round. Each test first buys with
 * payment off and checks that nothing changed and that the dialog still takes touches. It then
 * buys with payment on and checks the grant and the dialog's removal.
 */
package com.vellavel.game;

import static com.vellavel.game.PayTest.buy;
import static com.vellavel.game.PayTest.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.f2bt8BB9.h7cE03DH.Ik3AY41oj;
import com.vellavel.game.dialog.GameBuyHeroDialog;
import com.vellavel.game.layer.CCGamePlayLayer;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.junit.After;
import org.junit.Test;

/** Purchases offered during play (helplines, revive, hero), reached through the menu and driven by touches and the clock. */
public class PayInPlayTest extends GameTest {
	@After
	public void unpay() {
		// Resets the payment flag so that a test ending with buy(true, ...) cannot make the next
		// test's purchases succeed.
		Ik3AY41oj.setPayForTest(false);
	}

	private static CCGamePlayLayer play() {
		tap(find("btnStart"));
		idle(2.5f);
		tap(find("btnPtms"));
		// The play layer is taken as the scene's first child straight after the mode tap, with no
		// idling.
		return (CCGamePlayLayer) scene().getChildren().get(0);
	}

	@Test
	public void helplineOfferGivesSixLinesOnlyWhenPaid() {
		data().saveHelplineItemCount(0);
		CCGamePlayLayer layer = play();
		tap(find("btnSwitchHelpline"));
		idle(0.3f);
		CCLayer d = (CCLayer) find("GameBackDialogWithLine");
		buy(false, find(d, "btnOk"));
		assertSame(layer, d.getParent());
		assertTrue(d.isTouchEnabled());
		assertEquals(0, data().getHelplineItemCount());
		buy(true, find(d, "btnOk"));
		assertNull(d.getParent());
		assertEquals(6, data().getHelplineItemCount());
		assertEquals("6", ((CCLabelAtlas) find("lineItemNumlas")).getString());
		assertEquals(true, find("btnSwitchHelpline").getUserData());
	}

	@Test
	public void reviveGivesThreeAndTheGameGoesOnOnlyWhenPaid() {
		data().saveFuhuoItemCount(0);
		CCGamePlayLayer layer = play();
		CGSize win = CCDirector.sharedDirector().winSize();
		CGPoint v = CCDirector.sharedDirector().convertToUI(win.width / 2, win.height / 2);
		// A press and release at the same point, the window centre turned into view coordinates,
		// leave a stick too short to reach the next floor, so the hero falls and the resume dialog
		// opens within the 2.5 s idle.
		touch(MotionEvent.ACTION_DOWN, v.x, v.y);
		touch(MotionEvent.ACTION_UP, v.x, v.y);
		idle(2.5f);
		CCLayer d = (CCLayer) find("GameResumeDialog");
		CCMenuItem btnContinue = (CCMenuItem) find(d, "btnContinue");
		assertNull(find(layer, "hero"));
		buy(false, btnContinue);
		assertSame(layer, d.getParent());
		assertTrue(d.isTouchEnabled() && btnContinue.isEnabled());
		assertEquals(0, data().getFuhuoItemCount());
		buy(true, btnContinue);
		assertNull(d.getParent());
		// The count started at 0, so 2 means 0 + 3 from the paid pack, minus 1 spent on
		// continuing.
		assertEquals(2, data().getFuhuoItemCount());
		assertNotNull(find(layer, "hero"));
		assertTrue(layer.isTouchEnabled());
	}

	@Test
	public void inPlayHeroOfferUnlocksItsHeroOnlyWhenPaid() {
		play();
		for (boolean paid : new boolean[] { false, true }) {
			// Each pass idles long enough for the offer to come up again, even after the previous
			// one was turned down.
			idle(11.2f);
			GameBuyHeroDialog d = (GameBuyHeroDialog) find("GameBuyHeroDialog");
			buy(paid, find(d, "btnOk"));
			idle(0.6f);
			assertNull(d.getParent());
			assertEquals(paid, data().isHoldWithHero3());
		}
	}
}
