/*
 * Drives the main menu through taps and the scene clock and checks the state each interaction
 * leaves behind. It covers the about alert and how it restores touch, the start button handing
 * over to the four mode buttons, the hero stages sliding past each other, and the scene clock
 * stopping while the activity is paused.
 */
package com.vellavel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import aj.dedg.gredfss.m4399.R;

import com.vellavel.game.util.DeviceManager;

import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Time and touch through the engine: taps on the GL view reach the menu's items, actions run on the looper's clock. */
public class MenuTouchTest extends GameTest {
	@Test
	public void aboutOpensTheAlertThatOnlyItsButtonClosesAndThatTurnsTouchBackOn() {
		tap(find("btnAbout"));
		assertFalse(menu().isTouchEnabled());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.app_about), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		// Both halves of a back key press are sent, yet the alert must still be showing
		// afterwards, because only its negative button is expected to close it.
		alert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		alert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(0.1f);
		assertTrue(alert.isShowing());
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0.1f);
		assertTrue(menu().isTouchEnabled());
	}

	@Test
	public void startHidesItselfAndFadesTheModeButtonsIn() {
		tap(find("btnStart"));
		assertFalse(find("btnStart").getVisible());
		CCNode ptms = find("btnPtms");
		assertTrue(ptms.getVisible());
		// Read straight after the tap, the mode button is already visible but not yet opaque, so
		// the fade has begun; after 2.5 s all four buttons are at 255.
		assertTrue(ptms.getOpacity() < 255);
		idle(2.5f);
		for (String name : new String[] { "btnPtms", "btnSzms", "btnYlms", "btnYzms" }) {
			assertTrue(name, find(name).getVisible());
			assertEquals(name, 255, find(name).getOpacity());
		}
	}

	@Test
	public void heroSwitchSlidesTheNextStageInWithTouchOffMeanwhile() {
		CCNode stage1 = find("stageWithHero1"), stage2 = find("stageWithHero2");
		float onScreen = stage1.getPositionX();
		tap(find(stage1, "btnSwitch"));
		assertFalse(menu().isTouchEnabled());
		idle(0.75f);
		assertEquals(onScreen, stage2.getPositionX(), 0.01f);
		// The outgoing stage ends exactly one design width to the right of the spot the incoming
		// stage now holds.
		assertEquals(onScreen + DeviceManager._designResolutionSize.width, stage1.getPositionX(), 0.01f);
		assertTrue(menu().isTouchEnabled());
	}

	@Test
	public void pauseStopsTheSceneClockAndResumeRestartsIt() {
		CCNode btnStart = find("btnStart");
		controller.pause();
		float y = btnStart.getPositionY();
		idle(1f);
		// While paused, a second of idling must leave btnStart's y exactly unchanged; after resume
		// the same second moves it up.
		assertEquals(y, btnStart.getPositionY(), 0f);
		controller.resume();
		idle(1f);
		assertTrue(btnStart.getPositionY() > y);
	}
}
