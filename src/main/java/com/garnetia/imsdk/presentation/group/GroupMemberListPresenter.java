/*
 * Holds a group's member list for a member screen, fetched through TIMSDKServiceImpl and reordered
 * as owner, then admins, then everyone else. Nicknames, avatars and user types are filled in
 * later. They come from fetched profiles kept in friendProfiles or, when that fetch fails, from
 * UserProfileCache. setTIMUserProfile merges whatever friendProfiles holds, so it only has data
 * after getAllUserProfile succeeds or setFriendProfiles is called. Each merge ends with
 * getCacheDataSuccess so the view can redraw from getMembers.
 */
package com.garnetia.imsdk.presentation.group;

import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.cache.UserProfileCache;
import com.garnetia.imsdk.model.base.UserProfile;
import com.garnetia.imsdk.model.friend.FriendProfile;
import com.garnetia.imsdk.model.group.GroupMemberProfile;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberResult;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListPresenter {
    
    /**
     * Mutated in place by fetch, sort, merge and remove; getMembers returns this same reference.
     */
    private List<GroupMemberProfile> memberList;

    private GroupMemberListView view;
 
    private List<FriendProfile> friendProfiles;

    
    public GroupMemberListPresenter(GroupMemberListView view) {

        this.view = view;
        memberList = new ArrayList<>();
        friendProfiles = new ArrayList<>();

    }
    
    /**
     * Every profile with a matching identifier overwrites nickname, avatar and user type at index
     * i, so with duplicates the last match wins.
     */
    private void compareToProfile(int i ,String id) {
        for(int j = 0; j < friendProfiles.size(); j++){
       
            if(id.equals(friendProfiles.get(j).getIdentifier())){
                memberList.get(i).setNickName(friendProfiles.get(j).getNickName());
                memberList.get(i).setFaceUrl(friendProfiles.get(j).getFaceUrl());
                memberList.get(i).setUserType(friendProfiles.get(j).getUserType());
            }
        }
    }
    
   /**
    * Used only as the fallback when the profile fetch fails; members missing from the cache keep
    * their fields, and the view is notified either way.
    */
   private void getCacheInfo(){
       for(int i = 0; i < memberList.size(); i++){
           UserProfile profile = UserProfileCache.getUserProfile(IMApplication.getContext(),memberList.get(i).getIdentifier());
           GroupMemberProfile profile1 = memberList.get(i);
           if(profile != null){
               profile1.setIdentifier(profile.getIdentifier());
               profile1.setNickName(profile.getNickName());
               profile1.setFaceUrl(profile.getFaceUrl());
               profile1.setUserType(profile.getUserType());
           }
       }
       view.getCacheDataSuccess();
   }
    
   /**
    * 信息变化后改变内存中原来群成员数据
    * @param groupMemberProfile
    * @param position
    */
    public void changeMemberProfile(GroupMemberProfile groupMemberProfile,int position){
        // The position must still hold the same identifier, so a stale position after a reload or
        // remove is ignored. Role, mute time and nickname are copied, then the list is re-sorted
        // because the role may have changed.
        if(position < memberList.size() && memberList.get(position).getIdentifier().equals(groupMemberProfile.getIdentifier())){
            GroupMemberProfile memberProfile =  memberList.get(position);
            memberProfile.setRole(groupMemberProfile.getRole());
            memberProfile.setQuietTime(groupMemberProfile.getQuietTime());
            memberProfile.setNickName(groupMemberProfile.getNickName());
            sortMemberList();
        }
    }
    
       
    public void clear() {
        memberList.clear();
    }
    public void clearFriendProfiles(){
        friendProfiles.clear();
    }
    
    public List<String> getAllMemberId(){
        List<String> list = new ArrayList<>();
        // Identifiers come out in current list order; an empty list yields an empty result.
        if((memberList != null) && (memberList.size() > 0) ){
            for( GroupMemberProfile item: memberList) {
                list.add(item.getIdentifier());
              
            }
        }
        return list;
    }
    public void getAllUserProfile(List<String> ids){
        TIMSDKServiceImpl.getUserProfile(ids, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                getCacheInfo();
            }
      
            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                // A null result leaves friendProfiles and the view untouched; otherwise old
                // profiles are replaced, and the raw SDK list goes to the view without merging
                // into memberList.
                if(timUserProfiles != null){
                    if(friendProfiles != null){
                        friendProfiles.clear();
                    }
                    for (TIMUserProfile timuser:timUserProfiles) {
                        friendProfiles.add(new FriendProfile(timuser));
                    }
                    view.getAllUserProfileSuccess(timUserProfiles);
                 
                }
            }
        });
    }
    
    public int getCount() {
        return memberList.size();
    }

    public List<FriendProfile> getFriendProfiles(){
        return friendProfiles;
    }
    public void getGroupMember(String id) {
        view.showDataLoadingDialog();

        TIMSDKServiceImpl.getGroupMembers(id, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
                view.cancelDataLoadingDialog();
                view.getGroupMemberError();
            }
      
            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                view.cancelDataLoadingDialog();
                if (timGroupMemberInfos == null) {
                    return;
                }
                // A null result above keeps the previous members. Otherwise owners are inserted at
                // the front and others appended, and sortMemberList then applies the full owner,
                // admin, others order.
                if (memberList != null) memberList.clear();
                for (int i = 0; i < timGroupMemberInfos.size(); i++) {
                    if (timGroupMemberInfos.get(i).getRole() == TIMGroupMemberRoleType.Owner) {
                        memberList.add(0, new GroupMemberProfile(timGroupMemberInfos.get(i)));
                    } else {
                        memberList.add(memberList.size(), new GroupMemberProfile(timGroupMemberInfos.get(i)));
                    }
                }
                sortMemberList();
                view.getGroupMemberSuccess(timGroupMemberInfos);
                
            }
        });
    }

    public List<GroupMemberProfile> getMembers() {
        return memberList;
    }

    
    /**
     * Merges each member against friendProfiles by identifier, at members times profiles
     * comparisons, then asks the view to redraw.
     */
    public void getNetProfile(){

        for(int i = 0; i < memberList.size(); i++){
            compareToProfile(i, memberList.get(i).getIdentifier());
        }
        view.getCacheDataSuccess();
    }
    
    /**
     * Per-member invite results are discarded; the view only hears overall success or failure.
     */
    public void inviteGroupMember(String idenfier,List<String> list){
        TIMSDKServiceImpl.inviteGroupMember(idenfier, list, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
            @Override
            public void onError(int code, String desc) {
                view.invitesMemberError();
            }
      
            @Override
            public void onSuccess(List<TIMGroupMemberResult> timGroupMemberResults) {
                view.invitesMemberSuccess();
            }
        });
    }

    /**
     * The position must be within the list, as List.remove throws otherwise.
     */
    public void remove(int position) {
        memberList.remove(position);
    }
    /**
     * Replaces the reference itself, so later clears and fetches act on the caller's list.
     */
    public void setFriendProfiles(List<FriendProfile> friendProfiles) {
        this.friendProfiles = friendProfiles;
    }
    
    public void setTIMUserProfile() {
        getNetProfile();
    }
    
    /**
     * Owners go to the front of the first list and admins after them, and everyone else goes in
     * the second list. Admin and other order is kept, while several owners end up reversed. For
     * example, [Normal A, Admin B, Owner C, Admin D] becomes [C, B, D, A].
     */
    public void sortMemberList(){
        //对群成员进行重新排序
        List<GroupMemberProfile> listNormal = new ArrayList<>();
        List<GroupMemberProfile> listOwnerAndAdmin = new ArrayList<>();
        for (int i = 0; i < memberList.size(); i++) {
            if (memberList.get(i).getRole() == TIMGroupMemberRoleType.Owner) {
                listOwnerAndAdmin.add(0, memberList.get(i));
            } else if (memberList.get(i).getRole() == TIMGroupMemberRoleType.Admin) {
                listOwnerAndAdmin.add(listOwnerAndAdmin.size(), memberList.get(i));
            } else {
                listNormal.add(memberList.get(i));
            }
        }
    
        memberList.clear();
        memberList.addAll(0, listOwnerAndAdmin);
        memberList.addAll(memberList.size(), listNormal);
        // The temporaries are cleared only after addAll has copied their elements into memberList.
        listOwnerAndAdmin.clear();
        listNormal.clear();
    }
}
