/*
 * Holds the cache and clip directory paths under external storage; both are resolved once, when
 * the class loads.
 */
package com.drarodor.hrd.yzj.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 拍照和裁剪图片的存放目录
 */
public class FileConfig {
    public static final String PHOTO_PATH = Environment.getExternalStorageDirectory() + "/HRD/cache/";
    public static final String storageDir = Environment.getExternalStorageDirectory() + "/HRD/clip/";

    public static boolean dirExists(String dir) {
        return new File(dir).isDirectory();
    }

    public static void createDir(String dir) throws IOException {
        // mkdirs returns false when the directory already exists, so existence is checked before
        // failing.
        if (!new File(dir).mkdirs() && !dirExists(dir)) {
            throw new IOException("cannot create " + dir);
        }
    }
}
