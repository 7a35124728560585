/*
 * Runs one round of a stick-bridge game on a cocos2d layer. Holding a touch grows a stick from the
 * right edge of the floor the hero stands on, and releasing it lets the stick fall. The hero then
 * walks to the next floor or falls short. Control passes from ccTouchesBegan (adds a stick, sets
 * ADD) to onEnterFrame (grows the stick each frame), then to ccTouchesEnded or checkStickAdd (set
 * IDLE). onEnterFrame then rotates the stick and calls heroMoveAnimation, heroNodeMove and
 * heroCheckSuccess, which lead either to floorMoveAnimation and a new floor with score, or to
 * heroFailedAnimation and the revive dialog. The shared arrays _floorNodes and _climNodes always
 * treat their last entry as the target floor and the current stick, while _touchState and
 * _canTouch gate input.
 */
package com.vellavel.game.layer;

import aj.dedg.gredfss.m4399.R;

import android.util.Log;
import android.view.MotionEvent;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.vellavel.game.actions.CCDepthFadeIn;
import com.vellavel.game.actions.CCDepthFadeOut;
import com.vellavel.game.actions.CCLogicalCallBack;
import com.vellavel.game.actions.CCRemove;
import com.vellavel.game.database.HeroAnimDataParser;
import com.vellavel.game.database.UserData;
import com.vellavel.game.dialog.CCPLacardDialog;
import com.vellavel.game.dialog.GameBackDialog;
import com.vellavel.game.dialog.GameBuyHeroDialog;
import com.vellavel.game.dialog.GameGxggDialog;
import com.vellavel.game.dialog.GameOverDialog;
import com.vellavel.game.dialog.GameResumeDialog;
import com.vellavel.game.layer.base.CCGameLayer;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.DeviceManager;
import com.vellavel.game.util.GameConstant;
import com.vellavel.game.util.LogicalHandleCallBack;

import java.util.HashMap;
import java.util.Map;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.particlesystem.CCParticleExplosion;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.CCFormatter;

/**
 * Built only through ccLayer; the caller sets the game type and hero index on the new instance,
 * and createSelf reads both when it places the hero and picks per-mode floor motion.
 */
public class CCGamePlayLayer extends CCGameLayer
{    
    /**
     * Selects how each newly arrived floor behaves in runActionWithFloor: Normal stays still,
     * Mountain bobs vertically, Ghost runs CCDepthFadeOut, Walk slides horizontally. asValue is
     * also the key under which high scores are read and saved.
     */
    public static enum GameType
    {
        gt_UnKnow(-1),
        Normal(0),
        Mountain(1),
        Ghost(2),
        Walk(3),
        ;
        private int value;
        private GameType(int value)
        {
            this.value = value;
        }
        public int asValue()
        {
            return value;
        }
    }
    
    /**
     * ADD means onEnterFrame grows the current stick every frame. IDLE is a one-shot signal that
     * onEnterFrame turns into the stick falling, after which the state returns to ts_UnKnow, where
     * onEnterFrame does nothing.
     */
    public static enum TouchState
    {
        ts_UnKnow,
        ADD,
        IDLE,
    }

    /**
     * Factory that replaces the private constructor; intoNewGamePlay uses it to restart with the
     * same mode and hero.
     */
    public static CCGamePlayLayer ccLayer()
    {
        return new CCGamePlayLayer();
    }
    
    private CCGamePlayLayer()
    {
        setPurgeCachedData(false);
        
        _gType = GameType.gt_UnKnow;
        _touchState = TouchState.ts_UnKnow;
        
        // base
        _climWidth = 10 * DeviceManager.big2ScaleX;
        // The stick starts at zero height; onEnterFrame raises it while in ADD and resets it to
        // zero on IDLE.
        _climHeight = 0;
        // Height of every floor sprite; heroFailedAnimation also drops the hero by half of this
        // value.
        _stageHeight = 484 * DeviceManager.big2ScaleY;
        // Distance between the hero's right edge and the right edge of the floor it stands on; the
        // first floor is made two of these wider than the hero.
        _roleStandRightGap = 10 * DeviceManager.big2ScaleX;
        _canTouch = true;
        _whatHero = 0;
        _hfhCount = 0;
        // Only stored and returned through getStickloop and setStickloop in this class.
        _stickloop = -1;
        
        // Fills _dataMap and _levelData before createSelf runs, because addFloorNode(false) looks
        // up floor widths in them.
        initLevelData();
    }
    
    @Override
    protected void preloadSelf()
    {
    }

    @Override
    protected void createSelf()
    {
        // Builds the children before adding them. setBtnHelplineBox needs the finished help line
        // box, because it copies that box's scaled size and position.
        CCSprite background = setBackground();
        CCNode gScoreBox = setGameScore();
        CCNode gHelpLineBox = setHelpLine();
        CCMenuItemSprite btnHelplineBox = setBtnHelplineBox(gHelpLineBox);
        CCNode btnSwitchHelpline = setBtnSwitchHelpline();
        CCNode btnBack = setBtnBack();
        
        // Z order: background at 1, the score and help line HUD at 2, and the back button at 3 so
        // it draws above the HUD.
        addChild(background, 1);
        addChild(gScoreBox, 2);
        addChild(gHelpLineBox, 2);
        addChild(btnHelplineBox, 2);
        addChild(btnSwitchHelpline, 2);
        addChild(btnBack, 3);
        
        // initGameState runs before startGameElement, and startGameElement creates the hero and
        // the first two floors that addFirstTeach's overlay then covers.
        initGameState();
        startGameElement();
        addFirstTeach();
    }
    
    @Override
    protected void recycleSelf()
    {
        // Empties the floor, stick and level tables and stops both callbacks that
        // onCreateFinishCall scheduled; onExitFinishCall routes here.
        _dataMap.clear();
        _levelData.clear();
        _floorNodes.clear();
        _climNodes.clear();
        
        unschedule("onEnterFrame");
        unschedule("updateShowBuyHeroDialog");
    }

    @Override
    protected void sortChildren()
    {
    }

    @Override
    protected void addTexturesToCache()
    {
        // Registers the background and game over sheets plus the list and particle textures used
        // later by showHeroParticleEffect.
        addSpriteFramesByJPG("background/bg2.plist");
        addSpriteFrames("GameOverDialog_UI.plist");
        
        CCTextureCache.sharedTextureCache().addImage("listbg.png");
        CCTextureCache.sharedTextureCache().addImage("deathparticles.png");
        
        UserData uData = UserData.sharedData();
        // The register dialog assets are loaded only while the player's top-score entry is not yet
        // registered.
        if (!uData.getSelfTopBean().isRegister())
        {
            CCTextureCache.sharedTextureCache().addImage("playname_bg.png");
            addSpriteFrames("RegisterDialog_UI.plist");
        }
    }
    
    public String getUserDoPathName()
    {
        // Returns a fixed label describing the user's current location.
        return "游戏中";
    }
    
    protected void onCreateFinishCall()
    {
        super.onCreateFinishCall();
        
        // Starts the per-frame callbacks by method name, so onEnterFrame and
        // updateShowBuyHeroDialog must keep these exact public signatures.
        schedule("onEnterFrame");
        schedule("updateShowBuyHeroDialog");
    }
    
    protected void onExitFinishCall()
    {
        recycleSelf();
    }
    
