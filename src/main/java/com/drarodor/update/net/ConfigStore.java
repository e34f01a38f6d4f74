/*
 * Gives static access to one PrefsStore backed by the "saveUpdateData" preferences file, which
 * holds the base URL, token and timeouts. initStore must run before get or put; until then, get
 * returns null and put returns false.
 */
package com.drarodor.update.net;

import android.content.Context;

public class ConfigStore {
    /** 配置信息存储类 */
    private static PrefsStore store = new PrefsStore();

    /**
     * 获取应用配置
     * 
     * @param key
     *            关键字
     * @param defValue
     *            默认值
     */
    public static String get(String key, String defValue) {
        String result = null;
        
        if (null != store) {
            result = store.getString(key, defValue);
        }
        
        return result;
    }
    
    public static void initStore(Context mContext) {
        store.open(mContext, "saveUpdateData");
    }
    
    /**
     * 应用配置
     * 
     * @param key
     *            关键字
     * @param value
     *            值
     */
    public static boolean put(String key, String value) {
        boolean result = false;
        
        if (null != store) {
            // Returns commit's success flag, so the write finishes before this returns.
            result = store.putString(key, value);
        }
        
        return result;
    }
}
