/*
 * Success-or-failure callback used by the IM module's calls.
 */
package com.garnetia.imsdk;

/**
 * IM 模块的结果回调
 */
public interface MBIMListener<T> {
    void OnSuccess(T t);

    void OnFailed(int code, String msg);
}
