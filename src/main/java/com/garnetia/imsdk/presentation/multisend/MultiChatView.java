/*
 * Callback the send presenter uses to show a result text.
 */
package com.garnetia.imsdk.presentation.multisend;

/**
 * @Description 群发消息发送
 */

public interface MultiChatView {
    void showMultiView(String str);
}
