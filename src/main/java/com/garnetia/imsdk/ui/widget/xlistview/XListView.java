package com.garnetia.imsdk.ui.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的列表(见 PullGesture)
 */
public class XListView extends ListView {
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final PullGesture gesture = new PullGesture();
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loading;
    private View footer;

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void stopRefresh(boolean success) {
        refreshing = false;
    }

    public void stopLoadMore() {
        loading = false;
    }

    /** 去掉底部(不再加载更多) */
    public void removeFooterView() {
        pullLoadEnable = false;
        if (footer != null) {
            removeFooterView(footer);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int pull = gesture.onTouchEvent(ev, this);
        if (listener != null && pull == PullGesture.REFRESH && pullRefreshEnable && !refreshing) {
            refreshing = true;
            listener.onRefresh();
        } else if (listener != null && pull == PullGesture.LOAD_MORE && pullLoadEnable && !loading) {
            loading = true;
            listener.onLoadMore();
        }
        return super.onTouchEvent(ev);
    }
}
