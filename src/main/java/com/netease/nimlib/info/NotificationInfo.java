/*
 * Holds notification data (title, text, text array, flag and extras) and exposes it through the
 * NotificationInfoBase.Info getters. Its static initializer picks a CompatHelper for the running
 * Android version and creates the shared DEFAULT factory.
 */
package com.netease.nimlib.info;

import android.os.Build;
import android.os.Bundle;

public final class NotificationInfo extends NotificationInfoBase.Info {
    private static CompatHelper helper;
    /**
     * Assigned once, to a DefaultInfoFactory, in the static block below.
     */
    public static final NotificationInfoBase.Info.Factory DEFAULT;
    private String title;
    private CharSequence text;
    private CharSequence[] textArray;
    private boolean flag;
    private Bundle extras;

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final CharSequence getText() {
        return text;
    }

    @Override
    public final CharSequence[] getTextArray() {
        return textArray;
    }

    @Override
    public final boolean isFlag() {
        return flag;
    }

    @Override
    public final Bundle getExtras() {
        return extras;
    }

    static {
        // Versions are checked from newest down: API 20 or higher gets CompatHelperApi20, API 16
        // to 19 gets CompatHelperApi16, and anything older gets CompatHelperBase.
        if (Build.VERSION.SDK_INT >= 20) {
            helper = new CompatHelperApi20();
        } else if (Build.VERSION.SDK_INT >= 16) {
            helper = new CompatHelperApi16();
        } else {
            helper = new CompatHelperBase();
        }

        DEFAULT = new DefaultInfoFactory();
    }

    interface CompatHelper {
    }

    static final class CompatHelperBase implements CompatHelper {
    }

    static final class CompatHelperApi16 implements CompatHelper {
    }

    static final class CompatHelperApi20 implements CompatHelper {
    }

}
