/*
 * Tracks whether the app has a started activity by counting start and stop lifecycle events on one
 * shared instance. init or get creates that instance and registers it with an application only
 * once. Only activities started after registration are counted, so isForeground reads false until
 * the first tracked start. If no application is available yet, registration stays pending and is
 * retried on the next init or get.
 */
package com.garnetia.imsdk.util.system;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.garnetia.imsdk.app.IMApplication;

/**
 * 应用前后台状态: 有已开始的界面即在前台
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {
    private static Foreground instance;
    private Application application;
    private boolean registered;
    /**
     * Number of started, not yet stopped activities. When going from A to B, B starts before A
     * stops, so the count stays above zero during the switch.
     */
    private int started;

    public static Foreground init(Application application) {
        if (instance == null) {
            instance = new Foreground();
        }
        instance.application = application;
        instance.register();
        return instance;
    }

    public static Foreground get() {
        if (instance == null) {
            instance = new Foreground();
        }
        instance.register();
        return instance;
    }

    /** 注册到应用上; 尚未接入系统的应用对象改用 IM 模块记下的应用 */
    private void register() {
        if (registered) {
            return;
        }
        Application target = application != null && application.getBaseContext() != null ? application
                : IMApplication.getContext() != null ? (Application) IMApplication.getContext().getApplicationContext() : null;
        if (target != null) {
            target.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    public boolean isForeground() {
        return started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero so that a stop of an activity started before registration cannot drive
        // the count negative.
        started = Math.max(0, started - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
