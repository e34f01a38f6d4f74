/*
 * Picks the Message subclass for a TIMMessage from the type of its first element only; later
 * elements don't affect the choice. Custom elements get a second dispatch on the msgType field of
 * their JSON payload, and anything unrecognized ends up as a CustomMessage. A null, empty or
 * unsupported message gives null, so callers must check the result.
 */
package com.garnetia.imsdk.model.message;

import com.garnetia.imsdk.config.EnumDefineConfig;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;

import org.json.JSONObject;

/**
 * 按消息第一个元素的类型生成对应的消息
 */
public class MessageFactory {
    public static Message getMessage(TIMMessage message) {
        if (message == null || message.getElementCount() == 0) {
            return null;
        }
        TIMElem elem = message.getElement(0);
        switch (elem.getType()) {
            case Text:
            case Face:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case Video:
                return new VideoMessage(message);
            case GroupTips:
                return new GroupTipMessage(message);
            case GroupSystem:
                return new GroupSystemMessage(message);
            case SNSTips:
            case ProfileTips:
                return new SNSTipMessage(message);
            case Custom:
                return customMessage(message, (TIMCustomElem) elem);
            default:
                return null;
        }
    }

    /** 自定义消息按 msgType(EnumDefineConfig.TIMElemType 的序号)区分 */
    private static Message customMessage(TIMMessage message, TIMCustomElem elem) {
        int type = -1;
        try {
            // A decode or parse failure, or a missing msgType, leaves -1. That matches no ordinal
            // and so falls through to CustomMessage.
            type = new JSONObject(new String(elem.getData(), "UTF-8")).optInt("msgType", -1);
        } catch (Exception e) {
            type = -1;
        }
        // Matched against enum ordinals, so reordering EnumDefineConfig.TIMElemType would change
        // which payload maps to which class.
        if (type == EnumDefineConfig.TIMElemType.TIMElem_Referral.ordinal()) {
            return new ReferenceMessage(message);
        } else if (type == EnumDefineConfig.TIMElemType.TIMElem_ShareCase.ordinal()) {
            return new ShareCaseMessage(message);
        } else if (type == EnumDefineConfig.TIMElemType.IMElem_Type_BatchText.ordinal()) {
            return new CustomTextMessage(message);
        }
        return new CustomMessage(message);
    }
}
