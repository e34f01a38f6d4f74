/*
 * Pairs one pendency item with a handled status and a display name kept alongside it. The add time
 * is read from the item on each call, while the name stays null until setPeerName.
 */
package com.garnetia.imsdk.model.group;

import com.tencent.TIMGroupPendencyHandledStatus;
import com.tencent.TIMGroupPendencyItem;

/**
 * 一条入群申请及其处理状态
 */
public class GroupFuture {
    private final TIMGroupPendencyItem futureItem;
    /**
     * Copied from the item once in the constructor; setType changes only this field, and nothing
     * here writes back to the item.
     */
    private TIMGroupPendencyHandledStatus type;
    private String peerName;

    public GroupFuture(TIMGroupPendencyItem item) {
        this.futureItem = item;
        this.type = item.getHandledStatus();
    }

    public TIMGroupPendencyItem getFutureItem() {
        return futureItem;
    }

    public TIMGroupPendencyHandledStatus getType() {
        return type;
    }

    public void setType(TIMGroupPendencyHandledStatus type) {
        this.type = type;
    }

    public String getPeerName() {
        return peerName;
    }

    public void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    public long getAddTime() {
        return futureItem.getAddTime();
    }
}
