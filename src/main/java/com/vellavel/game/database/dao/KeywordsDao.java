/*
 * Loads every keyWord from the keywords table into one shared instance when the class is first
 * used, and checks whether a test string holds any keyword's characters in order. Other characters
 * may appear between the matched ones.
 */
package com.vellavel.game.database.dao;

import android.database.Cursor;

import com.vellavel.game.database.DBTool;
import com.vellavel.game.util.CCGameLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class KeywordsDao {
    /**
     * Created eagerly, so the query runs once when the class is first loaded.
     */
    private static KeywordsDao dao = new KeywordsDao();
    private List<String> keywords = new ArrayList<String>();

    public static KeywordsDao dao() {
        return dao;
    }

    private KeywordsDao() {
        initKeyWords();
    }

    public void clear() {
        keywords.clear();
    }

    private void initKeyWords() {
        Cursor cursor = null;
        DBTool mTool = DBTool.getInstance();
        try {
            String sql = "select keywords.[keyWord] from keywords;";
            cursor = mTool.doQueryCursor(sql);
            while (cursor.moveToNext()) {
                String word = mTool.getCursorString(cursor, "keyWord");
                keywords.add(word);
            }
        } catch (Exception e) {
            // On a failed query the partial list is dropped, and checkWord then returns false for
            // every input.
            keywords.clear();
            CCGameLog.printStackTrace(e);
        } finally {
            DBTool.getInstance().closeCursor(cursor);
        }
    }



    public boolean checkWord(String testword) {
        StringBuffer buffer = new StringBuffer();
        // Returns on the first keyword that matches; an empty list gives false.
        for (String keyword : keywords) {
            if (checkInWordEveryChar(keyword, testword, buffer)) {
                return true;
            }
        }
        return false;
    }


    private boolean checkInWordEveryChar(String keyWord, String testword, StringBuffer buffer) {
        String regex1 = "^[\u4e00-\u9fa5a-zA-Z0-9_]+$";
        // Keywords with any character outside CJK ideographs, ASCII letters, digits and underscore
        // are skipped, so regex metacharacters never reach regex2.
        if (!Pattern.matches(regex1, keyWord)) {
            return false;
        } else {
            int length = keyWord.length();
            for (int i = 0; i < length; i++) {
                Character c = keyWord.charAt(i);
                // For keyword "ab" this builds ".*?a.*?b.*?", which matches "xaYb".
                buffer.append(".*?").append(c.toString());
            }
            buffer.append(".*?");
            String regex2 = buffer.toString();
            // Resets the shared buffer so the next keyword starts from empty.
            buffer.setLength(0);
            return Pattern.matches(regex2, testword);
        }

    }
}
