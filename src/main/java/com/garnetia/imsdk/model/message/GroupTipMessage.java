/*
 * Renders a group tips element as one centered line. Both message panels are hidden, and the
 * systemMessage view, which clearView uses for the time label in other message types, holds the
 * summary text.
 */
package com.garnetia.imsdk.model.message;

import android.content.Context;
import android.view.View;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMMessage;

/**
 * 群提示(如新成员入群), 在聊天中居中显示
 */
public class GroupTipMessage extends Message {

    public GroupTipMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ViewHolder viewHolder, Context context) {
        viewHolder.setVisibility(R.id.leftPanel, false);
        viewHolder.setVisibility(R.id.rightPanel, false);
        // Set visible explicitly because clearView hides this same view whenever a message has no
        // time to show.
        viewHolder.setVisibility(R.id.systemMessage, View.VISIBLE);
        viewHolder.setText(R.id.systemMessage, getSummary(context));
    }

    /** 有加入者时为“X 加入了群聊”, 否则为“群资料已变更” */
    @Override
    public String getSummary(Context context) {
        TIMGroupTipsElem elem = (TIMGroupTipsElem) message.getElement(0);
        if (elem.getOpUser() == null || elem.getOpUser().isEmpty()) {
            return "群资料已变更";
        }
        // For example, op user "u1" yields "u1 加入了群聊"; the raw id is shown, not a nickname.
        return elem.getOpUser() + " 加入了群聊";
    }

    @Override
    public void save() {
    }
}
