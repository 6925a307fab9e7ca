/*
 * Describes one HTTP request to a game server: a URL built from host, prefix and relative path,
 * plus body params and a separate set of GET params. The static fields set by config are stamped
 * into every request when it is constructed, so config has to run before requests are created.
 * Body params are either sent as a query string or packed by generateJson4Params into JSON, which
 * can be encrypted and then replaces them with a single data param. The raw JSON is kept for
 * toPlainString. clone copies URL parts, flags and all three param maps into a new request.
 */
package cn.elreza.ko.net;

import android.text.TextUtils;

import cn.elreza.ko.log.Logger;
import cn.elreza.ko.util.EncryptUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body params and their array form live in RequestParams as urlParams and urlParamsWithArray;
 * this class adds URL building and JSON packing on top of them.
 */
public class KORequest extends RequestParams {

    private static final Logger LOG = Logger.getLogger(KORequest.class);

    public static final String SCHEME = "http://";
    public static final String ENCODING = "UTF-8";
    public static final String HOST_DEFAULT = "www.game-server.example";
    public static final int PORT_DEFAULT = 80;
    public String host = HOST_DEFAULT;
    public int port = PORT_DEFAULT;
    public String prefix = "";

    /**
     * These statics are shared by all instances. initBuiltInParams reads them once per request, so
     * a later config call does not change requests that already exist.
     */
    public static String channel;
    public static int versionCode;
    public static String versionName;
    public static int pid;
    public static String userAgent;
    public int retryTimeoutMs = -1;
    public int retryCount = -1;
    public boolean isParamRequireEncrypt = true;
    /**
     * Selects the form toPlainString returns: the URL plus the raw JSON as data, or the URL with
     * the normal query string.
     */
    public boolean buildRequestParams2Json = true;
    protected String mRelativeUrl;
    protected String mFullUrl;
    /**
     * Unencrypted JSON from the last generateJson4Params call. It stays null until that method
     * runs.
     */
    private String mRawParams;

    /**
     * GET params are kept apart from urlParams, so generateJson4Params never packs them and they
     * stay visible in the URL.
     */
    protected ConcurrentHashMap<String, String> mParamsAsGET;

    public KORequest(String pHost, int pPort) {
        host = pHost;
        port = pPort;
        initBuiltInParams();
    }

    public KORequest(String pHost, int pPort, String pPrefix) {
        host = pHost;
        port = pPort;
        prefix = pPrefix;
        initBuiltInParams();
    }

    public KORequest(String pHost, int pPort, String pPrefix, String pRelativeUrl) {
        host = pHost;
        port = pPort;
        prefix = pPrefix;
        mRelativeUrl = pRelativeUrl;
        initBuiltInParams();
    }

    /**
     * port is not set here and keeps PORT_DEFAULT.
     */
    public KORequest(String pHost, String pPrefix, String pRelativeUrl) {
        host = pHost;
        prefix = pPrefix;
        mRelativeUrl = pRelativeUrl;
        initBuiltInParams();
    }

    /**
     * A full URL is stored straight into mFullUrl, so getFullUrl skips building it and ignores
     * host and prefix.
     */
    public KORequest(String pUrl, boolean pUrlIsRelative) {
        if (pUrlIsRelative) {
            mRelativeUrl = pUrl;
        } else {
            mFullUrl = pUrl;
        }
        initBuiltInParams();
    }

    public KORequest(String pRelativeUrl) {
        this(pRelativeUrl, true);
    }

    @Override
    protected void init() {
        super.init();
        mParamsAsGET = new ConcurrentHashMap<String, String>();
    }

    @Override
    public String toString() {
        String result = "ReqUrl: " + getFullUrl();
        result += "\r\n" + super.toString();
        return result;
    }

    protected Map<String, String> getParams() {
        return this.urlParams;
    }

