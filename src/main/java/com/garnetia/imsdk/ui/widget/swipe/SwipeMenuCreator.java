/*
 * Fills a freshly made, empty menu each time a row's menu is opened.
 */
package com.garnetia.imsdk.ui.widget.swipe;

/**
 * 为每一行建侧滑菜单
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
