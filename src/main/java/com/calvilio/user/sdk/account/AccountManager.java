/*
 * Manages device sign-in against a remote account service and keeps the result available to the
 * rest of the app. init stores the host, channel, pid and device identifiers, registers a network
 * listener and loads the cached guest account; it must run first, because autoLogin does nothing
 * until isInitialized holds. autoLogin picks a cached account, or registers a new guest when none
 * exists. The login and register callbacks then chain into requestUserInfo, whose response becomes
 * userInfo. Accounts persist as encrypted JSON from AccountInfo.toString in SD card files and
 * SharedPreferences, and every failure and the final user-info outcome pass through onLoginFailed,
 * which clears loggingIn and notifies the pending listener once.
 */
package com.calvilio.user.sdk.account;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.elreza.ko.log.Logger;
import cn.elreza.ko.misc.VSBuildConfig;
import cn.elreza.ko.net.KORequestWorker;
import cn.elreza.ko.net.NetWorkManager;
import cn.elreza.ko.net.Response;
import cn.elreza.ko.net.type.KOInteger;
import cn.elreza.ko.util.DeviceBasicUtils;
import cn.elreza.ko.util.EncryptUtils;
import cn.elreza.ko.util.FileSystemBasicUtils;
import cn.elreza.ko.util.SharedPreferenceUtils;

