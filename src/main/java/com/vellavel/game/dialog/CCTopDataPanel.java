/*
 * Turns a JSON ranking object into a list of entries sorted by rank, builds one bar node per
 * entry, and pages them pageMaxRow at a time by switching bar visibility. updateTopListView is the
 * entry point: it parses, rebuilds the bars and shows page 1. updateByPage then hides the current
 * page's bars and shows those of a neighbouring page. Along the way the player's own rank is
 * updated and saved when their server id appears in the data.
 */
package com.vellavel.game.dialog;

import com.badlogic.gdx.utils.Array;
import com.vellavel.game.database.UserData;
import com.vellavel.game.database.UserTopBean;
import com.vellavel.game.layer.base.CCGameDialog;
import com.vellavel.game.util.CCGameLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.json.JSONArray;
import org.json.JSONObject;

public class CCTopDataPanel extends CCNode {
    private List<UserTopBean> listTops = new ArrayList<UserTopBean>();
    /**
     * Current page, counted from 1; the range is 1 to pageMaxNum.
     */
    public int pageShowNum = 1;
    public int pageMaxRow = 5;
    /**
     * Set by initTopNodeList from the entry count; 0 while there are no entries.
     */
    public int pageMaxNum = 0;
    /**
     * Vertical step of 69 between rows on one page.
     */
    private CGSize cellInterval = CGSize.make(0, 69);

    /**
     * Holds bars in rank order; bar i belongs to page i / pageMaxRow + 1.
     */
    private Array<CCNode> topNodeList = new Array<CCNode>();

    private CCGameDialog dialogParent_;

    public static CCTopDataPanel ccPanel(CCGameDialog parent) {
        return new CCTopDataPanel(parent);
    }

    private CCTopDataPanel(CCGameDialog parent) {
        dialogParent_ = parent;
        // A 380 by 360 area placed with its bottom-left corner at (26, 31) in the parent.
        CGSize s = CGSize.make(380, 360);
        setContentSize(s);

        setAnchorPoint(0, 0);
        setPosition(26, 31);
        boolean debug = false;
        if (debug) {
            CCSprite debugBg = CCSprite.sprite("point1.png", CGRect.make(
                    0, 0, getContentSize().width,
                    getContentSize().height));
            debugBg.setAnchorPoint(0, 0);
            debugBg.setPosition(0, 0);
            debugBg.setColor(ccColor3B.ccRED);
            addChild(debugBg, 0);
        }

    }

    @Override
    public void removeSelf() {
        super.removeSelf();
        recycleSelf();
    }

    public void createSelf() {

    }

    private void recycleSelf() {
    }



