/*
 * Singleton that registers an account by POSTing params to the Tencent register URL from
 * EnvConfigCache, keeping the request's timestamp tag so it can be cancelled.
 */
package com.garnetia.imsdk.service;

import com.garnetia.imsdk.config.EnvConfigCache;

import java.util.Map;

public class InputAccountHttpService extends AbstractHttpService {

    /**
     * A primitive long, so before any request it is 0 and cancelInputTXAccount passes a non-null
     * boxed 0 instead of being skipped.
     */
    private long inputTXAccountTag;

    private InputAccountHttpService(){
         //nothing
    }

    static class Holder{
        public static final InputAccountHttpService instance = new InputAccountHttpService();
    }

    public static InputAccountHttpService getInstance(){
        return Holder.instance;
    }

    public void cancelInputTXAccount(){
        this.cancelRequest(this.inputTXAccountTag);
    }

    public void inputTXAccount(Map<String, Object> params, JSONObjectListener listener){
        this.inputTXAccountTag = System.currentTimeMillis();
        post(EnvConfigCache.getInstance().getTecentRegisterUrl(), params, listener, this.inputTXAccountTag);
    }
}
