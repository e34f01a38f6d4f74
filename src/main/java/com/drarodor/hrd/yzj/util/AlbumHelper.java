/*
 * Singleton that queries MediaStore for external images, newest first, and groups them by the name
 * of each file's parent directory. The result is cached in the instance and returned again until
 * getFolders is called with refresh true. init must supply a context before the first read.
 */
package com.drarodor.hrd.yzj.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读出手机相册: 按所在文件夹分组的图片
 */
public class AlbumHelper {
    private static final AlbumHelper instance = new AlbumHelper();
    private Context context;
    private List<AlbumFolder> folders;

    public static AlbumHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /** 相册文件夹; refresh 为 true 时重新读取 */
    public List<AlbumFolder> getFolders(boolean refresh) {
        if (folders != null && !refresh) {
            return folders;
        }
        // LinkedHashMap keeps folders in the order their first image appears, so the folder with
        // the newest photo comes first.
        Map<String, AlbumFolder> map = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ImageItem item = new ImageItem();
                    item.imageId = cursor.getString(0);
                    item.imagePath = cursor.getString(1);
                    // Rows without a file path are skipped and never create a folder.
                    if (item.imagePath == null) {
                        continue;
                    }
                    File parent = new File(item.imagePath).getParentFile();
                    // The key is the directory's name rather than its full path, so same-named
                    // directories in different places share one folder. A path with no parent goes
                    // under "".
                    String name = parent == null ? "" : parent.getName();
                    AlbumFolder folder = map.get(name);
                    if (folder == null) {
                        folder = new AlbumFolder();
                        folder.name = name;
                        map.put(name, folder);
                    }
                    folder.images.add(item);
                }
            } finally {
                cursor.close();
            }
        }
        // A null cursor still produces an empty list, which is cached like any other result.
        folders = new ArrayList<>(map.values());
        return folders;
    }
}
