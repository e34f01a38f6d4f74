/* Stand-in for the NetEase NIM SDK (not served): login answers through its callback, observers are kept and called. */
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
