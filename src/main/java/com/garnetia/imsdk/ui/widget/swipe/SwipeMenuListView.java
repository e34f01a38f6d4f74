/*
 * List view that hands every touch to a SwipeMenuPopup before its usual handling, so a left swipe
 * on a row opens that row's menu. setMenuCreator and setOnMenuItemClickListener pass straight
 * through to the popup, and the field is protected so subclasses share it.
 */
package com.garnetia.imsdk.ui.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 行可左滑出菜单的列表(见 SwipeMenuPopup)
 */
public class SwipeMenuListView extends ListView {
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    protected final SwipeMenuPopup menuPopup = new SwipeMenuPopup(this);

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuPopup.setMenuCreator(creator);
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        menuPopup.setOnItemClick(new SwipeMenuPopup.OnItemClick() {
            @Override
            public void onItemClick(int position, SwipeMenu menu, int index) {
                // The boolean this listener returns is not used.
                listener.onMenuItemClick(position, menu, index);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The popup sees the event first without consuming it, so scrolling and item clicks still
        // work; the row number it returns is ignored.
        menuPopup.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}
