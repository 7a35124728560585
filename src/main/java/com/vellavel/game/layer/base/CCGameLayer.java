package com.vellavel.game.layer.base;

import android.view.MotionEvent;

import com.vellavel.game.actions.CCLogicalCallBack;
import com.vellavel.game.activity.base.CCBaseActivity;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.DeviceManager;
import com.vellavel.game.util.LogicalHandleCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGRect;

/**
 * Base of the game's full-screen layers. The constructor calls preloadSelf(); the children are
 * built only when the layer enters the running scene (addTexturesToCache, createSelf,
 * sortChildren, then onCreateFinishCall), and onExitFinishCall runs when it leaves.
 */
public abstract class CCGameLayer extends CCLayer {
	private boolean purgeCachedData = true;
	private final MenuItemTouch menuItemTouch = new MenuItemTouch();

	public CCGameLayer() {
		super();
		// preloadSelf runs inside the constructor, before the subclass's field initialisers, so it
		// must not depend on them.
		preloadSelf();
	}

	protected abstract void preloadSelf();

	protected abstract void createSelf();

	protected abstract void recycleSelf();

	protected abstract void sortChildren();

	protected abstract void addTexturesToCache();

	protected abstract void onExitFinishCall();

	public abstract String getUserDoPathName();

	@Override
	public void onEnter() {
		// The frames are cached first so that createSelf can find them. The children are built and
		// sorted before super.onEnter so they enter the scene together with the layer.
		addTexturesToCache();
		createSelf();
		sortChildren();
		super.onEnter();
		// Touch is enabled only after super.onEnter, once the layer is running, so enabling it
		// actually registers the layer.
		onCreateFinishCall();
	}

	@Override
	public void onExit() {
		// Subclass clean-up runs while the layer and its children are still running; super.onExit
		// then stops them.
		onExitFinishCall();
		super.onExit();
	}

	// The layer takes touches once it is built.
	protected void onCreateFinishCall() {
		setIsTouchEnabled(true);
	}

	// false keeps the frame and texture caches when this layer goes away.
	protected void setPurgeCachedData(boolean purge) {
		purgeCachedData = purge;
	}

	protected Set<String> addSpriteFrames(String plist) {
		return CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(plist);
	}

	// The plist names its own .jpg texture, so it loads like any other sheet.
	protected Set<String> addSpriteFramesByJPG(String plist) {
		return CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(plist);
	}

	public CCSprite spriteByFrame(String frameName) {
		return CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(frameName));
	}

	protected boolean ccTouchedTargetMenuItms(List<CCMenuItem> items, MotionEvent event) {
		return menuItemTouch.touch(items, event);
	}

	protected boolean ccTouchedTargetNodeOfChildren(CCNode parent, MotionEvent event) {
		return menuItemTouch.touch(MenuItemTouch.menuItemsOf(parent), event);
	}

	/**
	 * Runs the one callback once per node, in order, with the same data. callBack may be null only
	 * when no nodes are passed.
	 */
	protected void callbackWithNodes(LogicalHandleCallBack callBack, Object data, CCNode... nodes) {
		for (CCNode node : nodes) {
			callBack.updateHandleObject(node, data);
		}
	}

	protected void playLayerMusic(boolean loop) {
		// The game has no background-music resource, so there is nothing to play.
	}

	protected void ccFadeTransitionToScene(CCLayer target) {
		CCScene scene = CCScene.node();
		// The target is wrapped in a new scene, which replaces the running one with a 1 s fade.
		scene.addChild(target);
		DeviceManager.setCCViewWinSize(scene);
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(1.0f, scene));
	}

	public CCLogicalCallBack ccControlTouchCallBackAn(boolean enabled) {
		// Wraps the touch toggle as an instant action, so a sequence can turn touch off before an
		// animation and back on after it.
		return CCLogicalCallBack.action(controlTouchWithLglCallBack(enabled));
	}

	public LogicalHandleCallBack controlTouchWithLglCallBack(final boolean enabled) {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				setIsTouchEnabled(enabled);
			}
		};
	}

	protected CCLogicalCallBack playSndEffectCallBack(final int rawId, final int n) {
		// The effect plays when a sequence reaches this action, not when the action is built.
		return CCLogicalCallBack.action(new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				playSoundEffect(rawId, n);
			}
		});
	}

	// Posts a MSG_PLAY_SD_EFT message, so the effect plays on the activity's thread.
	protected void playSoundEffect(int rawId, int n) {
		try {
			((CCBaseActivity) CCDirector.theApp).notifyPlaySdEft(rawId);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * Menu-item hit testing for CCGameLayer and CCGameDialog, in place of a CCMenu. DOWN selects
	 * the first visible, enabled item under the touch; MOVE out of it unselects it; UP unselects
	 * it and activates it if the touch is still inside. Each layer or dialog keeps its own
	 * instance, which remembers the item of the current touch.
	 */
	static final class MenuItemTouch {
		/**
		 * One item per touch sequence. Masked actions other than DOWN, MOVE, UP and CANCEL fall
		 * through to the final return false.
		 */
		private CCMenuItem selectedItem;

		static List<CCMenuItem> menuItemsOf(CCNode parent) {
			List<CCMenuItem> items = new ArrayList<CCMenuItem>();
			for (CCNode child : parent.getChildren()) {
				if (child instanceof CCMenuItem) {
					items.add((CCMenuItem) child);
				}
			}
			return items;
		}

		boolean touch(List<? extends CCMenuItem> items, MotionEvent event) {
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				if (selectedItem != null) {
					// the previous touch ended without reaching this layer
					selectedItem.unselected();
					selectedItem = null;
				}
				// Items are tried in list order, so where items overlap the earlier one wins. Null
				// entries are skipped.
				for (CCMenuItem item : items) {
					if (item != null && isTouchable(item) && containsTouch(item, event)) {
						selectedItem = item;
						item.selected();
						return true;
					}
				}
				return false;
			}
			// Later events of a touch that did not start on an item are not claimed.
			if (selectedItem == null) {
				return false;
			}
			if (action == MotionEvent.ACTION_MOVE) {
				// Once selectedItem is cleared here, the touch's later MOVE and UP events return
				// false. The item is then not activated even if the finger comes back onto it.
				if (!containsTouch(selectedItem, event)) {
					selectedItem.unselected();
					selectedItem = null;
				}
				return true;
			}
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				CCMenuItem item = selectedItem;
				// Cleared before activate, so whatever activate starts sees no leftover selection.
				selectedItem = null;
				item.unselected();
				// CANCEL only unselects the item and never activates it.
				if (action == MotionEvent.ACTION_UP && containsTouch(item, event)) {
					item.activate();
				}
				return true;
			}
			return false;
		}

		private static boolean isTouchable(CCMenuItem item) {
			// An item is hidden if it or any ancestor is invisible. Enabled is checked only after
			// visibility.
			for (CCNode node = item; node != null; node = node.getParent()) {
				if (!node.getVisible()) {
					return false;
				}
			}
			return item.isEnabled();
		}

		private static boolean containsTouch(CCMenuItem item, MotionEvent event) {
			CCNode parent = item.getParent();
			// item.rect() is in the parent's space, so the touch is converted into that space. A
			// detached item never contains a touch.
			return parent != null && CGRect.containsPoint(item.rect(), parent.convertTouchToNodeSpace(event));
		}
	}
}
