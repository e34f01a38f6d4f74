/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

import com.tencent.imcore.FriendProfile;

import java.util.ArrayList;
import java.util.List;

public class TIMUserProfile {
    String identifier = "";
    String nickName = "";
    String faceUrl = "";
    String selfSignature = "";
    String remark = "";
    TIMFriendAllowType allowType = TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY;
    List<String> friendGroups = new ArrayList<>();

    TIMUserProfile() {
    }

    public TIMUserProfile(FriendProfile profile) {
        this.identifier = profile.getSIdentifier();
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getSelfSignature() {
        return selfSignature;
    }

    public String getRemark() {
        return remark;
    }

    public TIMFriendAllowType getAllowType() {
        return allowType;
    }

    public List<String> getFriendGroups() {
        return friendGroups;
    }

    /** What viewer sees of this profile: the remark and friend groups are the viewer's own. */
    TIMUserProfile viewedBy(String viewer) {
        TIMUserProfile copy = new TIMUserProfile();
        copy.identifier = identifier;
        copy.nickName = nickName;
        copy.faceUrl = faceUrl;
        copy.selfSignature = selfSignature;
        copy.allowType = allowType;
        IMServer.Friendship link = IMServer.friendsOf(viewer).get(identifier);
        if (link != null) {
            copy.remark = link.remark;
            copy.friendGroups = new ArrayList<>(link.groups);
        }
        return copy;
    }
}