    /**
     * The varargs become a fixed-size list in the array params, which generateJson4Params turns
     * into a JSONArray.
     */
    public void putArray(String pKey, String... pValues) {
        put(pKey, Arrays.asList(pValues));
    }

    public void put(String pKey, int pValue) {
        put(pKey, String.valueOf(pValue));
    }

    public void put(String pKey, long pValue) {
        put(pKey, String.valueOf(pValue));
    }

    public void put(String pKey, boolean pValue) {
        put(pKey, String.valueOf(pValue));
    }

    public void put(String pKey, float pValue) {
        put(pKey, String.valueOf(pValue));
    }

    public void put(String pKey, short pValue) {
        put(pKey, String.valueOf(pValue));
    }

    public void put(String pKey, double pValue) {
        put(pKey, String.valueOf(pValue));
    }

    public void putAsGET(String pKey, int pValue) {
        mParamsAsGET.put(pKey, String.valueOf(pValue));
    }

    public void putAsGET(String pKey, String pValue) {
        mParamsAsGET.put(pKey, pValue);
    }

    public void putAsGET(String pKey, long pValue) {
        mParamsAsGET.put(pKey, String.valueOf(pValue));
    }

    public void putAsGET(String pKey, boolean pValue) {
        mParamsAsGET.put(pKey, String.valueOf(pValue));
    }

    public void clearAsGETParams() {
        mParamsAsGET.clear();
    }

    /**
     * The values are read when this is called. Before config runs, version and pid are "0" and
     * versionName and channel are null.
     */
    public void initBuiltInParams() {
        put("version", String.valueOf(versionCode));
        put("versionName", versionName);
        put("pid", String.valueOf(pid));
        put("channel", channel);
    }

    public static void config(int pPid, int pAppVersionCode, String pVersionName, String pChannel) {
        pid = pPid;
        versionCode = pAppVersionCode;
        versionName = pVersionName;
        channel = pChannel;
    }

    public static void config(int pPid, int pAppVersionCode, String pVersionName, String pChannel, String pUserAgent) {
        pid = pPid;
        versionCode = pAppVersionCode;
        versionName = pVersionName;
        channel = pChannel;
        userAgent = pUserAgent;
    }

    public String toPlainString() {
        // Unpacked params are the key themselves, so requests to one URL with other params don't share it.
        String result = buildRequestParams2Json ? getFullUrl() + "?data=" + mRawParams : getUrlWithQueryString();
        return result;
    }

    public String getUrlWithQueryString() {
        String result = getFullUrl();
        String paramString = getParamString();
        if (result.indexOf("?") == -1) {
            result += "?" + paramString;
        } else {
            result += "&" + paramString;
        }
        return result;
    }

    public String getFullUrl() {
        // The base URL is built once and cached; GET params are appended on every call.
        if (TextUtils.isEmpty(mFullUrl)) {
            String prefix = this.prefix;
            if (!TextUtils.isEmpty(prefix) && !this.prefix.startsWith("/")) {
                prefix = "/" + this.prefix;
            }
            if (mRelativeUrl != null) {
                if (mRelativeUrl.startsWith("/")) {
                    mFullUrl = host + prefix + mRelativeUrl;
                } else {
                    mFullUrl = host + prefix + "/" + mRelativeUrl;
                }
            } else {
                mFullUrl = host + prefix;
            }
            String lowerFullUrl = mFullUrl.toLowerCase(Locale.getDefault());
            if (!lowerFullUrl.startsWith("http://") && !lowerFullUrl.startsWith("https://")) {
                mFullUrl = "http://" + mFullUrl;
            }
        }
        // The GET query is appended to the returned string and never stored, so repeated calls do
        // not stack duplicate params onto mFullUrl.
        if (mParamsAsGET != null && !mParamsAsGET.isEmpty()) {
            return getUrlWithGETQueryString(mFullUrl, mParamsAsGET);
        }
        return mFullUrl;
    }

