/*
 * Single-method callback receiving one result of type T.
 */
package com.garnetia.imsdk.vendors.okhttp.callback;

/** 缓存或服务取到资料后回调 */
public interface IMGetProfileCacheCallback<T> {
    void OnReturn(T t);
}
