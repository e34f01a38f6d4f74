/* Stand-in for the crash report service (not served): nothing is sent; it only notes that it was started. */
package com.tencent.bugly.imsdk.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("CrashReport", "crash reports stay on the device (" + appId + ")");
    }
}
