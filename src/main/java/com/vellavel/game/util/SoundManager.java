/*
 * Wraps the cocos2d SoundEngine singleton in static calls for one background track and short
 * effects, both silenced when the user's music setting is off. loadMusic must run first: it
 * creates the AsyncSoundEffect that playEffect uses to preload on demand, and preloads five common
 * effects. releaseAllMusic frees every sound and drops that helper, so loadMusic has to run again
 * before effects play. An id of -1 means no sound and is ignored by every per-sound call.
 */
package com.vellavel.game.util;

import aj.dedg.gredfss.m4399.R;

import android.content.Context;

import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.database.UserData;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;

public final class SoundManager {
	/**
	 * Set by loadMusic and cleared by releaseAllMusic; while it is null, playEffect fails inside
	 * its try and only logs.
	 */
	private static AsyncSoundEffect asyncSoundEffect;

	public static void loadMusic(final Context app) {
		// 音频加载优化
		asyncSoundEffect = new AsyncSoundEffect();
		setMusicAllMapping(app);
		preloadAllMusic(app);
	}

	public static void setMusicAllMapping(final Context app) {
	}

	public static void preloadAllMusic(final Context app) {
		SoundEngine.sharedEngine().preloadEffect(app, R.raw.button_click);
		SoundEngine.sharedEngine().preloadEffect(app, R.raw.fall);
		SoundEngine.sharedEngine().preloadEffect(app, R.raw.stick_grow_loop);
		SoundEngine.sharedEngine().preloadEffect(app, R.raw.death);
		SoundEngine.sharedEngine().preloadEffect(app, R.raw.powerup);
	}

	/**
	 * 释放音效
	 */
	public static void releaseAllMusic() {
		SoundEngine.sharedEngine().pauseSound();
		SoundEngine.sharedEngine().realesAllSounds();
		SoundEngine.sharedEngine().realesAllEffects();
		SoundEngine.purgeSharedEngine();

		cleanMapping();
	}

	private static void cleanMapping() {
		asyncSoundEffect = null;
	}

	public static void pauseSound() {
		SoundEngine.sharedEngine().pauseSound();
	}

	public static void resumeSound() {
		SoundEngine.sharedEngine().resumeSound();
	}

	/**
	 * One track plays at a time: the current one is paused and released before the new one loads.
	 * With music off, the current track is still stopped and released.
	 */
	public static void playSound(final int music, final boolean isLoop) {
		if (music != -1)
			try {// 如果设定为无声，则只暂停非音效的音乐，并返回
				if (!UserData.sharedData().isGameMusicEnabled()) {
					SoundEngine.sharedEngine().pauseSound();
					SoundEngine.sharedEngine().realesAllSounds();
					return;
				}
				SoundEngine.sharedEngine().pauseSound();
				SoundEngine.sharedEngine().realesAllSounds();

				// CCDirector.theApp must be a GameActivity or the cast throws, which is caught and
				// logged.
				SoundEngine.sharedEngine().preloadSound((GameActivity) CCDirector.theApp, music);

				SoundEngine.sharedEngine().playSound((GameActivity) CCDirector.theApp, music, isLoop);
			} catch (final Exception e) {
				CCGameLog.printStackTrace(e);
			}
	}

	public static void playEffect(final int effectID) {
		if (effectID == -1) {
			return;
		}
		// With music disabled the call does nothing.
		if (UserData.sharedData().isGameMusicEnabled()) {
			try {
				GameActivity app = (GameActivity) CCDirector.theApp;
				asyncSoundEffect.preload(app, effectID);
				SoundEngine.sharedEngine().playEffect(app, effectID);
			} catch (final Exception e) {
				CCGameLog.printStackTrace(e);
			}
		}
	}

	/**
	 * Unlike playEffect, these calls have no try, so a failing cast or engine call reaches the
	 * caller.
	 */
	public static void stopEffect(final int effectID) {
		if (effectID != -1) {
			GameActivity app = (GameActivity) CCDirector.theApp;
			SoundEngine.sharedEngine().stopEffect(app, effectID);
		}
	}

	public static void pauseEffect(final int effectID) {
		if (effectID != -1) {
			GameActivity app = (GameActivity) CCDirector.theApp;
			SoundEngine.sharedEngine().pauseEffect(app, effectID);
		}
	}

	public static void resumeEffect(final int effectID) {
		if (effectID != -1) {
			GameActivity app = (GameActivity) CCDirector.theApp;
			SoundEngine.sharedEngine().resumeEffect(app, effectID);
		}
	}

	public static void unLoadEffect(final int effectID) {
		if (effectID != -1) {
			GameActivity app = (GameActivity) CCDirector.theApp;
			SoundEngine.sharedEngine().unLoadEffect(app, effectID);
		}
	}


	public static void setEffectVolume(final int effectID, final float effectsVolume) {
		if (effectID != -1) {
			SoundEngine.sharedEngine().setEffectVolume(effectID, effectsVolume);
		}
	}

	/**
	 * Preloads each map value that is an Integer resource id; keys and other values are skipped,
	 * and any failure is logged.
	 */
	private static void preloadEffectsByMapping(final Context app, final AbstractMap<?, ?> mapping) {
		try {
			final Iterator<?> itr = mapping.entrySet().iterator();
			final SoundEngine sharedEngine = SoundEngine.sharedEngine();
			while (itr.hasNext()) {
				final Object next = itr.next();
				if (next instanceof Map.Entry) {
					final Map.Entry<?, ?> me = (Map.Entry<?, ?>) next;
					if (me.getValue() instanceof Integer) {
						sharedEngine.preloadEffect(app, (Integer) me.getValue());
					}
				}
			}
		} catch (final Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
}
