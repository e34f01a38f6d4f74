/*
 * Builder-style confirmation dialog with one message and up to two buttons, each hidden until its
 * setter gives it text and a listener. builder must be called first, because it creates the dialog
 * and every view that the setters and show use; calling them earlier throws a null pointer
 * exception. The setters return this so calls can be chained.
 */
package com.garnetia.imsdk.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框: 一段提示, 左右两个按钮(没设置的按钮不显示)
 */
public class NewAlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView msg;
    private Button negative;
    private Button positive;

    public NewAlertDialog(Context context) {
        this.context = context;
    }

    public NewAlertDialog builder() {
        dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        msg = new TextView(context);
        LinearLayout buttons = new LinearLayout(context);
        negative = new Button(context);
        positive = new Button(context);
        // Hidden by default, so when only one button is set it takes the whole row, since a GONE
        // sibling takes no weight.
        negative.setVisibility(View.GONE);
        positive.setVisibility(View.GONE);
        buttons.addView(negative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(msg);
        layout.addView(buttons);
        dialog.setContentView(layout);
        return this;
    }

    public NewAlertDialog setMsg(String text) {
        msg.setText(text);
        return this;
    }

    public NewAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        positive.setText(text);
        positive.setOnClickListener(listener);
        // Making the button visible is what turns it on. A click does not dismiss, so the listener
        // must call dismissDialog if the dialog should close.
        positive.setVisibility(View.VISIBLE);
        return this;
    }

    public NewAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        negative.setText(text);
        negative.setOnClickListener(listener);
        negative.setVisibility(View.VISIBLE);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
