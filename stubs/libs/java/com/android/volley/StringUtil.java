/*
 * Stand-in for the modified Volley's StringUtil (see AjaxCallBack).
 */
package com.android.volley;

public class StringUtil {
    /**
     * The URL trimmed, with spaces escaped so that it can be sent.
     */
    public static String preUrl(String url) {
        return url == null ? null : url.trim().replace(" ", "%20");
    }
}