    /**
     * Returns false when the touch lands inside an open buy-hero dialog so the dialog handles it,
     * and true when a child button took it. Otherwise it starts a stick only if _canTouch is set,
     * which allows one stick per press and blocks input until the stick has resolved.
     */
    @Override
    public boolean ccTouchesBegan(MotionEvent event)
    {
        try
        {
            if (buyHeroDialog != null)
            {
                // The touch point is converted into the dialog background's parent space so it can
                // be compared with that background's bounding box.
                CCSprite backgroundBox = buyHeroDialog.getBackgroundBox();
                CGPoint p = backgroundBox.getParent().convertTouchToNodeSpace(event);
                
                if (CGRect.containsPoint(backgroundBox.getBoundingBox(), p))
                {
                    // 已经显示购买英雄的界面并且触摸了界面
                    return false;
                }
            }
            
            if (ccTouchedTargetNodeOfChildren(this, event))
            {
                return true;
            }
            
            if (_canTouch)
            {
                // Cleared at once so a second finger or a repeated began event cannot start
                // another stick.
                _canTouch = false;

                UserData uData = UserData.sharedData();
                // With no helpline items and isLine false, the press opens the purchase dialog
                // instead of growing a stick; that dialog sets _canTouch back to true, and its
                // Close button sets isLine so later presses grow sticks without items.
                if (uData.getHelplineItemCount() <= 0 && !isLine)
                {
                    showBackWithItemHelplineDialog();
                }
                else
                {
                    // Plays the grow sound every 76 ms in an endless sequence. The sequence is
                    // tagged with the sound id so ccTouchesEnded can stop it and checkStickAdd can
                    // tell that it has stopped.
                    CCDelayTime dt = CCDelayTime.action(76.0f/1000.0f);
                    CCLogicalCallBack soundAcn = playSndEffectCallBack(R.raw.stick_grow_loop, 1);
                    CCSequence seque = CCSequence.actions(soundAcn, dt);
                    CCRepeatForever action = CCRepeatForever.action(seque);
                    action.setTag(R.raw.stick_grow_loop);
                    runAction(action);

                    // Order matters: addHelplineClimNode copies the position of the stick that
                    // addClimNode has just pushed onto _climNodes.
                    addClimNode();
                    addHelplineClimNode();

                    // From now on onEnterFrame grows the stick on every frame.
                    _touchState = TouchState.ADD;
                }
                
                return true;
            }
        }
        catch (Exception e)
        {
            // Any failure is logged and the event is handed to the base layer's touch handling.
            CCGameLog.printStackTrace(e);
            return super.ccTouchesBegan(event);
        }
        
        return false;
    }
    
    @Override
    public boolean ccTouchesMoved(MotionEvent event)
    {
        try
        {
            // Moves are only forwarded to child nodes such as buttons; the stick does not react to
            // dragging.
            ccTouchedTargetNodeOfChildren(this, event);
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
            // The grow sound stops on every release, including releases over buttons;
            // checkStickAdd relies on its absence.
            stopAction(R.raw.stick_grow_loop);
            
            if (ccTouchedTargetNodeOfChildren(this, event))
            {
                return super.ccTouchesEnded(event);
            }
            
            // Only a release that follows a started stick is handled. With items left, the state
            // flips to IDLE at once; with none, the state stays ADD and checkStickAdd makes the
            // same change once it sees that the sound action is gone.
            if (!_canTouch)
            {
                UserData uData = UserData.sharedData();
                if (uData.getHelplineItemCount() > 0)
                {
                    _touchState = TouchState.IDLE;
                    _canTouch = true;
                }
            }
        }
        catch (Exception e)
        {
            CCGameLog.printStackTrace(e);
        }
       
        return super.ccTouchesEnded(event);
    }
    
    // 几个 get、set 方法
    public GameType getGameType()
    {
        return _gType;
    }
    
    public void setGameType(GameType gameType)
    {
        _gType = gameType;
    }
    
    public TouchState getTouchState()
    {
        return _touchState;
    }
    
    public void setTouchState(TouchState touchState)
    {
        _touchState = touchState;
    }
    
    public int getWhatHero()
    {
        return _whatHero;
    }
    
    public void setWhatHero(int whatHero)
    {
        _whatHero = whatHero;
    }
    
    public int getStickloop()
    {
        return _stickloop;
    }
    
    public void setStickloop(int stickloop)
    {
        _stickloop = stickloop;
    }
    
    public int getHfhCount()
    {
        return _hfhCount;
    }
    
    public void setHfhCount(int hfhCount)
    {
        _hfhCount = hfhCount;
    }
    
    /**
     * Adds byCount and clamps at zero: a count of 1 updated by -3 becomes 0, not -2.
     */
    void updateHFHCount(int byCount)
    {
        int nowCount = getHfhCount();
        setHfhCount(nowCount + byCount < 0 ? 0 : nowCount + byCount);
    }
    
    /**
     * Looks the node up by identity (the true flag) and returns -1 if it is absent. Callers pass
     * _floorNodes.peek(), so with three floors the result is 2 and index minus one is the floor
     * the hero stands on.
     */
    int vec_getIndex(Array<CCNode> data, CCNode object)
    {
        if (data.contains(object, true))
        {
            return data.indexOf(object, true);
        }
        return -1;
    }
    
    /**
     * Removes by identity and does nothing if the node is not present.
     */
    void vec_eraseObject(Array<CCNode> data, CCNode node)
    {
        if (data.contains(node, true))
        {
            data.removeValue(node, true);
        }
    }

    void initLevelData()
    {
        // Each row holds a score threshold, then the minimum and maximum floor width in unscaled
        // units; higher scores give narrower floors.
        float[][] f = {
                { 0,    180, 240 },
                { 10,   140, 180 },
                { 20,   110, 140 },
                { 30,   90,  130 },
                { 40,   85,  130 },
                { 50,   80,  130 },
                { 60,   80,  120 },
                { 70,   70,  120 },
                { 80,   60,  120 },
                { 90,   50,  120 },
                { 100,  40,  120 }
            };
        // Score 0 to 99 is mapped to the row whose threshold is at or below it and whose next
        // threshold is above it, and score 100 gets the last row. For example, score 35 maps to
        // row 3, giving widths from 90 to 130 times big2ScaleX.
        for (int i = 0; i < 11; ++i)
        {
            int index = i;
            if (i < 10)
            {
                int nowScore = (int) f[i][0];
                int nextScore = (int) f[i+1][0];
                for (int j = nowScore; j < nextScore; ++j)
                {
                    _dataMap.put(j, index);
                }
            }
            else
            {
                _dataMap.put((int) f[i][0], index);
            }
            
            Array<Float> lenRangeVec = new Array<Float>();
            
            float minLen = f[i][1] * DeviceManager.big2ScaleX;
            float maxLen = f[i][2] * DeviceManager.big2ScaleX;
            
            lenRangeVec.add(minLen);
            lenRangeVec.add(maxLen);
            
            // _levelData.get(i) holds the scaled [min, max] pair for row i, so its indexes line up
            // with the values stored in _dataMap.
            _levelData.add(lenRangeVec);
        }
    }
    
    /**
     * Picks a random floor width for the current score. Scores above 100 are treated as 100, so
     * the last row applies from then on; a score with no map entry, such as a negative one, yields
     * -1.
     */
    float getStageLen(int score)
    {
        float random;
        
        int tmpScore = score > 100 ? 100 : score;
        
        if (_dataMap.get(tmpScore) != null)
        {
            int index = _dataMap.get(tmpScore);
            
            float stageLenMin = _levelData.get(index).get(0);
            float stageLenMax = _levelData.get(index).get(1);
            
            // Uniform float between the row's scaled minimum and maximum.
            random = MathUtils.random(stageLenMin, stageLenMax);
        }
        else
        {
            random = -1;
        }
        
        return random;
    }
    
    CCSprite setBackground() 
    {
        @SuppressWarnings("unused")
        int num_bg = MathUtils.random(1, 2);
        // The background frame is fixed, anchored at its bottom-left corner and placed at the
        // layer origin so it fills from (0,0).
        String bg_name = "bg1_frame.jpg";

        CCSprite background = spriteByFrame(bg_name);
        background.setName("background");
        background.setAnchorPoint(CGPoint.ANCHOR_BOTTOM_LEFT);
        background.setPosition(CGPoint.zero());
        return background;
    }
    
    CCNode setGameScore()
    {
        CCSprite gScoreBox;
        gScoreBox = CCSprite.sprite("scoreBg.png");
        
        gScoreBox.setName("gameScoreBox");
        // Position and scale are given in 1080p reference coordinates, then passed through
        // ccpByBig and big2Scale; the help line box and switch button use the same two-step
        // placement.
        gScoreBox.setPosition(CGPoint.ccp(
                320 * DeviceManager.xScaleTo1080p,
                (877) * DeviceManager.yScaleTo1080p));
        gScoreBox.setScaleX(1 * DeviceManager.xScaleTo1080p);
        gScoreBox.setScaleY(.75f * DeviceManager.yScaleTo1080p);
        
        gScoreBox.setPosition(DeviceManager.ccpByBig(gScoreBox.getPositionX(), gScoreBox.getPositionY()));
        gScoreBox.setScaleX(gScoreBox.getScaleX() * DeviceManager.big2ScaleX);
        gScoreBox.setScaleY(gScoreBox.getScaleY() * DeviceManager.big2ScaleY);
        
        // Atlas label with 24x32 glyphs starting at '0'. Its text is the only place the current
        // score is kept; getGameScore parses it back.
        CCLabelAtlas gScoreLas = CCLabelAtlas.label("", "labelatlasimg.png", 24, 32, '0');
        gScoreBox.addChild(gScoreLas, 1, "gScoreLas");
        
        // Shows 0 at the start of every round.
        updateGameScore(gScoreBox, 0);
        
        return gScoreBox;
    }
    
