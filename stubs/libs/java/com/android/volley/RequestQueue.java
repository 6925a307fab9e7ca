/*
 * Stand-in for the modified Volley's RequestQueue (see AjaxCallBack). It sends each request over
 * HttpURLConnection on a worker thread, with the request's timeout and retry count (a timed-out
 * request is sent again), and delivers the result on the main looper: the body for a 2xx answer,
 * an HttpResponseException for an HTTP error, the I/O exception itself otherwise. A cancelled
 * request delivers nothing.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.client.HttpResponseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Set<Request> mCurrentRequests = ConcurrentHashMap.newKeySet();
    private volatile String mUserAgent;

    RequestQueue(String userAgent) {
        mUserAgent = userAgent;
    }

    void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    public Request add(final Request request) {
        request.mUserAgent = mUserAgent;
        mCurrentRequests.add(request);
        deliver(request, new Runnable() {
            @Override
            public void run() {
                request.deliverStart();
            }
        });
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    public void cancelAll(Object tag) {
        for (Request request : mCurrentRequests) {
            if (request.getTag() == tag) {
                request.cancel();
            }
        }
    }

    private void perform(final Request request) {
        // Each retry here reuses the same timeout, whereas Volley's DefaultRetryPolicy enlarges
        // the timeout by its backoff multiplier before every retry.
        int retriesLeft = request.getRetryPolicy().getCurrentRetryCount();
        try {
            while (true) {
                try {
                    final String body = send(request);
                    deliver(request, new Runnable() {
                        @Override
                        public void run() {
                            request.deliverResponse(body);
                        }
                    });
                    return;
                } catch (SocketTimeoutException e) {
                    if (retriesLeft-- > 0 && !request.isCanceled()) {
                        continue;
                    }
                    fail(request, e, 0);
                    return;
                } catch (HttpResponseException e) {
                    // An HTTP error is never retried here, whereas Volley's BasicNetwork also
                    // retries a 401 or 403 answer under the retry policy.
                    fail(request, e, e.getStatusCode());
                    return;
                } catch (Exception e) {
                    fail(request, e, 0);
                    return;
                }
            }
        } finally {
            mCurrentRequests.remove(request);
        }
    }

    private void fail(final Request request, final Throwable error, final int errorNo) {
        deliver(request, new Runnable() {
            @Override
            public void run() {
                request.deliverError(error, errorNo, error.getMessage());
            }
        });
    }

    private void deliver(final Request request, final Runnable delivery) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    delivery.run();
                }
            }
        });
    }

    private String send(Request request) throws Exception {
        int timeout = request.getRetryPolicy().getCurrentTimeout();
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(false);
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.getMethod() == Request.Method.POST) {
                // A POST with no params still writes an empty form body with this Content-Type,
                // whereas Volley's HurlStack sends no body when getBody() gives null.
                byte[] body = encode(request.getParams()).getBytes(StandardCharsets.UTF_8);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new HttpResponseException(status, connection.getResponseMessage());
            }
            try (InputStream in = connection.getInputStream()) {
                return read(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        // The body is always decoded as UTF-8, whereas Volley's StringRequest takes the charset
        // from the response's Content-Type header and falls back to ISO-8859-1.
        return out.toString("UTF-8");
    }
}
