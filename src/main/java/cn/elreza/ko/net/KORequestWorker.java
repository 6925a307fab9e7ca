/*
 * Runs one HTTP request at a time through a Volley queue and turns the reply into a Response for a
 * KOResponseCallback. doRequest records the request, method and callback, and registers the worker
 * with an attachable Context. It then may answer from NetRequestCacheManager's file cache, and
 * otherwise resolveViaNetwork builds a POST or GET StringRequest. The inner ResponseHandler
 * URL-decodes and decrypts the reply as configured, parses it with buildResultData, and reports
 * success, failure or an error code. When a request ends, the callback (if still set) gets
 * afterResponseEnd, the field is cleared, and the worker is marked finished and detached; since
 * these fields hold per-request state, one instance serves one request at a time.
 */
package cn.elreza.ko.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.elreza.ko.log.Logger;
import cn.elreza.ko.net.type.KODouble;
import cn.elreza.ko.net.type.KOFloat;
import cn.elreza.ko.net.type.KOInteger;
import cn.elreza.ko.net.type.KOLong;
import cn.elreza.ko.util.EncryptUtils;

import com.android.volley.AjaxCallBack;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.StringUtil;
import com.android.volley.VolleyUtil;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求Handler
 * <p/>
 * 请求之间不应该共享同一个KORequestWorker实例
 */
public class KORequestWorker<RESULT> {
  public static final Logger LOG = Logger.getLogger(KORequestWorker.class);

  /**
   * Compared with the failure message in onFailure, so a failure carrying exactly this text is
   * reported as HOST_ERROR even when the throwable is not an UnknownHostException.
   */
  public static final String CAN_T_RESOLVE_HOST = "can't resolve host";

  /**
   * 服务端通用字段
   * status: 0成功，非0代表失败有不同错误原因
   */
  public static String mRespJsonFieldNameResult = "status";
  /**
   * message: 错误原因字段
   */
  public static String mRespJsonFieldNameMsg = "message";

  /**
   * data: json 封装对象
   */
  public static String mRespJsonFieldNameData = "data";

  /**
   * Name of the JSON field copied into Response.code; unlike the status field it plays no part in
   * choosing success or failure. These field names are static and mutable, so changing one affects
   * every worker.
   */
  public static String mRespJsonFieldNameCode = "code";

  /**
   * 返回的状态码
   */
  public static final int RESP_STATUS_CODE_400 = 400;
  public static final int RESP_STATUS_CODE_404 = 404;

  /**
   * 错误码
   * 未知错误
   */
  public static final int UNKNOW_ERROR = -16777215;

  /**
   * 无网络
   */
  public static final int NO_NETWORK = -1;
  /**
   * 连接服务失败
   */
  public static final int CONNECTION_SERVER_ERROR = -2;

  /**
   * 输入参数错误
   */
  public static final int PARAMETER_ERROR = -3;

  /**
   * 解析json错误
   */
  public static final int PARSE_JSON_ERROR = -4;

  /**
   * 响应错误
   */
  public static final int RESPONSE_ERROR = -5;

  /**
   * 无法解析域名
   */
  public static final int HOST_ERROR = -6;

  /**
   * 解析流错误
   */
  public static final int PARSE_STREAM_ERROR = -7;

  /**
   * 地址未找到
   */
  public static final int URL_NOT_FOUND = -8;

  /**
   * 获取网络数据超时
   */
  public static final int REQ_TIME_OUT = -9;

  /**
   * 回应解码失败
   */
  public static final int RESP_DECODE_ERROR = -10;

  //响应数据json
  public static final int RESP_DATA_FORMAT_JSON = 1;
  public static final int RESP_DATA_FORMAT_XML = 2;
  public static final int RESP_DATA_FORMAT_TEXT = 3;
  //请求类型(0,POST;1,GET)
  public static final int REQ_METHOD_POST = 0;
  /**
   * Only POST is tested for in resolveViaNetwork; any other value, including this one, builds a
   * GET request.
   */
  public static final int REQ_METHOD_GET = 1;

