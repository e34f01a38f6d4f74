/*
 * Reports whether the chat's bottom buttons are ready.
 */
package com.garnetia.imsdk;

/**
 * 聊天底部按钮准备好后回调
 */
public interface MBPopButtonListener {
    void OnSuccess(boolean ready);
}
