package com.garnetia.imsdk.ui.widget.swipe.load;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.garnetia.imsdk.ui.widget.swipe.SwipeMenu;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenuCreator;
import com.garnetia.imsdk.ui.widget.swipe.SwipeMenuPopup;
import com.garnetia.imsdk.ui.widget.swipe.load.interfaces.OnMenuItemClickListener;
import com.garnetia.imsdk.ui.widget.swipe.load.interfaces.OnSwipeListener;
import com.garnetia.imsdk.ui.widget.swipe.load.pulltorefresh.IXListViewListener;
import com.garnetia.imsdk.ui.widget.xlistview.PullGesture;

/**
 * 可左滑出菜单, 并能下拉刷新、上拉加载的列表
 */
public class SwipeLoadListView extends ListView {
    private final SwipeMenuPopup menuPopup = new SwipeMenuPopup(this);
    private final PullGesture gesture = new PullGesture();
    private IXListViewListener listener;
    private OnSwipeListener swipeListener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;

    public SwipeLoadListView(Context context) {
        super(context);
    }

    public SwipeLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuPopup.setMenuCreator(creator);
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        menuPopup.setOnItemClick(new SwipeMenuPopup.OnItemClick() {
            @Override
            public void onItemClick(int position, SwipeMenu menu, int index) {
                listener.onMenuItemClick(position, menu, index);
            }
        });
    }

    public void setOnSwipeListener(OnSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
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

    public void stopRefresh() {
    }

    public void stopLoadMore() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int opened = menuPopup.onTouchEvent(ev);
        if (opened >= 0 && swipeListener != null) {
            swipeListener.onSwipeStart(opened);
            swipeListener.onSwipeEnd(opened);
        }
        int pull = gesture.onTouchEvent(ev, this);
        if (listener != null && pull == PullGesture.REFRESH && pullRefreshEnable) {
            listener.onRefresh();
        } else if (listener != null && pull == PullGesture.LOAD_MORE && pullLoadEnable) {
            listener.onLoadMore();
        }
        return super.onTouchEvent(ev);
    }
}
