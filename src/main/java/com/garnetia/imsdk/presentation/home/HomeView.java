/*
 * Receives the unread message count from HomePresenter.getUnreadMsgNum.
 */
package com.garnetia.imsdk.presentation.home;

public interface HomeView {

    void showUnReadNum(long unReadNum);
}
