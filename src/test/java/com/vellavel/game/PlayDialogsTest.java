/*
 * Covers the play scene's own overlays using PlayTest's static helpers: spending helplines until
 * the pack offer appears, the back button with and without B_GAME_ShowAuto, the timed buy-hero
 * offer that shares the screen with play, and the teaching image that fades out. Preferences are
 * written before play so each round starts with known counts and heroes.
 */
package com.vellavel.game;

import static com.vellavel.game.PlayTest.land;
import static com.vellavel.game.PlayTest.layer;
import static com.vellavel.game.PlayTest.play;
import static com.vellavel.game.PlayTest.press;
import static com.vellavel.game.PlayTest.quarter;
import static com.vellavel.game.PlayTest.releaseAt;
import static com.vellavel.game.PlayTest.score;
import static com.vellavel.game.PlayTest.stick;
import static com.vellavel.game.PlayTest.touchPlayArea;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.vellavel.game.database.UserData;
import com.vellavel.game.dialog.GameBuyHeroDialog;
import com.vellavel.game.layer.CCGamePlayLayer;
import com.vellavel.game.layer.CCMenuLayer;
import com.vellavel.game.util.GameConstant;

import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;

/** The helpline, the back button, the buy-hero offer and the tutorial image in the play scene. */
public class PlayDialogsTest extends GameTest {
	@Test
	public void helplineShowsThePreviewAndSpendsOnePerDropThenOffersMore() throws Exception {
		GameConstant.B_GAME_ShowAuto = false;
		// Two helplines, so the loop below can spend them one per drop, down to none.
		prefs().edit().putInt("helpline_itemCount", 2).putBoolean("holdhero_2", true).putBoolean("holdhero_3", true)
				.putBoolean("holdhero_4", true).commit();
		play("btnPtms");
		idle(0.3f);
		CCNode sw = find("btnSwitchHelpline");
		tap(sw);
		assertEquals(true, sw.getUserData());
		for (int left = 1; left >= 0; left--) {
			press();
			idle(0.1f);
			CCNode line = find("helplineClim");
			// While the finger is down, the preview line matches the stick's length and lies flat
			// at 90 degrees, where the stick will fall.
			assertEquals(stick().getContentSize().height, line.getContentSize().height, 0f);
			assertEquals(90, line.getRotation(), 0f);
			releaseAt(quarter());
			idle(0.35f);
			assertNull(find("helplineClim"));
			assertEquals(left, UserData.sharedData().getHelplineItemCount());
			assertEquals(String.valueOf(left), ((CCLabelAtlas) find("lineItemNumlas")).getString());
			idle(2f);
		}
		// With no helplines left, the switch turns itself off.
		assertEquals(false, sw.getUserData());

		// A press with no helplines left grows no stick and opens the pack offer instead.
		press();
		idle(0.4f);
		assertNull(stick());
		CCNode offer = find("GameBackDialogWithLine");
		touchPlayArea(MotionEvent.ACTION_UP);
		tap(find(offer, "btnClose"));
		idle(0.3f);
		assertNull(find("GameBackDialogWithLine"));
		land(quarter());
		// The two helpline drops at a quarter of the floor scored 1 each, so this third landing
		// makes 3.
		assertEquals("3", score());
	}

	@Test
	public void backButtonOpensTheBackDialogWithShowAutoElseGoesStraightToTheMenu() throws Exception {
		GameConstant.B_GAME_ShowAuto = true;
		// With ShowAuto on, back opens GameBackDialog over the play layer, and only its close
		// returns to the menu.
		prefs().edit().putInt("play_count", 0).commit();
		play("btnPtms");
		tap(find("btnBack"));
		idle(0.3f);
		CCNode dialog = find("GameBackDialog");
		assertTrue(layer() instanceof CCGamePlayLayer);
		tap(find(dialog, "btnClose"));
		idle(0.3f);
		assertTrue(layer() instanceof CCMenuLayer);

		GameConstant.B_GAME_ShowAuto = false;
		play("btnPtms");
		tap(find("btnBack"));
		assertTrue(layer() instanceof CCMenuLayer);
	}

	@Test
	public void buyHeroOfferSlidesUpAfterTenSecondsLeavesOtherTouchesAndClosesItself() {
		GameConstant.B_GAME_ShowAuto = false;
		play("btnPtms");
		idle(9.8f);
		assertNull(find("GameBuyHeroDialog"));
		idle(0.2f);
		// The offer's lifetime is measured from here in uptime milliseconds, because releaseAt
		// below takes an unknown number of 4 ms idles.
		long shown = SystemClock.uptimeMillis();
		GameBuyHeroDialog offer = (GameBuyHeroDialog) find("GameBuyHeroDialog");
		float y = offer.getBackgroundBox().getPositionY();
		idle(1.05f);
		assertTrue(offer.getBackgroundBox().getPositionY() > y);
		// A tap on the offer's own title must not start a stick, while presses on the play area
		// still do.
		tap(find(offer, "title"));
		assertNull(stick());
		press();
		idle(0.05f);
		assertNotNull(stick());
		releaseAt(quarter());
		idle(1.7f);
		press();
		idle(0.05f);
		assertNotNull(stick());
		touchPlayArea(MotionEvent.ACTION_UP);
		// Idles to 4.8 s after the offer appeared, when it must still be there; 1.4 s later it has
		// removed itself.
		idle((shown + 4800 - SystemClock.uptimeMillis()) / 1000f);
		assertNotNull(find("GameBuyHeroDialog"));
		idle(1.4f);
		assertNull(find("GameBuyHeroDialog"));
	}

	@Test
	public void teachingImageFadesAwayAfterFiveSeconds() {
		play("btnPtms");
		CCNode teach = null;
		for (CCNode c : layer().getChildren()) {
			// The teaching image is the layer child at the highest possible z order.
			if (c.getZOrder() == Integer.MAX_VALUE) {
				teach = c;
			}
		}
		idle(4.8f);
		assertEquals(255, teach.getOpacity());
		idle(0.6f);
		assertTrue(teach.getOpacity() > 0 && teach.getOpacity() < 255);
		idle(0.6f);
		assertNull(teach.getParent());
	}
}
