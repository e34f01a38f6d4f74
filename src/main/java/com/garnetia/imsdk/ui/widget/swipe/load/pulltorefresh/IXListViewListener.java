package com.garnetia.imsdk.ui.widget.swipe.load.pulltorefresh;

public interface IXListViewListener {
    void onRefresh();

    void onLoadMore();
}
