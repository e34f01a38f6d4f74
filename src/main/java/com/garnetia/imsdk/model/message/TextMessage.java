/*
 * Represents a text chat message backed by the elements of a TIMMessage. It can be built from a
 * received message, a saved draft, a string or an editor's contents. For display, getString turns
 * the text elements into a SpannableStringBuilder through FaceConversionUtil's expression
 * conversion, and showMessage places the result in a blue or gray bubble by sender side.
 * getSummary flattens the elements to a plain string, including the decoded bytes of face
 * elements.
 */
package com.garnetia.imsdk.model.message;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.emotion.FaceConversionUtil;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFaceElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMTextElem;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 文本消息
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Draft elements are added in their original order and kept as they are, whatever their types.
     */
    public TextMessage(TIMMessageDraft draft) {
        this.message = new TIMMessage();
        List<TIMElem> elemList = draft.getElems();
        for(TIMElem elem: elemList){
            message.addElement(elem);
        }
    }
    public TextMessage(String text) {
        this.message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        this.message.addElement(elem);
    }

    /**
     * The whole editable content becomes one text element made from its plain string, so span
     * styling is dropped. An empty editable yields a message with no elements.
     */
    public TextMessage(Editable editable) {
        this.message = new TIMMessage();
        ImageSpan[] imageSpans =  editable.getSpans(0 ,editable.length(), ImageSpan.class);
        int start = 0;
        if(start < editable.length()){
            TIMTextElem elem = new TIMTextElem();
            elem.setText(editable.subSequence(start,  editable.length()).toString());
            this.message.addElement(elem);
        }
    }

    @Override
    public void save() {

    }

    private static int getNumLength(int i) {
        return String.valueOf(i).length();
    }
    /**
     * Only Text elements contribute, each passed through the expression conversion. Face and all
     * other element types are skipped, so the result is empty when no text element exists.
     */
    public static SpannableStringBuilder getString(List<TIMElem> elemList, Context context) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for(int i = 0; i < elemList.size(); ++i) {
            switch (elemList.get(i).getType()){
                case Text:
                    TIMTextElem textElem = (TIMTextElem) elemList.get(i);
                    spannableStringBuilder.append(FaceConversionUtil.getInstace().getExpressionString(context, textElem.getText()));
                    break;
                case Face:
                    break;
            }
        }
        return  spannableStringBuilder;
    }
    @Override
    public void showMessage(ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Text is white on the user's own messages and black on others', matching the blue and
        // gray bubbles set below.
        textView.setTextColor(context.getResources().getColor(isSelf() ? R.color.white : R.color.black));
        List<TIMElem> elemList = new ArrayList<>();
        boolean emptyText = false;
        // The flag becomes true as soon as any element is a text element.
        for(int i = 0; i < message.getElementCount(); ++i){
            elemList.add(message.getElement(i));
            if(message.getElement(i).getType() == TIMElemType.Text)
                emptyText = true;
        }
        SpannableStringBuilder spannableStringBuilder = getString(elemList, context);
        // With no text element the builder is empty, so the TextView receives a one-space string
        // rather than an empty one.
        if(!emptyText)
            spannableStringBuilder.insert(0, " ");
        textView.setText(spannableStringBuilder);
        RelativeLayout infoLayout = new RelativeLayout(IMApplication.getContext());
        infoLayout.setBackgroundResource(isSelf() ? R.drawable.bg_bubble_blue : R.drawable.bg_bubble_gray);
        infoLayout.addView(textView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getBubbleView(viewHolder).addView(infoLayout);
        showStatus(viewHolder);
    }

    /**
     * 获取展示的消息内容
     */
    @Override
    public String getSummary(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        for(int i = 0; i < message.getElementCount(); ++i){
            switch (message.getElement(i).getType()){
                case Text:
                    TIMTextElem elem = (TIMTextElem)message.getElement(i);
                    stringBuilder.append(elem.getText());
                    break;
                // Face elements contribute their data bytes decoded as UTF-8, or nothing when the
                // data is null, and other types are skipped. Example: a text element hi followed
                // by a face whose data decodes to X gives hiX.
                case Face:
                    TIMFaceElem faceElem = (TIMFaceElem)message.getElement(i);
                    byte[] data = faceElem.getData();
                    if(data != null){
                        stringBuilder.append(new String(data, Charset.forName("UTF-8")));
                    }
                    break;
            }
        }
        return stringBuilder.toString();
    }
}
