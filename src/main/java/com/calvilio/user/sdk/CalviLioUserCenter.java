/*
 * Singleton entry point for user features: login, the current user, and server queries for other
 * users' details and battle details. login first runs a one-time setup of the file, network,
 * account and request layers from the launch contract in CalviLioConfig. It then either requests
 * info for the user ID and token carried in that contract or falls back to AccountManager's
 * auto-login, and a listener turns the resulting account state into a CalviLioUser. The two query
 * methods build a request holding the current user's ID and token, read from AccountManager at
 * call time, send it through a request worker and convert the worker's callbacks into
 * CalviLioCallback calls with a list result.
 */
package com.calvilio.user.sdk;

import android.content.Context;
import android.text.TextUtils;

import cn.elreza.ko.net.KORequest;
import cn.elreza.ko.net.NetWorkManager;
import cn.elreza.ko.net.Response;
import cn.elreza.ko.util.AppBasicUtils;
import cn.elreza.ko.util.FileSystemBasicUtils;

import com.google.gson.Gson;
import com.calvilio.http.Api;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.http.CalviLioRequest;
import com.calvilio.http.CalviLioRequestWorker;
import com.calvilio.http.SimpleRequestCallback;
import com.calvilio.user.sdk.account.AccountManager;
import com.calvilio.user.sdk.bean.CalviLioBattleDetail;
import com.calvilio.user.sdk.bean.CalviLioUser;
import com.calvilio.user.sdk.bean.KoCpContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.android.util.common.LOG;

/**
 * MatchVS用户中心API
 */
public final class CalviLioUserCenter {

	/**
	 * guest login
	 */
	public final static int LOGIN_TYPE_GUEST = 0;
	/**
	 * 百度应用超市登录
	 */
	public final static int LOGIN_TYPE_BAIDU_APPSEARCH = 2;

	public final static String SDK_VERSION_NAME = "v1.2.1";

	/**
	 * Holder idiom: INSTANCE is built when this nested class is first loaded, which happens on the
	 * first getInstance call.
	 */
	private static class InstanceHolder {
		final static CalviLioUserCenter INSTANCE = new CalviLioUserCenter();
	}

	/**
	 * 获取MatchVS用户中心单例对象
	 */
	public static synchronized CalviLioUserCenter getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Guards the one-time setup in login. Nothing resets it, so later logins keep the first call's
	 * game ID and contract values.
	 */
	private boolean initialized;

