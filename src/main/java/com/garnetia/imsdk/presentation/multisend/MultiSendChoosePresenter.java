/*
 * Holds the contact tree used to choose mass-send recipients and keeps group and contact check
 * states in step. getData fills a group list and a map from each group to its contacts, and it
 * must run before any selection call, because those calls read the two collections. Toggling a
 * group sets all of its contacts, toggling a contact re-derives its group's flag, and selectAll
 * sets everything. The selected contacts are read back either as FriendProfile objects or as
 * MultiSend entries with converted ids.
 */
package com.garnetia.imsdk.presentation.multisend;

import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.model.multisend.MultiSend;
import com.garnetia.imsdk.model.multisend.MultiSendGroup;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMFriendGroup;
import com.tencent.TIMFriendshipProxy;
import com.tencent.TIMUserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 数据中介
 */

public class MultiSendChoosePresenter {

    private MultiSendChooseView view;
    /**
     * Group order follows the friend groups from getData; the positions passed to selectGroup and
     * isToSelectOrCancelGroup index this list.
     */
    private List<MultiSendGroup> multiSendGroup = new ArrayList<>();
    /**
     * Uses the same group objects as keys, so a group taken from multiSendGroup finds its contacts
     * here; HashMap iteration does not follow group order.
     */
    private Map<MultiSendGroup, List<FriendProfile>> multiSendChild = new HashMap<>();

    public MultiSendChoosePresenter(MultiSendChooseView view) {
        this.view = view;
    }

    //遍历组里的子项
    private void setChildOfGroup(MultiSendGroup group, boolean isSelect) {
        // Expects a group that getData put into the map.
        List<FriendProfile> children = multiSendChild.get(group);
        for (FriendProfile friendProfile : children) {
            friendProfile.setIsSelected(isSelect);
        }
    }

    //获取所有的选中的通讯人
    public List<MultiSend> getAllSelectUser() {
        List<MultiSend> multiSendArrayList = new ArrayList<>();
        // Walks the map, so results follow HashMap entry order, not group order; a user listed in
        // two groups is two separate profiles and can yield two entries.
        for (Map.Entry<MultiSendGroup, List<FriendProfile>> entry : multiSendChild.entrySet()) {
            MultiSend multiSend = null;
            List<FriendProfile> profiles = entry.getValue();
            for (FriendProfile profile : profiles) {
                if (profile.isSelected()) {
                    multiSend = new MultiSend();
                    // The stored identifier is converted with AccountManager before it goes into
                    // the request.
                    multiSend.setHerenId(AccountManager.TencentToHerenAccount(profile.getIdentifier()));
                    multiSend.setDisplayName(profile.getName());
                    multiSendArrayList.add(multiSend);
                }
            }
        }
        return multiSendArrayList;
    }

    public List<FriendProfile> getAllSelectedUser() {
        List<FriendProfile> multiSendArrayList = new ArrayList<>();
        for (Map.Entry<MultiSendGroup, List<FriendProfile>> entry : multiSendChild.entrySet()) {
            List<FriendProfile> value = entry.getValue();
            for (FriendProfile profile : value) {
                if (profile.isSelected()) {
                    multiSendArrayList.add(profile);
                }
            }
        }
        return multiSendArrayList;
    }

    //通讯录集合
    public void getData() {
        // Appends without clearing, so a second call adds a second copy of every group.
        List<TIMFriendGroup> friendsByGroups = TIMFriendshipProxy.getInstance().getFriendsByGroups(null);
        for (int i = 0; i < friendsByGroups.size(); i++) {
            TIMFriendGroup group = friendsByGroups.get(i);
            MultiSendGroup multiSendGroup = new MultiSendGroup();
            multiSendGroup.setGroupName(group.getGroupName());
            this.multiSendGroup.add(multiSendGroup);
            List<FriendProfile> friendProfiles = new ArrayList<>();
            List<TIMUserProfile> userProfiles = group.getProfiles();
            for (int j = 0; j < userProfiles.size(); j++) {
                FriendProfile profile = new FriendProfile(userProfiles.get(j));
                friendProfiles.add(profile);
            }
            multiSendChild.put(multiSendGroup, friendProfiles);
        }
    }

    public Map<MultiSendGroup, List<FriendProfile>> getMultiChild() {
        return multiSendChild;
    }

    public List<MultiSendGroup> getMultiGroup() {
        return multiSendGroup;
    }

    //是否全部选中
    public boolean isAllSelectedState() {
        // Counts only each group's own flag, not its contacts; with zero groups both sizes are 0
        // and the result is true.
        boolean flag = false;
        List<MultiSendGroup> isGroupSelectedList = new ArrayList<>();
        for (int i = 0; i < multiSendGroup.size(); i++) {
            if (multiSendGroup.get(i).isGroupIsSelected()) {
                isGroupSelectedList.add(multiSendGroup.get(i));
            }
        }
        if (multiSendGroup.size() == isGroupSelectedList.size()) {
            flag = true;
        }
        return flag;
    }

    //是否需要判断组的选中
    public void isToSelectOrCancelGroup(int groupPosition) {
        List<FriendProfile> profiles = multiSendChild.get(multiSendGroup.get(groupPosition));
        List<FriendProfile> isProfileseRecordList = new ArrayList<>();
        for (int j = 0; j < profiles.size(); j++) {
            if (profiles.get(j).isSelected()) {
                isProfileseRecordList.add(profiles.get(j));
            }
        }
        // Example: 3 of 3 contacts selected sets the group flag true, and 2 of 3 sets it false; an
        // empty group gives 0 == 0 and is marked selected.
        if (isProfileseRecordList.size() == profiles.size()) {
            selectGroup(groupPosition, true);
        } else {
            selectGroup(groupPosition, false);
        }
    }

    //用于全选
    public void selectAll(boolean isSelect) {
        for (MultiSendGroup info : multiSendGroup) {
            info.setGroupIsSelected(isSelect);
        }
        for (Map.Entry<MultiSendGroup, List<FriendProfile>> entry1 : multiSendChild.entrySet()) {
            List<FriendProfile> child = entry1.getValue();
            for (FriendProfile childInfo : child) {
                childInfo.setIsSelected(isSelect);
            }
        }
    }

    //用于选中子项
    public void selectChild(int groupPosition, FriendProfile profile) {
        // Flips the contact first so that the group check below sees the new state.
        profile.setIsSelected(!profile.isSelected());
        isToSelectOrCancelGroup(groupPosition);
    }

    //用于选中组
    public void selectGroup(int groupPosition, boolean isSelect) {
        // Sets only the group flag; its contacts keep their own states.
        multiSendGroup.get(groupPosition).setGroupIsSelected(isSelect);
    }

    //用于选中组
    public void selectGroup(MultiSendGroup group) {
        // Contacts take the opposite of the group's current flag and then the flag itself flips,
        // so a second call undoes the first.
        if (!group.isGroupIsSelected()) {
            setChildOfGroup(group, true);
        } else {
            setChildOfGroup(group, false);
        }
        group.setGroupIsSelected(!group.isGroupIsSelected());
    }

}
