/*
 * Process-wide registry from names to animations, created lazily on first use. Every read and
 * write is synchronized on the single instance.
 */
package com.vellavel.game.util;

import java.util.HashMap;
import java.util.Map;

import org.cocos2d.nodes.CCAnimation;

/**
 * Animations registered by name. Entries are kept for the life of the process.
 */
public class CCAnimationCache {
	private static CCAnimationCache instance;
	private final Map<String, CCAnimation> animations = new HashMap<String, CCAnimation>();

	/**
	 * The class lock makes lazy creation yield one instance even when two threads call at once.
	 */
	public static synchronized CCAnimationCache getInstance() {
		if (instance == null) {
			instance = new CCAnimationCache();
		}
		return instance;
	}

	private CCAnimationCache() {
	}

	public synchronized void addAnimation(CCAnimation animation, String name) {
		// A duplicate name replaces the earlier animation. getAnimation returns null for a name
		// never added.
		animations.put(name, animation);
	}

	public synchronized CCAnimation getAnimation(String name) {
		return animations.get(name);
	}
}
