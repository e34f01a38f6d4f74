/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendGroup {
    final String groupName;
    final List<TIMUserProfile> profiles = new ArrayList<>();

    TIMFriendGroup(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<TIMUserProfile> getProfiles() {
        return profiles;
    }
}
