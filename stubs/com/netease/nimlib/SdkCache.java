/* Stand-in for the NetEase NIM SDK (not served): login answers through its callback, observers are kept and called. */
package com.netease.nimlib;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;

public final class SdkCache {
    private static Context context;
    private static SDKOptions config = new SDKOptions();
    private static LoginInfo loginInfo;

    public static void init(Context ctx, SDKOptions options) {
        context = ctx.getApplicationContext();
        config = options != null ? options : new SDKOptions();
    }

    public static Context getContext() {
        return context;
    }

    public static SDKOptions getConfig() {
        return config;
    }

    public static LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public static void setLoginInfo(LoginInfo info) {
        loginInfo = info;
    }
}
