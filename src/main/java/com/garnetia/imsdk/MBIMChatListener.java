/*
 * Lets the app handle a chat function button and answer through the passed listener.
 */
package com.garnetia.imsdk;

import android.content.Context;

/**
 * 聊天窗口功能按钮交给应用处理(转诊、挂号、分享病例等), 结果经 listener 回到聊天
 */
public interface MBIMChatListener {
    void onClick(Context context, Enum chatFunction, Object data, MBIMListener listener);
}