  public static int appVersionCode = 0;

  /**
   * Set by doRequest and cleared at the end of a request or by cancelRequest, so its uses check
   * for null first; once it is cleared, late replies reach no callback.
   */
  private KOResponseCallback<Response<RESULT>> mResponseCallback;
  private Class<RESULT> mResultClazz;
  private boolean isCancelled = false;
  /**
   * Starts true, so a worker that has never been started reports isRequestRunning as false.
   */
  private boolean isFinished = true;
  /**
   * One handler instance serves as both the success and the error listener of each StringRequest
   * this worker builds, so its callbacks share the worker's fields.
   */
  private AjaxCallBack mResponseHandler = new ResponseHandler();
  private KORequest mRequest;
  /**
   * Clone taken in doRequest before generateJson4Params runs on the live request; the 400 retry
   * resends this clone rather than the request that was sent.
   */
  private KORequest mOriginalRequest;
  /**
   * The method mRequest was sent with, which the 400 retry sends it with again.
   */
  private int mMethod;
  /**
   * The request the 400 retry sent, so a second 400 for it is reported instead of retried again.
   */
  private KORequest mRetriedRequest;
  /**
   * When true, both network replies and cache contents go through EncryptUtils.decrypt before
   * parsing.
   */
  public boolean isResponseEncrypted = true;
  /**
   * Read through needUrlDecodeResponse, which a subclass can override so this flag is ignored.
   */
  public boolean isResponseNeedDecoded = true; //判断Response是否需要URLDecodeResponse，默认为true
  /**
   * Weak, so a pending request does not hold the Context. detachFromActivity clears it, and the
   * 400 retry is skipped once it reads null.
   */
  private WeakReference<Context> mContextRef;
  private GsonBuilder mGsonBuilder;

  /**
   * One of NetRequestCacheManager's CACHE_POLICY constants. NONE skips both reading and saving the
   * cache; FORCE_REFRESH skips reading but still saves successful replies.
   */
  private int mCachePolicy = NetRequestCacheManager.CACHE_POLICY_NONE;
  /**
   * Used only with CACHE_POLICY_BY_TIME, where doRequest copies it into the manager's static
   * expiry, which is shared by all workers.
   */
  private long mCacheExpiredTime;
  /**
   * Receives Volley's callbacks for this worker's request. Each outcome goes to mResponseCallback
   * and, except for the 400 retry, finishes and detaches the worker.
   */
  private class ResponseHandler extends AjaxCallBack {
    @Override
    public void onStart() {
      if (mResponseCallback != null) {
        mResponseCallback.beforeRequestStart();
      }
    }

