// Stand-in for the cocos2d-android engine fork (not a renderer): a mutable width/height pair.
package org.cocos2d.types;

public class CGSize {
	public float width, height;

	public CGSize() {
	}

	public CGSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public static CGSize make(float width, float height) {
		return new CGSize(width, height);
	}

	public static CGSize zero() {
		return new CGSize(0, 0);
	}

	public void set(CGSize s) {
		width = s.width;
		height = s.height;
	}

	@Override
	public String toString() {
		return "<" + width + ", " + height + ">";
	}
}
