/*
 * A lazily created singleton utility for a cocos2d-android game that groups sprite-frame loading,
 * menu item and mask sprite builders, geometry and timing math, date parsing and formatting, asset
 * listing and reading, reflection-based logging and callbacks, toasts, and lookup of the running
 * layer. The main frame path goes from a plist through CCSpriteFrameCache.addSpriteFrames, then
 * sorts the returned names with the shared numeric-suffix comparator, then looks each name up
 * again in the same cache. Frames must already be in that shared cache before the name-array
 * overload can resolve them, and the plist overloads make sure they are. Most static helpers
 * depend on shared globals: DeviceManager.defaultSize_ for the screen size and CCDirector.theApp
 * or the director's activity for the Android context.
 */
package com.vellavel.game.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.layer.base.CCGameLayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2d.config.ccMacros;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CCUtil {
	
	private static CCUtil util;
	/**
	 * Pattern used by the one-argument parseDateTime and formatDateTime: four-digit year, month,
	 * day, then 24-hour time with seconds.
	 */
	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
	
	private CCUtil(){
	}
	
	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static CCUtil sharedUtil(){
		if(util == null){
			util = new CCUtil();
		}		
		return util;
	}
	
	/**
	 * Loads the plist into the shared frame cache, sorts its frame names by numeric suffix, and
	 * then resolves each name back to a frame in that order.
	 */
	public ArrayList<CCSpriteFrame> getSpriteFrames(String plist){
		return getSpriteFrames(getSpriteFrameNames(plist));
	}
	
	/**
	 * The names must already be in the shared cache; they are sorted with the shared numeric
	 * comparator before lookup.
	 */
	public ArrayList<CCSpriteFrame> getSpriteFrames(Set<String> argSet){
		return getSpriteFrames(getSpriteFrameNames(argSet));
	}
	
	/**
	 * Returns either every frame or nothing. If any name is missing from the cache, the name is
	 * logged, the loop stops and null is returned. For example, {a_1.png, a_2.png} with a_2
	 * missing builds [frame1, null], which is cleared and then nulled. An empty array gives an
	 * empty list. A null array throws inside the try, which prints the exception and returns null.
	 */
	public ArrayList<CCSpriteFrame> getSpriteFrames(String[] names){
		boolean isLoad = true;
		CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
		ArrayList<CCSpriteFrame> spriteFrames = null;
		try {
			int len = names.length;
			spriteFrames = new ArrayList<CCSpriteFrame>(len);
			for(int idx = 0; idx < len; idx++){
				CCSpriteFrame  spriteFrame = cache.getSpriteFrame(names[idx]);
				spriteFrames.add(spriteFrame);
				// The null frame is added before this check, so clearing the list in finally
				// discards it together with every frame found earlier.
				if(spriteFrame == null){
					isLoad = false;
					CCGameLog.CCLOGERROR(this.getClass().getSimpleName(),"Frame not found "+names[idx]);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally{
			if(!isLoad){
				spriteFrames.clear();
			}
		}
		// Turns the cleared list into null, so callers see a single failure value rather than a
		// partial list.
		if(!isLoad){
			spriteFrames = null;
		}
		return spriteFrames;
	}
	
	/**
	 * Builds a nine-patch texture from the resource id for the requested size, then scales the
	 * sprite by the requested size divided by the texture's own size. Any exception is logged and
	 * null is returned.
	 */
	public static CCSprite getNineSprite(int id, int width, int height){
		CCSprite sprite = null;
		try {
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImageNinePng(id, width, height);
			float scaleX = width/ texture.getWidth();
			float scaleY = height/ texture.getHeight();
			sprite = CCSprite.sprite(texture);
			sprite.setScaleX(scaleX);
			sprite.setScaleY(scaleY);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return sprite;
	}
	
	//orders frame names by their numeric index
	private OwnCompartaor ownCompartaor_;
	
	/**
	 * Created on first use and shared by the one-argument getSpriteFrameNames overloads.
	 */
	public OwnCompartaor getOwnCompartaor_() {
		if(ownCompartaor_ == null){
			ownCompartaor_ = new OwnCompartaor();				
		}
		return ownCompartaor_;
	}

	/**
	 * Compares the integers between the last '_' and the last '.'. For example, run_2.png sorts
	 * before run_10.png because 2 < 10, even though plain string order would put it after. If
	 * either name fails to parse (no '_' or '.', or non-digit text), the exception is printed and
	 * the pair compares as equal.
	 */
	private class OwnCompartaor implements Comparator<String>{

		@Override
		public int compare(String lhs, String rhs) {
			int result = 0;			
			try {
				int lhsIntValue = Integer.parseInt(lhs.substring(lhs.lastIndexOf("_")+1, lhs.lastIndexOf(".")).trim());
				int rhsIntValue = Integer.parseInt(rhs.substring(rhs.lastIndexOf("_")+1, rhs.lastIndexOf(".")).trim());
				//to insure frames sequence
				if(lhsIntValue > rhsIntValue){
					result = 1;
				}else if(lhsIntValue < rhsIntValue){
					result = -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
	}
	
	/**
	 * Generates prefix + idx + suffix for each idx from start to end inclusive. For example,
	 * ("run_", ".png", 1, 3) gives run_1.png, run_2.png, run_3.png. If start > end, an empty array
	 * is returned.
	 */
	public String[] getSpriteFrameNames(String prefix, String suffix, int start, int end){
		String[] frameArr = null;
		try {
			List<String> list = new ArrayList<String>();
			StringBuilder builder = new StringBuilder();
			for(int idx = start; idx <= end; idx ++){
				// Resetting the length on each pass keeps the previous name from ending up in
				// front of the next one.
				builder.setLength(0);
				builder.append(prefix).append(idx).append(suffix);
				list.add(builder.toString());
			}
			frameArr = list.toArray(new String[0]);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}		
		return frameArr;
	}
	
	public String[] getSpriteFrameNames(Set<String> argSet){
		return getSpriteFrameNames(argSet, getOwnCompartaor_());
	}
	
	/**
	 * A null comparator keeps the set's own iteration order. A null set throws inside the try and
	 * returns null.
	 */
	public String[] getSpriteFrameNames(Set<String> argSet, Comparator<String> c){
		String[] frames_name = null;
		try {
			frames_name = argSet.toArray(new String[0]);
			if(c != null){
				//to insure frames sequence
				Arrays.sort(frames_name, c);
			}
		} catch (Exception e) {
			e.printStackTrace();
			frames_name = null;
		}		
		return frames_name;
	}
	
	public String[] getSpriteFrameNames(String plist){
		return getSpriteFrameNames(plist, getOwnCompartaor_());
	}
	
	/**
	 * addSpriteFrames puts the plist's frames into the shared cache and returns their names, so
	 * the sorted result can be passed straight to getSpriteFrames(String[]). Returns null on any
	 * failure.
	 */
	public String[] getSpriteFrameNames(String plist, Comparator<String> c){
		String[] frames_name = null;
		CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
		try {
			Set<String> frames = cache.addSpriteFrames(plist);
			frames_name = frames.toArray(new String[0]);
			if(c != null){
				//to insure frames sequence
				Arrays.sort(frames_name, c);
			}
		} catch (Exception e) {
			e.printStackTrace();
			frames_name = null;
		}		
		return frames_name;
	}
	
	/**
	 * Arrays.asList returns a fixed-size list backed by the array, so add and remove on the result
	 * throw UnsupportedOperationException. Returns null if listing fails.
	 */
	public List<String> asListInAssetsFileName(String folderName){
		
		List<String> assetsFiles = null;
		try {
			assetsFiles = Arrays.asList(CCDirector.theApp.getAssets().list(folderName));
		} catch (Exception e) {
			e.printStackTrace();
			assetsFiles = null;
		}		
		return assetsFiles;
	}
	
	public String[] asArrayInAssetsFileName(String folderName){
		String[] assetsFiles_arry = null;
		try {
			assetsFiles_arry = CCDirector.theApp.getAssets().list(folderName);
		} catch (Exception e) {
			e.printStackTrace();
			assetsFiles_arry = null;
		}		
		return assetsFiles_arry;
	}
	
	/**
	 * The suffix is used as a regex with find, so it matches anywhere in the name, not only at the
	 * end. For example, names [a.png, b.jpg] with base "img" and suffix "png" give [img/a.png]. A
	 * null fileNames throws inside the try and returns an empty list.
	 */
	public  List<String> asListInAssetsFilePathBySuffix(List<String> fileNames,String baseFolder,String suffix){
		
		List<String> resultList = null;
		String matchStr = "(.*?)"+suffix;
		try {
			resultList = new ArrayList<String>();
			Iterator<String> iter = fileNames.iterator();
			while(iter.hasNext()){
				String fileName = iter.next();
				boolean isMatcher = false;
				isMatcher = matcherFind(matchStr, fileName,Pattern.DOTALL);
				if(isMatcher){
					resultList.add(baseFolder+"/"+fileName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultList.clear();
		}
		return resultList;
	}
	
	/**
	 * Looks the name up in the shared sprite frame cache first and falls back to loading it as an
	 * image file. menuFunc names the method that CCMenuItemSprite calls on targetObj. The item is
	 * centered on pnt by its anchor.
	 */
	public static CCMenuItemSprite ccCreateMenuItmSp(String sFrameName, CCNode targetObj, String menuFunc, CGPoint pnt, int tag){
	    //单个按钮精灵帧
		CCMenuItemSprite menuItmSp;
		CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
		CCSpriteFrame spriteFrame = cache.getSpriteFrame(sFrameName);
		CCSprite menuItmSp_normal 				= null;
		if(spriteFrame != null){
		   menuItmSp_normal  = CCSprite.sprite(spriteFrame);
		}else{
		   menuItmSp_normal  = CCSprite.sprite(sFrameName);
		} 
		
	    //创建菜单项
		menuItmSp = CCMenuItemSprite.item(menuItmSp_normal, targetObj, menuFunc);
		// -1 means "leave the item's tag unchanged".
		if(tag != -1){
		   menuItmSp.setTag(tag);
		}
		menuItmSp.setAnchorPoint(0.5f, 0.5f);
		menuItmSp.setPosition(pnt);
		menuItmSp.setSafePressMode(true);
		menuItmSp.setSafeResponseTime(0.75f);
		
		menuItmSp.setAnimPressMode(true, 0.75f);
		
		//回应时间0.75秒
		return menuItmSp;
	}
	
	public CCLabelAtlas label(String charmapfile, int w, int h ){
		// The label starts with the fixed text shown here; '0' is the first character of the char
		// map, whose tiles are w by h.
		return CCLabelAtlas.label("1:", charmapfile,w,h, '0'); 
	}
	
	/**
	 * <p>description: 创建透明精灵。</p>
	 * @param rect
	 * @return
	 */
	public static CCSprite ccTransparentSprite(CGRect rect){
		CCSprite sprite = null;
		try {
			// Returns null if the image cannot be loaded or cropped to rect.
			sprite = CCSprite.sprite("point.png", rect);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return sprite;
	}

	/**
	 * Stretches one image to contentSize. The scale is target size divided by the image's content
	 * size, so a 10x10 image with a 480x320 target gets scale 48 by 32. Opacity goes from 0–1 to
	 * 0–255 with truncation, so 0.5 gives 127. On failure the exception is logged, and the sprite,
	 * if already created, is returned partly set up.
	 */
	public static CCSprite asMaskOffSprite(CGPoint ancPnt, CGPoint pstPnt, CGSize contentSize,
			ccColor3B color3b, float opacity){
		CCSprite rectSp = null;
		try {
			rectSp = CCSprite.sprite("point1.png");
			rectSp.setAnchorPoint(ancPnt);
			rectSp.setPosition(pstPnt);
			rectSp.setColor(color3b);
			rectSp.setOpacity((int)(255 * opacity));
			rectSp.setScaleX(contentSize.width / rectSp.getContentSizeRef().width);
			rectSp.setScaleY(contentSize.height / rectSp.getContentSizeRef().height);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return rectSp;
	}
	
	/**
	 * Covers the full DeviceManager.defaultSize_, positioned at its midpoint with a centered
	 * anchor.
	 */
	public static CCSprite asScreenMaskOffSprite(ccColor3B color3b, float opacity){	
		CGPoint ancPnt = CGPoint.ccp(0.5f, 0.5f);
		CGPoint pstPnt = ccuMult(DeviceManager.defaultSize_, 0.5f);
		return asMaskOffSprite(ancPnt, pstPnt, DeviceManager.defaultSize_, color3b, opacity);
	}
	
	public static CCSprite asMaskOffSpriteByTagSize(ccColor3B color3b, float opacity, CGSize contentSize){	
		CGPoint ancPnt = CGPoint.ccp(0.5f, 0.5f);
		// The sprite is centered on the size's midpoint, for example (100, 50) for a 200x100 size.
		CGPoint pstPnt = ccuMult(contentSize, 0.5f);
		return asMaskOffSprite(ancPnt, pstPnt, contentSize, color3b, opacity);
	}

	/**
	 * Adds each non-null child at the same zOrder. A null parent does nothing. If one add throws,
	 * the children added before it stay attached and the rest are skipped.
	 */
	public static void addChilds(int zOrder, CCNode parent, CCNode... childs){
		if(parent == null){
			return ;
		}
		try {
			for(CCNode node : childs){
				if(node != null){
					parent.addChild(node, zOrder);
				}
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * Each non-null node detaches itself through removeSelf. The parent is only checked for null,
	 * and a null parent skips the whole call.
	 */
	public static void removeChilds(CCNode parent, CCNode... childs){
		if(parent == null){
			return ;
		}
		try {
			for(CCNode node : childs){
				if(node != null){
					node.removeSelf();
				}
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * Looks up a public method named cb that takes exactly one Object parameter, and passes all of
	 * args to it as one Object[] argument. For example, invokeCallBack(layer, "onDone", 1, "x")
	 * calls layer.onDone(new Object[]{1, "x"}). If no such method exists, the exception is logged.
	 * A null rec or cb does nothing.
	 */
	public static void invokeCallBack(Object rec, String cb, Object... args){
		Method invocation = null;
		try {
			if(rec != null && cb != null){
				invocation = rec.getClass().getMethod(cb, Object.class);
			}
			if(invocation != null & rec != null){
				Object[] obj = null;
				if(args != null){
					// The args are copied into a new array; an explicit null args is passed
					// through as a null argument.
					obj = Arrays.asList(args).toArray(new Object[0]);
				}
				invocation.invoke(rec,
						new Object[] { obj });
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * Uses the straight-line distance between the two points as the distance.
	 */
	public static float ccuCalcMoveEquivalentTime(CGPoint srcPnt, CGPoint desPnt, float fixableDis, float fixableTime){
		return ccuCalcMoveEquivalentTime(CGPoint.ccpDistance(srcPnt, desPnt), fixableDis, fixableTime);
	}
	
	//scales fixableTime by the ratio of ccpDis to fixableDis
	public static float ccuCalcMoveEquivalentTime(float ccpDis, float fixableDis, float fixableTime){
		// Keeps speed constant at fixableDis per fixableTime. For example, a distance of 300 with
		// a reference of 100 units in 0.5s gives 1.5s. A fixableDis of 0 gives an infinite or NaN
		// time under float division.
		float relation = ccpDis / fixableDis;
		return fixableTime * relation;		
	}
	
	/**
	 * Compiles the regex on every call; nothing is cached.
	 */
	public Matcher matcher(String regex, String matchObj, int flag){
		return Pattern.compile(regex, flag).matcher(matchObj);
	}
	
	public boolean matcherFind(String regex, String matchObj, int flag){
		boolean hasMatcher = false;
		// A flag of -1 means compile with no flags. find returns true if any part of matchObj
		// matches.
		if(flag != -1){
			hasMatcher = Pattern.compile(regex, flag).matcher(matchObj).find();
		}else{
			hasMatcher = Pattern.compile(regex).matcher(matchObj).find();
		}
		return hasMatcher;
	}
	
	/**
	 * On a null or unparseable string this returns the current time, not null. A new
	 * SimpleDateFormat is created on each call.
	 */
	public static Date parseDateTime(String dateTimeStr){
		Date date = null;
		try {
			SimpleDateFormat s = new SimpleDateFormat(DATE_PATTERN);
			date = s.parse(dateTimeStr);
		} catch (Exception e) {
			date = new Date();
		}
		return date;
	}
	
	/**
	 * An invalid pattern is caught as well and also gives the current time.
	 */
	public static Date parseDateTime(String dateTimeStr, String pattern){
		Date date = null;
		try {
			SimpleDateFormat s = new SimpleDateFormat(pattern);
			date = s.parse(dateTimeStr);
		} catch (Exception e) {
			date = new Date();
		}
		return date;
	}
	
	/**
	 * A null date formats the current time.
	 */
	public static String formatDateTime(Date dateTimeObj){
		SimpleDateFormat s = new SimpleDateFormat(DATE_PATTERN);
		String str = null;
		if(dateTimeObj != null){
			str = s.format(dateTimeObj);
		}else{
			str = s.format(new Date(System.currentTimeMillis()));
		}
		return str;
	}
	
	public static String formatDateTime(Date dateTimeObj, String pattern){
		// Unlike the parse overloads, an invalid pattern throws from here to the caller, because
		// this line is not inside a try.
		SimpleDateFormat s = new SimpleDateFormat(pattern);
		String str = null;
		if(dateTimeObj != null){
			str = s.format(dateTimeObj);
		}else{
			str = s.format(new Date(System.currentTimeMillis()));
		}
		return str;
	};
	
	/**
	 * <p>description: 获取指定日期之间的天数。</p>
	 * @param smdate : 起始日期
	 * @param bdate : 截止日期
	 * @return 起始时间到截止时间的天数
	 */
	public static int daysBetween(String smdate,String bdate){
		// Stays -1 if either string fails to parse. Only the leading yyyy-MM-dd part is read, so
		// trailing time text is ignored, and smdate one calendar day before bdate gives 1.
		int betweenDays = -1;
		try {
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();   
			cal.setTime(sdf.parse(smdate));    
			long time1 = cal.getTimeInMillis();                 
			cal.setTime(sdf.parse(bdate));    
			long time2 = cal.getTimeInMillis();         
			// The millisecond difference is divided by 86,400,000 and rounded, so a daylight-saving
			// hour does not change the count; the result is negative when bdate precedes smdate.
			long between_days=Math.round((time2-time1)/(1000*3600*24.0));
			// Goes through a string, so a count outside int range throws NumberFormatException,
			// which is caught and leaves -1.
			betweenDays = Integer.parseInt(String.valueOf(between_days));
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	    return betweenDays;
	}
	
	/**
	 * For each field declared directly on the object's class (not inherited ones), logs a cleanup
	 * snippet. It then logs "name = value;" lines padded so the '=' signs line up; for fields a
	 * and abc, a gets two extra spaces, giving "a   = …;". With no declared fields, reading the
	 * last length throws and the exception is printed, so no aligned lines are logged.
	 */
	public void reflectObject(Object classObj) {
		ArrayList<String> objPropertyNameArray = new ArrayList<String>();
		ArrayList<Integer> objPropertyLenArray = new ArrayList<Integer>();
		try {
			Field[] field = classObj.getClass().getDeclaredFields();
			ArrayList<String> objectPropertyArray = new ArrayList<String>();

			for (Field f : field) {
				// Inverts the accessibility flag so private fields can be read by get; the
				// matching inversion after reading sets it back.
				f.setAccessible(f.isAccessible() ? false : true);
				String objPropertyName = f.getName();
				Object objPropertyValue = f.get(classObj);

				ccMacros.CCLOG("Reflect", this.removeSelfTemplate(objPropertyName,
						objPropertyValue));
				objPropertyNameArray.add(objPropertyName);
				objPropertyLenArray.add(objPropertyName.length());
				objectPropertyArray.add(objPropertyName + " = "
						+ objPropertyValue + ";");
				f.setAccessible(f.isAccessible() ? false : true);
			}
			
			Integer[] propertyLenArray = objPropertyLenArray
					.toArray(new Integer[0]);
			
			Arrays.sort(propertyLenArray);
			
			int maxLen = propertyLenArray[propertyLenArray.length - 1];
			
			int len = objectPropertyArray.size();
			
			for (int i = 0; i < len; i++) {
				String propertyStr = objectPropertyArray.get(i);
				
				String objPropertyName = objPropertyNameArray.get(i);
				int strlen = objPropertyName.length();
				if (strlen < maxLen) {
					// Pads before " = " by the difference from the longest name, so shorter names
					// line up with it.
					propertyStr = propertyStr.replaceAll(" = ",
							addSpaces(maxLen - strlen) + " = ");

					ccMacros.CCLOG("Reflect", propertyStr);

				} else {
					ccMacros.CCLOG("Reflect", propertyStr);
				}
			}	

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String addSpaces(int count){
		StringBuilder str = new StringBuilder();
		for(int idx = 0; idx < count; idx++){
			str.append(" ");
		}
		return str.toString();
	}
	
	/**
	 * Builds multi-line text for a null-check block that calls removeSelf, clear and onDestroy on
	 * the named field. The value parameter is not used in the text.
	 */
	private String removeSelfTemplate(String objPropertyName, Object objPropertyValue) {

		StringBuilder str = new StringBuilder();
		str.append("if ").append("(").append(objPropertyName)
				.append(" != ").append("null").append(")").append(" {")
				.append("\n");

		str.append("   ").append(objPropertyName).append(".").append("removeSelf()")
				.append(";").append("\n");

		str.append("   ").append(objPropertyName).append(".").append("clear()")
				.append(";")
		.append("\n");
		
		str.append("   ").append(objPropertyName).append(".").append("onDestroy()")
		.append(";")
		.append("\n");
		
		str.append("\n").append("}");
		
		return str.toString();
	}
	
	/**
	 * Any failure, including theApp not being a GameActivity, is logged instead of thrown.
	 */
	public static void notifyToast(String alertStr){
		try {
			// Passes the text to the activity as a MSG_WHAT_TOAST message instead of creating a Toast here.
			GameActivity act = (GameActivity) CCDirector.theApp;
			act.sendMessage(GameConstant.MSG_WHAT_TOAST,alertStr);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	public static void showToast(String alertStr){
		showToast(CCDirector.sharedDirector().getActivity(), alertStr);
	}
	
	/**
	 * Creates the Toast directly, so it has to be called from a thread with a Looper, normally the
	 * UI thread; notifyToast hands the text to the activity instead.
	 */
	public static void showToast(Context context,String alertStr){
		Toast toast =Toast.makeText(context, alertStr, Toast.LENGTH_SHORT);   //创建一个Toast提示消息   
		toast.setGravity(Gravity.CENTER,0,0);    
		toast.show();
	}
	
	/**
	 * Splits on newlines, wraps each line in a font tag with a fixed color and joins the lines
	 * with <br>. For example, "a\nb" becomes two colored lines; single-line text gets one tag. The
	 * text is not escaped, so any markup in it is rendered.
	 */
	private static void formatHtmlNewLine(TextView tv,String alertStr){
		String[] alertStr_arry = alertStr.split("\n");
		StringBuffer html = new StringBuffer();			
		if(alertStr_arry.length > 1){
			for(int idx=0,len=alertStr_arry.length; idx < len ;idx++){
				String htmlStr = "<font color='#FDF1DA'>"+alertStr_arry[idx]+"</font>";
				if(idx < (len - 1)){
					htmlStr+= "<br>";
				}
				html.append(htmlStr);
			}
		}else{
			html.append("<font color='#FDF1DA'>"+alertStr+"</font>");
		}			
		tv.setText(Html.fromHtml(html.toString()));
	}
	
	/**
	 *<p>description: scales the width and height of a size into a point</p>
	 *@return CGPoint
	 */
	public static CGPoint ccuMult(CGSize size,float multiply){
		// With 0.5 this gives a size's midpoint, for example (240, 160) for 480x320.
		float real_x = size.width *multiply ;
		float real_y = size.height *multiply ;
		return CGPoint.ccp(real_x,real_y);
	}
	
	/**
	 *<p>description: scales two values into a point</p>
	 *@return CGPoint
	 */
	public static CGPoint ccuMult(float a,float b,float multiply){
		float real_x = a *multiply ;
		float real_y = b *multiply ;
		return CGPoint.ccp(real_x,real_y);
	}
	
	/**
	 *<p>description: point at the given angle and distance from origin</p>
	 *@return CGPoint
	 */
	public static CGPoint ccuCalcAnother(CGPoint origin,float angle,float radius){
		float real_x = origin.x;
		float real_y = origin.y;
		double radians = ccMacros.CC_DEGREES_TO_RADIANS(angle);
		// The x offset uses sin and the y offset uses cos, so angle 0 points along +y and angles
		// turn toward +x. From (0, 0) with radius 10, angle 0 gives (0, 10) and angle 90 gives
		// (10, 0).
		real_x = (float) (real_x + Math.sin(radians) * radius);
		real_y = (float) (real_y + Math.cos(radians) * radius);
		return CGPoint.ccp(real_x,real_y);
	}
	
	/**
	 * <p>description: 以像素点定义锚点</p>
	 * @param ancSize 锚点参照对象大小
	 * @param ancPnt 锚点
	 * @return
	 */
	public static CGPoint ccuCalcAnchorPointInPixels(CGSize ancSize,CGPoint ancPnt){
		// Converts a fractional anchor into a pixel offset. For example, size 100x50 with anchor
		// (0.5, 1) gives (50, 50).
		float xOff = ancSize.width * ancPnt.x;
		float yOff = ancSize.height * ancPnt.y;
		return CGPoint.ccp(xOff, yOff);
	}
	
	public static CGPoint ccuCalcDevicePoint(CGPoint ancPnt){
		// Same conversion, measured against DeviceManager.defaultSize_ instead of a given size.
		float xOff = DeviceManager.defaultSize_.width * ancPnt.x;
		float yOff = DeviceManager.defaultSize_.height * ancPnt.y;
		return CGPoint.ccp(xOff, yOff);
	}

	public static CGPoint ccuCalcDevicePoint(float ancPntX,float ancPntY){
		float xOff = DeviceManager.defaultSize_.width * ancPntX;
		float yOff = DeviceManager.defaultSize_.height * ancPntY;
		return CGPoint.ccp(xOff, yOff);
	}
	public String getJsonFromFile(String filePath){
		StringBuilder restultBuffer = new StringBuilder();
		try{
			GameActivity act = (GameActivity) CCDirector.theApp;
			AssetManager am=act.getAssets();
			BufferedReader bfr=new BufferedReader(new InputStreamReader(am.open(filePath)));
			String line=null;
			// readLine drops the line terminators and none are added back, so the lines are joined
			// without breaks. On failure, whatever was read so far (possibly an empty string) is
			// returned.
			while((line=bfr.readLine())!=null){
				restultBuffer.append(line);
			}
			bfr.close();
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
		return restultBuffer.toString();
	}
	
	public CCLayer findRuningLayer(){
		CCLayer runingLayer = null;
		try {
			CCDirector dir = CCDirector.sharedDirector();
			CCScene runingScene = dir.getRunningScene();
			if(runingScene != null){
				List<CCNode> conList = runingScene.getChildren();
				// Only a scene with a single child that is a CCLayer gives a result; two or more
				// children give null. An empty child list makes get(0) throw; that is logged and
				// null is returned.
				if(conList != null && conList.size() <= 1 ){
					CCNode cNode = conList.get(0);
					if(cNode instanceof CCLayer){
						runingLayer = (CCLayer) cNode;
					}
				}
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return runingLayer;
	}
	
	public CCGameLayer findRunningGameLayer() {
		CCLayer runingLayer = findRuningLayer();
		CCGameLayer runingGameLayer = null;
		// instanceof is false for null, so this is null when no single layer was found or when the
		// layer is not a CCGameLayer.
		if(runingLayer instanceof CCGameLayer){
			runingGameLayer = (CCGameLayer) runingLayer;
		}
		return runingGameLayer;
	}
}
