/*
 * Launches the game as the host would. It starts the logo activity, advances the clock past its
 * delay, and feeds the intent it started into the game activity. Then it prints the running scene
 * as an indented tree.
 */
package com.vellavel.game;

import static org.robolectric.Shadows.shadowOf;

import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.activity.logoActivity;

import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start command (see README): runs the launcher as the Android host does and prints the running scene's node tree. */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
	@Test
	public void start() throws Exception {
		logoActivity logo = Robolectric.buildActivity(logoActivity.class).setup().get();
		// Lets the logo screen's delayed start of the next activity run on the looper.
		GameTest.idle(2.1f);
		// GameTest.start applies the manifest orientation before setup.
		GameTest.start(Robolectric.buildActivity(GameActivity.class, shadowOf(logo).getNextStartedActivity()));
		GameTest.idle(0.5f);
		print(GameTest.scene(), "");
	}

	static void print(CCNode node, String indent) {
		// Prints one line per node: class, name, position, size and visibility. Each child is
		// indented two spaces deeper than its parent.
		System.out.printf("%s%s \"%s\" pos=(%.1f,%.1f) size=%.1fx%.1f visible=%b%n", indent, node.getClass().getSimpleName(), node.getName(),
				node.getPositionX(), node.getPositionY(), node.getContentSize().width, node.getContentSize().height, node.getVisible());
		for (CCNode child : node.getChildren()) {
			print(child, indent + "  ");
		}
	}
}
