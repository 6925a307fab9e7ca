/*
 * Logs request errors, cancellations and failed responses, then passes each lifecycle event it
 * implements on to an optional wrapped callback, so one callback can decorate another. With no
 * wrapped callback, events stop after logging. Two static helpers turn network error codes and
 * server response codes into log messages without involving any callback.
 */
package com.calvilio.http;

import android.content.Context;

import cn.elreza.ko.log.Logger;
import cn.elreza.ko.net.KORequestWorker;
import cn.elreza.ko.net.KOResponseCallback;
import cn.elreza.ko.net.Response;

import org.android.util.common.LOG;

public abstract class SimpleRequestCallback<T> implements KOResponseCallback<Response<T>> {


        /**
         * Used for the instance-level logs; the static helpers log through LOG instead.
         */
        private Logger logger = Logger.getLogger(SimpleRequestCallback.class);

    /**
     * Null when built with the no-argument constructor, and every forwarding method checks it
     * first.
     */
    private SimpleRequestCallback<T> mWrappedCallback;

    /**
     * Chains callbacks: this instance logs and then hands each event to the wrapped one, which may
     * itself wrap another.
     */
    public SimpleRequestCallback(SimpleRequestCallback<T> pWrappedCallback) {
        this.mWrappedCallback = pWrappedCallback;
    }

    public SimpleRequestCallback() {
    }

    @Override
    public void onRequestError(int pErrorCode, String pErrMsg) {
        // Logging comes before forwarding, so in a chain of these callbacks each level logs the
        // same error once.
        logger.e("errorCode: " + pErrorCode + ", errorMessage: " + pErrMsg);
        if (mWrappedCallback != null) {
            mWrappedCallback.onRequestError(pErrorCode, pErrMsg);
        }
    }

    @Override
    public void onRequestCancelled() {
        logger.d("request is cancelled.");
        if (mWrappedCallback != null) {
            mWrappedCallback.onRequestCancelled();
        }
    }

    @Override
    public void beforeRequestStart() {
        if (mWrappedCallback != null) {
            mWrappedCallback.beforeRequestStart();
        }
    }

    @Override
    public void onResponseFailure(Response<T> pResult) {
        // pResult must not be null, because its message is read before anything else, even when no
        // callback is wrapped.
        logger.w("onResponseFailure:" + pResult.message);
        if (mWrappedCallback != null) {
            mWrappedCallback.onResponseFailure(pResult);
        }
    }

    @Override
    public void onLoading(long pCount, long pCurrent) {
        // Progress values are forwarded unchanged and nothing is logged.
        if (mWrappedCallback != null) {
            mWrappedCallback.onLoading(pCount, pCurrent);
        }
    }

    @Override
    public void afterResponseEnd() {
        if (mWrappedCallback != null) {
            mWrappedCallback.afterResponseEnd();
        }
    }


    /**
     * Handle error network request.
     */
    public static void handleRequestError(Context pContext, int pErrorCode, String pErrMsg) {
        // Only the log text depends on the code. URL_NOT_FOUND, HOST_ERROR and any code not listed
        // all log the same generic message.
        switch (pErrorCode) {
            case KORequestWorker.URL_NOT_FOUND:
            case KORequestWorker.HOST_ERROR:
                LOG.e("Network request failed!");
                break;
            case KORequestWorker.NO_NETWORK:
                LOG.e("Network Not Available");
                break;
            case KORequestWorker.REQ_TIME_OUT:
                LOG.e("Request network time out, try again later!");
                break;
            default: // Network Connect Exception
                LOG.e("Network request failed!");
        }
    }

    public static void handleResponseError(Context pContext, Response<?> pResult) {
        // pResult must not be null, since its code is read first. For example, code 1 with status
        // 0 logs nothing, code 1 with status 5 logs the busy message with errorcode=1, code 105
        // logs nothing, and code 110 logs the region message.
        switch (pResult.code) {
            case 105:
                // Silently ignored
                break;
            case 1:
                if (pResult.status != 0) {
                    LOG.e("Server is busy,access to server data failed!(errorcode=" + pResult.code + ")");
                }
                break;
            case 110:
                LOG.e("Your country or region is unavailable for requesting these information.");
                break;
            // Any other code, including 0, logs the generic failure text.
            default:
                LOG.e("Network request failed!");
        }
    }




}
