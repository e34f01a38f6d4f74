/*
 * Static wrapper over one private SharedPreferences file named app_prefs. init or attach must run
 * with a non-null context before any get or put, because those use the prefs field directly. The
 * application context is kept when available, so an Activity is not held. Each put commits
 * synchronously, and getString, putString, getBoolean and putBoolean simply forward to the
 * overloaded get and put.
 */
package com.drarodor.hrd.yzj.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置(服务地址、登录信息、IM 状态等), 存在 app_prefs 中. attach/init 给出上下文, 之后各处直接读写
 */
public class AppPrefs {
    static final String FILE = "app_prefs";
    private static Context context;
    private static SharedPreferences prefs;

    public static void attach(Context ctx) {
        init(ctx);
    }

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        }
    }

    /** 用已给出的上下文 */
    public static void init() {
        // Reloads from the stored context; this does nothing if no context has been given yet,
        // because init(Context) ignores null.
        init(context);
    }

    public static String get(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static int get(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static boolean get(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public static void put(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public static void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return get(key, defValue);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return get(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }
}
