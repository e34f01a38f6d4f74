/*
 * Stores and reads string values in a private preferences file named by the caller. apply writes
 * in the background, and a later read in the same process already sees the new value.
 */
package com.garnetia.imsdk.util.storage;

import android.content.Context;

public class SharedPreferencesUtil {
    public static void savePreference(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Returns defValue when the file has no entry for key.
     */
    public static String getPreference(Context context, String fileName, String key, String defValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
