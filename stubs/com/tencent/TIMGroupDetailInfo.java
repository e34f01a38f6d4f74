/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

public class TIMGroupDetailInfo {
    final String groupId;
    final String groupName;
    final String groupType;
    final String groupOwner;
    final String groupNotification;
    final String groupIntroduction;
    final String faceUrl;
    final TIMGroupAddOpt groupAddOpt;
    final long createTime;
    final long lastInfoTime;
    final long lastMsgTime;
    final long memberNum;
    final long maxMemberNum;

    TIMGroupDetailInfo(IMServer.Group group) {
        groupId = group.id;
        groupName = group.name;
        groupType = group.type;
        groupOwner = group.owner;
        groupNotification = group.notification;
        groupIntroduction = group.introduction;
        faceUrl = group.faceUrl;
        groupAddOpt = group.addOpt;
        createTime = group.createTime;
        lastInfoTime = group.lastInfoTime;
        lastMsgTime = group.lastMsgTime;
        memberNum = group.members.size();
        // Every group reports the same fixed cap here. In the Tencent IM SDK, the cap comes from
        // the server and differs by group type.
        maxMemberNum = IMServer.MAX_GROUP_MEMBERS;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public String getGroupNotification() {
        return groupNotification;
    }

    public String getGroupIntroduction() {
        return groupIntroduction;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public TIMGroupAddOpt getGroupAddOpt() {
        return groupAddOpt;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getLastInfoTime() {
        return lastInfoTime;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public long getMemberNum() {
        return memberNum;
    }

    public long getMaxMemberNum() {
        return maxMemberNum;
    }
}
