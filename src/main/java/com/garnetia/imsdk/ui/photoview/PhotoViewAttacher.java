/*
 * Attaches zoom, pan and tap handling to an ImageView. onTouch passes every event first to a
 * platform tap detector and then to ScaleDragDetector, which turns pinches into onScale and
 * single-finger moves into onDrag. The attacher keeps the current scale and a matrix that both
 * callbacks change. Scale is held between 1 and MAX_SCALE; at 1 the matrix is reset and the view
 * falls back to FIT_CENTER.
 */
package com.garnetia.imsdk.ui.photoview;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.garnetia.imsdk.ui.gesture.GestureDetector;
import com.garnetia.imsdk.ui.gesture.OnGestureListener;

/**
 * 给 ImageView 加上双指缩放、拖动和单击: 缩放在 1 到 3 倍之间, 单击回调 OnPhotoTapListener
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    static final float MAX_SCALE = 3f;
    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final GestureDetector detector;
    private final android.view.GestureDetector tapDetector;
    private OnPhotoTapListener photoTapListener;
    /**
     * Current zoom, starting at 1. onDrag and apply compare it with exactly 1f, and onScale clamps
     * it back to 1f.
     */
    private float scale = 1f;

    public PhotoViewAttacher(final ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        detector = new ScaleDragDetector(imageView.getContext());
        detector.setOnGestureListener(this);
        tapDetector = new android.view.GestureDetector(imageView.getContext(),
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (photoTapListener != null) {
                            // Tap coordinates are divided by the view size, not the image size.
                            // For example, a tap at (540, 960) in a 1080×1920 view is reported as
                            // (0.5, 0.5).
                            photoTapListener.onPhotoTap(imageView, e.getX() / imageView.getWidth(),
                                    e.getY() / imageView.getHeight());
                        }
                        return true;
                    }
                });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        tapDetector.onTouchEvent(event);
        detector.onTouchEvent(event);
        // Consuming every event keeps the MOVE and UP events of each gesture coming to this
        // listener.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Dragging is ignored when the image is not zoomed, so a fitted image cannot be moved.
        if (scale > 1f) {
            matrix.postTranslate(dx, dy);
            apply();
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // The new scale is clamped before the matrix is changed. For example, scale 2.5 with
        // factor 1.5 gives 3.75, clamped to 3, so the matrix is scaled by 3/2.5 = 1.2 around the
        // focus point.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * scaleFactor));
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        scale = target;
        // Back at 1, the accumulated scale and translation are cleared, and the next zoom starts
        // from an identity matrix.
        if (scale == 1f) {
            matrix.reset();
        }
        apply();
    }

    private void apply() {
        // The matrix is applied only while zoomed; at scale 1 the view lays out the image itself.
        imageView.setScaleType(scale == 1f ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.MATRIX);
        if (scale != 1f) {
            imageView.setImageMatrix(matrix);
        }
    }

    /** 缩放和拖动手势 */
    static final class ScaleDragDetector implements GestureDetector {
        /**
         * Tracks pinch gestures. The fields below hold the last single-pointer position used to
         * compute drag deltas.
         */
        private final ScaleGestureDetector scaleDetector;
        private OnGestureListener listener;
        private float lastX;
        private float lastY;

        ScaleDragDetector(android.content.Context context) {
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector d) {
                    // Relies on the listener having been set before any touch arrives.
                    // PhotoViewAttacher sets it right after constructing this detector.
                    listener.onScale(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                    return true;
                }
            });
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isScaling() {
            return scaleDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            // A new gesture records its first finger as the anchor for drag deltas.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastX = event.getX();
                lastY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                // When one of two fingers lifts, the anchor moves to the finger that stays down.
                // If pointer 0 lifts, pointer 1 is used, and otherwise pointer 0, so the next move
                // does not jump.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !isScaling() && event.getPointerCount() == 1) {
                listener.onDrag(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
            }
            return true;
        }
    }
}
