// Stand-in for the cocos2d-android engine fork (not a renderer): sprite frames by name, read from sprite-sheet plists.
package org.cocos2d.nodes;

import android.util.Log;
import android.util.Xml;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CCSpriteFrameCache {
	private static CCSpriteFrameCache sharedSpriteFrameCache;

	private final Map<String, CCSpriteFrame> frames = new HashMap<String, CCSpriteFrame>();
	private final Map<String, Set<String>> loadedPlists = new HashMap<String, Set<String>>();

	public static CCSpriteFrameCache sharedSpriteFrameCache() {
		if (sharedSpriteFrameCache == null) {
			sharedSpriteFrameCache = new CCSpriteFrameCache();
		}
		return sharedSpriteFrameCache;
	}

	// null when no loaded plist has this frame.
	public synchronized CCSpriteFrame getSpriteFrame(String name) {
		return frames.get(name);
	}

	// Loads a TexturePacker-style plist from the assets; returns its frame names in file order.
	// A missing or unreadable plist is logged and gives an empty set.
	@SuppressWarnings("unchecked")
	public synchronized Set<String> addSpriteFrames(String plist) {
		// A plist that is already loaded is not read again, and its names come back as a fresh
		// copy that callers may change.
		Set<String> names = loadedPlists.get(plist);
		if (names != null) {
			return new LinkedHashSet<String>(names);
		}
		Map<String, Object> root;
		try (InputStream in = CCDirector.theApp.getAssets().open(plist)) {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(in, "UTF-8");
			root = null;
			if (nextTag(p) == XmlPullParser.START_TAG && "plist".equals(p.getName())
					&& nextTag(p) == XmlPullParser.START_TAG) {
				Object v = readValue(p);
				if (v instanceof Map) {
					root = (Map<String, Object>) v;
				}
			}
			if (root == null) {
				throw new IllegalStateException("no top-level dict");
			}
		} catch (Exception e) {
			Log.e("CCSpriteFrameCache", "cannot read plist " + plist + ": " + e);
			return new LinkedHashSet<String>();
		}
		Map<String, Object> meta = root.get("metadata") instanceof Map ? (Map<String, Object>) root.get("metadata")
				: new HashMap<String, Object>();
		String texName = meta.get("textureFileName") instanceof String ? (String) meta.get("textureFileName")
				: plist.substring(plist.lastIndexOf('/') + 1).replaceAll("\\.plist$", "") + ".png";
		String dir = plist.substring(0, plist.lastIndexOf('/') + 1);
		CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage(dir + texName);
		names = new LinkedHashSet<String>();
		Object fr = root.get("frames");
		if (fr instanceof Map) {
			for (Map.Entry<String, Object> e : ((Map<String, Object>) fr).entrySet()) {
				if (!(e.getValue() instanceof Map)) {
					continue;
				}
				Map<String, Object> d = (Map<String, Object>) e.getValue();
				// Only the frame and sourceSize keys are read, so a trimmed frame keeps no offset
				// here.
				float[] r = numbers(d.get("frame"));
				if (r.length < 4) {
					continue;
				}
				float[] src = numbers(d.get("sourceSize"));
				CGSize original = src.length >= 2 ? CGSize.make(src[0], src[1]) : CGSize.make(r[2], r[3]);
				// A name already loaded from another plist is replaced in frames, but that plist's
				// name set still lists it.
				frames.put(e.getKey(), new CCSpriteFrame(tex, CGRect.make(r[0], r[1], r[2], r[3]),
						Boolean.TRUE.equals(d.get("rotated")), original));
				names.add(e.getKey());
			}
		}
		loadedPlists.put(plist, names);
		return new LinkedHashSet<String>(names);
	}

	// "{{0,0},{160,64}}" -> [0,0,160,64]
	private static float[] numbers(Object v) {
		if (!(v instanceof String)) {
			return new float[0];
		}
		String[] parts = ((String) v).replaceAll("[{}\\s]", "").split(",");
		List<Float> out = new ArrayList<Float>();
		for (String s : parts) {
			if (!s.isEmpty()) {
				out.add(Float.parseFloat(s));
			}
		}
		float[] a = new float[out.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = out.get(i);
		}
		return a;
	}

	private static int nextTag(XmlPullParser p) throws Exception {
		int e;
		do {
			e = p.next();
		} while (e != XmlPullParser.START_TAG && e != XmlPullParser.END_TAG && e != XmlPullParser.END_DOCUMENT);
		return e;
	}

	// At the START_TAG of a value; returns with the parser at its END_TAG.
	private static Object readValue(XmlPullParser p) throws Exception {
		String tag = p.getName();
		if ("dict".equals(tag)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			while (nextTag(p) == XmlPullParser.START_TAG) {
				String key = p.nextText();
				if (nextTag(p) != XmlPullParser.START_TAG) {
					break;
				}
				m.put(key, readValue(p));
			}
			return m;
		}
		if ("array".equals(tag)) {
			List<Object> l = new ArrayList<Object>();
			while (nextTag(p) == XmlPullParser.START_TAG) {
				l.add(readValue(p));
			}
			return l;
		}
		if ("true".equals(tag) || "false".equals(tag)) {
			nextTag(p);
			return Boolean.valueOf("true".equals(tag));
		}
		String text = p.nextText().trim();
		if ("integer".equals(tag)) {
			return Long.valueOf(text);
		}
		if ("real".equals(tag)) {
			return Double.valueOf(text);
		}
		return text;
	}
}
