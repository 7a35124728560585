/*
 * Builds random nicknames by joining one entry from each of two or three JSON word lists. A shared
 * instance caches each file's raw text by path, so a list is read from disk once and then parsed
 * afresh on every call. JsonToNameObject turns a file's "Names" array into NameObject entries.
 * getRandomName picks one of the fifteen path rows, loads that row's lists and draws one word from
 * each.
 */
package com.vellavel.game.util;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

import org.cocos2d.config.ccMacros;
import org.json.JSONArray;
import org.json.JSONObject;

public class NickNameDataJsonTool {
	/**
	 * 随机组合起名所用的json文件
	 * */
	public static String[][] RandomNaming_RandomName=
		{
			{
			 "json/random_name/random_name_fruits.json","json/random_name/random_name_verb.json","json/random_name/random_name_vegetables.json",
			},
			{
				"json/random_name/random_name_fruits.json","json/random_name/random_name_verb.json","json/random_name/random_name_vegetables.json",			
			},
			{
				"json/random_name/random_name_vegetables.json","json/random_name/random_name_verb.json","json/random_name/random_name_animal.json",
			},
			{
				"json/random_name/random_name_vegetables.json","json/random_name/random_name_verb.json","json/random_name/random_name_animal.json",
			},
			{
				"json/random_name/random_name_animal.json","json/random_name/random_name_verb.json","json/random_name/random_name_fruits.json",
			},
			{
				"json/random_name/random_name_animal.json","json/random_name/random_name_verb.json","json/random_name/random_name_vegetables.json",
			},		
			{
				"json/random_name/random_name_fruits.json","json/random_name/random_name_job.json",
			},
			{
				"json/random_name/random_name_vegetables.json","json/random_name/random_name_job.json",
			},
			{
				"json/random_name/random_name_animal.json","json/random_name/random_name_job.json",
			},	
			{
				"json/random_name/random_name_color.json","json/random_name/random_name_fruits.json",
			},
			{
				"json/random_name/random_name_color.json","json/random_name/random_name_vegetables.json",
			},
			{
				"json/random_name/random_name_color.json","json/random_name/random_name_animal.json",
			},
			{
				"json/random_name/random_name_adjective.json","json/random_name/random_name_fruits.json",
			},
			{
				"json/random_name/random_name_adjective.json","json/random_name/random_name_vegetables.json",
			},
			{
				"json/random_name/random_name_adjective.json","json/random_name/random_name_animal.json",
			},
		};
	/**
	 * Raw JSON text keyed by file path; entries are only ever added, never removed.
	 */
	private HashMap<String, String> jsonMapData;
	/**
	 * Returns the eagerly created shared instance; the public constructor still lets callers make
	 * others, each with its own empty cache.
	 */
	public static NickNameDataJsonTool getInstance(){
		return _tool;
	}
	private static NickNameDataJsonTool _tool=new NickNameDataJsonTool();
	public NickNameDataJsonTool(){
		jsonMapData=new HashMap<String, String>();
	}
	/**
	 * Keeps the first text stored under a key and ignores later calls with the same key.
	 */
	private void addJsonData(String key,String json_str){
		if (jsonMapData.get(key)==null) {
			jsonMapData.put(key, json_str);
		}
	}
	private String getJsonData(String key){
		return jsonMapData.get(key);
	}
	/**
	 * Appends to names without clearing it, so passing a filled array mixes old and new entries.
	 * Any failure, such as a malformed file or an entry lacking id or name, is logged and
	 * swallowed, leaving names with whatever was added before it.
	 */
	public static void JsonToNameObject(String jsonPath,
			Array<NameObject> names) {
		try {
			NickNameDataJsonTool tool=NickNameDataJsonTool.getInstance();
			// Reads the file only on a cache miss; later calls reuse the stored text.
			if (tool.getJsonData(jsonPath)==null) {
				tool.addJsonData(jsonPath, CCUtil.sharedUtil().getJsonFromFile(jsonPath));
			}
			String json_string=tool.getJsonData(jsonPath);
			JSONArray nameData = new JSONObject(json_string).getJSONArray("Names");//本行若报错则json文件格式非法
			for (int i = 0; i < nameData.length(); i++)
			{
				JSONObject _data = nameData.getJSONObject(i);
				int id = _data.getInt("id");
				String name = _data.getString("name");
				// NameObject is an inner class, so each one is created through the shared
				// instance.
				NickNameDataJsonTool.NameObject nnObject=tool.new NameObject();
				nnObject.id=id;
				nnObject.name=name;
				names.add(nnObject);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	/**
	 * 抽取随机名字结果
	 */
	public String getRandomName(){
		
		// Returned unchanged if no case matches.
		String ran_name = "";
		//随机类型0-14
		int id = (int) (ccMacros.CCRANDOM_0_1()*100 % 15);
		// The random value in 0 to 1 is scaled to 0 to 100 and reduced mod 15; for example 0.37
		// gives 37 % 15 = 7, which selects a two-list row. Rows 0 and 1 hold the same trio, as do
		// rows 2 and 3, so those combinations are drawn twice as often as the others.
		switch (id) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			
			Array<NickNameDataJsonTool.NameObject> arrayName1 = new Array<NickNameDataJsonTool.NameObject>();
			Array<NickNameDataJsonTool.NameObject> arrayName2 = new Array<NickNameDataJsonTool.NameObject>();
			Array<NickNameDataJsonTool.NameObject> arrayName3 = new Array<NickNameDataJsonTool.NameObject>();
			JsonToNameObject(NickNameDataJsonTool.RandomNaming_RandomName[id][0], arrayName1);
			JsonToNameObject(NickNameDataJsonTool.RandomNaming_RandomName[id][1], arrayName2);
			JsonToNameObject(NickNameDataJsonTool.RandomNaming_RandomName[id][2], arrayName3);
			//随机字段串
			int index1 = (int) (ccMacros.CCRANDOM_0_1()*100 % arrayName1.size);
			int index2 = (int) (ccMacros.CCRANDOM_0_1()*100 % arrayName2.size);
			int index3 = (int) (ccMacros.CCRANDOM_0_1()*100 % arrayName3.size);
			
			// Each index is the scaled random value mod the list size, e.g. 0.5 with 8 entries
			// gives 50 % 8 = 2; these checks keep the index at most size minus one.
			if (index1 >= arrayName1.size) {
				index1 = arrayName1.size - 1;
			}
			if (index2 >= arrayName2.size) {
				index2 = arrayName2.size - 1;
			}
			if (index3 >= arrayName3.size) {
				index3 = arrayName3.size - 1;
			}
			
			NickNameDataJsonTool.NameObject nObj1 = arrayName1.get(index1);
			NickNameDataJsonTool.NameObject nObj2 = arrayName2.get(index2);
			NickNameDataJsonTool.NameObject nObj3 = arrayName3.get(index3);
			
			// Words are joined with no separator, in the order the row lists its files.
			ran_name = nObj1.name+nObj2.name+nObj3.name;
			
			break;

		// Rows 6 to 14 name two files each, so only positions 0 and 1 are read.
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
			
			Array<NickNameDataJsonTool.NameObject> arrayName4 = new Array<NickNameDataJsonTool.NameObject>();
			Array<NickNameDataJsonTool.NameObject> arrayName5 = new Array<NickNameDataJsonTool.NameObject>();
			JsonToNameObject(NickNameDataJsonTool.RandomNaming_RandomName[id][0], arrayName4);
			JsonToNameObject(NickNameDataJsonTool.RandomNaming_RandomName[id][1], arrayName5);
			
			//随机字段串
			int index4 = (int) (ccMacros.CCRANDOM_0_1()*100 % arrayName4.size);
			int index5 = (int) (ccMacros.CCRANDOM_0_1()*100 % arrayName5.size);
			
			if (index4 >= arrayName4.size) {
				index4 = arrayName4.size - 1;
			}
			if (index5 >= arrayName5.size) {
				index5 = arrayName5.size - 1;
			}
			
			NickNameDataJsonTool.NameObject nObj4 = arrayName4.get(index4);
			NickNameDataJsonTool.NameObject nObj5 = arrayName5.get(index5);
			
			ran_name = nObj4.name+nObj5.name;
			break;
	
		// Leaves the name empty for any id outside 0 to 14.
		default:
			break;
		}

		return ran_name;
	}	
	/**
	 * Non-static, so an instance of the outer class is needed to create one.
	 */
	class NameObject {
		public int id;
		public String name;
	}
}
