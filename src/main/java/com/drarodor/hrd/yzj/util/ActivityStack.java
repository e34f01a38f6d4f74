/*
 * Static shared state for the image-picking screens: a list of open activities that are closed
 * together, and a selection limit that starts at 9.
 */
package com.drarodor.hrd.yzj.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图界面栈和最多可选张数
 */
public class ActivityStack {
    public static final List<Activity> mActivities = new ArrayList<>();
    public static int mMaxNumber = 9;

    /** 关闭全部选图界面 */
    public static void finishActivities() {
        for (Activity activity : mActivities) {
            activity.finish();
        }
        mActivities.clear();
    }
}