    /**
     * Re-applies scale, centre anchor and centre position on every update so the number stays
     * centred as its digit count changes; a null box is ignored.
     */
    void updateGameScore(CCNode scoreBox, int score)
    {
        if (scoreBox != null)
        {
            CCLabelAtlas gScoreLas = (CCLabelAtlas) scoreBox.getChildByName("gScoreLas");
            gScoreLas.setScale(2.0f); // 24 * 2, 32 * 2
            gScoreLas.setAnchorPoint(CGPoint.ANCHOR_MIDDLE); // 居中
            gScoreLas.setPositionWithCcso(CGPoint.zero());
            
            gScoreLas.setString(CCFormatter.format("%d", score));
        }
    }
    
    /**
     * Reads the score by parsing the label text written by updateGameScore, and returns -1 when
     * the score box is not a child of this layer.
     */
    int getGameScore()
    {
        CCNode scoreBox = getChildByName("gameScoreBox");
        if (scoreBox != null)
        {
            CCLabelAtlas gScoreLas = (CCLabelAtlas) scoreBox.getChildByName("gScoreLas");
            return Integer.parseInt(gScoreLas.getString());
        }
        
        return -1;
    }
    
    /**
     * Builds the help line counter: the same background as the score box placed lower, an icon, an
     * x sign and a count label. The count comes from the stored helpline item count.
     */
    CCNode setHelpLine() 
    {
        CCSprite gHelpLineBox;
        
        gHelpLineBox = CCSprite.sprite("scoreBg.png");
        
        gHelpLineBox.setName("gHelpLineBox");
        gHelpLineBox.setPosition(CGPoint.ccp(
                320 * DeviceManager.xScaleTo1080p,
                (764) * DeviceManager.yScaleTo1080p));
        gHelpLineBox.setScaleX(1 * DeviceManager.xScaleTo1080p);
        gHelpLineBox.setScaleY(.75f * DeviceManager.yScaleTo1080p);
        
        gHelpLineBox.setPosition(DeviceManager.ccpByBig(gHelpLineBox.getPositionX(), gHelpLineBox.getPositionY()));
        gHelpLineBox.setScaleX(gHelpLineBox.getScaleX() * DeviceManager.big2ScaleX);
        gHelpLineBox.setScaleY(gHelpLineBox.getScaleY() * DeviceManager.big2ScaleY);
        
        CCSprite lineIcon = spriteByFrame("propsDistance.png");
        gHelpLineBox.addChild(lineIcon, 1, "lineIcon");
        lineIcon.setScale(0.5f);
        lineIcon.setPositionWithCcso(DeviceManager.ccpByBig(-68, 0));

        CCSprite numx = spriteByFrame("number_x.png");
        gHelpLineBox.addChild(numx, 1, "numx");
        numx.setPositionWithCcso(DeviceManager.ccpByBig(16, -8));
        
        CCLabelAtlas lineItemNumlas = CCLabelAtlas.label("", "labelatlasimg.png", 24, 32, '0');
        gHelpLineBox.addChild(lineItemNumlas, 2, "lineItemNumlas");
        
        UserData uData = UserData.sharedData();
        updateHelpLineItemCount(gHelpLineBox, uData.getHelplineItemCount());
        
        return gHelpLineBox;
    }
    
    /**
     * Sets the count label's scale, bottom-left anchor and offset, then writes the count; a null
     * box is ignored.
     */
    void updateHelpLineItemCount(CCNode helplineBox, int count)
    {
        if (helplineBox != null)
        {
            CCLabelAtlas lineItemNumlas = (CCLabelAtlas) helplineBox.getChildByName("lineItemNumlas");
            lineItemNumlas.setScale(1.25f);
            lineItemNumlas.setAnchorPoint(CGPoint.zero());
            lineItemNumlas.setPositionWithCcso(CGPoint.ccp(29, -28));
            lineItemNumlas.setString(CCFormatter.format("%d", count));
        }
    }
    
    /**
     * Builds a tappable area the size of the scaled help line box at the same position, so tapping
     * the counter acts like tapping the switch. The callback is looked up by the method name
     * btnHelplineWithCallback.
     */
    CCMenuItemSprite setBtnHelplineBox(CCNode helpLineBox)
    {
        CGSize size = helpLineBox.getContentSize();
        CGRect normalRect = CGRect.make(0, 0, size.width * helpLineBox.getScaleX(), size.height * helpLineBox.getScaleY());
        CCMenuItemSprite btnHelplineBox = CCMenuItemSprite.item(
                CCSprite.sprite("point.png", normalRect),
                this, 
        "btnHelplineWithCallback");
        btnHelplineBox.setName("btnHelplineBox");
        btnHelplineBox.setPosition(helpLineBox.getPosition());
        btnHelplineBox.setPlaySoundEffect(R.raw.button_click);
        
        return btnHelplineBox;
    }
    
    public void btnHelplineWithCallback(Object obj)
    {
        try
        {
            // The cast fails for anything but a menu item, and the catch then logs the error and
            // skips the toggle.
            CCMenuItemSprite target = (CCMenuItemSprite) obj;
            target.getVisible();
            
            CCMenuItemSprite btnSwitchHelpline = (CCMenuItemSprite) getChildByName("btnSwitchHelpline");
            // Forwards to the switch's handler with the switch itself as target, so both controls
            // share one state.
            btnSwitchHelplineWithCallback(btnSwitchHelpline);
        }
        catch (Exception e)
        {
            CCGameLog.printStackTrace(e);
        }
    }
    
    CCMenuItem setBtnSwitchHelpline()
    {
        // The switch keeps its on/off state as a Boolean in user data, starting at false;
        // addHelplineClimNode reads it on every stick press.
        CCMenuItemSprite btnSwitchHelpline = CCMenuItemSprite.item(
                "btnhelpline_switch_open.png", "", 
                this, "btnSwitchHelplineWithCallback");
        btnSwitchHelpline.setName("btnSwitchHelpline");
        btnSwitchHelpline.setUserData(false);
        btnSwitchHelpline.setPlaySoundEffect(R.raw.button_click);
        
        btnSwitchHelpline.setPosition(CGPoint.ccp(
                318 * DeviceManager.xScaleTo1080p,
                (680) * DeviceManager.yScaleTo1080p));

        btnSwitchHelpline.setPosition(DeviceManager.ccpByBig(btnSwitchHelpline.getPositionX(), btnSwitchHelpline.getPositionY()));

        btnSwitchHelpline.setScaleX(btnSwitchHelpline.getScaleX() * DeviceManager.big2ScaleX);
        btnSwitchHelpline.setScaleY(btnSwitchHelpline.getScaleY() * DeviceManager.big2ScaleY);
        
        return btnSwitchHelpline;
    }
    
    public void btnSwitchHelplineWithCallback(Object obj)
    {
        try
        {
            CCMenuItemSprite target = (CCMenuItemSprite) obj;
            target.getVisible();
            
            UserData uData = UserData.sharedData();
            
            // Toggles the helpline only while items remain; with none left, it opens the purchase
            // dialog instead.
            if (uData.getHelplineItemCount() > 0)
            {
                boolean state = (Boolean) target.getUserData();
                updateBtnSwithHelplineByState(!state);
            }
            else
            {
                showBackWithItemHelplineDialog();
            }
        }
        catch (Exception e)
        {
            CCGameLog.printStackTrace(e);
        }
    }
    
    /**
     * Applies a change to the stored helpline item count, refreshes the counter label from the
     * stored value and re-enables touch.
     */
    void saveHelplineItemLglCallback(int byCount)
    {
        UserData uData = UserData.sharedData();
        uData.updateHelplineItemCount(byCount);
        
        CCNode gHelpLineBox = getChildByName("gHelpLineBox");
        updateHelpLineItemCount(gHelpLineBox, uData.getHelplineItemCount());
        
        setIsTouchEnabled(true);
    }
    
    /**
     * Stores the new state and swaps the image: true shows the close image and false shows the
     * open image, matching the open image set at creation.
     */
    void updateBtnSwithHelplineByState(boolean state)
    {
        CCMenuItemSprite btnSwitchHelpline = (CCMenuItemSprite) getChildByName("btnSwitchHelpline");
        btnSwitchHelpline.setUserData(state);
        
        btnSwitchHelpline.setNormalImage(spriteByFrame(state ? "btnhelpline_switch_close.png" : "btnhelpline_switch_open.png"));
    }
    
