package com.garnetia.imsdk.util.common;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 本地图片内存缓存
 */
public class NativeImageLoader {
    private static final NativeImageLoader instance = new NativeImageLoader();
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };

    public static NativeImageLoader getInstance() {
        return instance;
    }

    /** 释放缓存中的全部图片 */
    public void recycleAllBitmap() {
        for (Bitmap bitmap : cache.snapshot().values()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        cache.evictAll();
    }
}
