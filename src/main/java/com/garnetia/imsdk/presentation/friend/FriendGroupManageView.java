/*
 * Callbacks through which FriendGroupManagePresenter reports the results of creating, deleting,
 * renaming and loading friend groups.
 */
package com.garnetia.imsdk.presentation.friend;

public interface FriendGroupManageView {

    void createFriendGroupSucc(String groupName);

    void createFriendGroupError(int code);

    void delFriendGroupError();

    void delFriendGroupSucc(int position);

    void editFriendGroupError(int code);

    void editFriendGroupSucc(String newName, int position);

    void loadFriendGroupDataSuccess();

    void groupNameNotNull();
}
