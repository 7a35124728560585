/*
 * Drives the main menu through taps, the back key and activity messages. It checks touch enabling,
 * dialogs, saved settings, sounds, exit and entry into play. Helpers step the hero stages, read
 * alert text, compare button frames and reach SoundEngine's pool by reflection. Static
 * GameConstant flags are set before each flow because they choose which offer, if any, comes
 * between the menu and play.
 */
package com.vellavel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.widget.TextView;

import aj.dedg.gredfss.m4399.R;

import com.vellavel.game.database.UserData;
import com.vellavel.game.dialog.GameBackDialog;
import com.vellavel.game.dialog.GameBuyHeroDialog;
import com.vellavel.game.dialog.LiBaoDialog;
import com.vellavel.game.layer.CCGamePlayLayer;
import com.vellavel.game.layer.CCGamePlayLayer.GameType;
import com.vellavel.game.util.GameConstant;

import java.lang.reflect.Field;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGRect;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The main menu's jobs, each from a touch on the GL view, the back key or an activity message. */
public class MenuJobsTest extends GameTest {
	/**
	 * The back-key exit test ends the game itself, leaving no scene, so the usual teardown is
	 * skipped.
	 */
	@Override
	public void endGame() {
		if (scene() != null) {
			super.endGame();
		}
	}

	/**
	 * Steps from stage 1 to the wanted hero, tapping each shown stage's switch and waiting for the
	 * slide. For example, switchTo(3) taps stage 1's switch, then stage 2's; switchTo(1) taps
	 * nothing.
	 */
	static void switchTo(int hero) {
		for (int i = 1; i < hero; i++) {
			tap(find(find("stageWithHero" + i), "btnSwitch"));
			idle(0.8f);
		}
	}

