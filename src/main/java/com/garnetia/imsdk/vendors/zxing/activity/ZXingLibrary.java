/*
 * Copies the display's density and pixel width and height into DisplayUtil's static fields. A null
 * context leaves them unchanged.
 */
package com.garnetia.imsdk.vendors.zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

import com.garnetia.imsdk.vendors.zxing.DisplayUtil;

/**
 * 扫码初始化: 记录屏幕尺寸供扫描框使用
 */
public class ZXingLibrary {
    public static void initDisplayOpinion(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        DisplayUtil.density = dm.density;
        DisplayUtil.screenWidthPx = dm.widthPixels;
        DisplayUtil.screenHeightPx = dm.heightPixels;
    }
}
