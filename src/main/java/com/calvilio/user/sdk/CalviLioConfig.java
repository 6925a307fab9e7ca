/*
 * Holds process-wide static launch settings, chiefly a contract object taken from the launching
 * Intent. handleIntent reads an encrypted JSON extra, or a copy cached in shared preferences, then
 * decrypts it and parses it with Gson; a value that came from the Intent is cached for later
 * launches. If no JSON is found, or decryption or parsing fails, it fills the contract from single
 * legacy Intent extras instead. getKoCpContract creates an empty contract when none is set.
 * setDebug switches the inherited debug flag and the global log level together.
 */
package com.calvilio.user.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.elreza.ko.log.LogLevel;
import cn.elreza.ko.log.Logger;
import cn.elreza.ko.util.EncryptUtils;
import cn.elreza.ko.util.SharedPreferenceUtils;

import com.google.gson.Gson;
import com.calvilio.user.sdk.bean.KoCpContract;

import org.android.util.common.Config;
import org.android.util.common.LOG;

/**
 * SDK配置
 *
 */
public class CalviLioConfig extends Config {
    /**
     * 来自KO的启动参数
     */
    public static KoCpContract argsFromKO;
    /**
     * Set to true when a launch value comes from the Intent itself. Reading only from the
     * preference cache does not set it, and the flag gates writing the cache.
     */
    public static boolean hasKOIntent = false;

    /**
     * Double-checked lazy creation: the second null test, inside the class lock, keeps two threads
     * from each creating a contract.
     */
    public static KoCpContract getKoCpContract() {
        if (argsFromKO == null) {
            //进行lazy加载
            synchronized (CalviLioConfig.class) {
                if (argsFromKO == null) {
                    argsFromKO = new KoCpContract();
                }
            }
        }
        return argsFromKO;
    }



    public static String KEY_PLUGIN_HOST_PACKAGENAME = "hostPackageName";

    public static String KEY_PLUGIN_PACKAGENAME = "pluginPackageName";

    public static String CONTRACT_JSON_FROM_KO = "ko_contract_json";

    public static String SP_KEY_CONTRACT_JSON_FROM_KO = "sp_key_contract_json_from_ko";

    /**
     * Set whenever handleIntent reaches the legacy extras, including after a decryption or parse
     * failure.
     */
    public static boolean isLaunchFromOldVersionKO = false;



    /**
     * 开关debug模式
     *
     * @param pDebug
     */
    private final static void setDebug(boolean pDebug) {
        // debug comes from Config. True gives the beta flag and debug logging; false gives the
        // release flag and warning-level logging.
        debug = pDebug;
        if (debug) {
            setDebugFLag(FLAG_DEBUG_BETA);
            Logger.setGlobalLogLevel(LogLevel.LOG_LEVEL_DEBUG);
        } else {
            setDebugFLag(FLAG_DEBUG_RELEASE);
            Logger.setGlobalLogLevel(LogLevel.LOG_LEVEL_WARN);
        }
    }

    /**
     * 尝试解析Intent启动参数
     *
     * @param pIntent
     */
    @Deprecated
    public final static void handleIntent(Intent pIntent) {
        // With no context the preference cache can be neither read nor written, so only the
        // Intent's own extras count.
        handleIntent(null, pIntent);
    }

    public final static void handleIntent(Context pCtx, Intent pIntent) {
        // A null Intent leaves every static field unchanged.
        if (pIntent != null) {
            String contractJson = pIntent.getStringExtra(CONTRACT_JSON_FROM_KO);
            if (!TextUtils.isEmpty(contractJson)) {
                hasKOIntent = true;
                LOG.i("Get contractJson from KO:" + contractJson);
            } else {
                // try to read from cache
                if (pCtx != null)
                    contractJson = SharedPreferenceUtils.getString(pCtx, SP_KEY_CONTRACT_JSON_FROM_KO, "");
            }

            // Holds either the Intent's value or the cached one. An empty cache gives "", which
            // skips to the legacy extras.
            if (!TextUtils.isEmpty(contractJson)) {
                try {
                    // A decryption or Gson failure is logged and falls through to the legacy
                    // extras, keeping whatever contract was already set.
                    String json = EncryptUtils.decrypt(contractJson);
                    LOG.d("contractJson decrypted");
                    argsFromKO = new Gson().fromJson(json, KoCpContract.class);
                    // Only a value from the Intent is cached, and only when a context exists. The
                    // cache stores the encrypted text as received.
                    if (hasKOIntent && pCtx!=null) {
                        SharedPreferenceUtils.setString(pCtx, SP_KEY_CONTRACT_JSON_FROM_KO, contractJson);
                    }
                    // Returning here skips the legacy extras, so isLaunchFromOldVersionKO keeps
                    // its earlier value.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    LOG.e(e);
                }
            }

            //兼容旧版本KO的启动参数
            if (argsFromKO == null) {
                // Legacy values are written onto the existing contract, so fields with no matching
                // extra keep their earlier values.
                argsFromKO = new KoCpContract();
            }

            isLaunchFromOldVersionKO = true;

            // -1 marks a missing extra, so only values of zero or above are applied. Each value
            // applied sets hasKOIntent.
            int productId = pIntent.getIntExtra("KoProductId", -1);
            if (productId > -1) {
                LOG.d("get Intent extra : KoProductId " + productId);
                argsFromKO.pid = productId;
                hasKOIntent = true;
            }

            int loginType = pIntent.getIntExtra("KoLoginType", -1);
            if (loginType > -1) {
                LOG.d("get Intent extra : KoLoginType " + loginType);
                argsFromKO.accountType = loginType;
                hasKOIntent = true;
            }

            // Any non-null channel is taken, even an empty string. The two package-name extras
            // below must be non-empty.
            String channel = pIntent.getStringExtra("KoChannel");
            if (channel != null) {
                LOG.d("get Intent extra : KoChannel " + channel);
                argsFromKO.koChannel = channel;
                hasKOIntent = true;
            }

            String packageName = pIntent.getStringExtra(KEY_PLUGIN_HOST_PACKAGENAME);
            if (!TextUtils.isEmpty(packageName)) {
                LOG.d("get Intent extra : packageName " + packageName);
                argsFromKO.pluginHostPkgName = packageName;
                hasKOIntent = true;
            }

            String pluginPackageName = pIntent.getStringExtra(KEY_PLUGIN_PACKAGENAME);
            if (!TextUtils.isEmpty(pluginPackageName)) {
                LOG.d("get Intent extra : pluginPackageName " + pluginPackageName);
                argsFromKO.pluginPkgName = pluginPackageName;
                hasKOIntent = true;
            }
        }
    }
}
