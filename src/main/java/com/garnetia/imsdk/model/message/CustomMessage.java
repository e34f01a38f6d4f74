/*
 * Sorts a custom-element message into one of two kinds by parsing the first element's bytes as
 * UTF-8 JSON once, in the constructor. The display and save hooks are all empty, so getType is the
 * only useful output.
 */
package com.garnetia.imsdk.model.message;

import android.content.Context;

import com.garnetia.imsdk.ui.base.ViewHolder;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import org.json.JSONObject;

/**
 * 其他自定义消息: 正在输入的状态, 或无法识别的内容; 不在聊天中显示
 */
public class CustomMessage extends Message {
    /** 正在输入时 userAction 的值 */
    static final int ACTION_TYPING = 14;

    public enum Type {
        TYPING, INVALID
    }

    private Type type = Type.INVALID;

    public CustomMessage(TIMMessage message) {
        this.message = message;
        try {
            JSONObject json = new JSONObject(new String(((TIMCustomElem) message.getElement(0)).getData(), "UTF-8"));
            // optInt gives -1 when userAction is missing or can't be read as an int, so only 14
            // marks typing. Any decode, cast or JSON failure leaves the type INVALID.
            if (json.optInt("userAction", -1) == ACTION_TYPING) {
                type = Type.TYPING;
            }
        } catch (Exception e) {
            type = Type.INVALID;
        }
    }

    public Type getType() {
        return type;
    }

    @Override
    public void showMessage(ViewHolder viewHolder, Context context) {
    }

    @Override
    public String getSummary(Context context) {
        return "";
    }

    @Override
    public void save() {
    }
}
