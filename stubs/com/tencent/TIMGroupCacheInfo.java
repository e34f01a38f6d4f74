/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

public class TIMGroupCacheInfo {
    final TIMGroupDetailInfo groupInfo;
    final TIMGroupBaseInfo selfInfo;

    TIMGroupCacheInfo(IMServer.Group group, String viewer) {
        groupInfo = new TIMGroupDetailInfo(group);
        selfInfo = new TIMGroupBaseInfo(group, viewer);
    }

    public TIMGroupDetailInfo getGroupInfo() {
        return groupInfo;
    }

    public TIMGroupBaseInfo getSelfInfo() {
        return selfInfo;
    }
}
