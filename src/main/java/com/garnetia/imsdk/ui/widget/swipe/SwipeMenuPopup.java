/*
 * Detects a left swipe on a list row from the DOWN and UP events it is fed, then opens a popup of
 * that row's menu entries beside the row. A fresh menu is built through the creator on each open.
 * Clicking an entry closes the popup and reports the row, the menu and the entry's index. Only one
 * popup is open at a time, because show dismisses the previous one first.
 */
package com.garnetia.imsdk.ui.widget.swipe;

import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 列表行左滑(超过 40dp)时在该行右侧弹出侧滑菜单, 点菜单项回调行号和项序号
 */
public final class SwipeMenuPopup {
    public interface OnItemClick {
        void onItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Minimum horizontal travel in dp, converted with the screen density at check time.
     */
    static final int SWIPE_DP = 40;
    private final ListView list;
    private SwipeMenuCreator creator;
    private OnItemClick onItemClick;
    /**
     * -1 means no DOWN has been recorded since the last UP, so a stray UP is ignored; MOVE events
     * are never looked at.
     */
    private float downX = -1;
    private float downY;
    private PopupWindow popup;

    public SwipeMenuPopup(ListView list) {
        this.list = list;
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /** 左滑时返回该行行号并弹出菜单, 否则 -1 */
    public int onTouchEvent(MotionEvent ev) {
        int opened = -1;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downX >= 0 && creator != null) {
            float dx = downX - ev.getX();
            // The swipe must go left past the threshold and travel more sideways than vertically.
            // At density 3 the threshold is 120 px, so moving from x 600 to 450 with 30 px of
            // vertical drift passes, since 150 > 120 and 30 < 150.
            if (dx > SWIPE_DP * list.getResources().getDisplayMetrics().density && Math.abs(ev.getY() - downY) < dx) {
                // The row is taken from the press point, not the release point.
                int position = list.pointToPosition((int) downX, (int) downY);
                if (position != ListView.INVALID_POSITION) {
                    show(position);
                    opened = position;
                }
            }
            // Reset after every UP, whether or not a swipe was detected.
            downX = -1;
        }
        return opened;
    }

    private void show(final int position) {
        dismiss();
        final SwipeMenu menu = new SwipeMenu();
        creator.create(menu);
        LinearLayout layout = new LinearLayout(list.getContext());
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView view = new TextView(list.getContext());
            view.setText(item.getTitle());
            // A title color of 0 is treated as unset and drawn white.
            view.setTextColor(item.getTitleColor() == 0 ? Color.WHITE : item.getTitleColor());
            view.setTextSize(item.getTitleSize());
            view.setGravity(Gravity.CENTER);
            view.setBackground(item.getBackground());
            // Copied into a final local so each click listener reports its own entry index.
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onItemClick != null) {
                        onItemClick.onItemClick(position, menu, index);
                    }
                }
            });
            layout.addView(view, new LinearLayout.LayoutParams(item.getWidth() > 0 ? item.getWidth()
                    : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // getChildAt takes an on-screen index, so the first visible position is subtracted; a row
        // scrolled off screen gives null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Height matches the row, or 120 px when the row is not found. The popup is focusable, so
        // it takes touches while open.
        popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, row == null ? 120 : row.getHeight(), true);
        popup.setOutsideTouchable(true);
        if (row != null) {
            // A y offset of minus the row's height lifts the popup from below the row to level
            // with it; with no row found, nothing is shown.
            popup.showAsDropDown(row, row.getWidth(), -row.getHeight(), Gravity.END);
        }
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        // The field is cleared even when nothing is showing, so dismiss can be called any number
        // of times.
        popup = null;
    }
}
