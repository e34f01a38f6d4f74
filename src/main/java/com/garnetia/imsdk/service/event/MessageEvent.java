/*
 * Forwards each incoming SDK message to Observable observers, one notification per message. It is
 * a lazy singleton whose constructor adds it as a TIMManager message listener, so messages are
 * only forwarded after getInstance has been called.
 */
package com.garnetia.imsdk.service.event;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * 新消息通知(观察者被观察者设计模式): 每条新消息通知一次, 参数为该消息
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    private static volatile MessageEvent instance;

    private MessageEvent() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage item : list) {
            // notifyObservers clears the changed flag, so it is set again for every message; an
            // empty list sends nothing.
            setChanged();
            notifyObservers(item);
        }
        return false;
    }
}
