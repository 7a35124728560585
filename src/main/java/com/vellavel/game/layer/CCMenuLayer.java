/*
 * Builds and runs the game's main menu as a single shared layer: `ccLayer` creates it on demand
 * and `onExitFinishCall` drops it, so the next call builds a fresh one. `createSelf` places the
 * background, title, side buttons, four hidden mode buttons and four hero stages, using sprite
 * frames that `addTexturesToCache` registers. Touches are not routed by a menu node; each touch
 * phase passes `touchNodes` to `ccTouchedTargetMenuItms`, so only buttons registered in that list
 * respond. The start button reveals the mode buttons once the selected hero is owned. A mode
 * button then either enters play directly or goes through buy and gift dialogs, depending on
 * `_heroIndex`, `UserData` and the shared `GameConstant` flags. The switch button cycles
 * `_heroIndex` from 1 to 4 and slides the matching stages in and out.
 */
package com.vellavel.game.layer;

import aj.dedg.gredfss.m4399.R;

import android.view.MotionEvent;

import com.vellavel.game.actions.CCDepthFadeIn;
import com.vellavel.game.actions.CCLogicalCallBack;
import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.database.HeroAnimDataParser;
import com.vellavel.game.database.UserData;
import com.vellavel.game.database.UserTopBean;
import com.vellavel.game.dialog.CCPLacardDialog;
import com.vellavel.game.dialog.GameBackDialog;
import com.vellavel.game.dialog.GameBuyHeroDialog;
import com.vellavel.game.dialog.GameBuyHeroDialog.ShowLoc;
import com.vellavel.game.dialog.GameRegisterDialog;
import com.vellavel.game.dialog.GameTopDialog;
import com.vellavel.game.dialog.LiBaoDialog;
import com.vellavel.game.layer.CCGamePlayLayer.GameType;
import com.vellavel.game.layer.base.CCGameLayer;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.DeviceManager;
import com.vellavel.game.util.GameConstant;
import com.vellavel.game.util.LogicalHandleCallBack;
import com.f2bt8BB9.h7cE03DH.Ik3AY41oj;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.instant.CCPlace;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.CCFormatter;

public class CCMenuLayer extends CCGameLayer {

	/**
	 * The shared instance. It is set lazily by `ccLayer` and reset to null by `onExitFinishCall`.
	 */
	private static CCMenuLayer _layer = null;

	/**
	 * Returns the shared layer, building a new one whenever none exists, including after an exit
	 * has cleared it.
	 */
	public static CCMenuLayer ccLayer() {
		if (_layer == null) {
			_layer = new CCMenuLayer();
		}
		return _layer;
	}

	/**
	 * Returns the current instance without creating one, so it yields null before the first
	 * `ccLayer` call or after `onExitFinishCall`.
	 */
	public static CCMenuLayer ccSelf() {
		return _layer;
	}

	/**
	 * Keeps cached data when the layer goes away and picks the starting hero.
	 * `btnSwitchWithCallback` finds the on-screen stage as "stageWithHero" plus `_heroIndex`, and
	 * `createSelf` puts stageWithHero1 on-screen.
	 */
	private CCMenuLayer() {
		super();
		setPurgeCachedData(false);
		setHeroIndex(GameConstant.Hero_littleblack);
	}

	@Override
	protected void preloadSelf() {

	}

	@Override
	protected void createSelf() {
		CCSprite background = setBackground();
		CCNode gameTitle = setGameTitle();
		CCNode btnStart = setBtnStart();
		CCNode btnClose = setBtnClose();
		CCNode btnSound = setBtnSound();
		CCMenuItemSprite btnAbout = setBtnAbout();
		CCMenuItemSprite btnHelp = setBtnHelp();
		CCMenuItemSprite btnMoreGame = setBtnMoreGame();
		CCNode btnPtms = setBtnMsPutong();
		CCNode btnSzms = setBtnMsShanzhen();
		CCNode btnYlms = setBtnMsYouling();
		CCNode btnYzms = setBtnMsYouzou();
		CCNode btnRank = setBtnRank();

		CCNode btnLiBao = setBtnLiBao();

		// Only `CCMenuItem` nodes are kept. `btnAbout` is added further down, while `btnHelp` and
		// `btnMoreGame` are never added, so the touch handlers never route touches to them.
		addTouchNodes(btnStart, btnClose, btnSound, btnPtms, btnSzms, btnYlms, btnYzms, btnRank, btnLiBao);

		// Stage x is its bottom-centre, because the anchor is (0.5, 0). Stage 1 sits at 460
		// scaled, which is on-screen. Stages 2 to 4 sit one design-resolution width further right,
		// off-screen, waiting for the switch slide.
		CGPoint pos = CGPoint.ccp(460.0f * DeviceManager.big2ScaleX, 0.0f);
		CCNode stage1 = createStageWithHero(1, 0, "stageWithHero1", pos);

		pos = CGPoint.ccp(460 * DeviceManager.big2ScaleX + DeviceManager._designResolutionSize.width, 0.0f);
		CCNode stage2 = createStageWithHero(2, 1, "stageWithHero2", pos);

		pos = CGPoint.ccp(460 * DeviceManager.big2ScaleX + DeviceManager._designResolutionSize.width, 0.0f);
		CCNode stage3 = createStageWithHero(3, 1, "stageWithHero3", pos);

		pos = CGPoint.ccp(460 * DeviceManager.big2ScaleX + DeviceManager._designResolutionSize.width, 0.0f);
		CCNode stage4 = createStageWithHero(4, 1, "stageWithHero4", pos);

		// Z order from bottom to top: background 1, title 2, mode buttons 3, checkbox node 4,
		// stages 5, side buttons 6, start button 7.
		addChild(background, 1);
		addChild(gameTitle, 2);
		addChild(btnStart, 7);
		addChild(btnPtms, 3);
		addChild(btnSzms, 3);
		addChild(btnYlms, 3);
		addChild(btnYzms, 3);
		addChild(btnClose, 6);
		addChild(btnSound, 6);
		addChild(btnAbout, 6);
		addChild(btnHelp, 6);
		addChild(btnMoreGame, 6);
		addChild(btnRank, 6);
		addChild(btnLiBao, 6);
		addChild(stage1, 5);
		addChild(stage2, 5);
		addChild(stage3, 5);
		addChild(stage4, 5);

		// Each listed button is handed to this callback, which sets the click sound. The switch
		// buttons and the checkbox get their sound where they are built instead.
		callbackWithNodes(new LogicalHandleCallBack() {
			@Override
			public void updateHandleObject(Object aObj, Object... others) {
				CCMenuItemSprite menuItemBtn = (CCMenuItemSprite) aObj;
				if (menuItemBtn != null) {
					menuItemBtn.setPlaySoundEffect(R.raw.button_click);
				}
			}
		}, null, btnStart, btnClose, btnSound, btnAbout, btnHelp, btnMoreGame, btnPtms, btnSzms, btnYlms, btnYzms,
				btnRank, btnLiBao);
		// The checkbox node exists only under this condition. `btnStartWithCallback` checks the
		// same condition before it looks up "cxNode", so the two checks must stay in step.
		if (GameActivity.isDisplaySomeNodesWithSendQXTSMS()) {
			CCNode cxNode = setCheckBoxNode();
			addChild(cxNode, 4, "cxNode");
		}

		btnAbout.setVisible(true);

		btnHelp.setVisible(false);
		btnMoreGame.setVisible(false);

		if (true) {
			addTouchNodes(btnAbout);
		}
	}

