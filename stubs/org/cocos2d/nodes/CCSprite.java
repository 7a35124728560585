// Stand-in for the cocos2d-android engine fork (not a renderer): a node showing a texture rectangle or sprite frame.
package org.cocos2d.nodes;

import android.util.Log;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

public class CCSprite extends CCNode {
	protected CCTexture2D texture;
	protected CGRect textureRect = CGRect.zero();
	protected CCSpriteFrame displayFrame;

	protected CCSprite() {
		setAnchorPoint(0.5f, 0.5f);
	}

	protected CCSprite(CCTexture2D tex, CGRect rect) {
		this();
		texture = tex;
		setTextureRect(rect);
	}

	public static CCSprite sprite(String filepath) {
		CCTexture2D t = CCTextureCache.sharedTextureCache().addImage(filepath);
		return new CCSprite(t, CGRect.make(0, 0, t.getWidth(), t.getHeight()));
	}

	public static CCSprite sprite(String filepath, CGRect rect) {
		return new CCSprite(CCTextureCache.sharedTextureCache().addImage(filepath), rect);
	}

	public static CCSprite sprite(CCTexture2D tex) {
		return new CCSprite(tex, CGRect.make(0, 0, tex.getWidth(), tex.getHeight()));
	}

	public static CCSprite sprite(CCSpriteFrame frame) {
		CCSprite s = new CCSprite();
		s.setDisplayFrame(frame);
		return s;
	}

	public CGRect getTextureRect() {
		return CGRect.make(textureRect.origin, textureRect.size);
	}

	// The content size follows the rectangle.
	public void setTextureRect(CGRect rect) {
		textureRect = CGRect.make(rect.origin, rect.size);
		setContentSize(rect.size.width, rect.size.height);
	}

	public void setDisplayFrame(CCSpriteFrame frame) {
		if (frame == null) {
			Log.e("CCSprite", "setDisplayFrame(null) ignored");
			return;
		}
		displayFrame = frame;
		texture = frame.texture;
		textureRect = CGRect.make(frame.rect.origin, frame.rect.size);
		// Content size comes from the untrimmed originalSize, while textureRect keeps the trimmed
		// rect; this stub stores no frame offset.
		setContentSize(frame.originalSize.width, frame.originalSize.height);
	}
}
