/*
 * One-method callback that implementers use to refresh their unread counts, given the message that
 * caused the change.
 */
package com.garnetia.imsdk.service.register;

import com.tencent.TIMMessage;

/**
 * 未读消息数变化(参数为新消息, 可为空)
 */
public interface UnReadMessagesListener {
    void updateMessageCount(TIMMessage message);
}