	/**
	 * Empties the touch routing list. `onExitFinishCall` calls this before dropping the shared
	 * instance.
	 */
	@Override
	protected void recycleSelf() {
		touchNodes.clear();
	}

	@Override
	protected void sortChildren() {

	}

	/**
	 * The four "littleblack_N_sheet" sheets cover heroes 1 to 4. They supply the
	 * "littleblack_N_stand_00.png" frames that `createStageWithHero` uses. Both background sheets
	 * are loaded because `setBackground` picks one by channel.
	 */
	@Override
	protected void addTexturesToCache() {

		addSpriteFrames("GameMain_UI.plist");
		addSpriteFrames("FuckUI.plist");

		addSpriteFrames("KefuDialog_UI.plist");
		addSpriteFramesByJPG("background/bg2.plist");
		addSpriteFramesByJPG("background/bg1.plist");

		for (int i = 1; i <= 4; i++) {
			String name = CCFormatter.format("littleblack_%d_sheet.plist", i);
			addSpriteFrames(name);
		}
		HeroAnimDataParser parser = HeroAnimDataParser.getInstance();
		parser.addAnimData();

	}

	/**
	 * The placard dialog is shown at most once for as long as the static flag stays cleared. The
	 * flag is reset before the dialog shows, so later rebuilds of this layer skip it.
	 */
	@Override
	protected void onCreateFinishCall() {
		setIsTouchEnabled(true);
		if (GameConstant.CCPLacardDialog_ShowFirst) {
			GameConstant.CCPLacardDialog_ShowFirst = false;
			CCPLacardDialog.ccDialog(this).show();
		}
	}

	/**
	 * Clears the touch list and drops the singleton, so the next `ccLayer` call builds a new layer
	 * with new buttons.
	 */
	@Override
	protected void onExitFinishCall() {
		if (_layer != null) {
			_layer.recycleSelf();
			_layer = null;
		}
	}

	@Override
	public String getUserDoPathName() {
		return "主菜单";
	}

	/**
	 * Each touch phase goes to the manual routing over `touchNodes`. Exceptions are logged, so the
	 * base class handler still runs and its result is returned.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		try {
			ccTouchedTargetMenuItms(touchNodes, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			ccTouchedTargetMenuItms(touchNodes, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			ccTouchedTargetMenuItms(touchNodes, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}

	/**
	 * Buttons that receive touches through the handlers above. `addTouchNode` and `addTouchNodes`
	 * fill it, and `recycleSelf` empties it.
	 */
	List<CCMenuItem> touchNodes = new ArrayList<CCMenuItem>();

	/**
	 * The selected hero, numbered 1 to 4. It drives the ownership checks, the stage names in the
	 * switch slide, and the hero passed to the play layer.
	 */
	int _heroIndex;

	void setHeroIndex(int toIdx) {
		_heroIndex = toIdx;
	}

	/**
	 * Wraps to 1 whenever the sum passes 4; it does not take a remainder. For example, 2 plus 1
	 * gives 3, 4 plus 1 gives 1, and 3 plus 2 also gives 1.
	 */
	void switchHeroIndex(int byIdx) {
		_heroIndex = ((_heroIndex + byIdx) > 4) ? 1 : (_heroIndex + byIdx);
	}

	/**
	 * Nodes that are not menu items are silently ignored.
	 */
	void addTouchNode(CCNode node) {
		if (node instanceof CCMenuItem) {
			CCMenuItem item = (CCMenuItem) node;
			touchNodes.add(item);
		}
	}

	void addTouchNodes(CCNode... items) {
		for (CCNode ccNode : items) {
			if (ccNode instanceof CCMenuItem) {
				CCMenuItem item = (CCMenuItem) ccNode;
				touchNodes.add(item);
			}
		}
	}
	
	/**
	 * Read once when the layer is constructed. The value "1" selects the bg2 background and the
	 * alternating dialog path in `showBuyHelplineDialog(GameType)`.
	 */
	public String channel = Ik3AY41oj.getChannel();

	/**
	 * Picks the bg2 frame when the channel is "1" and the bg1 frame otherwise. Anchoring it
	 * bottom-left at the origin makes it cover the layer from its corner.
	 */
	CCSprite setBackground() {
		String bgf;
		CCSprite background;
		if(channel.equals("1")){
		bgf = "bg2_frame.jpg";
		background = spriteByFrame(bgf);
		}else{
		bgf = "bg1_frame.jpg";
		background = spriteByFrame(bgf);
		}
		System.out.println("7777777777777777"+channel);
		background.setName("background");
		background.setAnchorPoint(CGPoint.ANCHOR_BOTTOM_LEFT);
		background.setPosition(CGPoint.ZERO);
		return background;
	}

	CCNode setGameTitle() {
		CCSprite gameTitle = spriteByFrame("Main_title.png");
		gameTitle.setName("gameTitle");
		gameTitle.setPositionWithBigSize(540, 1739);
		return gameTitle;
	}

