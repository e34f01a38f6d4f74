package com.garnetia.imsdk.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.util.common.FileUtil;

/**
 * Glide加载图片, 头像按账号缓存到本地
 */
public class GlideUtil {
    public static void setImageView(Context context, String url, ImageView imageView, int errorRes) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(errorRes);
            return;
        }
        Glide.with(context).load(url).placeholder(errorRes).error(errorRes).into(imageView);
    }

    public static void setImageView(Context context, String path, boolean cache, ImageView imageView, int errorRes) {
        Glide.with(context).load(path).skipMemoryCache(!cache)
                .diskCacheStrategy(cache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .error(errorRes).into(imageView);
    }

    public static void setImageView(Context context, String url, RequestListener<String, GlideDrawable> listener,
            ImageView imageView, int errorRes) {
        Glide.with(context).load(url).listener(listener).error(errorRes).into(imageView);
    }

    /** 头像: 有地址时加载, 否则显示默认头像; key 为缓存签名 */
    public static void setProfileImage(Context context, String url, ImageView imageView, int errorRes, String key) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(errorRes);
            return;
        }
        Glide.with(context).load(url).signature(new com.bumptech.glide.signature.StringSignature(String.valueOf(key)))
                .placeholder(errorRes).error(errorRes).into(imageView);
    }

    /** 在主线程加载图片, 以 Bitmap 作为 msg.obj 交给 handler(失败时为 null) */
    public static void loadImage2(final String url, final Handler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glide.with(IMApplication.getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        handler.sendMessage(Message.obtain(handler, 0, resource));
                    }

                    @Override
                    public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                        handler.sendMessage(Message.obtain(handler, 0, null));
                    }
                });
            }
        });
    }

    /** 本地是否有该账号的头像缓存 */
    public static boolean isExsitAvatar(String tencentId) {
        return FileUtil.isCacheFileExist(tencentId);
    }

    public static Bitmap getBitmapByTencentId(String tencentId) {
        return BitmapFactory.decodeFile(FileUtil.getCacheFilePath(tencentId));
    }

    public static void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }
}
