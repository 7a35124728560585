// Stand-in for the cocos2d-android engine fork (not a renderer): a mutable rectangle (origin at its lower-left corner).
package org.cocos2d.types;

public class CGRect {
	public final CGPoint origin;
	public final CGSize size;

	public CGRect() {
		this(0, 0, 0, 0);
	}

	public CGRect(float x, float y, float w, float h) {
		origin = new CGPoint(x, y);
		size = new CGSize(w, h);
	}

	public static CGRect make(CGPoint origin, CGSize size) {
		return new CGRect(origin.x, origin.y, size.width, size.height);
	}

	public static CGRect make(float x, float y, float w, float h) {
		return new CGRect(x, y, w, h);
	}

	public static CGRect zero() {
		return new CGRect(0, 0, 0, 0);
	}

	public void set(float x, float y, float w, float h) {
		origin.x = x;
		origin.y = y;
		size.width = w;
		size.height = h;
	}

	/**
	 * All four edges count as inside: for ((0,0),(10,10)) the point (10,10) gives true.
	 */
	public static boolean containsPoint(CGRect r, CGPoint p) {
		return p.x >= minX(r) && p.x <= maxX(r) && p.y >= r.origin.y && p.y <= maxY(r);
	}

	public static float minX(CGRect r) {
		return r.origin.x;
	}

	public static float maxX(CGRect r) {
		return r.origin.x + r.size.width;
	}

	public static float midX(CGRect r) {
		return r.origin.x + r.size.width / 2;
	}

	public static float maxY(CGRect r) {
		return r.origin.y + r.size.height;
	}

	@Override
	public String toString() {
		return "((" + origin.x + ", " + origin.y + "), (" + size.width + ", " + size.height + "))";
	}
}
