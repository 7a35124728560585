/*
 * Plays whole rounds of the four modes by pressing and lifting on the play layer and idling the
 * clock. It checks stick growth and fall, the hero's walk, the score and saved best, sounds, each
 * mode's floor behaviour, revives and game over. The static helpers find the pieces by z order:
 * floors are unnamed children at z 200, the stick is the last child at z 201, the target is the
 * last floor and the hero stands on the one before it. releaseAt records tipX, where the stick's
 * tip lands, so that a miss can compare it with where the hero stops.
 */
package com.vellavel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aj.dedg.gredfss.m4399.R;

import android.media.SoundPool;
import android.view.MotionEvent;

import com.vellavel.game.database.UserData;
import com.vellavel.game.layer.CCGamePlayLayer;
import com.vellavel.game.layer.CCMenuLayer;
import com.vellavel.game.util.DeviceManager;
import com.vellavel.game.util.GameConstant;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCParticleExplosion;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.junit.Before;
import org.junit.Test;

/** Rounds of the play scene, driven by presses on the GL view and the looper's clock. */
public class PlayTest extends GameTest {
	@Before
	public void holdAllHeroes() throws Exception {
		// Every hero is held, so pickHero can switch to any of them and start opens the mode
		// buttons rather than a buy offer.
		GameConstant.B_GAME_ShowAuto = false;
		prefs().edit().putBoolean("holdhero_2", true).putBoolean("holdhero_3", true).putBoolean("holdhero_4", true).commit();
	}

	@Test
	public void normalRoundGrowsDropsLandsScoresAndMisses() {
		play("btnPtms");
		idle(0.3f);
		CCNode next = target();
		CGPoint heroAt = find("hero").getPosition();
		press();
		idle(0.1f);
		float h = stick().getContentSize().height;
		idle(0.05f);
		assertTrue(stick().getContentSize().height > h);
		assertTrue(played(R.raw.stick_grow_loop));
		releaseAt(quarter());
		idle(0.15f);
		// Mid-fall the stick is between 20 and 70 degrees and the fall sound has not played; the
		// sound has played once the stick lies flat at 90.
		assertTrue(stick().getRotation() > 20 && stick().getRotation() < 70);
		assertFalse(played(R.raw.fall));
		idle(0.17f);
		assertEquals(90, stick().getRotation(), 0.01f);
		assertTrue(played(R.raw.fall));
		idle(0.5f);
		assertTrue(find("hero").getPositionX() > heroAt.x);
		idle(0.85f);
		// After the walk, the reached floor has been shifted to the left screen edge, and the
		// score, the normal-mode best and the power-up sound record the landing.
		assertEquals(0, CGRect.minX(next.getBoundingBox()), 0.01f);
		assertEquals("1", score());
		assertEquals(1, UserData.sharedData().getHighScoreWithPt());
		assertTrue(played(R.raw.powerup));
		CCNode newFloor = target();
		float x = newFloor.getPositionX();
		idle(0.3f);
		assertTrue(newFloor != next && newFloor.getPositionX() < x);
		assertTrue(CGRect.maxX(newFloor.getBoundingBox()) <= DeviceManager._designResolutionSize.width);

		// Releasing at the target's position x rather than a quarter of the way in scores 2,
		// taking the score from 1 to 3.
		land(target().getPositionX());
		assertEquals("3", score());
		assertEquals(3, UserData.sharedData().getHighScoreWithPt());

		miss();
		assertEquals(tipX, find("hero").getPositionX(), 0.01f);
		idle(0.35f);
		assertNull(find("hero"));
		assertNotNull(childOf(CCParticleExplosion.class));
		assertTrue(played(R.raw.death));
		assertNotNull(find("GameResumeDialog"));
		assertEquals("3", score());
	}

	@Test
	public void heroThreeScoresThreeOnTheTarget() {
		pickHero(3);
		play("btnPtms");
		idle(0.3f);
		land(target().getPositionX());
		assertEquals("3", score());
	}

	@Test
	public void mountainFloorBobsAndComesBackUpBeforeTheHeroWalks() {
		play("btnSzms");
		idle(0.8f);
		CCNode floor = target();
		// In mountain mode the target floor sits well below the screen, under y -50, until the
		// stick falls.
		assertTrue(floor.getPositionY() < -50);
		float heroX = find("hero").getPositionX();
		press();
		releaseAt(quarter());
		idle(0.33f);
		// The stick is down, but the floor is still rising and the hero waits; 0.12 s later the
		// floor is at 0 and the walk has begun.
		assertTrue(floor.getPositionY() < 0);
		assertEquals(heroX, find("hero").getPositionX(), 0f);
		idle(0.12f);
		assertEquals(0, floor.getPositionY(), 0f);
		assertTrue(find("hero").getPositionX() > heroX);
		idle(2f);
		assertEquals("1", score());
	}

