/*
 * Gives a read-only adapter over one TIMGroupBaseInfo. The id, name, type and the caller's own
 * member info are read from it on every call, with nothing cached here.
 */
package com.garnetia.imsdk.model.group;

import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMGroupSelfInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 群列表中的一个群
 */
public class GroupListInfo {
    private final TIMGroupBaseInfo info;

    public GroupListInfo(TIMGroupBaseInfo info) {
        this.info = info;
    }

    public String getGroupId() {
        return info.getGroupId();
    }

    public String getGroupName() {
        return info.getGroupName();
    }

    public String getGroupType() {
        return info.getGroupType();
    }

    /** 自己在群中的角色 */
    public TIMGroupMemberRoleType getRole() {
        return info.getSelfInfo().getRole();
    }

    public TIMGroupSelfInfo getSelfInfo() {
        return info.getSelfInfo();
    }

    /** 列表里显示的群(只有本群) */
    public List<TIMGroupBaseInfo> getProfileList() {
        // Builds a new one-element list on each call, so a caller may change the returned list
        // without affecting this object or other callers.
        List<TIMGroupBaseInfo> list = new ArrayList<>();
        list.add(info);
        return list;
    }
}
