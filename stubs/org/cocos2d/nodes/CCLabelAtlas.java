// Stand-in for the cocos2d-android engine fork (not a renderer): a label drawn from a fixed-size glyph atlas.
package org.cocos2d.nodes;

public class CCLabelAtlas extends CCNode {
	private final int itemWidth, itemHeight;
	private String string = "";

	/**
	 * Unlike the real atlas, startChar is unused.
	 */
	protected CCLabelAtlas(CharSequence text, String charMapFile, int w, int h, char startChar) {
		CCTextureCache.sharedTextureCache().addImage(charMapFile); // logs a missing atlas image
		itemWidth = w;
		itemHeight = h;
		setAnchorPoint(0.5f, 0.5f);
		setString(text);
	}

	public static CCLabelAtlas label(CharSequence text, String charMapFile, int w, int h, char startChar) {
		return new CCLabelAtlas(text, charMapFile, w, h, startChar);
	}

	public String getString() {
		return string;
	}

	public void setString(CharSequence text) {
		string = text == null ? "" : text.toString();
		setContentSize(itemWidth * string.length(), itemHeight);
	}
}
