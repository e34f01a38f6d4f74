/*
 * Reads the versionCode of the running app's own package through PackageManager.
 */
package com.drarodor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtil {
	/**
	 * 获取版本的Code
	 */
	public static Integer getVersionCode(Context context) {
		Integer versionCode = 0;
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			// 按当前应用的包名获取包信息
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName().toString(), 0);
			// Flags 0 requests no optional PackageInfo fields; versionCode needs none.
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 找不到包时返回0
		}
		return versionCode;
	}
}
