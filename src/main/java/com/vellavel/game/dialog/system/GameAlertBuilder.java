/*
 * Builds the game's system alerts. setCancelable(false) is applied at construction, so the back
 * key cannot cancel them and only their buttons close them.
 */
package com.vellavel.game.dialog.system;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The game's system alert: a plain AlertDialog.Builder.
 */
public class GameAlertBuilder extends AlertDialog.Builder {

	public static GameAlertBuilder alertBuilder(Context context) {
		return new GameAlertBuilder(context);
	}

	private GameAlertBuilder(Context context) {
		super(context);
		setCancelable(false);
	}
}
