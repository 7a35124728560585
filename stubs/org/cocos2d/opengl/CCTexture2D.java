// Stand-in for the cocos2d-android engine fork (not a renderer): a texture reduced to its pixel size.
package org.cocos2d.opengl;

public class CCTexture2D {
	private final float width, height;

	public CCTexture2D(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
