package com.calvilio.sdk.engine.proxy.callback;

import com.calvilio.sdk.engine.proxy.Lobby;
import com.calvilio.sdk.engine.proxy.Pay;
import com.calvilio.sdk.engine.proxy.User;

/**
 * These natives are implemented in the libraries loaded by CalviLioService, which must run first.
 */
public class Callback {
	public native static void initUserProxy(User pProxy);

	public native static void initPayProxy(Pay pProxy);
	public native static void initLobbyProxy(Lobby pProxy);
}
