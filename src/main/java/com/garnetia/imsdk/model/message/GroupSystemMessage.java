/*
 * Maps the subtype of a group system element to a fixed summary line. Nothing is shown in the chat
 * row and nothing is saved.
 */
package com.garnetia.imsdk.model.message;

import android.content.Context;

import com.garnetia.imsdk.ui.base.ViewHolder;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMMessage;

/**
 * 群系统通知(入群申请及其处理、被移出、群解散); 不在聊天中显示
 */
public class GroupSystemMessage extends Message {

    public GroupSystemMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ViewHolder viewHolder, Context context) {
    }

    @Override
    public String getSummary(Context context) {
        // Casts the first element without checking its type, so it relies on being built only for
        // GroupSystem elements, as MessageFactory does.
        TIMGroupSystemElem elem = (TIMGroupSystemElem) message.getElement(0);
        switch (elem.getSubtype()) {
            case TIM_GROUP_SYSTEM_ADD_GROUP_REQUEST_TYPE:
                // Only the request case includes a name, with the op user's id put before the
                // text. Subtypes not listed here give an empty summary.
                return elem.getOpUser() + " 申请加入群";
            case TIM_GROUP_SYSTEM_ADD_GROUP_ACCEPT_TYPE:
                return "入群申请已通过";
            case TIM_GROUP_SYSTEM_ADD_GROUP_REFUSE_TYPE:
                return "入群申请被拒绝";
            case TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE:
                return "你已被移出群";
            case TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE:
                return "群已解散";
            default:
                return "";
        }
    }

    @Override
    public void save() {
    }
}