	/**
	 * Reads the text the alert shows in the platform's standard message view.
	 */
	static String message(AlertDialog alert) {
		return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void startWithAHeroNotHeldOpensTheBuyDialogWhoseCloseTurnsTouchBackOn() {
		switchTo(2);
		tap(find("btnStart"));
		// Menu touch is off while the buy dialog is up.
		assertFalse(menu().isTouchEnabled());
		GameBuyHeroDialog dialog = child(menu(), GameBuyHeroDialog.class);
		// The dialog is for the hero chosen by the switch, index 2.
		assertEquals(2, dialog.getHeroIndex());
		idle(0.4f);
		tap(find(dialog, "btnClose"));
		idle(0.3f);
		assertNull(dialog.getParent());
		// Closing the dialog turned menu touch back on and left the mode buttons hidden.
		assertTrue(menu().isTouchEnabled());
		assertTrue(find("btnStart").getVisible());
		assertFalse(find("btnPtms").getVisible());
	}

	@Test
	public void heroSwitchCyclesTheStagesOneToFourAndBackToOne() {
		// x of the stage on screen at start, used to tell which stage is shown.
		float onScreen = find("stageWithHero1").getPositionX();
		for (int next : new int[] { 2, 3, 4, 1 }) {
			// Taps the switch on the stage currently shown: stage next - 1, or stage 4 when
			// wrapping to 1.
			tap(find(find("stageWithHero" + (next == 1 ? 4 : next - 1)), "btnSwitch"));
			idle(0.8f);
			for (int i = 1; i <= 4; i++) {
				// Exactly one stage, the expected one, sits at the on-screen x; the message names
				// next and i.
				assertEquals(next + "/" + i, i == next, find("stageWithHero" + i).getPositionX() == onScreen);
			}
		}
	}

	static boolean shows(CCNode item, String frame) {
		// Compares only texture rect origins, which tell apart frames of one sheet; sizes are
		// ignored.
		CGRect shown = ((CCSprite) ((CCMenuItemSprite) item).getNormalImage()).getTextureRect();
		CGRect wanted = menu().spriteByFrame(frame).getTextureRect();
		return shown.origin.x == wanted.origin.x && shown.origin.y == wanted.origin.y;
	}

	static SoundPool pool() throws Exception {
		// SoundEngine keeps its SoundPool private, so reflection exposes it to the Robolectric
		// shadow that records plays.
		Field f = SoundEngine.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		return (SoundPool) f.get(SoundEngine.sharedEngine());
	}

	/** No touch in the menu plays through SoundManager (the game does so in play), so message 115137 carries the effect. */
	boolean effectPlays() throws Exception {
		// Clears earlier plays, so only this message's effect is counted.
		shadowOf(pool()).clearPlayed();
		app.notifyPlaySdEft(R.raw.powerup);
		idle(0.1f);
		return shadowOf(pool()).wasResourcePlayed(R.raw.powerup);
	}

	@Test
	public void soundSwitchFlipsTheImageAndTheSavedSettingAndSilencesEffects() throws Exception {
		CCNode btn = find("btnSound");
		assertTrue(shows(btn, "Main_btn_sound_open.png"));
		assertTrue(effectPlays());
		tap(btn);
		assertTrue(shows(btn, "Main_btn_sound_close.png"));
		// The default is true, so the assert fails unless the key was saved as false.
		assertFalse(prefs().getBoolean("GAME_MUSIC_ENABLED_LOCK", true));
		// With sound off, the message no longer plays the effect.
		assertFalse(effectPlays());
		tap(btn);
		assertTrue(shows(btn, "Main_btn_sound_open.png"));
		assertTrue(UserData.sharedData().isGameMusicEnabled());
		assertTrue(effectPlays());
	}

	@Test
	public void helpAndMoreGames() {
		// btnHelp and btnMoreGame are hidden and not among the menu's touch nodes: their callbacks are called directly.
		menu().btnHelpWithCallback(find("btnHelp"));
		// Help turns menu touch off while its alert is open; the negative button turns it back on.
		assertFalse(menu().isTouchEnabled());
		idle(0.1f);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.app_help), message(alert));
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0.1f);
		assertTrue(menu().isTouchEnabled());

		menu().btnMoreGameWithCallback(find("btnMoreGame"));
		idle(0.1f);
		// More games only shows a toast.
		assertEquals("更多游戏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closeButtonAsksAndCancelTurnsTouchBackOn() {
		tap(find("btnClose"));
		// The close button turns touch off and asks before exiting; cancel restores touch and
		// keeps the activity running.
		assertFalse(menu().isTouchEnabled());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出游戏", message(alert));
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0.1f);
		assertTrue(menu().isTouchEnabled());
		assertFalse(app.isFinishing());
	}

	@Test
	public void backKeyAsksAndOkEndsTheGame() {
		// Captured to show that exiting replaces the shared sound engine.
		SoundEngine engine = SoundEngine.sharedEngine();
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出游戏", message(alert));
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0.1f);
		// Confirming exit drops the scene and menu, finishes the activity and kills the process.
		assertNotSame(engine, SoundEngine.sharedEngine());
		assertNull(scene());
		assertNull(menu());
		assertTrue(app.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/**
	 * Marks the hero as held before choosing it, then taps start and the mode button with no idle
	 * between. The play layer is then the scene's first child.
	 */
	CCGamePlayLayer enterMode(String btn, int hero) {
		UserData.sharedData().saveHoldByHeroIndex(hero, true);
		switchTo(hero);
		tap(find("btnStart"));
		tap(find(btn));
		return (CCGamePlayLayer) scene().getChildren().get(0);
	}

	@Test
	public void backKeyInPlayDoesNothing() {
		GameConstant.B_GAME_ShowAuto = false;
		enterMode("btnPtms", 1);
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(0.1f);
		// The back key in play opens no alert and leaves play running.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(scene().getChildren().get(0) instanceof CCGamePlayLayer);
	}

	@Test
	public void normalModeOnAFreshStartGoesThroughTheHelplineCheckIntoPlay() {
		GameConstant.B_GAME_ShowAuto = true;
		CCGamePlayLayer play = enterMode("btnPtms", 1);
		assertEquals(GameType.Normal, play.getGameType());
		assertEquals(1, play.getWhatHero());
		// Entering play cleared the auto-show flag.
		assertFalse(GameConstant.B_GAME_ShowAuto);
	}

	@Test
	public void mountainModeOnAFreshStartEntersWithItsTypeAndTheChosenHero() {
		GameConstant.B_GAME_ShowAuto = true;
		CCGamePlayLayer play = enterMode("btnSzms", 2);
		assertEquals(GameType.Mountain, play.getGameType());
		assertEquals(2, play.getWhatHero());
	}

	@Test
	public void ghostModeEntersDirectlyOnceTheOfferFlagIsOff() {
		GameConstant.B_GAME_ShowAuto = false;
		CCGamePlayLayer play = enterMode("btnYlms", 3);
		assertEquals(GameType.Ghost, play.getGameType());
		assertEquals(3, play.getWhatHero());
	}

	<T extends CCNode> CCGamePlayLayer enterAfterClosingOffer(String btn, Class<T> offer) {
		menu().channel = "1"; // the payment stand-in answers channel "0"
		GameConstant.B_GAME_ShowAuto = true;
		tap(find("btnStart"));
		tap(find(btn));
		// The offer dialog opens on the menu; touch reaches it only after idling past its opening.
		T dialog = child(menu(), offer);
		idle(0.4f);
		tap(find(dialog, "btnClose"));
		// Play has not begun the moment close is tapped; the switch comes after the close
		// finishes.
		assertSame(menu(), scene().getChildren().get(0));
		idle(0.3f);
		return (CCGamePlayLayer) scene().getChildren().get(0);
	}

	@Test
	public void walkModeOnChannelOneEntersWhenTheGiftOfferIsClosed() {
		GameConstant.Show_Dialog = true;
		assertEquals(GameType.Walk, enterAfterClosingOffer("btnYzms", LiBaoDialog.class).getGameType());
		// With Show_Dialog on, channel 1 offers the gift bag and turns the flag off.
		assertFalse(GameConstant.Show_Dialog);
	}

	@Test
	public void channelOneOffersTheHelplineNextAndClosingItEntersTheGame() {
		GameConstant.Show_Dialog = false;
		assertEquals(GameType.Normal, enterAfterClosingOffer("btnPtms", GameBackDialog.class).getGameType());
		// With Show_Dialog off, the helpline offer comes instead and turns the flag back on, so
		// the two offers alternate.
		assertTrue(GameConstant.Show_Dialog);
	}
}
