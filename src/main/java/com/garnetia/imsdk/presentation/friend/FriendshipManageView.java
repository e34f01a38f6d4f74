/*
 * Callbacks reporting the SDK status of adding a friend, deleting one, or moving one to a group.
 */
package com.garnetia.imsdk.presentation.friend;

import com.tencent.TIMFriendStatus;

public interface FriendshipManageView {

    void onAddFriend(TIMFriendStatus status);

    void onDelFriend(TIMFriendStatus status);

    void onChangeGroup(TIMFriendStatus status, String groupName);
}
