/*
 * Shows a placard dialog whose picture, confirm label and button visibility are chosen from the
 * static imageIndex at construction, so callers must set imageIndex before ccDialog. Confirm
 * either swaps the picture in place (advancing imageIndex from 1) or, at index 2 or 3, starts a
 * billing request through ThirdSdkDelegate. The billing success callbacks update UserData and
 * close the dialog. The index 2 purchase and its close button both reopen a new dialog on the same
 * parent layer with imageIndex set to 3.
 */
package com.vellavel.game.dialog;

import aj.dedg.gredfss.m4399.R;

import android.view.MotionEvent;

import com.vellavel.game.activity.base.CCBaseActivity;
import com.vellavel.game.database.UserData;
import com.vellavel.game.layer.base.CCGameDialog;
import com.vellavel.game.sdk.platform.ThirdSdkDelegate;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.GameConstant;
import com.vellavel.game.util.LogicalHandleCallBack;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class CCPLacardDialog extends CCGameDialog {
    private CCMenuItemSprite btnConfirm;
    private CCMenuItemSprite btnClose;
    private CCMenuItemSprite btnCloseBaoYue;
    private CCMenuItemSprite btn_g;
    private List<CCSprite> heroList = new ArrayList<CCSprite>();
    /**
     * Tag that lets the confirm callback find and remove the current picture before adding the
     * next one.
     */
    private final static int SpImage_Tag = 0x111;
    /**
     * Static and shared by every instance; read while building the dialog and changed by the
     * confirm and close callbacks.
     */
    public static int imageIndex;
    /**
     * Tag of the hidden pay description label, looked up again when confirm reveals it.
     */
    int payDescNodeTag = 90;
    int kefuNumNodeTag = 91;
    CCSprite hero_bfx;
    CCSprite hero_duizhang;
    CCSprite hero_gtx;
    CCLabel payDesc;
    String kefu;
    String word;
    String word1;
    String word2;
    public static CCPLacardDialog ccDialog(CCLayer caller) {
        CCPLacardDialog dialog = new CCPLacardDialog(caller);
        return dialog;
    }

    protected CCPLacardDialog(CCLayer caller) {
        super(caller);
        // Textures go into the cache before createSelf builds sprites from frames. The buttons
        // must exist before sortChildren attaches them to backgroundBox.
        onCreateCall();
    }

    @Override
    protected void onCreateCall() {
        addTexturesToCache();
        createSelf();
        sortChildren();
    }

    @Override
    protected void createSelf() {
        // Builds backgroundBox, which every later child is added to.
        setBackgroundBoxWithMaskOff("update/0.png", 0.75f);
        setBtnCloseBaoYue();
        setBtnClose();
        setBtnConfirm();
    }

    @Override
    protected void recycleSelf() {
    }

    @Override
    protected void addTexturesToCache() {
        addSpriteFrames("update/PlacardDialog_UI.plist");
    }

    @Override
    protected void sortChildren() {
        // The picture sits at z 1 under the buttons at z 2, and the pay label is at z 3.
        CCSprite spImage = setSpImage(imageIndex);
        backgroundBox.addChild(spImage, 1);
        backgroundBox.addChild(btnConfirm, 2);
        backgroundBox.addChild(btnClose, 2);
        backgroundBox.addChild(btnCloseBaoYue, 2);
        backgroundBox.addChild(btn_g, 2);
        setPayDesc(3);
        // Three hero sprites get fixed scales and positions at z 2 and are added hidden.
        hero_duizhang = CCSprite.sprite("update/littleblack_4_stand_00.png");
        hero_duizhang.setScale(0.5f);
        hero_duizhang.setPosition(216, 262);
        backgroundBox.addChild(hero_duizhang, 2);
        hero_gtx = CCSprite.sprite("update/littleblack_3_stand_00.png");
        hero_gtx.setScale(0.5f);
        hero_gtx.setPosition(202, 261);
        backgroundBox.addChild(hero_gtx, 2);
        hero_bfx = CCSprite.sprite("update/littleblack_2_stand_00.png");
        hero_bfx.setScale(0.75f);
        hero_bfx.setPosition(261, 237);
        backgroundBox.addChild(hero_bfx, 2);
        hero_duizhang.setVisible(false);
        hero_gtx.setVisible(false);
        hero_bfx.setVisible(false);
        if (imageIndex == 2) {
            hero_duizhang.setVisible(false);
        } else if (imageIndex == 3) {
            hero_gtx.setVisible(false);
            hero_bfx.setVisible(false);
        }
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        // Touches go to backgroundBox's children first; any exception there is logged so the base
        // handler still runs and supplies the result.
        try {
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

    private void setPayDesc(int z) {
        // Starts empty and hidden; confirm makes it visible when the picture moves to index 2 or
        // 3.
        payDesc = CCLabel.makeLabel("", "", 16);
        payDesc.setTag(payDescNodeTag);
        payDesc.setVisible(false);
        backgroundBox.addChild(payDesc, z);
    }

    private CCSprite setSpImage(int imageIndex) {
        // The file name comes from the index, e.g. index 2 loads "update/2.png". Both branches
        // anchor it at the box's bottom-left corner.
        CCSprite spImage = CCSprite.sprite("update/" + imageIndex + ".png");
        if (imageIndex != 1) {
            spImage.setTag(SpImage_Tag);
            spImage.setAnchorPoint(0.0f, 0.0f);
            spImage.setPosition(0f, 0f);
        } else {
            spImage.setTag(SpImage_Tag);
            spImage.setAnchorPoint(0.0f, 0.0f);
            spImage.setPosition(0, 0);
        }
        return spImage;
    }

    private void setBtnCloseBaoYue() {
        CCBaseActivity.getActivity();
        // The callback is passed as a method name string, so it must match the public method
        // below. This button sits at the same spot as btnClose and stays hidden until confirm
        // reaches index 2.
        btnCloseBaoYue = CCMenuItemSprite.item(
                spriteByFrame("PlacardDialog_UI_Btn_Close.png"),
                this,
                "btnCloseWithCallbackBaoYue");
        btnCloseBaoYue.setVisible(false);
        btnCloseBaoYue.setScale(0.5f);
        btnCloseBaoYue.setPosition(5, 512);
        btnCloseBaoYue.setOpacity(140);
        btnCloseBaoYue.setAnimPressMode(true, 0.75f);
        btnCloseBaoYue.setPlaySoundEffect(R.raw.button_click);
    }

    private void setBtnClose() {
        CCBaseActivity.getActivity();
        btnClose = CCMenuItemSprite.item(
                spriteByFrame("PlacardDialog_UI_Btn_Close.png"),
                this,
                "btnCloseWithCallback");
        // The plain close button is shown only for index 3.
        if (imageIndex != 3) {
            btnClose.setVisible(false);
        } else {
            btnClose.setVisible(true);
        }
        btnClose.setScale(0.5f);
        btnClose.setPosition(5, 512);
        btnClose.setOpacity(140);
        btnClose.setAnimPressMode(true, 0.75f);
        btnClose.setPlaySoundEffect(R.raw.button_click);
    }

    public void btnCloseWithCallback(Object obj) {
        try {
            CCMenuItemSprite target = (CCMenuItemSprite) obj;
            boolean visibleTag = target.getVisible();
            // Touch is turned off before cancel so no more touches reach the closing dialog.
            setIsTouchEnabled(false);
            cancel();
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
    }

    public void btnCloseWithCallbackBaoYue(Object obj) {
        try {
            CCMenuItemSprite target = (CCMenuItemSprite) obj;
            boolean visibleTag = target.getVisible();
            setIsTouchEnabled(false);
            // parentCaller is read before cancel so the new dialog can be opened on the same
            // layer. imageIndex is set to 3 before showPlacardDialog because the constructor reads
            // it.
            CCLayer layer = parentCaller;
            cancel();

            imageIndex = 3;
            showPlacardDialog(layer);

        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
    }

    private void setBtnConfirm() {
        CCBaseActivity.getActivity();
        // Both branches build the same button at (220, 8); only the label image differs,
        // "queding.png" for index 1 and "lingqu.png" otherwise.
        if (imageIndex != 1) {
            CCSprite spConfirm = CCSprite.sprite("update/niu.png");

            btnConfirm = CCMenuItemSprite.item(
                    spConfirm,
                    this,
                    "btnConfirmWithCallback");
            btnConfirm.setPosition(220, 8);
            btnConfirm.setAnimPressMode(true, 0.75f);
            btnConfirm.setPlaySoundEffect(R.raw.button_click);
            CCSprite img = CCSprite.sprite("update/lingqu.png");
            btnConfirm.addChild(img);
            img.setPositionWithCcso(0, 0);
        } else {

            CCSprite spConfirm = CCSprite.sprite("update/niu.png");
            btnConfirm = CCMenuItemSprite.item(
                    spConfirm,
                    this,
                    "btnConfirmWithCallback");
            btnConfirm.setPosition(220, 8);
            btnConfirm.setAnimPressMode(true, 0.75f);
            btnConfirm.setPlaySoundEffect(R.raw.button_click);
            CCSprite img = CCSprite.sprite("update/queding.png");
            btnConfirm.addChild(img);
            img.setPositionWithCcso(0, 0);
        }



        // Shares the confirm callback, so tapping it acts as confirm; visible only for index 3.
        btn_g = CCMenuItemSprite.item(
                CCSprite.sprite("update/button_g2.png"),
                this,
                "btnConfirmWithCallback");
        if (imageIndex != 3) {
            btn_g.setVisible(false);
        } else {
            btn_g.setVisible(true);
        }
        btn_g.setScale(0.5f);
        btn_g.setOpacity(140);
        btn_g.setPosition(413, 512);
        btn_g.setAnimPressMode(true, 0.75f);
        btn_g.setPlaySoundEffect(R.raw.button_click);
    }


    /**
     * When GameConstant.B_GAME_ShowAuto is false, confirm only closes. Otherwise index 2 starts
     * billing code 9, index 3 starts billing code 10, and other indexes advance the picture in
     * place.
     */
    public void btnConfirmWithCallback(Object obj) {
        try {
            CCMenuItemSprite target = (CCMenuItemSprite) obj;
            boolean visibleTag = target.getVisible();
            UserData uData = UserData.sharedData();
            if (!GameConstant.B_GAME_ShowAuto) {
                cancel();
            } else {
                if (imageIndex == 2) {
                    // Touch stays off while the billing request is in progress.
                    setIsTouchEnabled(false);
                    activate2PayXslibaoBaoYue(target);
                } else if (imageIndex == 3) {
                    setIsTouchEnabled(false);
                    activate2PayXslibao(target);
                } else {
                    // Removing the old picture first leaves only one picture child with
                    // SpImage_Tag.
                    CCNode removeImage = backgroundBox.getChildByTag(SpImage_Tag);
                    if (removeImage != null) {
                        removeImage.removeSelf();
                    }
                    // When getLibaoBaoyuePayTag is true the index jumps by two, so 1 becomes 3 and
                    // the index 2 step is skipped; otherwise 1 becomes 2.
                    if (uData.getLibaoBaoyuePayTag()) {
                        imageIndex = imageIndex + 2;
                    } else {
                        imageIndex = imageIndex + 1;
                    }
                    CCSprite spImage = setSpImage(imageIndex);
                    backgroundBox.addChild(spImage, 1);
                    // Index 2 shows the pay label, the second close button and btn_g. It also puts
                    // confirm in safe press mode with a 0.75 response time.
                    if (imageIndex == 2) {
                        CCNode payDesc = backgroundBox.getChildByTag(payDescNodeTag);
                        CCNode kefuNum = backgroundBox.getChildByTag(kefuNumNodeTag);
                        payDesc.setVisible(true);
                        btnCloseBaoYue.setVisible(true);
                        btn_g.setVisible(true);
                        btnConfirm.setSafePressMode(true);
                        btnConfirm.setSafeResponseTime(0.75f);
                        hero_duizhang.setVisible(false);

                    }
                    // Index 3 shows btnClose instead. The hero sprites made here are locals that
                    // shadow the fields, are placed elsewhere and are added hidden.
                    if (imageIndex == 3) {
                        CCNode payDesc = backgroundBox.getChildByTag(payDescNodeTag);
                        CCNode kefuNum = backgroundBox.getChildByTag(kefuNumNodeTag);
                        payDesc.setVisible(true);
                        btnClose.setVisible(true);
                        btn_g.setVisible(true);
                        btnConfirm.setSafePressMode(true);
                        btnConfirm.setSafeResponseTime(0.75f);
                        CCSprite hero_gtx = CCSprite.sprite("update/littleblack_3_stand_00.png");
                        hero_gtx.setScale(0.5f);
                        hero_gtx.setPosition(102, 161);
                        backgroundBox.addChild(hero_gtx, 2);
                        CCSprite hero_bfx = CCSprite.sprite("update/littleblack_2_stand_00.png");
                        hero_bfx.setScale(0.75f);
                        hero_bfx.setPosition(161, 137);
                        backgroundBox.addChild(hero_bfx, 2);
                        hero_gtx.setVisible(false);
                        hero_bfx.setVisible(false);
                    }
                }
            }
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
    }

    private void activate2PayXslibao(CCMenuItemSprite target) {
        // The delegate wraps the success callback together with this dialog and the pressed item,
        // then sends billing code 10 with it.
        ThirdSdkDelegate delegate = ThirdSdkDelegate.delegate();
        ThirdSdkDelegate.BillingResultCallBack delegateCallBack = delegate.
                ccWithItemSpriteCallBack(this, target, takeXslibaolglCallback());
        delegate.notifyBilling2Pay(
                10,
                delegateCallBack);
    }

    private void activate2PayXslibaoBaoYue(CCMenuItemSprite target) {
        // Same flow as activate2PayXslibao, but with billing code 9 and the index 2 success
        // handler.
        ThirdSdkDelegate delegate = ThirdSdkDelegate.delegate();
        ThirdSdkDelegate.BillingResultCallBack delegateCallBack = delegate.
                ccWithItemSpriteCallBack(this, target, takeXslibaolglCallbackBaoYue());
        delegate.notifyBilling2Pay(
                9,
                delegateCallBack);
    }

    private LogicalHandleCallBack takeXslibaolglCallback() {
        return new LogicalHandleCallBack() {
            @Override
            public void updateHandle() {
                // On success marks heroes 2 and 3 as held and passes 5 to both item count updates,
                // then closes the dialog.
                UserData uData = UserData.sharedData();
                uData.saveHoldByHeroIndex(2, true);
                uData.saveHoldByHeroIndex(3, true);
                uData.updateHelplineItemCount(5);
                uData.updateFuhuoItemCount(5);
                CCPLacardDialog.this.cancel();

            }
        };
    }

    private LogicalHandleCallBack takeXslibaolglCallbackBaoYue() {
        return new LogicalHandleCallBack() {
            @Override
            public void updateHandle() {
                // On success marks hero 4 held and passes 10 and 5 to the item count updates. It
                // then closes and reopens the dialog at index 3 on the same layer.
                UserData uData = UserData.sharedData();
                uData.saveHoldByHeroIndex(4, true);
                uData.updateHelplineItemCount(10);
                uData.updateFuhuoItemCount(5);
                CCLayer layer = CCPLacardDialog.this.parentCaller;
                CCPLacardDialog.this.cancel();
                imageIndex = 3;
                showPlacardDialog(layer);

            }
        };
    }

    private void showPlacardDialog(CCLayer layer) {
        // The new instance reads the current static imageIndex while it is built.
        CCPLacardDialog dialog = CCPLacardDialog.ccDialog(layer);
        dialog.show();
    }

}
