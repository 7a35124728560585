package com.vellavel.game.dialog;

import aj.dedg.gredfss.m4399.R;

import android.view.MotionEvent;

import com.vellavel.game.actions.CCLogicalCallBack;
import com.vellavel.game.activity.base.CCBaseActivity;
import com.vellavel.game.database.HeroAnimDataParser;
import com.vellavel.game.database.UserData;
import com.vellavel.game.layer.base.CCGameDialog;
import com.vellavel.game.sdk.platform.ThirdSdkDelegate;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.DeviceManager;
import com.vellavel.game.util.LogicalHandleCallBack;
import com.f2bt8BB9.h7cE03DH.Ik3AY41oj;

import java.util.List;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.CCFormatter;

public class GameBuyHeroDialog extends CCGameDialog{
	
	CGSize boxSize = CGSize.make(472*DeviceManager.big2ScaleX,700*DeviceManager.big2ScaleY);
	
	public enum BtnTag_GameBuyHero {
		UnKnow,
		BuyOk,
	}
	BtnTag_GameBuyHero _btnTag;
	int _heroIndex;
	ShowLoc _showLoc;
	
	public enum ShowLoc{
		loc_GameMenu,
		loc_Gameplay,
	}
	
	public String channel = Ik3AY41oj.getChannel();

	/**
	 * _showLoc must be set before onCreateCall, because setBackgroundBox, called from createSelf,
	 * reads it to pick the scale and start position.
	 */
	public static GameBuyHeroDialog ccDialog(CCLayer caller,ShowLoc loc,int heroIndex) {
		GameBuyHeroDialog dialog =  new GameBuyHeroDialog(caller);
		
		dialog.setShowLoc(loc);
		
		dialog.setHeroIndex(heroIndex);
		
		dialog.onCreateCall();
		return dialog;
	}

	protected GameBuyHeroDialog(CCLayer caller) {
		super(caller);
	}
	
	@Override
	protected void onCreateCall() {
		this.createSelf();
		this.sortChildren();
	}

