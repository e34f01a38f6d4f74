/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Friends, friend groups, friend requests and profiles of the user logged in on a device. */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager(TIMManager.getInstance());
    private final TIMManager device;

    TIMFriendshipManager(TIMManager device) {
        this.device = device;
    }

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    private String me() {
        return device.loginUser;
    }

    private boolean loggedIn(Object cb) {
        if (me().isEmpty()) {
            if (cb instanceof TIMCallBack) {
                IMServer.fail((TIMCallBack) cb, IMServer.ERR_NOT_LOGGED_IN, "not logged in");
            } else {
                IMServer.fail((TIMValueCallBack<?>) cb, IMServer.ERR_NOT_LOGGED_IN, "not logged in");
            }
            return false;
        }
        return true;
    }

    public void addFriend(List<TIMAddFriendRequest> requests, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (!loggedIn(cb)) {
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        for (TIMAddFriendRequest request : requests) {
            results.add(new TIMFriendResult(request.identifier, IMServer.addFriend(me(), request)));
        }
        IMServer.ok(cb, results);
    }

    public void addFriendResponse(TIMFriendAddResponse response, TIMValueCallBack<TIMFriendResult> cb) {
        if (loggedIn(cb)) {
            IMServer.ok(cb, new TIMFriendResult(response.identifier, IMServer.respond(me(), response)));
        }
    }

    public void delFriend(TIMDelFriendType type, List<TIMAddFriendRequest> users,
            TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (!loggedIn(cb)) {
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        for (TIMAddFriendRequest user : users) {
            results.add(new TIMFriendResult(user.identifier,
                    IMServer.deleteFriend(me(), user.identifier, type == TIMDelFriendType.TIM_FRIEND_DEL_BOTH)));
        }
        IMServer.ok(cb, results);
    }

    public void addBlackList(List<String> users, TIMValueCallBack<List<TIMFriendResult>> cb) {
        blacklist(users, true, cb);
    }

    public void delBlackList(List<String> users, TIMValueCallBack<List<TIMFriendResult>> cb) {
        blacklist(users, false, cb);
    }

    private void blacklist(List<String> users, boolean add, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (!loggedIn(cb)) {
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        synchronized (IMServer.class) {
            for (String user : users) {
                boolean changed = add ? IMServer.blacklistOf(me()).add(user) : IMServer.blacklistOf(me()).remove(user);
                if (add) {
                    IMServer.friendsOf(me()).remove(user);
                    IMServer.friendsOf(user).remove(me());
                }
                results.add(new TIMFriendResult(user,
                        changed ? TIMFriendStatus.TIM_FRIEND_STATUS_SUCC : TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN));
            }
        }
        IMServer.ok(cb, results);
    }

    public void createFriendGroup(List<String> names, List<String> users, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (!loggedIn(cb)) {
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        synchronized (IMServer.class) {
            IMServer.friendGroupsOf(me()).addAll(names);
            for (String user : users) {
                results.add(moveInto(names.get(0), user));
            }
        }
        IMServer.ok(cb, results);
    }

    private TIMFriendResult moveInto(String name, String user) {
        IMServer.Friendship link = IMServer.friendsOf(me()).get(user);
        if (link == null) {
            return new TIMFriendResult(user, TIMFriendStatus.TIM_DEL_FRIEND_STATUS_NO_FRIEND);
        }
        if (!link.groups.contains(name)) {
            link.groups.add(name);
        }
        return new TIMFriendResult(user, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC);
    }

    public void deleteFriendGroup(List<String> names, TIMCallBack cb) {
        if (!loggedIn(cb)) {
            return;
        }
        synchronized (IMServer.class) {
            IMServer.friendGroupsOf(me()).removeAll(names);
            for (IMServer.Friendship link : IMServer.friendsOf(me()).values()) {
                link.groups.removeAll(names);
            }
        }
        IMServer.ok(cb);
    }

    public void renameFriendGroupName(String oldName, String newName, TIMCallBack cb) {
        if (!loggedIn(cb)) {
            return;
        }
        synchronized (IMServer.class) {
            if (!IMServer.friendGroupsOf(me()).remove(oldName)) {
                IMServer.fail(cb, IMServer.ERR_NO_PERMISSION, "no such friend group: " + oldName);
                return;
            }
            IMServer.friendGroupsOf(me()).add(newName);
            for (IMServer.Friendship link : IMServer.friendsOf(me()).values()) {
                int i = link.groups.indexOf(oldName);
                if (i >= 0) {
                    link.groups.set(i, newName);
                }
            }
        }
        IMServer.ok(cb);
    }

    public void addFriendsToFriendGroup(String name, List<String> users, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (!loggedIn(cb)) {
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        synchronized (IMServer.class) {
            IMServer.friendGroupsOf(me()).add(name);
            for (String user : users) {
                results.add(moveInto(name, user));
            }
        }
        IMServer.ok(cb, results);
    }

    public void delFriendsFromFriendGroup(String name, List<String> users, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (!loggedIn(cb)) {
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        synchronized (IMServer.class) {
            for (String user : users) {
                IMServer.Friendship link = IMServer.friendsOf(me()).get(user);
                boolean removed = link != null && link.groups.remove(name);
                results.add(new TIMFriendResult(user,
                        removed ? TIMFriendStatus.TIM_FRIEND_STATUS_SUCC : TIMFriendStatus.TIM_DEL_FRIEND_STATUS_NO_FRIEND));
            }
        }
        IMServer.ok(cb, results);
    }

    /** The named friend groups (all with null), each with its friends. */
    public void getFriendGroups(List<String> names, TIMValueCallBack<List<TIMFriendGroup>> cb) {
        if (loggedIn(cb)) {
            IMServer.ok(cb, TIMFriendshipProxy.groupsOf(me(), names));
        }
    }

    /** Friend requests and decisions, newest first; bit 1: received, 2: sent, 8: decided. */
    public void getFutureFriends(long flags, long profileFlags, List<String> custom, TIMFriendFutureMeta meta,
            TIMValueCallBack<TIMGetFriendFutureListSucc> cb) {
        if (!loggedIn(cb)) {
            return;
        }
        // Only flags and meta.reqNum are used. profileFlags, custom, and the meta's timestamp,
        // sequence numbers and direction are ignored, so every call returns the same first page.
        // The Tencent IM SDK instead continues paging from the meta it is given.
        List<TIMFriendFutureItem> items = IMServer.page(IMServer.futureFriends(me(), flags), meta.reqNum);
        TIMFriendFutureMeta result = new TIMFriendFutureMeta();
        result.reqNum = meta.reqNum;
        result.timestamp = items.isEmpty() ? 0 : items.get(0).addTime;
        result.pendencyUnReadCnt = IMServer.unreadRequests(me(), false);
        result.decideUnReadCnt = IMServer.unreadRequests(me(), true);
        IMServer.ok(cb, new TIMGetFriendFutureListSucc(items, result));
    }

    public void pendencyReport(long timestamp, TIMCallBack cb) {
        if (loggedIn(cb)) {
            synchronized (IMServer.class) {
                IMServer.pendencyReported.put(me(), timestamp);
            }
            IMServer.ok(cb);
        }
    }

    public void recommendReport(long timestamp, TIMCallBack cb) {
        if (loggedIn(cb)) {
            // The timestamp is ignored and success is reported with nothing stored. In the Tencent
            // IM SDK, this call reports to the server that the recommendations were read.
            IMServer.ok(cb);
        }
    }

    public void deletePendency(TIMPendencyGetType type, List<String> users, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (!loggedIn(cb)) {
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        synchronized (IMServer.class) {
            for (String user : users) {
                IMServer.FriendRequest request = type == TIMPendencyGetType.TIM_PENDENCY_GET_SEND_OUT
                        ? IMServer.pendingRequest(me(), user) : IMServer.pendingRequest(user, me());
                IMServer.friendRequests.remove(request);
                results.add(new TIMFriendResult(user, request != null
                        ? TIMFriendStatus.TIM_FRIEND_STATUS_SUCC : TIMFriendStatus.TIM_RESPONSE_FRIEND_STATUS_NO_REQ));
            }
        }
        IMServer.ok(cb, results);
    }

    public void deleteDecide(List<String> users, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (!loggedIn(cb)) {
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        synchronized (IMServer.class) {
            for (String user : users) {
                boolean removed = false;
                for (int i = IMServer.friendRequests.size() - 1; i >= 0; i--) {
                    IMServer.FriendRequest request = IMServer.friendRequests.get(i);
                    if (request.decided && request.from.equals(user) && request.to.equals(me())) {
                        IMServer.friendRequests.remove(i);
                        removed = true;
                    }
                }
                results.add(new TIMFriendResult(user, removed
                        ? TIMFriendStatus.TIM_FRIEND_STATUS_SUCC : TIMFriendStatus.TIM_RESPONSE_FRIEND_STATUS_NO_REQ));
            }
        }
        IMServer.ok(cb, results);
    }

    /**
     * Unlike the other calls here, this one runs without a login check, so a caller who is not
     * logged in still gets profiles, looked up with an empty viewer. In the Tencent IM SDK, this
     * request needs a logged-in user.
     */
    public void getUsersProfile(List<String> users, TIMValueCallBack<List<TIMUserProfile>> cb) {
        List<TIMUserProfile> result = new ArrayList<>();
        for (String user : users) {
            TIMUserProfile profile = IMServer.profile(user, me());
            if (profile != null) {
                result.add(profile);
            }
        }
        IMServer.ok(cb, result);
    }

    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> cb) {
        if (loggedIn(cb)) {
            IMServer.ok(cb, IMServer.profile(me(), me()));
        }
    }

    /** Finds a user by identifier. */
    public void searchFriend(String identifier, TIMValueCallBack<TIMUserProfile> cb) {
        TIMUserProfile profile = IMServer.profile(identifier, me());
        if (profile == null) {
            IMServer.fail(cb, IMServer.ERR_NO_SUCH_USER, "no such user: " + identifier);
        } else {
            IMServer.ok(cb, profile);
        }
    }

    public void setNickName(String nickName, TIMCallBack cb) {
        if (loggedIn(cb)) {
            synchronized (IMServer.class) {
                IMServer.profiles.get(me()).nickName = nickName;
            }
            IMServer.ok(cb);
        }
    }

    public void setAllowType(TIMFriendAllowType allowType, TIMCallBack cb) {
        if (loggedIn(cb)) {
            synchronized (IMServer.class) {
                IMServer.profiles.get(me()).allowType = allowType;
            }
            IMServer.ok(cb);
        }
    }

    public void setFriendRemark(String user, String remark, TIMCallBack cb) {
        if (!loggedIn(cb)) {
            return;
        }
        synchronized (IMServer.class) {
            IMServer.Friendship link = IMServer.friendsOf(me()).get(user);
            if (link == null) {
                IMServer.fail(cb, IMServer.ERR_NO_SUCH_USER, "not a friend: " + user);
                return;
            }
            link.remark = remark;
        }
        IMServer.ok(cb);
    }
}
