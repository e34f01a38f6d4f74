/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unread count, draft and messages are read from IMServer's in-process maps, unlike the real SDK,
 * which keeps them in a local store synced with the IM server; any read creates an empty entry for
 * the owner and peer.
 */
public class TIMConversation {
    final String owner;
    final TIMConversationType type;
    final String peer;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    private IMServer.Conversation stored() {
        return IMServer.conversation(owner, type, peer, true);
    }

    public long getUnreadMessageNum() {
        synchronized (IMServer.class) {
            return stored().unread;
        }
    }

    public void setReadMessage() {
        synchronized (IMServer.class) {
            stored().unread = 0;
        }
    }

    public void sendMessage(final TIMMessage message, TIMValueCallBack<TIMMessage> cb) {
        if (owner == null || owner.isEmpty()) {
            message.status = TIMMessageStatus.SendFail;
            IMServer.fail(cb, IMServer.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        int code = IMServer.send(owner, type, peer, message);
        if (code != 0) {
            message.status = TIMMessageStatus.SendFail;
            IMServer.fail(cb, code, "send failed");
        } else {
            IMServer.ok(cb, message);
        }
    }

    /** Up to count messages, newest first; with last, those older than last. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> result = new ArrayList<>();
        synchronized (IMServer.class) {
            List<TIMMessage> all = stored().messages;
            int end = last == null ? all.size() : all.indexOf(last);
            if (end < 0) {
                end = all.size();
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).uniqueId == last.uniqueId) {
                        end = i;
                    }
                }
            }
            for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                result.add(all.get(i));
            }
        }
        IMServer.ok(cb, result);
    }

    public List<TIMMessage> getLastMsgs(long count) {
        List<TIMMessage> result = new ArrayList<>();
        synchronized (IMServer.class) {
            List<TIMMessage> all = stored().messages;
            for (int i = all.size() - 1; i >= 0 && result.size() < count; i--) {
                result.add(all.get(i));
            }
        }
        return result;
    }

    public void setDraft(TIMMessageDraft draft) {
        synchronized (IMServer.class) {
            stored().draft = draft;
        }
    }

    public TIMMessageDraft getDraft() {
        synchronized (IMServer.class) {
            return stored().draft;
        }
    }

    public boolean hasDraft() {
        return getDraft() != null;
    }
}
