package com.garnetia.imsdk.ui.widget.swipe.load.interfaces;

public interface OnSwipeListener {
    void onSwipeStart(int position);

    void onSwipeEnd(int position);
}
