package com.drarodor.hrd.yzj.upload.activity;

import com.drarodor.hrd.yzj.WebBridge;

/**
 * 页面 JavaScript 调用的一个本地方法: data 为页面给的参数, 结果经 callback 回给页面
 */
public interface MessageHandler {
    void request(Object data, WebBridge.JsCallback callback);
}