    CCMenuItem setBtnBack() 
    {
        // The callback is looked up by the method name btnBackWithCallback.
        CCMenuItemSprite btnBack = CCMenuItemSprite.item(
                "next_icons_sheet0.png", "next_icons_sheet1.png",
                this, "btnBackWithCallback");
        btnBack.setName("btnBack");
        btnBack.setPosition(DeviceManager.ccpByBig(78.15f, 876.0f));
        btnBack.setPlaySoundEffect(R.raw.button_click);

        // Replaces the position set above; the one that takes effect is the 1080p reference point
        // after scaling, passed through ccpByBig.
        btnBack.setPosition(CGPoint.ccp(
                78.15f * DeviceManager.xScaleTo1080p,
                876.0f * DeviceManager.yScaleTo1080p));
        
        btnBack.setPosition(DeviceManager.ccpByBig(btnBack.getPositionX(), btnBack.getPositionY()));

        btnBack.setScaleX(btnBack.getScaleX() * DeviceManager.big2ScaleX);
        btnBack.setScaleY(btnBack.getScaleY() * DeviceManager.big2ScaleY);
        
        return btnBack;
    }
    
    public CCNode getBtnBack() 
    {
        return getChildByName("btnBack");
    }
    
    /**
     * Touch is disabled before leaving so that no stick starts while the dialog or the scene
     * transition runs.
     */
    public void btnBackWithCallback(Object obj)
    {
        try {
            CCMenuItemSprite target = (CCMenuItemSprite) obj;
            target.getVisible();
            
            setIsTouchEnabled(false);

            // With GameConstant.B_GAME_ShowAuto set, the player confirms through a dialog;
            // otherwise the layer goes straight back to the menu.
            if (GameConstant.B_GAME_ShowAuto)
            {
                showBackDialog();
            }
            else
            {
                back2GameMenu();
            }
        }
        catch (Exception e)
        {
            CCGameLog.printStackTrace(e);
        }
    }
    
    void initGameState()
    {
        // Only the captain hero starts with one; every other hero keeps the zero set in the
        // constructor.
        if (getWhatHero() == GameConstant.Hero_Captain)
        {
            setHfhCount(1); // 复活次数
        }
    }
    
    // 保留方法，暂时没用
    void addElement() 
    {
    }
    
    // TODO 游戏中的小黑人动画的实现(NYI)
    void initCacheAnimation() 
    {
    }
    
    // 游戏开始时的初始界面布置
    void startGameElement()
    {
        // 不点击时显示的小黑人位置
        CCNode hero = setUseHero();
        
        // 创建有边界那块地板
        addFloorNode(true);
        
        // peek returns the first floor just created. With the hero anchored bottom-right, its
        // right foot sits _roleStandRightGap inside that floor's right edge. Because the first
        // floor is hero width plus two gaps wide and its left edge is at 0, the hero is centred
        // with one gap on each side.
        CCNode floor = _floorNodes.peek();
        CGRect boundingBox = floor.getBoundingBox();
        hero.setPosition(CGRect.maxX(boundingBox) - _roleStandRightGap, CGRect.maxY(boundingBox));
        
        // 创建无边界移动的随机地板
        addFloorNode(false);
    }
    
    // 新手引导
    void addFirstTeach()
    {
        // Tutorial overlay on the highest z order; after 5 seconds it fades out over 1 second and
        // removes itself.
        CCSprite teach = spriteByFrame("img_teach.png");
        addChild(teach, Integer.MAX_VALUE);
        
        teach.setPosition(CGPoint.ccp(
                320 * DeviceManager.xScaleTo1080p,
                (589) * DeviceManager.yScaleTo1080p));
        teach.setScaleX(1.5f * DeviceManager.xScaleTo1080p);
        teach.setScaleY(1.5f * DeviceManager.yScaleTo1080p);
        
        teach.setPosition(DeviceManager.ccpByBig(teach.getPositionX(), teach.getPositionY()));
        teach.setScaleX(teach.getScaleX() * DeviceManager.big2ScaleX);
        teach.setScaleY(teach.getScaleY() * DeviceManager.big2ScaleY);
        
        CCSequence seque = CCSequence.actions(CCDelayTime.action(5), CCFadeOut.action(1), CCRemove.action());
        teach.runAction(seque);
    }
    
    // 碰撞检测，暂未实现
    void onCollision(float dt) 
    {
    }

    /**
     * Creates the hero sprite for the current hero index as child "hero" at z 300, anchored at its
     * bottom-right corner so positions refer to its right foot. It is called again on revive
     * because heroFailedAnimation removes the old hero.
     */
    CCNode setUseHero()
    {
        int heroIndex = getWhatHero();
        String heroName =  CCFormatter.format("littleblack_%d_stand_00.png", heroIndex);
        CCSprite hero = spriteByFrame(heroName);
        
        addChild(hero, 300, "hero");
        hero.setAnchorPoint(CGPoint.ccp(1, 0));
        hero.setScaleX(hero.getScaleX() * DeviceManager.big2ScaleX);
        hero.setScaleY(hero.getScaleY() * DeviceManager.big2ScaleY);
        
        HeroAnimDataParser parser = HeroAnimDataParser.getInstance();
        parser.playAnimWithStand(hero, heroIndex, 1.0f);
        
        return hero;
    }
    
    /**
     * Stops the target floor's mode motion before the hero walks, so the floor stays where the
     * stick will be judged. Mountain first moves it back to y 0 over 0.1 s, Ghost runs
     * CCDepthFadeIn for 0.1 s, Walk and Normal walk at once, and gt_UnKnow starts no movement.
     */
    void heroMoveAnimation()
    {
        CCNode floor = _floorNodes.peek();
        floor.stopAllActions();
        
        switch (_gType)
        {
        case Normal:
            heroNodeMove();
            break;
        case Mountain:
        {
            CCSequence seque = CCSequence.actions(
                    CCMoveTo.action(0.1f, CGPoint.ccp(floor.getPositionX(), 0)),
                    CCLogicalCallBack.action(new LogicalHandleCallBack()
                    {
                        public void updateHandle()
                        {
                            heroNodeMove();
                        }
                    }));
            
            floor.runAction(seque);
        }
            break;
        case Ghost:
        {
            CCSequence seque = CCSequence.actions(
                    CCDepthFadeIn.action(0.1f), 
                    CCLogicalCallBack.action(new LogicalHandleCallBack()
                    {
                        public void updateHandle()
                        {
                            heroNodeMove();
                        }
                    }));
            
            floor.runAction(seque);
        }
            break;
        case Walk:
        {
            heroNodeMove();
        }
            break;
        default:
            break;
        }
    }
    
    /**
     * The stick leaves _climNodes first, so that later code no longer finds it. It then turns to
     * 135 degrees and is removed. The hero drops half a floor height in 0.3 s, bursts into
     * particles below its position, opens the revive dialog and is removed in the same sequence.
     */
    void heroFailedAnimation()
    {
        CCNode climNode = _climNodes.peek();
        vec_eraseObject(_climNodes, climNode);
        
        climNode.runAction(CCSequence.actions(CCRotateTo.action(0.1f, 90+45), CCRemove.action()));
        
        final CCSprite hero = (CCSprite) getChildByName("hero");
        hero.runAction(CCSequence.actions(
                CCMoveBy.action(0.3f, CGPoint.ccp(0, -_stageHeight * 0.5f)),
                CCLogicalCallBack.action(new LogicalHandleCallBack()
                {
                    public void updateHandle()
                    {
                        showHeroParticleEffect(hero.getPositionX(), hero.getPositionY() - hero.getContentSize().height * DeviceManager.big2ScaleY);
                    }
                }),
                CCLogicalCallBack.action(new LogicalHandleCallBack()
                {
                    public void updateHandle()
                    {
                        showFuhuoDialog();
                    }
                }),
                CCRemove.action()));
    }
    
