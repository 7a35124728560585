/*
 * Builds the game-over overlay: a translucent black full-screen sprite holding a title, a score
 * panel with three digit labels, and three menu buttons. The static factory stores the score
 * before onCreateCall builds the children, because filling the panel reads _gScore. The
 * back-to-menu and replay buttons record a BtnTag_GameOver value and cancel the dialog. The
 * ranking button either opens the registration dialog or saves and uploads the best score, then
 * opens the top-list dialog. Touch is switched off while a choice is in progress and switched back
 * on by callbacks from those dialogs or the upload.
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

import java.util.List;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.CCFormatter;

public class GameOverDialog extends CCGameDialog {
	/**
	 * Values written to _btnTag by the button callbacks, readable through getBtnTag once the
	 * dialog has been cancelled.
	 */
	public enum BtnTag_GameOver{
		UnKnow,
		tagBackMenu,
		tagRanking,
		tagRegGame
	}
	/**
	 * Stays null until a button callback sets it.
	 */
	BtnTag_GameOver _btnTag;
	/**
	 * Score of the round just finished, shown in the nowScorelas label.
	 */
	private int _gScore;
	
	/**
	 * The order matters: createSelf fills the panel from _gScore, so calling onCreateCall before
	 * setGameScore would display 0.
	 */
	public static GameOverDialog ccDialog(CCLayer caller,int nowGameScore){
		GameOverDialog dialog = new GameOverDialog(caller);
		dialog.setGameScore(nowGameScore);
		dialog.onCreateCall();
		return dialog;
	}

	protected GameOverDialog(CCLayer caller) {
		super(caller);
	}

	@Override
	protected void showStartAnimation() {
		if (backgroundBox != null){
			backgroundBox.runAction(CCSequence.actions(
					CCCallFunc.action(this, "callback_selector_showStartAnimation")));
		}
	}
	@Override
	protected void showCancelAnimation (){
		super.showCancelAnimation();
		if (maskOff_!=null)	maskOff_.setVisible(false);
		CCCallFunc func = CCCallFunc.action(this, "callback_selector_showCancelAnimation");
		// Pending actions are stopped first so that only the cancel callback runs from this point
		// on.
		stopAllActions();
		runAction(CCSequence.actions(func));
	}
	@Override
	protected void onCreateCall() {
		super.onCreateCall();
		createSelf();
	}
	@Override
	protected void createSelf() {
		setBackgroundBox("");
		CCNode title = setTitle();
		CCNode panelBox = setSelfRankPanel();
		CCNode btnBackMenu = setBtnBackMenu();
		CCNode btnRanking = setBtnRanking();
		CCNode btnReGame = setBtnReGame();
		// Z-orders put the title at 1, the panel at 2 and the buttons at 3, so the buttons draw
		// above the panel.
		backgroundBox.addChild(title,1);
		backgroundBox.addChild(panelBox,2);
		backgroundBox.addChild(btnBackMenu,3);
		backgroundBox.addChild(btnRanking,3);
		backgroundBox.addChild(btnReGame,3);
		
		// Fills the panel a second time, this time finding it by name under backgroundBox, the
		// same route used after the top-list dialog closes.
		updateSelfRankPanelByCall();
		
		List<CCNode> children = backgroundBox.getChildren();
		// Scales multiply rather than replace, e.g. a child already at 2 with a factor of 0.5 ends
		// at 1.
		for(CCNode child : children){
			// children with this tag keep their original scale
			if(child.getTag() != -39321){
				float ssx = child.getScaleX();
				float ssy = child.getScaleY();
				child.setScaleX(DeviceManager.big2ScaleX*ssx);
				child.setScaleY(DeviceManager.big2ScaleY*ssy);
			}
		}
	}
	@Override
	protected void recycleSelf() {
	}
	@Override
	protected void addTexturesToCache() {
		addSpriteFrames("GameOverDialog_UI.plist");
	}
	@Override
	protected void sortChildren() {
	}
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Hit-test errors are logged and swallowed so the superclass handler still runs and
		// returns the result.
		try{
			ccTouchedTargetNodeOfChildren(backgroundBox,event);
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try{
			ccTouchedTargetNodeOfChildren(backgroundBox,event);
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try{
			ccTouchedTargetNodeOfChildren(backgroundBox,event);
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}
	public int getGameScore() {
		return _gScore;
	}
	public void setGameScore(int gameScore) {
		this._gScore = gameScore;
	}
	public BtnTag_GameOver getBtnTag() {
		return _btnTag;
	}
	public void setBtnTag(BtnTag_GameOver btnTag) {
		this._btnTag = btnTag;
	}
	@Override
	protected void setBackgroundBox(String filePath) {
		// The one-pixel image is stretched over the whole design resolution; black at opacity 135
		// of 255 lets the game scene show through.
		backgroundBox = CCSprite.sprite("point1.png", CGRect.make(CGPoint.zero(),DeviceManager._designResolutionSize));
		
		backgroundBox.setColor(ccColor3B.ccBLACK);
		backgroundBox.setOpacity(135);
		
		addChild(backgroundBox, 1);
		
		// Copying the background's size lets setPositionWithCcso centre the dialog against the
		// full design resolution.
		setContentSize(backgroundBox.getContentSize());
		
		setPositionWithCcso(CGPoint.ANCHOR_MIDDLE,
				DeviceManager._designResolutionSize,
				CGPoint.zero());
	}
	CCNode setTitle(){
		CCSprite title = spriteByFrame("GameOverDialog_title.png");
		title.setName("title");
		title.setPosition(DeviceManager.ccpByBig(540, 1749.33f));
		return title;
	}
	CCNode setSelfRankPanel(){
		CCSprite panelBox = CCSprite.sprite("uires_3.png");
		panelBox.setName("panelBox");
		panelBox.setPosition(DeviceManager.ccpByBig(540f, 1341.09f));
		
		// The labels start empty. 24x32 glyph cells mapped from '0' render digit strings, and
		// updateSelfRankPanel supplies the text.
		CCLabelAtlas nowScorelas = CCLabelAtlas.label("", "labelatlasimg.png", 24, 32 , '0');
		// updateSelfRankPanel finds these labels by name, so the names must stay in step with its
		// lookups.
		panelBox.addChild(nowScorelas, 1, "nowScorelas");
		CCLabelAtlas bestScorelas = CCLabelAtlas.label("", "labelatlasimg.png", 24, 32 , '0');
		panelBox.addChild(bestScorelas, 1, "bestScorelas");
		CCLabelAtlas rankNumlas = CCLabelAtlas.label("", "labelatlasimg.png", 24, 32 , '0');
		panelBox.addChild(rankNumlas, 1, "rankNumlas");
		
		updateSelfRankPanel(panelBox);

		return panelBox;
	}
	void updateSelfRankPanel(CCNode panelBox){
		CCLabelAtlas nowScorelas = (CCLabelAtlas)panelBox.getChildByName("nowScorelas");
		// Each call resets scale, anchor, position and colour before setting the text, so calling
		// it again on the same panel gives the same layout.
		nowScorelas.setScale(3.0f);
		nowScorelas.setAnchorPoint(CGPoint.ANCHOR_MIDDLE);
		nowScorelas.setPositionWithCcso(CGPoint.ccp(0, 68.45f));
		nowScorelas.setColor(ccColor3B.ccBLACK);
		nowScorelas.setString(CCFormatter.format("%d", _gScore));
		
		UserData uData = UserData.sharedData();

		UserTopBean sTopBean = uData.getSelfTopBean();		


		CCLabelAtlas bestScorelas = (CCLabelAtlas)panelBox.getChildByName("bestScorelas");
		bestScorelas.setScale(3.0f);
		// The best score is right-anchored left of centre and the rank is left-anchored right of
		// it, so longer numbers grow away from each other.
		bestScorelas.setAnchorPoint(CGPoint.ccp(1, 0.5f));
		bestScorelas.setPositionWithCcso(CGPoint.ccp(-24.24f, -112f));
		bestScorelas.setColor(ccColor3B.ccBLACK);
		//过去所有方式游戏中最好的成绩
		bestScorelas.setString(CCFormatter.format("%d", uData.getBestScoreWithAllType()));
		
		CCLabelAtlas rankNumlas = (CCLabelAtlas)panelBox.getChildByName("rankNumlas");
		rankNumlas.setScale(3.0f);
		rankNumlas.setAnchorPoint(CGPoint.ccp(0, 0.5f));
		rankNumlas.setPositionWithCcso(CGPoint.ccp(51f, -112f));
		rankNumlas.setColor(ccColor3B.ccBLACK);
		// The rank is written only when positive; otherwise the label keeps its earlier text,
		// which is empty on the first fill.
		if (sTopBean.getRankingNum()>0)
			rankNumlas.setString(CCFormatter.format("%d", sTopBean.getRankingNum()));
		
		boolean isRegister = sTopBean.isRegister();
		// Unregistered players never see a rank, whatever number it holds.
		rankNumlas.setVisible(isRegister);
	}
	void updateSelfRankPanelByCall(){
		// The lookup returns null before the panel has been added, and the refresh is skipped in
		// that case.
		CCNode panelBox = backgroundBox.getChildByName("panelBox");
		if (panelBox != null){
			updateSelfRankPanel(panelBox);
		}
	}
	CCMenuItem setBtnBackMenu(){
		CCMenuItemSprite btnBackMenu = CCMenuItemSprite.item("GameOverDialog_btn_menu.png", "", 
				this, "btnBackMenuWithCallback");
		btnBackMenu.setName("btnBackMenu");
		btnBackMenu.setPosition(DeviceManager.ccpByBig(234.36f, 873.24f));
		btnBackMenu.setPlaySoundEffect(R.raw.button_click);
		return btnBackMenu;
	}
	public void btnBackMenuWithCallback(Object obj) {
		try{
			CCMenuItemSprite target =(CCMenuItemSprite) obj;
			target.getVisible();
			// Touch is disabled before the tag is set and the dialog cancelled, so a second tap
			// cannot replace the recorded choice.
			setIsTouchEnabled(false);//禁止点击触摸
			setBtnTag(BtnTag_GameOver.tagBackMenu);
			cancel();
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
	}
	CCMenuItem setBtnRanking(){
		CCMenuItemSprite btnRanking = CCMenuItemSprite.item("GameOverDialog_btn_ranking.png", "", 
				this, "btnRankingWithCallback");
		btnRanking.setName("btnRanking");
		btnRanking.setPosition(DeviceManager.ccpByBig(540f, 873f));
		btnRanking.setPlaySoundEffect(R.raw.button_click);
		return btnRanking;
	}
	
	public void btnRankingWithCallback(Object obj) {
		try{
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			target.getVisible();
			
			UserData uData = UserData.sharedData();
			// Unregistered players get the registration dialog and touch stays enabled; the upload
			// path continues in registerCancelLglCallback.
			if (!uData.getSelfTopBean().isRegister()){
				showGameRegisterDialog();	
			}else{
				setIsTouchEnabled(false);//禁止点击触摸
				
				
				UserTopBean uTopBean = uData.getSelfTopBean();
				// The best score across all modes is copied into the player's entry and saved
				// before upload, so the uploaded value matches what is stored.
				uTopBean.setBestScore(uData.getBestScoreWithAllType());
				uData.saveSelfTopBean();
				
				final int serverId = uTopBean.getServerId();
				int bestScore = uTopBean.getBestScore();
				
				// On success the top-list dialog opens; the last argument is built by
				// controlTouchEnabledWithCallBack(true).
				GameActivity.upLoadGameScore(serverId, bestScore, 
						new LogicalHandleCallBack(){
					@Override public void updateHandle() {
						showGameTopDialog();
					}}, controlTouchEnabledWithCallBack(true));
			}
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * Runs when the registration dialog is cancelled and checks registration again. Success
	 * follows the same save, upload and top-list path as the ranking button; failure re-enables
	 * touch.
	 */
	LogicalHandleCallBack registerCancelLglCallback(){
		final GameOverDialog _this = this;
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				UserData _uData = UserData.sharedData();
				if (!_uData.getSelfTopBean().isRegister()){
					_this.setIsTouchEnabled(true);//恢复点击触摸								
				}else{														
					UserTopBean uTopBean = _uData.getSelfTopBean();
					uTopBean.setBestScore(_uData.getBestScoreWithAllType());
					_uData.saveSelfTopBean();
					
					final int serverId = uTopBean.getServerId();
					int bestScore = uTopBean.getBestScore();
					
					GameActivity.upLoadGameScore(serverId, bestScore, 
							new LogicalHandleCallBack(){
						@Override public void updateHandle() {
							_this.showGameTopDialog();
							}
						}, _this.controlTouchEnabledWithCallBack(true));
				}
			}};
	}
	
	void showGameRegisterDialog(){
		// Building and showing the registration dialog is passed to the activity through
		// activateCallBackToMsg rather than done directly here.
		final GameActivity app = (GameActivity)CCDirector.theApp;
		app.activateCallBackToMsg(new LogicalHandleCallBack(){
			@Override public void updateHandle() {
				GameRegisterDialog dialog = GameRegisterDialog.sharedDialog(app);
				dialog.setCancelCallBackSequence(registerCancelLglCallback());
				dialog.show();
			}
		});
	}
	
	void showGameTopDialog(){
		// The show callback disables touch on this dialog. The cancel callback refreshes the
		// panel, because the rank may have changed, and then re-enables touch.
		GameTopDialog dialog = GameTopDialog.ccDialog(this);
		dialog.setName("GameTopDialog");
		dialog.setShowCallBack(controlTouchEnabledWithCallBack(false));
		dialog.setCancelCallBack(new LogicalHandleCallBack(){
			@Override public void updateHandle() {
				updateSelfRankPanelByCall();
				setIsTouchEnabled(true);
			}
		});
		dialog.show();
	}
	CCMenuItem setBtnReGame(){
		CCMenuItemSprite btnReGame = CCMenuItemSprite.item("GameOverDialog_btn_regame.png", "", 
				this, "btnReGameWithCallback");
		btnReGame.setName("btnReGame");
		btnReGame.setPosition(DeviceManager.ccpByBig(858.7f, 873f));
		btnReGame.setPlaySoundEffect(R.raw.button_click);
		return btnReGame;
	}
	/**
	 * Does the same as the back-to-menu callback but records tagRegGame.
	 */
	public void btnReGameWithCallback(Object obj) {
		try{
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			target.getVisible();
			setIsTouchEnabled(false);//禁止点击触摸
			setBtnTag(BtnTag_GameOver.tagRegGame);
			cancel();
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
	}
}
