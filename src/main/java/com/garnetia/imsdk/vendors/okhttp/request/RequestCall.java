/*
 * Sends one built request through the shared client and routes the outcome to a Callback on the
 * main thread, through the OkHttpUtils handler.
 */
package com.garnetia.imsdk.vendors.okhttp.request;

import com.garnetia.imsdk.vendors.okhttp.OkHttpUtils;
import com.garnetia.imsdk.vendors.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** 一个已构造的请求: execute 异步发出, 结果回到主线程 */
public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        // Every callback from this class receives id 0.
        final int id = 0;
        OkHttpUtils utils = OkHttpUtils.getInstance();
        utils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                post(new Runnable() {
                    public void run() {
                        callback.onError(call, e, id);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // A call cancelled after its response arrived is still reported as an error.
                    if (call.isCanceled()) {
                        throw new IOException("Canceled");
                    }
                    if (!response.isSuccessful()) {
                        // Non-2xx status codes become errors, e.g. 404 gives the message "HTTP
                        // 404".
                        throw new IOException("HTTP " + response.code());
                    }
                    // Parsing runs here on the OkHttp worker thread, before the response is
                    // closed.
                    final T result = callback.parseNetworkResponse(response, id);
                    post(new Runnable() {
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        public void run() {
                            callback.onError(call, e, id);
                        }
                    });
                } finally {
                    // Closed in every case, after the parse step has read the body.
                    response.close();
                }
            }
        });
    }

    private static void post(Runnable r) {
        OkHttpUtils.getInstance().getDelivery().post(r);
    }
}
