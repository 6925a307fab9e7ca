/*
 * Answers native login and user-info requests on the main thread through CalviLioUserCenter. login
 * reuses an existing session or starts the user center's login. On success, notifyLoginUser stores
 * the user ID and token in App, where Pay and Lobby read them, and then reports the user to native
 * code. getUserInfo reports the current session without logging in.
 */
package com.calvilio.sdk.engine.proxy;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calvilio.http.CalviLioCallback;
import com.calvilio.sdk.engine.global.App;
import com.calvilio.sdk.engine.proxy.callback.UserCallback;
import com.calvilio.sdk.engine.proxy.vo.ProxyUser;
import com.calvilio.user.sdk.CalviLioUserCenter;
import com.calvilio.user.sdk.bean.CalviLioUser;

import org.android.util.common.LOG;

public class User {
	Handler handler;

	public User() {
		this.handler = new Handler(Looper.getMainLooper());
	}

	public void login() {
		Log.i("User", "login");
		this.handler.post(new Runnable() {
			public void run() {
				int gameId = App.getInstance().gameID;

				// When already logged in, the stored user is reported at once and no login request
				// is made. App's user ID and token are refreshed in both branches.
				if (!CalviLioUserCenter.getInstance().isLogin()) {
					CalviLioUserCenter.getInstance().login(
							App.getInstance().context, gameId,
							new CalviLioCallback<CalviLioUser>() {
								@Override
								public void onSuccess(String tag,
										CalviLioUser data) {
									handleLoginSuccess(tag, data);

								}

								@Override
								public void onFail(int errorCode, String msg) {
									// A failed login leaves App's user ID and token unchanged.
									UserCallback.onUserCallback(null, errorCode);
									Log.i("User", "onFail");

								}

								public void handleLoginSuccess(String tag,
										CalviLioUser user) {
									notifyLoginUser(user);
									Log.i("User", "onSuccess" + user.userID);

								}
							});
				} else {
					CalviLioUser user = CalviLioUserCenter.getInstance()
							.getLoginUser();
					notifyLoginUser(user);
				}
			}

		});
	}

	private void notifyLoginUser(CalviLioUser pUser) {
		ProxyUser uInfo = new ProxyUser();
		uInfo.userID = pUser.userID;
		uInfo.gameID = App.getInstance().gameID;
		uInfo.token = pUser.token;
		uInfo.developID = App.getInstance().developID;
		uInfo.nickname = pUser.userName;
		uInfo.avatar = pUser.avatar;

		LOG.d("on login success userid:" + uInfo.userID + ", gameid:"
				+ uInfo.gameID + ",developid:"
				+ uInfo.developID);
		App.getInstance().userID = pUser.userID;
		App.getInstance().token = pUser.token;
		UserCallback.onUserCallback(uInfo, 0);
	}

	public void getUserInfo() {
		this.handler.post(new Runnable() {
			public void run() {
				ProxyUser userInfo = new ProxyUser();
				if (CalviLioUserCenter.getInstance().isLogin()) {
					CalviLioUser user = CalviLioUserCenter.getInstance()
							.getLoginUser();

					userInfo.developID = App.getInstance().developID;
					userInfo.gameID = App.getInstance().gameID;
					userInfo.userID = user.userID;
					userInfo.token = user.token;
					userInfo.nickname = user.userName;
					userInfo.avatar = user.avatar;

					UserCallback.onGetUserInfoCallback(userInfo, 0);
				} else {
					// When not logged in, the ProxyUser keeps its default fields except gameID,
					// which is set to -1, and the code is 503 instead of 0.
					userInfo.gameID = -1;
					UserCallback.onGetUserInfoCallback(userInfo, 503);
				}
			}

		});
	}
}
