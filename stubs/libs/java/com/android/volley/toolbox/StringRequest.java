/*
 * Stand-in for the modified Volley's StringRequest (see com.android.volley.AjaxCallBack): the
 * response body as text goes to the listener, a failure to the error listener.
 */
package com.android.volley.toolbox;

import com.android.volley.AjaxCallBack;
import com.android.volley.Request;

public class StringRequest extends Request {
    private final AjaxCallBack mListener;
    private final AjaxCallBack mErrorListener;

    public StringRequest(int method, String url, AjaxCallBack listener, AjaxCallBack errorListener) {
        super(method, url);
        mListener = listener;
        mErrorListener = errorListener;
    }

    public StringRequest(String url, AjaxCallBack listener, AjaxCallBack errorListener) {
        this(Request.Method.GET, url, listener, errorListener);
    }

    @Override
    protected void deliverStart() {
        mListener.onStart();
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onSuccess(response);
    }

    @Override
    protected void deliverError(Throwable error, int errorNo, String message) {
        mErrorListener.onFailure(error, errorNo, message);
    }
}
