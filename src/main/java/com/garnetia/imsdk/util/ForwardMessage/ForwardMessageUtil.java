/*
 * Forwards the message stored in ForwardMessageHandler to a friend. The profile overload chooses
 * group or one-to-one delivery from the profile's user type. It then calls the general overload,
 * which looks up the conversation through TIMManager and sends the message with the caller's
 * callback.
 */
package com.garnetia.imsdk.util.ForwardMessage;

import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.util.chatview.DistinguishUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

public class ForwardMessageUtil {

    public static void sendMessage(FriendProfile profile, TIMValueCallBack timValueCallBack) {
        // A null profile or callback returns without sending, and the callback is never invoked.
        if (profile == null || timValueCallBack == null) {
            return;
        }
        // User type "3" is sent as a group conversation
        TIMConversationType type;
        // The raw user type is first passed through DistinguishUtil. Any other result, including
        // null, gives C2C, because "3".equals(null) is false.
        if ("3".equals(DistinguishUtil.getUserTypeFromSignature(profile.getUserType())))
            type = TIMConversationType.Group;
        else
            type = TIMConversationType.C2C;
        // Sends whatever message was last stored with setTimMessage, addressed to the profile's
        // identifier.
        sendMessage(ForwardMessageHandler.getInstance().getTimMessage(), type, profile.getIdentifier(), timValueCallBack);
    }

    public static void sendMessage(TIMMessage message, TIMConversationType type, String identify, TIMValueCallBack<TIMMessage> callback) {
        // The identifier names the peer user for C2C or the group for Group.
        TIMConversation conversation = TIMManager.getInstance().getConversation(type, identify);
        conversation.sendMessage(message, callback);
    }


}
