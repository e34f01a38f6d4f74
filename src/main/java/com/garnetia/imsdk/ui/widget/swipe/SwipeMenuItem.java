/*
 * Look of one swipe menu entry: title text, color and size, width and background. The popup
 * applies fallbacks when it draws an entry: a color of 0 becomes white, and a width of 0 or less
 * means wrap content.
 */
package com.garnetia.imsdk.ui.widget.swipe;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一项
 */
public class SwipeMenuItem {
    private final Context context;
    private String title;
    private int titleColor;
    /**
     * Passed to TextView.setTextSize, so the value is in scaled pixels.
     */
    private int titleSize = 16;
    /**
     * In pixels; the popup uses it as the entry's layout width.
     */
    private int width;
    private Drawable background;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /** 背景色(颜色资源) */
    public void setBackground(int colorRes) {
        // Resolves the color resource through this item's context and wraps it as a drawable,
        // replacing any background set before.
        this.background = new ColorDrawable(context.getResources().getColor(colorRes));
    }
}
