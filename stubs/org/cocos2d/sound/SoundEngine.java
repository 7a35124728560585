// Stand-in for the cocos2d-android engine fork: effects through SoundPool, background music through MediaPlayer.
package org.cocos2d.sound;

import java.util.HashMap;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

public class SoundEngine {
	private static SoundEngine sharedEngine;

	private SoundPool soundPool;
	private final HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
	private final HashMap<Integer, Integer> streamIds = new HashMap<Integer, Integer>();
	private final HashMap<Integer, Float> volumes = new HashMap<Integer, Float>();
	private final HashMap<Integer, MediaPlayer> players = new HashMap<Integer, MediaPlayer>();
	private MediaPlayer currentPlayer;
	private boolean musicPaused;

	public static synchronized SoundEngine sharedEngine() {
		if (sharedEngine == null)
			sharedEngine = new SoundEngine();
		return sharedEngine;
	}

	public static synchronized void purgeSharedEngine() {
		if (sharedEngine != null) {
			sharedEngine.realesAllSounds();
			sharedEngine.realesAllEffects();
		}
		sharedEngine = null;
	}

	private SoundPool pool() {
		if (soundPool == null) {
			soundPool = new SoundPool.Builder().setMaxStreams(8).setAudioAttributes(new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build()).build();
		}
		return soundPool;
	}

	public synchronized void preloadEffect(Context app, int resId) {
		if (!soundIds.containsKey(resId))
			soundIds.put(resId, pool().load(app, resId, 1));
	}

	/** Loads the effect first when it was not preloaded (on a device such a first play may be silent). */
	public synchronized void playEffect(Context app, int resId) {
		preloadEffect(app, resId);
		Float v = volumes.get(resId);
		float vol = v == null ? 1f : v;
		// While the sample is still loading, SoundPool.play returns 0 and nothing sounds; that 0
		// is stored as the stream, so later stop, pause or volume calls on it change nothing.
		streamIds.put(resId, pool().play(soundIds.get(resId), vol, vol, 1, 0, 1f));
	}

	public synchronized void stopEffect(Context app, int resId) {
		Integer stream = streamIds.remove(resId);
		if (stream != null && soundPool != null)
			soundPool.stop(stream);
	}

	public synchronized void pauseEffect(Context app, int resId) {
		Integer stream = streamIds.get(resId);
		if (stream != null && soundPool != null)
			soundPool.pause(stream);
	}

	public synchronized void resumeEffect(Context app, int resId) {
		Integer stream = streamIds.get(resId);
		if (stream != null && soundPool != null)
			soundPool.resume(stream);
	}

	public synchronized void unLoadEffect(Context app, int resId) {
		stopEffect(app, resId);
		Integer sound = soundIds.remove(resId);
		if (sound != null && soundPool != null)
			soundPool.unload(sound);
	}

	public synchronized void setEffectVolume(int resId, float volume) {
		volumes.put(resId, volume);
		Integer stream = streamIds.get(resId);
		if (stream != null && soundPool != null)
			soundPool.setVolume(stream, volume, volume);
	}

	public synchronized void realesAllEffects() {
		if (soundPool != null)
			soundPool.release();
		soundPool = null;
		soundIds.clear();
		streamIds.clear();
	}

	public synchronized void preloadSound(Context app, int resId) {
		if (players.containsKey(resId))
			return;
		MediaPlayer mp = null;
		try {
			// A failed create leaves the id unloaded, so each later playSound tries the load
			// again.
			mp = MediaPlayer.create(app, resId);
		} catch (Exception e) {
			Log.e("SoundEngine", "cannot load sound " + resId, e);
		}
		if (mp != null)
			players.put(resId, mp);
	}

	public synchronized void playSound(Context app, int resId, boolean loop) {
		preloadSound(app, resId);
		MediaPlayer mp = players.get(resId);
		if (mp == null)
			return;
		// The previous track is only paused, so playing it again later resumes from where it
		// stopped.
		if (currentPlayer != null && currentPlayer != mp && currentPlayer.isPlaying())
			currentPlayer.pause();
		currentPlayer = mp;
		musicPaused = false;
		try {
			mp.setLooping(loop);
			mp.start();
		} catch (IllegalStateException e) {
			Log.e("SoundEngine", "cannot play sound " + resId, e);
		}
	}

	public synchronized void pauseSound() {
		try {
			if (currentPlayer != null && currentPlayer.isPlaying()) {
				currentPlayer.pause();
				musicPaused = true;
			}
		} catch (IllegalStateException e) {
			Log.e("SoundEngine", "cannot pause sound", e);
		}
	}

	public synchronized void resumeSound() {
		try {
			if (currentPlayer != null && musicPaused)
				currentPlayer.start();
			musicPaused = false;
		} catch (IllegalStateException e) {
			Log.e("SoundEngine", "cannot resume sound", e);
		}
	}

	public synchronized void realesAllSounds() {
		for (MediaPlayer mp : players.values())
			mp.release();
		players.clear();
		currentPlayer = null;
		musicPaused = false;
	}
}