    @Override
    public void onSuccess(String pContent) {
      // Decoding runs in the order URL-decode, decrypt, parse. An exception in the first two steps
      // (buildResultData catches its own) ends the request with RESP_DECODE_ERROR.
      Response<RESULT> respData = null;
      String resp = pContent;
      try {
        // json解析
        if(needUrlDecodeResponse()){
          // pContent itself is replaced, so the copy saved to the cache below is already
          // URL-decoded but still encrypted, which is the form resolveViaCache expects.
          pContent = URLDecoder.decode(pContent, "UTF-8");
        }
        resp = isResponseEncrypted ? EncryptUtils.decrypt(pContent) : pContent;
        respData = buildResultData(resp);
      } catch (Exception e) {
        LOG.e("KOResponseHandler.onSuccess.error ", e);
        if (mResponseCallback != null) {
          mResponseCallback.onRequestError(RESP_DECODE_ERROR, e.getMessage());
          mResponseCallback.afterResponseEnd();
          mResponseCallback = null;
          isFinished = true;
          detachFromActivity();
          return;
        }
      }
      if (mResponseCallback != null) {
        if (respData != null) {
          // A status of 0 is success; buildResultData reads a missing status field as 0 as well.
          if (respData.status == 0) {
            mResponseCallback.onResponseSucceed(respData);
            // Only successful replies are cached, and only after onResponseSucceed has run. A save
            // failure is logged and does not change the outcome.
            if(mCachePolicy != NetRequestCacheManager.CACHE_POLICY_NONE){
              try {
                // 缓存保存的是未解密的内容，读取缓存时再解密
                NetRequestCacheManager.save(mRequest, pContent);
              } catch (Exception e) {
                e.printStackTrace();
                LOG.ee("Failed to save cache: %s", e.getMessage());
              }
            }
          } else {
            mResponseCallback.onResponseFailure(respData);
          }
        } else {
          // buildResultData returns null for an empty body or one that is not valid JSON.
          mResponseCallback.onRequestError(PARSE_JSON_ERROR, "Invalid json format, failed to convert!");
        }
        // Checked again because a callback above may have called cancelRequest, which clears the
        // field.
        if(mResponseCallback != null){
          mResponseCallback.afterResponseEnd();
        }
        mResponseCallback = null;
      }
      isFinished = true;
      detachFromActivity();
    }

    @Override
    public void onFailure(Throwable pError, int pErrCode, String pErrMsg) {
      LOG.e(pErrMsg, pError);
      LOG.e(mRequest.toString());
      // Stays 0 when the failure matches none of the cases below, for example a 404 or another
      // HTTP status.
      int code = 0;
      if (pError instanceof SocketTimeoutException) {
        code = REQ_TIME_OUT;
      } else if (pError instanceof UnknownHostException || CAN_T_RESOLVE_HOST.equals(pErrMsg)) {
        code = HOST_ERROR;
      } else if (pError instanceof HttpResponseException && ((HttpResponseException)pError).getStatusCode() == RESP_STATUS_CODE_400 && mContextRef.get() != null
              && mRequest != mRetriedRequest) {
        LOG.w("Encouter 400 error, retry 200 ms later.");
        // Returns before isFinished is set, so the worker stays running and attached across the
        // retry. The retry is sent once; a 400 for it ends the request below.
        mRetriedRequest = mOriginalRequest;
        // Example: the first 400 stores the clone C in mRetriedRequest and resends C. doRequest
        // makes C the new mRequest, so a 400 for C fails the mRequest != mRetriedRequest test and
        // is reported with code 0.
        doRequestDelay(mContextRef.get(), mOriginalRequest, mResultClazz, mResponseCallback, 200, mMethod);
        return;
      }
      if (mResponseCallback != null) {
        mResponseCallback.onRequestError(code, pErrMsg);
        mResponseCallback.afterResponseEnd();
        mResponseCallback = null;
      }
      isFinished = true;
      detachFromActivity();
    }

  }

  /**
   * Uses the given cache policy with an expiry of 0 and keeps response decryption on.
   */
  public KORequestWorker(int pCachePolicy) {
    mCachePolicy = pCachePolicy;
    mCacheExpiredTime = 0;

    init();
  }

  /**
   *
   * @param pCachePolicy 缓存策略:{@link cn.elreza.ko.net.NetRequestCacheManager#CACHE_POLICY_BY_DATE} 或 {@link cn.elreza.ko.net.NetRequestCacheManager#CACHE_POLICY_BY_TIME}
   * @param pCacheExpiredTime 缓存有效时长(当pCachePolicy == {@link cn.elreza.ko.net.NetRequestCacheManager#CACHE_POLICY_BY_TIME} 有效)
   */
  public KORequestWorker(int pCachePolicy, long pCacheExpiredTime) {
    mCachePolicy = pCachePolicy;
    mCacheExpiredTime = pCacheExpiredTime;
    init();
  }

