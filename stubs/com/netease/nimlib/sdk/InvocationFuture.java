/* Stand-in for the NetEase NIM SDK (not served): login answers through its callback, observers are kept and called. */
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
