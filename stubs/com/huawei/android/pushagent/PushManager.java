/* Stand-in for a push service SDK (not served): no push server is reached; the call is noted in the log. */
package com.huawei.android.pushagent;

import android.content.Context;
import android.util.Log;

public class PushManager {
    public static void requestToken(Context context) {
        Log.i("PushManager", "requestToken: no push service in this build");
    }
}
