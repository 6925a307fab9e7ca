/*
 * Stand-in for the modified Volley's RetryPolicy (see AjaxCallBack): a request's timeout and how
 * many times a timed-out request is sent again.
 */
package com.android.volley;

public interface RetryPolicy {
    int getCurrentTimeout();

    int getCurrentRetryCount();
}
