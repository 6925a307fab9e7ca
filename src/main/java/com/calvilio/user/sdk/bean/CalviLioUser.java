/*
 * Holds basic user identity, read by Gson from userid, nickname and headimgurl. The last four
 * fields use their own names as JSON keys.
 */
package com.calvilio.user.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 
 * @ClassName: CalviLioUser
 * @Description: 金牛用户信息
 * 
 * 
 */
public class CalviLioUser {

	@SerializedName("userid")
	public int userID;

	@SerializedName("nickname")
	public String userName;

	@SerializedName("headimgurl")
	public String avatar;

	public short status;
	
	public String token;
	
	public int loginType;
	
	public String lastLoginTime;
	

}
