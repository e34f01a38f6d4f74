/*
 * Groups friends under one named friend group for display, holding the name, a stored count, the
 * FriendProfile list and the SDK group objects. The count is kept separately and is never derived
 * from the list, so whoever fills the list must also set it.
 */
package com.garnetia.imsdk.model.friend;

import com.garnetia.imsdk.model.base.UserProfile;
import com.tencent.TIMFriendGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组信息封装类
 *
 */
public class FriendGroupInfo extends UserProfile {
    /**
     * 好友分组名
     */
    private String friendGroupName = "";
    /**
     * 该好友分组共有好友数量
     */
    private int counts = 0;
    /**
     * 好友对象列表
     */
    private ArrayList<FriendProfile> friendProfiles = new ArrayList<>();
    private List<TIMFriendGroup> timFriendGroups = new ArrayList<>();

    /**
     * 获取好友数量
     *
     * @return 好友数量
     */
    public int getCounts() {
        return counts;
    }

    /**
     * 获取好友分组名
     *
     * @return 好友分组名
     */
    public String getFriendGroupName() {
        return friendGroupName;
    }

    /**
     * 获取该好友分组里的FriendProfile列表
     *
     * @return FriendProfile列表
     */
    public ArrayList<FriendProfile> getFriendProfiles() {
        // Returns the live list, so additions made by the caller change this group's contents.
        return friendProfiles;
    }

    public List<TIMFriendGroup> getTimFriendGroups() {
        return timFriendGroups;
    }

    /**
     * 设置好友分组里好友数量
     *
     * @param counts 要设置的好友数量
     */
    public void setCounts(int counts) {
        this.counts = counts;
    }

    /**
     * 设置好友分组名
     *
     * @param friendGroupName 要设置的好友分组名
     */
    public void setFriendGroupName(String friendGroupName) {
        this.friendGroupName = friendGroupName;
    }

    /**
     * 设置该分组里好友的列表
     *
     * @param friendProfiles 要设置的FriendProfile列表
     */
    public void setFriendProfiles(ArrayList<FriendProfile> friendProfiles) {
        // Stores the passed list reference itself; a null argument replaces the empty default, and
        // getFriendProfiles will then return null.
        this.friendProfiles = friendProfiles;
    }

    public void setTimFriendGroups(List<TIMFriendGroup> timFriendGroups) {
        this.timFriendGroups = timFriendGroups;
    }

}
