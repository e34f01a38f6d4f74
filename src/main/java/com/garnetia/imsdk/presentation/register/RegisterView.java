/*
 * Callbacks for the Heren user lookup and for account registration, with position echoing the
 * caller's item.
 */
package com.garnetia.imsdk.presentation.register;

import com.garnetia.imsdk.service.bean.BaseUser;

public interface RegisterView {
    void OnRegFail(String message);

    void OnRegTimeout();

    void OnRegSuccess(BaseUser baseUser);

    void registerAccountSuccess(int position, String identify,String displayName);

    void registerAccountFailed(int position, String identify, String message, int code);
}
