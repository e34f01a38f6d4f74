package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** Another user on another device of the IM stand-in (for the start and the tests): signs in, sends, receives. */
public final class Peer {
    public final String account;
    final TIMManager device = new TIMManager();
    public final List<String> received = new ArrayList<>();

    public Peer(String account) {
        this.account = account;
        IMServer.register(account, "pw");
        TIMUser user = new TIMUser();
        user.setIdentifier(account);
        device.login(0, user, "", null);
        device.addMessageListener(new TIMMessageListener() {
            public boolean onNewMessages(List<TIMMessage> messages) {
                for (TIMMessage message : messages) {
                    if (message.getElement(0) instanceof TIMTextElem) {
                        received.add(((TIMTextElem) message.getElement(0)).getText());
                    } else if (message.getElement(0) instanceof TIMImageElem) {
                        received.add("[image]");
                    } else if (message.getElement(0) instanceof TIMSoundElem) {
                        received.add("[voice " + ((TIMSoundElem) message.getElement(0)).getDuration() + "s]");
                    } else if (message.getElement(0) instanceof TIMVideoElem) {
                        received.add("[video " + ((TIMVideoElem) message.getElement(0)).getVideoInfo().getDuaration() + "s]");
                    } else if (message.getElement(0) instanceof TIMSNSSystemElem && ((TIMSNSSystemElem) message
                            .getElement(0)).getSubType() == TIMSNSSystemType.TIM_SNS_SYSTEM_ADD_FRIEND_REQ) {
                        for (TIMSNSChangeInfo from : ((TIMSNSSystemElem) message.getElement(0)).getChangeInfoList()) {
                            IMServer.FriendRequest request = IMServer.pendingRequest(from.getIdentifier(), account);
                            received.add("[friend request] " + from.getIdentifier() + ": "
                                    + (request == null ? "" : request.wording));
                        }
                    }
                }
                return false;
            }
        });
    }

    /** A text to a user, or to a group when the id is a group's. */
    public void sendText(String to, String text) {
        send(IMServer.group(to) != null ? TIMConversationType.Group : TIMConversationType.C2C, to, text);
    }

    public void sendGroupText(String groupId, String text) {
        send(TIMConversationType.Group, groupId, text);
    }

    private void send(TIMConversationType type, String to, String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        device.getConversation(type, to).sendMessage(message, null);
    }

    /** Asks to join the group of that name, as the group apply screen does; where the owner decides, the owner is asked. */
    public void applyToGroup(String name, String reason) {
        for (IMServer.Group group : IMServer.groups.values()) {
            if (group.name.equals(name)) {
                new TIMGroupManager(device).applyJoinGroup(group.id, reason, null);
            }
        }
    }

    /** A private group that this user owns, with the members given; answers its id. */
    public String createGroup(String name, String... members) {
        return createGroupOf("Private", name, members);
    }

    /** A group of the type given (Private, Public, ChatRoom) that this user owns; answers its id. */
    public String createGroupOf(String type, String name, String... members) {
        List<TIMGroupMemberInfo> list = new ArrayList<>();
        for (String member : members) {
            TIMGroupMemberInfo info = new TIMGroupMemberInfo();
            info.setUser(member);
            list.add(info);
        }
        return IMServer.createGroup(account, type, name, list).id;
    }

    /** Names this user and gives its type ("1" patient, "2" doctor), as the directory does. */
    public void setProfile(String nick, String userType) {
        IMServer.setProfileTag(account, "Tag_Profile_IM_Nick", nick);
        IMServer.setProfileTag(account, "Tag_Profile_IM_SelfSignature", "{\"A\":\"" + userType + "\"}");
    }

    /** Asks the other to be friends, with a word of why. */
    public TIMFriendStatus requestFriend(String other, String wording) {
        TIMAddFriendRequest request = new TIMAddFriendRequest();
        request.setIdentifier(other);
        request.setAddWording(wording);
        return IMServer.addFriend(account, request);
    }

    /** Both become friends, as after an accepted request; the other's devices are told. */
    public void befriend(String other) {
        IMServer.befriend(account, other, "", "");
        IMServer.befriend(other, account, "", "");
        IMServer.friendsAdded(other, account);
    }

    public static String nickOf(String account) {
        return IMServer.profile(account, account).getNickName();
    }
}
