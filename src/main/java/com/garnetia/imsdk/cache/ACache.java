/*
 * Stores Java-serialized objects under the app cache directory, one file per key. get builds a
 * fresh instance on each call and creates the directory. getAsObject returns null when nothing
 * readable is stored.
 */
package com.garnetia.imsdk.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 资料的磁盘缓存: 每个键一个文件, 存放序列化的对象
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    private File file(String key) {
        // Characters other than letters, digits, underscore, dot and hyphen become underscores so
        // the key can serve as a file name. The hash prefix keeps "a/b" and "a:b", which both
        // become "a_b", in different files.
        return new File(dir, String.valueOf(key.hashCode()) + "_" + key.replaceAll("[^\\w.-]", "_"));
    }

    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            // A failed write deletes the file, so partial data is not read back later.
            file(key).delete();
        }
    }

    /** 缓存的对象; 没有或读不出时为空 */
    public Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
