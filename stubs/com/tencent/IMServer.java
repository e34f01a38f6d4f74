/*
 * Stand-in for the Tencent IM SDK (not served): the small in-memory IM service behind its classes. It holds the
 * accounts, profiles, friendships, friend groups and friend requests, groups with their members and join requests,
 * every user's conversations with their messages, and the files sent in them. Every TIMManager is a device; a
 * message reaches the listeners of each device logged in as a receiver, on the main looper, as the SDK's own
 * callbacks do.
 */
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * All accounts, friendships, groups, conversations and uploaded files live in static collections
 * of the running process, where the real SDK keeps its state on Tencent's IM servers and reaches
 * them over the network. So nothing outlives the process, and every TIMManager in one process
 * shares this state. A message sent from one device is stored in each receiver's conversation
 * inside the same synchronized send call.
 */
public final class IMServer {
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_NO_SUCH_USER = 6011;
    static final int ERR_NO_SUCH_GROUP = 10010;
    static final int ERR_NO_PERMISSION = 10007;
    static final int ERR_NOT_MEMBER = 10007;
    static final int ERR_FORBID_JOIN = 10014;
    static final int ERR_OWNER_QUIT = 10009;
    static final int ERR_NO_FILE = 6004;
    static final long MAX_GROUP_MEMBERS = 2000;

    static final class Friendship {
        String remark = "";
        final List<String> groups = new ArrayList<>();
    }

    static final class FriendRequest {
        final String from;
        final String to;
        final String wording;
        final String remark;
        final String group;
        final long time;
        boolean decided;

        FriendRequest(String from, String to, String wording, String remark, String group) {
            this.from = from;
            this.to = to;
            this.wording = wording;
            this.remark = remark;
            this.group = group;
            this.time = now();
        }
    }

    static final class Group {
        final String id;
        String name = "";
        final String type;
        final String owner;
        String notification = "";
        String introduction = "";
        String faceUrl = "";
        TIMGroupAddOpt addOpt = TIMGroupAddOpt.TIM_GROUP_ADD_AUTH;
        final long createTime = now();
        long lastInfoTime = createTime;
        long lastMsgTime;
        final Map<String, TIMGroupMemberInfo> members = new LinkedHashMap<>();
        final Map<String, TIMGroupReceiveMessageOpt> receiveOpts = new HashMap<>();

        Group(String id, String type, String owner) {
            this.id = id;
            this.type = type;
            this.owner = owner;
        }

        TIMGroupMemberRoleType roleOf(String user) {
            TIMGroupMemberInfo member = members.get(user);
            return member == null ? TIMGroupMemberRoleType.NotMember : member.role;
        }

        boolean canManage(String user) {
            TIMGroupMemberRoleType role = roleOf(user);
            return role == TIMGroupMemberRoleType.Owner || role == TIMGroupMemberRoleType.Admin;
        }
    }

    static final class Conversation {
        final List<TIMMessage> messages = new ArrayList<>();
        long unread;
        TIMMessageDraft draft;
    }

    static final Map<String, String> passwords = new HashMap<>();
    static final Map<String, TIMUserProfile> profiles = new HashMap<>();
    static final Map<String, Map<String, Friendship>> friends = new HashMap<>();
    static final Map<String, Set<String>> friendGroups = new HashMap<>();
    static final Map<String, Set<String>> blacklists = new HashMap<>();
    static final List<FriendRequest> friendRequests = new ArrayList<>();
    static final Map<String, Long> pendencyReported = new HashMap<>();
    static final Map<String, Group> groups = new LinkedHashMap<>();
    static final List<TIMGroupPendencyItem> groupPendencies = new ArrayList<>();
    static final Map<String, Long> groupPendencyReported = new HashMap<>();
    static final Map<String, Map<String, Conversation>> conversations = new HashMap<>();
    static final Map<String, byte[]> files = new HashMap<>();
    static final List<TIMManager> devices = new ArrayList<>();
    private static long sequence;
    private static Handler handler;

    static synchronized long nextSeq() {
        return ++sequence;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Runs r on the main looper, after the caller's own call has returned. */
    static void post(Runnable r) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }

    static void ok(final TIMCallBack cb) {
        if (cb != null) {
            post(new Runnable() {
                public void run() {
                    cb.onSuccess();
                }
            });
        }
    }

