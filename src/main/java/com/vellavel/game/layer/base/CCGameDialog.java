package com.vellavel.game.layer.base;

import android.view.MotionEvent;

import com.vellavel.game.util.CCUtil;
import com.vellavel.game.util.DeviceManager;
import com.vellavel.game.util.LogicalHandleCallBack;

import java.util.Arrays;
import java.util.Set;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * Base of the in-game dialogs. A dialog is built by its own factory or constructor through
 * onCreateCall; show() adds it on top of the caller and scales backgroundBox in, after which the
 * dialog takes touches ahead of the layers and keeps them all (it is modal, unless it registers
 * itself in its own way). cancel() scales it out, removes it and then runs the cancel callback.
 */
public abstract class CCGameDialog extends CCLayer {
	protected CCSprite backgroundBox;
	protected CCSprite maskOff_;
	protected CCLayer parentCaller;
	private LogicalHandleCallBack showCallBack;
	private LogicalHandleCallBack cancelCallBack;
	private boolean modal;
	/**
	 * Each dialog keeps its own MenuItemTouch, so its selected item never mixes with that of the
	 * layer underneath.
	 */
	private final CCGameLayer.MenuItemTouch menuItemTouch = new CCGameLayer.MenuItemTouch();

	// The frames of addTexturesToCache are cached here, before any createSelf looks them up.
	protected CCGameDialog(CCLayer caller) {
		super();
		parentCaller = caller;
		// This runs inside the constructor, before the subclass's own fields are initialised, so
		// addTexturesToCache must not rely on them.
		addTexturesToCache();
	}

	protected abstract void createSelf();

	protected abstract void recycleSelf();

	protected abstract void addTexturesToCache();

	protected abstract void sortChildren();

	// Subclasses build themselves here; the base builds nothing.
	protected void onCreateCall() {
	}

	// The box is the frame of that name if one is cached, else the image file.
	protected void setBackgroundBox(String filePath) {
		CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(filePath);
		backgroundBox = frame != null ? CCSprite.sprite(frame) : CCSprite.sprite(filePath);
		// Starts at scale 0 so that showStartAnimation can grow it to 1. Until then the box has no
		// visible size.
		backgroundBox.setScale(0f);
		addChild(backgroundBox, 1);
		// The dialog takes the box's size, so anchoring the dialog in the middle also places the
		// box.
		setContentSize(backgroundBox.getContentSize());
		setPositionWithCcso(CGPoint.ANCHOR_MIDDLE, DeviceManager._designResolutionSize, CGPoint.zero());
	}

	// opacity is 0..1. The black screen-sized mask lies under the box, centred on the dialog
	// like the box, and shows only while the dialog is open.
	protected void setBackgroundBoxWithMaskOff(String filePath, float opacity) {
		setBackgroundBox(filePath);
		maskOff_ = CCUtil.asMaskOffSprite(CGPoint.ccp(0.5f, 0.5f), CGPoint.zero(), DeviceManager.defaultSize_,
				ccColor3B.ccBLACK, opacity);
		// Hidden until the opening animation ends, so the screen is not darkened while the box is
		// still growing.
		maskOff_.setVisible(false);
		// z 0 keeps the mask under the box, which sits at z 1.
		addChild(maskOff_, 0);
	}

	public CCSprite getBackgroundBox() {
		return backgroundBox;
	}

	public void show() {
		// Only the first call adds the dialog. A second show() while attached, or one with no
		// caller, does nothing.
		if (getParent() == null && parentCaller != null) {
			// Integer.MAX_VALUE keeps the dialog above every other child of the caller.
			parentCaller.addChild(this, Integer.MAX_VALUE);
			showStartAnimation();
		}
	}

	protected void showStartAnimation() {
		if (backgroundBox != null) {
			// Grows the box over 0.3 s. Touch and the show callback come only when the growth
			// ends.
			backgroundBox.runAction(CCSequence.actions(CCScaleTo.action(0.3f, 1f),
					CCCallFunc.action(this, "callback_selector_showStartAnimation")));
		} else {
			// With no box, the dialog counts as shown at once.
			callback_selector_showStartAnimation();
		}
	}

