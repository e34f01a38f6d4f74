/*
 * Holds one shared OkHttpClient and a main-thread Handler that RequestCall uses to run callbacks.
 * get and postString start builders whose build returns a RequestCall, and cancelTag stops
 * requests by their tag.
 */
package com.garnetia.imsdk.vendors.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.garnetia.imsdk.vendors.okhttp.builder.GetBuilder;
import com.garnetia.imsdk.vendors.okhttp.builder.PostStringBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * HTTP 请求入口: 构造 GET 或 POST 请求, 回调在主线程执行
 */
public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    private final OkHttpClient client;
    /**
     * Bound to the main looper so posted callbacks can touch views.
     */
    private final Handler delivery = new Handler(Looper.getMainLooper());

    private OkHttpUtils() {
        // Waits up to 15 s to connect and 30 s between reads.
        client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    }

    public static OkHttpUtils getInstance() {
        // Double-checked locking: volatile makes the fully built instance visible to other
        // threads.
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public Handler getDelivery() {
        return delivery;
    }

    /** 取消带该标签的请求(排队中和进行中的) */
    public void cancelTag(Object tag) {
        // Checks both waiting and in-flight calls. tag must be non-null because equals is called
        // on it.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
