/*
 * Describes one conversation row for a sortable, searchable list. It wraps the SDK conversation
 * together with its custom type, unread count, last message text and time, and the Participant
 * whose name serves as the show name. The list's sort model calls doFilter with this bean, and
 * getShowName feeds both the display and the filter's third check. Fields are protected so
 * subclasses can fill them directly.
 */
package com.garnetia.imsdk.model.conversation;

import android.text.TextUtils;

import com.garnetia.imsdk.model.sort.BaseSortModel;
import com.garnetia.imsdk.model.sort.SortBeanSummary;
import com.tencent.TIMConversation;

import java.io.Serializable;

/**
 * 会话信息
 */
public class Conversation implements SortBeanSummary,Serializable {

    protected CustomConversationType conversationType;
    protected TIMConversation timConversation;
    protected long unReadNum;
    protected String lastMessage;
    protected String lastMessageTime;
    protected Participant participant;

    /**
     * 根据简拼、全拼和显示名对其进行过滤
     *
     * @param sortModel 排序列表中的模型
     * @param mSearch   用于过滤的条件
     * @return 是否匹配过滤条件
     */
    @Override
    public boolean doFilter(BaseSortModel<? extends SortBeanSummary> sortModel, String mSearch) {
        // An empty or null search matches nothing rather than everything; otherwise the match is a
        // case-sensitive substring test on the short spelling, the full spelling or the show name,
        // e.g. search "zh" matches whole spell "zhang".
        if (!TextUtils.isEmpty(mSearch)) {
            return (sortModel.getSimpleSpell().contains(mSearch)
                    || (sortModel.getWholeSpell().contains(mSearch))
                    || sortModel.getBean().getShowName().contains(mSearch));
        }
        return false;
    }

    public CustomConversationType getConversationType() {
        return conversationType;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getLastMessageTime() {
        return lastMessageTime;
    }

    public Participant getParticipant() {
        return participant;
    }

    @Override
    public String getShowName() {
        // Requires participant to be set; a null or empty name becomes "", which keeps the
        // filter's contains call away from null.
        return TextUtils.isEmpty(participant.getName()) ? "" : participant.getName();
    }

    @Override
    public void setShowName(String s) {

    }

    public TIMConversation getTimConversation() {
        return timConversation;
    }

    public long getUnReadNum() {
        return unReadNum;
    }

    public void setConversationType(CustomConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastMessageTime(String lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public void setParticipant(Participant participant) {
        this.participant = participant;
    }

    public void setTimConversation(TIMConversation timConversation) {
        this.timConversation = timConversation;
    }

    public void setUnReadNum(long unReadNum) {
        this.unReadNum = unReadNum;
    }

    /**
     * 会话类型
     */
    public enum CustomConversationType {
        /**
         * 验证消息
         */
        VALIDATION_TYPE,
        /**
         * 单聊
         */
        C2C,
        /**
         * 群聊
         */
        Group
    }
}