	CCNode setBtnStart() {
		String name1 = "Main_btn_start.png";
		String name2 = "";
		CCMenuItemSprite btnStart = CCMenuItemSprite.item(name1, name2, this, "btnStartWithCallback");

		btnStart.setName("btnStart");
		updateBtnStart(btnStart);
		return btnStart;
	}

	/**
	 * Sets the button at y 1080 (scaled), then loops forever: up to 1245 over 3 seconds, then back
	 * to 1080 over 3 seconds. That is a 165-unit bob. A null node is ignored.
	 */
	void updateBtnStart(CCNode btnStart) {
		if (btnStart != null) {
			CCMoveTo moveTo1 = CCMoveTo.action(3.0f,
					CGPoint.make(540.0f * DeviceManager.big2ScaleX, 1245.0f * DeviceManager.big2ScaleY));
			CCMoveTo moveTo2 = CCMoveTo.action(3.0f,
					CGPoint.make(540.0f * DeviceManager.big2ScaleX, 1080.0f * DeviceManager.big2ScaleY));
			CCSequence seque = CCSequence.actions(moveTo1, moveTo2);
			btnStart.setPosition(CGPoint.ccp(540.0f * DeviceManager.big2ScaleX, 1080.0f * DeviceManager.big2ScaleY));
			btnStart.runAction(CCRepeatForever.action(seque));
		}
	}

