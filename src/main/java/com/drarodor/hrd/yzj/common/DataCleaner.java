/*
 * clean calls delete on each directory. delete walks the tree depth first, so each subdirectory is
 * emptied before File.delete removes it.
 */
package com.drarodor.hrd.yzj.common;

import android.content.Context;

import java.io.File;

/**
 * 清除应用数据: 内外缓存、数据库、文件、网页缓存, 以及给出的目录; 设置(shared_prefs)保留
 */
public class DataCleaner {
    public static void clean(Context context, String[] extraDirs) {
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
        delete(context.getFilesDir());
        delete(new File(context.getApplicationInfo().dataDir, "databases"));
        delete(new File(context.getApplicationInfo().dataDir, "app_webview"));
        if (extraDirs != null) {
            for (String dir : extraDirs) {
                delete(new File(dir));
            }
        }
    }

    /** 删除目录中的内容(目录本身保留) */
    static void delete(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        // A null directory, a missing one, or one that can't be listed gives null here and is
        // skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                delete(file);
            }
            // Failures are ignored: a file that can't be deleted stays, and the walk continues.
            file.delete();
        }
    }
}
