/*
 * Shows short toasts at the default position or centered. showClearSucessToast is the same as the
 * centered form.
 */
package com.garnetia.imsdk.util.system;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastCenter(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Zero x and y offsets keep the toast exactly centered.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showClearSucessToast(Context context, String msg) {
        showToastCenter(context, msg);
    }
}
