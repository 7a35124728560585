// Stand-in for the cocos2d-android engine fork (not a renderer): a named list of frames with a per-frame delay.
package org.cocos2d.nodes;

import java.util.ArrayList;

public class CCAnimation {
	private final String name;
	private final float delay;
	private final ArrayList<CCSpriteFrame> frames;

	protected CCAnimation(String name, float delay, ArrayList<CCSpriteFrame> frames) {
		this.name = name;
		this.delay = delay;
		this.frames = frames == null ? new ArrayList<CCSpriteFrame>() : new ArrayList<CCSpriteFrame>(frames);
	}

	public static CCAnimation animation(String name, float delay, ArrayList<CCSpriteFrame> frames) {
		return new CCAnimation(name, delay, frames);
	}

	public String name() {
		return name;
	}

	public float delay() {
		return delay;
	}

	// The frames as given (entries may be null).
	public ArrayList<CCSpriteFrame> frames() {
		return frames;
	}
}
