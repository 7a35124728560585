package com.vellavel.game.util;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cocos2d.sound.SoundEngine;

/**
 * 音频加载优化: makes sure an effect is loaded, on one worker thread, so the caller never waits
 * for the load. It does not play the effect; SoundManager plays it through SoundEngine.
 */
public class AsyncSoundEffect {
	/**
	 * A single static thread serves every instance, so loads run one at a time in the order they
	 * were submitted.
	 */
	private static final ExecutorService loader = Executors.newSingleThreadExecutor();

	public void preload(final Context context, final int rawId) {
		loader.execute(new Runnable() {
			@Override
			public void run() {
				try {
					SoundEngine.sharedEngine().preloadEffect(context, rawId);
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		});
	}
}
