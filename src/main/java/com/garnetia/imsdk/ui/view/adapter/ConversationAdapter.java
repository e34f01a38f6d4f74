package com.garnetia.imsdk.ui.view.adapter;

import android.view.View;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.conversation.Conversation;
import com.garnetia.imsdk.model.conversation.Participant;
import com.garnetia.imsdk.ui.base.IMBaseAdapter;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.view.fragment.ConversationFragment;
import com.garnetia.imsdk.util.RegexUtils;
import com.garnetia.imsdk.vendors.okhttp.callback.ViewHolderCallback;

import java.util.List;

public class ConversationAdapter extends IMBaseAdapter<Conversation> {

    private ConversationFragment fragment;

    public ConversationAdapter(ConversationFragment fragment, List<Conversation> data) {
        super(fragment.getActivity(), data, R.layout.item_conversation);
        this.fragment = fragment;
        mContext = fragment.getActivity();
    }

    @Override
    public void convert(final ViewHolder holder, final Conversation conversation) {
        if (conversation == null) {
            return;
        }
        if (conversation.getConversationType() == Conversation.CustomConversationType.VALIDATION_TYPE) {
            setValidatInfo(holder, conversation);
            holder.setBackground(R.id.ll_conversation, R.color.check_msg_bg);
        } else {
            holder.setBackground(R.id.ll_conversation, R.color.white);
            fragment.ascynLoadData(holder, conversation, new ViewHolderCallback<Conversation>() {
                @Override
                public void returnData(Conversation object) {
                    setHolderView(holder, object);
                }
            });
        }
    }

    private void setHolderView(ViewHolder holder, Conversation conversation) {
        Participant participant = conversation.getParticipant();
        holder.setImageView(R.id.avatar, participant.getAvatarUrl(), participant.getFaceResId(),participant.getIdentify());
        holder.setImageView(R.id.icon_bottom, participant.getBottomResId());
        holder.setVisibility(R.id.icon_bottom, true);
        holder.setText(R.id.name, participant.getName());
        holder.setText(R.id.last_message, conversation.getLastMessage());
        holder.setText(R.id.last_message_time, conversation.getLastMessageTime());
        holder.setVisibility(R.id.unread_num, conversation.getUnReadNum() > 0 ? View.VISIBLE:View.GONE);
        holder.setText(R.id.unread_num, RegexUtils.showMessageNum(conversation.getUnReadNum()));
    }

    private void setValidatInfo(ViewHolder holder, Conversation conversation) {
        Participant participant = conversation.getParticipant();
        holder.setImageView(R.id.avatar, "", participant.getFaceResId(),"");
        holder.setVisibility(R.id.icon_bottom, false);

        long num = conversation.getUnReadNum();
        if (num != 0) {
            holder.setText(R.id.name, participant.getName());
            holder.setVisibility(R.id.last_message_time, View.VISIBLE);
            holder.setVisibility(R.id.last_message, View.VISIBLE);
            holder.setVisibility(R.id.unread_num, View.VISIBLE);
            holder.setText(R.id.last_message, conversation.getLastMessage());
            holder.setText(R.id.last_message_time, conversation.getLastMessageTime());
            String numStr = RegexUtils.showMessageNum(conversation.getUnReadNum());
            holder.setText(R.id.unread_num, numStr);
        } else {
            holder.setText(R.id.name, participant.getName());
            holder.setVisibility(R.id.last_message_time, View.GONE);
            holder.setVisibility(R.id.last_message, View.GONE);
            holder.setVisibility(R.id.unread_num, View.GONE);
        }
    }
}