    public void updateRankListData(JSONObject jsonObj) {

        try {
            // Cleared first, so null or empty JSON leaves an empty list.
            listTops.clear();
            UserData uData = UserData.sharedData();
            UserTopBean uTopBean = uData.getSelfTopBean();

            if (jsonObj == null || jsonObj.length() == 0) {
            } else {

                // Each key is a rank number as text, and its value is an array of server id,
                // nickname and best score. For example {"3":[17,"name",900]} gives rank 3, server
                // 17, score 900.
                Iterator<?> jobjIt = jsonObj.keys();
                HashMap<Integer, UserTopBean> map = new HashMap<Integer, UserTopBean>();
                while (jobjIt.hasNext()) {
                    String key = (String) jobjIt.next();
                    JSONArray jArray = jsonObj.getJSONArray(key);
                    // A non-numeric key throws and is logged. listTops is filled only after the
                    // loop, so it stays empty, though any self rank saved before the throw is
                    // kept.
                    int rankNum = Integer.parseInt(key);
                    UserTopBean bean = new UserTopBean();
                    bean.setRankingNum(rankNum);
                    bean.setServerId(jArray.getInt(0));
                    bean.setBestScore(jArray.getInt(2));
                    bean.setNickName(jArray.getString(1));
                    map.put(rankNum, bean);

                    // When an entry has the same server id as the stored self entry, that rank is
                    // copied to it and saved.
                    if (bean.getServerId() == uTopBean.getServerId()) {
                        uTopBean.setRankingNum(rankNum);
                        uData.saveSelfTopBean();
                    }
                }
                Integer[] rankNumArray = map.keySet()
                        .toArray(new Integer[0]);
                // The map's keys are sorted ascending so the bars run from the lowest rank number
                // down.
                Arrays.sort(rankNumArray, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer lhs, Integer rhs) {
                        return (lhs > rhs) ? 1 : ((lhs < rhs) ? -1 : 0);
                    }
                });
                for (Integer rankNum : rankNumArray) {
                    UserTopBean bean = map.get(rankNum);
                    listTops.add(bean);
                }
                CCGameLog.CCLOG("Test", "listTops.size = " + listTops.size());

            }
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
    }

    public void updateTopListView(JSONObject jObject) {
        // Data must be parsed before bars are built, and bars must exist before a page is shown.
        updateRankListData(jObject);
        initTopNodeList();
        updateTopNodeByPage(pageShowNum, true);
    }

    private void initTopNodeList() {

        // Bars from earlier data are removed and the first page is shown again.
        for (CCNode old : topNodeList) {
            old.removeSelf();
        }
        topNodeList.clear();
        pageShowNum = 1;

        int size = listTops.size();
        // Rounds up, so 12 entries at 5 rows give 2 + 1 = 3 pages, and 0 entries give 0 pages.
        pageMaxNum = (size / pageMaxRow)
                + ((size % pageMaxRow > 0) ? 1 : 0);
        int indexRow = 0;
        for (int i = 0; i < size; i++) {
            CCTopBar bar = new CCTopBar(listTops.get(i));
            bar.setVisible(false);
            // indexRow wraps every pageMaxRow bars, so bars on different pages share the same row
            // spots; only the bars of the shown page are visible.
            bar.setRowPosition(indexRow);

            addChild(bar, 1);
            topNodeList.add(bar);
            indexRow++;
            if (indexRow == pageMaxRow) {
                indexRow = 0;
            }
        }
    }

    private void updatePageShowNum(int byPage) {
        // Clamps the new page into 1 to pageMaxNum.
        if (pageShowNum + byPage > pageMaxNum) {
            pageShowNum = pageMaxNum;
        } else if (pageShowNum + byPage < 1) {
            pageShowNum = 1;
        } else {
            pageShowNum += byPage;
        }
    }

    private void updateTopNodeByPage(int page, boolean visible) {
        int size = listTops.size();
        // For page 3 of 12 entries, start is 10 and end 15 is cut to 12, so bars 10 and 11 change.
        int startIndex = ((page - 1) * pageMaxRow);
        int endIndex = startIndex + pageMaxRow;
        endIndex = (endIndex > size) ? size : endIndex;
        for (int i = startIndex; i < endIndex; i++) {
            CCTopBar bar = (CCTopBar) topNodeList.get(i);
            bar.setVisible(visible);
        }
    }

    public void updateByPage(int byPage) {
        // Moves past either end are ignored; with pageMaxNum 0 every move is ignored.
        if (pageShowNum + byPage > pageMaxNum || pageShowNum + byPage < 1) {
            return;
        }
        updateTopNodeByPage(pageShowNum, false);
        updatePageShowNum(byPage);
        updateTopNodeByPage(pageShowNum, true);
    }

    /**
     * One ranking row: rank digits and score at z 1 and the nickname at z 2, over a background
     * sprite at z 0.
     */
    public class CCTopBar extends CCNode {
        public CCTopBar(UserTopBean uTop) {


            boolean debug = false;
            setAnchorPoint(0.0f, 0.0f);
            setContentSize(380, 60);
            // Row 0 is drawn at y 297. setRowPosition moves the bar down by one cell height (69)
            // per row.
            setPosition(0, 297);

            if (debug) {
                CGSize contentSize = getContentSize();
                CCSprite debugBg = CCSprite.sprite("point1.png", CGRect.make(0,
                        0, contentSize.width, contentSize.height));
                debugBg.setAnchorPoint(0, 0);
                debugBg.setPosition(0, 0);
                debugBg.setColor(ccColor3B.ccGREEN);
                addChild(debugBg, 0);
            } else {
                if (uTop != null) {
                    setRankNumAs(uTop, 1);
                    setBestScore(uTop, 1);
                    setNickNameLabel(uTop, 2);
                    setRankBar(uTop, 0);
                }
            }
        }

        public void setRowPosition(int indexRow) {

            float y = getPositionY();
            // Works from the current y, so it must run once per bar; row 2 gives 297 - 138 = 159.
            setPosition(0, y - indexRow * cellInterval.height);
        }


        private void setRankNumAs(UserTopBean uTop, int zOrder) {
            CCLabelAtlas rankNumAs = CCLabelAtlas.label("",
                    "labelatlasimg.png", 24, 32, '0');
            updateRankNum(rankNumAs, uTop.getRankingNum());
            addChild(rankNumAs, zOrder);
        }

        public void updateRankNum(CCLabelAtlas rankNumAs, int num) {
            if (rankNumAs != null) {
                // A rank of 0 or less is hidden and its text is set to "0".
                rankNumAs.setVisible((num > 0));
                rankNumAs.setColor(ccColor3B.ccBLACK);
                rankNumAs.setAnchorPoint(0, 0.5f);
                rankNumAs.setPosition(2, 34);
                rankNumAs.setString(String.valueOf((num <= 0) ? 0 : num));
            }
        }

        private void setNickNameLabel(UserTopBean uTop, int z) {
            CCLabel nicknameLabel = CCLabel.makeLabel(" ", "", 24, 1);

            nicknameLabel.setString(uTop.getNickName());
            nicknameLabel.setColor(ccColor3B.ccBLACK);
            nicknameLabel.setAnchorPoint(0.5f, 0.5f);
            // The nickname is centred at x 179 between the rank and the score.
            nicknameLabel.setPosition(179, 34);
            addChild(nicknameLabel, z);
        }

        public void setBestScore(UserTopBean uTop, int z) {
            CCLabelAtlas bestScorelas = CCLabelAtlas.label(
                    "",
                    "labelatlasimg.png", 24, 32, '0');
            // Anchored on its right edge at x 373, so longer scores grow to the left.
            bestScorelas.setAnchorPoint(CGPoint.ccp(1, 0.5f));
            bestScorelas.setPosition(CGPoint.ccp(373, 35));
            bestScorelas.setColor(ccColor3B.ccBLACK);
            bestScorelas.setString(String.valueOf(uTop.getBestScore()));

            addChild(bestScorelas, z);
        }

        private void setRankBar(UserTopBean uTop, int zOrder) {
            // Drawn at z 0 from the bar's origin, behind the labels.
            CCSprite bar = CCSprite.sprite("stage1.png");
            bar.setAnchorPoint(0, 0);
            bar.setPosition(0, 0);
            addChild(bar, zOrder);
        }
    }

}
