/*
 * Defines the IMSdk folder tree on external storage and the helpers for its cache folder. The
 * helpers build cache paths, save Bitmaps as PNG, create temp files by media type, resolve a Uri
 * to a file path and clear the cache. The static block creates the root and error folders when the
 * class loads; each helper that needs the cache folder creates it itself. CrashHandler writes its
 * reports into ERRORPATH.
 */
package com.garnetia.imsdk.util.common;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件夹工具，IMSdk相关缓存存放在此目录
 * 
 */
public class FileUtil {

    /**
     * Computed once, when the class loads, from the external storage directory.
     */
    public static String SDCARDPATH = Environment.getExternalStorageDirectory().getPath();

    public static String IMSDKPATH = SDCARDPATH + File.separator + "IMSdk";

    public static String ERRORPATH = IMSDKPATH + File.separator + "error";

    public static String XIAOMICACHE = IMSDKPATH + File.separator + "imageCache";

    static {
        File file = new File(IMSDKPATH);
        if (!file.exists()) {
            file.mkdir();
        }
        file = new File(ERRORPATH);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * Declared after the static block, so it is still null while that block runs; the block does
     * not read it.
     */
    public static String CACHEPATH = IMSDKPATH + File.separator + "cache";

    public enum FileType {
        IMG, AUDIO, VIDEO, FILE
    }

    /** 缓存文件路径(消息中的图片、语音、视频按uuid存放) */
    public static String getCacheFilePath(String fileName) {
        File dir = new File(CACHEPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return CACHEPATH + File.separator + fileName;
    }

    public static boolean isCacheFileExist(String fileName) {
        // A null name returns false without touching the file system.
        return fileName != null && new File(getCacheFilePath(fileName)).exists();
    }

    /** 图片存为缓存文件, 返回路径; 图片为空时返回空串 */
    public static String createFile(Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return "";
        }
        String path = getCacheFilePath(fileName);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return "";
        }
        return path;
    }

    /** 覆盖写入缓存图片 */
    public static void coverFile(Bitmap bitmap, String fileName) {
        // Deletes first so the new PNG replaces the old one; if createFile then fails, the old
        // file is already gone.
        new File(getCacheFilePath(fileName)).delete();
        createFile(bitmap, fileName);
    }

    /** 新建临时文件 */
    public static File getTempFile(FileType type) {
        // For example, AUDIO gives the prefix "audio" and the suffix ".mp3", and FILE gets no
        // suffix. Returns null on IOException.
        String suffix = type == FileType.IMG ? ".jpg" : type == FileType.AUDIO ? ".mp3" : type == FileType.VIDEO ? ".mp4" : "";
        try {
            File dir = new File(CACHEPATH);
            dir.mkdirs();
            return File.createTempFile(type.name().toLowerCase(), suffix, dir);
        } catch (IOException e) {
            return null;
        }
    }

    /** Uri对应的文件路径 */
    public static String getFilePath(Context context, Uri uri) {
        // A file-scheme Uri returns its own path. Any other Uri is queried for the MediaStore DATA
        // column: a null cursor falls back to the Uri's path and an empty cursor gives null. The
        // cursor is closed in finally.
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** 清除全部缓存文件 */
    public static void clearAllFileCache() {
        // Deletes only the direct children; listFiles returns null when the folder does not exist.
        File[] files = new File(CACHEPATH).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
