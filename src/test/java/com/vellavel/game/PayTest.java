/*
 * Buys from the menu's dialogs: the hero offer that start opens for a hero not held, the gift bag,
 * the placard pages, and a hero offer shown by hand. For each one it checks that an unpaid attempt
 * grants nothing and that a paid one grants the pack and closes the dialog.
 * Ik3AY41oj.setPayForTest decides the outcome, and buy sets it before every tap, so the flag is
 * reset after each test. It also checks the operate center's recharge listener across the
 * activity's life and the three buttons of the debug pay dialog.
 */
package com.vellavel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.m4399.operate.SingleOperateCenter;

import com.f2bt8BB9.h7cE03DH.Ik3AY41oj;
import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.database.UserData;
import com.vellavel.game.dialog.CCPLacardDialog;
import com.vellavel.game.dialog.GameBuyHeroDialog;
import com.vellavel.game.dialog.GameGxggDialog;
import com.vellavel.game.dialog.LiBaoDialog;
import com.vellavel.game.sdk.platform.ThirdSdkDelegate;
import com.vellavel.game.util.GameConstant;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCNode;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Purchases from the menu's dialogs against the payment stand-in, which pays only when a test sets it to. */
public class PayTest extends GameTest {
	@After
	public void unpay() {
		Ik3AY41oj.setPayForTest(false);
	}

	/**
	 * Sets the payment outcome before the tap, then idles 0.8 s so the dialog has closed or taken
	 * touches again before the caller asserts; PayInPlayTest reuses it.
	 */
	static void buy(boolean paid, CCNode button) {
		Ik3AY41oj.setPayForTest(paid);
		tap(button);
		idle(0.8f);
	}

	static UserData data() {
		return UserData.sharedData();
	}

	/**
	 * Switches the menu to the second hero, which the profile does not hold, so start opens a
	 * GameBuyHeroDialog on the menu instead of fading in the modes.
	 */
	private GameBuyHeroDialog hero2Dialog() {
		tap(find(find("stageWithHero1"), "btnSwitch"));
		idle(0.8f);
		tap(find("btnStart"));
		idle(0.3f);
		return child(menu(), GameBuyHeroDialog.class);
	}

	@Test
	public void menuHeroUnpaidClosesTheDialogAndGrantsNothing() {
		GameBuyHeroDialog d = hero2Dialog();
		buy(false, find(d, "btnOk"));
		assertNull(d.getParent());
		assertFalse(data().isHoldWithHero2());
		// Start stays visible, because without the hero the modes do not open.
		assertTrue(find("btnStart").getVisible());
	}

	@Test
	public void menuHeroPaidUnlocksItAndFadesTheModesIn() {
		GameBuyHeroDialog d = hero2Dialog();
		buy(true, find(d, "btnOk"));
		assertNull(d.getParent());
		assertEquals(GameBuyHeroDialog.BtnTag_GameBuyHero.BuyOk, d.getBtnTag());
		assertTrue(data().isHoldWithHero2());
		assertFalse(find("btnStart").getVisible());
		idle(2.5f);
		assertTrue(find("btnPtms").getVisible());
		assertEquals(255, find("btnYzms").getOpacity());
	}

	@Test
	public void giftBagGivesHeroes2And3AndFiveOfEachOnlyWhenPaid() {
		tap(find("btnLibao"));
		idle(0.3f);
		LiBaoDialog d = child(menu(), LiBaoDialog.class);
		buy(false, find(d, "btnGet"));
		assertSame(menu(), d.getParent());
		assertTrue(d.isTouchEnabled());
		assertFalse(data().isHoldWithHero2());
		buy(true, find(d, "btnGet"));
		assertNull(d.getParent());
		assertEquals(LiBaoDialog.BtnTag_LiBao.BuyOk, d.getBtnTag());
		assertTrue(data().isHoldWithHero2() && data().isHoldWithHero3());
		assertEquals(8, data().getHelplineItemCount());
		assertEquals(8, data().getFuhuoItemCount());
	}

