/*
 * Callback for a profile-setting request, reporting failure, success or timeout, with no data in
 * any case.
 */
package com.garnetia.imsdk.service.register;

public interface TIMProfileSettingListener {
    void OnRegFail();

    void OnRegSuccess();

    void OnRegTimeout();
}
