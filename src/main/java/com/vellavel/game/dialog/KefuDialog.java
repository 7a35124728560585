/*
 * Shows a dialog with only a background image and a close button. Unlike the sibling dialogs, its
 * layout is built by the factory after construction, not by the constructor. addTexturesToCache
 * registers the sprite frames from KefuDialog_UI.plist.
 */
package com.vellavel.game.dialog;

import aj.dedg.gredfss.m4399.R;

import android.view.MotionEvent;

import com.vellavel.game.layer.base.CCGameDialog;
import com.vellavel.game.util.CCGameLog;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCNode;

public class  KefuDialog extends CCGameDialog {

	public static KefuDialog ccDialog(final CCLayer caller){
		KefuDialog dialog = new KefuDialog(caller);
		// Only the factory runs onCreateCall, so a dialog built straight from the constructor has
		// no background or button.
		dialog.onCreateCall();
		return dialog;
	}

	protected KefuDialog(final CCLayer caller){
		super(caller);
	}
	///////////////////////////////////////////////////////////////
	
	@Override
	protected void onCreateCall() {
		createSelf();
		// sortChildren runs after layout and does nothing here.
		sortChildren();
	}
	@Override
	protected void recycleSelf() {
		
	}

	@Override
	protected void addTexturesToCache() {
		// This loads the frames from KefuDialog_UI.plist. This file does not call the method.
		addSpriteFrames("KefuDialog_UI.plist");
	}

	@Override
	protected void createSelf() {
		
		// This creates backgroundBox, which the close button is added to next.
		setBackgroundBox("KefuDialog_Box.png");//此行必调
		
		CCNode btnClose = setBtnClose();
		
		backgroundBox.addChild(btnClose, 2);
		
	}

	@Override
	protected void sortChildren() {
		
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if(true){
			try {
				// Touches go to the background box's children. Any exception is logged, so the
				// super handler still runs.
				ccTouchedTargetNodeOfChildren(backgroundBox, event);
			}
			catch(Exception e) {
				CCGameLog.printStackTrace(e);
			}
		}
		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if(true){
			try {
				ccTouchedTargetNodeOfChildren(backgroundBox, event);
			}
			catch(Exception e) {
				CCGameLog.printStackTrace(e);
			}
		}
		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if(true){
			try {
				ccTouchedTargetNodeOfChildren(backgroundBox, event);
			}
			catch(Exception e) {
				CCGameLog.printStackTrace(e);
			}
		}
		return super.ccTouchesEnded(event);
	}
	
	
	CCNode setBtnClose() {
		CCMenuItemSprite btnClose = CCMenuItemSprite.item("KefuDialog_Btn_x.png","",this, "btnCloseWithCallback");
		btnClose.setName("btnClose");
		// The position is raw and does not pass through a device scaling helper.
		btnClose.setPosition(332.0f, 339.0f);
		btnClose.setPlaySoundEffect(R.raw.button_click);

		return btnClose;
	}
	public void btnCloseWithCallback(Object obj) {
		try {
			final CCMenuItemSprite target = (CCMenuItemSprite)obj;
			boolean targetVisible = target.getVisible();
			if(true){
				// Touch is disabled before cancel so a second tap is not handled while the dialog
				// closes.
				setIsTouchEnabled(false);
				cancel();
			}
		}
		catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
}