    /**
     * With the stick lying flat after its 90-degree turn, its length is its height, so the tip is
     * at its x plus its height; a stick at x 200 that grew to 150 ends at 350. The result of
     * heroCheckSuccess decides whether the hero walks to the tip and fails, or to moveX on the
     * target floor and succeeds.
     */
    void heroNodeMove()
    {
        CCNode climNode = _climNodes.peek();
        CCNode floorNode = _floorNodes.peek();
        
        // 杆的顶点x坐标
        final float checkX = climNode.getPositionX() + climNode.getContentSize().height;
        // 人移动到靠近有边界地块的右边
        float moveX = CGRect.maxX(floorNode.getBoundingBox()) - _roleStandRightGap;
        
        final int check = heroCheckSuccess(checkX);
        
        int heroIndex = getWhatHero();
        
        final CCSprite hero = (CCSprite) getChildByName("hero");
        // Cancels the stand animation before the run animation starts; the success and fail
        // callbacks stop the run animation again.
        hero.stopAllActions();
        HeroAnimDataParser.getInstance().playAnimWithRun(hero, heroIndex, 1);
        
        // A perfect landing shows a red label above the target floor. It starts transparent, fades
        // in over 0.25 s while an eased jump of height -50 moves it up 50, holds for 0.75 s and
        // removes itself.
        if (check == 0) // 完美落点
        {
            CCSprite perfect = spriteByFrame("perfect.png");
            perfect.setPosition(CGRect.midX(floorNode.getBoundingBox()), 424 * DeviceManager.big2ScaleY);
            
            perfect.setOpacity(0);
            perfect.setColor(ccColor3B.ccRED);

            perfect.setScaleX(perfect.getScaleX() * DeviceManager.big2ScaleX);
            perfect.setScaleY(perfect.getScaleY() * DeviceManager.big2ScaleY);
            
            addChild(perfect, Integer.MAX_VALUE);
            
            CCJumpBy jumpBy = CCJumpBy.action(0.5f, CGPoint.ccp(0, 50), -50, 1);
            CCSpawn spawn = CCSpawn.actions(CCFadeIn.action(0.25f), CCEaseExponentialOut.action(jumpBy));
            CCSequence seque = CCSequence.actions(spawn, CCDelayTime.action(0.75f), CCRemove.action());
            perfect.runAction(seque);
        }

        switch (check)
        {
        // On failure the hero walks only as far as the stick tip, over the same one second, before
        // falling.
        case -1:
        {
            CCSequence seque = CCSequence.actions(
                    CCMoveTo.action(1.0f, CGPoint.ccp(checkX, hero.getPositionY())),
                    CCLogicalCallBack.action(new LogicalHandleCallBack()
                    {
                        public void updateHandle()
                        {
                            onHeroMoveFailedWithCallback(check);
                        }
                    }));
            
            hero.runAction(seque);
        }
            break;
        case 0:
        case 1:
        {
            CCSequence seque = CCSequence.actions(
                    CCMoveTo.action(1.0f, CGPoint.ccp(moveX, hero.getPositionY())),
                    CCLogicalCallBack.action(new LogicalHandleCallBack()
                    {
                        public void updateHandle()
                        {
                            onHeroMoveSuccessWithCallback(check);
                        }
                    }));
            
            hero.runAction(seque);
        }
            break;
        default:
            break;
        }
    }
    
    /**
     * Returns -1 when the tip is left or right of the target floor, 0 when it lies within the
     * marker child "lovered", and 1 otherwise. The marker's box is in the floor's local space, so
     * the floor's left edge is added: with the floor at 400 and the marker spanning 40 to 54, tip
     * 450 gives 0 and tip 420 gives 1.
     */
    int heroCheckSuccess(float mx)
    {
        if (mx < CGRect.minX(_floorNodes.peek().getBoundingBox()) || 
                mx > CGRect.maxX(_floorNodes.peek().getBoundingBox()))
        {
            return -1;
        }
        
        CCNode floorNode = _floorNodes.peek();
        // The target floor always has this child, because after startGameElement every floor added
        // is a non-first one, and addFloorNode gives each non-first floor the marker.
        CCNode lovered = floorNode.getChildByName("lovered");
        CGRect floorBdx = floorNode.getBoundingBox();
        CGRect loveredBdx = lovered.getBoundingBox();
        
        float minX = CGRect.minX(floorBdx) + CGRect.minX(loveredBdx);
        float maxX = CGRect.minX(floorBdx) + CGRect.maxX(loveredBdx);
        
        if (mx >= minX && mx <= maxX)
        {
            return 0;
        }
        
        return 1;
    }
    
    /**
     * Puts the hero back into its stand animation, then scrolls the floors; check is passed on so
     * the score step knows whether the landing was perfect.
     */
    void onHeroMoveSuccessWithCallback(int check)
    {
        final int heroIndex = getWhatHero();
        final HeroAnimDataParser parser = HeroAnimDataParser.getInstance();
        CCSprite hero = (CCSprite) getChildByName("hero");
        hero.stopAllActions();
        parser.playAnimWithStand(hero, heroIndex, 1.0f);
        
        floorMoveAnimation(check);
    }

    void onHeroMoveFailedWithCallback(int check)
    {
        CCSprite hero = (CCSprite) getChildByName("hero");
        hero.stopAllActions();
        heroFailedAnimation();
    }
    
    /**
     * Plays the death sound and fires a 100-particle explosion with downward gravity at the given
     * point. It is added at z 400 with tag 400 and removes itself when finished.
     */
    void showHeroParticleEffect(float x, float y)
    {
        playSoundEffect(R.raw.death, 1);
        
        CCTexture2D death = CCTextureCache.sharedTextureCache().addImage("deathparticles.png");
        CCParticleExplosion deathParticle = new CCParticleExplosion(100);
        deathParticle.setTexture(death);
        deathParticle.setStartSize(0);
        deathParticle.setGravity(CGPoint.ccp(0, -500));
        deathParticle.setLife(1);
        deathParticle.setSpeed(200);
        deathParticle.setSpeedVar(10);
        deathParticle.setPosition(x, y);
        deathParticle.setAutoRemoveOnFinish(true);
        addChild(deathParticle, 400, 400);
    }
    
    /**
     * Creates a floor and appends it to _floorNodes. The first floor is exactly wide enough for
     * the hero plus two gaps and starts at x 0. Later floors take their width from the score table
     * and a random centre, start just past the right of the screen and slide in.
     */
    void addFloorNode(boolean first)
    {
        CGPoint floorAnchor = CGPoint.ccp(0.5f, 0.0f);
        CCSprite hero = (CCSprite) getChildByName("hero");
        CGSize heroSize = hero.getContentSize();
        
        float floorWidth;
        float floorPositionX;
        
        if (first)
        {
            // heroSize is the sprite's unscaled content size, so it is multiplied by big2ScaleX to
            // match the scaling applied in setUseHero.
            floorWidth = heroSize.width * DeviceManager.big2ScaleX + _roleStandRightGap * 2;
            floorPositionX = floorWidth * floorAnchor.x;
        }
        else
        {
            // At this point peek is still the previous floor, since the new one is appended only
            // at the end of this method.
            floorWidth = getStageLen(getGameScore());
            float beforeFloorPositionX = CGRect.maxX(_floorNodes.peek().getBoundingBox());
            
            // The centre is drawn between 10% of the design width past the previous floor's right
            // edge and the screen's right edge, then clamped. With design width 720, previous
            // right edge 100 and width 120: minX 172, and a draw of 700 would put the right edge
            // at 760, so the centre becomes 660. A draw of 180 has its left edge at 120 ≤ 172, so
            // the centre becomes 232.
            float minX = beforeFloorPositionX + DeviceManager._designResolutionSize.width * 0.1f;
            float maxX = DeviceManager._designResolutionSize.width;
            
            floorPositionX = MathUtils.random(minX, maxX);
            
            // left is taken from the drawn centre before the right-edge clamp; when both clamps
            // apply, the left one runs last and wins.
            float left = floorPositionX - floorAnchor.x * floorWidth;
            
            if (floorPositionX + floorAnchor.x * floorWidth >= maxX)
            {
                floorPositionX = maxX - floorAnchor.x * floorWidth;
            }
            if (left <= minX)
            {
                floorPositionX = minX + floorAnchor.x * floorWidth;
            }
        }
        
        final CCSprite floorNode = CCSprite.sprite("FloorBg.png", CGRect.make(0, 0, floorWidth, _stageHeight));
        floorNode.setAnchorPoint(floorAnchor);
        // A non-first floor starts with its left edge at the design width, off screen to the
        // right, and the sequence below moves it to its chosen centre.
        floorNode.setPosition(CGPoint.ccp(first ? floorPositionX : (DeviceManager._designResolutionSize.width + floorAnchor.x * floorWidth), 0));
        // Drawn 100 below the hero, and so also below the stick at z 201.
        addChild(floorNode, hero.getZOrder() - 100);
        
        // 给每个地块添加leverd
        if (!first)
        {
            // The 14x14 scaled marker is anchored top-centre; heroCheckSuccess uses its box as the
            // perfect-landing zone.
            CCSprite lovered = CCSprite.sprite("lovered.png", CGRect.make(0, 0, 14*DeviceManager.big2ScaleX, 14*DeviceManager.big2ScaleY));
            floorNode.addChild(lovered, 1, "lovered");
            lovered.setAnchorPoint(CGPoint.ccp(0.5f, 1.0f));
            lovered.setPositionWithCcso(CGPoint.ccp(0, _stageHeight));
        }
        
        if (!first)
        {
            // The mode motion starts only after the 0.3 s slide-in ends, so the slide is not
            // overridden.
            CCSequence seque = CCSequence.actions(
                    CCMoveTo.action(0.3f, CGPoint.ccp(floorPositionX, 0)),
                    CCLogicalCallBack.action(new LogicalHandleCallBack()
                    {
                        public void updateHandle()
                        {
                            runActionWithFloor(floorNode);
                        }
                    }));
            
            floorNode.runAction(seque);
        }
        
        // Appending last keeps peek on the newest floor and index size-2 on the floor the hero
        // stands on.
        _floorNodes.add(floorNode);
    }
    
