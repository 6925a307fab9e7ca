/*
 * Stand-in for the modified Volley's VolleyUtil (see AjaxCallBack): the app's one request queue.
 */
package com.android.volley;

import android.content.Context;

public class VolleyUtil {
    static final String DEFAULT_USER_AGENT = "volley/0";

    private static RequestQueue sQueue;

    public static synchronized RequestQueue getQueue(Context context) {
        if (sQueue == null) {
            sQueue = new RequestQueue(DEFAULT_USER_AGENT);
        }
        return sQueue;
    }

    /**
     * The queue's requests send the given User-Agent as their default.
     */
    public static synchronized RequestQueue getQueue(Context context, String userAgent) {
        RequestQueue queue = getQueue(context);
        if (userAgent != null) {
            queue.setUserAgent(userAgent);
        }
        return queue;
    }
}
