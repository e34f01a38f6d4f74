/*
 * Reads and writes strings in a SharedPreferences file specific to the app key and keeps a
 * persistent random device id there.
 */
package com.netease.nimlib.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.nimlib.SdkCache;

import java.util.UUID;

public final class SdkPreferences {

    public static String getOrCreateDeviceId() {
        String deviceId = getValue("k_s_did");
        // An absent or empty value is replaced by a new random UUID and stored, so later calls
        // return the same id.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            putValue("k_s_did", deviceId);
        }

        return deviceId;
    }

    public static String getValue(String key) {
        return getPreferences().getString(key, (String)null);
    }

    public static void putValue(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored before this method returns.
        editor.commit();
    }

    private static SharedPreferences getPreferences() {
        Context context = SdkCache.getContext();
        // Mode 0 is MODE_PRIVATE. Because the file name includes the app key, each app key keeps
        // its own values, and SdkCache's context and config must already be set.
        return context.getSharedPreferences("NIMSDK_Config_" + SdkCache.getConfig().appKey, 0);
    }
}
