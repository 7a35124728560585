/*
 * Runs against the game's live singletons: DBTool queries the keywords table that the DAO filters
 * with, daysBetween reads the JVM default time zone, and the rank check points the HTTP helper at
 * an in-process RankServer through the rankServerUrl property.
 */
package com.vellavel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vellavel.game.database.DBTool;
import com.vellavel.game.database.dao.KeywordsDao;
import com.vellavel.game.util.CCUtil;
import com.vellavel.game.util.GameHttpHelper;
import com.vellavel.rankserver.RankServer;

import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.cocos2d.nodes.CCSprite;
import org.junit.Test;

/**
 * Rules the jobs rest on: the nickname filter and its table, the day count, the hero animations,
 * the rank server's replies.
 */
public class RulesTest extends GameTest {
	@Test
	public void bannedWordsMatchTheirCharactersInOrderWithAnythingBetween() {
		KeywordsDao dao = KeywordsDao.dao();
		assertTrue(dao.checkWord("管a理b员"));
		assertFalse(dao.checkWord("员理管"));
		assertFalse(dao.checkWord("gm"));
		DBTool tool = DBTool.getInstance();
		String[] name = { "O'Neil" };
		String countQuery = "select keyWord from keywords where keyWord = ?";
		// Counting first keeps the check valid when the word is already stored; the apostrophe
		// must survive asINSERTSQL for exactly one row to be added.
		int had = tool.doQuery(countQuery, name).length;
		assertTrue(tool.doInsert(tool.asINSERTSQL("keywords", name[0])));
		assertEquals(had + 1, tool.doQuery(countQuery, name).length);
	}

	@Test
	public void daysBetweenCountsWholeDaysAcrossTheSpringClockChange() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			// These days straddle Berlin's spring clock change, so the day is 23 hours long;
			// dividing its milliseconds by 24 hours would truncate to 0.
			assertEquals(1, CCUtil.daysBetween("2026-03-29", "2026-03-30"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void menuHeroesStandAnimatedThroughTheirFrames() {
		CCSprite hero = (CCSprite) find(find("stageWithHero1"), "hero");
		Set<Float> frames = new HashSet<Float>();
		for (int i = 0; i < 20; i++) {
			// Folding the origin into x*1000+y tells apart frames that share a column; 20 samples
			// 0.1 s apart cover two seconds.
			frames.add(hero.getTextureRect().origin.x * 1000 + hero.getTextureRect().origin.y);
			idle(0.1f);
		}
		assertTrue(frames.size() > 1);
	}

	@Test
	public void serverRepliesThatCarryNothingGiveNoIdAndNoRanking() throws Exception {
		GameHttpHelper http = GameHttpHelper.gHelper();
		// Before the property is set, the call must fail and give -1.
		assertEquals(-1, http.doRegisterNickNameWithResponse("a"));
		RankServer server = RankServer.start(0);
		System.setProperty("rankServerUrl", server.baseUrl());
		try {
			// RankServer answers an empty name with "0", which the helper turns into -1.
			assertEquals(-1, http.doRegisterNickNameWithResponse(""));
			int id = http.doRegisterNickNameWithResponse("a");
			assertTrue(id > 0);
			// With no scores stored, RankServer replies "0", which is read as no ranking.
			assertNull(http.doUpdateRankingWithResponse(id, 1));
			assertTrue(http.doUpLoadScoreWithResponse(id, 1, 5, 1));
			assertEquals(1, http.doUpdateRankingWithResponse(id, 1).length());
		} finally {
			server.stop();
			System.clearProperty("rankServerUrl");
		}
	}
}
