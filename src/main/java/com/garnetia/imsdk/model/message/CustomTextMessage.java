/*
 * Shows a custom message as a text bubble. getText decodes the first element as UTF-8 JSON on
 * every call and returns its text field. The chat row and the summary both use that same value.
 */
package com.garnetia.imsdk.model.message;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import org.json.JSONObject;

/**
 * 群发的文本(自定义消息, msgType 为 IMElem_Type_BatchText, 文本在 text 中)
 */
public class CustomTextMessage extends Message {

    public CustomTextMessage(TIMMessage message) {
        this.message = message;
    }

    String getText() {
        try {
            // optString gives an empty string when text is absent. Any decode, cast or JSON
            // failure is caught and also yields an empty string.
            return new JSONObject(new String(((TIMCustomElem) message.getElement(0)).getData(), "UTF-8")).optString("text");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void showMessage(ViewHolder viewHolder, Context context) {
        // clearView must run first: it empties the bubble and sets the side, time and sender, so
        // the new TextView ends up as the bubble's only child.
        clearView(viewHolder);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Own messages get white text on the blue bubble; others get black text on the gray one.
        textView.setTextColor(context.getResources().getColor(isSelf() ? R.color.white : R.color.black));
        textView.setText(getText());
        textView.setBackgroundResource(isSelf() ? R.drawable.bg_bubble_blue : R.drawable.bg_bubble_gray);
        getBubbleView(viewHolder).addView(textView);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary(Context context) {
        return getText();
    }

    @Override
    public void save() {
    }
}
