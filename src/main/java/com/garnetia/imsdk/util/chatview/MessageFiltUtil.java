/*
 * Reports whether a message is a CustomTextMessage whose sender equals the current user id taken
 * from the UserInfo singleton.
 */
package com.garnetia.imsdk.util.chatview;

import com.garnetia.imsdk.model.message.CustomTextMessage;
import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.service.bean.UserInfo;

public class MessageFiltUtil {

    /**
     * 判断消息是否为当前用户发送的自定义文本消息
     */
    public static boolean isFilter(Message msg) {
        String userId = UserInfo.getInstance().getId();
        if (msg instanceof CustomTextMessage && msg.getSender().equals(userId)) {
            return true;
        }
        return false;
    }

}
