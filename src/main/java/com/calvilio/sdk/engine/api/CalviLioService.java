/*
 * Loads the two native libraries when the class is first used; InitService then stores the game
 * settings in the App singleton and gives native code a new Pay, User and Lobby instance to call
 * later.
 */
package com.calvilio.sdk.engine.api;

import android.content.Context;

import com.calvilio.sdk.engine.global.App;
import com.calvilio.sdk.engine.proxy.Lobby;
import com.calvilio.sdk.engine.proxy.Pay;
import com.calvilio.sdk.engine.proxy.User;
import com.calvilio.sdk.engine.proxy.callback.Callback;

public class CalviLioService {
	static {
		System.loadLibrary("MatchSDK");
		System.loadLibrary("GameHelper");
	}

	/**
	 * 保存全局参数并向native层注册支付、用户和大厅代理
	 */
	public static void InitService(Context pContext, int pGameID,
			int pVersionGame, int pDevelopID) {
		App.getInstance().context = pContext;
		App.getInstance().gameID = pGameID;
		App.getInstance().versionGame = pVersionGame;
		App.getInstance().developID = pDevelopID;

		Callback.initPayProxy(new Pay());
		Callback.initUserProxy(new User());
		Callback.initLobbyProxy(new Lobby());
	}
}
