/*
 * Carries one user's profile and battle statistics as decoded by Gson from JSON. The keys a, b and
 * c hold three scores, each paired with a "day" key for today's value. toString turns the object
 * back into JSON.
 */
package com.calvilio.user.sdk.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 
 * @ClassName: CalviLioBattleDetail
 * @Description: 用户详细信息
 * 
 */
public class CalviLioBattleDetail implements Serializable {

	private static final long serialVersionUID = -3655932030975652880L;

	@SerializedName("userid")
	public int userID;
	
	@SerializedName("nickname")
	public String userName;
	
	@SerializedName("headimgurl")
	public String avatar;

	@SerializedName("a")
	public int scoreA;
	
	@SerializedName("daya")
	public int todayScoreA;
	
	@SerializedName("b")
	public int scoreB;
	
	@SerializedName("dayb")
	public int todayScoreB;
	
	@SerializedName("c")
	public int scoreC;

	@SerializedName("dayc")
	public int todayScoreC;
	
	/**
	 * The JSON key rank is read as today's rank, and lastrank below as todayLastRank.
	 */
	@SerializedName("rank")
	public int todayRank;

	@SerializedName("sdkversion")
	public int sdkversion; // SDK版本号

	@SerializedName("gameversion")
	public int gameversion; // 游戏版本号

	@SerializedName("ext0")
	public int ext0; // 额外预留数据

	@SerializedName("lastrank")
	public int todayLastRank;

	@SerializedName("lastlogintime")
	public String lastLoginTime; // 最后登陆时间

	@SerializedName("totalRound")
	public int totalRound;// 总回合数
	
	@Override
	public String toString() {
		// The static serialVersionUID is skipped, so the output has the same keys as the input,
		// such as "a" rather than scoreA.
		return new Gson().toJson(this);
	}
}
