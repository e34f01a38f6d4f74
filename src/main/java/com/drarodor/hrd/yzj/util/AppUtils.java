/*
 * finishAffinity closes this activity and every activity below it in the task that shares its
 * affinity.
 */
package com.drarodor.hrd.yzj.util;

import android.app.Activity;

public class AppUtils {
    /** 退出应用: 关闭本任务的全部界面 */
    public static void exitApp(Activity activity) {
        activity.finishAffinity();
    }
}
