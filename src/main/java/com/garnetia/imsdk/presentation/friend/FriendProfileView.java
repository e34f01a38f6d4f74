/*
 * Callbacks for FriendProfilePresenter: event posted, and profile setting success, failure or
 * timeout.
 */
package com.garnetia.imsdk.presentation.friend;

public interface FriendProfileView {

    void inputEventSuccess();

    void profileSettingSuccess();

    void profileSettingFail();

    void profileSettingTimeOut();

}