    static <T> void ok(final TIMValueCallBack<T> cb, final T value) {
        if (cb != null) {
            post(new Runnable() {
                public void run() {
                    cb.onSuccess(value);
                }
            });
        }
    }

    static void fail(final TIMCallBack cb, final int code, final String desc) {
        if (cb != null) {
            post(new Runnable() {
                public void run() {
                    cb.onError(code, desc);
                }
            });
        }
    }

    static void fail(final TIMValueCallBack<?> cb, final int code, final String desc) {
        if (cb != null) {
            post(new Runnable() {
                public void run() {
                    cb.onError(code, desc);
                }
            });
        }
    }

    // ---- accounts and profiles

    public static synchronized boolean register(String identifier, String password) {
        if (identifier == null || identifier.isEmpty() || passwords.containsKey(identifier)) {
            return false;
        }
        passwords.put(identifier, password);
        TIMUserProfile profile = new TIMUserProfile();
        profile.identifier = identifier;
        profiles.put(identifier, profile);
        return true;
    }

    public static synchronized boolean checkPassword(String identifier, String password) {
        return password != null && password.equals(passwords.get(identifier));
    }

    /** The REST profile setting (portrait_set): tags Tag_Profile_IM_Nick, _Image, _AllowType, _SelfSignature. */
    public static synchronized boolean setProfileTag(String identifier, String tag, String value) {
        TIMUserProfile profile = profiles.get(identifier);
        if (profile == null) {
            return false;
        }
        if ("Tag_Profile_IM_Nick".equals(tag)) {
            profile.nickName = value;
        } else if ("Tag_Profile_IM_Image".equals(tag)) {
            profile.faceUrl = value;
        } else if ("Tag_Profile_IM_SelfSignature".equals(tag)) {
            profile.selfSignature = value;
        } else if ("Tag_Profile_IM_AllowType".equals(tag)) {
            profile.allowType = "AllowType_Type_NeedConfirm".equals(value) ? TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM
                    : "AllowType_Type_DenyAny".equals(value) ? TIMFriendAllowType.TIM_FRIEND_DENY_ANY
                    : TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY;
        }
        return true;
    }

    /** The REST history of a group, oldest first: the messages as its owner's copy holds them. */
    public static synchronized List<TIMMessage> groupHistory(String groupId) {
        Group group = groups.get(groupId);
        Conversation copy = group == null ? null : conversation(group.owner, TIMConversationType.Group, groupId, false);
        return copy == null ? new ArrayList<TIMMessage>() : new ArrayList<>(copy.messages);
    }

    /** The account registered for a herenId: its identifier after the environment's prefix ("hrf_"), or null. */
    public static synchronized String account(String herenId) {
        for (String identifier : profiles.keySet()) {
            if (identifier.substring(identifier.indexOf('_') + 1).equals(herenId)) {
                return identifier;
            }
        }
        return null;
    }

    /** The REST single-chat send (openim/sendmsg): a text from one account to another, as the sender's device sends. */
    public static synchronized int sendText(String from, String to, String text) {
        if (!exists(from)) {
            return ERR_NO_SUCH_USER;
        }
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        return send(from, TIMConversationType.C2C, to, message);
    }

    static synchronized boolean exists(String identifier) {
        return profiles.containsKey(identifier);
    }

    static synchronized TIMUserProfile profile(String identifier, String viewer) {
        TIMUserProfile profile = profiles.get(identifier);
        return profile == null ? null : profile.viewedBy(viewer);
    }

    // ---- friends

    static synchronized Map<String, Friendship> friendsOf(String user) {
        Map<String, Friendship> map = friends.get(user);
        if (map == null) {
            map = new LinkedHashMap<>();
            friends.put(user, map);
        }
        return map;
    }

    static synchronized Set<String> friendGroupsOf(String user) {
        Set<String> set = friendGroups.get(user);
        if (set == null) {
            set = new LinkedHashSet<>();
            friendGroups.put(user, set);
        }
        return set;
    }

    static synchronized Set<String> blacklistOf(String user) {
        Set<String> set = blacklists.get(user);
        if (set == null) {
            set = new HashSet<>();
            blacklists.put(user, set);
        }
        return set;
    }

