/*
 * Manages one friend group's member list for an edit screen. getLocalFriendGroupMember fills
 * friendProfiles from the SDK's local group snapshot. Adding members replaces that list with
 * profiles for the confirmed ids and fires a FriendshipEvent group change, while removeFriend and
 * toDelFriends post SDK deletions through a Handler and report the row position back.
 * friendProfiles is read by getCount, getFriendProfiles and getAllFriendIdentify, and onDestroy
 * nulls the view so later callbacks skip it.
 */
package com.garnetia.imsdk.presentation.friend;

import android.os.Handler;

import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.garnetia.imsdk.service.event.FriendshipEvent;
import com.tencent.TIMFriendGroup;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipProxy;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class FriendGroupEditPresenter {
    private FriendGroupEditView view;
    /**
     * Row positions given to removeFriend index into this list.
     */
    private ArrayList<FriendProfile> friendProfiles;
    private List<TIMFriendGroup> timFriendGroups;
    private Handler handler = new Handler();
    public FriendGroupEditPresenter(FriendGroupEditView view) {
        this.view = view;
        friendProfiles = new ArrayList<>();
    }

    public void addFriendsToFriendGroup(final String groupName , final ArrayList<String> selectedMem){
        TIMSDKServiceImpl.addFriendsToFriendGroup(groupName, selectedMem, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String msg) {
                // The error is not shown when nothing was selected, as with an empty selectedMem.
                if (selectedMem.size()!=0 && view != null){
                    view.addMemberError();
                }
            }

            @Override
            public void onSuccess(List<TIMFriendResult> result) {
                ArrayList<String> identify = new ArrayList<>();
                for (TIMFriendResult friendResult : result) {
                    identify.add(friendResult.getIdentifer());
                }
                // The list is cleared, then refilled by removeDuplicate through toGetSelect, which
                // appends into this same object; afterwards it holds only the newly added members.
                friendProfiles.clear();
                friendProfiles = removeDuplicate(identify);
                // Lets observers such as ContactsPresenter reload their group data.
                FriendshipEvent.getInstance().OnFriendGroupChange();
                if (view != null) {
                    // removeDuplicate deduplicated identify in place, so the view receives unique
                    // ids in HashSet order.
                    view.addMemberSucc(identify);
                }
            }
        });
    }

    public ArrayList<String> getAllFriendIdentify() {
        ArrayList<String> identify = new ArrayList<>();
        for (int childCount = 0;childCount < friendProfiles.size();childCount++){
            identify.add(friendProfiles.get(childCount).getIdentifier());
        }
        return identify;
    }

    public int getCount() {
        return friendProfiles.size();
    }

    public ArrayList<FriendProfile> getFriendProfiles() {
        return friendProfiles;
    }

    /**
     * 从tx中获取好友组成员
     * @param groupName 好友组名称
     */
    public void getLocalFriendGroupMember(String groupName){
        // On null the method returns without changing the list; the list is not cleared first, so
        // a second call appends the members again.
        timFriendGroups = TIMSDKServiceImpl.getFriendsByGroups();
        if (timFriendGroups == null)
            return;
        for (TIMFriendGroup timFriendGroup : timFriendGroups){
            if (timFriendGroup.getGroupName().equals(groupName)){
                for (TIMUserProfile timUserProfile : timFriendGroup.getProfiles()){
                    friendProfiles.add(new FriendProfile(timUserProfile));
                }
                // Stops at the first group whose name matches.
                break;
            }
        }
    }

    public void onDestroy() {
        view = null;
    }

    /**
     * 去除重复的id
     * @param identify 返回的添加成功的好友id
     * @return 好友资料列表
     */
    public ArrayList<FriendProfile> removeDuplicate(ArrayList<String> identify){
        // The HashSet drops repeats but also the original order: ["a","b","a"] becomes two ids in
        // no set order. Each id is then resolved by toGetSelect, which appends to friendProfiles.
        HashSet<String> set = new HashSet<>(identify);
        identify.clear();
        identify.addAll(set);
        for (int i = 0;i < identify.size();i++){
            toGetSelect(identify.get(i));
        }
        return  friendProfiles;
    }

    /**
     * 移除好友组成员
     * @param position 需要移除的好友
     * @param groupMember 所属好友组名称
     */
    public void removeFriend(final int position, final String groupMember) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // position is read when the runnable runs, so it indexes friendProfiles as it
                // stands at that moment.
                TIMSDKServiceImpl.delFriendsFromFriendGroup(groupMember, Collections.singletonList(friendProfiles.get(position).getIdentifier()),
                        new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int code, String msg) {
                        if (view != null) {
                            view.delMemberError();
                        }
                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> result) {
                        if (view != null) {
                            view.delMemberSucc(position);
                        }
                        // The id is read before the row is removed; swapping these two lines would
                        // broadcast the id of the next row.
                        FriendshipEvent.getInstance().OnDelFriends(Collections.singletonList(friendProfiles.get(position).getIdentifier()));
                        friendProfiles.remove(position);
                    }
                });
            }
        });
    }

    /**
     * Deletes the friendship itself through delFriend rather than group membership, and leaves
     * friendProfiles untouched, so the view must drop the row itself.
     */
    public void toDelFriends(final int position, final String identify) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                TIMSDKServiceImpl.delFriend(identify, new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int code, String desc) {
                        if (view != null) {
                            view.delMemberError();
                        }
                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> result) {
                        if (view != null) {
                            view.delMemberSucc(position);
                        }
                    }
                });
            }
        });
    }

    /**
     * id去重后从tx中获取好友信息
     * @param id 好友id
     */
    public void toGetSelect(String id) {
        // Reads the SDK's grouped friend list on every call; a friend listed under several groups
        // is appended once per group.
        List<TIMFriendGroup> timFriendGroups = TIMFriendshipProxy.getInstance().getFriendsByGroups(null);
        for (TIMFriendGroup timFriendGroup : timFriendGroups){
            for (TIMUserProfile timUserProfile : timFriendGroup.getProfiles()){
                if (timUserProfile.getIdentifier().equals(id)){
                    friendProfiles.add(new FriendProfile(timUserProfile));
                }
            }
        }
    }
}
