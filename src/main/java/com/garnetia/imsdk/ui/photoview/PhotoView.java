/*
 * ImageView that supports pinch zoom, panning and taps. Both constructors go through the
 * two-argument one, which always creates a PhotoViewAttacher; the attacher takes over touch
 * handling and receives the tap listener.
 */
package com.garnetia.imsdk.ui.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片
 */
public class PhotoView extends ImageView {
    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }
}