    static synchronized void befriend(String user, String friend, String remark, String group) {
        Friendship link = friendsOf(user).get(friend);
        if (link == null) {
            link = new Friendship();
            friendsOf(user).put(friend, link);
        }
        if (remark != null && !remark.isEmpty()) {
            link.remark = remark;
        }
        if (group != null && !group.isEmpty() && !link.groups.contains(group)) {
            friendGroupsOf(user).add(group);
            link.groups.add(group);
        }
    }

    static synchronized FriendRequest pendingRequest(String from, String to) {
        for (FriendRequest request : friendRequests) {
            if (!request.decided && request.from.equals(from) && request.to.equals(to)) {
                return request;
            }
        }
        return null;
    }

    static synchronized TIMFriendStatus addFriend(String user, TIMAddFriendRequest request) {
        String target = request.identifier;
        if (!exists(target)) {
            return TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN;
        }
        if (friendsOf(user).containsKey(target)) {
            return TIMFriendStatus.TIM_RESPONSE_FRIEND_STATUS_FRIEND_EXIST;
        }
        if (blacklistOf(user).contains(target)) {
            return TIMFriendStatus.TIM_ADD_FRIEND_STATUS_IN_SELF_BLACK_LIST;
        }
        if (blacklistOf(target).contains(user)) {
            return TIMFriendStatus.TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST;
        }
        TIMFriendAllowType allow = profiles.get(target).allowType;
        if (allow == TIMFriendAllowType.TIM_FRIEND_DENY_ANY) {
            return TIMFriendStatus.TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD;
        }
        if (allow == TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM) {
            if (pendingRequest(user, target) == null) {
                friendRequests.add(new FriendRequest(user, target, request.addWording, request.remark,
                        request.friendGroup));
            }
            TIMSNSSystemElem elem = new TIMSNSSystemElem();
            elem.subType = TIMSNSSystemType.TIM_SNS_SYSTEM_ADD_FRIEND_REQ;
            elem.changeInfoList.add(new TIMSNSChangeInfo(user, profiles.get(user).nickName));
            deliverSystem(target, elem);
            for (TIMManager device : devicesOf(target)) {
                device.notifyFriends("req", new ArrayList<>(elem.changeInfoList));
            }
            return TIMFriendStatus.TIM_ADD_FRIEND_STATUS_PENDING;
        }
        befriend(user, target, request.remark, request.friendGroup);
        befriend(target, user, null, null);
        friendsAdded(user, target);
        friendsAdded(target, user);
        friendsChanged(user, target);
        return TIMFriendStatus.TIM_FRIEND_STATUS_SUCC;
    }

    static synchronized TIMFriendStatus respond(String user, TIMFriendAddResponse response) {
        FriendRequest request = pendingRequest(response.identifier, user);
        if (request == null) {
            return TIMFriendStatus.TIM_RESPONSE_FRIEND_STATUS_NO_REQ;
        }
        request.decided = true;
        if (response.type == TIMFriendResponseType.Reject) {
            friendRequests.remove(request);
            return TIMFriendStatus.TIM_FRIEND_STATUS_SUCC;
        }
        befriend(request.from, user, request.remark, request.group);
        friendsAdded(request.from, user);
        if (response.type == TIMFriendResponseType.AgreeAndAdd) {
            befriend(user, request.from, null, null);
            friendsAdded(user, request.from);
        }
        friendsChanged(user, request.from);
        return TIMFriendStatus.TIM_FRIEND_STATUS_SUCC;
    }

    static synchronized TIMFriendStatus deleteFriend(String user, String friend, boolean both) {
        if (friendsOf(user).remove(friend) == null) {
            return TIMFriendStatus.TIM_DEL_FRIEND_STATUS_NO_FRIEND;
        }
        for (TIMManager device : devicesOf(user)) {
            device.notifyFriends("del", Collections.singletonList(friend));
        }
        if (both) {
            friendsOf(friend).remove(user);
            for (TIMManager device : devicesOf(friend)) {
                device.notifyFriends("del", Collections.singletonList(user));
            }
        }
        friendsChanged(user, friend);
        return TIMFriendStatus.TIM_FRIEND_STATUS_SUCC;
    }

