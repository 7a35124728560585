// Stand-in for the cocos2d-android engine fork (not a renderer): textures by asset path, sized from the image headers.
package org.cocos2d.nodes;

import android.graphics.BitmapFactory;
import android.util.Log;

import org.cocos2d.opengl.CCTexture2D;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class CCTextureCache {
	private static CCTextureCache sharedTextureCache;

	private final Map<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

	public static CCTextureCache sharedTextureCache() {
		if (sharedTextureCache == null) {
			sharedTextureCache = new CCTextureCache();
		}
		return sharedTextureCache;
	}

	// A missing or unreadable asset is logged and gives a 0x0 texture.
	public synchronized CCTexture2D addImage(String path) {
		CCTexture2D t = textures.get(path);
		if (t == null) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// Only the image header is read, for the size; the engine decodes the pixels into an
			// OpenGL texture.
			o.inJustDecodeBounds = true;
			try (InputStream in = CCDirector.theApp.getAssets().open(path)) {
				BitmapFactory.decodeStream(in, null, o);
			} catch (Exception e) {
				Log.e("CCTextureCache", "cannot read image " + path + ": " + e);
			}
			t = new CCTexture2D(Math.max(0, o.outWidth), Math.max(0, o.outHeight));
			textures.put(path, t);
		}
		return t;
	}

	// A nine-patch drawable stretched to width x height: the texture simply has that size.
	public synchronized CCTexture2D addImageNinePng(int drawableResId, int width, int height) {
		String key = "ninepatch:" + drawableResId + ":" + width + "x" + height;
		CCTexture2D t = textures.get(key);
		if (t == null) {
			t = new CCTexture2D(width, height);
			textures.put(key, t);
		}
		return t;
	}
}
