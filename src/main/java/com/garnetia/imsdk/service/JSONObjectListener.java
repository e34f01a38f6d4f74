/*
 * Callback that receives either the failed Call with its exception or the parsed JSON body.
 */
package com.garnetia.imsdk.service;

import com.alibaba.fastjson.JSONObject;

import okhttp3.Call;

public interface JSONObjectListener {
    void onError(Call call, Exception e);
    void onResponse(JSONObject jsonObject);
}
