/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

public class TIMGroupBaseInfo {
    final String groupId;
    final String groupName;
    final String groupType;
    final String faceUrl;
    final TIMGroupMemberRoleType role;
    final TIMGroupSelfInfo selfInfo;

    TIMGroupBaseInfo(IMServer.Group group, String viewer) {
        this.groupId = group.id;
        this.groupName = group.name;
        this.groupType = group.type;
        this.faceUrl = group.faceUrl;
        this.role = group.roleOf(viewer);
        this.selfInfo = new TIMGroupSelfInfo(role, group.receiveOpts.get(viewer));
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

    public String getFaceUrl() {
        return faceUrl;
    }

    public TIMGroupSelfInfo getSelfInfo() {
        return selfInfo;
    }
}
