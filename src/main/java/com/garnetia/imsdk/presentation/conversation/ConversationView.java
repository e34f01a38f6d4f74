/*
 * View contract for the conversation page: redraw, or remove one row by identifier.
 */
package com.garnetia.imsdk.presentation.conversation;

import com.garnetia.imsdk.presentation.MvpView;

/**
 * 类说明 ：会话页view接口
 */
public interface ConversationView extends MvpView{
    void updateView();
    void removeConversation(String identify);
}
