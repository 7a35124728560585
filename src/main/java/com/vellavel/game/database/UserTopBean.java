/*
 * Holds one player's ranking record, made of a server ranking id, a ranking count, a best score
 * and a nickname, and converts it to and from a comma-separated string
 * "serverId,rankingNum,bestScore,nickName". UserData stores that string and restores it through
 * set.
 */
package com.vellavel.game.database;

public class UserTopBean
{
	public int 		_serverId;	//服务器排行ID
	public int    	_rankingNum;  //服务器排行数量
	public int    	_bestScore;	 //最佳分数
	public String 	_nickName;  //名字
	
	public int getServerId(){return _serverId;}
	public void setServerId(int id){_serverId = id;}
	
	public int getRankingNum(){return _rankingNum;}
	public void setRankingNum(int num){_rankingNum = num;}
	
	public int getBestScore(){return _bestScore;}
	public void setBestScore(int score){_bestScore = score;}
	
	public String getNickName(){return _nickName;}
	public void setNickName(String nick){_nickName = nick;}
	
	public void set(String data){
		// A limit of -1 keeps trailing empty fields, so "1,2,3," gives an empty nickname. Fewer
		// than four fields throws, and a comma inside the nickname cuts the name at that comma.
		String[] dataArray = data.split(",", -1);
		_serverId = Integer.parseInt(dataArray[0]);
		_rankingNum = Integer.parseInt(dataArray[1]);
		_bestScore = Integer.parseInt(dataArray[2]);
		_nickName = dataArray[3];
	}
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(_serverId); sb.append(",");
		sb.append(_rankingNum); sb.append(",");
		sb.append(_bestScore); sb.append(",");
		// A null nickname is written as the text "null", which set then reads back as that
		// four-letter string.
		sb.append(_nickName);
		return sb.toString();
	}
	
	/**
	 * 是否注册过
	 */
	public boolean isRegister(){
		// -1 marks an unregistered record, the value produced by UserData's default
		// "-1,-1,0,null".
		if(_serverId == -1){
			return false;
		}
		return true;
	}
}
