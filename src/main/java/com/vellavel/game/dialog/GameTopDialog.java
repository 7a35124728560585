/*
 * Shows a paged ranking list in a dialog that is laid out at construction. When the start
 * animation callback runs, touch is disabled and the ranking for the player's server id is
 * requested through GameActivity. Success loads the JSON into topDataPanel and re-enables touch.
 * Failure shows a toast and closes the dialog. The arrow buttons step the panel back or forward
 * one page and hide themselves on the first or last page. Only the close and arrow buttons are
 * checked for touches.
 */
package com.vellavel.game.dialog;

import aj.dedg.gredfss.m4399.R;

import android.view.MotionEvent;

import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.database.UserData;
import com.vellavel.game.database.UserTopBean;
import com.vellavel.game.layer.base.CCGameDialog;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.DeviceManager;
import com.vellavel.game.util.LogicalHandleCallBack;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.json.JSONObject;

public class  GameTopDialog extends CCGameDialog {

	/**
	 * The returned dialog is already laid out, because the constructor runs onCreateCall.
	 */
	public static GameTopDialog ccDialog(final CCLayer caller){
		GameTopDialog dialog = new GameTopDialog(caller);
		return dialog;
	}

	protected GameTopDialog(final CCLayer caller){
		super(caller);
		onCreateCall();
	}

	///////////////////////////////////////////////////////////////
	@Override
	public void callback_selector_showStartAnimation() {
		// The base start animation runs first, then the ranking request starts.
		super.callback_selector_showStartAnimation();
		updateGameRanking();
	}
	
	public void updateGameRanking(){
		// Touch stays off until the success or failure callback runs.
		setIsTouchEnabled(false);
		UserData uData = UserData.sharedData();
		UserTopBean uTopBean = uData.getSelfTopBean();
		GameActivity.updateGameRanking(uTopBean.getServerId(), new LogicalHandleCallBack() {
			@Override
			public void updateHandleObject(Object target, Object ...data) {
				// The first data argument is taken to be the ranking JSON object.
				JSONObject jsonObj = (JSONObject)data[0];
				topDataPanel.updateTopListView(jsonObj);
				// The left arrow hides on page 1 and the right arrow on the last page. With
				// pageShowNum 1 of pageMaxNum 1, both hide.
				btnPageLeft.setVisible(topDataPanel.pageShowNum!=1);
				btnPageRight.setVisible(topDataPanel.pageShowNum!=topDataPanel.pageMaxNum);
				setIsTouchEnabled(true);
			}
		}, new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				// On a network failure, a toast is shown and the dialog closes without touch being
				// re-enabled.
				setIsTouchEnabled(false);
				notifyToast("连接异常,请检查网络或重新连接");
				cancel();
			}
		});
	}

	
	
	
	/////////////////////////////////////////////////////////////////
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

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	private CCMenuItemSprite btnClose;
	/**
	 * These buttons are kept as fields because the touch handlers and page callbacks use them
	 * directly.
	 */
	private CCMenuItemSprite btnPageLeft;
	private CCMenuItemSprite btnPageRight;
	@Override
	protected void createSelf() {
		
		setBackgroundBox("listbg.png");//此行必调
		
		btnClose = setBtnClose();
		btnPageLeft = setBtnPageLeft();
		btnPageRight = setBtnPageRight();
		
		// This must come after the arrow buttons exist, because it sets their visibility.
		setTopDataPanel();

		// At z 10 the panel sits below the buttons at z 100.
		backgroundBox.addChild(topDataPanel, 10);
		backgroundBox.addChild(btnClose, 100);
		backgroundBox.addChild(btnPageLeft, 100);
		backgroundBox.addChild(btnPageRight, 100);
		
		
	}

	@Override
	protected void sortChildren() {
		
	}
