/*
 * Serves as the base for chat messages. Subclasses set the wrapped TIMMessage and implement
 * showMessage, getSummary and save, filling the shared row layout with clearView, getBubbleView
 * and showStatus. The sender side, time and conversation type can each be overridden by a setter,
 * and otherwise fall back to the TIMMessage. setHasTime must run before showMessage, because
 * clearView reads the flag it sets.
 */
package com.garnetia.imsdk.model.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.conversation.Participant;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.util.TimeUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

/**
 * 聊天消息: 包装一条 TIMMessage, 负责在聊天行(item_message)里的显示
 */
public abstract class Message {
    /** 与上一条消息间隔超过此秒数时显示时间 */
    static final long TIME_GAP = 300;

    protected TIMMessage message;
    public boolean isHistoryMessage;
    private boolean hasTime;
    /**
     * Boxed so that null means unset; isSelf then defers to the TIMMessage.
     */
    private Boolean self;
    /**
     * -1 means unset, and time() then uses the TIMMessage's timestamp. An explicit 0 still
     * overrides it.
     */
    private long timeStamp = -1;
    private TIMConversationType conversationType;
    private Participant participant;

    public TIMMessage getMessage() {
        return message;
    }

    public void setMessage(TIMMessage message) {
        this.message = message;
    }

    public Participant getParticipant() {
        return participant;
    }

    public void setParticipant(Participant participant) {
        this.participant = participant;
    }

    /** 是否本人发出(历史消息由调用方指定) */
    public boolean isSelf() {
        return self != null ? self : message.isSelf();
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public String getSender() {
        return message.getSender() == null ? "" : message.getSender();
    }

    /** 消息时间(秒) */
    long time() {
        return timeStamp >= 0 ? timeStamp : message.timestamp();
    }

    /** 会话列表显示的消息时间 */
    public String getTimeStamp() {
        return TimeUtil.getTimeStr(time());
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public TIMConversationType getConversationType() {
        if (conversationType != null) {
            return conversationType;
        }
        // Falls back to C2C when the message reports no conversation.
        return message.getConversation() == null ? TIMConversationType.C2C : message.getConversation().getType();
    }

    public void setConversationType(TIMConversationType conversationType) {
        this.conversationType = conversationType;
    }

    /** 由上一条消息的时间(秒, 0 为没有上一条)决定是否显示本条时间 */
    public void setHasTime(long previousTime) {
        // For example, a previous time of 1000 and this one at 1301 gives 301 > 300, so the time
        // shows; at 1300 it stays hidden. A previous time of 0 always shows it.
        hasTime = previousTime == 0 || time() - previousTime > TIME_GAP;
    }

    public boolean hasTime() {
        return hasTime;
    }

    public boolean remove() {
        return message.remove();
    }

    /** 气泡容器: 本人消息在右, 他人在左 */
    public RelativeLayout getBubbleView(ViewHolder viewHolder) {
        return viewHolder.getView(isSelf() ? R.id.rightMessage : R.id.leftMessage);
    }

    /** 清空气泡, 显示对应一侧, 按需显示时间和群聊发送人 */
    public void clearView(ViewHolder viewHolder) {
        // Exactly one side panel is visible, chosen by isSelf, which also picks the bubble used
        // below.
        viewHolder.setVisibility(R.id.leftPanel, !isSelf());
        viewHolder.setVisibility(R.id.rightPanel, isSelf());
        getBubbleView(viewHolder).removeAllViews();
        // The listener is cleared so that a click set by an earlier display in this row doesn't
        // carry over.
        getBubbleView(viewHolder).setOnClickListener(null);
        TextView time = viewHolder.getView(R.id.systemMessage);
        time.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        // The text is set even when the view is hidden, so it always holds this message's time.
        time.setText(TimeUtil.getChatTimeStr(time()));
        TextView sender = viewHolder.getView(R.id.sender);
        // The sender shows only for others' messages in group chats, and only when the participant
        // has a non-empty name.
        boolean showSender = !isSelf() && getConversationType() == TIMConversationType.Group
                && participant != null && !TextUtils.isEmpty(participant.getName());
        sender.setVisibility(showSender ? View.VISIBLE : View.GONE);
        if (showSender) {
            sender.setText(participant.getName());
        }
    }

    /** 本人消息的发送状态: 发送中显示进度, 失败显示错误标记 */
    public void showStatus(ViewHolder viewHolder) {
        TIMMessageStatus status = message.status();
        // Both markers stay hidden for others' messages, whatever their status.
        viewHolder.setVisibility(R.id.sending, isSelf() && status == TIMMessageStatus.Sending);
        viewHolder.setVisibility(R.id.sendError, isSelf() && status == TIMMessageStatus.SendFail);
    }

    /** 在聊天行中显示 */
    public abstract void showMessage(ViewHolder viewHolder, Context context);

    /** 会话列表和通知里的摘要 */
    public abstract String getSummary(Context context);

    public abstract void save();
}
