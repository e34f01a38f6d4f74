/*
 * Receives the outcome of ChooseFriendPresenter's removal of members from a friend group.
 */
package com.garnetia.imsdk.presentation.friend;

public interface ChooseFriendView {
    void delMemberError();
    void delMemberSucc();
}
