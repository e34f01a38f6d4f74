/*
 * Converts dp to pixels, reads the screen width, and finds the name of the process this code runs
 * in.
 */
package com.garnetia.imsdk.util.system;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class SystemUtil {
    public static int dp2px(int dp, Context context) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 当前进程名, 取不到时为包名
     */
    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans running processes for this pid. If the manager or list is unavailable or nothing
        // matches, falls back to the package name.
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
