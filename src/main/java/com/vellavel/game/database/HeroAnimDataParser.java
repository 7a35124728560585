/*
 * Loads hero animation definitions from HeroAnimData.json once, keeps one HeroAnimData per hero id
 * in a map, and registers cocos2d animations for each hero's "stand" and "run" cycles in the
 * shared CCAnimationCache. parseAnimData and playAnimate must build the same cache names from the
 * same id, tag, index range and order tags. When both order tags are 0, one multi-frame animation
 * named "littleblack_<id>_<tag>.anim" is cached and replayed on a loop. Otherwise one single-frame
 * animation per position, named "...animIdx_<i>", is cached, and playback chains them into a
 * looping sequence. addAnimData has to run before playAnimWithStand or playAnimWithRun, which
 * silently do nothing for a hero id absent from the map.
 */
package com.vellavel.game.database;

import com.vellavel.game.util.CCAnimationCache;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.CCUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.utils.CCFormatter;
import org.json.JSONArray;
import org.json.JSONObject;

public class HeroAnimDataParser
{
	/**
	 * Created when the class loads; getInstance builds a new, empty parser only after
	 * destroyInstance has set this to null.
	 */
	private static HeroAnimDataParser _parser = new HeroAnimDataParser();
    private Map<Integer, HeroAnimData> _heroAnimDataMap;
    
	private HeroAnimDataParser()
	{
		_heroAnimDataMap = new HashMap<Integer, HeroAnimData>();
	}
	
	public static HeroAnimDataParser getInstance()
    {
        if (_parser==null)
            _parser = new HeroAnimDataParser();
        return _parser;
    }
	
	 public static void destroyInstance()
	    {
	        if(_parser!=null)
	        {
	        	// The map is emptied before the reference is dropped, so the next getInstance
	        	// returns an empty parser and addAnimData will read the file again.
	        	_parser.removeAllAnimData();
	        }
	        _parser=null;
	    }
	
	 
	 public void removeAllAnimData()
		{
	        _heroAnimDataMap.clear();
		}
		
		

	    public boolean isAnimDataEmpty()
	    {
	        return _heroAnimDataMap.isEmpty();
	    }
	    

	    public HeroAnimData atHeroAnimData(int heroId)
	    {
	        return _heroAnimDataMap.get(heroId);
	    }
	    
	    public void addAnimData()
	    {
	    	// Loading happens once: any stored hero makes later calls return at once. If every
	    	// entry failed to parse, the map stays empty and a later call retries the whole file.
	    	if(!isAnimDataEmpty())
	    	{
	    		return;
	    	}
	    	
	    	try 
	    	{
	    		
	    		String jsonData = CCUtil.sharedUtil().getJsonFromFile("HeroAnimData.json");
				JSONObject jObject = new JSONObject(jsonData); 
				JSONArray ja = jObject.getJSONArray("AnimData");
				if(ja.length() > 0)
				{
					for(int i = 0; i < ja.length(); i++)
					{
						// Each array element must hold a "Hero" object. A missing one throws, and
						// the outer catch ends the loop, so heroes parsed before it stay stored
						// and later ones are skipped.
						JSONObject data = ja.getJSONObject(i).getJSONObject("Hero");
						if(data != null)
						{
							parseHeroAnimData(data);
						}
					}
				}
			} 
	    	catch (Exception e)
			{
				CCGameLog.printStackTrace(e);
			}
	    }
	    
