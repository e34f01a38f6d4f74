/*
 * Full-screen pager over the images in SelectedImages.images, where each page is an ImageView
 * loaded by Glide from the item's file path. The adapter reads the shared list on every call
 * instead of copying it, so the pager shows whatever that list currently holds. The back button
 * just finishes the activity.
 */
package com.drarodor.hrd.yzj.upload.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drarodor.hrd.yzj.R;
import com.drarodor.hrd.yzj.util.SelectedImages;

import java.io.File;

/**
 * 预览选好的图片, 左右滑动
 */
public class GalleryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_gallery);
        ((Button) findViewById(R.id.gallery_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.gallery01);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count is read live from the shared list; ViewPager expects
                // notifyDataSetChanged whenever this count changes while it is shown.
                return SelectedImages.images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are their own keys: instantiateItem returns the ImageView it adds, so this
                // identity check matches it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(GalleryActivity.this);
                Glide.with(GalleryActivity.this).load(new File(SelectedImages.images.get(position).imagePath)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem added for this position, so the pager
                // holds only the pages near the current one.
                container.removeView((View) object);
            }
        });
    }
}