	@Test
	public void ghostFloorFadesAndComesBackBeforeTheHeroWalks() {
		play("btnYlms");
		idle(1.35f);
		CCNode floor = target();
		assertEquals(0, floor.getOpacity());
		assertEquals(0, find(floor, "lovered").getOpacity());
		float heroX = find("hero").getPositionX();
		press();
		releaseAt(quarter());
		idle(0.33f);
		assertEquals(heroX, find("hero").getPositionX(), 0f);
		idle(0.12f);
		assertEquals(255, floor.getOpacity());
		assertEquals(255, find(floor, "lovered").getOpacity());
		assertTrue(find("hero").getPositionX() > heroX);
		idle(2f);
		assertEquals("1", score());
	}

	@Test
	public void walkFloorWalksAndStopsWhereItIsWhenTheStickFalls() {
		play("btnYzms");
		idle(0.4f);
		CCNode floor = target();
		float x = floor.getPositionX();
		idle(0.8f);
		assertTrue(floor.getPositionX() < x - 30);
		press();
		// Aims just past the moving floor's current x, by 24 scaled by the design width over 480.
		releaseAt(floor.getPositionX() + 24 * DeviceManager._designResolutionSize.width / 480);
		idle(0.35f);
		x = floor.getPositionX();
		float heroX = find("hero").getPositionX();
		idle(0.5f);
		assertEquals(x, floor.getPositionX(), 0f);
		assertTrue(find("hero").getPositionX() > heroX);
		idle(1.5f);
		assertNotEquals("0", score());
	}

	@Test
	public void reviveSpendsHeroFoursFreeOneThenAnItemAndCloseEndsTheGame() {
		pickHero(4);
		play("btnPtms");
		idle(0.3f);
		// With hero 4 the dialog shows the item count plus one, first 4 and then 3; the first
		// continue leaves the items at 3 and the second spends one.
		for (int items = 3; items >= 2; items--) {
			miss();
			idle(0.7f);
			assertFalse(((CCLayer) layer()).isTouchEnabled());
			CCNode dialog = find("GameResumeDialog");
			assertEquals(String.valueOf(items + 1), ((CCLabelAtlas) find(dialog, "jxNumlas")).getString());
			tap(find(dialog, "btnContinue"));
			idle(0.3f);
			assertNull(find("GameResumeDialog"));
			assertEquals(items, UserData.sharedData().getFuhuoItemCount());
			// A revived hero stands 10 scaled units left of the edge of the floor it stood on.
			assertEquals(standEdge() - 10 * DeviceManager.big2ScaleX, find("hero").getPositionX(), 0.01f);
			assertTrue(((CCLayer) layer()).isTouchEnabled());
		}
		miss();
		idle(0.7f);
		tap(find(find("GameResumeDialog"), "btnClose"));
		idle(0.3f);
		assertNull(find("GameResumeDialog"));
		assertNotNull(find("GameOverDialog"));
		assertEquals(2, UserData.sharedData().getFuhuoItemCount());
	}

	@Test
	public void gameOverShowsScoreBestAndRankThenAgainReplaysAndMenuLeaves() throws Exception {
		prefs().edit().putInt("ghs_yz", 7).commit();
		// registering goes through the rank server (see RankTest)
		UserData.sharedData().setSelfTopBean("5,12,7,me");
		pickHero(2);
		CCGamePlayLayer first = play("btnYlms");
		idle(0.3f);
		land(quarter());
		miss();
		idle(0.7f);
		tap(find(find("GameResumeDialog"), "btnClose"));
		idle(0.3f);
		CCNode over = find("GameOverDialog");
		assertEquals("1", ((CCLabelAtlas) find(over, "nowScorelas")).getString());
		assertEquals("7", ((CCLabelAtlas) find(over, "bestScorelas")).getString());
		// The rank shown is the bean's second field, 12.
		assertEquals("12", ((CCLabelAtlas) find(over, "rankNumlas")).getString());
		assertTrue(find(over, "rankNumlas").getVisible());
		tap(find(over, "btnReGame"));
		CCGamePlayLayer again = (CCGamePlayLayer) layer();
		assertTrue(again != first);
		// Again keeps the replaced round's mode and hero but builds a new layer starting at score
		// 0.
		assertEquals(CCGamePlayLayer.GameType.Ghost, again.getGameType());
		assertEquals(2, again.getWhatHero());
		assertEquals("0", score());
		idle(0.3f);
		miss();
		idle(0.7f);
		tap(find(find("GameResumeDialog"), "btnClose"));
		idle(0.3f);
		tap(find(find("GameOverDialog"), "btnBackMenu"));
		assertTrue(layer() instanceof CCMenuLayer);
	}

