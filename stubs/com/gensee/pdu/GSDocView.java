/* Stand-in for the Gensee live and recorded lecture SDK (not served): a plain player and views; see vod.VodSite. */
package com.gensee.pdu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;

/** The document (slides) view; it reports single and double taps to its listener. */
public class GSDocView extends SurfaceView {
    public interface OnDocViewEventListener {
        boolean onSingleClicked(GSDocView view);

        boolean onDoubleClicked(GSDocView view);

        boolean onEndHDirection(GSDocView view, int x, int y);
    }

    private OnDocViewEventListener listener;
    private int showMode = 1;
    private boolean touchForbidden;
    private boolean zoomForbidden;
    private final GestureDetector detector;

    public GSDocView(Context context) {
        this(context, null);
    }

    public GSDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return listener != null && listener.onSingleClicked(GSDocView.this);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return listener != null && listener.onDoubleClicked(GSDocView.this);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !touchForbidden && (detector.onTouchEvent(event) || super.onTouchEvent(event));
    }

    public void setOnDocViewClickedListener(OnDocViewEventListener listener) {
        this.listener = listener;
    }

    public void setTouchforbidden(boolean forbidden) {
        this.touchForbidden = forbidden;
    }

    public void forbidZoomGestrue(boolean forbidden) {
        this.zoomForbidden = forbidden;
    }

    /** 1: the page fits the view, 2: the page fills it. */
    public int getShowMode() {
        return showMode;
    }

    public void showAdaptView() {
        showMode = 1;
    }

    public void showFillView() {
        showMode = 2;
    }
}
