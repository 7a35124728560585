// Stand-in for the cocos2d-android engine fork (not a renderer): a named rectangle of a texture.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCSpriteFrame {
	final CCTexture2D texture;
	final CGRect rect;            // in the texture, y from the top as in the plist
	final boolean rotated;
	final CGSize originalSize;    // the untrimmed size: a sprite showing this frame has it as content size

	CCSpriteFrame(CCTexture2D texture, CGRect rect, boolean rotated, CGSize originalSize) {
		this.texture = texture;
		this.rect = rect;
		this.rotated = rotated;
		this.originalSize = originalSize;
	}
}
