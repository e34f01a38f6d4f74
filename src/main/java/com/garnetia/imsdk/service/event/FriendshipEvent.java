/*
 * Forwards friendship changes from TIMFriendshipProxy to java.util.Observable observers, wrapping
 * each in a NotifyCmd that carries a type and the SDK's data. The lazily built singleton registers
 * itself as the proxy listener when it is first created, so getInstance must run before SDK
 * callbacks can reach observers. Two extra methods let app code post a group change or a read
 * mark, each with null data.
 */
package com.garnetia.imsdk.service.event;

import com.tencent.TIMFriendGroup;
import com.tencent.TIMFriendshipProxy;
import com.tencent.TIMFriendshipProxyListener;
import com.tencent.TIMSNSChangeInfo;
import com.tencent.TIMUserProfile;

import java.util.List;
import java.util.Observable;

/**
 * 好友关系变化通知, 参数为 NotifyCmd
 */
public class FriendshipEvent extends Observable implements TIMFriendshipProxyListener {

    public enum NotifyType {
        /**
         * Three SDK group callbacks and OnFriendGroupChange all map to GROUP_UPDATE. Observers
         * must inspect the data, which may be a list of groups, a list of names, or null.
         */
        REFRESH, ADD, DEL, PROFILE_UPDATE, ADD_REQ, READ_MSG, GROUP_UPDATE
    }

    public static class NotifyCmd {
        public final NotifyType type;
        public final Object data;

        NotifyCmd(NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile FriendshipEvent instance;

    private FriendshipEvent() {
        TIMFriendshipProxy.getInstance().setListener(this);
    }

    public static FriendshipEvent getInstance() {
        if (instance == null) {
            synchronized (FriendshipEvent.class) {
                if (instance == null) {
                    instance = new FriendshipEvent();
                }
            }
        }
        return instance;
    }

    private void notify(NotifyType type, Object data) {
        // setChanged must come first, because without it notifyObservers does nothing. Observers
        // run on the calling thread.
        setChanged();
        notifyObservers(new NotifyCmd(type, data));
    }

    @Override
    public void OnAddFriends(List<TIMUserProfile> users) {
        notify(NotifyType.ADD, users);
    }

    @Override
    public void OnDelFriends(List<String> identifiers) {
        notify(NotifyType.DEL, identifiers);
    }

    @Override
    public void OnFriendProfileUpdate(List<TIMUserProfile> profiles) {
        notify(NotifyType.PROFILE_UPDATE, profiles);
    }

    @Override
    public void OnAddFriendReqs(List<TIMSNSChangeInfo> reqs) {
        notify(NotifyType.ADD_REQ, reqs);
    }

    @Override
    public void OnAddFriendGroups(List<TIMFriendGroup> groups) {
        notify(NotifyType.GROUP_UPDATE, groups);
    }

    @Override
    public void OnDelFriendGroups(List<String> names) {
        notify(NotifyType.GROUP_UPDATE, names);
    }

    @Override
    public void OnFriendGroupUpdate(List<TIMFriendGroup> groups) {
        notify(NotifyType.GROUP_UPDATE, groups);
    }

    /** 好友分组成员变化 */
    public void OnFriendGroupChange() {
        notify(NotifyType.GROUP_UPDATE, null);
    }

    /** 好友申请已读 */
    public void OnFriendshipMessageRead() {
        notify(NotifyType.READ_MSG, null);
    }
}