  /**
   * The cache policy stays CACHE_POLICY_NONE; the flag only controls decryption of replies and
   * cache contents.
   */
  public KORequestWorker(boolean pIsResponseEncrypted) {
    this.isResponseEncrypted = pIsResponseEncrypted;
    init();
  }

  public KORequestWorker() {
    this(true);
  }

  @Override
  public String toString() {
    return mRequest != null ? String.format("req: %s, isRunning: %s", mRequest.getFullUrl(), isRequestRunning()) : super.toString();
  }

  /**
   * The builder is kept and a Gson is created from it for each parse, so fields of the KO wrapper
   * types in a result class are read by the registered deserializers.
   */
  private void init() {
    mGsonBuilder = new GsonBuilder();
    mGsonBuilder.registerTypeAdapter(KOInteger.class, new JsonIntegerDeserializer());
    mGsonBuilder.registerTypeAdapter(KOLong.class, new JsonLongDeserializer());
    mGsonBuilder.registerTypeAdapter(KOFloat.class, new JsonFloatDeserializer());
    mGsonBuilder.registerTypeAdapter(KODouble.class, new JsonDoubleDeserializer());
  }


  @Deprecated
  public void doRequest(Context pCtx, KORequest pReq,
                        Class<RESULT> pResponseClazz, KOResponseCallback<Response<RESULT>> pCallback) {
    doRequest(pCtx, pReq, pResponseClazz, REQ_METHOD_POST, pCallback);
  }

  public void doPostRequest(Context pCtx, KORequest pReq,
                            Class<RESULT> pResponseClazz, KOResponseCallback<Response<RESULT>> pCallback) {
    doRequest(pCtx, pReq, pResponseClazz, REQ_METHOD_POST, pCallback);
  }

  public void doGetRequest(Context pCtx, KORequest pReq,
                           Class<RESULT> pResponseClazz, KOResponseCallback<Response<RESULT>> pCallback) {
    doRequest(pCtx, pReq, pResponseClazz, REQ_METHOD_GET, pCallback);
  }

    /**
     * 延迟发送请求
     *
     * @param delayMillis 延迟时间
     */
  public void doRequestDelay(final Context pCtx, final KORequest pReq,
                             final Class<RESULT> pResponseClazz, final KOResponseCallback<Response<RESULT>> pCallback
                          , final long delayMillis) {
    // This public variant always sends a POST. The private one below also takes the method, which
    // the 400 retry passes through.
    doRequestDelay(pCtx, pReq, pResponseClazz, pCallback, delayMillis, REQ_METHOD_POST);
  }

