/*
 * Callbacks delivering friendship messages: the latest item with its unread count, or a list of
 * items.
 */
package com.garnetia.imsdk.presentation.friend;

import com.tencent.TIMFriendFutureItem;

import java.util.List;

public interface FriendshipMessageView {

    void onGetFriendshipLastMessage(TIMFriendFutureItem msg, long unreadCount);

    void onGetFriendshipMessage(List<TIMFriendFutureItem> msgs);
}
