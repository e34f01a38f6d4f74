/*
 * Supplies the pages of a full-screen image viewer, one zoomable PhotoView per image, hosted by an
 * ImageViewActivity. The mode depends on which path is non-null. With defaultImgPath set, it shows
 * chat images from the TIMImage list, read from the local cache or downloaded into it first.
 * Otherwise, with historyImgPath set, it loads the URL list through Glide. Each load brackets
 * activity.startLoading with stopLoading on success and on error, and tapping a page finishes the
 * activity.
 */
package com.garnetia.imsdk.ui.photoview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.ui.view.activity.ImageViewActivity;
import com.garnetia.imsdk.util.image.GlideUtil;
import com.garnetia.imsdk.util.common.FileUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMImage;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {
    private List<TIMImage> imgs = null;
    private List<String> hisImgUrls = null;
    private String defaultImgPath = null;
    private String historyImgPath = null;
    private ImageViewActivity activity;
    private Context mContext;

    public PhotoPagerAdapter(ImageViewActivity context, String defaultImgPath,
                             String historyImgPath, List<TIMImage> imgs,
                             List<String> hisImgUrls) {
        this.mContext = context;
        this.activity = context;
        this.defaultImgPath = defaultImgPath;
        this.historyImgPath = historyImgPath;
        this.imgs = imgs;
        this.hisImgUrls = hisImgUrls;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object returned by instantiateItem is the view itself, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Counts the TIMImage list when defaultImgPath is set, otherwise the URL list, matching
        // the branch instantiateItem takes.
        return (defaultImgPath != null) ? imgs.size() : hisImgUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new PhotoView is built for each page and becomes both the page's view and its key
        // object.
        final PhotoView photoView = new PhotoView(mContext);
        photoView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (defaultImgPath != null) {
            // With no image list there is nothing to show, so the viewer closes and an unattached
            // view is returned.
            if (imgs == null) {
                activity.finish();
                return photoView;
            }

            activity.startLoading();

            final String positionImgUUID = imgs.get(position).getUuid();
            // Images are cached under their UUID, and a cached file is shown at once without a
            // download.
            if (FileUtil.isCacheFileExist(positionImgUUID)) {
                String cacheFilePath = FileUtil.getCacheFilePath(positionImgUUID);
                GlideUtil.setImageView(mContext, cacheFilePath, false, photoView, R.drawable.icon_load_img_error);
                activity.stopLoading();
            } else {
                // Downloads into the same cache path the check above uses, so a later visit to
                // this page takes the cached branch; both callbacks clear the loading indicator.
                imgs.get(position).getImage(FileUtil.getCacheFilePath(positionImgUUID), new TIMCallBack() {
                    @Override
                    public void onError(int errorCode, String errorInfo) {
                        photoView.setImageResource(R.drawable.icon_load_img_error);
                        activity.stopLoading();
                    }

                    @Override
                    public void onSuccess() {
                        String cacheFilePath = FileUtil.getCacheFilePath(positionImgUUID);
                        GlideUtil.setImageView(mContext, cacheFilePath, false, photoView, R.drawable.icon_load_img_error);
                        activity.stopLoading();
                    }
                });
            }
        } else if (historyImgPath != null) {
            if (hisImgUrls == null) {
                activity.finish();
                return photoView;
            }

            activity.startLoading();

            // Both listener callbacks return false, so Glide still applies the error drawable or
            // the loaded image to the view itself.
            GlideUtil.setImageView(mContext, hisImgUrls.get(position), new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model,
                        Target<GlideDrawable> target,boolean isFirstResource) {
                    activity.stopLoading();
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model,
                        Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    activity.stopLoading();
                    return false;
                }
            }, photoView, R.drawable.icon_load_img_error);
        } else {
            // Neither path was given, so a short error toast is shown and the viewer closes.
            Toast.makeText(mContext, "程序未知错误", Toast.LENGTH_SHORT).show();
            activity.finish();
        }

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                activity.finish();
            }
        });

        // Adding the view here pairs with removeView in destroyItem.
        container.addView(photoView);

        return photoView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because the page object and its view are the same PhotoView.
        return view == object;
    }
}
