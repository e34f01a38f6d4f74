/*
 * Gives a read-only view over one TIMGroupDetailInfo. The id and name are fetched from it on each
 * call rather than copied, and every instance returns the same head_group drawable as its avatar.
 */
package com.garnetia.imsdk.model.group;

import com.garnetia.imsdk.R;
import com.tencent.TIMGroupDetailInfo;

/**
 * 搜索到的群
 */
public class GroupDataManagerProfile {
    private final TIMGroupDetailInfo info;

    public GroupDataManagerProfile(TIMGroupDetailInfo info) {
        this.info = info;
    }

    public String getIdentify() {
        return info.getGroupId();
    }

    public String getName() {
        return info.getGroupName();
    }

    public int getAvatarRes() {
        return R.drawable.head_group;
    }
}
