/*
 * One-second throttle shared by all callers. A rejected click does not move the timer, so clicks
 * at 0, 600 and 1000 ms give true, false, true.
 */
package com.garnetia.imsdk.util.system;

public class PreventDoubleClickUtil {
    private static final long MIN_INTERVAL = 1000;
    private static long lastClickTime;

    /**
     * 距上次点击超过1秒才算有效点击
     */
    public static synchronized boolean noDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