  private void doRequestDelay(final Context pCtx, final KORequest pReq,
                              final Class<RESULT> pResponseClazz, final KOResponseCallback<Response<RESULT>> pCallback
                          , final long delayMillis, final int pMethod) {
    // On the main thread the send is posted to the main Looper after the delay. Elsewhere a new
    // thread sleeps and then calls doRequest itself, so the send runs on that thread; an interrupt
    // during the sleep skips the send and its callbacks.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
        @Override
        public void run() {
          doRequest(pCtx, pReq, pResponseClazz, pMethod, pCallback);
        }
      }, delayMillis);
    } else {
      new Thread() {
        @Override
        public void run() {
          try {
            sleep(delayMillis);
            doRequest(pCtx, pReq, pResponseClazz, pMethod, pCallback);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }.start();
    }
  }

  /**
   * A null request is ignored with no callback. Otherwise the per-request state is reset, the
   * worker is attached to an attachable Context, the cache is consulted according to the policy,
   * and the request is either ended here or handed to resolveViaNetwork.
   */
  public void doRequest(Context pCtx, KORequest pReq,
      Class<RESULT> pResponseClazz, int pMethod, KOResponseCallback<Response<RESULT>> pCallback) {
    if (pReq == null) {
      return;
    }
    this.mResponseCallback = pCallback;
    this.mResultClazz = pResponseClazz;
    this.isCancelled = false;
    this.isFinished = false;
    mRequest = pReq;
    mMethod = pMethod;
    // Cloned before the parameter generation below, for the 400 retry in onFailure.
    mOriginalRequest = pReq.clone();
    if (pReq.buildRequestParams2Json) {
      pReq.generateJson4Params();
    }
    LOG.dd("doRequest: %s", pReq);
    mContextRef = new WeakReference<>(pCtx);
    attachToActivity();

    // 先检查本地缓存
    Response<RESULT> json = null;
    if(mCachePolicy == NetRequestCacheManager.CACHE_POLICY_BY_TIME){
      // Sets the static expiry shared by every worker, so all expiry checks use the value from the
      // most recent BY_TIME worker.
      NetRequestCacheManager.configCacheExpireTime(mCacheExpiredTime);
    }
    // resolveViaCache already delivers a parsed cached result to the callback, before freshness is
    // checked below.
    if(mCachePolicy != NetRequestCacheManager.CACHE_POLICY_NONE && mCachePolicy != NetRequestCacheManager.CACHE_POLICY_FORCE_REFRESH){
      json = resolveViaCache(pReq);
    }

    // With no usable cache and no network, the request ends with NO_NETWORK. Policy NONE or
    // FORCE_REFRESH, no cached result, or an expired one goes to the network, so an expired entry
    // is delivered from the cache and then followed by the network reply. A fresh cached result
    // ends the request without a network call.
    if(json == null && !NetWorkManager.getInstance().hasNetwork()){
      if (pCallback != null) {
        pCallback.onRequestError(NO_NETWORK, "No network and nothing found in the cached.");
        pCallback.afterResponseEnd();
      }
      mResponseCallback = null;
      mResultClazz = null;
      isFinished = true;
      detachFromActivity();
    } else if(mCachePolicy == NetRequestCacheManager.CACHE_POLICY_NONE || mCachePolicy == NetRequestCacheManager.CACHE_POLICY_FORCE_REFRESH
            || json == null || NetRequestCacheManager.isCacheExpired(pReq, mCachePolicy)){
      // 不使用缓存、缓存不可读或已过期，从网络获取
      resolveViaNetwork(pCtx, pReq, pMethod);
    } else {
      // 缓存未过期，结束请求
      if (pCallback != null) {
        // The cached result was already delivered by resolveViaCache, so only the end notification
        // remains.
        pCallback.afterResponseEnd();
      }
      mResponseCallback = null;
      mResultClazz = null;
      isFinished = true;
      detachFromActivity();
    }
  }

  /**
   * Registers the worker only when the Context implements KORequestWorkerAttachable;
   * detachFromActivity undoes this.
   */
  private void attachToActivity() {
    if (mContextRef != null && mContextRef.get() != null && mContextRef.get() instanceof KORequestWorkerAttachable) {
      KORequestWorkerAttachable attachable = ((KORequestWorkerAttachable) mContextRef.get());
      if (attachable != null) {
        attachable.addRequestWorker2WatchList(this);
      }
    }
  }
  private void detachFromActivity() {
    if (mContextRef != null && mContextRef.get() != null && mContextRef.get() instanceof KORequestWorkerAttachable) {
      KORequestWorkerAttachable attachable = ((KORequestWorkerAttachable) mContextRef.get());
      if (attachable != null) {
        attachable.removeRequestWorkerFromWatchList(this);
      }
      // Clearing the reference means later code, such as the 400 retry check, sees no Context.
      mContextRef.clear();
    }
  }

  /**
   * Network availability is checked again here, since doRequest tests it only when no cached
   * result exists.
   */
  private void resolveViaNetwork(Context pCtx, final KORequest pReq, int pMethod){
    if(NetWorkManager.getInstance().hasNetwork()){
      String fullUrl = pReq.getFullUrl();
      LOG.i("method:" + pMethod + ";fullUrl:" + fullUrl + ";userAgent:" + KORequest.userAgent);
      // Any method other than REQ_METHOD_POST is sent as GET.
      if (pMethod == REQ_METHOD_POST) {
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                StringUtil.preUrl(fullUrl),
                mResponseHandler,
                mResponseHandler) {
          @Override
          protected Map<String, String> getParams() throws AuthFailureError {
            // Parameters go in the form body, and each one is logged.
            Map<String, String> params = pReq.getParams();
            for (String key : params.keySet()) {
              LOG.i(key + " " +params.get(key));
            }

            return params;
          }

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            // The returned map replaces the inherited headers with User-Agent alone, set to the
            // inherited User-Agent value followed by "/" and KORequest.userAgent.
            String agent = super.getHeaders().get("User-Agent");
            Map<String, String> pHeader = new HashMap<String, String>();
            pHeader.put("User-Agent", agent + "/" + KORequest.userAgent);
            return pHeader;
          }
        };
        // 每次请求都不用缓存来返回结果
        stringRequest.setShouldCache(false);
        // Tagging with the Context lets cancelRequest cancel this request, together with every
        // other request tagged with the same Context.
        stringRequest.setTag(pCtx);
        // 如果当前请求有设置重试次数或超时时间，则单独设置该请求的重试策略
        if (pReq.retryCount >= 0 || pReq.retryTimeoutMs >= 0) {
              // A negative field keeps the value copied from the request's existing policy.
              // Example: retryCount 2 and retryTimeoutMs -1 keep the existing timeout and set the
              // retry count to 2.
              KORetryPolicy retryPolicy = new KORetryPolicy(stringRequest.getRetryPolicy());
              if (pReq.retryCount >= 0) {
                retryPolicy.setCurrentRetryCount(pReq.retryCount);
              }
              if (pReq.retryTimeoutMs >= 0) {
                retryPolicy.setCurrentTimeout(pReq.retryTimeoutMs);
              }
              stringRequest.setRetryPolicy(retryPolicy);
        }
        // Enqueued on the queue obtained for this Context and user agent; the reply arrives
        // through mResponseHandler.
        VolleyUtil.getQueue(pCtx, KORequest.userAgent).add(stringRequest);
      } else {
        // For GET, the parameters are appended to the URL as a query string instead of being sent
        // as a body.
        StringRequest stringRequest = new StringRequest(
                KORequest.getUrlWithGETQueryString(fullUrl, pReq.getParams()),
                mResponseHandler,
                mResponseHandler) {
          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            String agent = super.getHeaders().get("User-Agent");
            Map<String, String> pHeader = new HashMap<String, String>();
            pHeader.put("User-Agent", agent + "/" + KORequest.userAgent);
            return pHeader;
          }
        };
        stringRequest.setTag(pCtx);
        // 每次请求都不用缓存来返回结果
        stringRequest.setShouldCache(false);
        // 如果当前请求有设置重试次数或超时时间，则单独设置该请求的重试策略
        if (pReq.retryCount >= 0 || pReq.retryTimeoutMs >= 0) {
              KORetryPolicy retryPolicy = new KORetryPolicy(stringRequest.getRetryPolicy());
              if (pReq.retryCount >= 0) {
                retryPolicy.setCurrentRetryCount(pReq.retryCount);
              }
              if (pReq.retryTimeoutMs >= 0) {
                retryPolicy.setCurrentTimeout(pReq.retryTimeoutMs);
              }
              stringRequest.setRetryPolicy(retryPolicy);
        }
        VolleyUtil.getQueue(pCtx, KORequest.userAgent).add(stringRequest);
      }
    } else {
      // Ends the request the same way as the other error paths, with NO_NETWORK.
      if (mResponseCallback != null) {
        mResponseCallback.onRequestError(NO_NETWORK, "No network connected.");
        mResponseCallback.afterResponseEnd();
        mResponseCallback = null;
      }
      isFinished = true;
      detachFromActivity();
    }
  }

  /**
   * Reads status, message, code and the data field from a JSON object, then converts data with
   * Gson into mResultClazz. Returns null for an empty string or invalid JSON. If only the Gson
   * conversion throws, the Response already built from the JSON fields is still returned.
   */
  protected Response<RESULT> buildResultData(final String pResult) {
    Response<RESULT> respData = null;
    // 解析json，数据在data对象中
    if (!TextUtils.isEmpty(pResult)) {
      try {
        final JSONObject jsonObject = new JSONObject(pResult);
        // optString yields "" when the field is absent, and the nested JSON text when the field
        // holds an object, which Gson then parses.
        final String data = jsonObject.optString(mRespJsonFieldNameData);
        // optInt yields 0 when the field is missing or not numeric, which counts as success.
        final int status = jsonObject.optInt(mRespJsonFieldNameResult);
        final String message = jsonObject.optString(mRespJsonFieldNameMsg);
        respData = new Response<RESULT>(status, message, data);
        respData.rawJson = pResult;
        respData.code = jsonObject.optInt(mRespJsonFieldNameCode);
        LOG.dd("Response Raw json:(%s)\r\n%s", mRequest.mRelativeUrl, pResult);
        // An empty data field skips conversion, so a reply such as {"status":0} still yields a
        // successful Response.
        if (!TextUtils.isEmpty(data) && mGsonBuilder != null) {
          final Gson gson = mGsonBuilder.create();
          respData.data = gson.fromJson(data, mResultClazz);
        }
      } catch (JSONException e) {
        LOG.dd("Response Raw json: %s", pResult);
        LOG.e("Invalid json format, failed to convert!", e);
        e.printStackTrace();
      } catch (Exception e) {
        LOG.e("Invalid json format, failed to convert!", e);
        e.printStackTrace();
      }
    }
    return respData;
  }

  /**
   * Nulls the callback so late replies reach nobody, and cancels every queued request tagged with
   * this Context, not only this worker's. onRequestCancelled is not called.
   */
  public void cancelRequest(Context pCtx) {
    isCancelled = true;
    mResponseCallback = null;
    VolleyUtil.getQueue(pCtx).cancelAll(pCtx);
  }

  /**
   * False before the first doRequest, after any ending path, and after cancelRequest.
   */
  public boolean isRequestRunning() {
    return !isCancelled && !isFinished;
  }

  /**
   * KOTextRequestWorker overrides this to skip URL decoding regardless of the flag.
   */
  public boolean needUrlDecodeResponse(){
    return isResponseNeedDecoded;
  }

  /**
   * Reads the cached text for the request, decrypts it when replies are encrypted, and parses it;
   * a parsed result is delivered at once, flagged fromLocalCache. Returns null when there is no
   * cache content or when decryption or parsing fails.
   */
  private Response<RESULT> resolveViaCache(KORequest pReq){
    String cacheContent;
    Response<RESULT> json = null;
    if(pReq != null){
      cacheContent = NetRequestCacheManager.getCache(pReq);
      if(isResponseEncrypted){
        try {
          cacheContent = EncryptUtils.decrypt(cacheContent);
        } catch (Exception e) {
          e.printStackTrace();
          LOG.e("Failed to decrypt from cache for "+pReq.getFullUrl(), e);
          cacheContent = null;
        }
      }

      if(!TextUtils.isEmpty(cacheContent)){
        json = buildResultData(cacheContent);
        if (mResponseCallback != null) {
          if (json != null) {
            json.fromLocalCache = true;
            if (json.status == 0) {
              mResponseCallback.onResponseSucceed(json);
            } else {
              mResponseCallback.onResponseFailure(json);
            }
          } else {
            mResponseCallback.onRequestError(PARSE_JSON_ERROR, "Invalid json format, failed to convert!");
          }
        }
        // Detaches once any cached content was read, whether or not doRequest goes on to the
        // network.
        detachFromActivity();
      }
    }
    return json;
  }

}
