/*
 * Screen callbacks FriendApplyPresenter uses for profile lookup, blacklist removal and each
 * add-friend status, carrying the list position for row outcomes and the id where the screen needs
 * it.
 */
package com.garnetia.imsdk.presentation.friend;

import com.tencent.TIMFriendResult;
import com.tencent.TIMUserProfile;

import java.util.List;

public interface FriendApplyView {
    void getUsersProfileError();
    void getUsersProfileSuccess(List<TIMUserProfile> profiles);
    void delBlackListSucc();
    void delBlackListError();
    void addFriendSucc(List<TIMFriendResult> result);
    void addFriendError();
    void existed_friend();
    void status_succ(int position,String id);
    void status_friend_side_forbid_add();
    void status_in_other_side_black_list();
    void status_user_not_found();
    void status_in_self_black_list(String id);
    void status_pending(int position);
    void status_failed();
}
