/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    final List<TIMElem> elems = new ArrayList<>();
    String sender = "";
    String owner = "";
    boolean self = true;
    long timestamp;
    String msgId = "";
    long uniqueId;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    TIMConversation conversation;
    TIMMessageOfflinePushSettings pushSettings;
    TIMGroupReceiveMessageOpt recvFlag = TIMGroupReceiveMessageOpt.ReceiveAndNotify;

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public int getElementCount() {
        return elems.size();
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public boolean isSelf() {
        return self;
    }

    public long timestamp() {
        return timestamp;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** The receiver's option for the group the message came in. */
    public TIMGroupReceiveMessageOpt getRecvFlag() {
        return recvFlag;
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        this.pushSettings = settings;
    }

    /** Takes the elements of another message (forwarding). */
    public boolean copyFrom(TIMMessage other) {
        elems.clear();
        elems.addAll(other.elems);
        return true;
    }

    /** Marks the message deleted in its conversation; it stays in the list with that status. */
    public boolean remove() {
        status = TIMMessageStatus.HasDeleted;
        return true;
    }

    /** Deletes the message from its conversation. */
    public boolean DeleteFromStorage() {
        if (conversation == null) {
            return false;
        }
        IMServer.Conversation stored = IMServer.conversation(owner, conversation.type, conversation.peer, false);
        return stored != null && stored.messages.remove(this);
    }

    void stamp(String sender, boolean self, TIMMessageStatus status) {
        this.sender = sender;
        this.self = self;
        this.status = status;
        this.timestamp = IMServer.now();
        this.uniqueId = IMServer.nextSeq();
        this.msgId = Long.toString(uniqueId);
    }

    TIMMessage deliveredCopy(List<TIMElem> elements) {
        TIMMessage copy = new TIMMessage();
        copy.elems.addAll(elements);
        copy.sender = sender;
        copy.self = false;
        copy.timestamp = timestamp;
        copy.uniqueId = uniqueId;
        copy.msgId = msgId;
        copy.status = TIMMessageStatus.SendSucc;
        copy.pushSettings = pushSettings;
        return copy;
    }
}
