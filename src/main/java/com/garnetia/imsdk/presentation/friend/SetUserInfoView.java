/*
 * Outcome callbacks for SetUserInfoPresenter's remark-name update.
 */
package com.garnetia.imsdk.presentation.friend;

public interface SetUserInfoView {
    public void setNameSuccess();

    public void setNameError();
}
