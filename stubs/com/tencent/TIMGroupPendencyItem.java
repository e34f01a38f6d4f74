/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

public class TIMGroupPendencyItem {
    final String groupId;
    final String fromUser;
    final String toUser;
    final String requestMsg;
    final long addTime;
    final TIMGroupPendencyGetType pendencyType;
    TIMGroupPendencyHandledStatus handledStatus = TIMGroupPendencyHandledStatus.NOT_HANDLED;

    TIMGroupPendencyItem(String groupId, String fromUser, String toUser, String requestMsg, long addTime,
            TIMGroupPendencyGetType pendencyType) {
        this.groupId = groupId;
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.requestMsg = requestMsg;
        this.addTime = addTime;
        this.pendencyType = pendencyType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getToUser() {
        return toUser;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public long getAddTime() {
        return addTime;
    }

    public TIMGroupPendencyGetType getPendencyType() {
        return pendencyType;
    }

    public TIMGroupPendencyHandledStatus getHandledStatus() {
        return handledStatus;
    }

    /** Approves the request: the user joins the group. */
    public void accept(String msg, TIMCallBack cb) {
        // Here, as in refuse, msg is ignored and the request is settled in memory through
        // IMServer; the SDK sends msg along with the decision.
        IMServer.handleJoinRequest(this, true, cb);
    }

    public void refuse(String msg, TIMCallBack cb) {
        IMServer.handleJoinRequest(this, false, cb);
    }
}
