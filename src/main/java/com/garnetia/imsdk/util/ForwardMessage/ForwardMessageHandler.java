/*
 * Lazily created singleton that keeps the message chosen for forwarding until a send reads it
 * back.
 */
package com.garnetia.imsdk.util.ForwardMessage;

import com.tencent.TIMMessage;

/**
 * 转发消息
 */

public class ForwardMessageHandler {
    private static ForwardMessageHandler forwardMessageHandler=null;

    public static ForwardMessageHandler getInstance() {
        // Created on the first call; later calls return the same object.
        if (forwardMessageHandler == null){
            forwardMessageHandler=new ForwardMessageHandler();
        }
        return forwardMessageHandler;
    }
    /**
     * 保存当前选中转发的消息
     */
    private TIMMessage timMessage;//转发消息

    public TIMMessage getTimMessage() {
        return timMessage;
    }

    public void setTimMessage(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }
}
