/*
 * Colors an activity's status bar on API 21 and later. setStatusBarTintEnabled(true) must run
 * first, because it adds the flag that lets the bar draw a background and setStatusBarTintResource
 * ignores calls while tinting is off.
 */
package com.garnetia.imsdk.util.system;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 状态栏着色
 */
public class StatusBarUtil {
    private final Activity activity;
    private boolean tintEnabled;

    public StatusBarUtil(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        this.tintEnabled = enabled;
        if (enabled && Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public void setStatusBarTintResource(int colorRes) {
        if (tintEnabled && Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }
}
