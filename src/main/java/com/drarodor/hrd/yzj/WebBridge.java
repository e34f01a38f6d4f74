/*
 * Connects a WebView's JavaScript to native handlers through JSON messages that flow in both
 * directions. When a page finishes loading, onPageFinished injects BRIDGE_JS, which defines
 * window.WebViewJavascriptBridge and posts messages to the NativeBridge interface exposed in the
 * constructor. send receives those messages on the JavaScript thread and posts them to the main
 * thread. There, handleMessage either completes a pending native callback by responseId, or runs a
 * registered handler (or the default one) and sends its result back. callHandler works the other
 * way: it keeps the callback under a fresh id until the page replies.
 */
package com.drarodor.hrd.yzj;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarodor.hrd.yzj.upload.activity.MessageHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页与本地的桥: 页面用 WebViewJavascriptBridge.callHandler(名称, 参数, 回调) 调本地注册的方法,
 * 本地用 callHandler 调页面注册的方法. 消息是 JSON: {handlerName, data, callbackId} 或 {responseId, responseData}
 */
public class WebBridge extends WebViewClient {
    /**
     * Receives the other side's responseData; the value is null when the reply carried no
     * responseData.
     */
    public interface JsCallback {
        void callback(Object data);
    }

    static final String TAG = "WebBridge";
    /** 页面加载完后注入的脚本: 页面一侧的桥 */
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},handlers={},seq=0;"
            + "function send(m){window.NativeBridge.send(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(n,d,cb){var m={handlerName:n,data:d};if(cb){m.callbackId='js_'+(++seq);cbs[m.callbackId]=cb;}send(m);},"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "_handleMessageFromNative:function(m){if(m.responseId){var c=cbs[m.responseId];delete cbs[m.responseId];if(c)c(m.responseData);return;}"
            + "var h=handlers[m.handlerName];if(h)h(m.data,function(r){if(m.callbackId)send({responseId:m.callbackId,responseData:r});});}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";
    private final WebView webView;
    private final MessageHandler defaultHandler;
    private final Map<String, MessageHandler> handlers = new HashMap<>();
    /**
     * Native callbacks waiting for the page's reply, keyed by the callbackId that was sent; each
     * one is removed when its reply arrives.
     */
    private final Map<String, JsCallback> callbacks = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean logging;
    /**
     * Counter behind native callback ids, which gives native_1, native_2 and so on.
     */
    private long seq;

    public WebBridge(WebView webView, MessageHandler defaultHandler) {
        this.webView = webView;
        this.defaultHandler = defaultHandler;
        webView.getSettings().setJavaScriptEnabled(true);
        // The page reaches send through this name, because BRIDGE_JS calls
        // window.NativeBridge.send.
        webView.addJavascriptInterface(this, "NativeBridge");
    }

    public void enableLogging() {
        logging = true;
    }

    public void registerHandler(String name, MessageHandler handler) {
        handlers.put(name, handler);
    }

    /** 调页面注册的方法 name, 结果回到 callback */
    public void callHandler(String name, JSONObject data, JsCallback callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", name);
            message.put("data", data);
            // Without a callback no callbackId is sent, so the page's handler has nothing to reply
            // to.
            if (callback != null) {
                String id = "native_" + (++seq);
                callbacks.put(id, callback);
                message.put("callbackId", id);
            }
        } catch (JSONException e) {
            return;
        }
        // The message reaches the page only after onPageFinished has injected BRIDGE_JS, since the
        // call goes to WebViewJavascriptBridge directly.
        dispatchToPage(message);
    }

    /** 页面发来的消息(在 JavaScript 线程), 交给主线程处理 */
    @JavascriptInterface
    public void send(final String json) {
        // JavascriptInterface methods run on a WebView background thread; posting makes
        // handleMessage and the handlers it calls run on the main thread.
        main.post(new Runnable() {
            @Override
            public void run() {
                handleMessage(json);
            }
        });
    }

    void handleMessage(String json) {
        if (logging) {
            Log.d(TAG, "from page: " + json);
        }
        try {
            JSONObject message = new JSONObject(json);
            // This is a reply to a callHandler call. The callback is taken out of the map so it
            // fires at most once, and a reply with an unknown id is dropped.
            if (message.has("responseId")) {
                JsCallback callback = callbacks.remove(message.getString("responseId"));
                if (callback != null) {
                    callback.callback(message.opt("responseData"));
                }
                return;
            }
            // callbackId is null when the page passed no callback; in that case the handler's
            // result is discarded.
            final String callbackId = message.optString("callbackId", null);
            // A missing handlerName reads as "", and like any unregistered name it falls through
            // to defaultHandler.
            MessageHandler handler = handlers.get(message.optString("handlerName"));
            (handler != null ? handler : defaultHandler).request(message.opt("data"), new JsCallback() {
                @Override
                public void callback(Object data) {
                    if (callbackId == null) {
                        return;
                    }
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                    } catch (JSONException e) {
                        return;
                    }
                    dispatchToPage(response);
                }
            });
        } catch (JSONException e) {
            // Messages that are not valid JSON objects are logged and dropped, and the page gets
            // no reply.
            Log.e(TAG, "bad message: " + json);
        }
    }

    private void dispatchToPage(JSONObject message) {
        if (logging) {
            Log.d(TAG, "to page: " + message);
        }
        // The JSONObject's text is a valid JavaScript object literal, so it is passed straight in
        // as the argument.
        webView.loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative(" + message + ");");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The script is injected after every page load. It returns early if the bridge already
        // exists; otherwise it fires WebViewJavascriptBridgeReady so the page can start calling.
        view.loadUrl("javascript:" + BRIDGE_JS);
    }
}
