/*
 * Holds one section of the group list: an int rank, the role the section is for, and a raw,
 * untyped List of its groups. All three are set by the caller, and no sorting or checking happens
 * here.
 */
package com.garnetia.imsdk.model.group;

import com.tencent.TIMGroupMemberRoleType;

import java.util.List;

/**
 * 群列表按自己的角色分段: 我创建的、我管理的、我加入的
 */
public class GroupSort {
    private int rank;
    private TIMGroupMemberRoleType type;
    private List groupList;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public TIMGroupMemberRoleType getType() {
        return type;
    }

    public void setType(TIMGroupMemberRoleType type) {
        this.type = type;
    }

    public List getGroupList() {
        return groupList;
    }

    public void setGroupList(List groupList) {
        this.groupList = groupList;
    }
}
