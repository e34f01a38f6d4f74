/*
 * Provides one shared Observable that is fired whenever conversations should be refreshed.
 * Observers register with it through the inherited addObserver.
 */
package com.garnetia.imsdk.service.event;

import java.util.Observable;

/**
 * 状态变更通知类（观察者被观察者设计模式）
 */
public class ConversationEvent extends Observable {

    private static ConversationEvent instance;

    public static ConversationEvent getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (ConversationEvent.class) {
                if (instance == null) {
                    instance = new ConversationEvent();
                }
            }
        }
        return instance;
    }

    /**
     * 会话刷新通知
     */
    public void onRefreshConversation() {
        // java.util.Observable's notifyObservers does nothing unless setChanged has been called
        // first, so both calls are needed, in this order.
        setChanged();
        notifyObservers();
    }
}