    static synchronized List<TIMFriendFutureItem> futureFriends(String user, long flags) {
        List<TIMFriendFutureItem> items = new ArrayList<>();
        for (FriendRequest request : friendRequests) {
            TIMFutureFriendType type = null;
            String other = null;
            if (request.to.equals(user) && !request.decided && (flags & 1L) != 0) {
                type = TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE;
                other = request.from;
            } else if (request.from.equals(user) && !request.decided && (flags & 2L) != 0) {
                type = TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE;
                other = request.to;
            } else if (request.to.equals(user) && request.decided && (flags & 8L) != 0) {
                type = TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE;
                other = request.from;
            }
            if (type != null) {
                items.add(0, new TIMFriendFutureItem(type, other, request.wording, request.time,
                        profile(other, user)));
            }
        }
        return items;
    }

    static synchronized long unreadRequests(String user, boolean decided) {
        Long reported = pendencyReported.get(user);
        long count = 0;
        for (FriendRequest request : friendRequests) {
            if (request.to.equals(user) && request.decided == decided
                    && (reported == null || request.time > reported)) {
                count++;
            }
        }
        return count;
    }

    static void friendsAdded(String user, String friend) {
        for (TIMManager device : devicesOf(user)) {
            device.notifyFriends("add", Collections.singletonList(profile(friend, user)));
        }
    }

    /** Tells each member's devices that the group came to them, went away, or changed. */
    static void groupChanged(Group group, String kind, String... users) {
        for (TIMManager device : devicesOf(users)) {
            device.notifyGroup(kind, group);
        }
    }

    static void friendsChanged(String... users) {
        for (TIMManager device : devicesOf(users)) {
            device.notifyRefresh();
        }
    }

    // ---- groups

    static synchronized Group group(String id) {
        return groups.get(id);
    }

    static synchronized Group createGroup(String owner, String type, String name, List<TIMGroupMemberInfo> members) {
        Group group = new Group("@TGS#" + nextSeq(), type == null ? "Private" : type, owner);
        group.name = name == null ? "" : name;
        groups.put(group.id, group);
        addMember(group, owner, TIMGroupMemberRoleType.Owner);
        if (members != null) {
            for (TIMGroupMemberInfo member : members) {
                if (exists(member.user) && !group.members.containsKey(member.user)) {
                    addMember(group, member.user, TIMGroupMemberRoleType.Normal);
                }
            }
        }
        return group;
    }

    static synchronized void addMember(Group group, String user, TIMGroupMemberRoleType role) {
        TIMGroupMemberInfo member = new TIMGroupMemberInfo();
        member.user = user;
        member.role = role;
        member.joinTime = now();
        group.members.put(user, member);
        group.receiveOpts.put(user, TIMGroupReceiveMessageOpt.ReceiveAndNotify);
        groupChanged(group, "add", user);
        TIMGroupTipsElem tips = new TIMGroupTipsElem();
        tips.groupId = group.id;
        tips.opUser = user;
        sendToGroup(group, user, tips);
    }

    static synchronized void handleJoinRequest(TIMGroupPendencyItem item, boolean accept, TIMCallBack cb) {
        Group group = group(item.groupId);
        if (group == null) {
            fail(cb, ERR_NO_SUCH_GROUP, "no such group");
            return;
        }
        item.handledStatus = TIMGroupPendencyHandledStatus.HANDLED_BY_SELF;
        TIMGroupSystemElem elem = new TIMGroupSystemElem();
        elem.groupId = group.id;
        if (accept && !group.members.containsKey(item.fromUser)) {
            addMember(group, item.fromUser, TIMGroupMemberRoleType.Normal);
            elem.subtype = TIMGroupSystemElemType.TIM_GROUP_SYSTEM_ADD_GROUP_ACCEPT_TYPE;
        } else {
            elem.subtype = TIMGroupSystemElemType.TIM_GROUP_SYSTEM_ADD_GROUP_REFUSE_TYPE;
        }
        deliverSystem(item.fromUser, elem);
        ok(cb);
    }

    static synchronized List<String> managers(Group group) {
        List<String> list = new ArrayList<>();
        for (TIMGroupMemberInfo member : group.members.values()) {
            if (member.role == TIMGroupMemberRoleType.Owner || member.role == TIMGroupMemberRoleType.Admin) {
                list.add(member.user);
            }
        }
        return list;
    }

    // ---- conversations and messages

    static String key(TIMConversationType type, String peer) {
        return type.name() + "/" + peer;
    }

