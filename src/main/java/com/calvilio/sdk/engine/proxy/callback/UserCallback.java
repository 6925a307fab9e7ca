/*
 * Native hooks for User: login results go to onUserCallback and session queries to
 * onGetUserInfoCallback.
 */
package com.calvilio.sdk.engine.proxy.callback;

import com.calvilio.sdk.engine.proxy.vo.ProxyUser;

public class UserCallback {
	public native static void onUserCallback(ProxyUser pUserInfo, int pCode);
	public native static void onGetUserInfoCallback(ProxyUser pUserInfo, int pCode);
}
