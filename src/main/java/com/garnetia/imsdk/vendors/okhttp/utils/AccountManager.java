/*
 * Converts between plain and prefixed account ids, reading the prefix for the current environment
 * type on every call.
 */
package com.garnetia.imsdk.vendors.okhttp.utils;

import com.garnetia.imsdk.config.EnvConfigCache;

/**
 * 和仁账号与腾讯云账号互转: 腾讯云账号 = 当前环境前缀 + 和仁账号
 */
public class AccountManager {
    public static String getPrefix() {
        return EnvConfigCache.getInstance().getPrefix(EnvConfigCache.getInstance().getType());
    }

    public static String HerenToTecentAccount(String herenId) {
        if (herenId == null) {
            return null;
        }
        // Adds the prefix at most once: with prefix "t_", "42" becomes "t_42" and "t_42" stays as
        // it is.
        return herenId.startsWith(getPrefix()) ? herenId : getPrefix() + herenId;
    }

    public static String TencentToHerenAccount(String tencentId) {
        if (tencentId == null) {
            return null;
        }
        String prefix = getPrefix();
        // Removes the prefix if present; otherwise the id is returned unchanged.
        return tencentId.startsWith(prefix) ? tencentId.substring(prefix.length()) : tencentId;
    }
}
