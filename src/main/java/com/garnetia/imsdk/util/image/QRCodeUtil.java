/*
 * Renders a string as a QR code bitmap, optionally overlays a centred logo, and writes the result
 * to a file as JPEG. It can also pull one query parameter's value out of an http(s) link.
 * createQRImage encodes the text with ZXing and copies the module matrix into an ARGB pixel array.
 * It then passes the bitmap to addLogo when a logo is given, compresses it to the file, and
 * recycles the bitmap. Errors never reach the caller: encoding and I/O failures are printed and
 * reported as a false result, and addLogo reports drawing failures as null.
 */
package com.garnetia.imsdk.util.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class QRCodeUtil {
    /**
     * 生成二维码并以JPEG格式保存到文件
     *
     * @param url          二维码的值
     * @param QR_WIDTH     二维码的宽
     * @param QR_HEIGHT    二维码的高
     * @param bmp          二维码中间的logo, 可为null
     * @param filePath     保存路径
     * @return             是否保存成功
     */
    public static boolean createQRImage(String url, int QR_WIDTH, int QR_HEIGHT, Bitmap bmp, String filePath) {
        boolean result = false;
        Bitmap saveBitmap = null;
        Bitmap bitmap = null;
        FileOutputStream fos = null;
        try {
            // Null or empty content returns false before any bitmap or file is created.
            if (url == null || "".equals(url)) {
                return result;
            }
            // 生成二维码
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            // Level H is ZXing's highest error correction, which leaves room for a centre logo to
            // hide some modules while the code stays readable.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            BitMatrix matrix = qrCodeWriter.encode(url, BarcodeFormat.QR_CODE,
                    QR_WIDTH, QR_HEIGHT, hst);
            int width = QR_WIDTH;
            int height = QR_HEIGHT;
            // 二维矩阵转为一维像素数组
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black and all others opaque white, so the
                        // image has no transparent pixels before JPEG encoding.
                        pixels[y * width + x] = 0xff000000;
                    } else{
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (bmp != null) {
                // 二维码中间的logo
                bitmap = addLogo(bitmap, bmp);
            }
            // A FileNotFoundException here is an IOException, so it is caught and the method
            // returns false.
            fos = new FileOutputStream(filePath);
            if (bitmap != null) {
                saveBitmap = bitmap;
                result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
        }  catch (WriterException | IOException e) {
            e.printStackTrace();
        } finally {
            // The bitmap is recycled whether or not the save worked, so only the written file
            // outlives this call.
            if(bitmap != null){
                 bitmap.recycle();
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // True only if compress reported success on a non-null bitmap.
        return result && null != saveBitmap;
    }


    /**
     * 从http(s)链接的参数中取出key对应的值, 取不到时返回空串;
     * 非http开头的字符串原样返回
     *
     * @param url 链接
     * @param key 参数名
     * @return 参数值
     */
    public static String parseUrl(String url, String key) {
        String goodsId = "";
        if (!TextUtils.isEmpty(url)) {
            // Strings not starting with "http" are returned unchanged rather than parsed.
            if (url.startsWith("http") || url.startsWith("https")) {
                int index = url.indexOf("?");
                // 说明这个url后面没有参数
                if (index == -1) {
                    return goodsId;
                }

                // Everything after the first '?' is treated as the query, including any fragment.
                String comm = url.substring(index + 1, url.length());
                if (TextUtils.isEmpty(comm)) {
                    return goodsId;
                }

                // 先判断url中有没有key这个参数
                if (comm.contains(key)) {
                    String[] split = comm.split("&");

                    for (String item : split) {
                        String[] split1 = item.split("=");
                        if(split1.length == 2){
                            String commName = split1[0];// 参数名
                            String commId = split1[1];// 参数值
                            if (key.equals(commName)) {
                                goodsId = commId;
                                break;
                            }
                        }
                    }
                } else {
                    return goodsId;
                }
            } else {
                return url;
            }
        } else {
            return goodsId;
        }

        return goodsId;
    }

    /**
     * 住：必须使用32位的bitmap(调用createBitmap()中的三个参数形式即可定义bitmap是32位)
     * 在装二维码的白色背景里中间添加一张logo(白色的bitmap)
     *
     * @param src 装二维码的原始内容是白色背景的bitmap
     * @param bmp logo
     * @return 中间添加了logo的bitmap
     */
    private static Bitmap addLogo(Bitmap src, Bitmap bmp) {
        // Null or zero-sized src gives null; a null or zero-sized logo gives src back untouched.
        if (src == null) {
            return null;
        }
        if (bmp == null) {
            return src;
        }
        // get bitmap bitmap width height
        int bmWidth = bmp.getWidth();
        int bmHeight = bmp.getHeight();
        // src width height
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        if (bmWidth == 0 || bmHeight == 0) {
            return src;
        }

        // logo宽度为二维码宽度的1/5
        float sr = srcWidth * 1.0F / 5.0F / bmWidth;// 缩放比例

        Bitmap returnBm = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas cv = new Canvas(returnBm);
            // src is drawn before the scale is applied, so only the logo is scaled around the
            // canvas centre.
            cv.drawBitmap(src, 0, 0, null);
            cv.scale(sr, sr, srcWidth / 2, srcHeight / 2);
            cv.drawBitmap(bmp, (srcWidth - bmWidth) / 2, (srcHeight - bmHeight) / 2, null);
            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();
        } catch (Exception e) {
            // Any drawing failure yields null, which createQRImage treats as a failed save.
            returnBm = null;
            e.getStackTrace();
        }

        return returnBm;
    }
}
