/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The friends of the user logged in on the device, read at once. */
public class TIMFriendshipProxy {
    private static final TIMFriendshipProxy instance = new TIMFriendshipProxy(TIMManager.getInstance());
    private final TIMManager device;

    TIMFriendshipProxy(TIMManager device) {
        this.device = device;
    }

    public static TIMFriendshipProxy getInstance() {
        return instance;
    }

    public void setListener(TIMFriendshipProxyListener listener) {
        device.friendshipListener = listener;
    }

    public List<TIMUserProfile> getFriends() {
        List<TIMUserProfile> list = new ArrayList<>();
        synchronized (IMServer.class) {
            for (String friend : IMServer.friendsOf(device.loginUser).keySet()) {
                list.add(IMServer.profile(friend, device.loginUser));
            }
        }
        return list;
    }

    public List<TIMFriendGroup> getFriendsByGroups(List<String> names) {
        return groupsOf(device.loginUser, names);
    }

    static synchronized List<TIMFriendGroup> groupsOf(String user, List<String> names) {
        synchronized (IMServer.class) {
            List<TIMFriendGroup> list = new ArrayList<>();
            TIMFriendGroup ungrouped = new TIMFriendGroup(""); // friends in no group: the default list, named ""
            for (Map.Entry<String, IMServer.Friendship> e : IMServer.friendsOf(user).entrySet()) {
                if (e.getValue().groups.isEmpty()) {
                    ungrouped.profiles.add(IMServer.profile(e.getKey(), user));
                }
            }
            if (!ungrouped.profiles.isEmpty() && (names == null || names.contains(""))) {
                list.add(ungrouped);
            }
            for (String name : IMServer.friendGroupsOf(user)) {
                if (names == null || names.contains(name)) {
                    TIMFriendGroup group = new TIMFriendGroup(name);
                    for (Map.Entry<String, IMServer.Friendship> e : IMServer.friendsOf(user).entrySet()) {
                        if (e.getValue().groups.contains(name)) {
                            group.profiles.add(IMServer.profile(e.getKey(), user));
                        }
                    }
                    list.add(group);
                }
            }
            return list;
        }
    }
}
