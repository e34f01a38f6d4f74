/*
 * Represents one friend in contact lists. It can be built from an app UserProfile or from an SDK
 * TIMUserProfile, supplies the name used for sorting and searching, decodes the user kind from a
 * JSON userType, and opens a one-to-one chat when tapped. The display name is the nickname, or
 * else the identifier, and it feeds getShowName, which doFilter searches alongside the sort
 * model's spellings.
 */
package com.garnetia.imsdk.model.friend;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.model.base.UserProfile;
import com.garnetia.imsdk.model.sort.BaseSortModel;
import com.garnetia.imsdk.model.sort.SortBeanSummary;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMUserProfile;

import java.io.Serializable;

/**
 * 好友信息封装类
 */
public class FriendProfile extends UserProfile implements SortBeanSummary, Serializable {

    private String friendGroup;

    public FriendProfile() {
    }

    public FriendProfile(UserProfile profile) {
        setUserType(profile.getUserType());
        setShowName(profile.getNickName());
        setFaceUrl(profile.getFaceUrl());
        setNickName(profile.getNickName());
        setIdentifier(profile.getIdentifier());
    }

    public FriendProfile(TIMUserProfile profile) {
        // The SDK self signature is stored as userType, which getUserTypeSign later parses as
        // JSON.
        setUserType(profile.getSelfSignature());
        setShowName(profile.getNickName());
        setFaceUrl(profile.getFaceUrl());
        setNickName(profile.getNickName());
        setIdentifier(profile.getIdentifier());
        // A friend in no group is placed in "默认分组"; when there are several groups, only the first
        // is kept.
        if (profile.getFriendGroups().size() == 0) {
            setFriendGroup("默认分组");
        } else {
            setFriendGroup(profile.getFriendGroups().get(0));
        }
    }

    /**
     * 根据简拼、全拼和显示名对其进行过滤
     *
     * @param sortModel 排序列表中的模型
     * @param mSearch   用于过滤的条件
     * @return 是否匹配过滤条件
     */
    @Override
    public boolean doFilter(BaseSortModel<? extends SortBeanSummary> sortModel, String mSearch) {
        // An empty or null search matches nothing; otherwise any case-sensitive substring hit on
        // the short spelling, full spelling or show name counts as a match.
        if (!TextUtils.isEmpty(mSearch)) {
            return (sortModel.getSimpleSpell().contains(mSearch)
                    || (sortModel.getWholeSpell().contains(mSearch))
                    || sortModel.getBean().getShowName().contains(mSearch));
        }
        return false;
    }

    /**
     * 获取该好友所属的分组
     *
     * @return 该好友所属的分组
     */
    public String getFriendGroup() {
        return friendGroup;
    }

    public String getName() {
        // An empty or null nickname falls back to the identifier, e.g. nickname "" and identifier
        // "u100" gives "u100".
        return !TextUtils.isEmpty(getNickName()) ? getNickName() : getIdentifier();
    }

    public TIMGroupMemberRoleType getRole() {
        return null;
    }

    /**
     * 获取排序需要使用的字符串
     *
     * @return 排序需要使用的字符串
     */
    @Override
    public String getShowName() {
        return TextUtils.isEmpty(getName()) ? "" : getName();
    }

    /**
     * 获取json格式的userType字段中的“A”，其中存着用户的身份
     *
     * @return 用户类型。1是病人，2是大夫
     */
    public String getUserTypeSign() {
        String userTypeStr = getUserType();
        String userType = "0";
        // Returns "0" when userType is empty, is not valid JSON or parses to null; for {"A":"2"}
        // it returns "2", and a JSON object without "A" returns null from fastjson's getString.
        if (!TextUtils.isEmpty(userTypeStr)) {
            try {
                JSONObject jsonUserType = JSONObject.parseObject(userTypeStr);
                if (jsonUserType != null) {
                    userType = jsonUserType.getString("A");
                }
            } catch (Exception e) {
                // 解析失败时保留默认值
            }
        }
        return userType;
    }

    /**
     * 点击头像后的事件
     *
     * @param context context
     */
    public void onClick(Context context) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", getIdentifier());
        // The chat screen receives the friend id and a C2C conversation type; remark is added only
        // when the nickname is non-empty.
        intent.putExtra("type", TIMConversationType.C2C);
        if (!TextUtils.isEmpty(getNickName())) {
            intent.putExtra("remark", getNickName());
        }
        context.startActivity(intent);
    }

    /**
     * 设置该好友所属的分组
     *
     * @param friendGroup 该好友所属的分组
     */
    public void setFriendGroup(String friendGroup) {
        this.friendGroup = friendGroup;
    }

    @Override
    public void setShowName(String s) {

    }
}
