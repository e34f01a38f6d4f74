/*
 * Holds selection state for a friend picker built from FriendMethodManager's group names and
 * per-group friend map. Callers load data with getAllGroups and getAllFriends, mark prior picks
 * with setmAlreadySelect then memberSelected, and toggle rows with onSelect or onGroupSelect. They
 * then read ids through getGroupSelectIds or getGroupCreateSelectIds, or through getResult after
 * setResultAllSelectedId and lastResult. Selection lives in each FriendProfile's own flag, and
 * removals from a friend group are posted through a Handler and reported to ChooseFriendView.
 */
package com.garnetia.imsdk.presentation.friend;

import android.os.Handler;

import com.garnetia.imsdk.model.friend.DeleteSelectedMember;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.tencent.TIMFriendGroup;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChooseFriendPresenter {
    /**
     * Ids built by setResultAllSelectedId and lastResult; read by getResult and by getMember.
     */
    private ArrayList<String> result = new ArrayList<>();
    private List<String> groups = new ArrayList<>();
    private Map<String, List<FriendProfile>> friends = new HashMap<>();
    private List<String> mAlreadySelect = new ArrayList<>();//已选择的用户
    private List<FriendProfile> alreadySelectList = new ArrayList<>();//记录已选择的项
    /**
     * Group-name and member pairs appended by getMember; clear() does not empty this list.
     */
    private List<DeleteSelectedMember> checkedGroup_Child = new ArrayList<>();
    private ChooseFriendView view;
    private List<FriendProfile> selectList = new ArrayList<>();
    private List<FriendProfile> groupSelectList = new ArrayList<>();
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the presenter must be
     * created on a thread that has one.
     */
    private Handler handler = new Handler();

    public ChooseFriendPresenter(ChooseFriendView view) {
        this.view = view;
    }

    /**
     * Scans every local friend group and records one pair for each group that holds childUid, so a
     * friend in two groups yields two entries.
     */
    private void delFriendGroupMember(String childUid) {
        List<TIMFriendGroup> localGroups = FriendMethodManager.getInstance().getFriendGroups();
        // With no group list available nothing is recorded.
        if (localGroups != null) {
            for (int i = 0; i < localGroups.size(); i++) {
                List<TIMUserProfile> timUserProfiles = localGroups.get(i).getProfiles();
                for (int childCount = 0; childCount < timUserProfiles.size(); childCount++) {
                    if (localGroups.get(i).getProfiles().get(childCount).getIdentifier().equals(childUid)) {
                        DeleteSelectedMember checkedGroup_child = new DeleteSelectedMember();
                        checkedGroup_child.setCheckedGroupName(localGroups.get(i)
                                .getGroupName());
                        checkedGroup_child.setCheckedChildName(localGroups.get(i)
                                .getProfiles().get(childCount).getIdentifier());
                        checkedGroup_Child.add(checkedGroup_child);
                    }
                }
            }
        }
    }

    /**
     * Resets only these four lists; friends, alreadySelectList, groupSelectList,
     * checkedGroup_Child and the profiles' selected flags keep their state, and clearIsSelected
     * resets the flags.
     */
    public void clear() {
        mAlreadySelect.clear();
        groups.clear();
        result.clear();
        selectList.clear();
    }

    /**
     * 清除选中状态
     */
    public void clearIsSelected() {
        for (String groupName : friends.keySet()) {
            for (FriendProfile friendProfile : friends.get(groupName)) {
                friendProfile.setIsSelected(false);
            }
        }
    }

    /**
     * The SDK removal is posted to the handler's thread; its outcome goes to view.delMemberError
     * or view.delMemberSucc.
     */
    public void delFriendGroupMember(final String groupName, final List<String> identify) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                TIMFriendshipManager.getInstance().delFriendsFromFriendGroup(groupName, identify, new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int code, String desc) {
                        view.delMemberError();
                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> result) {
                        view.delMemberSucc();
                    }
                });
            }
        });
    }

    /**
     * 去除分组中当前用户的分组
     */
    public void fadeSelfGroup(String uid) {
        // Keeps the last matching index; groups.remove(int) returns the removed name, which then
        // serves as the key dropped from friends.
        int needGroup = -1;
        for (int j = 0; j < groups.size(); j++) {
            if (groups.get(j).equals(uid)) {
                needGroup = j;
            }
        }
        if (needGroup >= 0) {
            friends.remove(groups.remove(needGroup));
        }
    }

    public void getAllFriends() {
        // putAll overwrites existing keys, so repeated calls refresh entries rather than
        // duplicating them.
        friends.putAll(FriendMethodManager.getInstance().getFriends());
    }

    public void getAllGroups() {
        // addAll appends, so calling this twice without clear() lists each group name twice.
        groups.addAll(FriendMethodManager.getInstance().getGroups());
    }

    public List<DeleteSelectedMember> getCheckedGroup_Child() {
        return checkedGroup_Child;
    }

    /**
     * 获得所有联系人
     */
    public Map<String, List<FriendProfile>> getFriends() {
        return friends;
    }

    /**
     * 群创建时返回选中好友的ID集合
     */
    public ArrayList<String> getGroupCreateSelectIds() {
        // Walks every group, so a selected friend listed under two groups yields its id twice.
        ArrayList<String> groupMemberList = new ArrayList<>();
        for (String groupName : friends.keySet()) {
            for (FriendProfile friendProfile : friends.get(groupName)) {
                if (friendProfile.isSelected()) {
                    groupMemberList.add(friendProfile.getIdentifier());
                }
            }
        }
        return groupMemberList;
    }

    /**
     * 返回选中用户的ID集合
     */
    public ArrayList<String> getGroupSelectIds() {
        // Reads selectList, which holds only rows toggled through onSelect, in click order, and
        // not those flagged by memberSelected.
        ArrayList<String> selectId = new ArrayList<>();//存储选中好友的ID
        for (FriendProfile friendProfile : selectList) {
            selectId.add(friendProfile.getIdentifier());
        }
        return selectId;
    }

    public List<String> getGroups() {
        return groups;
    }

    /**
     * Run after result is filled; each id adds its group pairs to checkedGroup_Child.
     */
    public void getMember() {
        for (int i = 0; i < result.size(); i++) {
            String identify = result.get(i);
            delFriendGroupMember(identify);
        }
    }

    /**
     * 返回选择的联系人id集合
     */
    public ArrayList<String> getResult() {
        return result;
    }

    /**
     * 已选择的联系人id集合 例如群成员
     */
    public List<String> getmAlreadySelect() {
        return mAlreadySelect;
    }

    public void lastResult() {
        for (int i = 0; i < mAlreadySelect.size(); i++) {
            // Inserting each at index 0 puts prior picks ahead of new ones but reversed:
            // mAlreadySelect ["a","b"] leaves result starting ["b","a"].
            result.add(0, mAlreadySelect.get(i));
        }
    }

    /**
     * Each matching profile is flagged and recorded in alreadySelectList, once per group that
     * lists it.
     */
    public void memberSelected() {
        //将已选择的联系人设置状态为已选
        for (String i : mAlreadySelect) {
            for (String groupName : friends.keySet()) {
                for (FriendProfile friendProfile : friends.get(groupName)) {
                    if (i.equals(friendProfile.getIdentifier())) {
                        friendProfile.setIsSelected(true);
                        alreadySelectList.add(friendProfile);
                    }
                }
            }
        }
    }

    public void onGroupSelect(FriendProfile friend) {
        // The add or remove is chosen from the flag before it is flipped, so the flip must stay
        // last; remove(Object) matches by equals.
        if (!friend.isSelected())
            groupSelectList.add(friend);
        else
            groupSelectList.remove(friend);
        friend.setIsSelected(!friend.isSelected());
    }

    /**
     * 处理点击事件
     */
    public void onSelect(FriendProfile friend) {
        // Same toggle rule as onGroupSelect, but it tracks selectList, which getGroupSelectIds and
        // setResultAllSelectedId read.
        if (!friend.isSelected()) {
            selectList.add(friend);
        } else {
            selectList.remove(friend);
        }
        friend.setIsSelected(!friend.isSelected());
    }

    /**
     * 设置结果集
     */
    public void setResultAllSelectedId() {
        // Appends, so calling it twice duplicates every selected id in result.
        for (FriendProfile info : selectList) {
            result.add(info.getIdentifier());
        }
    }

    public void setmAlreadySelect(List<String> mAlreadySelect) {
        // Appends to the existing ids rather than replacing them.
        this.mAlreadySelect.addAll(mAlreadySelect);
    }
}
