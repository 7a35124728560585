package com.vellavel.game.dialog;

import aj.dedg.gredfss.m4399.R;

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
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.CCFormatter;

public class GameBackDialog extends CCGameDialog{

	public String channel = Ik3AY41oj.getChannel();
	public static enum BtnTag_GameBack{
		UnKnow,
		Close,
		BuyOk,
	};
	
	public static GameBackDialog ccDialog(CCLayer caller){
		GameBackDialog dialog = new GameBackDialog(caller);
		return dialog;
	}
	
	protected GameBackDialog(CCLayer caller){
		super(caller);
		onCreateCall();
	}
	
	@Override
	protected void onCreateCall() {
		createSelf();
	}

	@Override
	protected void createSelf() {
		setBackgroundBox("propsBg1.png");
		CCNode payDescLabel = setPayDesc();
		CCNode itemNode = setItemNode();
		CCNode btnClose = setBtnClose();
		CCNode btnOk = setBtnOk();
		CCNode btng = setBtnG();
		backgroundBox.addChild(payDescLabel, 1);
		backgroundBox.addChild(itemNode,1);
		backgroundBox.addChild(btnClose,2);
		backgroundBox.addChild(btnOk,2);
		backgroundBox.addChild(btng, 2);
		List<CCNode> children  = backgroundBox.getChildren();
		for(CCNode child:children){
			// -39321 marks the stretched background sprite, which is already sized
			if(child.getTag() != -39321){
				float ssx = child.getScaleX();
				float ssy = child.getScaleY();
				// Only the close and G buttons skip the device scale here, because both get a
				// fixed scale of 0.5 right after the loop.
				if(!child.getName().equals(btnClose.getName()) && !child.getName().equals(btng.getName())){
					child.setScaleX(ssx * DeviceManager.big2ScaleX);
					child.setScaleY(ssy * DeviceManager.big2ScaleY);
				}
			}
		}
		btng.setScale(0.5f );
		btnClose.setScale(0.5f);
		// isG is fixed at 1, so the G button is always hidden and the close button takes its
		// top-right spot.
		int isG = 1;
		switch (isG) {
		case 1:
			// The position is read after both buttons were placed, so the close button moves from
			// x 58 to x 909 on the same row.
			CGPoint changePos = btng.getPosition();
			btng.setVisible(false);
			btnClose.setPosition(changePos);
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void recycleSelf() {
	}
	@Override
	protected void addTexturesToCache() {
	}
	@Override
	protected void sortChildren() {
		
	}
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		try {
			// Exceptions from child touch handling are logged so that super still gets the event.
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}
	
	/**上次点击的哪一个按钮*/
	BtnTag_GameBack _btnTag;
	
	public BtnTag_GameBack getBtnTag() {
		return _btnTag;
	}

	public void setBtnTag(BtnTag_GameBack btnTag) {
		this._btnTag = btnTag;
	}

	@Override
	protected void setBackgroundBox(String filePath) {
		
		backgroundBox = CCSprite.sprite("point.png", 
				CGRect.make(0, 0, 
						978*DeviceManager.big2ScaleX, 924*DeviceManager.big2ScaleY));

		// The box starts at scale 0, so nothing shows until its scale is raised.
		backgroundBox.setScale(0.0f);
		this.addChild(backgroundBox,1);
		/**设置对话框的位置和内容大小*/
		setContentSize(backgroundBox.getContentSize());
		setPositionWithCcso(CGPoint.ANCHOR_MIDDLE, DeviceManager. _designResolutionSize, CGPoint.zero());
	
		CCSprite bg_9sp = CCSprite.sprite(filePath);
		bg_9sp.setTag(-39321);
		bg_9sp.setName("bg_9sp");
		backgroundBox.addChild(bg_9sp,0);
		bg_9sp.setAnchorPoint(0.5f, 0.5f);
		bg_9sp.setPositionWithCcso(CGPoint.zero());
		
		// The image is stretched to fill the box on each axis. For example, a 978x924 box over a
		// 489x462 image gives sx = 2 and sy = 2.
		CGSize size = backgroundBox.getContentSize();
		CGSize imgSize = bg_9sp.getContentSize();
		float sx = size.width/imgSize.width;
		float sy = size.height/imgSize.height;
		bg_9sp.setScaleX(sx);
		bg_9sp.setScaleY(sy);
		
	}
	CCLabel payDesc;
	String word;
	CCNode setPayDesc(){
		CCBaseActivity.getActivity();
		// Channel "1" shows the monthly price and makes the label faint with opacity 25.
		if(channel.equals("1")){
			word = "6元/月";
		}else{
			word = "2元";
		}
		payDesc = CCLabel.makeLabel(word, "", 42);
		payDesc.setName("payDesc");
		if(channel.equals("1")){
			payDesc.setOpacity(25);
		}else{
			payDesc.setOpacity(140);
		}
		payDesc.setPosition(200, 10);
		payDesc.setVisible(true);
	
		return payDesc;
	}
	
	/**
	 * Item 道具节点
	 */
	CCNode setItemNode() {

		
		CCSprite itemNode = CCSprite.sprite("point.png");
		itemNode.setName("itemNode");
		
		// These offsets are added after the device scale, so they stay 280 units at any screen
		// size.
		float byX = 280;
		float byY = 280;
		
		CCSprite itemIcon = spriteByFrame("propsDistance.png");
	
		itemNode.addChild(itemIcon, 1, "itemIcon");
		itemIcon.setScale(2f);
		itemIcon.setPosition(338.85f * DeviceManager.big2ScaleX+byX,
				530.3f *DeviceManager.big2ScaleY+byY);

		CCSprite numx = spriteByFrame("number_x.png");
		itemNode.addChild(numx, 1, "numx");
		numx.setScale(1.5f);
		numx.setPosition(575.21f *DeviceManager. big2ScaleX+byX,
				528.18f * DeviceManager.big2ScaleY+byY);

		// The atlas has 24x32 glyphs starting at '0', so only digit strings will draw.
		CCLabelAtlas numlas = CCLabelAtlas.label("", "labelatlasimg.png", 24, 32,'0');
		itemNode.addChild(numlas, 1, "numlas");
		numlas.setScale(2.25f);
		numlas.setAnchorPoint(0, 0);
		numlas.setPosition(621.94f *  DeviceManager.big2ScaleX+byX,
				484.06f * DeviceManager.big2ScaleY+byY);
		// pp 5 is the same number passed to notifyBilling2Pay, so the count shown matches what is
		// bought.
		int pp = 5;
		int itemCount = ThirdSdkDelegate.getItemCountWithPP(pp);
		numlas.setString(CCFormatter.format("%d", itemCount));

		return itemNode;
	}
	CCNode setTipPP() {
		CCSprite tipPP = spriteByFrame("pptip_line.png");
		tipPP.setName("tipPP");
		tipPP.setScale(1.25f);
		tipPP.setPosition(478f *  DeviceManager.big2ScaleX,
				15.61f * DeviceManager.big2ScaleY);
		tipPP.setOpacity(255);
		// The 1.25 scale set above is replaced here, so the final scale is 1.
		tipPP.setScale(1f);
		return tipPP;
	}
	
	/**
	 * Ok button : 发送指令
	 * 
	 * @return ccmenuitem sprite
	 */
	CCMenuItemSprite setBtnOk() {
		CCMenuItemSprite btnOk = CCMenuItemSprite.item("btnbg1.png", "",
				this, "btnOkWithCallback");
		btnOk.setName("btnOk");
		btnOk.setPosition(489 * DeviceManager.big2ScaleX, 222 * DeviceManager.big2ScaleY);
		btnOk.setPlaySoundEffect(R.raw.button_click);
		
		CCSprite okIcon;
		if(channel.equals("1")){
			okIcon = spriteByFrame("text_lingqu.png");
		}else{
			okIcon = spriteByFrame("proptips4.png");
		}
		btnOk.addChild(okIcon, 1, "okIcon");
		okIcon.setPositionWithCcso(CGPoint.zero());
		
		return btnOk;

	}
	
	
	public void btnOkWithCallback(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			// Touches are turned off before billing starts, so a second tap can't send a second
			// pay request.
			setIsTouchEnabled(false);
			ThirdSdkDelegate _sdkDelegate = ThirdSdkDelegate.delegate();
			ThirdSdkDelegate.BillingResultCallBack delegateCallBack = 
					_sdkDelegate.ccWithItemSpriteCallBack(this,target,payItemSuccessLglCallback());
			
			// Billing answers through delegateCallBack. On success the count is read again and the
			// dialog closes with BuyOk.
			_sdkDelegate.notifyBilling2Pay(5, delegateCallBack);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		
	}
	LogicalHandleCallBack payItemSuccessLglCallback(){
		
		return new LogicalHandleCallBack() {

			@Override
			public void updateHandle() {
				// The count is read again after payment, so the stored count includes the item
				// just bought.
				int pp = 5;
				int itemCount = ThirdSdkDelegate.getItemCountWithPP(pp);
				UserData uData = UserData.sharedData();
				uData.updateHelplineItemCount(itemCount);
				onBtnCancelWithCallback(BtnTag_GameBack.BuyOk);
			}
		};
	}
	
	CCMenuItemSprite setBtnG(){
		
		CCBaseActivity.getActivity();
		// The G button shares the OK callback, so tapping it also starts billing 5.
		CCMenuItemSprite btn_g = CCMenuItemSprite.item("fuckg.png", "",
				this, "btnOkWithCallback");
		btn_g.setName("btng");
		btn_g.setPosition(909 * DeviceManager.big2ScaleX, 851.52f * DeviceManager.big2ScaleY);
		CGSize size = btn_g.getContentSize();
		// This widens the hit area to 2.25 times the image. For example, 40x40 becomes 90x90.
		btn_g.setByChangeBoundingBoxWithSize(CGSize.make(size.width * 2.25f, size.height * 2.25f));
		btn_g.setOpacity(140);
		btn_g.setPlaySoundEffect(R.raw.button_click);
		
		return btn_g;
	}
	
	
	
	/**
	 * close button :
	 * 
	 * @return ccmenuitem sprite
	 */
	CCMenuItemSprite setBtnClose() {
		CCBaseActivity.getActivity();

		CCMenuItemSprite btnClose = CCMenuItemSprite.item("P9joDLXA.png", "",
				this, "btnCloseWithCallback");
		btnClose.setName("btnClose");
		btnClose.setPosition(58 * DeviceManager.big2ScaleX, 851.52f * DeviceManager.big2ScaleY);
		// 255 * 0.55 = 140.25, which the cast cuts to 140, the same as the G button.
		btnClose.setOpacity((int) (255 * 0.55f));
		
		btnClose.setPlaySoundEffect(R.raw.button_click);

		return btnClose;

	}
	
	/**
	 * Close callback
	 */
	public void btnCloseWithCallback(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			boolean visible = target.getVisible();
			onBtnCancelWithCallback(BtnTag_GameBack.Close);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		
	}
	
	/**
	 * 取消时的回调，记录所点的按钮，最后共同回归到cancel方法
	 * @param btnTag 取消按钮对象
	 */
	public void onBtnCancelWithCallback(BtnTag_GameBack btnTag) {
		// The tag is set before cancel(), so code run from cancel sees which button closed the
		// dialog.
		setIsTouchEnabled(false);
		setBtnTag(btnTag);
		cancel();
	}
	
}