	    public void parseHeroAnimData(JSONObject data)
	    {
	    	CCAnimationCache.getInstance();
			CCSpriteFrameCache.sharedSpriteFrameCache();
			
			try 
			{   
				HeroAnimData heroAnimData = HeroAnimData.create(data);
				// The hero is stored before its animation fields are read, so a missing stand or
				// run key leaves the hero in the map while some of its animations are never
				// cached.
				_heroAnimDataMap.put(heroAnimData.getId(), heroAnimData);
				
				int id = data.getInt("id");
				data.getString("name");
				// This factor multiplies every frame delay in parseAnimData, so larger values play
				// slower: a delay of 0.1 with speed 1.5 gives 0.15 seconds per frame.
				float animControlSpeed = (float) data.getDouble("animControlSpeed");
				
				//animStand_XXX
				int animStand_MinIndex = data.getInt("animStand_MinIndex");
				int animStand_MaxCount = data.getInt("animStand_MaxCount");
				
				int animStand_IndexOrderTag = data.getInt("animStand_IndexOrderTag");
				JSONArray animStand_FrameIndexs_Array = data.getJSONArray("animStand_FrameIndexs");
				
				int animStand_DelayOrderTag = data.getInt("animStand_DelayOrderTag");
				float animStand_FrameDelay = (float) data.getDouble("animStand_FrameDelay");
				JSONArray animStand_FrameDelays_Array = data.getJSONArray("animStand_FrameDelays");
				
				
				
				// Stand is parsed before run; an exception while reading the stand keys skips the
				// run animation as well.
				parseAnimData(id,  				//id 
						animControlSpeed,       //animControlSpeed       
						animStand_MinIndex,     //animStand_MinIndex
						animStand_MaxCount,     //animStand_MaxCount
						animStand_IndexOrderTag,
						animStand_FrameIndexs_Array,
						animStand_DelayOrderTag,
						animStand_FrameDelays_Array,
						animStand_FrameDelay,
						"stand"                 //animTagName  "stand/run"
						);
				
				
				//animRun_XXX
				int animRun_MinIndex = data.getInt("animRun_MinIndex");
				int animRun_MaxCount = data.getInt("animRun_MaxCount");
				
				int animRun_IndexOrderTag = data.getInt("animRun_IndexOrderTag");
				JSONArray animRun_FrameIndexs_Array = data.getJSONArray("animRun_FrameIndexs");
				
				int animRun_DelayOrderTag = data.getInt("animRun_DelayOrderTag");
				float animRun_FrameDelay = (float) data.getDouble("animRun_FrameDelay");
				JSONArray animRun_FrameDelays_Array = data.getJSONArray("animRun_FrameDelays");
				
				parseAnimData(id,  				//id 
						animControlSpeed,       //animControlSpeed       
						animRun_MinIndex,     //animRun_MinIndex
						animRun_MaxCount,     //animRun_MaxCount
						animRun_IndexOrderTag,
						animRun_FrameIndexs_Array,
						animRun_DelayOrderTag,
						animRun_FrameDelays_Array,
						animRun_FrameDelay,
						"run"                   //animTagName  "stand/run"
						);
				
				
			} 
			catch (Exception e)
			{
				CCGameLog.printStackTrace(e);
			} 
	    }
	    
	    /**
	     * Loops i from minIndex up to, but not including, maxCount, so maxCount is an exclusive
	     * end rather than a count: min 1 and max 5 give frames 1 to 4. IndexArray and DelayArray
	     * are read at position i itself, so they need at least maxCount entries. Frame files are
	     * looked up by name in the shared sprite frame cache, so their sheets must be loaded there
	     * first.
	     */
	    public void parseAnimData(int id, float animSpeed, int minIndex, int maxCount,int indexOrderTag,JSONArray IndexArray,int delayOrderTag,JSONArray DelayArray,float defDelay,String animTagName)
	    {
			CCSpriteFrameCache sfCache = CCSpriteFrameCache.sharedSpriteFrameCache();
			CCAnimationCache animsCache =CCAnimationCache.getInstance();
			CCAnimation anim;
			String animName ;
			float delay;
			int index;
			
			try 
			{   
			
				if(indexOrderTag == 0 && delayOrderTag == 0)
				{   
					ArrayList<CCSpriteFrame> frames = new ArrayList<CCSpriteFrame>();
					/**
					 * 指定帧之间 延时相同 不需要设置delayArray
					 */
					delay =defDelay;
					
					for (int i = minIndex; i < maxCount; i++)
					{
						index = i; 
	                    // Builds the frame name by putting a literal 0 before the index: id 7,
	                    // "stand", index 3 gives "littleblack_7_stand_03.png", while index 12
	                    // gives "..._012.png".
	                    String frameName = CCFormatter.format("littleblack_%d_%s_0%d.png",
	                            id,
	                            animTagName,
	                            index);
	                    CCSpriteFrame frame = sfCache.getSpriteFrame(frameName);
	                    frames.add(frame);
						
					}

					// All frames share one delay, scaled once by animSpeed; the cache key comes
					// from addAnimation, not from the empty name passed here.
					anim = CCAnimation.animation("", delay*animSpeed,  frames);
					animName = CCFormatter.format("littleblack_%d_%s.anim",id,animTagName);
					
					animsCache.addAnimation(anim, animName);
				}
				else
				{
					/*
					 * 指定了一些帧是不连续的或者 帧之间延时是不同，生成多个动画， 每个动画一帧
					 */
					
					for (int i = minIndex; i < maxCount; i++)
					{
						/*
						 * indexOrderTag = 1 帧不连续
						 * indexOrderTag = 0    帧连续
						 * 获取当前帧
						 */
						if(indexOrderTag > 0)
						{
							// With a non-zero index tag, the file frame comes from IndexArray[i],
							// so frames can repeat or skip. The cache name below still uses i,
							// which fixes playback order by position.
							index = IndexArray.getInt(i);
						}
						else
						{
							index = i; 
						}
						String frameName = CCFormatter.format("littleblack_%d_%s_0%d.png",
								id,
								animTagName,
								index);
						
						/*
						 * delayOrderTag = 1 帧间延时不同
						 * delayOrderTag = 0    帧间延时相同
						 * 获取当前帧设置的延时
						 */
						if(delayOrderTag > 0)
						{
							// With a non-zero delay tag, each position takes its own delay from
							// DelayArray[i]; otherwise defDelay is used, still scaled by
							// animSpeed.
							delay = (float) DelayArray.getDouble(i);
						}
						else
						{
							delay = defDelay;
						}
						
						
						ArrayList<CCSpriteFrame> frames = new ArrayList<CCSpriteFrame>();
						CCSpriteFrame frame = sfCache.getSpriteFrame(frameName);
						frames.add(frame);
						
						
						anim = CCAnimation.animation("", delay*animSpeed,  frames);
						// Keyed by loop position i, the same value playAnimate formats when it
						// fetches the frames back in order.
						animName = CCFormatter.format("littleblack_%d_%s.animIdx_%d",
								id,
								animTagName,
			                    i);
						
						animsCache.addAnimation(anim, animName);

					}
				}

			} 
			catch (Exception e)
			{
				// A failure here stops the remaining frames; animations already added to the cache
				// stay there.
				CCGameLog.printStackTrace(e);
			} 
	    }
	    
