/*
 * Swipe-menu list meant to sit inside a scroll container, measured tall enough to show all of its
 * rows at once.
 */
package com.garnetia.imsdk.ui.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在 ScrollView 里的侧滑菜单列表: 高度按全部行展开
 */
public class SwipeListView extends SwipeMenuListView {
    public SwipeListView(Context context) {
        super(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a very large size makes the list measure the full height of all
        // rows, and the shift keeps that size within the bits a MeasureSpec can hold.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