	/**
	 * Must stay public under this exact name, because CCCallFunc looks the method up by the string
	 * passed to it.
	 */
	public void callback_selector_showStartAnimation() {
		if (backgroundBox != null) {
			backgroundBox.setScale(1f);
		}
		if (maskOff_ != null) {
			maskOff_.setVisible(true);
		}
		// Touch is enabled only here, so the dialog does not register for touches during the
		// opening animation.
		setIsTouchEnabled(true);
		onShowCallBack();
	}

	public void cancel() {
		showCancelAnimation();
	}

	protected void showCancelAnimation() {
		// Mask and touch are turned off before the 0.2 s shrink, so nothing in the dialog reacts
		// while it closes.
		if (maskOff_ != null) {
			maskOff_.setVisible(false);
		}
		setIsTouchEnabled(false);
		if (backgroundBox != null) {
			// The same lookup by name applies to callback_selector_showCancelAnimation.
			backgroundBox.runAction(CCSequence.actions(CCScaleTo.action(0.2f, 0f),
					CCCallFunc.action(this, "callback_selector_showCancelAnimation")));
		} else {
			callback_selector_showCancelAnimation();
		}
	}

	// The dialog is detached before the cancel callback runs.
	public void callback_selector_showCancelAnimation() {
		// Detaching first lets the cancel callback re-enable the caller or show another dialog
		// without this one still on top.
		removeSelf();
		onCancelFinishCallBack();
	}

	public void setShowCallBack(LogicalHandleCallBack callBack) {
		showCallBack = callBack;
	}

	public void setCancelCallBack(LogicalHandleCallBack callBack) {
		cancelCallBack = callBack;
	}

	protected void onShowCallBack() {
		notifyCallBack(showCallBack);
	}

	protected void onCancelFinishCallBack() {
		notifyCallBack(cancelCallBack);
	}

	// Callbacks override either hook, so both are called: updateHandle() first, then
	// updateHandleObject() with this dialog.
	private void notifyCallBack(LogicalHandleCallBack callBack) {
		// A null callback means nothing runs; otherwise both hooks run.
		if (callBack != null) {
			callBack.updateHandle();
			callBack.updateHandleObject(this);
		}
	}

	/**
	 * The returned callback toggles this dialog's touch when it runs, for example from a
	 * CCLogicalCallBack inside a sequence.
	 */
	public LogicalHandleCallBack controlTouchEnabledWithCallBack(final boolean enabled) {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				setIsTouchEnabled(enabled);
			}
		};
	}

	// Ahead of the layers, which register at priority 0.
	@Override
	protected void registerWithTouchDispatcher() {
		modal = true;
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, -1);
	}

	// A dialog registered here is modal: it claims every touch it is given, so nothing behind it
	// gets one. One that registers itself otherwise (the offer in play) claims none.
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		return modal;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		return modal;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		return modal;
	}

	protected boolean ccTouchedTargetNodeOfChildren(CCNode parent, MotionEvent event) {
		// Only direct CCMenuItem children of parent are tested, not deeper descendants.
		return menuItemTouch.touch(CCGameLayer.MenuItemTouch.menuItemsOf(parent), event);
	}

	protected boolean ccTouchedTargetMenuItems(MotionEvent event, CCMenuItem... items) {
		// Items are tried in argument order, and the first hit wins.
		return menuItemTouch.touch(Arrays.asList(items), event);
	}

	protected Set<String> addSpriteFrames(String plist) {
		return CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(plist);
	}

	public CCSprite spriteByFrame(String frameName) {
		// The frame must already be in the cache, for example loaded by addTexturesToCache.
		return CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(frameName));
	}

	protected void notifyToast(String text) {
		CCUtil.notifyToast(text);
	}
}
