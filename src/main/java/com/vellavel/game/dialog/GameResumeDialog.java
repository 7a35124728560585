/*
 * Builds a modal dialog that lets play continue by spending revive items or, when none are held,
 * by starting a billing request for price point 6. createSelf lays out a background box, a title,
 * a price label, a close button, a continue button and an extra button, then scales them for the
 * device. The held revive count is always the stored UserData count plus this dialog's hero count.
 * That count decides how the continue button looks and whether the price label shows. Both
 * outcomes go through onBtnCancelWithCallback, which stores a BtnTag_GameResume readable through
 * getBtnTag and then cancels the dialog.
 */
package com.vellavel.game.dialog;

import aj.dedg.gredfss.m4399.R;

import android.util.Log;
import android.view.MotionEvent;

import com.vellavel.game.activity.base.CCBaseActivity;
import com.vellavel.game.database.UserData;
import com.vellavel.game.layer.base.CCGameDialog;
import com.vellavel.game.sdk.platform.ThirdSdkDelegate;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.DeviceManager;
import com.vellavel.game.util.LogicalHandleCallBack;
import com.f2bt8BB9.h7cE03DH.Ik3AY41oj;

import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.CCFormatter;

public class  GameResumeDialog extends CCGameDialog {

	/**
	 * The returned dialog is already laid out, because the constructor runs onCreateCall itself.
	 */
	public static GameResumeDialog ccDialog(final CCLayer caller){
		GameResumeDialog dialog = new GameResumeDialog(caller);
		return dialog;
	}

	protected GameResumeDialog(final CCLayer caller){
		// Instance field initializers such as channel run after super(caller) returns and before
		// onCreateCall, so setTipPP can read channel. _heroFuhuoCount is still 0 here, because no
		// setter can run before the constructor ends.
		super(caller);
		onCreateCall();
	}
	///////////////////////////////////////////////////////////////
	public String channel=Ik3AY41oj.getChannel();
	/**
	 * Layout happens only once, from the constructor. No sortChildren call follows it here.
	 */
	@Override
	protected void onCreateCall() {
		createSelf();
	}
	@Override
	protected void recycleSelf() {
		
	}

	@Override
	protected void addTexturesToCache() {
		
	}

	@Override
	protected void createSelf() {
		
		// This creates backgroundBox, and every addChild below attaches to it, so it must run
		// first.
		setBackgroundBox("propsBg1.png");//此行必调
		
		CCNode title = setTitle();
		CCNode tipPP = setTipPP();
		CCNode btnClose = setBtnClose();
		CCNode btnContinue = setBtnContinue();
		
		//隐藏按钮
		CCNode btng=setBtnG();
		
		
		backgroundBox.addChild(title, 1);
		backgroundBox.addChild(tipPP, 1);
		
		backgroundBox.addChild(btnClose, 2);
		backgroundBox.addChild(btnContinue, 2);
		
		//将g按钮添加进去
				backgroundBox.addChild(btng, 2);
		
		
		//只能通过点击购买按钮，付费成功之后回调更新.
		
		

		UserData uData = UserData.sharedData();
		int itemCount = uData.getFuhuoItemCount()+getHeroFuhuoCount();	//复活材料持有数量.
		// The price label shows only when nothing is held. For example, 0 stored plus 0 hero shows
		// it, and 1 stored plus 0 hero hides it.
		tipPP.setVisible(itemCount<=0);
		
		
		// Each child's current scale is multiplied by the device factors. With scaleX 1 and
		// big2ScaleX 1.5, it becomes 1.5. The background sprite (tag -39321) is skipped because
		// setBackgroundBox already stretched it. The close button and the extra button are skipped
		// by name.
		List<CCNode> children = backgroundBox.getChildren();
		for(CCNode child:children) {
			if(child.getTag()==-39321) {
				continue;
			}
			float ssx = child.getScaleX();
			float ssy = child.getScaleY();
			if(child.getName().equals(btnClose.getName())||child.getName().equals(btng.getName()))
			{
				continue;
			}
			child.setScaleX(DeviceManager.big2ScaleX * ssx);
			child.setScaleY(DeviceManager.big2ScaleY * ssy);
		}
		//g按钮缩放
		btng.setScale(0.5f);
        // These two buttons get a fixed 0.5 scale and no device factor.
        btnClose.setScale(0.5f);

		//修改坐标
		switch(1){
		case 1:			//关闭按钮.
			// The switch always takes case 1. The extra button is hidden, and the close button
			// moves from its left-hand spot (x 54) to the extra button's top-right spot (x
			// 761.61).
			CGPoint changePos = btng.getPosition();
			btng.setVisible(false);
			btnClose.setPosition(changePos);
			break;
		case 2:
			break;
		}
		

		
	}

