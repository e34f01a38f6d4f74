/*
 * Callback for a user-info request, with three outcomes: a failure with a message, a timeout, or
 * success carrying a BaseUser.
 */
package com.garnetia.imsdk.service.register;

import com.garnetia.imsdk.service.bean.BaseUser;

public interface IMGetUserInfoListener {
    void OnRegFail(String message);

    void OnRegTimeout();

    void OnRegSuccess(BaseUser baseUser);
}
