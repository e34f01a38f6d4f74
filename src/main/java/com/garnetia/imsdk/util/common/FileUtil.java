package com.garnetia.imsdk.util.common;

import android.os.Environment;

import java.io.File;

/**
 * 文件夹工具，IMSdk相关缓存存放在此目录
 * 
 */
public class FileUtil {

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
}
