// Stand-in for the cocos2d-android engine fork (not a renderer): a mutable 2-D point.
package org.cocos2d.types;

public class CGPoint {
	// Shared instances: node setters copy their arguments, so these stay unchanged.
	public static final CGPoint ZERO = new CGPoint(0, 0);
	public static final CGPoint ANCHOR_MIDDLE = new CGPoint(0.5f, 0.5f);
	public static final CGPoint ANCHOR_BOTTOM_LEFT = new CGPoint(0, 0);

	public float x, y;

	public CGPoint() {
	}

	public CGPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public static CGPoint ccp(float x, float y) {
		return new CGPoint(x, y);
	}

	public static CGPoint make(float x, float y) {
		return new CGPoint(x, y);
	}

	public static CGPoint zero() {
		return new CGPoint(0, 0);
	}

	public static float ccpDistance(CGPoint a, CGPoint b) {
		return (float) Math.hypot(a.x - b.x, a.y - b.y);
	}

	@Override
	public String toString() {
		return "<" + x + ", " + y + ">";
	}
}
