/*
 * Lobby proxy called from native code. enterLobby passes the session values from App to the lobby
 * Service, and getDistPing asks Service to ping each district and returns the list through
 * LobbyCallback. Login must have stored the user ID and token in App before enterLobby, and the
 * list fetched by enterLobby must have arrived before getDistPing can report any districts.
 */
package com.calvilio.sdk.engine.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calvilio.http.CalviLioCallback;
import com.calvilio.sdk.engine.global.App;
import com.calvilio.sdk.engine.lobby.Service;
import com.calvilio.sdk.engine.proxy.callback.LobbyCallback;
import com.calvilio.sdk.engine.proxy.vo.ProxyDistrict;

public class Lobby {
	public Handler handler;

	public Lobby() {
		this.handler = new Handler(Looper.getMainLooper());
	}

	public void enterLobby() {
		Context context = App.getInstance().context;
		int developID = App.getInstance().developID;
		int gameID = App.getInstance().gameID;
		int userID = App.getInstance().userID;
		int gameVersion = App.getInstance().versionGame;
		String token = App.getInstance().token;
		Service.getInstance().enterLobby(context, developID, userID, gameID, gameVersion, token);
	}

	public void getDistPing() {
		// The request starts on the main thread. Its callback arrives on Service's worker thread,
		// or at once on the main thread when no list exists.
		this.handler.post(new Runnable() {
			public void run() {
				Service.getInstance().getDistPing(
						new CalviLioCallback<ProxyDistrict[]>() {

							@Override
							public void onSuccess(String tag,
									ProxyDistrict[] data) {
								handlePingResult(tag, data);

							}

							// A failure reaches native code as an empty district list.
							@Override
							public void onFail(int errorCode, String msg) {
								handlePingResult(null, new ProxyDistrict[0]);
							}

							public void handlePingResult(
									String tag, ProxyDistrict[] data) {
								LobbyCallback.onPingCallback(data);
							}
						});
			}

		});
	}
}