	/**
	 * When the checkbox is shown and its tick is visible, this first calls `sendQXTSMS`. If the
	 * hero is owned, it hides the start button and fades in the mode buttons. Otherwise it turns
	 * touch off and opens the buy dialog. After a BuyOk tag, ownership is checked again, and the
	 * same reveal runs only if `UserData` now holds the hero. The start button is fetched by name
	 * there because the dialog closes later.
	 */
	public void btnStartWithCallback(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			if (GameActivity.isDisplaySomeNodesWithSendQXTSMS()) {
				// If any of these lookups returns null, the exception is caught at the end. The
				// hero check and the reveal are then skipped for this press.
				CCNode cxNode = getChildByName("cxNode");
				CCNode box = cxNode.getChildByName("box");
				CCNode g = box.getChildByName("box_g");
				if (g.getVisible()) {
					GameActivity.sendQXTSMS();
				}
			}
			UserData uData = UserData.sharedData();
			System.out.println("sss="+uData.isHoldByHeroIndex(_heroIndex));
			if (uData.isHoldByHeroIndex(_heroIndex)) {
				target.stopAllActions();
				target.setVisible(false);
				updateFadeInWithMsBtns();
			} else {
				setIsTouchEnabled(false);
				showBuyHeroDialog(_heroIndex, new LogicalHandleCallBack() {
					@Override
					public void updateHandleObject(Object aObj, Object... others) {
						GameBuyHeroDialog dialog = (GameBuyHeroDialog) aObj;
						if (dialog.getBtnTag() == GameBuyHeroDialog.BtnTag_GameBuyHero.BuyOk) {
							UserData uData = UserData.sharedData();
							if (uData.isHoldByHeroIndex(_heroIndex)) {
								CCNode btnStart = getChildByName("btnStart");
								btnStart.stopAllActions();
								btnStart.setVisible(false);
								updateFadeInWithMsBtns();
							}
						}
					}
				});
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * Records the hero as owned and turns touch back on.
	 */
	public void saveHoldHeroLglCallback(int index) {
		UserData uData = UserData.sharedData();
		uData.saveHoldByHeroIndex(index, true);
		setIsTouchEnabled(true);
	}

	CCNode setBtnClose() {
		String name1 = "Main_btn_close_normal.png";
		String name2 = "Main_btn_close_selected.png";
		CCMenuItemSprite btnClose = CCMenuItemSprite.item(name1, name2, this, "btnCloseWithCallback");
		btnClose.setName("btnClose");
		btnClose.setPosition(CGPoint.ccp(990.33f * DeviceManager.big2ScaleX, 75.0f * DeviceManager.big2ScaleY));
		return btnClose;
	}

	/**
	 * Touch is turned off and message 0 is posted to the activity's `exitPage` handler; nothing
	 * here turns touch back on.
	 */
	public void btnCloseWithCallback(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			target.getVisible();

			setIsTouchEnabled(false);
			GameActivity.exitPage.sendEmptyMessage(0);

		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * The callback runs when the dialog is cancelled. `showBuyHelplineDialog(GameType)` uses it to
	 * enter play after the dialog closes.
	 */
	public void showLibaoDialog(LogicalHandleCallBack callback){
		LiBaoDialog dialog=LiBaoDialog.ccDialog(this);
		dialog.setName("LiBaoDialog");
		dialog.setCancelCallBack(callback);
		dialog.show();
	}
	/**
	 * The initial image comes from the saved music flag. The flag is also stored as the button's
	 * user data, so the callback can toggle it without reading `UserData`.
	 */
	CCNode setBtnSound() {
		UserData uData = UserData.sharedData();
		boolean soundFlag = uData.isGameMusicEnabled();
		String nameSndOn = "Main_btn_sound_open.png";
		String nameSndOff = "Main_btn_sound_close.png";
		CCMenuItemSprite btnSound = CCMenuItemSprite.item(soundFlag ? nameSndOn : nameSndOff, "", this,
				"btnSoundWithCallback");
		btnSound.setName("btnSound");
		btnSound.setUserData(soundFlag);
		btnSound.setPosition(993.33f * DeviceManager.big2ScaleX, 212 * DeviceManager.big2ScaleY);
		return btnSound;
	}

	/**
	 * Flips the stored flag and shows the opposite image. For example, a flag of true switches to
	 * the close image, saves false and stores false on the button. `playLayerMusic(true)` then
	 * runs under the new setting.
	 */
	public void btnSoundWithCallback(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			CCSprite normalSprite = (CCSprite) target.getNormalImage();
			CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
			boolean soundFlag = (Boolean) target.getUserData();
			normalSprite.setDisplayFrame(cache.getSpriteFrame(soundFlag ? "Main_btn_sound_close.png"
					: "Main_btn_sound_open.png"));
			target.setUserData(!soundFlag);
			UserData uData = UserData.sharedData();
			uData.saveGameMusicEnabled(!soundFlag);
			playLayerMusic(true);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	CCMenuItemSprite setBtnAbout() {
		String name1 = "Main_btn_about.png";
		String name2 = "";
		CCMenuItemSprite btnAbout = CCMenuItemSprite.item(name1, name2, this, "btnAboutWithCallback");
		btnAbout.setName("btnAbout");
		btnAbout.setPosition(714.0f * DeviceManager.big2ScaleX, 275.58f * DeviceManager.big2ScaleY);
		return btnAbout;
	}

	/**
	 * Touch is turned off before `MSG_WHAT_ABOUT` is posted to the activity; this method does not
	 * turn it back on.
	 */
	public void btnAboutWithCallback(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			target.getVisible();
			setIsTouchEnabled(false);
			GameActivity theApp = (GameActivity) CCDirector.theApp;
			theApp.sendEmptyMessage(GameConstant.MSG_WHAT_ABOUT);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	CCMenuItemSprite setBtnHelp() {
		String name1 = "Main_btn_help.png";
		String name2 = "";
		CCMenuItemSprite btnHelp = CCMenuItemSprite.item(name1, name2, this, "btnHelpWithCallback");
		btnHelp.setName("btnHelp");
		btnHelp.setPosition(714.0f * DeviceManager.big2ScaleX, 171.58f * DeviceManager.big2ScaleY);
		return btnHelp;
	}

	/**
	 * Same flow as About, but it posts `MSG_WHAT_HELP`.
	 */
	public void btnHelpWithCallback(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			target.getVisible();
			setIsTouchEnabled(false);
			GameActivity theApp = (GameActivity) CCDirector.theApp;
			theApp.sendEmptyMessage(GameConstant.MSG_WHAT_HELP);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	CCMenuItemSprite setBtnMoreGame() {
		String name1 = "Main_btn_more.png";
		String name2 = "";
		CCMenuItemSprite btnMoreGame = CCMenuItemSprite.item(name1, name2, this, "btnMoreGameWithCallback");
		btnMoreGame.setName("btnMoreGame");
		btnMoreGame.setPosition(772.0f * DeviceManager.big2ScaleX, 70.58f * DeviceManager.big2ScaleY);
		return btnMoreGame;
	}

	/**
	 * Unlike About and Help, this leaves touch enabled when it posts `MSG_WHAT_MORE`.
	 */
	public void btnMoreGameWithCallback(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			target.getVisible();
			GameActivity theApp = (GameActivity) CCDirector.theApp;
			theApp.sendEmptyMessage(GameConstant.MSG_WHAT_MORE);

		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * The mode buttons start hidden with opacity 0. `updateFadeInWithMsBtns` is what shows them,
	 * and it fades them in from that zero opacity. Their y positions run 1354, 1138, 915 and 699,
	 * from top to bottom.
	 */
	CCNode setBtnMsPutong() {
		CCMenuItemSprite btnPtms;
		String name1 = "Main_btn_ptms.png";
		String name2 = "";
		btnPtms = CCMenuItemSprite.item(name1, name2, this, "btnMsPutongWithCallback");
		btnPtms.setName("btnPtms");
		btnPtms.setPosition(536.97f * DeviceManager.big2ScaleX, 1354.06f * DeviceManager.big2ScaleY);
		btnPtms.setOpacity(0);
		btnPtms.setVisible(false);
		return btnPtms;
	}

	/**
	 * When `B_GAME_ShowAuto` is false, an owned hero enters Normal play directly. An unowned hero
	 * enters only after a BuyOk, and ownership is not checked again. When the flag is true, entry
	 * goes through `showBuyHelplineDialog`, and a purchase must also leave the hero owned. On
	 * channels other than "1", that method clears the flag, so later presses take the direct
	 * branch.
	 */
	public void btnMsPutongWithCallback(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			target.getVisible();
			
			UserData uData = UserData.sharedData();
			if (!GameConstant.B_GAME_ShowAuto) {
				if (!uData.isHoldByHeroIndex(_heroIndex)) {
					setIsTouchEnabled(false);
					showBuyHeroDialog(_heroIndex, new LogicalHandleCallBack() {
						@Override
						public void updateHandleObject(Object aObj, Object... others) {
							GameBuyHeroDialog dialog = (GameBuyHeroDialog) aObj;
							if (dialog.getBtnTag() == GameBuyHeroDialog.BtnTag_GameBuyHero.BuyOk) {
								callbackWithIntoGameByType(CCGamePlayLayer.GameType.Normal).updateHandle();
							}
						}
					});
				} else {
					callbackWithIntoGameByType(CCGamePlayLayer.GameType.Normal).updateHandle();
				}
			} else {
				if (uData.isHoldByHeroIndex(_heroIndex)) {
					CCGameLog.CCLOG("Test", "into game with ptms");
					showBuyHelplineDialog(GameType.Normal);
				} else {
					setIsTouchEnabled(false);
					showBuyHeroDialog(_heroIndex, new LogicalHandleCallBack() {
						@Override
						public void updateHandleObject(Object aObj, Object... others) {
							GameBuyHeroDialog dialog = (GameBuyHeroDialog) aObj;
							if (dialog.getBtnTag() == GameBuyHeroDialog.BtnTag_GameBuyHero.BuyOk) {
								UserData uData = UserData.sharedData();
								if (uData.isHoldByHeroIndex(_heroIndex)) {
									CCGameLog.CCLOG("Test", "into game with ptms");
									showBuyHelplineDialog(GameType.Normal);
								}
							}
						}
					});
				}
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * Same layout as the other mode buttons, one slot below Normal.
	 */
	CCNode setBtnMsShanzhen() {
		CCMenuItemSprite btnSzms;
		String name1 = "Main_btn_szms.png";
		String name2 = "";
		btnSzms = CCMenuItemSprite.item(name1, name2, this, "btnMsShanzhenWithCallback");
		btnSzms.setName("btnSzms");
		btnSzms.setPosition(536.97f * DeviceManager.big2ScaleX, 1138.06f * DeviceManager.big2ScaleY);
		btnSzms.setOpacity(0);
		btnSzms.setVisible(false);
		return btnSzms;
	}

	/**
	 * Same flow as `btnMsPutongWithCallback`, with `GameType.Mountain`.
	 */
	public void btnMsShanzhenWithCallback(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			target.getVisible();
			UserData uData = UserData.sharedData();
			if (!GameConstant.B_GAME_ShowAuto) {
				if (!uData.isHoldByHeroIndex(_heroIndex)) {
					setIsTouchEnabled(false);
					showBuyHeroDialog(_heroIndex, new LogicalHandleCallBack() {
						@Override
						public void updateHandleObject(Object aObj, Object... others) {
							GameBuyHeroDialog dialog = (GameBuyHeroDialog) aObj;
							if (dialog.getBtnTag() == GameBuyHeroDialog.BtnTag_GameBuyHero.BuyOk) {
								callbackWithIntoGameByType(CCGamePlayLayer.GameType.Mountain).updateHandle();
							}
						}
					});
				} else {
					callbackWithIntoGameByType(CCGamePlayLayer.GameType.Mountain).updateHandle();
				}
			} else {
				if (uData.isHoldByHeroIndex(_heroIndex)) {
					CCGameLog.CCLOG("Test", "into game with szms");
					showBuyHelplineDialog(GameType.Mountain);
				} else {
					setIsTouchEnabled(false);
					showBuyHeroDialog(_heroIndex, new LogicalHandleCallBack() {
						@Override
						public void updateHandleObject(Object aObj, Object... others) {
							GameBuyHeroDialog dialog = (GameBuyHeroDialog) aObj;
							if (dialog.getBtnTag() == GameBuyHeroDialog.BtnTag_GameBuyHero.BuyOk) {
								UserData uData = UserData.sharedData();
								if (uData.isHoldByHeroIndex(_heroIndex)) {
									CCGameLog.CCLOG("Test", "into game with szms");
									showBuyHelplineDialog(GameType.Mountain);
								}
							}
						}
					});
				}
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	CCNode setBtnMsYouling() {
		CCMenuItemSprite btnYlms;
		String name1 = "Main_btn_ylms.png";
		String name2 = "";
		btnYlms = CCMenuItemSprite.item(name1, name2, this, "btnMsYoulingWithCallback");
		btnYlms.setName("btnYlms");
		btnYlms.setPosition(536.97f * DeviceManager.big2ScaleX, 915.06f * DeviceManager.big2ScaleY);
		btnYlms.setOpacity(0);
		btnYlms.setVisible(false);
		return btnYlms;
	}

	/**
	 * Same flow as `btnMsPutongWithCallback`, with `GameType.Ghost`.
	 */
	public void btnMsYoulingWithCallback(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			target.getVisible();
			UserData uData = UserData.sharedData();
			if (!GameConstant.B_GAME_ShowAuto) {
				if (!uData.isHoldByHeroIndex(_heroIndex)) {
					setIsTouchEnabled(false);
					showBuyHeroDialog(_heroIndex, new LogicalHandleCallBack() {
						@Override
						public void updateHandleObject(Object aObj, Object... others) {
							GameBuyHeroDialog dialog = (GameBuyHeroDialog) aObj;
							if (dialog.getBtnTag() == GameBuyHeroDialog.BtnTag_GameBuyHero.BuyOk) {
								callbackWithIntoGameByType(CCGamePlayLayer.GameType.Ghost).updateHandle();
							}
						}
					});
				} else {
					callbackWithIntoGameByType(CCGamePlayLayer.GameType.Ghost).updateHandle();
				}
			} else {
				if (uData.isHoldByHeroIndex(_heroIndex)) {
					CCGameLog.CCLOG("Test", "into game with ylms");
					showBuyHelplineDialog(GameType.Ghost);
				} else {
					setIsTouchEnabled(false);
					showBuyHeroDialog(_heroIndex, new LogicalHandleCallBack() {
						@Override
						public void updateHandleObject(Object aObj, Object... others) {
							GameBuyHeroDialog dialog = (GameBuyHeroDialog) aObj;
							if (dialog.getBtnTag() == GameBuyHeroDialog.BtnTag_GameBuyHero.BuyOk) {
								UserData uData = UserData.sharedData();
								if (uData.isHoldByHeroIndex(_heroIndex)) {
									CCGameLog.CCLOG("Test", "into game with ylms");
									showBuyHelplineDialog(GameType.Ghost);
								}
							}
						}
					});
				}
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	CCNode setBtnMsYouzou() {
		CCMenuItemSprite btnYzms;
		String name1 = "Main_btn_yzms.png";
		String name2 = "";
		btnYzms = CCMenuItemSprite.item(name1, name2, this, "btnMsYouzouWithCallback");
		btnYzms.setName("btnYzms");
		btnYzms.setPosition(536.97f * DeviceManager.big2ScaleX, 699.06f * DeviceManager.big2ScaleY);
		btnYzms.setOpacity(0);
		btnYzms.setVisible(false);
		return btnYzms;
	}

	/**
	 * Same flow as `btnMsPutongWithCallback`, with `GameType.Walk`.
	 */
	public void btnMsYouzouWithCallback(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			target.getVisible();
			UserData uData = UserData.sharedData();
			if (!GameConstant.B_GAME_ShowAuto) {
				if (!uData.isHoldByHeroIndex(_heroIndex)) {
					setIsTouchEnabled(false);
					showBuyHeroDialog(_heroIndex, new LogicalHandleCallBack() {
						@Override
						public void updateHandleObject(Object aObj, Object... others) {
							GameBuyHeroDialog dialog = (GameBuyHeroDialog) aObj;
							if (dialog.getBtnTag() == GameBuyHeroDialog.BtnTag_GameBuyHero.BuyOk) {
								callbackWithIntoGameByType(CCGamePlayLayer.GameType.Walk).updateHandle();
							}
						}
					});
				} else {
					callbackWithIntoGameByType(CCGamePlayLayer.GameType.Walk).updateHandle();
				}
			} else {
				if (uData.isHoldByHeroIndex(_heroIndex)) {
					CCGameLog.CCLOG("Test", "into game with yzms");
					showBuyHelplineDialog(GameType.Walk);
				} else {
					setIsTouchEnabled(false);
					showBuyHeroDialog(_heroIndex, new LogicalHandleCallBack() {
						@Override
						public void updateHandleObject(Object aObj, Object... others) {
							GameBuyHeroDialog dialog = (GameBuyHeroDialog) aObj;
							if (dialog.getBtnTag() == GameBuyHeroDialog.BtnTag_GameBuyHero.BuyOk) {
								UserData uData = UserData.sharedData();
								if (uData.isHoldByHeroIndex(_heroIndex)) {
									CCGameLog.CCLOG("Test", "into game with yzms");
									showBuyHelplineDialog(GameType.Walk);
								}
							}
						}
					});
				}
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * Finds the four mode buttons by the names given in their setters, makes each one visible, and
	 * runs a 2.5 second depth fade-in with exponential-out easing. A missing name gives null and
	 * throws inside the caller's try block.
	 */
	void updateFadeInWithMsBtns() {
		List<CCNode> btnArray = new ArrayList<CCNode>();
		btnArray.add(getChildByName("btnPtms"));
		btnArray.add(getChildByName("btnSzms"));
		btnArray.add(getChildByName("btnYlms"));
		btnArray.add(getChildByName("btnYzms"));

		for (CCNode node : btnArray) {
			CCMenuItemSprite btn = (CCMenuItemSprite) node;
			btn.setVisible(true);
			CCDepthFadeIn actFadeIn = CCDepthFadeIn.action(2.5f);
			CCEaseExponentialOut easeAction = CCEaseExponentialOut.action(actFadeIn);
			btn.runAction(easeAction);
		}
	}

	/**
	 * `gameType` is captured when the callback is built, but `_heroIndex` is read only when it
	 * runs. Running it turns touch off, configures the shared play layer, and fades into that
	 * layer's scene.
	 */
	LogicalHandleCallBack callbackWithIntoGameByType(final CCGamePlayLayer.GameType gameType) {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				setIsTouchEnabled(false);
				CCGamePlayLayer layer = CCGamePlayLayer.ccLayer();
				layer.setGameType(gameType);
				layer.setWhatHero(_heroIndex);
				ccFadeTransitionToScene(layer);
			}
		};
	}

	/**
	 * Builds a floor sprite cropped to 270 by 371, scaled by the big2Scale factors, and anchors it
	 * bottom-centre at `position`. It holds its switch button and a standing hero. The hero's y
	 * equals the scaled stage height, so a `big2ScaleY` of 0.5 puts it at 185.5. The switch button
	 * is registered for touch here, because `createSelf` never lists it.
	 */
	CCNode createStageWithHero(int heroIndex, int stageIndex, String name, CGPoint position) {
		String stageFilename = "FloorBg.png";
		float stageWidth = 270.0f;
		float stageHeight = 371.0f;
		CGSize stageSize = CGSize.make(stageWidth * DeviceManager.big2ScaleX, stageHeight * DeviceManager.big2ScaleY);
		CCSprite stage = CCSprite.sprite(stageFilename, CGRect.make(0, 0, stageSize.width, stageSize.height));
		stage.setName(name);
		stage.setUserData(stageIndex);
		stage.setAnchorPoint(0.5f, 0);
		stage.setPosition(position);

		CCNode btnSwitch = setBtnSwitch(stage);

		addTouchNode(btnSwitch);

		// This frame must come from the "littleblack_N_sheet" loaded in `addTexturesToCache` for
		// the same N.
		String frameName = CCFormatter.format("littleblack_%d_stand_00.png", heroIndex);
		CCSprite hero = spriteByFrame(frameName);
		stage.addChild(hero, 1, "hero");
		hero.setScaleX(DeviceManager.big2ScaleX);
		hero.setScaleY(DeviceManager.big2ScaleY);
		hero.setAnchorPoint(0.5f, 0.0f);
		hero.setPositionWithCcso(0.0f, stageHeight * DeviceManager.big2ScaleY);
		HeroAnimDataParser.getInstance().playAnimWithStand(hero, heroIndex, 1.0f);
		return stage;
	}

	/**
	 * The button is a child of the stage, so it slides along with the stage. Its click sound is
	 * set here because it is not in `createSelf`'s sound list.
	 */
	CCNode setBtnSwitch(CCNode stage) {
		String name1 = "Main_btn_qiehuan.png";
		String name2 = "";
		CCMenuItemSprite btnSwitch = CCMenuItemSprite.item(name1, name2, this, "btnSwitchWithCallback");
		stage.addChild(btnSwitch, 1, "btnSwitch");
		btnSwitch.setPositionWithCcso(0.0f, 253.33f * DeviceManager.big2ScaleY);
		btnSwitch.setPlaySoundEffect(R.raw.button_click);
		return btnSwitch;
	}

	/**
	 * Turns touch off and advances `_heroIndex`, then slides the two stages named after the old
	 * and new index. For example, going from 4 to 1 moves stageWithHero4 out and brings
	 * stageWithHero1 in. The incoming stage's sequence ends with `ccControlTouchCallBackAn(true)`,
	 * which runs once its slide is done.
	 */
	public void btnSwitchWithCallback(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			target.getVisible();
			setIsTouchEnabled(false);

			int nowHeroIdx = _heroIndex;
			switchHeroIndex(1);
			int nextHeroIdx = _heroIndex;

			CCGameLog.CCLOG("Test", CCFormatter.format("nowHeroIdx is %d", nowHeroIdx));
			CCGameLog.CCLOG("Test", CCFormatter.format("nextHeroIdx is %d", nextHeroIdx));

			String nowName = CCFormatter.format("stageWithHero%d", nowHeroIdx);
			String nextName = CCFormatter.format("stageWithHero%d", nextHeroIdx);

			CCNode stageNow = getChildByName(nowName);
			CCNode stageNext = getChildByName(nextName);

			// slide the current stage out to the left, then park it off-screen on the right
			CCSequence sequeNow = CCSequence.actions(CCEaseExponentialOut.action(CCMoveTo.action(0.75f,
					CGPoint.ccp(460.0f * DeviceManager.big2ScaleX - DeviceManager._designResolutionSize.width, 0))),
					CCPlace.action(CGPoint.ccp(460 * DeviceManager.big2ScaleX
							+ DeviceManager._designResolutionSize.width, 0)));
			stageNow.runAction(sequeNow);

			// The move eases to the centre x. The `CCPlace` afterwards pins it exactly there, and
			// only then does the touch step run.
			CCSequence sequeNext = CCSequence.actions(CCEaseExponentialOut.action(CCMoveTo.action(0.75f,
					CGPoint.ccp(460.0f * DeviceManager.big2ScaleX, 0))), CCPlace.action(CGPoint.ccp(460.0f
					* DeviceManager.big2ScaleX, 0)), ccControlTouchCallBackAn(true));
			stageNext.runAction(sequeNext);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * Wraps the caller's callback so that cancelling first turns touch back on, then calls both
	 * `updateHandle` and `updateHandleObject` on it. Callers override whichever one they need. The
	 * handlers in this class cast `aObj` to `GameBuyHeroDialog` to read its button tag.
	 */
	void showBuyHeroDialog(final int heroIndex, final LogicalHandleCallBack callback) {
		GameBuyHeroDialog dialog = GameBuyHeroDialog.ccDialog(this, ShowLoc.loc_GameMenu, heroIndex);
		dialog.setCancelCallBack(new LogicalHandleCallBack() {
			@Override
			public void updateHandleObject(Object aObj, Object... others) {
				setIsTouchEnabled(true);
				callback.updateHandle();
				callback.updateHandleObject(aObj, others);
			}
		});
		dialog.show();
	}

	/**
	 * Picks the first unowned hero in the fixed order 3, 2, 4; hero 1 is not checked. For example,
	 * with hero 3 owned and hero 2 not, it picks 2. If all three are owned, touch comes back on.
	 * Otherwise a 1 second delay passes before the buy dialog opens.
	 */
	void autoCheckAndActivateByHero() {
		UserData uData = UserData.sharedData();
		int _buyHeroIndex = -1;
		if (uData.isHoldWithHero3() == false) {
			_buyHeroIndex = 3;
		} else if (uData.isHoldWithHero2() == false) {
			_buyHeroIndex = 2;
		} else if (uData.isHoldWithHero4() == false) {
			_buyHeroIndex = 4;
		}
		if (_buyHeroIndex == -1) {
			setIsTouchEnabled(true);
		} else {
			final int _index = _buyHeroIndex;
			LogicalHandleCallBack cb = new LogicalHandleCallBack() {
				@Override
				public void updateHandle() {
					showBuyHeroDialog(_index, controlTouchWithLglCallBack(true));
				}
			};
			runAction(CCSequence.actions(CCDelayTime.action(1.0f), CCLogicalCallBack.action(cb)));
		}
	}

	// on channel "1" alternates between the gift-pack dialog and the back dialog
	void showBuyHelplineDialog(GameType gameType) {
		// With no play-count limit the game starts at once. Only limited players go through the
		// dialogs below.
		UserData uData = UserData.sharedData();
		if(!uData.islimitPlayCount()){
			callbackWithIntoGameByType(gameType).updateHandle();
		}else{
		if(channel.equals("1")){	
			 // `Show_Dialog` is a shared static flag, so the alternation carries over between
			 // modes and across rebuilds of this layer. Either dialog enters the chosen mode
			 // through its cancel callback.
			 if (GameConstant.Show_Dialog) {
			 showLibaoDialog(callbackWithIntoGameByType(gameType));
			 GameConstant.Show_Dialog = false;
			 }else{
				 showBuyHelplineDialog(callbackWithIntoGameByType(gameType));
				 GameConstant.Show_Dialog = true ;
			 }
		}else
		{
			// On other channels the back dialog is created but hidden and not shown.
			// `B_GAME_ShowAuto` is cleared, so later mode presses skip this path, and play starts
			// immediately.
			GameBackDialog dialog = GameBackDialog.ccDialog(this);
			GameConstant.B_GAME_ShowAuto=false;
			dialog.setVisible(GameConstant.B_GAME_ShowAuto);
			callbackWithIntoGameByType(gameType).updateHandle();
			}
		 
		}
		 
	}
	/**
	 * Shows the back dialog under a name that can be looked up, and runs the callback when it is
	 * cancelled.
	 */
	void showBuyHelplineDialog(LogicalHandleCallBack callback) {
		GameBackDialog dialog = GameBackDialog.ccDialog(this);
		dialog.setName("GameBackDialog");
		dialog.setCancelCallBack(callback);
		dialog.show();
	}

	/**
	 * Builds the checkbox group at fixed, unscaled coordinates. The box sits left of the text:
	 * 403.5 minus 72.5 minus 12 gives x 319. Its tap area is 45 by 45. The tick starts visible, so
	 * the option starts checked. The whole group is hidden when `getSignWithSendQXTSMS` is true,
	 * but the box is still registered for touch. `btnStartWithCallback` reads only the tick's
	 * visibility.
	 */
	CCNode setCheckBoxNode() {
		CCSprite parent = CCSprite.sprite("point.png");
		CCSprite text = CCSprite.sprite("billing/text_send.png");
		text.setPosition(403.5f, 787.5f);

		String boxNorFile = "billing/check_box_send.png";

		final CCMenuItemSprite checkBox = CCMenuItemSprite.item(boxNorFile, "");
		checkBox.setPosition(text.getPositionX() - 72.5f - 12.0f, text.getPositionY());
		checkBox.setByChangeBoundingBoxWithSize(CGSize.make(45.0f, 45.0f));

		checkBox.setOnlySelected(true);

		checkBox.setSelectedCallback(new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				checkBoxWithCallback(checkBox);
			}
		});
		checkBox.setPlaySoundEffect(R.raw.button_click);
		CCSprite g = CCSprite.sprite("billing/g_send.png");

		checkBox.addChild(g, 1, "box_g");
		g.setVisible(true);
		g.setPositionWithCcso(CGPoint.ccp(1.0f, 0.0f));

		boolean bSendQXSMS = GameActivity.getSignWithSendQXTSMS();

		parent.addChild(checkBox, 1, "box");
		parent.addChild(text, 1, "text");

		parent.setVisible(!bSendQXSMS);

		addTouchNode(checkBox);

		return parent;
	}

	/**
	 * Each selection flips the tick's visibility. The tick is the only state
	 * `btnStartWithCallback` consults.
	 */
	public void checkBoxWithCallback(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			CCNode g = target.getChildByName("box_g");
			g.setVisible(!g.getVisible());
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * Placed in unscaled coordinates, unlike the side buttons, which are multiplied by the
	 * big2Scale factors.
	 */
	CCNode setBtnRank() {
		CCMenuItemSprite btnRank;
		String name1 = "btn_rank.png";
		String name2 = "";
		btnRank = CCMenuItemSprite.item(name1, name2, this, "btnRankWithCallback");
		btnRank.setName("btnRank");
		btnRank.setPosition(64.0f, 125.5f);
		return btnRank;
	}

	/**
	 * Turns touch off. An unregistered player gets the register dialog. Otherwise the best score
	 * across all modes is copied into the player's top bean and saved, then uploaded with the
	 * bean's server id. The first callback opens the top dialog, and the second is
	 * `controlTouchWithLglCallBack(true)`. `registerCancelLglCallback` repeats this upload and
	 * must stay in step.
	 */
	public void btnRankWithCallback(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			target.getVisible();

			setIsTouchEnabled(false);
			UserData uData = UserData.sharedData();
			if (!uData.getSelfTopBean().isRegister()) {
				showGameRegisterDialog();
			} else {
				setIsTouchEnabled(false);
				UserTopBean uTopBean = uData.getSelfTopBean();
				System.out.println("MenuLayer:uData.getBestScoreWithAllType()="+uData.getBestScoreWithAllType());
				uTopBean.setBestScore(uData.getBestScoreWithAllType());
				uData.saveSelfTopBean();
				int serverId = uTopBean.getServerId();
				int bestScore = uTopBean.getBestScore();
				GameActivity.upLoadGameScore(serverId, bestScore, new LogicalHandleCallBack() {
					@Override
					public void updateHandle() {
						showGameTopDialog();
					}
				}, controlTouchWithLglCallBack(true));
			}

		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * The register dialog is built from the activity instead of this layer, so its creation is
	 * handed over through `activateCallBackToMsg`.
	 */
	void showGameRegisterDialog() {
		final GameActivity app = (GameActivity) CCDirector.theApp;
		app.activateCallBackToMsg(new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				GameRegisterDialog dialog = GameRegisterDialog.sharedDialog(app);
				dialog.setCancelCallBackSequence(registerCancelLglCallback());
				dialog.show();
			}
		});
	}

	/**
	 * Centres the dialog in the design resolution. It sets `controlTouchWithLglCallBack(false)` as
	 * the show callback, and cancelling turns touch back on.
	 */
	void showGameTopDialog() {
		GameTopDialog dialog = GameTopDialog.ccDialog(this);
		dialog.setName("GameTopDialog");
		dialog.setShowCallBack(controlTouchWithLglCallBack(false));
		dialog.setCancelCallBack(new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				setIsTouchEnabled(true);
			}
		});
		dialog.setPositionWithCcso(CGPoint.ANCHOR_MIDDLE, DeviceManager._designResolutionSize, CGPoint.ZERO);
		dialog.show();
	}

	/**
	 * Runs after the register dialog closes. If the player is still unregistered, touch comes back
	 * on. Otherwise it performs the same save-and-upload as `btnRankWithCallback` before the top
	 * dialog opens.
	 */
	LogicalHandleCallBack registerCancelLglCallback() {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				UserData _uData = UserData.sharedData();
				if (_uData.getSelfTopBean().isRegister() == false) {
					setIsTouchEnabled(true);
				} else {
					UserTopBean uTopBean = _uData.getSelfTopBean();
					uTopBean.setBestScore(_uData.getBestScoreWithAllType());
					_uData.saveSelfTopBean();
					int serverId = uTopBean.getServerId();
					int bestScore = uTopBean.getBestScore();
					GameActivity.upLoadGameScore(serverId, bestScore, new LogicalHandleCallBack() {
						@Override
						public void updateHandle() {
							showGameTopDialog();
						}
					}, controlTouchWithLglCallBack(true));
				}
			}
		};
	}

	/**
	 * Posts message 0 to the activity's `kefuPage` handler; touch is left as it is.
	 */
	public void btnKefuWithCallback(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			target.getVisible();
			GameActivity.kefuPage.sendEmptyMessage(0);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * The node name is "btnLibao", with a lowercase b, so any lookup by name must match it
	 * exactly. Press animation is turned off, and the looping attention animation starts with step
	 * time 0.6 and scale 0.9.
	 */
	CCNode setBtnLiBao() {
		CCMenuItemSprite btnLiBao;
		String name1 = "LiBao_btn_bag.png";
		String name2 = "";
		btnLiBao = CCMenuItemSprite.item(name1, name2, this, "btnLiBaoWithCallback");
		btnLiBao.setName("btnLibao");
		btnLiBao.setPosition(426, 178);
		btnLiBao.setAnimPressMode(false);
		runAnimWithTargetBtn(btnLiBao, 0.6f, 0.9f);
		return btnLiBao;
	}

	/**
	 * Touch stays on, and the dialog gets no cancel callback, unlike the one opened by
	 * `showLibaoDialog`.
	 */
	public void btnLiBaoWithCallback(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			target.getVisible();

			setIsTouchEnabled(true);
			LiBaoDialog dialog = LiBaoDialog.ccDialog(this);
			dialog.show();

		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * `st` scales the time of each scale step and `ss` scales every target size; the 1.2 second
	 * pause is not scaled. With st 0.6 and ss 0.9, each of the nine steps takes 0.06 seconds, the
	 * peak scale is 1.08 and the rest scale is 0.9. One cycle lasts 1.74 seconds. Because the
	 * easing wraps the whole sequence, it reshapes the timing of the full cycle, pause included.
	 * Old actions are stopped first so that two loops never stack.
	 */
	public void runAnimWithTargetBtn(CCMenuItemSprite btn, float st, float ss) {

		btn.stopAllActions();
		if (btn.numberOfRunningActions() == 0) {

			CCSequence seque = CCSequence.actions(CCDelayTime.action(1.200f),
					CCScaleTo.action(0.100f * st, 1.200f * ss), CCScaleTo.action(0.100f * st, 1.000f * ss),
					CCScaleTo.action(0.100f * st, 1.100f * ss, 1.100f * ss),
					CCScaleTo.action(0.100f * st, 1.200f * ss, 0.900f * ss),
					CCScaleTo.action(0.100f * st, 0.900f * ss, 1.100f * ss),
					CCScaleTo.action(0.100f * st, 1.100f * ss, 1.100f * ss),
					CCScaleTo.action(0.100f * st, 1.200f * ss, 0.900f * ss),
					CCScaleTo.action(0.100f * st, 0.900f * ss, 1.100f * ss),
					CCScaleTo.action(0.100f * st, 1.000f * ss, 1.000f * ss));
			CCEaseExponentialOut out = CCEaseExponentialOut.action(seque);
			btn.runAction(CCRepeatForever.action(out));
		}
	}

}
