/* Stand-in for the NRTC SDK's version check (the SDK is not served): compares with the running Android SDK level. */
package com.netease.nrtc.util;

import android.os.Build;

public final class VersionUtil {
    public static boolean isAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    public static boolean isSdkAtLeast(int sdkInt) {
        return isAtLeast(sdkInt);
    }
}
