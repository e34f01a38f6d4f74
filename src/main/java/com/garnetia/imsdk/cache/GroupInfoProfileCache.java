/*
 * Caches group details from the Tencent IM SDK in the ACache store, keyed by group id. The
 * callback form answers from the cache first and, whenever the id is non-empty, asks the SDK for
 * fresh details. A successful fetch goes through convertProfile and is written back by
 * saveGroupInfoProfile. The listener fires at most once per call: with the cached copy on a hit,
 * otherwise with the fetched copy or null on failure.
 */
package com.garnetia.imsdk.cache;

import android.content.Context;
import android.text.TextUtils;

import com.garnetia.imsdk.model.group.GroupInfoProfile;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 群资料缓存
 */
public class GroupInfoProfileCache {

    private static String GROUP_INOF_PROFILE = "GroupInfoProfile";

    public static void getGroupInfoProfile(final Context context, final String groupId, final IMGetProfileCacheCallback listener) {
        if (!TextUtils.isEmpty(groupId)) {
            GroupInfoProfile groupInfoProfile = (GroupInfoProfile) ACache.get(context).getAsObject(groupId);
            // Captured by the SDK callback so that a cache hit suppresses a second listener call;
            // the refresh then only updates the stored copy, which later reads will see.
            boolean isExist = groupInfoProfile != null ? true : false;
            if (groupInfoProfile != null) {
                listener.OnReturn(groupInfoProfile);
            }
            List<String> groupIds = new ArrayList<>();
            groupIds.add(groupId);
            // A one-element id list is sent because the SDK call takes a batch; only the first
            // record of the reply is used.
            TIMGroupManager.getInstance().getGroupDetailInfo(groupIds, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                @Override
                public void onError(int code, String desc) {
                    // On a cache miss the caller learns of the failure through a null profile; on
                    // a hit the cached answer already stands.
                    if (isExist == false) {
                        listener.OnReturn(null);
                    }
                }

                @Override
                public void onSuccess(List<TIMGroupDetailInfo> list) {
                    // A null or empty reply neither updates the cache nor calls the listener, so
                    // on a miss the caller gets no answer.
                    if (list != null && list.size() > 0) {
                        //保存本地缓存
                        GroupInfoProfile groupInfoProfile = convertProfile(list.get(0));
                        saveGroupInfoProfile(context, groupInfoProfile);
                        if (isExist == false) {
                            listener.OnReturn(groupInfoProfile);
                        }
                    }
                }
            });
        }
    }

    /**
     * Cache-only lookup with no network call; returns null for an empty id or for a group never
     * saved.
     */
    public static GroupInfoProfile getGroupInfoProfile(Context context, String groupId) {
        if (TextUtils.isEmpty(groupId))
            return null;
        GroupInfoProfile groupInfoProfile = (GroupInfoProfile) ACache.get(context).getAsObject(groupId);
        return groupInfoProfile;
    }


    /**
     * A null profile or context is ignored; an existing entry under the same group id is replaced.
     */
    public static void saveGroupInfoProfile(Context context, GroupInfoProfile groupInfoProfile) {
        if (groupInfoProfile == null)
            return;
        if (context == null)
            return;

        ACache.get(context).put(groupInfoProfile.getGroupId(), groupInfoProfile);
    }


    public static GroupInfoProfile convertProfile(TIMGroupDetailInfo profile) {
        if (profile == null) {
            return null;
        } else {
            GroupInfoProfile groupInfoProfile = new GroupInfoProfile();
            groupInfoProfile.setCreateTime(profile.getCreateTime());
            groupInfoProfile.setGroupFaceUrl(profile.getFaceUrl());
            groupInfoProfile.setGroupId(profile.getGroupId());
            groupInfoProfile.setGroupIntroduction(profile.getGroupIntroduction());
            groupInfoProfile.setGroupName(profile.getGroupName());

            // The SDK's group notification is stored as the group notice.
            groupInfoProfile.setGroupNotice(profile.getGroupNotification());
            groupInfoProfile.setGroupOwner(profile.getGroupOwner());
            groupInfoProfile.setGroupType(profile.getGroupType());
            groupInfoProfile.setLastInfoTime(profile.getLastInfoTime());
            groupInfoProfile.setLastMsgTime(profile.getLastMsgTime());
            groupInfoProfile.setMemberNum(profile.getMemberNum());
            groupInfoProfile.setMaxMemberNum(profile.getMaxMemberNum());

            return groupInfoProfile;
        }
    }
}
