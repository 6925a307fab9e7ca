/*
 * Process-wide holder for the values set by InitService and for the user ID and token set after
 * login; the proxies read these fields each time they run.
 */
package com.calvilio.sdk.engine.global;

import android.content.Context;

/**
 * 用来保存全局sdk的变量
 */
public class App {
	/**
	 * 获取sdk全局实例对象
	 */
	public static App getInstance() {
		return InstanceHolder.instance;
	}
	
	/**
	 * 存放上下文对象
	 */
	public Context context = null;
	/**
	 * 游戏ID
	 */
	public int gameID;
	/**
	 * 用户账号
	 */
	public int userID;
	/**
	 * 用户口令
	 */
	public String token;
	/**
	 * 游戏版本号
	 */
	public int versionGame;
	/**
	 * 开发者ID
	 */
	public int developID;
	
	private App() {
		
	}
	
	private static class InstanceHolder{  
		 final static App instance = new App();  
	}
}
