/*
 * Extends ChatHistoryPresenter with soft-keyboard tracking for the activity it is given. The
 * three-argument constructor records the screen height and then registers a global layout listener
 * on the window's decor view. On each layout pass the listener compares the visible frame with
 * that height and, when the keyboard's shown state flips, notifies every registered
 * OnSoftKeyboardStateChangedListener. The two-argument constructor sets none of this up.
 * removeOnGlobalLayoutListener detaches the listener; until then the decor view keeps calling it
 * on every layout.
 */
package com.garnetia.imsdk.presentation.group;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

public class SearchHistoryPresenter extends ChatHistoryPresenter {
    private boolean mIsSoftKeyboardShowing;
    private ArrayList<OnSoftKeyboardStateChangedListener> mKeyboardStateListeners;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener;
    private int screenHeight;
    private Activity activity;

    public SearchHistoryPresenter(Context context, ChatHistoryView view) {
        super(context, view);
    }
    public SearchHistoryPresenter(Context context, ChatHistoryView view, Activity activity) {
        super(context, view);
        this.activity = activity;
        // The screen height must be read before the listener is registered, because onGlobalLayout
        // measures against it.
        getScreenHeight();
        initKeyBoard();
    }

    /**
     * 获取屏幕高度
     */
    private void getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
    }

    private void initKeyBoard() {
        mIsSoftKeyboardShowing = false;
        mKeyboardStateListeners = new ArrayList<OnSoftKeyboardStateChangedListener>();
        addSoftKeyboardChangedListener(new OnSoftKeyboardStateChangedListener() {
            @Override
            public void OnSoftKeyboardStateChanged(boolean show, int height) {
                Log.d("SearchHistoryActivity", "keyboardHeight=" + height);
            }
        });

        mLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // The keyboard is taken to be whatever part of the screen lies outside the visible
                // frame, and it counts as shown once that exceeds a third of the screen. On a
                // 1920-pixel screen, a frame from 0 to 1100 gives 820 > 640, so it is shown; a
                // frame from 60 to 1920 gives 60, so it is hidden.
                int keyboardHeight = screenHeight - (r.bottom - r.top);
                boolean visible = keyboardHeight > (screenHeight / 3);
                // Layout passes happen often, and returning when the state is unchanged means
                // listeners hear only transitions.
                if (mIsSoftKeyboardShowing == visible) {
                    return;
                }
                mIsSoftKeyboardShowing = visible;
                for (int i = 0; i < mKeyboardStateListeners.size(); i++) {
                    OnSoftKeyboardStateChangedListener listener = mKeyboardStateListeners.get(i);
                    listener.OnSoftKeyboardStateChanged(mIsSoftKeyboardShowing, keyboardHeight);
                }
            }
        };
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mLayoutChangeListener);
    }

    public interface OnSoftKeyboardStateChangedListener {
        public void OnSoftKeyboardStateChanged(boolean show, int height);
    }

    public void addSoftKeyboardChangedListener(OnSoftKeyboardStateChangedListener listener) {
        if (listener != null) {
            mKeyboardStateListeners.add(listener);
        }
    }
    public boolean ismIsSoftKeyboardShowing(){
        return mIsSoftKeyboardShowing;
    }

    /**
     * 移除全局布局监听器
     */
    public void removeOnGlobalLayoutListener() {
        // API 16 added removeOnGlobalLayoutListener; older releases only offer
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutChangeListener);
        } else {
            activity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutChangeListener);
        }
    }
}