	private CalviLioUserCenter() {

	}
	/**
	 * 自动登录
	 *
	 * @param pContext
	 *            登录所需的上下文对象
	 * @param pCallback
	 *            自动登录的回调
	 */
	public void login(Context pContext, int pGameID,
			CalviLioCallback<CalviLioUser> pCallback) {
		// Uses the account type from the launch contract, or from the empty contract
		// getKoCpContract creates when none was parsed.
		login(pContext, pGameID, CalviLioConfig.getKoCpContract().accountType,
				pCallback);
	}
	/**
	 * 自动登录
	 *
	 * @param pContext
	 *            登录所需的上下文对象
	 * @param pGameID
	 *            游戏ID
	 * @param pLoginType
	 *             登录类型
	 * @param pCallback
	 *            自动登录的回调
	 *
	 * @Deprecated
	 */
	@Deprecated
	public void login(Context pContext, int pGameID, int pLoginType, final CalviLioCallback<CalviLioUser> pCallback) {
		// Null arguments throw at once, before any setup, instead of being reported through the
		// callback.
		if (pContext == null)
			throw new NullPointerException("pContext is null");
		if (pCallback == null)
			throw new NullPointerException("pCallback is null");

		// An IllegalAccessException is reported as code -1 with its message, and login stops
		// before setup.
		try {
			verifySign(pContext);
		} catch (IllegalAccessException e) {
			pCallback.onFail(-1, e.getMessage());
			return;
		}

		// The one-time setup; getKoCpContract gives the default contract when handleIntent was
		// never called.
		if (!initialized) {
			KoCpContract contract = CalviLioConfig.getKoCpContract();
			FileSystemBasicUtils.config(contract.pid, contract.koChannel);

			NetWorkManager.getInstance().init(pContext);
			AccountManager.getInstance().init(pContext, Api.getHost(Api.HOSTID_USER),
					contract.accountType, contract.koChannel, contract.pid);
			KORequest.config(pGameID, AppBasicUtils.getVersionCode(pContext),
					AppBasicUtils.getVersionName(pContext),
					contract.koChannel);
			// Set only after every setup call has returned. If one throws, the flag stays false
			// and the next login repeats the setup.
			initialized = true;
		}

		// One listener covers both outcomes. A nonzero errorCode is passed straight on as a
		// failure; 0 means success, and the user is read back from AccountManager's current state.
		AccountManager.LoginFailureListener listener = new AccountManager.LoginFailureListener() {
			@Override
			public void onLoginFailed(int errorCode, String errorMessage) {
				if (errorCode != 0) {
					pCallback.onFail(errorCode, errorMessage);
				} else {
					CalviLioUser user = new CalviLioUser();
					user.userID = AccountManager.getInstance().getUserId();
					user.userName = AccountManager.getInstance().getNickName();
					user.avatar = AccountManager.getInstance().getHeadUrl();
					user.token = AccountManager.getInstance().getToken();
					user.lastLoginTime = AccountManager.getInstance()
							.getLastLoginTime();
					// Unlike getLoginUser, this also fills loginType, taken from a copy of the
					// current account.
					user.loginType = AccountManager.getInstance()
							.copyCurrentAccount().accountType;
					// The raw JSON given to onSuccess is this user serialised here, not a server
					// response.
					Gson gson = new Gson();
					String rawJson = gson.toJson(user);
					pCallback.onSuccess(rawJson, user);
				}
			}
		};

		// A contract with a positive user ID and a non-empty token is used to fetch that user's
		// info directly. Otherwise AccountManager's own auto-login runs with the same listener.
		if (CalviLioConfig.argsFromKO != null
				&& CalviLioConfig.argsFromKO.userID > 0
				&& !TextUtils.isEmpty(CalviLioConfig.argsFromKO.userToken)) {
			// The listener is registered before the request is made so the result has somewhere to
			// go. autoLogin instead takes it as an argument.
			AccountManager.getInstance().setLoginListener(listener);
			AccountManager.getInstance().requestUserInfo(
					new AccountManager.AccountInfo(CalviLioConfig.argsFromKO.userID,
							CalviLioConfig.argsFromKO.userToken,
							CalviLioConfig.argsFromKO.accountType));
		} else {
			AccountManager.getInstance().autoLogin(listener);
		}
	}
	/**
	 * Only logs a warning and returns, so login always continues past the check.
	 */
	private void verifySign(Context context) throws IllegalAccessException {
		LOG.w("Not verify the Sign");
	}

	/**
	 * 判断是否已登录
	 * 
	 * @return 已登录(true), 未登录(false)
	 */
	public boolean isLogin() {
		return AccountManager.getInstance().isLoggedIn();
	}

	/**
	 * 获取当前登录用户
	 * 
	 * @return {@link CalviLioUser}对象, 未登录时为null
	 *         <ul>
	 *         <li>userID</li> 用户ID
	 *         <li>userName</li> 用户名
	 *         <li>avatar</li> 用户头像
	 *         <li>token</li> token
	 *         <li>lastLoginTime</li> 上次登录时间
	 *         </ul>
	 */
	public CalviLioUser getLoginUser() {
		// Stays null when not logged in. loginType is not filled here.
		CalviLioUser calviLioUser = null;
		if (isLogin()) {
			calviLioUser = new CalviLioUser();
			calviLioUser.userID = AccountManager.getInstance().getUserId();
			calviLioUser.userName = AccountManager.getInstance().getNickName();
			calviLioUser.avatar = AccountManager.getInstance().getHeadUrl();
			calviLioUser.token = AccountManager.getInstance().getToken();
			calviLioUser.lastLoginTime = AccountManager.getInstance()
					.getLastLoginTime();
		}
		return calviLioUser;
	}

