package com.garnetia.imsdk.ui.widget.swipe.load.interfaces;

import com.garnetia.imsdk.ui.widget.swipe.SwipeMenu;

public interface OnMenuItemClickListener {
    void onMenuItemClick(int position, SwipeMenu menu, int index);
}
