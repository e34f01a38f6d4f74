/*
 * Displays an image message. While it is sending, or when the SDK lists no images, the message
 * decodes its local path. Otherwise it shows the thumb from the cache, downloading it first if it
 * is missing, and makes the bubble open ImageViewActivity with the original's uuid when clicked.
 * Every bitmap passes through decode, and the last one shown is kept so recycleBitmap can free it.
 */
package com.garnetia.imsdk.model.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.view.activity.ImageViewActivity;
import com.garnetia.imsdk.util.common.FileUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

/**
 * 图片消息: 发送中显示本地图片, 发送后显示缩略图(下载到缓存), 点击看原图
 */
public class ImageMessage extends Message {
    /** 缩略图最长边(像素) */
    static final int THUMB_SIZE = 198;
    /**
     * Set only by the sending constructor; messages built from a received TIMMessage always report
     * false.
     */
    private final boolean original;
    private Bitmap bitmap;

    public ImageMessage(TIMMessage message) {
        this.message = message;
        this.original = false;
    }

    /** 发送图片; original 为发送原图 */
    public ImageMessage(String path, boolean original) {
        this.message = new TIMMessage();
        this.original = original;
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        message.addElement(elem);
    }

    public boolean isOriginal() {
        return original;
    }

    @Override
    public void showMessage(final ViewHolder viewHolder, final Context context) {
        clearView(viewHolder);
        final TIMImageElem elem = (TIMImageElem) message.getElement(0);
        // The empty-list check also covers a message whose image list is not filled. If the path
        // is null then, decode returns null and nothing is drawn.
        if (message.status() == TIMMessageStatus.Sending || elem.getImageList().isEmpty()) {
            showBitmap(viewHolder, context, decode(elem.getPath()));
        } else {
            for (final TIMImage image : elem.getImageList()) {
                if (image.getType() == TIMImageType.Thumb) {
                    // The cache key is the thumb's uuid plus _thumb, which keeps it apart from the
                    // uuid passed on for the original.
                    final String thumb = image.getUuid() + "_thumb";
                    if (FileUtil.isCacheFileExist(thumb)) {
                        showBitmap(viewHolder, context, decode(FileUtil.getCacheFilePath(thumb)));
                    } else {
                        // Downloads into the cache path and draws only in onSuccess, so a failed
                        // download leaves the bubble without an image.
                        image.getImage(FileUtil.getCacheFilePath(thumb), new TIMCallBack() {
                            @Override
                            public void onError(int code, String desc) {
                            }

                            @Override
                            public void onSuccess() {
                                showBitmap(viewHolder, context, decode(FileUtil.getCacheFilePath(thumb)));
                            }
                        });
                    }
                }
                if (image.getType() == TIMImageType.Original) {
                    final String uuid = image.getUuid();
                    // The uuid goes out as the filename extra. clearView has already reset the
                    // listener, so a row with no original in the list gets no click.
                    getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ImageViewActivity.class);
                            intent.putExtra("filename", uuid);
                            context.startActivity(intent);
                        }
                    });
                }
            }
        }
        showStatus(viewHolder);
    }

    /**
     * A null bitmap, from a missing or undecodable file, is dropped without adding a view.
     */
    private void showBitmap(ViewHolder viewHolder, Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        this.bitmap = bitmap;
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        getBubbleView(viewHolder).addView(imageView);
    }

    /** 按缩略图大小解码 */
    static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass with inJustDecodeBounds reads only the width and height and allocates no
        // pixels.
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        // For example, a 1000x600 file requests 1000/198 = 5. A file whose longest side is up to
        // 395 px gives 1, which means full size.
        options.inSampleSize = Math.max(1, longest / THUMB_SIZE);
        return BitmapFactory.decodeFile(path, options);
    }

    public void recycleBitmap() {
        // Guarded so that a repeated call, or a bitmap that is already recycled, is skipped; the
        // field is cleared either way.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @Override
    public String getSummary(Context context) {
        return "[图片]";
    }

    @Override
    public void save() {
    }
}