	@Override
	protected void createSelf() {
		this.setBackgroundBox("FloorBg.png");
		
		CCNode title = this.setTitle();
		
		CCNode hero  = this.setHeroNode();
		
		// This reads the index back from the hero sprite rather than the field, so the price label
		// matches the hero actually shown when _heroIndex was -1.
		int heroIndex = (Integer)hero.getUserData();
		
		CCNode tipPP = this.setTipPP(heroIndex);
		
		CCNode btnOk = this.setBtnOk();
		
		CCNode btng = null , btnClose = null;
		
		backgroundBox.addChild(title,1);
		backgroundBox.addChild(tipPP,1);
		backgroundBox.addChild(hero,3);
		backgroundBox.addChild(btnOk,4);
		
		// The close and extra buttons exist only outside gameplay. The gameplay variant has no
		// close button and closes only through its timer or the purchase flow.
		if(this._showLoc != ShowLoc.loc_Gameplay){
			btng = this.setBtnG();
			btnClose = this.setBtnClose();
			backgroundBox.addChild(btnClose,4);
			backgroundBox.addChild(btng,4);
		}
		
		List<CCNode> children = backgroundBox.getChildren();
		
		for (CCNode child : children) {
			float ssx = child.getScaleX();
			float ssy = child.getScaleY();
			
			// The two small buttons are matched by name and skipped, so they keep their own scale;
			// every other child gets the device scale factors applied to its current scale.
			if(btnClose != null && btng != null
					&& (child.getName().equals(btnClose.getName()) || child.getName().equals(btng.getName()))){
				
			}else{
				child.setScaleX(ssx * DeviceManager.big2ScaleX);
				child.setScaleY(ssy * DeviceManager.big2ScaleY);
			}
		}
		
		if(btng != null && btnClose != null){
			//判断是否屏蔽GGBtn
			btng.setScale(0.5f);
			btnClose.setScale(0.5f);
			// The switch value is constant, so the extra button is always hidden and the close
			// button takes its top-right spot.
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
	}

	@Override
	protected void recycleSelf() {}

	@Override
	protected void addTexturesToCache() {}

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
	
	public BtnTag_GameBuyHero getBtnTag() {
		return _btnTag;
	}

	public void setBtnTag(BtnTag_GameBuyHero btnTag) {
		this._btnTag = btnTag;
	}

	public ShowLoc getShowLoc() {
		return _showLoc;
	}

	public void setShowLoc(ShowLoc showLoc) {
		this._showLoc = showLoc;
	}

	public int getHeroIndex() {
		return _heroIndex;
	}

	public void setHeroIndex(int heroIndex) {
		this._heroIndex = heroIndex;
	}

	public CCSprite getBackgroundBox() {
		return this.backgroundBox;
	}

	@Override
	protected void setBackgroundBox(String filePath) {
		
		// The texture rect is the scaled 472x700 box. The children are placed in those same scaled
		// coordinates.
		backgroundBox = CCSprite.sprite(filePath, CGRect.make(0, 0, 472*DeviceManager.big2ScaleX, 700*DeviceManager.big2ScaleY));
		backgroundBox.setOpacity(216);
		
		backgroundBox.getContentSize();
		
		// In gameplay the dialog starts one box height below the screen and slides up. Elsewhere
		// the box starts at scale 0 and the base class animates it.
		if(this._showLoc == ShowLoc.loc_Gameplay){
			backgroundBox.setScale(0.75f);
			this.setPosition(DeviceManager._designResolutionSize.width*0.5f, -700*DeviceManager.big2ScaleY);
		}else{
			backgroundBox.setScale(0.f);
			this.setPositionWithCcso(CGPoint.ANCHOR_MIDDLE,DeviceManager._designResolutionSize,CGPoint.zero());
		}
		
		this.addChild(backgroundBox,1);
		this.setContentSize(backgroundBox.getContentSize());
	}
	
	@Override
	protected void registerWithTouchDispatcher() {
		if(this._showLoc != ShowLoc.loc_Gameplay){
			super.registerWithTouchDispatcher();
		}else{
			// In gameplay the dialog registers directly with the dispatcher at priority 0 instead
			// of through the base class.
			CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
		}
	}
	
	@Override
	public void show() {
		
		if(this._showLoc != ShowLoc.loc_Gameplay){
			super.show();
		}else{
			// The parent check stops a second show from adding the dialog twice. Max z-order keeps
			// it above every sibling of the caller.
			if(this.getParent() == null && parentCaller != null){
				parentCaller.addChild(this, Integer.MAX_VALUE);
				showStartAnimation();
			}
		}
		
	}
	
	
	@Override
	protected void showStartAnimation() {
		
		if(this._showLoc != ShowLoc.loc_Gameplay){
			super.showStartAnimation();
		}else{
			
			if(backgroundBox != null) {
				// The slide takes 1s to reach y = 970 in scaled units. Touch is enabled only after
				// the slide finishes, so taps during the motion are ignored.
				CCMoveTo moveTo = CCMoveTo.action(1f,CGPoint.ccp(backgroundBox.getPositionX(), 970*DeviceManager.big2ScaleY));
				
				CCLogicalCallBack lglAcn = CCLogicalCallBack.action(new LogicalHandleCallBack() {
					
					@Override
					public void updateHandle() {
						GameBuyHeroDialog.this.setIsTouchEnabled(true);
						GameBuyHeroDialog.this.onShowCallBack();
					}
				});
				backgroundBox.runAction(CCSequence.actions(moveTo,lglAcn));
			}
			
			// In gameplay the offer dismisses itself 5s after showing unless that timer is stopped
			// first.
			CCDelayTime dt = CCDelayTime.action(5f);

			CCLogicalCallBack lglAcn = CCLogicalCallBack.action(new LogicalHandleCallBack() {
				
				@Override
				public void updateHandle() {
					GameBuyHeroDialog.this.showCancelAnimation();
				}
			});
			
			this.runAction(CCSequence.actions(dt,lglAcn));
			
		}
	}

	@Override
	protected void showCancelAnimation() {
		
		if(this._showLoc != ShowLoc.loc_Gameplay){
			super.showCancelAnimation();
		}else{
			this.setIsTouchEnabled(false);
			if(maskOff_ != null){
				maskOff_.setVisible(false);
			}
			if(backgroundBox != null) {
				
				CCMoveTo moveTo = CCMoveTo.action(1f,CGPoint.ccp(backgroundBox.getPositionX(), -700*DeviceManager.big2ScaleY));
				
				CCCallFunc callfunc = CCCallFunc.action(this, "callback_selector_showCancelAnimation");
				
				// Stopping this node's actions cancels the pending 5s auto-dismiss, so the cancel
				// animation cannot be started a second time by the timer.
				this.stopAllActions();
				
				backgroundBox.stopAllActions();
				
				backgroundBox.runAction(CCSequence.actions(moveTo,callfunc));	
			}
		}
	}
	
	@Override
	public void callback_selector_showCancelAnimation() {
		if(this._showLoc != ShowLoc.loc_Gameplay){
			super.callback_selector_showCancelAnimation();
		}else{
			// The dialog removes itself before notifying, so the finish callback runs with the
			// dialog already detached.
			this.removeSelf();
			onCancelFinishCallBack();
		}
	}
	
	CCNode setTitle() {
		CCSprite title = spriteByFrame("newherotry.png");
		title.setName("title");
		title.setPosition(236f*DeviceManager.big2ScaleX, 558f*DeviceManager.big2ScaleY);
		return title;
	}
	
	CCNode setHeroNode(){
		int heroIndex = this.getHeroIndex();
		
		// -1 means choose automatically. A missing hero 3 wins over a missing hero 2; hero 4 is
		// checked only if hero 3 is held. For example, if only hero 2 is missing, the result is 2.
		// If all three are held, the index stays -1.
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
		// The resolved index is stored on the sprite; createSelf and btnOkWithCallback read it
		// back from here.
		hero.setUserData(heroIndex);
		hero.setAnchorPoint(CGPoint.ccp(0.5f,0f));
		hero.setPosition(CGPoint.ccp(236f*DeviceManager.big2ScaleX,257.58f*DeviceManager.big2ScaleY));
		HeroAnimDataParser.getInstance().playAnimWithStand(hero, heroIndex, 1f);
		return hero;
	}
	
	CCLabel tipPP;
	
	CCNode setTipPP(int heroIndex) {
		
		CCBaseActivity.getActivity();
		
		String name = "";
		
		// For channel "1" a single fixed price text is shown, with near-transparent opacity 25.
		// Otherwise the text depends on the hero, and any index other than 2, 3 or 4 leaves the
		// label empty.
		if(channel.equals("1")) {
			
			name = "10元/月";
			
		}else{
			if(heroIndex == 2){
				name = "2元";
			}
			if(heroIndex == 3){
				name = "4元";
			}
			if(heroIndex == 4){
				name = "10元";
			}
		}

		tipPP = CCLabel.makeLabel(name,"",32f,0);
		tipPP.setPosition(226f*DeviceManager.big2ScaleX, 15.61f*DeviceManager.big2ScaleY);
		
		if(channel.equals("1")) {
			tipPP.setOpacity(25);
		}else {
			tipPP.setOpacity(250);
		}
		
		tipPP.setColor(ccColor3B.ccc3(255, 255, 255));
		tipPP.setVisible(true);
		return tipPP;
	}
	
	CCNode setBtnOk() {
		CCMenuItemSprite btnOk = CCMenuItemSprite.item("btnbg1.png", "", this, "btnOkWithCallback");
		btnOk.setName("btnOk");
		btnOk.setPosition(CGPoint.ccp(236f*DeviceManager.big2ScaleX, 203.64f*DeviceManager.big2ScaleY));
		btnOk.setPlaySoundEffect(R.raw.button_click);
		
		CCNode normalImage = btnOk.getNormalImage();
		CGPoint normalPos = normalImage.getPosition();
		CGSize normalSize = normalImage.getContentSize();
		// The normal image is halved in scale and shifted by a quarter of its unscaled size; for
		// example, a 200x80 image moves by (50, 20).
		normalImage.setScale(0.5f);
		normalImage.setPosition(normalPos.x + normalSize.width*0.25f , normalPos.y + normalSize.height*0.25f);
		
		CCSprite okIcon;
		
		if(channel.equals("1")) {
			okIcon = spriteByFrame("text_lingqu.png");
		}else {
			okIcon = spriteByFrame("proptips4.png");
		}
		
		okIcon.setName("okIcon");
		btnOk.addChild(okIcon,1);
		okIcon.setPositionWithCcso(CGPoint.zero());
		return btnOk;
	}
	
	CCNode setBtnG() {
		CCBaseActivity.getActivity();
		
		// This button shares the OK callback, so tapping it starts the same purchase.
		CCMenuItemSprite btn_g = CCMenuItemSprite.item("fuckg.png", "", this, "btnOkWithCallback");
		btn_g.setName("btng");
		btn_g.setPosition(CGPoint.ccp(422.24f*DeviceManager.big2ScaleX, 633.33f*DeviceManager.big2ScaleY));
		
		CGSize size = btn_g.getContentSize();
		
		// The touch area is 2.25 times the image size, so a 40x40 image reacts across 90x90.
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
			
			// Touch stays off while billing runs, so a second tap cannot start a second payment.
			// Only the failure path turns it back on.
			this.setIsTouchEnabled(false);
			
			// This stops the gameplay auto-dismiss timer so the dialog does not slide away
			// mid-payment.
			this.stopAllActions();
			
			ThirdSdkDelegate.delegate().notifyBilling2Pay(heroIndex, new ThirdSdkDelegate.BillingResultCallBack() {
				
				@Override
				public void onBillingSuccess() {
					
					GameBuyHeroDialog.this.saveHoldHeroLglCallback(heroIndex);
					
				}
				
				@Override
				public void onBillingFailed() {
					GameBuyHeroDialog.this.setIsTouchEnabled(true);
					GameBuyHeroDialog.this.stopAllActions();
					GameBuyHeroDialog.this.cancel();
				}
				
				@Override
				public void onBillingCancel() {
					// A cancelled payment is handled exactly like a failed one.
					this.onBillingFailed();
				}
			});
			
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	public void saveHoldHeroLglCallback(int heroIndex){
		UserData uData = UserData.sharedData();
		// Ownership is saved before the dialog closes. BuyOk is then left in _btnTag for whoever
		// handles the cancel.
		uData.saveHoldByHeroIndex(heroIndex, true);
		
		this.onBtnCancelWithCallback(BtnTag_GameBuyHero.BuyOk);
	}
	
	CCNode setBtnClose() {
		CCBaseActivity.getActivity();
		CCMenuItemSprite btnClose = CCMenuItemSprite.item("P9joDLXA.png", "", this, "btnCloseWithCallback");
		btnClose.setName("btnClose");
		btnClose.setPosition(
				CGPoint.ccp(
				44.24f*DeviceManager.big2ScaleX, 
				633.33f*DeviceManager.big2ScaleY
				));
		btnClose.setOpacity(140);
		btnClose.setPlaySoundEffect(R.raw.button_click);
		return btnClose;
	}
	
	public void btnCloseWithCallback(Object obj) {
		try {
			final CCMenuItemSprite target = (CCMenuItemSprite) obj;
			
			// Closing records UnKnow, which tells the caller no purchase took place.
			this.onBtnCancelWithCallback(BtnTag_GameBuyHero.UnKnow);
			
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	public void onBtnCancelWithCallback(BtnTag_GameBuyHero btnTag){
		this.setIsTouchEnabled(false);
		this.setBtnTag(btnTag);
		this.cancel();
	}
}
