package com.drarodor.update.net;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    /** 首选项对象 */
	private static SharedPreferences prefs = null;
	
	/**
	 * 获取字符串值
	 * @param key 关键字
	 * @param defValue 默认值
	 */
	public String getString(String key, String defValue) {
		String result = null;
		
		if (null != prefs) {
			result = prefs.getString(key, defValue);
		}
		
		return result;
	}
	
	/**
	 * 打开存储文件
	 * @param context 应用上下文
	 * @param filename 文件名
	 */
	public void open(Context context, String filename) {
		prefs = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
	}
	
	/**
	 * 存储字符串
	 * @param key 关键字
	 * @param value 值
	 */
	public boolean putString(String key, String value) {
		boolean result = false;
		
		if (null != prefs) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, value);
			result = editor.commit();
		}
		
		return result;
	}

}
