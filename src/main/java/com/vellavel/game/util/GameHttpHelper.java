/*
 * Talks to the ranking server with blocking form-encoded HTTP POSTs, where each action name is
 * appended to the base URL and the response body is returned only on status 200. The singleton is
 * created when the class loads, and its constructor reads the game id from the GameActivity in
 * CCDirector.theApp, so loading the class before that activity is set leaves RANK_GAME_ID at -1.
 * The register, score upload and ranking methods each call response4Server with name/value pairs
 * and read the body as a number or as JSON. converJsonObjToString turns a ranking object into a
 * '#'-joined string and records the player's own rank in UserData.
 */
package com.vellavel.game.util;

import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.database.UserData;
import com.vellavel.game.database.UserTopBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.utils.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

public class GameHttpHelper {
    private static final String BASE_URL = "aHR0cDovLzIxOC4yNDUuMS4xOTg6ODAyMi9zeW5jaHJvbm91c0RhdGEvZ2FtZXMv";

    /**
     * Sent as GID with every request; filled by the constructor through getRankWithGameID.
     */
    public static int RANK_GAME_ID = -1;

    private static GameHttpHelper helper = new GameHttpHelper();

    public static GameHttpHelper gHelper() {
        return helper;
    }

    // add,UName,GID & score,UID,GID,SType,Score,IsM & ranking,UID,GID,SType
    private final static String ACTION_NAME_ADD = "add";
    private final static String ACTION_NAME_SCORE = "score";
    private final static String ACTION_NAME_RANKING = "ranking";

    private GameHttpHelper() {
        RANK_GAME_ID = getRankWithGameID();
    }