	/**
	 * Taps the switch on stages 1 to n-1, with 0.8 s for each slide, so hero n ends up chosen; for
	 * n = 1 nothing is tapped.
	 */
	static void pickHero(int n) {
		for (int i = 1; i < n; i++) {
			tap(find(find("stageWithHero" + i), "btnSwitch"));
			idle(0.8f);
		}
	}

	// ---- helpers, shared with PlayDialogsTest ----

	static float tipX;

	static CCGamePlayLayer play(String modeButton) {
		tap(find("btnStart"));
		idle(2.5f);
		tap(find(modeButton));
		return (CCGamePlayLayer) scene().getChildren().get(0);
	}

	static CCNode layer() {
		return scene().getChildren().get(0);
	}

	static List<CCNode> floors() {
		List<CCNode> list = new ArrayList<CCNode>();
		for (CCNode c : layer().getChildren()) {
			// Unnamed children at z 200 are collected in child order, so the last one is the
			// newest floor.
			if (c.getZOrder() == 200 && c.getName().isEmpty()) {
				list.add(c);
			}
		}
		return list;
	}

	static CCNode target() {
		List<CCNode> f = floors();
		return f.get(f.size() - 1);
	}

	static float quarter() {
		// A point a quarter of the way into the target floor: with minX 300 and width 80, it is
		// 300 + 20 = 320.
		return CGRect.minX(target().getBoundingBox()) + target().getContentSize().width / 4;
	}

	static float standEdge() {
		List<CCNode> f = floors();
		// Right edge of the second-to-last floor, the one the hero stands on; needs at least two
		// floors.
		return CGRect.maxX(f.get(f.size() - 2).getBoundingBox());
	}

	static CCNode stick() {
		CCNode s = null;
		for (CCNode c : layer().getChildren()) {
			// Keeps the last child at z 201; returns null when no stick is on the layer.
			if (c.getZOrder() == 201) {
				s = c;
			}
		}
		return s;
	}

	static CCNode childOf(Class<?> type) {
		for (CCNode c : layer().getChildren()) {
			if (type.isInstance(c)) {
				return c;
			}
		}
		return null;
	}

	static String score() {
		return ((CCLabelAtlas) find("gScoreLas")).getString();
	}

	static void touchPlayArea(int action) {
		// A fixed point in the layer's space is turned into world and then view coordinates, so
		// every press hits the same spot of the play area.
		CGPoint p = layer().convertToWorldSpace(400, 350);
		CGPoint v = org.cocos2d.nodes.CCDirector.sharedDirector().convertToUI(p.x, p.y);
		touch(action, v.x, v.y);
	}

	static void press() {
		touchPlayArea(MotionEvent.ACTION_DOWN);
	}

	/** Holds on until the stick's tip, laid down, reaches x, then lifts the finger. */
	static void releaseAt(float x) {
		// The length runs from one unit left of the standing edge to x. With big2ScaleY at 1.5 a
		// step is 800 * 1.5 / 60 = 20, so for a length of 100 the loop idles in 4 ms slices until
		// the height reaches 90, releasing within half a step of the target.
		float step = 800 * DeviceManager.big2ScaleY / 60, length = x - (standEdge() - 1);
		while (stick().getContentSize().height + step / 2 < length) {
			idle(0.004f);
		}
		// The stick's x plus its height is where its tip lies once flat; miss checks that the hero
		// stops there.
		tipX = stick().getPositionX() + stick().getContentSize().height;
		touchPlayArea(MotionEvent.ACTION_UP);
	}

	/** A whole round whose stick tip lands at x: drop, walk, shift and the new floor. */
	static void land(float x) {
		press();
		releaseAt(x);
		idle(2.3f);
	}

	/** A stick that ends in the gap; returns when the hero has walked to its tip. */
	static void miss() {
		press();
		// Halfway between the standing edge and the target's left edge, which is always inside the
		// gap.
		releaseAt((standEdge() + CGRect.minX(target().getBoundingBox())) / 2);
		idle(1.32f);
	}

	static boolean played(int resId) {
		try {
			// SoundEngine keeps its pool in a private field, read here by reflection so the
			// Robolectric shadow can report which raw resources were played; a missing field fails
			// the test.
			Field f = SoundEngine.class.getDeclaredField("soundPool");
			f.setAccessible(true);
			SoundPool pool = (SoundPool) f.get(SoundEngine.sharedEngine());
			return pool != null && shadowOf(pool).wasResourcePlayed(resId);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
