/*
 * Ordered holder of one row's menu items; an item's index in this list is the index reported back
 * when it is clicked.
 */
package com.garnetia.imsdk.ui.widget.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