	    /**
	     * Rebuilds the cache names from the same id, tag, range and order tags given to
	     * parseAnimData; any mismatch makes the lookups miss.
	     */
	    public void playAnimate(CCNode playTarget,int id,float animSpeed,int minIndex,int maxCount,int indexOrderTag,int delayOrderTag,String animTagName)
	    {
	    	if(playTarget == null) return;
			CCSpriteFrameCache.sharedSpriteFrameCache();
			CCAnimationCache ac = CCAnimationCache.getInstance();
			
	        CCAnimate a;
	        CCAction action;
	        String animName ;
			
			if(indexOrderTag == 0 && delayOrderTag == 0 )
			{
				animName = CCFormatter.format("littleblack_%d_%s.anim",
	                    id,
	                    animTagName);
				
				// The single cached animation is wrapped in an endless repeat, so the node keeps
				// cycling the frames until its actions are stopped.
				a = CCAnimate.action(ac.getAnimation(animName));
				action = CCRepeatForever.action(a);
		        playTarget.runAction(action);
			}
			else
			{
				// One CCAnimate per position keeps each frame's own delay, so frames with
				// different timings still play in sequence.
				ArrayList<CCFiniteTimeAction> actions = new ArrayList<CCFiniteTimeAction>();
				for (int i = minIndex; i < maxCount; i++)
				{
					animName = CCFormatter.format("littleblack_%d_%s.animIdx_%d",
		                    id,
		                    animTagName,
		                    i);
					a = CCAnimate.action(ac.getAnimation(animName));
					actions.add(a);
				}
				// Chaining the per-frame actions and repeating the chain reproduces a loop over
				// positions minIndex to maxCount - 1.
				CCSequence seque = CCSequence.sequence(actions);
				action = CCRepeatForever.action(seque);
		        playTarget.runAction(action);
			}

	    }
	    
	    public void playAnimWithStand(CCNode playTarget,int heroId,float animControlSpeed)
	    {
	    	HeroAnimData heroAniData = atHeroAnimData(heroId);
	    	if(heroAniData == null) return;
	    	
	    	// The range and order tags come from the stored hero data so the names match those
	    	// cached for "stand"; the caller's speed is passed through unchanged.
	    	int minIndex = heroAniData.getAnimStand_MinIndex();
	    	int maxCount = heroAniData.getAnimStand_MaxCount();
	    	
	    	int indexOrderTag = heroAniData.getAnimStand_IndexOrderTag();
	    	int delayOrderTag = heroAniData.getAnimStand_DelayOrderTag();
	    	
	    	playAnimate(playTarget,heroId,animControlSpeed,
	    			minIndex,maxCount,indexOrderTag,
	    			delayOrderTag,"stand");
	    }
	    
	    public void playAnimWithRun(CCNode playTarget,int heroId,float animControlSpeed)
	    {
	    	HeroAnimData heroAniData = atHeroAnimData(heroId);
	    	if(heroAniData == null) return;
	    	
	    	// Same as the stand variant but with the run range, tags and "run" tag name.
	    	int minIndex = heroAniData.getAnimRun_MinIndex();
	    	int maxCount = heroAniData.getAnimRun_MaxCount();
	    	
	    	int indexOrderTag = heroAniData.getAnimRun_IndexOrderTag();
	    	int delayOrderTag = heroAniData.getAnimRun_DelayOrderTag();
	    	
	    	playAnimate(playTarget,heroId,animControlSpeed,
	    			minIndex,maxCount,indexOrderTag,
	    			delayOrderTag,"run");
	    }
	    
}
