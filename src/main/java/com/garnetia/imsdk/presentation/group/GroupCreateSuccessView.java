/*
 * Callback contract through which group creation reports a failure code or success.
 */
package com.garnetia.imsdk.presentation.group;

public interface GroupCreateSuccessView {
    void createGroupError(int code);
    
    void  createGroupSuccess();
}