	public CalviLioRequestWorker<?> queryUserDetails(final Context pContext,
			final int pGameID, final Integer[] pUserIDs,
			final CalviLioCallback<List<CalviLioUser>> pCallback) {
		// Only a null callback throws; the other arguments are passed on as given.
		if (pCallback == null)
			throw new NullPointerException("pCallback is null");

		CalviLioRequest request = new CalviLioRequest(Api.HOSTID_OPEN, Api.VERSION_3,
				"getlobbyuserinfo.do");
		// The caller's own ID and token are read from AccountManager when the request is built.
		request.put("userid", String.valueOf(AccountManager.getInstance()
				.getUserId()));
		request.put("token", AccountManager.getInstance().getToken());
		// IDs are sent as one comma-separated string, e.g. {3, 7, 12} becomes "3,7,12".
		request.put("userids", TextUtils.join(",", pUserIDs));
		request.put("gameid", String.valueOf(pGameID));
		
		CalviLioRequestWorker<CalviLioUser[]> worker = new CalviLioRequestWorker<CalviLioUser[]>();
		worker.doPostRequest(pContext, request, CalviLioUser[].class,
				new SimpleRequestCallback<CalviLioUser[]>() {
					@Override
					public void onRequestError(int pErrorCode, String pErrMsg) {
						pCallback.onFail(pErrorCode, pErrMsg);
					}

					@Override
					public void onResponseFailure(Response pResult) {
						pCallback.onFail(pResult.code, pResult.message);
					}

					@Override
					public void onResponseSucceed(Response<CalviLioUser[]> pResult) {
						List<CalviLioUser> resultData = new ArrayList<CalviLioUser>();
						// A response that reaches onResponseSucceed still counts as a failure
						// unless status is 0. On success a null data array gives an empty list,
						// not a failure.
						if (pResult.status == 0) {
							if (pResult.data != null)
								resultData.addAll(Arrays.asList(pResult.data));
							pCallback.onSuccess(pResult.rawJson, resultData);
						} else {
							pCallback.onFail(pResult.code, pResult.message);
						}
					}
				});
		// The worker is returned so the caller can keep a handle on the pending request.
		return worker;
	}

	public CalviLioRequestWorker<?> queryUserBattleDetails(final Context pContext, final int pGameId,
			final Integer[] pUserIDs, final CalviLioCallback<List<CalviLioBattleDetail>> pCallback) {
		if (pCallback == null)
			throw new NullPointerException("pCallback is null");

		CalviLioRequest request = new CalviLioRequest(Api.HOSTID_OPEN, Api.VERSION_3,
				"getbattledetail.do");
		// Unlike queryUserDetails, the caller's ID and token go in with putAsGET while gameid and
		// userids use put, and the request is sent with doGetRequest.
		request.putAsGET("userid", String.valueOf(AccountManager.getInstance()
				.getUserId()));
		request.putAsGET("token", AccountManager.getInstance().getToken());
		request.put("gameid", String.valueOf(pGameId));
		request.put("userids", TextUtils.join(",", pUserIDs));
		
		CalviLioRequestWorker<CalviLioBattleDetail[]> worker = new CalviLioRequestWorker<CalviLioBattleDetail[]>();
		worker.doGetRequest(pContext, request, CalviLioBattleDetail[].class,
				new SimpleRequestCallback<CalviLioBattleDetail[]>() {
					@Override
					public void onRequestError(int pErrorCode, String pErrMsg) {
						pCallback.onFail(pErrorCode, pErrMsg);
					}

					@Override
					public void onResponseFailure(Response pResult) {
						pCallback.onFail(pResult.code, pResult.message);
					}

					@Override
					public void onResponseSucceed(Response<CalviLioBattleDetail[]> pResult) {
						List<CalviLioBattleDetail> resultData = new ArrayList<CalviLioBattleDetail>();
						if (pResult.status == 0) {
							if (pResult.data != null)
								resultData.addAll(Arrays.asList(pResult.data));
							pCallback.onSuccess(pResult.rawJson, resultData);
						} else {
							pCallback.onFail(pResult.code, pResult.message);
						}
					}
				}
		);

		return worker;
	}
	
}
