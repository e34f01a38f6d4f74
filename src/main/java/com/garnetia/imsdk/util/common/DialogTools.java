/*
 * Shows a dialog with no title whose only content is a ProgressBar on a transparent background,
 * and returns it so the caller can dismiss it when loading ends.
 */
package com.garnetia.imsdk.util.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

import com.garnetia.imsdk.R;

/**
 * 请求数据时的转圈圈弹窗
 */
public class DialogTools {

    public static Dialog showLoadDialog(Context context, boolean cancelable){
        Dialog loadDialog = new Dialog(context);
        Window loadWindow = loadDialog.getWindow();
        // requestFeature has to be called before content is set, so it comes before
        // setContentView.
        loadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setBackgroundColor(context.getResources().getColor(R.color.transparent));// 设置进度条背景色
        loadWindow.setContentView(progressBar);// 设置对话框显示进度条
        loadWindow.setBackgroundDrawableResource(R.color.transparent);
        // cancelable controls whether the back key closes the dialog; touches outside never cancel
        // it.
        loadDialog.setCancelable(cancelable);
        loadDialog.setCanceledOnTouchOutside(false);// 点击对话框外部不取消
        loadDialog.show();// 显示对话框
        return loadDialog;
    }

}