    static synchronized Map<String, Conversation> conversationsOf(String user) {
        Map<String, Conversation> map = conversations.get(user);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(user, map);
        }
        return map;
    }

    static synchronized Conversation conversation(String user, TIMConversationType type, String peer, boolean create) {
        Map<String, Conversation> map = conversationsOf(user);
        Conversation conversation = map.get(key(type, peer));
        if (conversation == null && create) {
            conversation = new Conversation();
            map.put(key(type, peer), conversation);
        }
        return conversation;
    }

    /** Stores the sender's message and delivers a copy to each receiver. */
    static synchronized int send(String sender, TIMConversationType type, String peer, TIMMessage message) {
        List<String> receivers = new ArrayList<>();
        if (type == TIMConversationType.Group) {
            Group group = group(peer);
            if (group == null) {
                return ERR_NO_SUCH_GROUP;
            }
            if (!group.members.containsKey(sender)) {
                return ERR_NOT_MEMBER;
            }
            group.lastMsgTime = now();
            for (String member : group.members.keySet()) {
                if (!member.equals(sender)
                        && group.receiveOpts.get(member) != TIMGroupReceiveMessageOpt.NotReceive) {
                    receivers.add(member);
                }
            }
        } else {
            if (!exists(peer)) {
                return ERR_NO_SUCH_USER;
            }
            if (!blacklistOf(peer).contains(sender)) {
                receivers.add(peer);
            }
        }
        List<TIMElem> delivered = new ArrayList<>();
        for (TIMElem elem : message.elems) {
            delivered.add(elem.copyForDelivery());
        }
        message.stamp(sender, true, TIMMessageStatus.SendSucc);
        message.owner = sender;
        message.conversation = new TIMConversation(sender, type, peer);
        conversation(sender, type, peer, true).messages.add(message);
        for (String receiver : receivers) {
            TIMMessage copy = message.deliveredCopy(delivered);
            if (type == TIMConversationType.Group) {
                copy.recvFlag = group(peer).receiveOpts.get(receiver);
            }
            String receiverPeer = type == TIMConversationType.Group ? peer : sender;
            deliver(receiver, type, receiverPeer, copy);
        }
        return 0;
    }

    static synchronized void deliver(String receiver, TIMConversationType type, String peer, TIMMessage copy) {
        copy.owner = receiver;
        copy.conversation = new TIMConversation(receiver, type, peer);
        Conversation conversation = conversation(receiver, type, peer, true);
        conversation.messages.add(copy);
        conversation.unread++;
        for (TIMManager device : devicesOf(receiver)) {
            device.notifyNewMessage(copy);
        }
    }

    static synchronized void deliverSystem(String receiver, TIMElem elem) {
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        message.stamp("", false, TIMMessageStatus.SendSucc);
        deliver(receiver, TIMConversationType.System, "", message);
    }

    static synchronized void sendToGroup(Group group, String from, TIMElem elem) {
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        message.stamp(from, false, TIMMessageStatus.SendSucc);
        for (String member : group.members.keySet()) {
            deliver(member, TIMConversationType.Group, group.id, message.deliveredCopy(message.elems));
        }
    }

    static synchronized List<TIMManager> devicesOf(String... users) {
        List<TIMManager> list = new ArrayList<>();
        for (TIMManager device : devices) {
            for (String user : users) {
                if (user.equals(device.loginUser)) {
                    list.add(device);
                }
            }
        }
        return list;
    }

    // ---- files

    static synchronized String upload(byte[] data) {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        files.put(uuid, data);
        return uuid;
    }

    static byte[] readFile(String path) {
        try {
            return path == null || path.isEmpty() ? new byte[0] : Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }

    static void download(String uuid, String path, TIMCallBack cb) {
        byte[] data;
        synchronized (IMServer.class) {
            data = files.get(uuid);
        }
        if (data == null) {
            fail(cb, ERR_NO_FILE, "no such file: " + uuid);
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            fail(cb, ERR_NO_FILE, e.getMessage());
            return;
        }
        ok(cb);
    }

    static <T> List<T> page(List<T> list, long limit) {
        return limit > 0 && list.size() > limit ? new ArrayList<>(list.subList(0, (int) limit)) : list;
    }

    static <T> Iterator<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy.iterator();
    }
}
