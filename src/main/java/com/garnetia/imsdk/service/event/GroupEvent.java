/*
 * Turns the SDK's group assistant callbacks into java.util.Observable notifications through a
 * lazily created singleton. The constructor registers the instance as the group assistant
 * listener, so observers get no group changes until getInstance is first called. Each callback
 * wraps its argument in a NotifyCmd and passes it through notify, and observers run on whatever
 * thread calls the callback.
 */
package com.garnetia.imsdk.service.event;

import com.tencent.TIMGroupAssistant;
import com.tencent.TIMGroupAssistantListener;
import com.tencent.TIMGroupCacheInfo;

import java.util.Observable;

/**
 * 群组变化通知, 参数为 NotifyCmd(删除时 data 为群ID)
 */
public class GroupEvent extends Observable implements TIMGroupAssistantListener {

    public enum NotifyType {
        REFRESH, ADD, DEL, UPDATE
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
     * Declared volatile so a thread that skips the lock in getInstance never sees a partly
     * constructed instance.
     */
    private static volatile GroupEvent instance;

    private GroupEvent() {
        TIMGroupAssistant.getInstance().setGroupAssistantListener(this);
    }

    public static GroupEvent getInstance() {
        if (instance == null) {
            synchronized (GroupEvent.class) {
                if (instance == null) {
                    instance = new GroupEvent();
                }
            }
        }
        return instance;
    }

    private void notify(NotifyType type, Object data) {
        // The changed flag must be set on every call, because notifyObservers does nothing unless
        // it is set and clears it afterwards.
        setChanged();
        notifyObservers(new NotifyCmd(type, data));
    }

    @Override
    public void onGroupAdd(TIMGroupCacheInfo groupCacheInfo) {
        notify(NotifyType.ADD, groupCacheInfo);
    }

    @Override
    public void onGroupDelete(String groupId) {
        notify(NotifyType.DEL, groupId);
    }

    @Override
    public void onGroupUpdate(TIMGroupCacheInfo groupCacheInfo) {
        notify(NotifyType.UPDATE, groupCacheInfo);
    }
}