    // Packs all params into JSON (optionally encrypted) and replaces them with a single "data" param.
    public String generateJson4Params() {
        String result;

        JSONObject json = new JSONObject();
        try {
            // A JSONException stops the loops early and leaves the JSON holding only the params
            // added so far.
            for (ConcurrentHashMap.Entry<String, String> param : urlParams.entrySet()) {
                json.put(param.getKey(), param.getValue());
            }
            for (ConcurrentHashMap.Entry<String, List<String>> arrayParam : urlParamsWithArray.entrySet()) {
                List<String> list = arrayParam.getValue();
                if (list != null) {
                    JSONArray array = new JSONArray();
                    for (String value : list) {
                        array.put(value);
                    }
                    json.put(arrayParam.getKey(), array);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LOG.e("Failed to put params to JSONObject.", e);
        }
        result = json.toString();
        // The raw JSON is saved before encryption, so toPlainString shows readable params.
        mRawParams = result;
        if (!TextUtils.isEmpty(result)) {
            if (isParamRequireEncrypt) {
                try {
                    result = EncryptUtils.encrypt(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    LOG.e("Failed to encrypt params in Json.", e);
                    // On an encryption failure the result becomes empty, which makes the guard
                    // below leave the original params in place.
                    result = "";
                }
            }
        } else {
            result = "";
        }

        // Params are replaced only when a non-empty result exists, e.g. {"pid":"3",...} encrypted
        // to X leaves urlParams as just data=X. A second call packs that data value inside a new
        // JSON object.
        if (!TextUtils.isEmpty(result)) {
            urlParams.clear();
            urlParamsWithArray.clear();
            urlParams.put("data", result);
        }

        return result;
    }

    @Override
    protected KORequest clone() {
        // The constructor re-adds the built-in params from the current statics; the copied
        // urlParams then overwrite them key by key.
        KORequest req = new KORequest(this.host, this.port, this.prefix, mRelativeUrl);
        // Copying the cached URL lets a request created with a full URL keep it, since the
        // constructor only receives host, prefix and relative path.
        req.mFullUrl = mFullUrl;
        req.buildRequestParams2Json = buildRequestParams2Json;
        req.isParamRequireEncrypt = isParamRequireEncrypt;
        for (ConcurrentHashMap.Entry<String, String> entry : mParamsAsGET.entrySet()) {
            req.mParamsAsGET.put(entry.getKey(), entry.getValue());
        }
        for (ConcurrentHashMap.Entry<String, String> entry : urlParams.entrySet()) {
            req.urlParams.put(entry.getKey(), entry.getValue());
        }
        for (ConcurrentHashMap.Entry<String, List<String>> entry : urlParamsWithArray.entrySet()) {
            List<String> list = entry.getValue();
            if (list != null) {
                // The list objects are shared with the source request rather than copied. Null
                // lists are skipped.
                req.urlParamsWithArray.put(entry.getKey(), list);
            }
        }
        return req;
    }

    /**
     * Appends the map as a UTF-8 URL-encoded query. A null map or an empty URL returns the URL
     * unchanged. Param order follows the map's iteration order, not insertion order.
     */
    public static String getUrlWithGETQueryString(String pUrl, Map<String, String> pParams) {
        List<NameValuePair> keyValuePairs = new LinkedList<NameValuePair>();
        if (pParams != null) {
            for (ConcurrentHashMap.Entry<String, String> entry : pParams.entrySet()) {
                keyValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            String paramString = URLEncodedUtils.format(keyValuePairs, ENCODING);
            if (!TextUtils.isEmpty(pUrl)) {
                // The separator is chosen the same way as in getUrlWithQueryString, so a URL with
                // an existing query gets "&".
                if (pUrl.indexOf("?") == -1) {
                    pUrl += "?" + paramString;
                } else {
                    pUrl += "&" + paramString;
                }
            }
        }
        return pUrl;
    }
}
