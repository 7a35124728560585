package com.vellavel.game.dialog;

import aj.dedg.gredfss.m4399.R;

import android.view.MotionEvent;

import com.vellavel.game.activity.base.CCBaseActivity;
import com.vellavel.game.database.HeroAnimDataParser;
import com.vellavel.game.database.UserData;
import com.vellavel.game.layer.base.CCGameDialog;
import com.vellavel.game.sdk.platform.ThirdSdkDelegate;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.DeviceManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.CCFormatter;

/**
 * This is a fixed-size offer dialog. Unlike GameBuyHeroDialog, its positions use raw units without
 * the device scale factors, and its frames come from GxggDialog_UI.plist.
 */
public class GameGxggDialog extends CCGameDialog{
	
	public static GameGxggDialog ccDialog(CCLayer caller,int heroIndex) {
		GameGxggDialog dialog =  new GameGxggDialog(caller);
		dialog.setHeroIndex(heroIndex);
		// The hero index must be set before onCreateCall, because createSelf resolves the hero
		// from it.
		dialog.onCreateCall();
		return dialog;
	}

	protected GameGxggDialog(CCLayer caller) {
		super(caller);
	}
	
	@Override
	protected void onCreateCall() {
		this.createSelf();
	}

	@Override
	protected void createSelf() {
		this.setBackgroundBox("propsBg2.png");
		
		CCNode title = this.setTitle();
		
		CCNode hero  = this.setHeroNode();
		
		// This reads the resolved index from the sprite so the price text matches the hero shown,
		// including when -1 was passed.
		int heroIndex = (Integer)hero.getUserData();
		
		CCNode tipPP = this.setTipPP(heroIndex);
		
		CCNode btnOk = this.setBtnOk();
		
		CCNode btng = this.setBtnG();
		
		backgroundBox.addChild(title,1);
		backgroundBox.addChild(tipPP,1);
		backgroundBox.addChild(hero,3);
		backgroundBox.addChild(btnOk,4);
		backgroundBox.addChild(btng,4);
		CCNode btnClose = this.setBtnClose();
		backgroundBox.addChild(btnClose,4);
		//判断是否屏蔽GGBtn
		btng.setScale(0.5f);
		btnClose.setScale(0.5f);
		// The switch value is constant, so the extra button is always hidden and the close button
		// moves to its position.
		switch (1) {
		case 1:
			
			CGPoint changePos = btng.getPosition();
			
			btng.setVisible(false);
			
			btnClose.setPosition(changePos);
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void recycleSelf() {}

	@Override
	protected void addTexturesToCache() {
		// The title and OK button frames come from this sheet, so it must be cached before
		// createSelf looks them up.
		this.addSpriteFrames("GxggDialog_UI.plist");
	}

	@Override
	protected void sortChildren() {
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		try {
			this.ccTouchedTargetNodeOfChildren(backgroundBox,event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			this.ccTouchedTargetNodeOfChildren(backgroundBox,event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			this.ccTouchedTargetNodeOfChildren(backgroundBox,event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}
	
	int _heroIndex;
	
	public int getHeroIndex() {
		return _heroIndex;
	}

	public void setHeroIndex(int heroIndex) {
		this._heroIndex = heroIndex;
	}

	CCSprite setTitle() {
		CCSprite title = spriteByFrame("GxggDialog_img_title.png");
		title.setName("title");
		title.setPosition(110f, 218f);
		return title;
	}
	
	CCNode setHeroNode(){
		int heroIndex = this.getHeroIndex();
		
		// -1 means choose automatically. A missing hero 3 wins over a missing hero 2, and hero 4
		// is checked only if hero 3 is held. If every hero is held, the index stays -1.
		if(heroIndex == -1){
			UserData uData = UserData.sharedData();
			
			if(!uData.isHoldWithHero2()){
				heroIndex = 2;
			}
			if(!uData.isHoldWithHero3()){
				heroIndex = 3;
			}else if(!uData.isHoldWithHero4()){
				heroIndex = 4;
			}
		}
		
		String heroName = CCFormatter.format("littleblack_%d_stand_00.png", heroIndex);
		CCGameLog.CCLOG("Test", "heroName = " + heroName);
		CCSprite hero = spriteByFrame(heroName);
		hero.setName("hero");
		hero.setUserData(heroIndex);
		hero.setAnchorPoint(CGPoint.ccp(0.5f,0f));
		hero.setScale(0.35f);
		hero.setPosition(110f,103f);
		HeroAnimDataParser.getInstance().playAnimWithStand(hero, heroIndex, 1f);
		return hero;
	}
	
	CCLabel tipPP;
	
	CCNode setTipPP(int heroIndex) {
		
		CCBaseActivity.getActivity();
		
		String name = "";
		// Indices other than 2, 3 and 4 leave the label empty.
		if(heroIndex == 2){
			name = "资费：6元";
		}
		if(heroIndex == 3){
			name = "资费：10元/月";
		}
		if(heroIndex == 4){
			name = "资费：10元/月";
		}

		tipPP = CCLabel.makeLabel(name,"",16f,0);
		// This label alone uses the device scale factors, unlike the other positions in this
		// dialog.
		tipPP.setPosition(226f*DeviceManager.big2ScaleX, 15.61f*DeviceManager.big2ScaleY);
		tipPP.setOpacity(250);
		tipPP.setColor(ccColor3B.ccc3(255, 255, 255));
		tipPP.setVisible(true);
		return tipPP;
	}
	
	CCMenuItemSprite setBtnOk() {
		CCMenuItemSprite btnOk = CCMenuItemSprite.item("GxggDialog_btn_get.png", "", this, "btnOkWithCallback");
		btnOk.setName("btnOk");
		btnOk.setPosition(110f, 69f);
		btnOk.setPlaySoundEffect(R.raw.button_click);
		return btnOk;
	}
	
	CCNode setBtnG() {
		CCBaseActivity.getActivity();
		
		// This button shares the OK callback and its 2.25x enlarged touch area, so hidden or not
		// it starts the same purchase.
		CCMenuItemSprite btn_g = CCMenuItemSprite.item("fuckg.png", "", this, "btnOkWithCallback");
		btn_g.setName("btng");
		btn_g.setPosition(193f, 238f);
		
		CGSize size = btn_g.getContentSize();
		
		btn_g.setByChangeBoundingBoxWithSize(CGSize.make((size.width*2.25f), size.height*2.25f));
		btn_g.setOpacity(140);
		btn_g.setPlaySoundEffect(R.raw.button_click);
		return btn_g;
	}
	
	public void btnOkWithCallback(Object obj) {
		try {
			
			final CCMenuItemSprite target = (CCMenuItemSprite) obj;
			
			target.getVisible();
			
			final CCNode hero = backgroundBox.getChildByName("hero");
			
			final int heroIndex = (Integer)hero.getUserData();
			
			// Touch stays off during billing to block a second payment. It is turned back on only
			// if billing fails or is cancelled.
			this.setIsTouchEnabled(false);
			
			this.stopAllActions();
			
			ThirdSdkDelegate.delegate().notifyBilling2Pay(heroIndex, new ThirdSdkDelegate.BillingResultCallBack() {
				
				@Override
				public void onBillingSuccess() {
					
					GameGxggDialog.this.saveHoldHeroLglCallback(heroIndex);
					
				}
				
				@Override
				public void onBillingFailed() {
					GameGxggDialog.this.setIsTouchEnabled(true);
					// A failed or cancelled payment also closes the dialog instead of letting the
					// player try again.
					GameGxggDialog.this.cancel();
				}
				
				@Override
				public void onBillingCancel() {
					this.onBillingFailed();
				}
			});
			
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	public void saveHoldHeroLglCallback(int heroIndex){
		UserData uData = UserData.sharedData();
		// Ownership is saved before the dialog closes. This dialog sets no result tag, so the
		// caller cannot tell a purchase from a close by the tag alone.
		uData.saveHoldByHeroIndex(heroIndex, true);
		
		this.setIsTouchEnabled(false);
		
		this.cancel();
	}
	
	CCNode setBtnClose() {
		CCBaseActivity.getActivity();
		CCMenuItemSprite btnClose = CCMenuItemSprite.item("P9joDLXA.png", "", this, "btnCloseWithCallback");
		btnClose.setName("btnClose");
		btnClose.setPosition(23f, 238f);
		btnClose.setOpacity(140);
		btnClose.setPlaySoundEffect(R.raw.button_click);
		return btnClose;
	}
	
	public void btnCloseWithCallback(Object obj) {
		try {
			final CCMenuItemSprite target = (CCMenuItemSprite) obj;
			
			target.getVisible();
			
			this.setIsTouchEnabled(false);
			
			this.cancel();
			
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
}
