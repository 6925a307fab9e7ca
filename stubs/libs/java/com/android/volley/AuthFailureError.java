/*
 * Stand-in for the modified Volley's AuthFailureError (see AjaxCallBack).
 */
package com.android.volley;

public class AuthFailureError extends Exception {
    public AuthFailureError(String message) {
        super(message);
    }
}
