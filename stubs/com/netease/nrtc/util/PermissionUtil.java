/* Stand-in for the NRTC SDK's permission check (the SDK is not served): asks the context for BLUETOOTH. */
package com.netease.nrtc.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtil {
    public static boolean hasBluetoothPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
    }
}
