/*
 * Loads the image named by the "path" extra, turns it upright using its EXIF orientation tag and
 * shows it in the clipping layout. When the clip button is tapped and the write-storage permission
 * check passes, the clip and the file write run on a background thread. The result is saved as a
 * PNG in the storage directory, and its path goes back to the caller as the "path" extra with
 * RESULT_OK. Permission results are passed on to PermissionUtil.
 */
package com.drarodor.hrd.yzj.upload.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.hrd.yzj.R;
import com.drarodor.hrd.yzj.util.BitmapUtils;
import com.drarodor.hrd.yzj.util.FileConfig;
import com.drarodor.hrd.yzj.util.PermissionUtil;
import com.drarodor.hrd.yzj.view.ClipImageLayout;

import java.io.File;
import java.io.IOException;

/**
 * 图片裁剪
 *
 */
public class ClipActivity extends BaseActivity {

    private ClipImageLayout clipLayout;
    private ProgressDialog progressDialog;
    private String imagePath;

    /**
     * Maps the EXIF orientation tag to a clockwise angle, for example ORIENTATION_ROTATE_90 gives
     * 90. It returns 0 when the file cannot be read, when the tag is missing (it then defaults to
     * normal), or when the tag holds a flip or transpose value.
     */
    public static int getExifRotation(String imageFilePath) {
        int degree = 0;
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(imageFilePath);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // If the constructor threw, exif is still null and degree stays 0.
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // We only recognize a subset of orientation tag values
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        }

        return degree;
    }

    /**
     * image rotate by selected angle
     *
     * @param angle   rotate angle
     * @param bitmap  selected image bitmap
     * @return        bitmap already rotated
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        /*
     * rotate the image by the orientation
     */
        Matrix matrix = new Matrix();
        // createBitmap sizes the output to the rotated bounds, so 90 and 270 swap the sides: 400
        // by 300 becomes 300 by 400. The final true turns on filtering.
        matrix.postRotate(angle);
        Log.e("rotaingImageView", "angle2=" + angle);
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix,
                true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView; requesting one afterwards
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clipimage);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("请稍后...");

        imagePath = getIntent().getStringExtra("path");
        // An empty path or a missing file finishes the screen at once, so the decode and rotate
        // steps below never get a bad path.
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // 500 by 500 is passed as the target size for decoding. A null result aborts the same way
        // as a bad path.
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(imagePath, 500, 500);
        if (bitmap == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        //旋转指定角度
        int orientation = getExifRotation(imagePath);
        // Rotation happens before the bitmap goes to the layout, so the user crops the upright
        // image.
        Bitmap rotatedBitmap = rotateBitmap(orientation, bitmap);

        clipLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        clipLayout.setBitmap(rotatedBitmap);


        TextView back_button =(TextView) this.findViewById(R.id.back);
        back_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        Button clip_button = (Button) findViewById(R.id.id_action_clip);
        clip_button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Request code 1 is what onRequestPermissionsResult hands on to PermissionUtil.
                // When the check returns false, this tap does nothing more.
                if (PermissionUtil.checkPermission(ClipActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1)) {
                    progressDialog.show();
                    // The clip, the directory creation and the PNG write all run off the main
                    // thread.
                    new Thread(new Runnable() {
                        public void run() {
                            Bitmap bitmap = clipLayout.clip();

                            //生成文件,放入手机内存
                            if(!FileConfig.dirExists(FileConfig.storageDir)){
                                try {
                                    FileConfig.createDir(FileConfig.storageDir);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                    // Finishing without setResult leaves the caller with the
                                    // default RESULT_CANCELED and no path.
                                    finish();
                                    return;
                                }
                            }
                            // The name is the directory followed by the millisecond timestamp and
                            // ".png". Because the parts are joined directly, storageDir must end
                            // with a separator.
                            String clipPicPath = FileConfig.storageDir + System.currentTimeMillis() + ".png";
                            BitmapUtils.saveBitmap(bitmap, clipPicPath);

                            progressDialog.dismiss();

                            Intent intent = new Intent();
                            // The caller reads the clipped file from the same "path" key that it
                            // used to send the source image.
                            intent.putExtra("path", clipPicPath);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }).start();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onPermissionResult(this, requestCode, permissions, grantResults);
    }


}
