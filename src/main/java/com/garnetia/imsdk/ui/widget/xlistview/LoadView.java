package com.garnetia.imsdk.ui.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 加载中提示
 */
public class LoadView extends ProgressBar {
    public LoadView(Context context) {
        super(context);
    }

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoad() {
        setVisibility(VISIBLE);
    }

    public void stopLoad() {
        setVisibility(GONE);
    }
}
