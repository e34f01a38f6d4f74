/*
 * Checks photo cropping. A saved red 400 by 300 image is cropped, and the result is a square red
 * bitmap whose path comes back with RESULT_OK. A path to no file closes the screen at once. Native
 * graphics mode gives real bitmap encoding and pixels.
 */
package com.drarodor.hrd.yzj.upload.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.drarodor.hrd.yzj.R;
import com.drarodor.hrd.yzj.Wait;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Cropping a photo: the square inside the frame is saved and its path handed back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipActivityTest {
    @Test
    public void theFramedSquareIsSavedAndReturned() throws Exception {
        // The crop is written to storage, so the write permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A solid color lets any pixel of the crop show that it came from this photo.
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final Activity activity = Robolectric.buildActivity(ClipActivity.class,
                new Intent().putExtra("path", photo.getPath())).setup().get();
        activity.findViewById(R.id.id_action_clip).performClick();
        // The clip result arrives asynchronously, so the main looper is run until the activity
        // finishes.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap clipped = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("path"));
        // The frame is square, so the saved crop has equal width and height.
        assertEquals(clipped.getWidth(), clipped.getHeight());
        assertTrue(clipped.getWidth() > 0);
        assertEquals(Color.RED, clipped.getPixel(clipped.getWidth() / 2, clipped.getHeight() / 2));
    }

    @Test
    public void aMissingPhotoClosesTheScreen() {
        // An unreadable path makes the activity finish during setup.
        assertTrue(Robolectric.buildActivity(ClipActivity.class,
                new Intent().putExtra("path", "/no/such/photo.png")).setup().get().isFinishing());
    }
}