    /**
     * Starts the endless motion for the current game type on a floor that has just arrived;
     * heroMoveAnimation stops it again once the stick has fallen.
     */
    void runActionWithFloor(CCNode floor)
    {
        switch (getGameType())
        {
        case Normal:
        {
            // do nothing
        }
            break;
        case Mountain:
        {
            floorActionMove(floor);
        }
            break;
        case Ghost:
        {
            floorActionFade(floor);
        }
            break;
        case Walk:
        {
            floorActionWalk(floor);
        }
            break;
        default:
            break;
        }
    }
    
    void floorActionMove(CCNode floor) 
    {
        if (floor != null)
        {
            // Sinks by 15% of the design height over 1 s and rises back, repeating forever;
            // heroMoveAnimation returns the floor to y 0 before the hero crosses.
            CCSequence seque = CCSequence.actions(
                    CCMoveBy.action(1.0f, CGPoint.ccp(0, -DeviceManager._designResolutionSize.height * 0.15f)),
                    CCMoveBy.action(1.0f, CGPoint.ccp(0, DeviceManager._designResolutionSize.height * 0.15f)));
            
            floor.runAction(CCRepeatForever.action(seque));
        }
    }
    
    void floorActionFade(CCNode floor)
    {
        if (floor != null)
        {
            floor.runAction(CCDepthFadeOut.action(1.0f));
        }
    }
    
    void floorActionWalk(CCNode floor)
    {
        if (floor != null)
        {
            // Slides left by 10% of the design width over 1 s and back, repeating forever; it is
            // judged wherever it stands when the stick falls.
            CCSequence seque = CCSequence.actions(
                    CCMoveBy.action(1.0f, CGPoint.ccp(-DeviceManager._designResolutionSize.width * 0.1f, 0)),
                    CCMoveBy.action(1.0f, CGPoint.ccp(DeviceManager._designResolutionSize.width * 0.1f, 0)));
            
            floor.runAction(CCRepeatForever.action(seque));
        }
    }
    
    /**
     * Scrolls the scene after a landing. The landing floor moves so that its left edge is at 0,
     * while the floor behind it and the hero move left by the same distance over 0.3 s. With the
     * landing floor spanning 400 to 520, its centre goes to 60 and a hero at 500 goes to 100.
     */
    void floorMoveAnimation(final int check)
    {
        int lastIndex = vec_getIndex(_floorNodes, _floorNodes.peek());
        // The floor at index size-2 is the one the hero walked from.
        final CCNode beforeFloor = _floorNodes.get(lastIndex - 1);
        
        final CCNode lastFloor = _floorNodes.peek();
        
        final CCNode lastClim = _climNodes.peek();
        // The fallen stick is removed from both the array and the scene now, so that the next
        // press starts from an empty stick list.
        vec_eraseObject(_climNodes, lastClim);
        lastClim.removeSelf();
        
        // 地板的行走移动
        float lastFloorDistance = CGRect.minX(lastFloor.getBoundingBox());
        float flooLastX = lastFloor.getContentSize().width * 0.5f;
        
        lastFloor.runAction(CCMoveTo.action(0.3f, CGPoint.ccp(flooLastX, lastFloor.getPositionY())));
        beforeFloor.runAction(CCMoveTo.action(0.3f, CGPoint.ccp(beforeFloor.getPositionX() - lastFloorDistance, beforeFloor.getPositionY())));
        
        final CCSprite hero = (CCSprite) getChildByName("hero");
        CCSequence seque = CCSequence.actions(
                CCMoveTo.action(0.3f, CGPoint.ccp(hero.getPositionX() - lastFloorDistance,
                        hero.getPositionY())),
                CCLogicalCallBack.action(new LogicalHandleCallBack()
                {
                    public void updateHandle()
                    {
                        floorMoveOverWithCallback(check);
                    }
                }));
        hero.runAction(seque);
    }
    
    /**
     * Runs when the scroll ends. A new floor is placed relative to the landing floor, which now
     * starts at x 0. Nodes that scrolled off are dropped, the score is updated, and touch is
     * re-enabled for the next stick.
     */
    void floorMoveOverWithCallback(int check)
    {
        addFloorNode(false);
        recyclingElement();
        
        addGameScorePlus(check);
        
        setIsTouchEnabled(true);
    }
    
    // 添加木桩
    void addClimNode() 
    {
        // The stick grows from the floor at index size-2, the one the hero stands on.
        int lastIndex = vec_getIndex(_floorNodes, _floorNodes.peek());
        
        CCNode standFloor = _floorNodes.get(lastIndex - 1);
        CGRect boundingBox = standFloor.getBoundingBox();
        // Starts 4 units tall, anchored bottom-right just inside the floor's top-right corner.
        // Turning it 90 degrees about that anchor lays it to the right, which gives the tip at x
        // plus height.
        CCSprite climNode = CCSprite.sprite("FloorClim.png", CGRect.make(0, 0, _climWidth, 4.0f));
        
        climNode.setAnchorPoint(CGPoint.ccp(1, 0));
        climNode.setPosition(CGPoint.ccp(CGRect.maxX(boundingBox) - 1, CGRect.maxY(boundingBox) - 2));
        
        addChild(climNode, 201);
        _climNodes.add(climNode);
    }
    
    /**
     * Sets the stick, and the help line if one exists, to the height that puts the tip 3 units
     * inside the marker's right edge. Because the stick sits at the previous floor's right edge
     * minus 1, its x plus tmpHeight equals the floor's left edge plus the marker's max x, minus 3.
     */
    void debugLockPerfect()
    {
        boolean debug = true;
        if (debug)
        {
            int lastIndex = vec_getIndex(_floorNodes, _floorNodes.peek());
            CCNode beforeFloor = _floorNodes.get(lastIndex - 1);
            float beforeMaxX = CGRect.maxX(beforeFloor.getBoundingBox()) - 1;
            
            // 完美 ---- 开始
            CCNode climNode = _climNodes.peek();
            CCNode floorNode = _floorNodes.peek();
            CCNode lovered = floorNode.getChildByName("lovered");
            CGRect floorBdx = floorNode.getBoundingBox();
            CGRect loveredBdx = lovered.getBoundingBox();
            
            float tmpHeight = CGRect.minX(floorBdx) + CGRect.maxX(loveredBdx) - 3 - beforeMaxX;
            
            climNode.setContentSize(CGSize.make(_climWidth, tmpHeight));
            // 完美 ---- 结束
            
            // 辅助线
            CCNode helplineClim = getChildByName("helplineClim");
            if (helplineClim != null)
            {
                helplineClim.setContentSize(CGSize.make(_climWidth, tmpHeight));
            }
        }
    }
    
    /**
     * Adds a see-through copy of the stick that is already turned 90 degrees, at the same anchor
     * and position and at z 200 under the stick. While the stick grows upward, the copy shows
     * where it would land. It is added only while the switch is on and no copy exists yet.
     */
    void addHelplineClimNode()
    {
        CCMenuItemSprite btnSwitchHelpline = (CCMenuItemSprite) getChildByName("btnSwitchHelpline");
        boolean btnState = (Boolean) btnSwitchHelpline.getUserData();
        
        if (btnState && getChildByName("helplineClim") == null)
        {
            CCNode climNode = _climNodes.peek();
            CCSprite helplineClim = CCSprite.sprite("FloorClim.png", CGRect.make(0, 0, _climWidth, 4));
            helplineClim.setName("helplineClim");

            helplineClim.setAnchorPoint(CGPoint.ccp(1, 0));
            helplineClim.setPosition(climNode.getPosition());
            helplineClim.setRotation(90.0f);
            // 0.75 of full opacity, which truncates to 191.
            helplineClim.setOpacity((int) (0.75f * 255));
            
            addChild(helplineClim, 200);
        }
    }
    
