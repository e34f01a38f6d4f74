/*
 * Relays the SDK's refresh callbacks to Observable observers through a lazy singleton that sets
 * itself as the TIMManager refresh listener. Both callbacks send an argument-free notification, so
 * observers receive null and cannot tell which callback fired; the conversation list is not passed
 * on.
 */
package com.garnetia.imsdk.service.event;

import com.tencent.TIMConversation;
import com.tencent.TIMManager;
import com.tencent.TIMRefreshListener;

import java.util.List;
import java.util.Observable;

/**
 * 数据刷新通知(好友、群组资料变化后)
 */
public class RefreshEvent extends Observable implements TIMRefreshListener {

    private static volatile RefreshEvent instance;

    private RefreshEvent() {
        TIMManager.getInstance().setRefreshListener(this);
    }

    public static RefreshEvent getInstance() {
        if (instance == null) {
            synchronized (RefreshEvent.class) {
                if (instance == null) {
                    instance = new RefreshEvent();
                }
            }
        }
        return instance;
    }

    @Override
    public void onRefresh() {
        setChanged();
        notifyObservers();
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        setChanged();
        notifyObservers();
    }
}
