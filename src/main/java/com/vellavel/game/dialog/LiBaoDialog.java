/*
 * Builds a modal gift-pack purchase dialog on a cocos2d sprite background: ccDialog constructs it
 * and runs onCreateCall, which lays out the title, price label, get button and close button inside
 * backgroundBox. Touches are forwarded to backgroundBox's children, so the menu items fire their
 * named callbacks. The get button starts billing item 7 through ThirdSdkDelegate. Success unlocks
 * heroes 2 and 3, adds items and closes with tag BuyOk, while failure or cancel re-enables touch.
 * The close button closes with tag Close, which callers read through getBtnTag.
 */
package com.vellavel.game.dialog;

import aj.dedg.gredfss.m4399.R;

import android.view.MotionEvent;

import com.vellavel.game.activity.base.CCBaseActivity;
import com.vellavel.game.database.UserData;
import com.vellavel.game.layer.base.CCGameDialog;
import com.vellavel.game.sdk.platform.ThirdSdkDelegate;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.DeviceManager;
import com.f2bt8BB9.h7cE03DH.Ik3AY41oj;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class LiBaoDialog extends CCGameDialog
{
	CCLabel	payDesc;
	String	word;
	/**
	 * Read once per instance at construction; the value "1" switches both the price label opacity
	 * and the get button image.
	 */
	public String	channel	= Ik3AY41oj.getChannel();

	/**
	 * Factory that builds the dialog and runs onCreateCall so its children exist before it is
	 * returned.
	 */
	public static LiBaoDialog ccDialog(CCLayer caller)
	{
		LiBaoDialog dialog = new LiBaoDialog(caller);
		dialog.onCreateCall();
		return dialog;
	}

	protected LiBaoDialog(CCLayer caller)
	{
		super(caller);
	}

	@Override
	protected void onCreateCall()
	{
		createSelf();
		sortChildren();
	}

	@Override
	protected void createSelf()
	{
		// Must run first: every later addChild goes onto the backgroundBox this creates.
		setBackgroundBox("FloorBg.png");
		CCNode title = setTitle();
		CCNode payDesc = setPayDesc();
		CCNode btnOk = setBtnGet();
		CCNode btng = setBtnG();
		CCNode btnClose = setBtnClose();
		// Z-orders: title at 1, buttons at 2, price label at 3 so it draws above everything else.
		backgroundBox.addChild(title, 1);
		backgroundBox.addChild(btnOk, 2);
		backgroundBox.addChild(btng, 2);
		backgroundBox.addChild(btnClose, 2);
		backgroundBox.addChild(payDesc, 3);
		btng.setScale(0.5f);
		btnClose.setScale(0.5f);
		// The switch on the constant 1 always takes case 1, so the G button is never shown and the
		// close button ends up at (205, 283) at half scale.
		switch (1)
		{
		case 1:
			// 隐藏大G按钮，关闭按钮移到它的位置
			CGPoint changePos=btng.getPosition();
			btng.setVisible(false);
			btnClose.setPosition(changePos);
			break;
		default:
			break;
		}
	}

	@Override
	protected void recycleSelf()
	{

	}

	@Override
	protected void addTexturesToCache()
	{

	}

	@Override
	protected void sortChildren()
	{
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		// Each touch phase hands the event to backgroundBox's children before the base class sees
		// it; an exception there is only logged, so the base handler still runs.
		try
		{
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}

		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event)
	{
		try
		{
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}

		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event)
	{
		try
		{
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}

		return super.ccTouchesEnded(event);
	}

	public CCSprite getBackgroundBox()
	{
		return backgroundBox;
	}

	@Override
	protected void setBackgroundBox(String filePath)
	{
		// Only the 229 x 310 region at the image's origin is used; child positions below are in
		// this box's coordinates, so x 114 is near its horizontal centre.
		backgroundBox = CCSprite.sprite(filePath, CGRect.make(0, 0, 229f, 310f));
		// 0.85 * 255 = 216.75, truncated to opacity 216.
		backgroundBox.setOpacity((int) (0.85f * 255));
		// Starts at scale 0; this class never scales it up itself.
		backgroundBox.setScale(0.0f);
		setPositionWithCcso(CGPoint.ANCHOR_MIDDLE, DeviceManager._designResolutionSize, CGPoint.zero());
		addChild(backgroundBox, 1);
		setContentSize(backgroundBox.getContentSize());
	}

	CCNode setTitle()
	{
		CCSprite title = CCSprite.sprite("LiBao_img.png");
		title.setName("title");
		title.setPosition(114f, 162f);
		return title;
	}

	CCNode setPayDesc()
	{
		CCBaseActivity activity = CCBaseActivity.getActivity();
		// Kept in the word field as well as shown in the label.
		word = "20元";
		payDesc = CCLabel.makeLabel(word, "", 16);// 默认20元
		payDesc.setUserData(0);
		payDesc.setName("payDesc");
		// Channel "1" draws the label at opacity 25 of 255; every other channel at 250.
		if (channel.equals("1"))
		{
			payDesc.setOpacity(25);
		}
		else
		{
			payDesc.setOpacity(250);
		}
		// (114, 14) sits horizontally centred near the bottom edge of the box.
		payDesc.setPosition(114f, 14f);
		payDesc.setVisible(true);
		return payDesc;
	}

	CCNode setBtnGet()
	{

		CCMenuItemSprite btnGet;
		if (channel.equals("1"))
		{
			// Both branches bind the same callback by its method name, so renaming
			// btnGetWithCallback breaks the button.
			btnGet = CCMenuItemSprite.item("text_lingqu.png", "", this, "btnGetWithCallback");
		}
		else
		{
			btnGet = CCMenuItemSprite.item("LiBao_btn_get.png", "", this, "btnGetWithCallback");
		}
		btnGet.setName("btnGet");
		btnGet.setPosition(124f, 198f);
		btnGet.setPlaySoundEffect(R.raw.button_click);
		btnGet.setAnimPressMode(false);
		// timeScale 0.6 makes each scale step 0.06 s, and sizeScale 0.9 turns the 1.2 peak into
		// 1.08.
		runAnimWithTargetBtn(btnGet, 0.6f, 0.9f);
		return btnGet;
	}

	CCNode setBtnG()
	{
		CCBaseActivity activity = CCBaseActivity.getActivity();
		String btnG = "fuckg.png";
		// Also bound to btnGetWithCallback, so tapping it starts the same billing as the get
		// button.
		CCMenuItemSprite btn_g = CCMenuItemSprite.item(btnG, "", this, "btnGetWithCallback");
		btn_g.setName("btng");
		btn_g.setPosition(205f, 283f);
		// 0.55 * 255 = 140.25, truncated to 140.
		btn_g.setOpacity((int) (0.55f * 255));
		btn_g.setPlaySoundEffect(R.raw.button_click);
		CGSize size = btn_g.getContentSize();
		// Enlarges the touch area to 2.25 times the sprite on each axis; a 20 x 20 image gets a 45
		// x 45 hit box.
		btn_g.setByChangeBoundingBoxWithSize(CGSize.make(2.25f * size.width, 2.25f * size.height));
		return btn_g;
	}

	/**
	 * Null until a callback sets it to BuyOk or Close; UnKnow is never assigned here.
	 */
	BtnTag_LiBao	_btnTag;

	public BtnTag_LiBao getBtnTag()
	{
		return _btnTag;
	}

	public void setBtnTag(BtnTag_LiBao btnTag)
	{
		this._btnTag = btnTag;
	}

	public void btnGetWithCallback(Object obj)
	{
		try
		{
			// A non-menu-item argument throws ClassCastException, which the catch below logs.
			CCMenuItemSprite target = (CCMenuItemSprite) obj;

			target.getVisible();

			// Stops repeated taps from starting a second billing while one is pending; only
			// onBillingFailed, also reached through onBillingCancel, turns touch back on.
			setIsTouchEnabled(false);

			int payId = 7;

			// 成功后解锁英雄2、3，并各加5个道具
			ThirdSdkDelegate.BillingResultCallBack billingResultCallBack = new ThirdSdkDelegate.BillingResultCallBack()
			{
				@Override
				public void onBillingSuccess()
				{
					UserData uData = UserData.sharedData();
					uData.saveHoldByHeroIndex(2, true);
					uData.saveHoldByHeroIndex(3, true);
					// 保存道具数量
					uData.updateHelplineItemCount(5);
					uData.updateFuhuoItemCount(5);
					// The tag is set before cancel so it is already BuyOk when the dialog closes.
					setBtnTag(BtnTag_LiBao.BuyOk);
					LiBaoDialog.this.cancel();
				}

				@Override
				public void onBillingFailed()
				{
					setIsTouchEnabled(true);
				}

				@Override
				public void onBillingCancel()
				{
					onBillingFailed();
				}
			};

			// The result arrives through the callback; until then the dialog stays open with touch
			// disabled.
			ThirdSdkDelegate.delegate().notifyBilling2Pay(payId, billingResultCallBack);
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}

	CCNode setBtnClose()
	{
		CCBaseActivity activity = CCBaseActivity.getActivity();
		String btnClose = "P9joDLXA.png";
		CCMenuItemSprite item = CCMenuItemSprite.item(btnClose, "", this, "btnCloseWithCallback");
		item.setName("btnClose");
		// Initial position only; createSelf moves it to the hidden G button's spot.
		item.setPosition(25f, 284f);
		item.setOpacity((int) (0.55f * 255));
		item.setPlaySoundEffect(R.raw.button_click);
		return item;
	}

	public void btnCloseWithCallback(Object obj)
	{
		try
		{
			CCMenuItemSprite target = (CCMenuItemSprite) obj;

			target.getVisible();

			// Touch is disabled and the tag set before cancel, so further taps are ignored while
			// closing.
			setIsTouchEnabled(false);

			setBtnTag(BtnTag_LiBao.Close);

			cancel();
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	public void runAnimWithTargetBtn(CCMenuItemSprite btn, float timeScale, float sizeScale)
	{
		// Clearing first means calling again restarts the animation instead of stacking a second
		// one.
		btn.stopAllActions();
		if (btn.numberOfRunningActions() == 0)
		{
			// One cycle is a 1.2 s pause, then nine scale steps of 0.1 * timeScale each, a
			// squash-and-stretch wobble ending back at sizeScale; with timeScale 0.6 a cycle lasts
			// 1.2 + 9 * 0.06 = 1.74 s.
			CCSequence seque = CCSequence.actions(CCDelayTime.action(1.2f), CCScaleTo.action(0.1f * timeScale, 1.2f * sizeScale),
					CCScaleTo.action(0.1f * timeScale, 1.0f * sizeScale), CCScaleTo.action(0.1f * timeScale, 1.1f * sizeScale, 1.1f * sizeScale),
					CCScaleTo.action(0.1f * timeScale, 1.2f * sizeScale, 0.9f * sizeScale), CCScaleTo.action(0.1f * timeScale, 0.9f * sizeScale, 1.1f * sizeScale),
					CCScaleTo.action(0.1f * timeScale, 1.1f * sizeScale, 1.1f * sizeScale), CCScaleTo.action(0.1f * timeScale, 1.2f * sizeScale, 0.9f * sizeScale),
							CCScaleTo.action(0.1f * timeScale, 0.9f * sizeScale, 1.1f * sizeScale), CCScaleTo.action(0.1f * timeScale, 1.0f * sizeScale, 1.0f * sizeScale));
			// The easing warps time over the whole sequence rather than each step, and the repeat
			// restarts it until stopAllActions is called.
			CCEaseExponentialOut out = CCEaseExponentialOut.action(seque);
			btn.runAction(CCRepeatForever.action(out));
		}
	}
	/**
	 * Outcome of the dialog, read through getBtnTag.
	 */
	public static enum BtnTag_LiBao
	{
		UnKnow, Close,BuyOk
	}
}
