/*
 * ViewPager for image browsing. If the parent's touch interception throws IllegalArgumentException
 * during multi-touch gestures such as pinching, the exception is swallowed and false is returned.
 */
package com.garnetia.imsdk.ui.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 翻看大图的 ViewPager: 图片缩放时多点触控不会让翻页出错
 */
public class HackyViewPager extends ViewPager {
    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
