/*
 * Stand-in for the modified Volley's Request (see AjaxCallBack): a URL, a method, form params and
 * headers, sent by RequestQueue.
 */
package com.android.volley;

import java.util.HashMap;
import java.util.Map;

public abstract class Request {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int mMethod;
    private final String mUrl;
    private Object mTag;
    private boolean mShouldCache = true;
    private volatile boolean mCanceled = false;
    private RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
    String mUserAgent = VolleyUtil.DEFAULT_USER_AGENT;

    protected Request(int method, String url) {
        mMethod = method;
        mUrl = url;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * The POST body's params, form-encoded in UTF-8; null for none.
     */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", mUserAgent);
        return headers;
    }

    /**
     * Only stored here, since this stub's RequestQueue never reads it and caches nothing, unlike
     * Volley, whose queue can serve a cacheable request from its cache.
     */
    public void setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    protected abstract void deliverStart();

    protected abstract void deliverResponse(String response);

    protected abstract void deliverError(Throwable error, int errorNo, String message);
}
