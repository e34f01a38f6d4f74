/* Stand-in for the NRTC SDK's trace log (the SDK is not served): writes each line to android.util.Log. */
package com.netease.nrtc.trace;

import android.util.Log;

public final class OrcTrace {
    public static void a(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void errorWithId(String tag, long id, String msg) {
        Log.e(tag, "[" + id + "] " + msg);
    }
}
