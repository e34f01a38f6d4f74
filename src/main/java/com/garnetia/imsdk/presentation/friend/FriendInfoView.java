/*
 * Receives a list of user profiles to display.
 */
package com.garnetia.imsdk.presentation.friend;

import com.tencent.TIMUserProfile;

import java.util.List;

public interface FriendInfoView {

    void showUserInfo(List<TIMUserProfile> timFriendResults);
}
