/*
 * Wraps runtime permission checks, one permission at a time. checkPermission returns true at once
 * when the permission is granted; otherwise it starts the system request. The answer arrives in
 * the activity's onRequestPermissionsResult, which can forward here to show a toast if anything
 * was refused.
 */
package com.drarodor.hrd.yzj.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * 运行时权限: 已授予时返回 true, 否则申请并返回 false(授予后需再点一次)
 */
public class PermissionUtil {
    public static boolean checkPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous, so the caller gets false even if the user grants it a
        // moment later.
        ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);
        return false;
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array shows nothing, and requestCode and permissions are not read here.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, "权限被拒绝，无法使用该功能", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    public static void onPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
