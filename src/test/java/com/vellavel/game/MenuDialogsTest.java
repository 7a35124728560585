/*
 * Each test starts from GameTest's fresh game and opens a dialog by tap or message. It idles the
 * looper past the opening before tapping inside, then idles past the closing. A closed dialog is
 * recognised by its null parent.
 */
package com.vellavel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.activity.base.Homelister;
import com.vellavel.game.dialog.CCPLacardDialog;
import com.vellavel.game.dialog.KefuDialog;
import com.vellavel.game.dialog.LiBaoDialog;
import com.vellavel.game.util.GameConstant;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Dialogs the menu opens: gift bag, placard at start, customer service; and the home-key listener. */
public class MenuDialogsTest extends GameTest {
	@Test
	public void giftBagOpensTheLiBaoDialogWhoseCloseClosesIt() {
		tap(find("btnLibao"));
		LiBaoDialog dialog = child(menu(), LiBaoDialog.class);
		assertNotNull(dialog);
		// Waits past the dialog's opening before tapping its close button.
		idle(0.4f);
		tap(find(dialog, "btnClose"));
		idle(0.3f);
		// The dialog removed itself once closing finished.
		assertNull(dialog.getParent());
		assertEquals(LiBaoDialog.BtnTag_LiBao.Close, dialog.getBtnTag());
	}

	/** The placard's buttons have no names: the visible one at that x in the box. */
	static CCNode button(CCPLacardDialog dialog, float x) {
		// Positions are compared with ==, so x must be exactly the value the dialog gives the
		// button.
		for (CCNode n : dialog.getBackgroundBox().getChildren()) {
			if (n instanceof CCMenuItem && n.getVisible() && n.getPositionX() == x) {
				return n;
			}
		}
		return null;
	}

	@Test
	public void placardOpensOnceAtStartConfirmTurnsThePageAndCloseClosesIt() throws Exception {
		// The placard opens only at start, so the running game is ended and a new activity starts
		// with both flags on.
		GameActivity.on2dxGameExit();
		GameConstant.CCPLacardDialog_ShowFirst = true;
		GameConstant.B_GAME_ShowAuto = true;
		app = start(controller = Robolectric.buildActivity(GameActivity.class));
		// Starting consumed the show-first flag, so the placard will not open again on a later
		// start.
		assertFalse(GameConstant.CCPLacardDialog_ShowFirst);
		CCPLacardDialog page1 = child(menu(), CCPLacardDialog.class);
		idle(0.4f);
		// The first page shows no button at x 5.
		assertNull(button(page1, 5));
		tap(button(page1, 220));
		// The button at x 220 turned the page from 1 to 2.
		assertEquals(2, CCPLacardDialog.imageIndex);
		// The button at x 5, visible on page 2, closes this dialog.
		tap(button(page1, 5));
		idle(0.3f);
		assertNull(page1.getParent());
		// A new placard instance replaces the closed one, now on page 3.
		CCPLacardDialog page3 = child(menu(), CCPLacardDialog.class);
		assertNotSame(page1, page3);
		assertEquals(3, CCPLacardDialog.imageIndex);
		idle(0.4f);
		tap(button(page3, 5));
		idle(0.3f);
		assertNull(child(menu(), CCPLacardDialog.class));
	}

	@Test
	public void kefuPageOpensTheKefuDialogWhoseButtonClosesIt() {
		// No menu item calls btnKefuWithCallback; its message is sent as it does.
		GameActivity.kefuPage.sendEmptyMessage(0);
		// The message is handled on the main looper, so idling delivers it and lets the dialog
		// open.
		idle(0.4f);
		KefuDialog dialog = child(menu(), KefuDialog.class);
		tap(find(dialog, "btnClose"));
		idle(0.3f);
		assertNull(dialog.getParent());
	}

	@Test
	public void homeListenerHearsHomeAndRecentAppsOnly() {
		final List<String> heard = new ArrayList<String>();
		Homelister lister = new Homelister(app);
		lister.setOnHomePressedListener(new Homelister.OnHomePressedListener() {
			public void onHomePressed() {
				heard.add("home");
			}

			public void onHomeLongPressed() {
				heard.add("recent");
			}
		});
		lister.startListen();
		// Sends four broadcasts: two listened-for reasons, one other reason, and one with no
		// reason extra. Only the first two should be heard, in that order.
		for (String reason : new String[] { "homekey", "recentapps", "lock", null }) {
			Intent i = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			if (reason != null) {
				i.putExtra("reason", reason);
			}
			app.sendBroadcast(i);
			idle(0.1f);
		}
		lister.stopListen();
		assertEquals(List.of("home", "recent"), heard);
	}
}
