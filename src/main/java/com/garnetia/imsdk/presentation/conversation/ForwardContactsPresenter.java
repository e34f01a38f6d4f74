/*
 * Builds the contact list for the forward screen. It takes friend groups and their members from
 * FriendMethodManager and adds a leading recent-contacts group. That group is made from one-to-one
 * conversations whose last message passes the filter. The groups list and the group-to-members map
 * are handed out by reference, so an adapter built on them before loading sees the data once
 * loadFriendGroups fills them. Loading runs friends, then groups (which refills the recent list),
 * then tells the view so it can expand the first group.
 */
package com.garnetia.imsdk.presentation.conversation;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.cache.GroupInfoProfileCache;
import com.garnetia.imsdk.cache.UserProfileCache;
import com.garnetia.imsdk.model.base.UserProfile;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.model.group.GroupInfoProfile;
import com.garnetia.imsdk.model.message.MessageFactory;
import com.garnetia.imsdk.presentation.friend.ContactsView;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.util.chatview.MessageFiltUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForwardContactsPresenter {
    /**
     * Maps group name to members; the recent-contacts key points at the latestFriendProfile list
     * itself, not a copy.
     */
    private Map<String, List<FriendProfile>> divideFriends = new HashMap();
    private ContactsView view;
    /**
     * Cleared and refilled in place, never reassigned, so the map entry stored by getFriendsData
     * stays in step with it.
     */
    private ArrayList<FriendProfile> latestFriendProfile=new ArrayList<>();
    private List<String> groups = new ArrayList<>();


    public ForwardContactsPresenter(ContactsView view) {
        this.view = view;
    }

    /**
     * Order matters: getFriendsData registers the recent list in the map, getGroupsData then fills
     * that same list, and only after that can expandFirstGroup see whether it is empty.
     */
    private void getAllData(){
        getFriendsData();
        getGroupsData();
        expandFirstGroup();

    }


    /**
     * Builds a list entry for a conversation peer from the cached user or group profile, tagging
     * it with the recent-contacts group name. Returns null for other conversation types or when
     * the cache has no profile.
     */
    private FriendProfile getFriendProfile(TIMConversation conversation){
        String identifier = conversation.getPeer();
        FriendProfile friendProfile=null;
        if(conversation.getType() == TIMConversationType.C2C){
             UserProfile userProfile=UserProfileCache.getUserProfile(IMApplication.getContext(), identifier);
            if (null != userProfile) {
               friendProfile=new FriendProfile(userProfile);
                friendProfile.setFriendGroup(IMApplication.getContext().getResources().getString(R.string.latest_contacts));
            }
        }else if(conversation.getType() == TIMConversationType.Group){
            GroupInfoProfile groupInfoProfile=GroupInfoProfileCache.getGroupInfoProfile(IMApplication.getContext(), identifier);
            if (null != groupInfoProfile) {
                friendProfile=new FriendProfile();
                friendProfile.setNickName(groupInfoProfile.getGroupName());
                friendProfile.setShowName(groupInfoProfile.getGroupName());
                friendProfile.setFaceUrl(groupInfoProfile.getGroupFaceUrl());
                friendProfile.setIdentifier(identifier);
                // Group entries carry this fixed JSON string as their user type.
                String exJson="{\"A\":\"3\"}";
                friendProfile.setUserType(exJson);
                friendProfile.setFriendGroup(IMApplication.getContext().getResources().getString(R.string.latest_contacts));
            }
        }

        return friendProfile;

    }
    private ArrayList<FriendProfile> getLatestFriendProfile(){
        latestFriendProfile.clear();

        // Keeps only one-to-one conversations whose newest message has a positive timestamp and is
        // not dropped by MessageFiltUtil. Peers with no cached profile are skipped as well.
        for (TIMConversation conversation : TIMSDKServiceImpl.getConversation()) {
            if(conversation.getType()==TIMConversationType.C2C){
                List<TIMMessage> lastMsgs=conversation.getLastMsgs(1);
                if(lastMsgs==null||lastMsgs.size()==0) continue;
                if(lastMsgs.get(0).timestamp()<=0||MessageFiltUtil.isFilter(MessageFactory.getMessage(lastMsgs.get(0)))) continue;
                FriendProfile friendProfile=getFriendProfile(conversation);
                if(friendProfile!=null){
                    latestFriendProfile.add(friendProfile);
                }
            }
        }
        return latestFriendProfile;
    }
    /**
     * 加载完毕后展开第一个分组
     */
    public void expandFirstGroup() {
        // Only a non-empty recent list triggers the view callback, so with no recent contacts no
        // group is expanded here.
        if(null != latestFriendProfile && 0 != latestFriendProfile.size()){
            view.loadingDataSuccess();
        }
    }

    public Map<String, List<FriendProfile>> getFriends() {
        return divideFriends;
    }

    /**
     * 获取好友信息
     *
     */
    public void getFriendsData() {
        divideFriends.clear();
        divideFriends.putAll(FriendMethodManager.getInstance().getDividedFriends());
        // Put after putAll, so this key replaces any divided-friends entry with the same name.
        divideFriends.put(IMApplication.getContext().getResources().getString(R.string.latest_contacts), latestFriendProfile);

    }

    public List<String> getGroups() {
        return groups;
    }

    /**
     * 获取好友分组信息
     */
    public void getGroupsData() {
        groups.clear();
        groups.addAll(FriendMethodManager.getInstance().getGroups());
        // Refills the same list object that getFriendsData already stored in the map.
        getLatestFriendProfile();
        // Index 0 puts recent contacts first, which is the group the view expands in
        // loadingDataSuccess.
        groups.add(0,IMApplication.getContext().getResources().getString(R.string.latest_contacts));
    }


    /**
     * 加载好友分组信息
     */
    public void loadFriendGroups() {
        getAllData();
    }

    public void onDestroy() {
        // Releases the reference to the view.
        view = null;
    }


}
