/*
 * Single-method callback delivering one value of type T.
 */
package com.garnetia.imsdk.vendors.okhttp.callback;

/** 异步取得某行的数据后回调 */
public interface ViewHolderCallback<T> {
    void returnData(T t);
}
