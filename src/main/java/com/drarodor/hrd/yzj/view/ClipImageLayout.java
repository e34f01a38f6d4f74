/*
 * Shows a bitmap in an ImageView that draws through one shared Matrix, and pinch scaling,
 * one-finger dragging and fitting all post changes onto that matrix before re-applying it. The
 * clip box is a centred square sized by clipSize and outlined in dispatchDraw. fitBitmap resets
 * the matrix so the image covers the box, and it runs on each size change and on setBitmap once
 * the view has a width. clip() redraws the ImageView into a box-sized bitmap shifted so the box
 * starts at the origin, so it needs a laid-out view.
 */
package com.drarodor.hrd.yzj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 裁剪头像: 图片可拖动、双指缩放, 中间的正方形框内为裁剪结果
 */
public class ClipImageLayout extends FrameLayout {
    private static final int BORDER_PADDING = 20;
    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final Paint borderPaint = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private float lastX, lastY;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        setWillNotDraw(false);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus point keeps the spot between the fingers fixed while the
                // image grows or shrinks.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        // Before the first layout the width is 0 and clipSize would be negative, so fitting waits
        // for onSizeChanged, which fits the bitmap already stored.
        if (getWidth() > 0) {
            fitBitmap();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBitmap();
    }

    /** 图片铺满裁剪框并居中 */
    private void fitBitmap() {
        matrix.reset();
        if (bitmap != null) {
            // Taking the larger ratio makes the shorter image side equal the box, so the box is
            // fully covered. Example: a 640x1000 view gives clipSize 600, a 1200x800 bitmap gets
            // max(0.5, 0.75) = 0.75 and becomes 900x600, and it is translated by (-130, 200),
            // lining up with the box at left 20, top 200.
            float scale = Math.max((float) clipSize() / bitmap.getWidth(), (float) clipSize() / bitmap.getHeight());
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        }
        imageView.setImageMatrix(matrix);
    }

    private int clipSize() {
        return Math.min(getWidth(), getHeight()) - 2 * BORDER_PADDING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Panning happens only with one pointer, so a pinch does not also drag the image.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            imageView.setImageMatrix(matrix);
        }
        // These are recorded on every event, the down included, so the first move's delta is
        // measured from the touch point and not from the previous gesture.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int left = (getWidth() - clipSize()) / 2, top = (getHeight() - clipSize()) / 2;
        canvas.drawRect(left, top, left + clipSize(), top + clipSize(), borderPaint);
    }

    /** 裁出框内的图片 */
    public Bitmap clip() {
        int size = clipSize();
        // The result is clipSize square, so the view must already be laid out, because a zero or
        // negative size makes createBitmap throw.
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Shifts by the box's top-left corner, e.g. (-20, -200) in the 640x1000 case, so only the
        // box area lands inside the result.
        canvas.translate(-(getWidth() - size) / 2f, -(getHeight() - size) / 2f);
        imageView.draw(canvas);
        return result;
    }
}
