/*
 * Builds a titled progress dialog that the back key cannot dismiss, so the caller must show it and
 * later dismiss it.
 */
package com.garnetia.imsdk.util.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtil {
    /** 新建进度对话框(未显示) */
    public static ProgressDialog init(Context context, String title, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }
}
