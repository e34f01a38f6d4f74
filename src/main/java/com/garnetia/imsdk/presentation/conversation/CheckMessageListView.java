/*
 * Callbacks CheckMessageListPresenter uses to report loaded friend requests, load completion,
 * removals and failures.
 */
package com.garnetia.imsdk.presentation.conversation;

import com.tencent.TIMFriendFutureItem;

import java.util.List;

public interface CheckMessageListView {
    void getFriendCheckMsgDataFail(int code, String msg);
    void onGetFriendshipMessage(List<TIMFriendFutureItem> timFriendFutureItems);
    void onRemoveFriendCheckMessageSucc();
    void getCheckMessageDatasError();
    /**
     * isLoadMore echoes the flag given to the load call.
     */
    void friendUpLoadComplete(boolean isLoadMore);
    void getAllUserProfileSuccess();
}
