/* Stand-in for the NetEase NIM SDK (not served): login answers through its callback, observers are kept and called. */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.SdkCache;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    private static final AuthService auth = new AuthService() {
        public InvocationFuture<LoginInfo> login(final LoginInfo info) {
            return new InvocationFuture<LoginInfo>() {
                public void setCallback(RequestCallback<LoginInfo> callback) {
                    // The NIM SDK checks the token with its server; this stub takes any non-empty
                    // pair at once.
                    if (info.getAccount() == null || info.getAccount().isEmpty()
                            || info.getToken() == null || info.getToken().isEmpty()) {
                        callback.onFailed(302);
                    } else {
                        SdkCache.setLoginInfo(info);
                        callback.onSuccess(info);
                    }
                }
            };
        }

        public void logout() {
            SdkCache.setLoginInfo(null);
        }
    };

    public static void init(Context context, LoginInfo info, SDKOptions options) {
        SdkCache.init(context, options);
        SdkCache.setLoginInfo(info);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == AuthService.class) {
            return (T) auth;
        }
        // The SDK serves other services too.
        throw new IllegalArgumentException("no such service in the stand-in: " + type.getName());
    }
}
