/*
 * Shows a full-screen preview of the image file named by the "path" extra, with a back button and
 * a confirm button that returns the path to the caller. An AsyncTask decodes the image off the UI
 * thread. getBitmap reads the bounds, derives a display-sized target from the screen, decodes with
 * a power-of-two inSampleSize, then scales and rotates by EXIF orientation into finalBitmap. On
 * one specific Xiaomi model the result is saved as a JPEG and path is replaced, so the confirm
 * result carries the new file. Both bitmaps are recycled in onDestroy.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.util.common.FileUtil;
import com.garnetia.imsdk.util.image.BitmapUtils;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.garnetia.imsdk.util.system.StatusBarUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePreviewActivity extends Activity implements View.OnClickListener {

    /**
     * tempBitmap is the sampled decode and finalBitmap the scaled, rotated copy that is displayed;
     * onDestroy recycles both.
     */
    private Bitmap tempBitmap, finalBitmap;
    private RadioButton isOri;
    /**
     * Read from the intent in onCreate, possibly replaced by saveImage, and returned on confirm.
     */
    private String path;
    /**
     * Compared against Build.MODEL and Build.MANUFACTURER in isXiaoMi4; both must match exactly.
     */
    private static String XIAOMI_MODEL = "MI 4LTE";
    private static String XIAOMI_MANUFACTURER = "Xiaomi";
    private StatusBarUtil statusBarUtil;
    private ImageView iv_preview_back;
    private TextView tv_preview_right;
    private String saveFilePath;
    // 加载图片
    private void asyncLoadImage(final ImageView imageView) {
        // getBitmap runs on a worker thread. onPostExecute shows the result on the main thread, or
        // closes the preview when it is null.
        new AsyncTask<String, Integer, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... args) {
                return getBitmap();
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result != null && imageView != null) {
                    imageView.setImageBitmap(result);
                } else {
                    finish();
                }
            }
        }.execute();
    }

    private Bitmap getBitmap() {
        // An empty path yields null, so the preview closes.
        if (path.equals("")) {
            return null;
        } else {
            if (new File(path).exists()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Reads only the width and height into opts without allocating pixels.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                int oriWidth = opts.outWidth;
                int oriHeight = opts.outHeight;
                final int MAX_WIDTH, MAX_HEIGHT;
                // Zero dimensions mean the file could not be read as an image, so null is
                // returned.
                if (oriWidth == 0 || oriHeight == 0) {
                    return null;
                } else {
                    // The target fits the screen along the longer side and keeps the aspect ratio.
                    // Example: 4000x3000 on a 1080-wide screen gives MAX_WIDTH 1080 and MAX_HEIGHT
                    // 1080*3000/4000 = 810; portrait images use the screen height instead.
                    if (oriWidth > oriHeight) {
                        MAX_WIDTH = getWindowManager().getDefaultDisplay().getWidth();
                        MAX_HEIGHT = (MAX_WIDTH * oriHeight) / oriWidth;

                    } else {
                        MAX_HEIGHT = getWindowManager().getDefaultDisplay().getHeight();
                        MAX_WIDTH = (MAX_HEIGHT * oriWidth) / oriHeight;
                    }
                }
                // The sample size doubles while both half-dimensions divided by it still exceed
                // the target. For 4000x3000: 1500/1 > 810 and 2000/1 > 1080 gives 2; then 1500/2 =
                // 750 is not above 810, so it stops at 2.
                int sampleSize = 1;

                if ((oriHeight > MAX_HEIGHT) || (oriWidth > MAX_WIDTH)) {
                    final int heightRatio = oriHeight / 2;
                    final int widthRatio = oriWidth / 2;
                    while ((heightRatio / sampleSize) > MAX_HEIGHT && (widthRatio / sampleSize) > MAX_WIDTH) {
                        sampleSize *= 2;
                    }
                }
                try {
                    opts.inSampleSize = sampleSize;
                    opts.inJustDecodeBounds = false;
                    // Scales from the sampled size to the target, using integer division for the
                    // sampled size. For the example, 1080/(4000/2) = 0.54 and 810/(3000/2) = 0.54.
                    float scaleWidth = ((float) MAX_WIDTH) / (oriWidth / sampleSize);
                    float scaleHeight = ((float) MAX_HEIGHT) / (oriHeight / sampleSize);
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);
                    tempBitmap = BitmapUtils.decodeBitmapSafe(path, opts);
                    ExifInterface excifInterface = new ExifInterface(path);
                    // A missing orientation tag defaults to 1 (normal). Orientations other than
                    // 90, 180 and 270 leave the image unrotated.
                    int tag = excifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                    switch (tag) {
                        case ExifInterface.ORIENTATION_NORMAL:
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            matrix.postRotate((float) 90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            matrix.postRotate((float) 180);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            matrix.postRotate((float) 270);
                            break;
                    }
                    // postRotate follows postScale, so scaling applies first and rotation second;
                    // true enables filtering while resampling.
                    finalBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(),
                            matrix, true);
                    // On that model the preview is written to a JPEG, and the new file's path
                    // becomes the one returned on confirm.
                    if (isXiaoMi4()) {// 小米4上将图片另存为jpg格式
                        path = saveImage(finalBitmap);// 将要发送的图片地址path换为jpg文件的地址
                    }
                } catch (IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ImagePreviewActivity.this, getString(R.string.chat_image_preview_load_err), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                return finalBitmap;
            } else {
                // A path naming a missing file closes the preview and returns null.
                finish();
                return null;
            }
        }
    }


    /**
     * Uses whole-unit integer division with 1024 steps: 1536 gives "1K" and 3,500,000 gives "3M".
     */
    private String getFileSize(long size) {
        StringBuilder sb = new StringBuilder();
        if (size < 1024) {
            sb.append(size).append("B");
        } else if (size < 1024 * 1024) {
            sb.append(size / 1024).append("K");
        } else {
            sb.append(size / 1024 / 1024).append("M");
        }
        return sb.toString();
    }

    private boolean isXiaoMi4() {
        String mode = android.os.Build.MODEL;
        String manufacturer = android.os.Build.MANUFACTURER;
        return XIAOMI_MODEL.equals(mode) && XIAOMI_MANUFACTURER.equals(manufacturer);
    }

    /**
     * On API 19 and 20 the status bar is made translucent and tinted through StatusBarUtil. On 21
     * and above, setStatusBarColor paints it directly.
     */
    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < 21) {// android4.4以上
            setTranslucentStatus(true);//透明状态栏
        }
        statusBarUtil = new StatusBarUtil(this);
        statusBarUtil.setStatusBarTintEnabled(true);
        statusBarUtil.setStatusBarTintResource(R.color.im_colorPrimaryDark);
        setStatusBarColor(ImagePreviewActivity.this.getResources().getColor(R.color.im_colorPrimaryDark));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)//android 4.4以上才有此属性
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and keeps the other window flags.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onClick(View v) {
        // Back finishes without setting a result. Confirm returns RESULT_OK with the current path
        // and isOri fixed to false.
        if (v.getId() == R.id.iv_preview_back) {
            finish();
        } else if (v.getId() == R.id.tv_preview_right) {
            Intent data = new Intent();
            data.putExtra("path", path);
            data.putExtra("isOri", false);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityPageManager.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_preview);
        setStatusBar();
        iv_preview_back = (ImageView) findViewById(R.id.iv_preview_back);
        tv_preview_right = (TextView) findViewById(R.id.tv_preview_right);
        iv_preview_back.setOnClickListener(this);
        tv_preview_right.setOnClickListener(this);
        // Must be read before asyncLoadImage, because getBitmap uses path.
        path = getIntent().getStringExtra("path");
        ImageView imageView = (ImageView) findViewById(R.id.image);
        asyncLoadImage(imageView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees both bitmaps when the screen goes away; either may still be null if loading did
        // not finish.
        BitmapUtils.recycleBitmapAndGc(tempBitmap, finalBitmap);
    }

    /**
     * 保存图片
     *
     * @param bitmap
     */
    public String saveImage(Bitmap bitmap) {
        // mkdir creates only the last directory level, so the parent of FileUtil.XIAOMICACHE must
        // already exist.
        File file = new File(FileUtil.XIAOMICACHE);
        if (!file.exists()) {
            file.mkdir();
        }
        // Names the file after the current millisecond and writes it as JPEG at quality 100.
        saveFilePath = FileUtil.XIAOMICACHE + File.separator + System.currentTimeMillis() + ".jpg";
        File fileImage = new File(saveFilePath);
        try {
            FileOutputStream out = new FileOutputStream(fileImage);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns the file's absolute path; write errors are only printed.
        return fileImage != null ? fileImage.getAbsolutePath() : "";
    }

    protected void setStatusBarColor(int statusBarColor) {
        // 设置状态栏背景色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
    }

}
