/*
 * Scans a code that ZXing can read, from the live camera preview or from an album picture, and
 * finishes with the decoded text. The camera opens when the preview surface is created and is
 * released when the surface is destroyed. Each preview frame is decoded until one succeeds. Both
 * paths end in finishWith, which always returns RESULT_OK and puts the outcome in the result_type
 * extra.
 */
package com.garnetia.imsdk.vendors.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.util.common.FileUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫一扫: 识别相机画面或相册图片中的二维码. 结果中 result_type 为 1(result_string 为内容)或 2(识别失败)
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;
    /**
     * Request code for the album picker, matched in onActivityResult.
     */
    static final int REQUEST_ALBUM = 1;
    /**
     * Open only between surfaceCreated and surfaceDestroyed; null when opening failed.
     */
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
        findViewById(R.id.btn_capture_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_ALBUM);
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // On failure the camera is released so it is not held open, and the screen stays
            // without a preview.
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.release();
            }
            camera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The preview callback is cleared first so that no frame arrives during or after
            // release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The full preview frame is the crop area. ZXing reads its first width times height bytes
        // as brightness, which is the Y plane of the default NV21 format.
        String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false));
        // A frame with no readable code is ignored, and scanning continues with the next one.
        if (text != null) {
            finishWith(text);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the scanner open. A picked image that cannot be decoded into a
        // bitmap finishes with a failure result.
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.getFilePath(this, data.getData()));
            finishWith(bitmap == null ? null : decode(bitmap));
        }
    }

    /** 图片中的二维码内容, 识别不出时为空 */
    public static String decode(Bitmap bitmap) {
        // Copies ARGB pixels row by row with a stride equal to the width; a 640 by 480 image needs
        // 307200 ints.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
    }

    static String decode(LuminanceSource source) {
        try {
            // The binarizer turns brightness into black and white, and the reader tries each
            // supported format. Any failure, such as no code found, yields null.
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }

    private void finishWith(String text) {
        Intent intent = new Intent();
        intent.putExtra("result_type", text == null ? RESULT_FAILED : RESULT_SUCCESS);
        // Failure sends result_type 2 with an empty string instead of a null extra.
        intent.putExtra("result_string", text == null ? "" : text);
        setResult(RESULT_OK, intent);
        finish();
    }
}
