/*
 * Binds a clear button to an input: the button shows only while there is text, and tapping it
 * empties the text.
 */
package com.garnetia.imsdk.util.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 输入框清除按钮: 有内容时显示, 点击清空
 */
public class ClearEditTextUtil {
    public static void clearAccountInfo(final ImageView clear, final EditText editText) {
        // Sets the starting state, since the watcher only fires on later changes.
        clear.setVisibility(editText.getText().length() > 0 ? View.VISIBLE : View.GONE);
        // Each call adds another watcher, so bind a given pair only once.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides the button.
                editText.setText("");
            }
        });
    }
}
