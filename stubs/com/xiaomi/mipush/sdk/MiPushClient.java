/* Stand-in for a push service SDK (not served): no push server is reached; the call is noted in the log. */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        Log.i("MiPushClient", "registerPush " + appId + ": no push service in this build");
    }
}