import com.google.gson.annotations.SerializedName;
import com.calvilio.http.Api;
import com.calvilio.http.CalviLioRequest;
import com.calvilio.http.CalviLioRequestWorker;
import com.calvilio.http.SimpleRequestCallback;
import com.calvilio.user.sdk.CalviLioConfig;
import com.calvilio.user.sdk.bean.GuestRegisterEntry;
import com.calvilio.user.sdk.bean.UserInfoEntry;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.android.util.common.Config;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {
    private static final Logger log = Logger.getLogger(AccountManager.class);

    /**
     * Created lazily by getInstance and kept for the process; being protected, like the
     * constructor, it can also be set from a subclass or the same package.
     */
    protected static AccountManager instance = null;

    private Context context;
    /**
     * Account being signed in; login and requestUserInfo set it before their response arrives.
     * init gives it an empty instance so copyCurrentAccount can read it.
     */
    private AccountInfo currentAccount;
    /**
     * Guest account loaded at init and replaced by cacheGuestAccount after registration; autoLogin
     * falls back to it when the configured login type has no cached account.
     */
    private AccountInfo guestAccount;

    /**
     * udid and deviceId are sent as the mac and deviceid parameters; both must be non-empty for
     * isInitialized to pass.
     */
    private String udid = null;
    private String deviceId = null;

    /**
     * One-shot receiver of the next login outcome: onLoginFailed calls it once and then clears it,
     * and the network listener only retries while it is null.
     */
    private LoginFailureListener loginListener = null;
    private List<UserInfoChangeListener> userInfoListeners = null;
    private LoginResultListener loginResultListener = null;

    private NetWorkChangeListener networkListener = null;
    /**
     * Stays -1 until init sets it; it chooses which cached account type autoLogin tries first.
     */
    private int loginType = -1;
    private String host = "";

    /**
     * channel and pid are appended to SharedPreferences keys and passed to
     * FileSystemBasicUtils.config, so changing them changes where accounts are found.
     */
    private String channel = "Default";
    private int pid = 0;

    /**
     * Set just before a register or login request is sent and cleared only in onLoginFailed; while
     * it is true, autoLogin returns at once, so overlapping calls send no second request.
     */
    private boolean loggingIn = false;

    /**
     * Source for getUserId, getToken and the other getters; a non-empty token here is what
     * isLoggedIn treats as signed in.
     */
    private UserInfoEntry userInfo;

    protected AccountManager() {
    }

    public void setLoginListener(LoginFailureListener listener) {
        this.loginListener = listener;
    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public void init(Context context, String host, int targetLoginType, String channel, int pid) {
        log.dd("init: %s", targetLoginType);
        if (VSBuildConfig.isInTestMode()) {
            Toast.makeText(context, "Test Environment:" + VSBuildConfig.getTestMode(), Toast.LENGTH_LONG).show();
        }
        this.loginType = targetLoginType;
        // Keeps the application context, so the long-lived singleton does not hold the caller's
        // context.
        this.context = context.getApplicationContext();
        this.host = host;
        this.channel = channel;
        this.pid = pid;
        networkListener = new NetWorkChangeListener();
        // After registration, any later connectivity change can start autoLogin(null) through
        // NetWorkChangeListener.
        NetWorkManager.getInstance().registerNetWorkChangeListener(networkListener);
        udid = DeviceBasicUtils.getUDID(this.context);
        deviceId = DeviceBasicUtils.getDeviceId(this.context);

        // getAccount builds the preference key from channel and pid, which is why they are
        // assigned above this call.
        guestAccount = getAccount(UserInfoEntry.TYPE_GUEST);
        currentAccount = new AccountInfo();
        // Clears userInfo and notifies listeners, so isLoggedIn is false after init until a login
        // completes.
        updateLoginedUserInfo(null);
    }

    /**
     * Fallback for a guest stored outside the per-app folder. It reads the guest file from a fixed
     * folder (a debug subfolder when Config.debug), then the preference key with no channel or pid
     * suffix. A found account is re-saved under the current folder and key.
     */
    private AccountInfo loadLocalAccount() {
        AccountInfo localAccount = null;
        if (Config.debug) {
            localAccount = readAccountFromSdcard("/KOGameBox/.SystemV2/debug/", getDefaultAccountFileName(UserInfoEntry.TYPE_GUEST));
        } else {
            localAccount = readAccountFromSdcard("/KOGameBox/.SystemV2/", getDefaultAccountFileName(UserInfoEntry.TYPE_GUEST));
        }
        // readAccountFromSdcard never returns null; an accountId of 0 means nothing readable was
        // found.
        if (localAccount.accountId == 0) {
            // An empty channel and pid 0 make getAccountPrefKey return the bare key, for example
            // "guest_account" in a non-debug build.
            localAccount = readAccountFromPreferences(UserInfoEntry.TYPE_GUEST, "", 0);
        }
        // Re-saving copies the account to the current folder and to the channel/pid key, so the
        // next getAccount finds it directly.
        if (localAccount.accountId > 0) {
            saveAccount(localAccount);
        }
        return localAccount;
    }

    /**
     * When this is false, autoLogin returns without sending a request or calling any listener.
     */
    public boolean isInitialized() {
        return this.context != null
                && !TextUtils.isEmpty(this.host)
                && !TextUtils.isEmpty(this.udid)
                && !TextUtils.isEmpty(this.deviceId);
    }

    public boolean isLoggingIn() {
        return this.loggingIn;
    }

    /**
     * Asks the server for a new guest id and token. GuestRegisterCallback caches the result and,
     * when _autoLogin is true, continues to requestUserInfo.
     */
    private void registerGuest(boolean _autoLogin) {
        if (NetWorkManager.getInstance().hasNetwork()) {
            CalviLioRequest request = new CalviLioRequest(this.host, Api.VERSION_3, "regit.do");
            request.put("mac", udid);
            request.put("deviceid", deviceId);
            log.d("register url:" + request.getUrlWithQueryString());
            CalviLioRequestWorker<GuestRegisterEntry> worker = new CalviLioRequestWorker<GuestRegisterEntry>();
            this.loggingIn = true;
            worker.doRequest(this.context, request, GuestRegisterEntry.class, KORequestWorker.REQ_METHOD_GET, new GuestRegisterCallback(_autoLogin));
        } else {
            // Without a network no request is made and loggingIn stays false; the failure goes
            // straight to the listener.
            onLoginFailed(201, "NetWork disconnected");
        }
    }

    /**
     * Stores the listener before the loggingIn check, so a call made while a login is running
     * replaces the listener, and the replacement receives that login's result.
     */
    public void autoLogin(LoginFailureListener loginListener) {
        this.loginListener = loginListener;
        if (isLoggingIn()) {
            return;
        }
        if (isInitialized()) {
            // Passes pid and channel to the file utilities before any account file is read below.
            FileSystemBasicUtils.config(pid, channel);
            log.ii("autoLogin...channel:%s, pid:%s.", channel, pid);
            if (NetWorkManager.getInstance().hasNetwork()) {
                AccountInfo targetAccount = new AccountInfo();
                //First of all, get the local cached logon account based on the login type, check in the order of sdcard -> SharedPreferences
                targetAccount = getAccount(loginType);

                //If there is no cached account for the login type, the cached guest account is used to log in
                if (targetAccount == null || targetAccount.accountId == 0) {
                    targetAccount = guestAccount;
                }
                //If there is no cached guest account, the default account will be read as a guest account for login attempts
                if (targetAccount == null || targetAccount.accountId == 0) {
                    targetAccount = loadLocalAccount();
                }
                // targetAccount cannot be null here, because loadLocalAccount always returns an
                // object.
                log.d("autologin : " + targetAccount.accountId);
                //Attempt to log in, otherwise attempt automatic registration if you have neither an existing account nor a guest account
                if (targetAccount.accountId == 0) {
                    // Passing true means a successful registration goes straight on to fetch user
                    // info and finish the login.
                    registerGuest(true);
                } else {
                    login(targetAccount);
                }
            } else {
                onLoginFailed(201, "Network disconnected");
            }
        }
    }

    /**
     * Sends the stored id and token to login.do. LoginCallback saves the returned token and then
     * calls requestUserInfo, so the login completes only when user info arrives.
     */
    private void login(AccountInfo targetAccount) {
        if (NetWorkManager.getInstance().hasNetwork()) {
            this.loggingIn = true;
            this.currentAccount = targetAccount;
            CalviLioRequest request = new CalviLioRequest(host, Api.VERSION_3, "login.do");
            // Only this request clears isParamRequireEncrypt; the register and user-info requests
            // keep the request's default.
            request.isParamRequireEncrypt = false;
            request.put("mac", udid);
            request.put("deviceid", deviceId);
            request.put("userid", String.valueOf(targetAccount.accountId));
            request.put("token", targetAccount.token);
            log.d("login userid:" + targetAccount.accountId);
            CalviLioRequestWorker<TokenResponse> worker = new CalviLioRequestWorker<TokenResponse>();
            worker.doRequest(context, request, TokenResponse.class, KORequestWorker.REQ_METHOD_GET, new LoginCallback(targetAccount));
        } else {
            onLoginFailed(201, "NetWork disconnected");
        }
    }

    /**
     * Final step of every successful path. It does not set loggingIn itself, so it relies on login
     * or registerGuest having set it. UserInfoCallback reports the outcome with code 0 on success.
     */
    public void requestUserInfo(AccountInfo targetAccount) {
        if (NetWorkManager.getInstance().hasNetwork()) {
            currentAccount = targetAccount;
            CalviLioRequest request = new CalviLioRequest(host, Api.VERSION_3, "getuserinfo.do");
            request.put("token", targetAccount.token);
            request.put("userid", String.valueOf(targetAccount.accountId));
            log.d("requestUserInfo userid:" + targetAccount.accountId);
            CalviLioRequestWorker<UserInfoEntry> worker = new CalviLioRequestWorker<UserInfoEntry>();
            worker.doRequest(context, request, UserInfoEntry.class, KORequestWorker.REQ_METHOD_GET, new UserInfoCallback(targetAccount));
        } else {
            onLoginFailed(201, "NetWork disconnected");
        }
    }

    /**
     * Reads the SD card file first, then the channel/pid preference key. A stored account whose
     * type differs from the one requested has its id zeroed so callers treat it as absent. For
     * example, asking for the weixin type when the file holds a guest type returns id 0, and
     * autoLogin falls back to guestAccount.
     */
    private AccountInfo getAccount(int _accountType) {
        AccountInfo localAccount = loadAccount(_accountType, this.channel, this.pid);
        if (localAccount.accountId == 0) {
            localAccount = readAccountFromPreferences(_accountType, this.channel, this.pid);
        }

        if (localAccount.accountId != 0 && localAccount.accountType != _accountType) {
            String errorMsg = String.format("The type of account [%s] retrieved from SDcard/SP is  different from [%s]!",
                    localAccount.accountType, _accountType);
            log.e(errorMsg);
            localAccount.accountId = 0;
        }
        return localAccount;

    }

    /**
     * The file name depends on CalviLioConfig.isLaunchFromOldVersionKO: per-type names when it is
     * set, otherwise the two default names.
     */
    private AccountInfo loadAccount(int accountType, String channel, int pid) {
        AccountInfo result = new AccountInfo();
        String accountFolder = getAccountDir();
        String accountFileName = "";
        if (CalviLioConfig.isLaunchFromOldVersionKO)
            accountFileName = getAccountFileName(accountType);
        else
            accountFileName = getDefaultAccountFileName(accountType);
        if (!TextUtils.isEmpty(accountFileName)) {
            result = readAccountFromSdcard(accountFolder, accountFileName);
        }
        return result;
    }

    /**
     * The folder is ".Accounts/" under the app's SD card root. In test mode a test_<mode>
     * subfolder is added, for example test mode 2 gives ".../.Accounts/test_2/", which keeps test
     * accounts apart from normal ones.
     */
    private String getAccountDir() {
        if (!VSBuildConfig.isInTestMode()) {
            return String.format("%s/.Accounts/", FileSystemBasicUtils
                    .getAppSDCardRootPath(context));
        } else {
            return String.format(Locale.getDefault(), "%s/.Accounts/test_%d/", FileSystemBasicUtils
                    .getAppSDCardRootPath(context), VSBuildConfig.getTestMode());
        }
    }

    /**
     * Only the guest type has its own file; every other type shares "3rd_account.a".
     */
    private String getDefaultAccountFileName(int accountType) {
        String fileName = "3rd_account.a";
        switch (accountType) {
            case UserInfoEntry.TYPE_GUEST:
                fileName = "guest_account.a";
                break;
        }
        return fileName;
    }


    /**
     * Guest, weixin and baidu types get their own names; any other type falls through to
     * "qq_account.a".
     */
    private String getAccountFileName(int accountType) {
        String fileName = "qq_account.a";
        switch (accountType) {
            case UserInfoEntry.TYPE_GUEST:
                fileName = "guest_account.a";
                break;
            case UserInfoEntry.TYPE_WEIXIN:
                fileName = "weixin_account.a";
                break;
            case UserInfoEntry.TYPE_BAIDU:
                fileName = "baidu_account.a";
                break;
        }
        return fileName;
    }


    /**
     * Picks a base name by type, with a "_debug" suffix when Config.debug; unlisted types leave it
     * empty. The channel and a positive pid are then appended with no separator. For example, a
     * guest in a non-debug build with channel "Default" and pid 12 gives "guest_accountDefault12".
     */
    private String getAccountPrefKey(int accountType, String channel, int pid) {
        String key = "";
        switch (accountType) {
            case UserInfoEntry.TYPE_GUEST:
                key = Config.debug ? "guest_account_debug" : "guest_account";
                break;
            case UserInfoEntry.TYPE_WEIXIN:
                key = Config.debug ? "weixin_account_debug" : "weixin_account";
                break;
            case UserInfoEntry.TYPE_BAIDU:
                key = Config.debug ? "baidu_account_debug" : "baidu_account";
                break;
            case 3:
                key = Config.debug ? "qq_account_debug" : "qq_account";
                break;
        }

        // With an unlisted type, an empty channel and pid 0, the result is "", which
        // saveAccountToPreferences then skips.
        StringBuilder sb = new StringBuilder(key);
        if (!TextUtils.isEmpty(channel))
            sb.append(channel);
        if (pid > 0)
            sb.append(pid);

        return sb.toString();
    }

    /**
     * Forces the guest type, because the registration callback fills only id and token; it then
     * persists the account.
     */
    private void cacheGuestAccount(AccountInfo _guestAccount) {
        guestAccount = _guestAccount;
        guestAccount.accountType = UserInfoEntry.TYPE_GUEST;
        saveAccount(guestAccount);
    }

    /**
     * Does nothing before init, when context is null. It writes the SD card copy only when an SD
     * card path is reported, but always writes the preference copy, under a key built from the
     * account's own type.
     */
    private void saveAccount(AccountInfo targetAccount) {
        if (this.context == null) {
            return;
        }

        if (targetAccount == null) {
            return;
        }
        log.d("save account:" + targetAccount.accountId);
        if (!TextUtils.isEmpty(FileSystemBasicUtils.getSDCardPath(this.context))) {
            String accountFolder = getAccountDir();
            // The name comes from getAccountFileName, whatever the isLaunchFromOldVersionKO flag,
            // while loadAccount picks its name by that flag.
            String accountFileName = getAccountFileName(targetAccount.accountType);
            saveAccountToSdcard(targetAccount, accountFolder, accountFileName);

            if (targetAccount.accountType != UserInfoEntry.TYPE_GUEST) {
                // A non-guest account is also written to the file that getDefaultAccountFileName
                // returns for type 2.
                saveAccountToSdcard(targetAccount, accountFolder, getDefaultAccountFileName(2));
            }
        }
        saveAccountToPreferences(targetAccount, channel, pid);
    }

    /**
     * Returns false when the SD card check or file creation fails, or when encryption or writing
     * throws; the exception is only printed.
     */
    private boolean saveAccountToSdcard(AccountInfo targetAccount, String accountFolder, String accountFileName) {
        boolean isOK = false;
        if (FileSystemBasicUtils.checkSDCard() && FileSystemBasicUtils.createFile(accountFolder + accountFileName) != null) {

            log.dd("saveAccountToSD:%s", targetAccount.accountId);
            try {
                String accountStr = EncryptUtils.encrypt(targetAccount.toString());
                log.dd("saveAccountToSD:%s", accountStr);
                isOK = FileSystemBasicUtils.writeFile(accountStr, accountFolder, accountFileName, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isOK;
    }

    /**
     * Stores the encrypted JSON under the key for the account's type and the given channel and
     * pid. An empty key means nothing is stored.
     */
    private void saveAccountToPreferences(AccountInfo targetAccount, String channel, int pid) {
        if (this.context == null) {
            return;
        }

        if (targetAccount == null) {
            return;
        }
        log.d("save guest account SP:" + targetAccount.accountId);
        try {
            String encryptAccount = EncryptUtils.encrypt(targetAccount.toString());
            String key = getAccountPrefKey(targetAccount.accountType, channel, pid);
            if (!TextUtils.isEmpty(key)) {
                log.dd("saveAccountToSD:%s", encryptAccount);
                SharedPreferenceUtils.setString(context, key, encryptAccount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts and parses the JSON written by AccountInfo.toString. Decryption and parsing happen
     * before any field is set, so any failure returns a default account with id 0. Missing keys
     * become 0 or "" through optInt and optString.
     */
    private AccountInfo readAccountFromSdcard(String accountFolder, String accountFileName) {
        AccountInfo accountInfo = new AccountInfo();
        if (FileSystemBasicUtils.checkSDCard()) {
            String result = FileSystemBasicUtils.readFile(accountFolder, accountFileName);
            if (!TextUtils.isEmpty(result)) {
                log.dd("getAccount SD:", result);
                try {
                    result = EncryptUtils.decrypt(result);
                    JSONObject accountValue = new JSONObject(result);
                    accountInfo.accountId = accountValue.optInt("id");
                    accountInfo.token = accountValue.optString("token");
                    accountInfo.accountType = accountValue.optInt("type");
                    accountInfo.openId = accountValue.optString("openId");
                } catch (JSONException e) {
                    e.printStackTrace();
                    log.e(e);
                } catch (Exception e) {
                    e.printStackTrace();
                    log.e(e);
                }
            }
        }
        return accountInfo;
    }

    /**
     * Same parsing as readAccountFromSdcard, but from SharedPreferences. It returns an empty
     * account, id 0, when context is null or the key holds nothing.
     */
    private AccountInfo readAccountFromPreferences(int accountType, String channel, int pid) {
        AccountInfo loginAccount = new AccountInfo();
        String key = getAccountPrefKey(accountType, channel, pid);
        if (context != null) {
            String result = SharedPreferenceUtils.getString(context, key, "");
            if (!TextUtils.isEmpty(result)) {
                log.d("getAccount SP:" + result + ";Key:" + key);
                try {
                    result = EncryptUtils.decrypt(result);
                    JSONObject accountValue = new JSONObject(result);
                    loginAccount.accountId = accountValue.optInt("id");
                    loginAccount.token = accountValue.optString("token");
                    loginAccount.accountType = accountValue.optInt("type");
                    loginAccount.openId = accountValue.optString("openId");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return loginAccount;
    }

    /**
     * Returns 0 when no user info is loaded or it has no id.
     */
    public int getUserId() {
        if (userInfo != null && userInfo.userID != null) {
            return userInfo.userID.getValue();
        }
        return 0;
    }

    /**
     * Returns "" when not logged in; isLoggedIn depends on this.
     */
    public String getToken() {
        if (userInfo != null) {
            return userInfo.token;
        }
        return "";
    }

    public String getNickName() {
        if (userInfo != null) {
            return userInfo.nickName;
        }
        return "";
    }

    public String getHeadUrl() {
        if (userInfo != null) {
            return userInfo.headUrl;
        }
        return "";
    }

    public String getLastLoginTime() {
        if (userInfo != null) {
            return userInfo.lastLoginTime;
        }
        return "";
    }

    /**
     * Copies field by field, so the caller can change the result without touching currentAccount.
     * It must be called after init, which creates currentAccount.
     */
    public AccountInfo copyCurrentAccount() {
        AccountInfo copyAccount = new AccountInfo();
        copyAccount.accountId = this.currentAccount.accountId;
        copyAccount.token = this.currentAccount.token;
        copyAccount.accountType = this.currentAccount.accountType;
        copyAccount.openId = this.currentAccount.openId;
        return copyAccount;
    }

    /**
     * Signed in means the current user info holds a non-empty token.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * Replaces or clears userInfo, then notifies every registered listener, even when the value is
     * cleared.
     */
    private void updateLoginedUserInfo(UserInfoEntry userInfo) {
        if (userInfo != null) {
            log.d("updateLoginedUserInfo");
            this.userInfo = userInfo;
        } else {
            this.userInfo = null;
        }

        if (this.userInfoListeners != null && !this.userInfoListeners.isEmpty()) {
            for (int i = 0, size = this.userInfoListeners.size(); i < size; i++) {
                this.userInfoListeners.get(i).onUserInfoChanged();
            }
        }
    }

    // Reports the login result (code 0 on success) to the pending listener, which is then cleared
    private void onLoginFailed(int errorCode, String errorInfo) {
        // Clearing loggingIn first lets a new autoLogin proceed. When no one-shot listener is
        // waiting, only codes 15, 16 and 110 reach loginResultListener, as not logged in; other
        // codes are dropped.
        this.loggingIn = false;
        if (loginListener != null) {
            loginListener.onLoginFailed(errorCode, errorInfo);
            loginListener = null;
        } else if ((errorCode == 15 || errorCode == 16 || errorCode == 110)
                && loginResultListener != null) {
            loginResultListener.onLoginResult(getUserId(), false);
        }
    }

    /**
     * Receives the one-shot login outcome; code 0 means the user info was loaded.
     */
    public interface LoginFailureListener {
        void onLoginFailed(int errorCode, String errorMsg);
    }

    public interface UserInfoChangeListener {
        void onUserInfoChanged();
    }

    public interface LoginResultListener {
        void onLoginResult(int userId, boolean isLogin);
    }

    /**
     * On any connectivity change, retries a silent autoLogin only when a network is present, no
     * user is signed in, and no caller is waiting; autoLogin's own loggingIn check prevents
     * duplicate requests.
     */
    class NetWorkChangeListener implements NetWorkManager.INetWorkChangeListener {

        @Override
        public void onNetWorkChanged(int networkType) {
            if (NetWorkManager.getInstance().hasNetwork() && !isLoggedIn() && loginListener == null) {
                autoLogin(null);
            }
        }

    }

    /**
     * Last step of a login. On success it stores the user info and reports code 0; on failure it
     * clears userInfo and reports the error.
     */
    class UserInfoCallback extends SimpleRequestCallback<UserInfoEntry> {
        private AccountInfo account;

        public UserInfoCallback(AccountInfo _account) {
            account = _account;
        }

        @Override
        public void onResponseSucceed(Response<UserInfoEntry> result) {
            if (result != null && result.data != null) {
                log.d("RequestUserInfoCallback onResponseSucceed:" + result.dataJson);
                UserInfoEntry userinfo = result.data;
                userinfo.isMe = true;
                // Overwrites identity fields with the values of the account that made the request,
                // so getUserId and getToken match that account.
                userinfo.userID = new KOInteger(account.accountId);
                userinfo.token = account.token;
                userinfo.type = account.accountType;
                log.d("thread onResponseSucceed " + Thread.currentThread().getName()
                        + " " + Looper.getMainLooper().getThread().getName());
                updateLoginedUserInfo(userinfo);
                // Code 0 through this method marks success and releases loggingIn.
                onLoginFailed(0, result.message);
            } else {
                log.d("RequestUserInfoCallback onResponseSucceed:" + null);
                updateLoginedUserInfo(null);
                // A response without data counts as a failure with code 2, and any previous user
                // info is cleared.
                onLoginFailed(2, "LOGIN FAIL");
                if (result != null) {
                    handleResponseError(context, result);
                }
            }
        }

        @Override
        public void onResponseFailure(Response<UserInfoEntry> result) {
            super.onResponseFailure(result);
            log.d("RequestUserInfoCallback onResponseFailure:" + result.code + result.dataJson
                    + result.message + result.rawJson + result.status);
            updateLoginedUserInfo(null);
            // Reports the server's own code and message, so listeners may see any code the service
            // returns.
            onLoginFailed(result.code, result.message);
            handleResponseError(context, result);
        }

        @Override
        public void onRequestError(int errorCode, String errMsg) {
            super.onRequestError(errorCode, errMsg);
            log.d("RequestUserInfoCallback onRequestError" + errorCode + " " + errMsg);
            updateLoginedUserInfo(null);
            // Transport errors pass the worker's error code to the listener before the shared
            // error handling runs.
            onLoginFailed(errorCode, errMsg);
            handleRequestError(context, errorCode, errMsg);
        }

        @Override
        public void onRequestCancelled() {
            super.onRequestCancelled();
            log.d("onRequestCancelled onRequestCancelled");
            // Unlike the other failure paths, cancellation leaves the current userInfo in place.
            onLoginFailed(2, "LOGIN CANCELLED");
        }
    }

    /**
     * Handles guest registration: caches the new guest and, when autoLogin is set, goes on to
     * fetch user info; failures are reported the same way as login failures.
     */
    class GuestRegisterCallback extends SimpleRequestCallback<GuestRegisterEntry> {
        private boolean autoLogin = false;

        public GuestRegisterCallback(boolean _autoLogin) {
            autoLogin = _autoLogin;
        }

        @Override
        public void onResponseSucceed(Response<GuestRegisterEntry> result) {
            if (result != null && result.data != null) {
                log.d("GuestRegisterCallback onResponseSucceed:" + result.data.toString());
                GuestRegisterEntry registerInfo = result.data;
                if (registerInfo != null) {
                    AccountInfo guest = new AccountInfo();
                    guest.accountId = Integer.valueOf(registerInfo.userId);
                    guest.token = registerInfo.token;
                    cacheGuestAccount(guest);
                    // When autoLogin is false the guest is only cached and no outcome is reported.
                    if (autoLogin) {
                        AccountManager.this.requestUserInfo(guest);
                    }
                }
            } else {
                log.d("GuestRegisterCallback onResponseSucceed:" + null);
                onLoginFailed(2, "LOGIN FAIL");
                if (result != null) {
                    handleResponseError(context, result);
                }
            }
        }

        @Override
        public void onResponseFailure(Response<GuestRegisterEntry> result) {
            super.onResponseFailure(result);
            log.d("GuestRegisterCallback onResponseFailure:" + result.code + result.dataJson
                    + result.message + result.rawJson + result.status);
            onLoginFailed(result.code, result.message);
            handleResponseError(context, result);
        }

        @Override
        public void onRequestError(int errorCode, String errMsg) {
            super.onRequestError(errorCode, errMsg);
            log.d("GuestRegisterCallback onRequestError" + errorCode + " " + errMsg);
            onLoginFailed(errorCode, errMsg);
            handleRequestError(context, errorCode, errMsg);
        }

        @Override
        public void onRequestCancelled() {
            super.onRequestCancelled();
            log.d("GuestRegisterCallback onRequestCancelled");
            onLoginFailed(2, "LOGIN CANCELLED");
        }
    }

    /**
     * On success it saves the returned token before requesting user info, so the cache holds the
     * new token even if the user-info call fails.
     */
    class LoginCallback extends SimpleRequestCallback<TokenResponse> {
        private AccountInfo account;

        public LoginCallback(AccountInfo _account) {
            account = _account;
        }

        @Override
        public void onResponseSucceed(Response<TokenResponse> result) {
            if (result != null && result.data != null) {
                log.d("LoginCallback onResponseSucceed:" + result.data.toString());
                TokenResponse tokenInfo = result.data;
                // The server's token replaces the cached one on the same AccountInfo object, which
                // is also currentAccount.
                account.token = tokenInfo.token;
                saveAccount(account);
                requestUserInfo(account);
            } else {
                log.d("LoginCallback onResponseSucceed:" + null);
                onLoginFailed(2, "LOGIN FAIL");
                if (result != null) {
                    handleResponseError(context, result);
                }
            }
        }

        @Override
        public void onResponseFailure(Response<TokenResponse> result) {
            super.onResponseFailure(result);
            log.d("LoginCallback onResponseFailure:" + result.code + result.dataJson
                    + result.message + result.rawJson + result.status);
            onLoginFailed(result.code, result.message);
            handleResponseError(context, result);
        }

        @Override
        public void onRequestError(int errorCode, String errMsg) {
            super.onRequestError(errorCode, errMsg);
            log.d("LoginCallback onRequestError:" + errorCode + errMsg);
            onLoginFailed(errorCode, errMsg);
            handleRequestError(context, errorCode, errMsg);
        }

        @Override
        public void onRequestCancelled() {
            super.onRequestCancelled();
            log.d("LoginCallback onRequestCancelled");
            onLoginFailed(2, "LOGIN CANCELLED");
        }
    }

    /**
     * Gson maps the response's "token" field into this holder.
     */
    private class TokenResponse implements Serializable {

        @SerializedName("token")
        public String token;

    }

    /**
     * An accountId of 0 means "no account" throughout this class, and accountType defaults to
     * guest.
     */
    public static class AccountInfo {
        public int accountId;
        public String token = "";
        public int accountType = UserInfoEntry.TYPE_GUEST;
        public String openId = "";

        public AccountInfo() {
        }

        public AccountInfo(int _accountId, String _token, int _accountType) {
            accountId = _accountId;
            token = _token;
            accountType = _accountType;
        }

        /**
         * Writes the keys id, token, type and openId, which the two read methods parse after
         * decryption; renaming a key would make stored accounts read back with id 0.
         */
        @Override
        public String toString() {
            JSONObject object = new JSONObject();
            try {
                object.put("id", accountId);
                object.put("token", token);
                object.put("type", accountType);
                object.put("openId", openId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object.toString();
        }
    }
}
