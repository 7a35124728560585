/*
 * Holds one hero's animation settings read from a JSON object: an id, a name, a playback speed,
 * and two matching groups, stand and run. Each group has a start index, a count, order tags, one
 * default delay and lists of frame indexes and delays. create builds an empty object and fills it
 * through init, which reads the keys in a fixed order and stops at the first one that is missing
 * or mistyped. Later fields then keep their defaults. The frame lists are only appended to, and
 * recycle empties them.
 */
package com.vellavel.game.database;

import com.vellavel.game.util.CCGameLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeroAnimData{
    int id;						    //英雄的ID
    String name;                    // 名称
    
    float animControlSpeed;		    //动作播放控制速度
    
    int animStand_MinIndex;		    //站立动画最小的索引
    int animStand_MaxCount;		    //站立动画数量
    int animStand_IndexOrderTag;	//站立动画帧顺序类型
    ArrayList<Integer> _v_animStand_FrameIndexs = new ArrayList<Integer>();	    //站立动画帧顺序
    int animStand_DelayOrderTag;	//站立动画延时顺序类型
    float animStand_FrameDelay;	    //站立默认帧延时
    ArrayList<Float> _v_animStand_FrameDelays = new ArrayList<Float>();		//站立动画各帧的延时
    
    int animRun_MinIndex;		    //跑动画最小的索引
    int animRun_MaxCount;		    //跑动画数量
    int animRun_IndexOrderTag;	    //跑动画帧顺序类型
    ArrayList<Integer> _v_animRun_FrameIndexs = new ArrayList<Integer>();     //跑动画帧顺序
    int animRun_DelayOrderTag;	    //跑动画延时顺序类型
    float animRun_FrameDelay;	    //跑动画默认帧延时
    ArrayList<Float> _v_animRun_FrameDelays = new ArrayList<Float>();       //跑动画各帧的延时
    
    public HeroAnimData() {}
    
    /**
     * Clears only the four frame lists; the scalar fields keep their values until init sets them
     * again.
     */
    public void recycle(){
    	_v_animStand_FrameIndexs.clear();
    	_v_animStand_FrameDelays.clear();
    	_v_animRun_FrameIndexs.clear();
    	_v_animRun_FrameDelays.clear();
    }
    
    /**
     * Ignores init's result, so a JSON object lacking a key still yields an object, filled only up
     * to that key.
     */
    public static HeroAnimData create(JSONObject v_hero){
    	HeroAnimData heroData = new HeroAnimData();
    	heroData.init(v_hero);
    	return heroData;
    }
    
    /**
     * Returns true only if every key was read. The JSONObject getters throw on a missing key or a
     * value they cannot convert, and the catch keeps the fields already set. For example, if
     * animRun_MinIndex is absent, all stand fields are filled and all run fields stay 0 or empty.
     */
    boolean init(JSONObject v_hero){
    	boolean result = false;
    	
    	try {
    		int id = v_hero.getInt("id");
    		this.setId(id);
    		
    		String name = v_hero.getString("name");
    		this.setName(name);
    		
    		// getDouble's result is narrowed to float, so very precise values lose digits.
    		float animControlSpeed = (float) v_hero.getDouble("animControlSpeed");
    		this.setAnimControlSpeed(animControlSpeed);
    		
    		int animStand_MinIndex = v_hero.getInt("animStand_MinIndex");
    		this.setAnimStand_MinIndex(animStand_MinIndex);
    		
    		int animStand_MaxCount = v_hero.getInt("animStand_MaxCount");
    		this.setAnimStand_MaxCount(animStand_MaxCount);
    		
    		int animStand_IndexOrderTag = v_hero.getInt("animStand_IndexOrderTag");
    		this.setAnimStand_IndexOrderTag(animStand_IndexOrderTag);
    		
    		// getJSONArray throws rather than returning null when the key is absent, which ends
    		// init here.
    		JSONArray v_array = v_hero.getJSONArray("animStand_FrameIndexs");
    		this.pushFrameIndexs(_v_animStand_FrameIndexs, v_array);
    		
    		int animStand_DelayOrderTag = v_hero.getInt("animStand_DelayOrderTag");
    		this.setAnimStand_DelayOrderTag(animStand_DelayOrderTag);
    		
    		float animStand_FrameDelay = (float) v_hero.getDouble("animStand_FrameDelay");
    		this.setAnimStand_FrameDelay(animStand_FrameDelay);
    		
    		// v_array is reused for each list; each push copies the elements out, so reassigning
    		// it leaves earlier lists unchanged.
    		v_array = v_hero.getJSONArray("animStand_FrameDelays");
    		this.pushFrameDelays(_v_animStand_FrameDelays, v_array);
    		
    		int animRun_MinIndex = v_hero.getInt("animRun_MinIndex");
    		this.setAnimRun_MinIndex(animRun_MinIndex);
    		
    		int animRun_MaxCount = v_hero.getInt("animRun_MaxCount");
    		this.setAnimRun_MaxCount(animRun_MaxCount);
    		
    		int animRun_IndexOrderTag = v_hero.getInt("animRun_IndexOrderTag");
    		this.setAnimRun_IndexOrderTag(animRun_IndexOrderTag);
    		
    		v_array = v_hero.getJSONArray("animRun_FrameIndexs");
    		this.pushFrameIndexs(_v_animRun_FrameIndexs, v_array);
    		
    		int animRun_DelayOrderTag = v_hero.getInt("animRun_DelayOrderTag");
    		this.setAnimRun_DelayOrderTag(animRun_DelayOrderTag);
    		
    		float animRun_FrameDelay = (float) v_hero.getDouble("animRun_FrameDelay");
    		this.setAnimRun_FrameDelay(animRun_FrameDelay);
    		
    		v_array = v_hero.getJSONArray("animRun_FrameDelays");
    		this.pushFrameDelays(_v_animRun_FrameDelays, v_array);
    		
    		// Reached only after the last key was read.
    		result = true;
    	} catch (Exception e) {
    		CCGameLog.printStackTrace(e);
    	}
    	
    	return result;
    }

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getAnimControlSpeed() {
		return animControlSpeed;
	}

	public void setAnimControlSpeed(float animControlSpeed) {
		this.animControlSpeed = animControlSpeed;
	}

	public int getAnimStand_MinIndex() {
		return animStand_MinIndex;
	}

	public void setAnimStand_MinIndex(int animStand_MinIndex) {
		this.animStand_MinIndex = animStand_MinIndex;
	}

	public int getAnimStand_MaxCount() {
		return animStand_MaxCount;
	}

	public void setAnimStand_MaxCount(int animStand_MaxCount) {
		this.animStand_MaxCount = animStand_MaxCount;
	}

	public int getAnimStand_IndexOrderTag() {
		return animStand_IndexOrderTag;
	}

	public void setAnimStand_IndexOrderTag(int animStand_IndexOrderTag) {
		this.animStand_IndexOrderTag = animStand_IndexOrderTag;
	}

	public int getAnimStand_DelayOrderTag() {
		return animStand_DelayOrderTag;
	}

	public void setAnimStand_DelayOrderTag(int animStand_DelayOrderTag) {
		this.animStand_DelayOrderTag = animStand_DelayOrderTag;
	}

	public float getAnimStand_FrameDelay() {
		return animStand_FrameDelay;
	}

	public void setAnimStand_FrameDelay(float animStand_FrameDelay) {
		this.animStand_FrameDelay = animStand_FrameDelay;
	}

	public int getAnimRun_MinIndex() {
		return animRun_MinIndex;
	}

	public void setAnimRun_MinIndex(int animRun_MinIndex) {
		this.animRun_MinIndex = animRun_MinIndex;
	}

	public int getAnimRun_MaxCount() {
		return animRun_MaxCount;
	}

	public void setAnimRun_MaxCount(int animRun_MaxCount) {
		this.animRun_MaxCount = animRun_MaxCount;
	}

	public int getAnimRun_IndexOrderTag() {
		return animRun_IndexOrderTag;
	}

	public void setAnimRun_IndexOrderTag(int animRun_IndexOrderTag) {
		this.animRun_IndexOrderTag = animRun_IndexOrderTag;
	}

	public int getAnimRun_DelayOrderTag() {
		return animRun_DelayOrderTag;
	}

	public void setAnimRun_DelayOrderTag(int animRun_DelayOrderTag) {
		this.animRun_DelayOrderTag = animRun_DelayOrderTag;
	}

	public float getAnimRun_FrameDelay() {
		return animRun_FrameDelay;
	}

	public void setAnimRun_FrameDelay(float animRun_FrameDelay) {
		this.animRun_FrameDelay = animRun_FrameDelay;
	}
	
	/**
	 * Appends each element as an int after whatever indexArray already holds, so [3, 1, 2] adds 3,
	 * 1, 2 in that order. An element that is not a number stops the loop and keeps the elements
	 * added before it. It is only logged, so init still goes on and can succeed.
	 */
	void pushFrameIndexs(ArrayList<Integer> indexArray, JSONArray v_array){
		if(v_array != null){
			try {
				for(int i = 0; i < v_array.length(); i++){
					indexArray.add(v_array.getInt(i));
				}
			} catch (Exception e) {
				CCGameLog.printStackTrace(e);
			}
		}
	}
	
	/**
	 * Works like pushFrameIndexs, but reads each element as a double and narrows it to float, so
	 * [0.1, 0.2] appends two delays.
	 */
	void pushFrameDelays(ArrayList<Float> delayArray, JSONArray v_array){
		if(v_array != null){
			try {
				for(int i = 0; i < v_array.length(); i++){
					float delay = (float) v_array.getDouble(i);
					delayArray.add(delay);
				}
			} catch (Exception e) {
				CCGameLog.printStackTrace(e);
			}
		}
	}

}
