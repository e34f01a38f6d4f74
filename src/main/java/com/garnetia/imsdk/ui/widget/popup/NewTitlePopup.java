/*
 * A PopupWindow with three fixed rows, each with an icon and a label, separated by two dividers.
 * The constructor makes it focusable and dismissible by an outside touch, sizes it from its
 * arguments (wrap_content by default) and records the screen size. show measures the anchor's
 * screen bounds and places the window near the right edge, level with the anchor's bottom.
 * setItemCount, setItemImage and setItemName change the rows, and setItemOnClickListener stores
 * the callback.
 */
package com.garnetia.imsdk.ui.widget.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnetia.imsdk.util.ui.ScreenUtil;

public class NewTitlePopup extends PopupWindow {

    /**
     * Gap subtracted from the screen width when show computes the window's x position.
     */
    protected final int LIST_PADDING = 10;

    /**
     * Holds the anchor's on-screen bounds; show reads only its bottom edge.
     */
    private Rect mRect = new Rect();

    /**
     * Reused buffer that getLocationOnScreen fills with the anchor's x and y.
     */
    private final int[] mLocation = new int[2];

    private int mScreenWidth, mScreenHeight;

    /**
     * When set, show calls populateActions first, and that call clears the flag.
     */
    private boolean mIsDirty;

    private int popupGravity = Gravity.NO_GRAVITY;

    private OnItemOnClickListener mItemOnClickListener;


    // 3个item
    private TextView tv_dialog_item1;
    private TextView tv_dialog_item2;
    private TextView tv_dialog_item3;
    // 分割线
    private View v_dialog_1;
    private View v_dialog_2;
    // 3个item
    private LinearLayout ll_dialog_item1;
    private LinearLayout ll_dialog_item2;
    private LinearLayout ll_dialog_item3;
    // 3个图标
    private ImageView iv_dialog_item1;
    private ImageView iv_dialog_item2;
    private ImageView iv_dialog_item3;

    private Context mContext;


    /**
     * One callback per fixed row, matching the three rows in order.
     */
    public interface OnItemOnClickListener {
        public void onItem1Click();

        public void onItem2Click();

        public void onItem3Click();
    }

    public NewTitlePopup(Context context) {
        this(context, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public NewTitlePopup(Context context, int width, int height) {
        this.mContext = context;

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        // get screen size
        mScreenWidth = ScreenUtil.getScreenWidth(mContext);
        mScreenHeight = ScreenUtil.getScreenHeight(mContext);

        // set width/height
        setWidth(width);
        setHeight(height);

        // set background
        setBackgroundDrawable(new BitmapDrawable());

        initUI();
    }

    /**
     * showing pop view. default is showed on the bottom of anchor view.
     *
     * @param anchor
     */
    public void show(View anchor) {
        anchor.getLocationOnScreen(mLocation);

        mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(), mLocation[1]
                + anchor.getHeight());

        if (mIsDirty) {
            populateActions();
        }

        // With NO_GRAVITY, x is the window's left edge: on a 1080-wide screen with width 300 it is
        // 1080 - 10 - 150 = 920, and y is the anchor's bottom edge.
        showAtLocation(anchor, popupGravity, mScreenWidth - LIST_PADDING
                - (getWidth() / 2), mRect.bottom);
    }

    private void initUI() {
    }

    private void populateActions() {
        mIsDirty = false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the context reference; the cached screen size stays.
        mContext = null;
    }

    /**
     * 3个layout隐藏和显示--->
     *
     * @param count
     */
    public void setItemCount(int count) {
        // 3 keeps every row; 2 hides the second row and first divider; 1 hides rows two and three
        // and both dividers; any other value changes nothing. Nothing here makes a row visible
        // again, so a lower count followed by a higher one leaves the rows hidden.
        switch (count) {
            case 3:
                break;
            case 2:
                ll_dialog_item2.setVisibility(View.GONE);
                v_dialog_1.setVisibility(View.GONE);
                break;
            case 1:
                ll_dialog_item2.setVisibility(View.GONE);
                ll_dialog_item3.setVisibility(View.GONE);
                v_dialog_2.setVisibility(View.GONE);
                v_dialog_1.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 图标设置
     *
     * @param item1
     * @param item2
     * @param item3
     */
    public void setItemImage(int item1, int item2, int item3) {
        // Each argument is a drawable resource id, applied in row order.
        iv_dialog_item1.setImageResource(item1);
        iv_dialog_item2.setImageResource(item2);
        iv_dialog_item3.setImageResource(item3);
    }

    /**
     * 名字设置
     *
     * @param item1
     * @param item2
     * @param item3
     */
    public void setItemName(String item1, String item2, String item3) {
        tv_dialog_item1.setText(item1);
        tv_dialog_item2.setText(item2);
        tv_dialog_item3.setText(item3);
    }

    /**
     * setting click listener for action item.
     *
     * @param listener
     */
    public void setItemOnClickListener(OnItemOnClickListener listener) {
        this.mItemOnClickListener = listener;
    }

    /**
     * Only delegates to PopupWindow; the constructor's call to it passes through here.
     */
    @Override
    public void setOutsideTouchable(boolean touchable) {
        super.setOutsideTouchable(touchable);
    }
}
