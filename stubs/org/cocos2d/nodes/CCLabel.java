// Stand-in for the cocos2d-android engine fork (not a renderer): a text label with an estimated size.
package org.cocos2d.nodes;

public class CCLabel extends CCSprite {
	private final float fontSize;
	private String string = "";

	protected CCLabel(CharSequence text, float fontSize) {
		this.fontSize = fontSize;
		setString(text);
	}

	/**
	 * Unlike the real label, this ignores font name and style.
	 */
	public static CCLabel makeLabel(String text, String fontName, float size) {
		return new CCLabel(text, size);
	}

	public static CCLabel makeLabel(String text, String fontName, float size, int fontStyle) {
		return new CCLabel(text, size);
	}

	public String getString() {
		return string;
	}

	// Size estimate: 0.6 * font size per character of the longest line, font size per line.
	public void setString(CharSequence text) {
		string = text == null ? "" : text.toString();
		String[] lines = string.split("\n", -1);
		int longest = 0;
		for (String l : lines) {
			longest = Math.max(longest, l.length());
		}
		setContentSize(longest * fontSize * 0.6f, lines.length * fontSize);
	}
}
