/*
 * Thin wrappers passing a message to android.util.Log, used by ApiClient to log requests and
 * failures.
 */
package com.drarodor.util;

import android.util.Log;

/**
 * 日志打印
 */
public class LogUtil {
	
	
	/**
	 * 错误级别 打印日志错误信息
	 * 
	 */
	public static void logError(String errorMessage) {
		Log.e("", errorMessage);
	}

	/**
	 * 信息级别 打印日志信息
	 * 
	 */
	public static void logInfo(String infoMessage) {
		Log.i("", infoMessage);
	}
       	
	
}
