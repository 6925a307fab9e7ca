/*
 * Native hook that receives Lobby.getDistPing's results, or an empty array on failure.
 */
package com.calvilio.sdk.engine.proxy.callback;

import com.calvilio.sdk.engine.proxy.vo.ProxyDistrict;

public class LobbyCallback {
	public native static void onPingCallback(
			ProxyDistrict[] pDistList);

}
