/*
 * Data holder for a user: ID, token, nickname, developer and game IDs, and avatar.
 */
package com.calvilio.sdk.engine.proxy.vo;

public class ProxyUser {
	public int userID;
	public String token;
	public String nickname;
	public int developID;
	public int gameID;
	public String avatar;	
}
