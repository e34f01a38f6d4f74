/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

public class TIMOfflinePushNotification {
    final TIMMessage message;
    final TIMGroupReceiveMessageOpt groupReceiveMsgOpt;

    TIMOfflinePushNotification(TIMMessage message, TIMGroupReceiveMessageOpt groupReceiveMsgOpt) {
        this.message = message;
        this.groupReceiveMsgOpt = groupReceiveMsgOpt;
    }

    public TIMGroupReceiveMessageOpt getGroupReceiveMsgOpt() {
        return groupReceiveMsgOpt;
    }

    public String getContent() {
        return message.pushSettings != null ? message.pushSettings.descr : "";
    }

    public String getSenderIdentifier() {
        return message.getSender();
    }
}
