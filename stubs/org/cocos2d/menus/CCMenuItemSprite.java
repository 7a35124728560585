// Stand-in for the cocos2d-android engine fork (not a renderer): a menu item shown by a normal and an optional selected image.
package org.cocos2d.menus;

import android.os.SystemClock;
import android.util.Log;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

import java.lang.reflect.Method;

public class CCMenuItemSprite extends CCMenuItem {
	private static final float PRESS_SCALE = 0.9f;

	/**
	 * The cocos2d class also keeps a disabled image and shows it while the item is disabled; this
	 * stub has no such image, so disabling an item changes nothing it shows.
	 */
	private CCNode normalImage, selectedImage;
	private int soundEffect;            // raw resource id, 0 = none
	private boolean safePressMode;
	private float safeResponseTime = 0.75f;
	private long lastActivation = -1;
	private boolean animPressMode = true;
	private boolean pressScaled;
	private float unpressedScaleX, unpressedScaleY;
	private boolean onlySelected, checked;
	private Object selectedCallback;

	protected CCMenuItemSprite(CCNode normal, CCNode selected, Object target, String selector) {
		super(target, selector);
		setNormalImage(normal);
		if (selected != null) {
			selectedImage = selected;
			placeImage(selected);
		}
		updateImages();
	}

	// Names are sprite-frame names, else asset paths; "" (or null) = no selected image.
	public static CCMenuItemSprite item(String normalName, String selectedName, CCNode target, String selector) {
		return new CCMenuItemSprite(image(normalName), hasName(selectedName) ? image(selectedName) : null, target, selector);
	}

	public static CCMenuItemSprite item(String normalName, String selectedName) {
		return item(normalName, selectedName, null, null);
	}

	public static CCMenuItemSprite item(CCNode normal, CCNode target, String selector) {
		return new CCMenuItemSprite(normal, null, target, selector);
	}

	private static boolean hasName(String name) {
		return name != null && !name.isEmpty();
	}

	private static CCSprite image(String name) {
		CCSpriteFrame f = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(name);
		return f != null ? CCSprite.sprite(f) : CCSprite.sprite(name);
	}

	// Images fill the item: anchored at their lower-left corner at the item's origin.
	private void placeImage(CCNode img) {
		img.setAnchorPoint(0, 0);
		img.setPosition(0, 0);
		addChild(img);
	}

	public CCNode getNormalImage() {
		return normalImage;
	}

	// The item takes the new image's size.
	public void setNormalImage(CCNode img) {
		if (normalImage != null) {
			removeChild(normalImage, true);
		}
		normalImage = img;
		if (img != null) {
			placeImage(img);
			setContentSize(img.getContentSize());
		}
		updateImages();
	}

	private void updateImages() {
		boolean showSelected = selectedImage != null && (super.isSelected() || (onlySelected && checked));
		if (normalImage != null) {
			normalImage.setVisible(!showSelected);
		}
		if (selectedImage != null) {
			selectedImage.setVisible(showSelected);
		}
	}

	@Override
	public void setOpacity(int o) {
		super.setOpacity(o);
		if (normalImage != null) {
			normalImage.setOpacity(o);
		}
		if (selectedImage != null) {
			selectedImage.setOpacity(o);
		}
	}

	@Override
	public void setColor(ccColor3B c) {
		super.setColor(c);
		if (normalImage != null) {
			normalImage.setColor(c);
		}
		if (selectedImage != null) {
			selectedImage.setColor(c);
		}
	}

	public void setPlaySoundEffect(int rawResId) {
		soundEffect = rawResId;
	}

	public void setSafePressMode(boolean on) {
		safePressMode = on;
	}

	public void setSafeResponseTime(float seconds) {
		safeResponseTime = seconds;
	}

	public void setAnimPressMode(boolean on) {
		animPressMode = on;
	}

	// No timed animation here: the press just scales the item while it is selected.
	public void setAnimPressMode(boolean on, float seconds) {
		animPressMode = on;
	}

	public void setByChangeBoundingBoxWithSize(CGSize size) {
		hitSize = CGSize.make(size.width, size.height);
	}

	public void setOnlySelected(boolean on) {
		onlySelected = on;
		updateImages();
	}

	// Any object with a public no-argument updateHandle(); called after each check-box toggle.
	public void setSelectedCallback(Object callback) {
		selectedCallback = callback;
	}

	// In only-selected (check-box) mode this is the toggled state.
	@Override
	public boolean isSelected() {
		return onlySelected ? checked : super.isSelected();
	}

	@Override
	public void selected() {
		super.selected();
		if (animPressMode && !pressScaled) {
			pressScaled = true;
			unpressedScaleX = getScaleX();
			unpressedScaleY = getScaleY();
			setScaleX(unpressedScaleX * PRESS_SCALE);
			setScaleY(unpressedScaleY * PRESS_SCALE);
		}
		updateImages();
	}

	@Override
	public void unselected() {
		super.unselected();
		if (pressScaled) {
			pressScaled = false;
			setScaleX(unpressedScaleX);
			setScaleY(unpressedScaleY);
		}
		updateImages();
	}

	@Override
	public void activate() {
		if (!isEnabled()) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (safePressMode && lastActivation >= 0 && now - lastActivation < safeResponseTime * 1000) {
			return;
		}
		lastActivation = now;
		if (soundEffect != 0) {
			SoundEngine.sharedEngine().playEffect(CCDirector.theApp, soundEffect);
		}
		if (!onlySelected) {
			super.activate();
			return;
		}
		checked = !checked;
		updateImages();
		if (selectedCallback != null) {
			try {
				Method m = selectedCallback.getClass().getMethod("updateHandle");
				m.setAccessible(true);
				invoke(m, selectedCallback);
			} catch (NoSuchMethodException e) {
				Log.e("CCMenuItemSprite", "selected callback has no updateHandle(): " + selectedCallback);
			}
		}
	}
}
