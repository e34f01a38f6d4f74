/*
 * Keeps at most one ProgressDialog, because show dismisses any earlier one before building a new
 * one and dismiss clears the reference. The dialog can be cancelled with back but not by touching
 * outside, and a cancel reaches the listener if one was given.
 */
package com.drarodor.progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * 进度对话框, 用户取消时通知CancelListener
 */
public class ProgressDialogHelper {
    public interface CancelListener {
        void onCancelled();
    }

    private ProgressDialog dialog = null;

    public void show(Activity activity, String message, final CancelListener listener) {
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });
        dialog.show();
    }

    public void setMessage(String message) {
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The reference is cleared even when the dialog is not showing, so setMessage after
        // dismiss does nothing.
        dialog = null;
    }
}