    /**
     * Removes the help line after the stick falls, using up one stored helpline item only when a
     * line was actually shown.
     */
    void delHelplineClimNode()
    {
        CCNode helplineClim = getChildByName("helplineClim");
        if (helplineClim != null)
        {
            helplineClim.removeSelf();
            
            UserData uData = UserData.sharedData();
            CCNode gHelpLineBox = getChildByName("gHelpLineBox");
            uData.updateHelplineItemCount(-1);
            
            int count = uData.getHelplineItemCount();
            updateHelpLineItemCount(gHelpLineBox, count);
            
            // When the items run out, isLine is cleared and the switch is forced off, so the next
            // press opens the purchase dialog again.
            if (count <= 0)
            {
                isLine = false;
                CCMenuItemSprite btnSwitchHelpline = (CCMenuItemSprite) getChildByName("btnSwitchHelpline");
                btnSwitchHelpline.setUserData(false);
                
                boolean state = (Boolean) btnSwitchHelpline.getUserData();
                updateBtnSwithHelplineByState(state);
            }
        }
    }
    
    /**
     * Scheduled from onEnterFrame while the stick grows. Once the grow sound has been stopped by a
     * release, it does the release work that ccTouchesEnded skips when no helpline items remain:
     * it sets IDLE, allows touches again and unschedules itself.
     */
    public void checkStickAdd(float dt)
    {
        CCAction action = getAction(R.raw.stick_grow_loop);
        if (action == null && _touchState == TouchState.ADD && !_canTouch)
        {
            CCGameLog.CCLOG("Test", "checkStickAdd");
            _touchState = TouchState.IDLE;
            _canTouch = true;
            unschedule("checkStickAdd");
        }
    }
    
    /**
     * Drives stick growth and the start of the fall; scheduled for every frame from
     * onCreateFinishCall.
     */
    public void onEnterFrame(float dt)
    {
        switch (_touchState) 
        {
            case ADD:
            {
                // Grows by 800 * dt * big2ScaleY per frame until the height passes 1080, then
                // holds it at 1080. At 60 fps with a scale of 1 that is about 13.3 per frame,
                // reaching the cap in roughly 81 frames.
                _climHeight = _climHeight <= (1080) ? 
                    (_climHeight + (400)*dt * DeviceManager.big2ScaleY * 2.0f) 
                    : (1080);
                    
                CCSprite climNode = (CCSprite) _climNodes.peek();
                
                // The stick is resized through its texture rect, and heroNodeMove reads the
                // resulting content height as the stick length.
                CGRect rect = climNode.getTextureRect();
                rect.size.width = _climWidth;
                rect.size.height = _climHeight;
                climNode.setTextureRect(rect);
                
                // 辅助线
                CCNode helplineClim = getChildByName("helplineClim");
                // The help line copies the stick's size so that its turned copy always previews
                // the current stick length.
                if (helplineClim != null)
                {
                    CCSprite helpSp = (CCSprite) helplineClim;
                    CGRect helplineRect = helpSp.getTextureRect();
                    helplineRect.size.width = _climWidth;
                    helplineRect.size.height = _climHeight;
                    helpSp.setTextureRect(helplineRect);
                }
                
                schedule("checkStickAdd");
            }
                break;
            case IDLE:
            {
                // Height is reset for the next stick, and touch stays off until
                // floorMoveOverWithCallback or a revive turns it back on.
                _climHeight = 0;
                setIsTouchEnabled(false);

                final CCNode climNode = _climNodes.peek();
                
                // The stick turns flat over 0.3 s. Only then does the sound play, the help line
                // get consumed and the hero start, so the landing is judged on a fully fallen
                // stick.
                CCSequence seque = CCSequence.actions(
                        CCRotateTo.action(0.3f, 90f),
                        CCLogicalCallBack.action(new LogicalHandleCallBack()
                        {
                            public void updateHandle()
                            {
                                playSoundEffect(R.raw.fall, 1);
                                
                                delHelplineClimNode();
                                
                                heroMoveAnimation();
                            }
                        }));
                
                climNode.runAction(seque);

                
                // Leaving IDLE at once makes this branch run only once per release.
                _touchState = TouchState.ts_UnKnow;
            }
                break;
            default:
                break;
        }
    }
    
    /**
     * Collects every stick and floor whose right edge has scrolled past x 0 and removes each from
     * the scene.
     */
    void recyclingElement()
    {
        Array<CCNode> recyleNodes = new Array<CCNode>();
        if (_climNodes.size != 0)
        {
            for (CCNode node : _climNodes)
            {
                if (CGRect.maxX(node.getBoundingBox()) < 0)
                    recyleNodes.add(node);
            }
        }
        if (_floorNodes.size != 0)
        {
            for (CCNode node : _floorNodes)
            {
                if (CGRect.maxX(node.getBoundingBox()) < 0)
                    recyleNodes.add(node);
            }
        }
        
        for (CCNode node : recyleNodes)
        {
            if (node != null)
            {
                node.removeSelf();
            }
        }
    }
    
    /**
     * A normal landing adds 1 and a perfect one adds 2, plus 1 more for the IronMan hero, so a
     * perfect IronMan landing on 9 gives 12. The per-mode high score is saved as soon as the new
     * score exceeds it.
     */
    void addGameScorePlus(int check)
    {
        playSoundEffect(R.raw.powerup, 1);
        CCNode scoreBox = getChildByName("gameScoreBox");
        
        int addScore = 1;
        if (check == 0)
        {
            addScore += 1;
            
            switch (_whatHero)
            {
            case GameConstant.Hero_littleblack:
            case GameConstant.Hero_Batman:
            case GameConstant.Hero_Captain:
            {
                addScore += 0;
            }
                break;
            case GameConstant.Hero_IronMan:
                addScore += 1;
                break;
            default:
                break;
            }
        }
        
        UserData uData = UserData.sharedData();
        int gScore = getGameScore();
        int hScore = uData.getHighScoreByType(_gType.asValue());
        int new_gScore = gScore + addScore;

        if (new_gScore > hScore)
        {
            uData.saveHighScoreByType(_gType.asValue(), new_gScore);
        }
        
        updateGameScore(scoreBox, new_gScore);
    }
    
    /**
     * The show callback passes the remaining _hfhCount to the dialog before it draws its continue
     * button. Resume revives the hero, and Close disables touch and opens the game over dialog.
     */
    void showFuhuoDialog()
    {
        GameResumeDialog dialog = GameResumeDialog.ccDialog(this);
        dialog.setName("GameResumeDialog");
        dialog.setShowCallBack(new LogicalHandleCallBack()
        {
            public void updateHandleObject(Object target, Object... data)
            {
                GameResumeDialog _dialog = (GameResumeDialog) target;
                _dialog.setHeroFuhuoCount(getHfhCount());
                _dialog.updateBtnContinueByCall();
            }
        });
        
        dialog.setCancelCallBack(new LogicalHandleCallBack()
        {
            public void updateHandleObject(Object target, Object... data)
            {
                GameResumeDialog _dialog = (GameResumeDialog) target;
                switch (_dialog.getBtnTag())
                {
                case Resume:
                {
                    System.out.println("GameResumeDialog....Resume");
                    gameFuhuolglCallback();
                }
                    break;
                case Close:
                {
                    System.out.println("GameResumeDialog....Close");
                    setIsTouchEnabled(false);
                    
                    showGameOverDialog();
                }
                    break;
                default:
                    break;
                }
            }
        });
        dialog.show();
    }
    
    /**
     * Uses _hfhCount first and only reduces the stored item count when that is zero. It then
     * rebuilds the removed hero on the floor at index size-2, which is still the floor it started
     * from because a failure adds no floor.
     */
    void gameFuhuolglCallback() 
    {
        if (getHfhCount() > 0)
        {
            updateHFHCount(-1);
        }
        else
        {
            UserData uData = UserData.sharedData();
            uData.updateFuhuoItemCount(-1);
            Log.d("fuhuo", "fuhuo000000");
        }
        
        CCNode hero = setUseHero();
        
        int lastIndex = vec_getIndex(_floorNodes, _floorNodes.peek());
        CCNode floor = _floorNodes.get(lastIndex - 1);
        CGRect boundingBox = floor.getBoundingBox();
        hero.setPosition(CGRect.maxX(boundingBox) - _roleStandRightGap, CGRect.maxY(boundingBox));
        
        if (!isTouchEnabled())
        {
            setIsTouchEnabled(true);
        }
    }
    
