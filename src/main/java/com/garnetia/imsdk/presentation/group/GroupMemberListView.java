/*
 * Callbacks a group member screen implements for loading dialog control, member and profile fetch
 * results, invitation outcomes, and the redraw signal after profiles are merged.
 */
package com.garnetia.imsdk.presentation.group;

import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMUserProfile;

import java.util.List;

public interface GroupMemberListView {

    void cancelDataLoadingDialog();
    
    void getAllUserProfileSuccess(List<TIMUserProfile> timUserProfiles);

    void getCacheDataSuccess();
    
    void getGroupMemberError();
    
    void getGroupMemberSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos);
    
    void invitesMemberError();
    
    void invitesMemberSuccess();
    
    void showDataLoadingDialog();
}