/////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if(true){
			try {
				// Only these three items are hit-tested. The list panel's children are not passed
				// here.
				ccTouchedTargetMenuItems(event, btnClose,btnPageLeft,btnPageRight);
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
				ccTouchedTargetMenuItems(event, btnClose,btnPageLeft,btnPageRight);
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
				ccTouchedTargetMenuItems(event, btnClose,btnPageLeft,btnPageRight);
			}
			catch(Exception e) {
				CCGameLog.printStackTrace(e);
			}
		}
		return super.ccTouchesEnded(event);
	}
	
	//////////////////////////////////////////////////////////

	
	
	@Override
	protected void setBackgroundBox(final String filePath){
		//背景图
		backgroundBox = CCSprite.sprite(filePath);
		// The box starts at scale 0 and stays invisible until something scales it up.
		backgroundBox.setScale(0f);
		addChild(backgroundBox, 1);
		// The dialog takes the size of the unscaled background image.
		setContentSize(backgroundBox.getContentSize());
		
		//每个节点尺寸都基于大图计算
		setPositionWithCcso(CGPoint.ANCHOR_MIDDLE, DeviceManager._designResolutionSize,DeviceManager.ccpByBig(-0.0f, -417.5f));
				
	}
	
	private CCTopDataPanel topDataPanel;
	private void setTopDataPanel(){
		// The panel is built with this dialog before any ranking data arrives. Its page numbers
		// set the first arrow visibility.
		topDataPanel = CCTopDataPanel.ccPanel(this);
		btnPageLeft.setVisible(topDataPanel.pageShowNum!=1);
		btnPageRight.setVisible(topDataPanel.pageShowNum!=topDataPanel.pageMaxNum);
	}

	
	CCMenuItemSprite setBtnClose() {
		CCMenuItemSprite btnClose = CCMenuItemSprite.item("rank_close.png","",this, "btnCloseWithCallback");
		btnClose.setName("btnClose");
		// This is a raw point in background-image coordinates, not passed through ccpByBig.
		btnClose.setPosition(CGPoint.ccp(410.0f, 409.0f));
		btnClose.setPlaySoundEffect(R.raw.button_click);

		return btnClose;
	}
	public void btnCloseWithCallback(Object obj) {
		try {
			final CCMenuItemSprite target = (CCMenuItemSprite)obj;
			boolean targetVisible = target.getVisible();
			if(true){
				// Touch is disabled before cancel so no further tap is handled during closing.
				setIsTouchEnabled(false);
				cancel();
			}
		}
		catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	
	CCMenuItemSprite setBtnPageLeft() {
		CCMenuItemSprite btn = CCMenuItemSprite.item("arrow_left.png","",this, "btnPageLeftWithCallback");
		btn.setName("btnPageLeft");
		btn.setPosition(CGPoint.ccp(179.0f, 30.0f));
		btn.setPlaySoundEffect(R.raw.button_click);
		return btn;
	}
	public void btnPageLeftWithCallback(Object obj) {
		try {
			final CCMenuItemSprite target = (CCMenuItemSprite)obj;
			boolean targetVisible = target.getVisible();
			if(true){
				// Touch is off while the panel changes page, then the arrows are refreshed for the
				// new page and touch is re-enabled.
				setIsTouchEnabled(false);
				topDataPanel.updateByPage(-1);
				btnPageLeft.setVisible(topDataPanel.pageShowNum!=1);
				btnPageRight.setVisible(topDataPanel.pageShowNum!=topDataPanel.pageMaxNum);
				setIsTouchEnabled(true);
			}
		}
		catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	
	CCMenuItemSprite setBtnPageRight() {
		CCMenuItemSprite btn = CCMenuItemSprite.item("arrow_right.png","",this, "btnPageRightWithCallback");
		btn.setName("btnPageRight");
		btn.setPosition(CGPoint.ccp(239.0f, 30.0f));
		btn.setPlaySoundEffect(R.raw.button_click);
		return btn;
	}
	public void btnPageRightWithCallback(Object obj) {
		try {
			final CCMenuItemSprite target = (CCMenuItemSprite)obj;
			boolean targetVisible = target.getVisible();
			if(true){
				setIsTouchEnabled(false);
				// This steps forward one page. The arrow visibility is then recomputed from the
				// panel's page numbers.
				topDataPanel.updateByPage(1);
				btnPageLeft.setVisible(topDataPanel.pageShowNum!=1);
				btnPageRight.setVisible(topDataPanel.pageShowNum!=topDataPanel.pageMaxNum);
				setIsTouchEnabled(true);
			}
		}
		catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
}