	/**
	 * Returns the first visible menu item in the background box, the one that turns the page or
	 * buys; null if none is visible.
	 */
	private static CCNode confirm(CCPLacardDialog d) {
		for (CCNode n : d.getBackgroundBox().getChildren()) {
			if (n instanceof CCMenuItem && n.getVisible()) {
				return n;
			}
		}
		return null;
	}

	@Test
	public void placardPages2And3GiveTheirPacksOnlyWhenPaid() throws Exception {
		// The placard shows at startup, so the running game is exited, the show-first flag is
		// raised, and a new activity replaces the current controller and app.
		GameActivity.on2dxGameExit();
		GameConstant.CCPLacardDialog_ShowFirst = true;
		controller = Robolectric.buildActivity(GameActivity.class);
		app = start(controller);
		idle(0.4f);
		CCPLacardDialog d = child(menu(), CCPLacardDialog.class);
		tap(confirm(d));
		// Confirming page 1 only turns to page 2; imageIndex is static and so is read from the
		// class.
		assertEquals(2, CCPLacardDialog.imageIndex);
		idle(0.8f);
		buy(false, confirm(d));
		// An unpaid try sets app.jfID to 9 on page 2 (10 on page 3) and leaves the dialog taking
		// touches.
		assertEquals(9, app.jfID);
		assertTrue(d.isTouchEnabled());
		assertFalse(data().isHoldWithHero4());
		buy(true, confirm(d));
		assertNull(d.getParent());
		assertTrue(data().isHoldWithHero4());
		assertEquals(13, data().getHelplineItemCount());
		assertEquals(8, data().getFuhuoItemCount());
		// Paying on page 2 puts a new placard dialog for page 3 on the menu, a different object
		// from the one just closed.
		CCPLacardDialog d3 = child(menu(), CCPLacardDialog.class);
		assertNotSame(d, d3);
		assertEquals(3, CCPLacardDialog.imageIndex);
		buy(false, confirm(d3));
		assertEquals(10, app.jfID);
		assertTrue(d3.isTouchEnabled());
		assertFalse(data().isHoldWithHero2());
		buy(true, confirm(d3));
		assertNull(d3.getParent());
		assertTrue(data().isHoldWithHero2() && data().isHoldWithHero3());
		// Page 3 adds 5 to each count: helplines go from 13 to 18 and revives from 8 to 13.
		assertEquals(18, data().getHelplineItemCount());
		assertEquals(13, data().getFuhuoItemCount());
	}

	@Test
	public void heroOfferUnlocksItsHeroOnlyWhenPaid() {
		for (boolean paid : new boolean[] { false, true }) {
			// Nothing in the game opens this offer; it is shown on the running layer as its callers would.
			GameGxggDialog d = GameGxggDialog.ccDialog(menu(), -1);
			d.show();
			idle(0.3f);
			buy(paid, find(d, "btnOk"));
			assertNull(d.getParent());
			assertEquals(paid, data().isHoldWithHero3());
		}
	}

	@Test
	public void operateCenterKeepsTheRechargeListenerUntilTheActivityIsDestroyed() {
		assertNotNull(SingleOperateCenter.getInstance().getRechargeListener());
		// The listener is cleared only after pause, stop and destroy have all run.
		controller.pause().stop().destroy();
		assertNull(SingleOperateCenter.getInstance().getRechargeListener());
	}

	@Test
	public void debugPayDialogButtonsReachSuccessFailureAndCancel() {
		final StringBuilder got = new StringBuilder();
		ThirdSdkDelegate.BillingResultCallBack cb = new ThirdSdkDelegate.BillingResultCallBack() {
			public void onBillingSuccess() {
				got.append('s');
			}

			public void onBillingFailed() {
				got.append('f');
			}

			public void onBillingCancel() {
				got.append('c');
			}
		};
		for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE }) {
			// notifyBilling2Pay never switches to this dialog (its flag is a constant false), so it is opened directly.
			ThirdSdkDelegate.delegate().activateDebugPayDialog(5, cb);
			idle(0.1f);
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(alert.isShowing());
			alert.getButton(button).performClick();
			idle(0.1f);
		}
		// Positive maps to success, neutral to failure and negative to cancel, each reached once
		// and in that order.
		assertEquals("sfc", got.toString());
	}
}