    /**
     * Returns the server's numeric user id, or -1 when there is no response, the body is "0", or
     * the body is not a number: "57" gives 57.
     */
    public int doRegisterNickNameWithResponse(String nickName) {
        int out = -1;
        try {
            String resultData = response4Server(ACTION_NAME_ADD, "UName", nickName, "GID", RANK_GAME_ID + "");
            CCGameLog.CCLOG("out.serverId = " + resultData);
            if (resultData == null)
                return out;

            out = (Integer.parseInt(resultData) == 0) ? -1 : Integer.parseInt(resultData);
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
        return out;
    }

    /**
     * An isM of -1 passes null as both name and value, so createParams leaves out the IsM pair.
     * The result is true only if the body parses to 1.
     */
    public boolean doUpLoadScoreWithResponse(int serverUserId, int sType, int nowScore, int isM) {
        boolean out = false;
        try {
            String resultData = response4Server(ACTION_NAME_SCORE, "UID", serverUserId + "", "GID", RANK_GAME_ID + "", "SType",
                    sType + "", "Score", nowScore + "", ((isM == -1) ? null : "IsM"), ((isM == -1) ? null
                            : isM + ""));
            out = (resultData == null) ? false : (Integer.parseInt(resultData) == 1);
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
        return out;
    }

    /**
     * A body one character long, such as "0", means there is no ranking and gives null; otherwise
     * the body must be a JSON object, and invalid JSON is caught and also gives null.
     */
    public JSONObject doUpdateRankingWithResponse(int serverUserId, int stage) {

        JSONObject out = null;
        try {
            String resultData = response4Server(ACTION_NAME_RANKING, "UID", serverUserId + "", "GID", RANK_GAME_ID + "",
                    "SType", stage + "");

            if (resultData == null)
                return out;
            out = (resultData.length() == 1) ? null : new JSONObject(resultData);
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }

        return out;
    }

    /**
     * Each key is a rank number and each value an array of [serverId, nickName, bestScore]. Ranks
     * are sorted in ascending numeric order and the beans are joined with '#':
     * {"2":[7,"a",90],"1":[5,"b",120]} gives bean(rank 1)#bean(rank 2). Any parse error is caught
     * and gives null.
     */
    public String converJsonObjToString(int selfServerUserId, JSONObject jObject) {
        String out = null;
        if (jObject == null)
            return out;
        try {
            if (jObject.length() == 0)
                return out;

            Iterator<?> jobjIt = jObject.keys();
            Integer selfRankNum = -1;
            Map<Integer, UserTopBean> map = new HashMap<Integer, UserTopBean>();
            while (jobjIt.hasNext()) {
                String key = (String) jobjIt.next();
                JSONArray jArray = jObject.getJSONArray(key);
                int rankNum = Integer.parseInt(key);
                UserTopBean uTop = new UserTopBean();
                uTop._serverId = jArray.getInt(0);
                uTop._nickName = jArray.getString(1);
                uTop._rankingNum = rankNum;
                uTop._bestScore = jArray.getInt(2);

                map.put(rankNum, uTop);

                // When the current player appears in the list, their stored rank is updated and
                // saved at once, before the remaining entries are read.
                if (uTop._serverId == selfServerUserId) {
                    selfRankNum = rankNum;
                    UserData uData = UserData.sharedData();
                    UserTopBean uTopBean = uData.getSelfTopBean();
                    uTopBean._rankingNum = selfRankNum;
                    uData.saveSelfTopBean();
                }
            }

            Integer[] rankingIndexs = map.keySet().toArray(new Integer[0]);
            Arrays.sort(rankingIndexs, new Comparator<Integer>() {
                @Override
                public int compare(Integer lhs, Integer rhs) {
                    return (lhs > rhs) ? 1 : (lhs < rhs) ? -1 : 0;
                }
            });

            StringBuffer rankData = new StringBuffer();
            int idx = 0;
            for (Integer rankNum : rankingIndexs) {
                UserTopBean valueObj = map.get(rankNum);
                if (idx == 0) {
                    rankData.append(valueObj.toString());
                } else {
                    rankData.append("#").append(valueObj.toString());
                }
                idx++;
            }

            CCGameLog.CCLOG("Test", "rankingData = " + rankData.toString());
            out = (rankingIndexs.length == 0) ? null : rankData.toString();
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
        return out;
    }

    /**
     * Defers the dialog: nothing is shown until the returned callback's updateHandle runs.
     */
    public LogicalHandleCallBack showUnable2ConnectNetDialogCallBack(final LogicalHandleCallBack confirmCallBack,
                                                                     final LogicalHandleCallBack retryCallBack) {
        return new LogicalHandleCallBack() {
            @Override
            public void updateHandle() {
                activateShowUnable2ConnectNetDialog(confirmCallBack, retryCallBack);
            }
        };
    }

    public void activateShowUnable2ConnectNetDialog(LogicalHandleCallBack confirmCallBack,
                                                    LogicalHandleCallBack retryCallBack) {
        try {

            GameActivity app = (GameActivity) CCDirector.theApp;
            // The dialog text tells the user the connection failed and to check the network or
            // reconnect, with "exit" calling confirmCallBack and "retry" calling retryCallBack.
            app.activateGameAlertDialog(true, "", "连接异常,请检查网络或重新连接.", "退出", "重试", confirmCallBack, retryCallBack);
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
    }

    /* ************************ 网络请求核心 ***************************** */
    private String response4Server(String action, String... params) {
        try {

            // -DrankServerUrl=http://127.0.0.1:8022/games/ points at the local stand-in (stubs/com/vellavel/rankserver).
            String deocdeBaseUrl = (System.getProperty("rankServerUrl") != null) ? System.getProperty("rankServerUrl") : new String(Base64.decode(BASE_URL));
            HttpPost httpRequest = new HttpPost(deocdeBaseUrl + action);
            CCGameLog.CCLOG("Test", "urlwhat = " + deocdeBaseUrl + action);
            HttpEntity httpentity = new UrlEncodedFormEntity(createParams(params), HTTP.UTF_8);
            httpRequest.setEntity(httpentity);

            CCGameLog.CCLOG("Test", "out.getPath() = " + httpRequest.getURI().getPath());
            CCGameLog.CCLOG("Test", "out.toString() = " + httpRequest.getURI().toString());
            CCGameLog.CCLOG("Test", "out.toURL() = " + httpRequest.getURI().toURL());

            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            // Any status other than 200, and any exception, makes the method return null; callers
            // treat null as "no answer".
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
        return null;
    }

    /**
     * params is read as alternating names and values; an odd count yields an empty list, so
     * nothing is sent. A pair with a null name or value is skipped: ("UID", "5", "IsM", null)
     * yields only UID=5.
     */
    private List<NameValuePair> createParams(String... params) {
        List<NameValuePair> pList = null;
        try {
            pList = new ArrayList<NameValuePair>();
            int index = 0;
            if (params.length % 2 == 0) {
                int len = params.length / 2;
                for (int i = 0; i < len; i++) {
                    String name = params[index++];
                    String value = params[index++];
                    if ((name == null) || (value == null))
                        continue;

                    pList.add(new BasicNameValuePair(name, value));
                }
            }
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
        return pList;
    }

    /**
     * Returns -1 if theApp is null or is not a GameActivity.
     */
    public int getRankWithGameID() {
        int out = -1;
        try {
            GameActivity app = (GameActivity) CCDirector.theApp;
            out = app.getRankWithGameID();
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
        return out;
    }
}
