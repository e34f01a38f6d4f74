/*
 * Builds in code a dialog with a title, a message, a text field, and cancel and confirm buttons
 * side by side. Callers fill the title, message and field through the getters, attach click
 * listeners and then call show. A click only runs the listener set for that button; the dialog
 * stays open until dismiss is called.
 */
package com.garnetia.imsdk.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 输入框对话框: 标题、说明、输入框, 确定和取消
 */
public class EditDialog {
    private final Dialog dialog;
    private final TextView title;
    private final TextView content;
    private final EditText editText;
    private final Button positive;
    private final Button negative;

    public EditDialog(Context context) {
        dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels; at density 2 this gives 32 px of padding on every side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setTextSize(18);
        content = new TextView(context);
        editText = new EditText(context);
        LinearLayout buttons = new LinearLayout(context);
        negative = new Button(context);
        negative.setText("取消");
        positive = new Button(context);
        positive.setText("确定");
        // Width 0 with weight 1 on both buttons makes them split the row equally.
        buttons.addView(negative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(title);
        layout.addView(content);
        layout.addView(editText);
        layout.addView(buttons);
        dialog.setContentView(layout);
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getTextTitle() {
        return title;
    }

    public TextView getTextContent() {
        return content;
    }

    /**
     * Replaces any earlier listener; with none set, the button does nothing.
     */
    public void setOnPositiveListener(View.OnClickListener listener) {
        positive.setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        negative.setOnClickListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
