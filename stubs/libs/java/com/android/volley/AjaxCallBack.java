/*
 * Stand-in for the modified Volley's AjaxCallBack, which the app's network library was written
 * against and which no registry serves. The callbacks of one request, run on the main looper.
 */
package com.android.volley;

public abstract class AjaxCallBack {
    public void onStart() {
    }

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error, int errorNo, String message) {
    }
}
