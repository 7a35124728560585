// Stand-in for the cocos2d-android engine fork (not a renderer): Base64 decoding deliberately disabled.
package org.cocos2d.utils;

import java.io.IOException;

public class Base64 {
	// The game hides its server address in Base64; this stand-in must not reveal it.
	public static byte[] decode(String s) throws IOException {
		throw new IOException("Base64 decoding is not available in this stand-in");
	}
}