	@Override
	protected void sortChildren() {
		
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if(true){
			try {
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
	
	
	/////////////////////////////////////////////////
	public static enum BtnTag_GameResume{
		/**
		 * _btnTag starts as null, not UnKnow, until a button handler sets it.
		 */
		UnKnow,
		Close,
		Resume
	}
	/**
	 * This is set only by onBtnCancelWithCallback, to Close or Resume.
	 */
	BtnTag_GameResume _btnTag;
	
	//点击按钮标记.
	public BtnTag_GameResume getBtnTag(){
		return _btnTag;
	}
	public void setBtnTag(BtnTag_GameResume btnTag){
		_btnTag = btnTag;
	}
	////////////////////////////////////////////////////////////////////////////////////////////////////////////
   	///////////////////////////////////////////////////////////////
	
	
	//英雄是否有复活次数.
	private int _heroFuhuoCount;	
	/**
	 * Setting this after construction changes only later reads: the continue and billing handlers
	 * and updateBtnContinueByCall. It does not change the layout already built.
	 */
	public int getHeroFuhuoCount(){
		return _heroFuhuoCount;
	}
	public void setHeroFuhuoCount(int heroFuhuoCount){
		_heroFuhuoCount = heroFuhuoCount;
	}
	///////////////////////////////////////////////////////////////
	
	@Override
	protected void setBackgroundBox(final String filePath){
		
	
		// The box is sized from an 819x717 design rectangle times the device factors. With
		// big2ScaleX 1.5, the width is 1228.5.
		backgroundBox = CCSprite.sprite("point.png",CGRect.make(0, 0, 819*DeviceManager.big2ScaleX, 717*DeviceManager.big2ScaleY));
		
		CGSize contentSize = CGSize.make(819*DeviceManager.big2ScaleX, 717*DeviceManager.big2ScaleY);
		backgroundBox.setContentSize(contentSize);

		// The box starts at scale 0, so it stays invisible until something scales it up.
		backgroundBox.setScale(0f);
		addChild(backgroundBox, 1);
		// The dialog takes the box's size, so positioning with ANCHOR_MIDDLE centres the box.
		setContentSize(backgroundBox.getContentSize());
		
		//每个节点尺寸都基于大图计算
		setPositionWithCcso(CGPoint.ANCHOR_MIDDLE, DeviceManager._designResolutionSize,CGPoint.zero());
		
		//九宫格动态调节
		CCSprite bg_9sp = CCSprite.sprite(filePath);
		// This tag is what the scaling loop in createSelf checks to leave this sprite alone.
		bg_9sp.setTag(-39321);
		bg_9sp.setName("bg_9sp");
		backgroundBox.addChild(bg_9sp,0);
		bg_9sp.setAnchorPoint(0.5f, 0.5f);
		bg_9sp.setPositionWithCcso(CGPoint.zero());
		CGSize size=backgroundBox.getContentSize();
		CGSize imgSize=bg_9sp.getContentSize();
		// The image is stretched to fill the box exactly. For example, a box 1228.5 wide over an
		// image 400 wide gives sx of about 3.07.
		float sx=size.width/imgSize.width;//顶层缩放因子
		float sy=size.height/imgSize.height;//顶层缩放因子
		bg_9sp.setScaleX(sx);
		bg_9sp.setScaleY(sy);
	}

	//标题
	CCNode setTitle() {

		CCSprite title = spriteByFrame("reviveTips1.png");
		title.setName("title");
		// In the 819x717 design box, x 409 is about the horizontal centre.
		title.setPosition(DeviceManager.ccpByBig(409.0f,(516.85f)));
		
		
		return title;
	}

	String word;
	CCLabel payDesc;
	CCNode setTipPP() {
		
		CCBaseActivity.getActivity();
		// Channel "1" shows "10元/月" at opacity 25. Any other channel shows "2元" at full opacity
		// 255.
		if(channel.equals("1")){
			word="10元/月";
		}else{
			word="2元";
		}
		
		
		payDesc = CCLabel.makeLabel(word, "", 35f);
		payDesc.setUserData(0);
		payDesc.setName("payDesc");
		if(channel.equals("1")){
			payDesc.setOpacity(25);
		}else{
			payDesc.setOpacity(255);
		}
		
		// This position is raw and does not pass through ccpByBig like the other nodes.
		payDesc.setPosition(154,14);
		
		payDesc.setVisible(true);
		
		
		return payDesc;
		
	}

	
	
		CCMenuItem setBtnContinue() {

			CCMenuItemSprite btnContinue = CCMenuItemSprite.item("btnbg1.png","",this, "btnContinueWithCallback");
			btnContinue.setName("btnContinue");
			btnContinue.setPosition(DeviceManager.ccpByBig(409.0f,235.67f));
			btnContinue.setPlaySoundEffect(R.raw.button_click);
			
			//提示主复活.
			UserData uData = UserData.sharedData();
			int dataItemCount=uData.getFuhuoItemCount();//复活次数
			int heroItemCount=getHeroFuhuoCount();//主复活次数
			// The total is computed during construction, so the hero part is 0 at this point.
			int count=dataItemCount+heroItemCount;
			Log.d("fuhuocishu", "復活次數:"+count);
			
			{
				// With items held, the icon sits left at x -78 and "x" plus a number show the
				// count. With none, a purchase caption is centred and the "x" and number are
				// hidden. Both branches add a child named jxNumlas, which updateBtnContinue
				// requires.
				if(count>0){
					CCSprite jxIcon = spriteByFrame("proptips3.png");
					btnContinue.addChild(jxIcon, 1, "jxIcon");
					jxIcon.setPositionWithCcso(CGPoint.ccp(-78.0f,0.0f));
	
					CCSprite numx = spriteByFrame("number_x.png");
					btnContinue.addChild(numx, 1, "numx");
					numx.setPositionWithCcso(CGPoint.ccp(27.0f, -1.0f));
					
					
					// The atlas uses 24x32 glyph cells starting at '0', so each digit picks its
					// own cell in labelatlasimg.png.
					CCLabelAtlas jxNumlas = CCLabelAtlas.label("", "labelatlasimg.png", 24, 32, '0');
					btnContinue.addChild(jxNumlas, 1, "jxNumlas");
					updateBtnContinue(btnContinue);
				}else{
					
					//购买
					CCSprite jxIcon;
					if(channel.equals("1")){
						jxIcon = spriteByFrame("text_lingqu.png");
						btnContinue.addChild(jxIcon, 1, "jxIcon");
					}else{
						jxIcon = spriteByFrame("text_haode.png");
						btnContinue.addChild(jxIcon, 1, "jxIcon");
					}
	
					jxIcon.setPositionWithCcso(CGPoint.ccp(1.0f,0.0f));
					
					CCSprite numx = spriteByFrame("number_x.png");
					btnContinue.addChild(numx, 1, "numx");
					numx.setPositionWithCcso(CGPoint.ccp(27.0f, -1.0f));
					numx.setVisible(false);
					
					
					CCLabelAtlas jxNumlas = CCLabelAtlas.label("", "labelatlasimg.png", 24, 32, '0');
					btnContinue.addChild(jxNumlas, 1, "jxNumlas");
					jxNumlas.setVisible(false);
					
					updateBtnContinue(btnContinue);
					
				}
			}
			
			return btnContinue;
		}
		
		
		CCMenuItem setBtnG() {
			
			CCBaseActivity.getActivity();
			// This button uses the continue callback, not the close callback.
			CCMenuItemSprite btng = CCMenuItemSprite.item("fuckg.png","",this, "btnContinueWithCallback");
			btng.setName("btng");
			btng.setPosition(DeviceManager.ccpByBig(761.61f, 651.55f));
			btng.setOpacity(140);
			btng.setPlaySoundEffect(R.raw.button_click);
			CGSize size = btng.getContentSize();
			// The hit size is 2.25 times the content size in each direction. For example, 40x40
			// becomes 90x90.
			btng.setByChangeBoundingBoxWithSize(CGSize.make(size.width*2.25f, size.height*2.25f));

			return btng;
		}
		
		
		CCMenuItem setBtnClose() {

			CCBaseActivity.getActivity();
			CCMenuItemSprite btnClose = CCMenuItemSprite.item("P9joDLXA.png","",this, "btnCloseWithCallback");
			btnClose.setName("btnClose");
			btnClose.setPosition(DeviceManager.ccpByBig(54.0f, 651.55f));
			btnClose.setOpacity(140);
			btnClose.setPlaySoundEffect(R.raw.button_click);

			return btnClose;
		}
		
		
		public void btnCloseWithCallback(Object obj) {
			// The cast expects the menu item that fired. A failure is logged and nothing closes.
			try {
				final CCMenuItemSprite target = (CCMenuItemSprite)obj;
				boolean targetVisible = target.getVisible();
				if(true) {
					
					
					onBtnCancelWithCallback(BtnTag_GameResume.Close);
				}
			}
			catch(Exception e) {
				CCGameLog.printStackTrace(e);
			}
		}
		
		
		public void onBtnCancelWithCallback(BtnTag_GameResume btnTag){
			// Touch is disabled before cancel so that a second tap cannot fire again while the
			// dialog closes. The tag is set first, so it is in place when cancel runs.
			setIsTouchEnabled(false);
			setBtnTag(btnTag);
			cancel();
		}
		
		///////////////////////////////////////////////////////////////
		public void btnContinueWithCallback(Object obj) {
			// Held items close the dialog as Resume right away. With none held, touch is disabled
			// and billing for point 6 starts.
			try {
				final CCMenuItemSprite target = (CCMenuItemSprite)obj;
				boolean targetVisible = target.getVisible();
				if(true) {
					
					UserData uData = UserData.sharedData();
					int itemCount = uData.getFuhuoItemCount()+getHeroFuhuoCount();	//复活材料持有
					if(itemCount>0){
						onBtnCancelWithCallback(BtnTag_GameResume.Resume);
					}else{
						setIsTouchEnabled(false);
						ThirdSdkDelegate _sdkDelegate = ThirdSdkDelegate.delegate();
						// The delegate receives this dialog, the tapped item and a fresh success
						// callback before the billing request is made.
						_sdkDelegate.ccWithItemSpriteCallBack(this, target, payFuhuoSuccessLglCallback());
						_sdkDelegate.notifyBilling2Pay(6,new ThirdSdkDelegate.BillingResultCallBack() {
							@Override
							public void onBillingSuccess() {
								try {
									//这里回调payFuhuoSuccessLglCallback()执行getItemCountWithPP()等.
									payFuhuoSuccessLglCallback().updateHandle();
								}
								catch(Exception e) {
									e.printStackTrace();
								}
							}
							@Override
							public void onBillingFailed() {
								try {
									System.out.println("PRICIING_POINT_05.onBillingFailed.........................................");
									// On failure, the item and the dialog's touch are re-enabled
									// so the player can try again.
									target.setIsEnabled(true);
									getThis().setIsTouchEnabled(true);
								}
								catch(Exception e) {
									CCGameLog.printStackTrace(e);
								}
							}
							@Override
							public void onBillingCancel() {
								System.out.println("PRICIING_POINT_05.onBillingCancel.........................................");
							}
						});
					}
				}
			}
			catch(Exception e) {
				CCGameLog.printStackTrace(e);
			}
		}

		/**
		 * Inside the anonymous billing callback, this refers to the callback, so getThis reaches
		 * the dialog.
		 */
		public GameResumeDialog getThis(){
			return this;
		}
		
		
		//付费成功.
		LogicalHandleCallBack payFuhuoSuccessLglCallback() {
			// Each call returns a new callback object. Its updateHandle runs after a successful
			// payment.
			return new LogicalHandleCallBack() {
				@Override
				public void updateHandle() {
					// 6 matches the price point passed to notifyBilling2Pay.
					int pp = 6;	//复活道具
					int itemCount = ThirdSdkDelegate.getItemCountWithPP(pp);
					UserData uData = UserData.sharedData();
					// The count from the delegate replaces the stored count before the button
					// label is refreshed, so the label shows the new value.
					uData.updateFuhuoItemCount(itemCount);
					
					//更新复活次数.
					updateBtnContinueByCall();
					
					int count=uData.getFuhuoItemCount()+GameResumeDialog.this.getHeroFuhuoCount();
					// This lookup relies on the name "payDesc" given in setTipPP.
					CCNode payDesc=backgroundBox.getChildByName("payDesc");
					payDesc.setVisible(count<=0);
					
					//触发Dialog继续.
					onBtnCancelWithCallback(BtnTag_GameResume.Resume);
				}
			};
		}
		
		
		//更新复活次数.
		void updateBtnContinue(CCNode btnContinue){
			// Each call resets the number's scale, anchor and position, then writes the total. For
			// example, 2 stored plus 1 hero gives "3". The button must have a child named
			// jxNumlas, or the cast target is null.
			UserData uData = UserData.sharedData();
			CCLabelAtlas jxNumlas = (CCLabelAtlas)btnContinue.getChildByName("jxNumlas");
			jxNumlas.setScale(2.0f);
			jxNumlas.setAnchorPoint(CGPoint.ccp(0f, 0.5f));
			jxNumlas.setPositionWithCcso(CGPoint.ccp(42.0f, -1.0f));
			
			int dataItemCount=uData.getFuhuoItemCount();//复活次数
			int heroItemCount=getHeroFuhuoCount();//主复活次数
			int count=dataItemCount+heroItemCount;
			
			jxNumlas.setString(CCFormatter.format("%d", count));
			
		}
		//通过调用更新
		public void updateBtnContinueByCall(){
			// The button is found by the name "btnContinue" set in setBtnContinue.
			CCNode btnContinue=backgroundBox.getChildByName("btnContinue");
			updateBtnContinue(btnContinue);
			
		}
	
}