    /**
     * Every button returns to the menu; BuyOk first refreshes the help line counter from the
     * stored count.
     */
    void showBackDialog()
    {
        GameBackDialog dialog = GameBackDialog.ccDialog(this);
        dialog.setName("GameBackDialog");
        dialog.setCancelCallBack(new LogicalHandleCallBack()
        {
            public void updateHandleObject(Object target, Object... data)
            {
                GameBackDialog _dialog = (GameBackDialog) target;
                
                switch (_dialog.getBtnTag())
                {
                case BuyOk:
                {
                    UserData uData = UserData.sharedData();
                    CCNode gHelpLineBox = getChildByName("gHelpLineBox");
                    
                    updateHelpLineItemCount(gHelpLineBox, uData.getHelplineItemCount());
                }
                    break;
                default:
                    break;
                }
                
                back2GameMenu();
            }
        });
        
        dialog.show();
    }
    
    void showBackWithItemHelplineDialog()
    {
        // Restores _canTouch, which ccTouchesBegan cleared, so the next press can start a stick
        // once the dialog closes.
        _canTouch = true;
        GameBackDialog dialog = GameBackDialog.ccDialog(this);
        dialog.setName("GameBackDialogWithLine");
        dialog.setCancelCallBack(new LogicalHandleCallBack()
        {
            public void updateHandleObject(Object target, Object... data)
            {
                GameBackDialog _dialog = (GameBackDialog) target;
                
                switch (_dialog.getBtnTag())
                {
                // Close sets isLine, which lets ccTouchesBegan grow sticks while no helpline items
                // are left.
                case Close:
                {
                    isLine = true;
                }
                    break;
                // BuyOk refreshes the counter and turns the helpline switch on.
                case BuyOk:
                {
                    UserData uData = UserData.sharedData();
                    CCNode gHelpLineBox = getChildByName("gHelpLineBox");
                    
                    updateHelpLineItemCount(gHelpLineBox, uData.getHelplineItemCount());
                    updateBtnSwithHelplineByState(true);
                    
                }
                    break;
                default:
                    break;
                }
                
            }
        });
        
        dialog.show();
    }
    
    void showGameGxggDialog()
    {
        UserData uData = UserData.sharedData();
        // Shown only while at least one of heroes 2, 3 and 4 is not held.
        if (!uData.isHoldWithHero2() || !uData.isHoldWithHero3() || !uData.isHoldWithHero4())
        {
            GameGxggDialog dialog = GameGxggDialog.ccDialog(this, -1);
            dialog.setName("GameGxggDialog");
            
            dialog.show();
        }
    }
    
    // 购买英雄界面
    void showBuyHeroDialog()
    {
        // The dialog is kept in buyHeroDialog so ccTouchesBegan can leave touches on it to the
        // dialog; the cancel callback clears the field.
        UserData uData = UserData.sharedData();
        if (!uData.isHoldWithHero2() || !uData.isHoldWithHero3() || !uData.isHoldWithHero4())
        {
            GameBuyHeroDialog dialog = GameBuyHeroDialog.ccDialog(this, GameBuyHeroDialog.ShowLoc.loc_Gameplay, -1);
            buyHeroDialog = dialog;
            dialog.setName("GameBuyHeroDialog");
            dialog.setCancelCallBack(new LogicalHandleCallBack() {
                @Override
                public void updateHandle()
                {
                    buyHeroDialog = null;
                }
            });

            dialog.show();
        }
    }
    
    /**
     * Runs every frame. Once heroes 2, 3 and 4 are all held and B_GAME_ShowAuto is off, it
     * unschedules itself. Otherwise, when no show is pending and none of the named dialogs is a
     * child, it queues showBuyHeroDialog after 10 seconds.
     */
    public void updateShowBuyHeroDialog(float dt)
    {
        UserData uData = UserData.sharedData();
        if (uData.isHoldWithHero2() && uData.isHoldWithHero3() && uData.isHoldWithHero4() && !GameConstant.B_GAME_ShowAuto)
        {
            unschedule("updateShowBuyHeroDialog");
        }
        else
        {
            CCAction action = getAction(2457);
            if (action == null 
                && getChildByName("GameBuyHeroDialog") == null
                && getChildByName("GameGxggDialog") == null 
                && getChildByName("GameResumeDialog") == null
                && getChildByName("GameBackDialog") == null
                && getChildByName("GameBackDialogWithLine") == null
                && getChildByName("GameOverDialog") == null)
            {
                CCSequence seque = CCSequence.actions(CCDelayTime.action(10),
                        CCLogicalCallBack.action(new LogicalHandleCallBack()
                        {
                            @Override
                            public void updateHandle()
                            {
                                showBuyHeroDialog();
                            }
                        }));
                // The tag lets the getAction check above see that a delayed show is already
                // queued, so each frame does not queue another one.
                seque.setTag(2457);
                runAction(seque);
            }
        }
    }
    
    void showGameOverDialog()
    {
        // An open buy dialog only loses touch. Otherwise all of this layer's actions stop,
        // including a queued buy-dialog show.
        CCNode node = getChildByName("GameBuyHeroDialog");
        
        if (node != null)
        {
            ((GameBuyHeroDialog) node).setIsTouchEnabled(false);
        }
        else
        {
            stopAllActions();
        }
        
        GameOverDialog dialog = GameOverDialog.ccDialog(this, getGameScore());
        dialog.setName("GameOverDialog");

        dialog.setCancelCallBack(new LogicalHandleCallBack()
        {
            @Override
            public void updateHandleObject(Object target, Object... data)
            {
                GameOverDialog _dialog = (GameOverDialog) target;
                switch (_dialog.getBtnTag())
                {
                // Sets CCPLacardDialog.imageIndex to 3 before returning to the menu; the retry
                // button restarts with the same mode and hero.
                case tagBackMenu:
                    CCPLacardDialog.imageIndex = 3;
                    back2GameMenu();
                    break;
                case tagRegGame:
                    intoNewGamePlay();
                    break;
                default:
                    break;
                }
            }
        });
        
        dialog.show();
    }
    
    void back2GameMenu()
    {
        setIsTouchEnabled(false);
        
        UserData uData = UserData.sharedData();
        // The play count is raised by one unless uData.islimitPlayCount() returns true.
        if (!uData.islimitPlayCount())
        {
            uData.updatePlayCount(1);
        }

        CCMenuLayer layer = CCMenuLayer.ccLayer();
        ccFadeTransitionToScene(layer);
    }
    
    // 以相同模式和英雄重新开始游戏
    void intoNewGamePlay()
    {
        setIsTouchEnabled(false);
        
        // A fresh layer gets the same game type and hero before the fade transition, so the
        // restart keeps the player's choice.
        CCGamePlayLayer layer = CCGamePlayLayer.ccLayer();
        layer.setGameType(_gType);
        layer.setWhatHero(_whatHero);
        
        ccFadeTransitionToScene(layer);
    }
    
    /**
     * Floors ordered from oldest to newest: peek is the target floor and index size-2 is the floor
     * the hero stands on.
     */
    Array<CCNode> _floorNodes = new Array<CCNode>();
    /**
     * Sticks pushed by addClimNode; peek is the stick being grown or judged.
     */
    Array<CCNode> _climNodes = new Array<CCNode>();
    /**
     * Scaled [min, max] floor widths, one pair per row of the table in initLevelData.
     */
    Array<Array<Float>> _levelData = new Array<Array<Float>>();
    /**
     * Score from 0 to 100 mapped to its row in _levelData.
     */
    Map<Integer, Integer> _dataMap = new HashMap<Integer, Integer>();
    
    boolean isShowGameGxggDialog = false;
    
    GameType        _gType;
    TouchState      _touchState;
    
    /**
     * Stick thickness, also used for the help line.
     */
    float           _climWidth;
    float           _climHeight;
    float           _stageHeight;
    float           _roleStandRightGap;
    /**
     * True while a new press may start a stick; cleared in ccTouchesBegan and restored on release,
     * in checkStickAdd or by the purchase dialog.
     */
    boolean         _canTouch;
    
    int             _whatHero;
    
    /**
     * Decremented before the stored item count on each revive, never below zero.
     */
    int             _hfhCount;
    
    int             _stickloop;
    
    /**
     * Set by the purchase dialog's Close button to allow sticks without items; cleared when the
     * items run out.
     */
    boolean isLine;
    
    /**
     * Non-null while a buy-hero dialog shown by showBuyHeroDialog is open.
     */
    GameBuyHeroDialog buyHeroDialog;
}
