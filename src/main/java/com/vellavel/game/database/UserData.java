/*
 * Keeps per-player settings and progress in one private Android SharedPreferences file: music
 * switch, four hero hold flags, a high score for each of four modes, helper and revive item
 * counts, a play counter, a purchase flag and a cached ranking record. A single instance is
 * created when the class loads; it takes the preferences from CCDirector.theApp cast to
 * GameActivity, so the class must not be used before that activity is set. Save helpers commit the
 * change and read it back, returning the stored value, or a fallback value if anything throws.
 * Getters pass a default for each key, which is what a fresh install sees.
 */
package com.vellavel.game.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.util.CCGameLog;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.utils.CCFormatter;

public class UserData {
	public static UserData sharedData()
	{
		return data;
	}
	
	public static final String SHARED_NAMED = "storage_userdata";	//共享数据文件名称
	private static SharedPreferences sharedData;	//共享数据对象
	
	/**
	 * Declared after sharedData, so no later static initializer can overwrite the preferences the
	 * constructor stores there.
	 */
	private static UserData data = new UserData();
	
	private UserData()
	{
		try
		{
			setSharedData();
			
			//关联个人排行数据
			// Restores the cached ranking record. The default "-1,-1,0,null" makes a
			// bean whose server id of -1 marks it as not registered.
			setSelfTopBean(getSelfTopData());
		}
		catch(Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * 设置上下文环境 
	 */
	private void setSharedData()
	{
		sharedData = ((GameActivity)CCDirector.theApp).getSharedPreferences(SHARED_NAMED, Context.MODE_PRIVATE);
	}
	
	/**
	 * 存入&更新数据 
	 * @param key 键
	 * @param value 值
	 * @return 新值
	 */
	public int saveInt(String key, int value)
	{
		// -1 is also returned when the save fails, so callers cannot tell a failure from a stored
		// -1.
		int result = -1;
		try {
			Editor editor = sharedData.edit();
			editor.putInt(key, value);
			// commit writes synchronously; its success flag is not checked, and the value is read
			// back instead.
			editor.commit();
			
			result = sharedData.getInt(key, -1);
		} catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
		return result;
	}
	
	public float saveFloat(String key, float value)
	{
		float result = -1;
		try 
		{
			Editor editor = sharedData.edit();
			editor.putFloat(key, value);
			editor.commit();
			
			result = sharedData.getFloat(key, -1);
		}
		catch (Exception e)
		{
			CCGameLog.printStackTrace(e);
		}
		return result;
	}
	
	/**
	 * 存入字符串 
	 * @param key 索引
	 * @param value 值
	 * @return 新值
	 */
	public String saveString(String key, String value)
	{
		String result = null;
		try {
			Editor editor = sharedData.edit();
			editor.putString(key, value);
			editor.commit();
			
			// A null value comes back as null here, the same result as a failed save.
			result = sharedData.getString(key, null);
		} catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
		return result;
	}
	
	/**
	 * 获取string类型的内容 
	 * @param key 键
	 * @return 值
	 */
	public String getString(String key)
	{
		String result = null;
		try {
			result = sharedData.getString(key, null);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return result;
	}
	
	/**
	 * 存入布尔型
	 * @param key 键
	 * @param value 值
	 * @return 新值
	 */
	public boolean saveBoolean(String key, boolean value)
	{
		boolean result = false;
		try {
			Editor editor = sharedData.edit();
			editor.putBoolean(key, value);
			editor.commit();
			
			result = sharedData.getBoolean(key, false);
		} catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
		return result;
	}
	
	/*
	 * 游戏BGM
	 * 	1.获取游戏BGM
	 * 	2.存储游戏BGM
	 */
	
	public boolean isGameMusicEnabled()
	{
		// Music counts as on until a false value has been saved.
		return sharedData.getBoolean("GAME_MUSIC_ENABLED_LOCK", true);
	}
	
	public void saveGameMusicEnabled(boolean enabled)
	{
		saveBoolean("GAME_MUSIC_ENABLED_LOCK", enabled);
		if(!isGameMusicEnabled()){
		}
	}
	
	public boolean isHoldWithHero1()
	{
		// Hero 1 defaults to held and heroes 2 to 4 default to not held.
		return sharedData.getBoolean("holdhero_1", true);
	}
	
	public void saveHoldHero1(boolean b)
	{
		saveBoolean("holdhero_1", b);
	}
	
	public boolean isHoldWithHero2()
	{
		return sharedData.getBoolean("holdhero_2", false);
	}
	
	public void saveHoldHero2(boolean b)
	{
		saveBoolean("holdhero_2", b);
	}
	
	public boolean isHoldWithHero3()
	{
		return sharedData.getBoolean("holdhero_3", false);
	}
	
	public void saveHoldHero3(boolean b)
	{
		saveBoolean("holdhero_3", b);
	}
	
	public boolean isHoldWithHero4()
	{
		return sharedData.getBoolean("holdhero_4", false);
	}
	
	public void saveHoldHero4(boolean b)
	{
		saveBoolean("holdhero_4", b);
	}
	
	/**
	 * Valid indexes are 1 to 4; any other value returns false, and the matching save method
	 * ignores it.
	 */
	public boolean isHoldByHeroIndex(int type)
	{
		boolean hold = false;
		switch (type) {
		case 1:
			hold = isHoldWithHero1();
			break;
		case 2:
			hold = isHoldWithHero2();
			break;
		case 3:
			hold = isHoldWithHero3();
			break;
		case 4:
			hold = isHoldWithHero4();
			break;
		}
		return hold;
	}
	
	public void saveHoldByHeroIndex(int type, boolean b)
	{
		switch (type) {
		case 1:
			saveHoldHero1(b);
			break;
		case 2:
			saveHoldHero2(b);
			break;
		case 3:
			saveHoldHero3(b);
			break;
		case 4:
			saveHoldHero4(b);
			break;
		}
	}
	
	public int getHighScoreWithPt()
	{
		return sharedData.getInt("ghs_pt", 0);
	}
	
	public void saveHighScoreWithPt(int score)
	{
		saveInt("ghs_pt", score);
	}
	
	public int getHighScoreWithSz()
	{
		return sharedData.getInt("ghs_sz", 0);
	}
	
	public void saveHighScoreWithSz(int score)
	{
		saveInt("ghs_sz", score);
	}
	
	public int getHighScoreWithYl()
	{
		return sharedData.getInt("ghs_yl", 0);
	}
	
	public void saveHighScoreWithYl(int score)
	{
		saveInt("ghs_yl", score);
	}
	
	public int getHighScoreWithYz()
	{
		return sharedData.getInt("ghs_yz", 0);
	}
	
	public void saveHighScoreWithYz(int score)
	{
		saveInt("ghs_yz", score);
	}
	
	/**
	 * Mode indexes run 0 to 3; any other value returns -1, and the matching save method stores
	 * nothing.
	 */
	public int getHighScoreByType(int type)
	{
		int highScore = -1;
		switch (type) {
		case 0:
			highScore = getHighScoreWithPt();
			break;
		case 1:
			highScore = getHighScoreWithSz();
			break;
		case 2:
			highScore = getHighScoreWithYl();
			break;
		case 3:
			highScore = getHighScoreWithYz();
			break;
		}
		return highScore;
	}
	
	public void saveHighScoreByType(int type, int score)
	{
		switch (type) {
		case 0:
			saveHighScoreWithPt(score);
			break;
		case 1:
			saveHighScoreWithSz(score);
			break;
		case 2:
			saveHighScoreWithYl(score);
			break;
		case 3:
			saveHighScoreWithYz(score);
			break;
		}
	}
	
	/**
	 * Takes the largest of the four mode scores, for example 120, 300, 50 and 0 give 300; with
	 * nothing saved all four read 0, so 0 is returned.
	 */
	public int getBestScoreWithAllType()
	{
		int[] scores = new int[]{getHighScoreWithPt(), getHighScoreWithSz(), getHighScoreWithYl(), getHighScoreWithYz()};
		int bestScore = scores[0];
		for (int i = 1; i < 4; i++) {
			if(bestScore < scores[i])
				bestScore = scores[i];
		}
		
		// These logs read each score from the preferences again rather than using the array.
		CCGameLog.CCLOG("Test", CCFormatter.format("ptHishScore = %d", getHighScoreWithPt()));
		CCGameLog.CCLOG("Test", CCFormatter.format("szHishScore = %d", getHighScoreWithSz()));
		CCGameLog.CCLOG("Test", CCFormatter.format("ylHishScore = %d", getHighScoreWithYl()));
		CCGameLog.CCLOG("Test", CCFormatter.format("yzHishScore = %d", getHighScoreWithYz()));
		CCGameLog.CCLOG("Test", CCFormatter.format("bestScore = %d", bestScore));
		
		return bestScore;
	}
	
	public int getHelplineItemCount()
	{
		return sharedData.getInt("helpline_itemCount", 3);
	}
	
	public void saveHelplineItemCount(int value)
	{
		saveInt("helpline_itemCount", value);
	}
	
	/**
	 * Adds a signed change and clamps the result at zero: a count of 3 with a change of -5 stores
	 * 0.
	 */
	public void updateHelplineItemCount(int value)
	{
		int itemCount = getHelplineItemCount();
		itemCount += value;
		if(itemCount < 0)
			itemCount = 0;
		saveHelplineItemCount(itemCount);
	}
	
	public int getFuhuoItemCount()
	{
		return sharedData.getInt("fuhuo_itemCount",3);
	}
	
	public void saveFuhuoItemCount(int value)
	{
		saveInt("fuhuo_itemCount", value);
	}
	
	public void updateFuhuoItemCount(int value)
	{
		int itemCount = getFuhuoItemCount();
		itemCount += value;
		if(itemCount < 0)
			itemCount = 0;
		saveFuhuoItemCount(itemCount);
	}
	
	public int getPlayCount()
	{
		// A fresh install starts at 4, so islimitPlayCount is true until the count drops to 3 or
		// lower.
		return sharedData.getInt("play_count", 4);
	}
	
	public void savePlayCount(int value)
	{
		saveInt("play_count", value);
	}
	
	public void updatePlayCount(int value)
	{
		int playCount = getPlayCount();
		playCount += value;
		if(playCount < 0)
			playCount = 0;
		savePlayCount(playCount);
	}
	
	public boolean islimitPlayCount()
	{
		return getPlayCount() > 3;
	}
	
	
	private UserTopBean _selfTopBean;
	public UserTopBean getSelfTopBean() 
	{
		return _selfTopBean;
	}
	
	public void setSelfTopBean(String data){
		// Replaces the bean on every call. The text must have the form "int,int,int,name";
		// otherwise the parse error reaches the caller, and when called from the constructor it is
		// caught there, leaving the bean unset.
		_selfTopBean = new UserTopBean();
		_selfTopBean.set(data);
	}
	
	public void saveSelfTopBean(){
		// toString writes the same comma format that set parses, so the saved record can be
		// restored on the next launch.
		saveString("self_topData", getSelfTopBean().toString());
	}
	
	public String getSelfTopData(){
		return sharedData.getString("self_topData", "-1,-1,0,null");
	}
	
	public void resetAllData()
	{
	}
	// 包月礼包的购买记录
	public boolean getLibaoBaoyuePayTag() {
		return sharedData.getBoolean("libaobaoyuePayTag", false);
	}
	public void saveLibaoBaoyuePayTag(boolean b)
	{
		saveBoolean("libaobaoyuePayTag", b);
	}
}
