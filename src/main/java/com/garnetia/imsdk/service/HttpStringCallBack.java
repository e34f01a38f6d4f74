/*
 * Adapts the OkHttp string callback to JSONObjectListener: errors are forwarded with their Call,
 * successful bodies are parsed with fastjson before being handed on, and the request id is
 * ignored.
 */
package com.garnetia.imsdk.service;

import com.alibaba.fastjson.JSON;
import com.garnetia.imsdk.vendors.okhttp.callback.StringCallback;

import okhttp3.Call;

public class HttpStringCallBack extends StringCallback {

    private JSONObjectListener mListener;

    public HttpStringCallBack(JSONObjectListener listener){
        this.mListener = listener;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        mListener.onError(call, e);
    }

    @Override
    public void onResponse(String response, int id) {
        mListener.onResponse(JSON.parseObject(response));
    }
}
