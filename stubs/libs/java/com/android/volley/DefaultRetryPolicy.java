/*
 * Stand-in for the modified Volley's DefaultRetryPolicy (see AjaxCallBack), whose fields are
 * protected so that a subclass may set them.
 */
package com.android.volley;

public class DefaultRetryPolicy implements RetryPolicy {
    public static final int DEFAULT_TIMEOUT_MS = 2500;
    public static final int DEFAULT_MAX_RETRIES = 1;

    protected int mCurrentTimeoutMs = DEFAULT_TIMEOUT_MS;
    protected int mCurrentRetryCount = DEFAULT_MAX_RETRIES;

    public DefaultRetryPolicy() {
    }

    @Override
    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }
}
