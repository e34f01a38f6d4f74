/*
 * Base for request callbacks: parsing runs off the main thread, then onResponse or onError runs on
 * it.
 */
package com.garnetia.imsdk.vendors.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    /** 在工作线程解析应答 */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
