/*
 * Keeps the session values given to enterLobby, uses them to fetch the district list from the
 * server, and measures the ping to each district on request. enterLobby must run first so the
 * request carries the user, token, game and version. getDistPing only works after the asynchronous
 * list request has stored a non-empty result in mCalviLioDist. It then gives the same array, with
 * each ping field filled in, to the callback from a background thread.
 */
package com.calvilio.sdk.engine.lobby;

import android.content.Context;

import cn.elreza.ko.net.Response;

import com.calvilio.http.Api;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.http.CalviLioRequest;
import com.calvilio.http.CalviLioRequestWorker;
import com.calvilio.http.SimpleRequestCallback;
import com.calvilio.sdk.engine.proxy.vo.ProxyDistrict;
import com.calvilio.sdk.engine.tool.Ping;

public class Service {
	public static Service getInstance() {
		return InstanceHolder.instance;
	}

	private int mGameID;
	private int mUserID;
	private String mUserToken;
	private Context mContext;
	private int mGameVersion;
	// 大区动态服信息
	ProxyDistrict[] mCalviLioDist;

	public void enterLobby(Context pContext, int pDevelopID, int pUserID,
			int pGameID, int pGameVersion, String pToken) {
		mGameID = pGameID;
		mUserID = pUserID;
		mUserToken = pToken;
		mContext = pContext;
		mGameVersion = pGameVersion;

		// getDistList fills mCalviLioDist when the server answers; until then getDistPing reports
		// failure.
		getDistList(pContext);
	}

	/**
	 * Sends userid, token, gameid and versionGame. Only this success path assigns mCalviLioDist,
	 * and it replaces the whole array with the server's answer.
	 */
	public void getDistList(Context context) {
		CalviLioRequest request = new CalviLioRequest(Api.HOSTID_OPEN, Api.VERSION_3, Api.GetDistList);
		request.put(Api.Args.userid, String.valueOf(mUserID));
		request.put(Api.Args.token, mUserToken);
		request.put(Api.Args.gameid, String.valueOf(mGameID));
		request.put(Api.Args.versionGame, String.valueOf(mGameVersion));
		CalviLioRequestWorker<ProxyDistrict[]> worker = new CalviLioRequestWorker<ProxyDistrict[]>();
		worker.doPostRequest(context, request, ProxyDistrict[].class,
				new SimpleRequestCallback<ProxyDistrict[]>() {
					@Override
					public void onResponseSucceed(Response<ProxyDistrict[]> pResult) {
						mCalviLioDist = pResult.data;
					}
				});
	}

	/**
	 * 在后台线程测量各大区的ping值
	 * 
	 * @param pCallBack
	 */
	public void getDistPing(final CalviLioCallback<ProxyDistrict[]> pCallBack) {
		if (mCalviLioDist != null && mCalviLioDist.length > 0) {
			new Thread() {
				@Override
				public void run() {
					// Pings run one after another, so the callback waits for the sum of all ping
					// times. Results are written into the shared district objects themselves.
					for (int i = 0; i < mCalviLioDist.length; i++) {
						mCalviLioDist[i].ping = Ping
								.pingTimeExec(mCalviLioDist[i].distIP);
					}
					if (pCallBack != null)
						pCallBack.onSuccess("", mCalviLioDist);
				}
			}.start();
		} else {
			if (pCallBack != null)
				pCallBack.onFail(0, "dist is null");
		}

	}

	private static class InstanceHolder {
		static final Service instance = new Service();
	}
}
