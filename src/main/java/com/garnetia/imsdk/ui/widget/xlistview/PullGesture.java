package com.garnetia.imsdk.ui.widget.xlistview;

import android.view.MotionEvent;
import android.widget.AbsListView;

/**
 * 列表的下拉和上拉: 在顶部下拉(或在底部上拉)超过 60dp 后松手
 */
public final class PullGesture {
    public static final int NONE = 0;
    public static final int REFRESH = 1;
    public static final int LOAD_MORE = 2;
    static final int PULL_DP = 60;
    private float downY = -1;

    /** 松手时给出下拉刷新、上拉加载或无 */
    public int onTouchEvent(MotionEvent ev, AbsListView list) {
        int result = NONE;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downY >= 0) {
                    float dy = ev.getY() - downY;
                    float pull = PULL_DP * list.getResources().getDisplayMetrics().density;
                    if (dy > pull && list.getFirstVisiblePosition() == 0) {
                        result = REFRESH;
                    } else if (-dy > pull && list.getLastVisiblePosition() >= list.getCount() - 1) {
                        result = LOAD_MORE;
                    }
                }
                downY = -1;
                break;
            default:
                break;
        }
        return result;
    }
}
