/*
 * Converts between dp and px with rounding, and keeps screen metrics that
 * ZXingLibrary.initDisplayOpinion fills in; they stay 0 until that runs.
 */
package com.garnetia.imsdk.vendors.zxing;

import android.content.Context;

public class DisplayUtil {
    public static int screenWidthPx;
    public static int screenHeightPx;
    public static float density;

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
