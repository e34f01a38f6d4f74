/*
 * Banner shown while a voice clip records, with one prompt and color for normal recording and
 * another for the cancel zone. The three methods only swap text and colors; release clears the
 * text and leaves the last background in place.
 */
package com.garnetia.imsdk.ui.widget.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 录音中的提示: 录音中, 或松开手指取消发送
 */
public class VoiceSendingView extends LinearLayout {
    private final TextView text;

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        text = new TextView(context);
        addView(text);
    }

    public void showRecording() {
        text.setText("手指上滑，取消发送");
        setBackgroundColor(0xCC333333);
        text.setTextColor(0xFFFFFFFF);
    }

    public void cancelRecording() {
        text.setText("松开手指，取消发送");
        setBackgroundColor(0xCCB83232);
        text.setTextColor(0xFFFFFFFF);
    }

    public void release() {
        text.setText("");
    }
}
